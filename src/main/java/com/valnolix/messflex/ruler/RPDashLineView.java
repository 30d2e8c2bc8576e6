/*
 * Draws one dashed line between the x positions that callers write into the public fields. The
 * colour is read from ThemeSettings.shared at every draw, so a theme change shows at the next
 * redraw. The stroke and dash sizes are set once from the display density.
 */
package com.valnolix.messflex.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import settings.ThemeSettings;

/**
 * A dashed horizontal line from startDrawX to stopDrawX along the view's top edge.
 */
public final class RPDashLineView extends View {
    public float startDrawX;
    public float stopDrawX;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RPDashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2f * density);
        // The sizes are in dp: at density 2 the stroke is 4 px, with 12 px dashes and 8 px gaps.
        paint.setPathEffect(new DashPathEffect(new float[]{6f * density, 4f * density}, 0f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(ThemeSettings.shared.rulerDashColor);
        // Drawing at half the stroke width keeps the whole stroke inside the view instead of
        // losing half of it above y 0.
        canvas.drawLine(startDrawX, paint.getStrokeWidth() / 2f, stopDrawX, paint.getStrokeWidth() / 2f, paint);
    }
}
