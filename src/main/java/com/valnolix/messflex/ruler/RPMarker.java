package com.valnolix.messflex.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnolix.messflex.applicationLayer.MFApplication;

import settings.RulerSettings;
import settings.ThemeSettings;

/**
 * A ruler marker: a vertical line through its centre and a text with its value in the current
 * unit.
 */
public final class RPMarker extends FrameLayout {
    public TextView markerTextView;
    /** The marker's position on the ruler, in cm. */
    public float physicalValueCM;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RPMarker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    public void setPhysicalValueCM(float cm) {
        physicalValueCM = cm;
        if (markerTextView != null) {
            markerTextView.setText(RulerSettings.shared.formatDelta(cm, MFApplication.getInstance().getSettings().getUnitMode()));
        }
    }

    public float getCurrentValueCM() {
        return physicalValueCM;
    }

    /** Whether the touch lies on the marker's width, in its parent's coordinates. */
    public boolean hitTest(MotionEvent event) {
        return event.getX() >= getX() && event.getX() <= getX() + getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        linePaint.setColor(ThemeSettings.shared.markerLineStartColor);
        canvas.drawLine(getWidth() / 2f, 0f, getWidth() / 2f, getHeight(), linePaint);
    }
}
