/*
 * Draws a grid that splits the view into four equal columns and four equal rows, which gives three
 * interior lines each way and none on the edges. The lines are one density unit wide, so they keep
 * the same physical thickness on screens of different density.
 */
package com.valnolix.messflex.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.View;

import com.valnolix.messflex.R;

import util.Checks;

public class MFGridView extends View {

    public final float density;

    public MFGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Checks.checkNotNullParameter(context, "context");
        // Density is read once, here, and reused as the stroke width on every draw.
        density = getContext().getResources().getDisplayMetrics().density;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Checks.checkNotNull(canvas);
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.discMainDashes, null));
        p.setStrokeWidth(density);

        SizeF size = new SizeF(canvas.getWidth() * 1f, canvas.getHeight() * 1f);

        // Each step is a quarter of the canvas. For a 400 by 800 canvas, the vertical lines fall
        // at x = 100, 200 and 300, and the horizontal lines at y = 200, 400 and 600.
        float dx = size.getWidth() / 4f;
        float dy = size.getHeight() / 4f;

        float x = dx;
        while(x < size.getWidth()) {
            canvas.drawLine(x, 0f, x, size.getHeight(), p);
            x += dx;
        }

        float y = dy;
        while(y < size.getHeight()) {
            canvas.drawLine(0f, y, size.getWidth(), y, p);
            y += dy;
        }


    }


}
