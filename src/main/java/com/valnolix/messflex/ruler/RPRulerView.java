/*
 * Draws the ruler scale again at every onDraw from the shared RulerSettings and the unit setting.
 * Tick spacing comes from the display's horizontal dpi, so one drawn unit matches one real
 * centimetre or inch as far as that dpi is right. Ticks start at the zero mark and stop at the
 * right edge; nothing is drawn to the left of zero.
 */
package com.valnolix.messflex.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valnolix.messflex.applicationLayer.MFApplication;

import settings.RulerSettings;
import settings.ThemeSettings;

/**
 * The ruler's scale from its zero mark at centerOffset(): mm ticks with a number every cm (unit
 * mode 1), or 1/16 inch ticks with a number every inch (unit mode 2), spaced by the display's dpi.
 */
public final class RPRulerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RPRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RulerSettings ruler = RulerSettings.shared;
        // Unit mode 2 draws inches; every other value draws centimetres.
        boolean inches = MFApplication.getInstance().getSettings().getUnitMode() == 2;
        int stepsPerUnit = inches ? 16 : 10;
        // One inch is dpi pixels and one cm is dpi / 2.54. At 160 dpi a cm is about 63 px with 6.3
        // px mm steps, and an inch is 160 px with 10 px sixteenth steps.
        float unitPx = inches ? ruler.dpi.getWidth() : ruler.dpi.getWidth() / 2.54f;
        float stepPx = unitPx / stepsPerUnit;
        paint.setColor(ThemeSettings.shared.rulerTextColor);
        paint.setStrokeWidth(ruler.density);
        paint.setTextSize(14f * ruler.density);
        paint.setTextAlign(Paint.Align.CENTER);
        float tickUnit = getHeight() / 12f;
        // Starts at the zero mark and stops once the next tick would fall past the view's right
        // edge.
        for (int step = 0; ruler.centerOffset() + step * stepPx <= getWidth(); step++) {
            float x = ruler.centerOffset() + step * stepPx;
            // Whole units get 3 tick units, half units (5 mm or 8/16 in) get 2, and other steps
            // get 1. A tick unit is a twelfth of the view's height.
            float length = step % stepsPerUnit == 0 ? 3f : step % (stepsPerUnit / 2) == 0 ? 2f : 1f;
            canvas.drawLine(x, 0f, x, length * tickUnit, paint);
            if (step % stepsPerUnit == 0) {
                // The unit number sits under the longest tick: its baseline is 3.5 tick units plus
                // one text height down.
                canvas.drawText(String.valueOf(step / stepsPerUnit), x, 3.5f * tickUnit + paint.getTextSize(), paint);
            }
        }
    }
}
