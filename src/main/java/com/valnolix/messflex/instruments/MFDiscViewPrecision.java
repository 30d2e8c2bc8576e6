/*
 * Paints the precision dial. It draws a ring with a 2 degree gap centered at the top, which is
 * filled and then outlined as one path, a tick on the outer edge for every degree except 0, and a
 * label every 10 degrees. The labels count tens away from the top, positive clockwise and negative
 * counterclockwise, and fade with distance. The colors are handed to the base class on each draw,
 * before its shared paint and path are used.
 */
package com.valnolix.messflex.instruments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.valnolix.messflex.R;

import views.DiscViewBase;

import util.Checks;

public final class MFDiscViewPrecision extends DiscViewBase {



    public MFDiscViewPrecision(Context context, AttributeSet attrs)  {
        super(context, attrs, 0);
        Checks.checkNotNullParameter(context, "context");

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setColors(getResources().getColor(R.color.discPrecision, null),
                getResources().getColor(R.color.discPrecisionInner, null));

        Checks.checkNotNull(canvas);

        Paint paint = getPaint();

        getMyPath().reset();

        RectF outerCircle = getOuterCircle();
        Checks.checkNotNull(outerCircle);

        float spacer = 2f;

        // Arc angles count clockwise from three o'clock, so the outer arc starts at -89 degrees,
        // just right of the top, and sweeps 358 degrees to -91. The inner arc starts at 269, which
        // is -91, and sweeps back to -89, leaving a 2 degree gap centered on the top.
        getMyPath().arcTo(outerCircle, spacer / 2f - 90f, 360f - spacer, false);

        RectF innerCircle = getInnerCircle();
        Checks.checkNotNull(innerCircle);
        getMyPath().arcTo(innerCircle, 360f - spacer - 90f + spacer / 2f, -360f + spacer, false);
        getMyPath().close();

        canvas.drawPath(getMyPath(), paint);

        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.discPrecisionStroke, null));
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(getDensity());

        // The same closed path is stroked, so the outline also runs along both edges of the gap.
        canvas.drawPath(getMyPath(), p);



        Paint paintDashes =new Paint();
        paintDashes.setColor(getResources().getColor(R.color.discPrecisionDashes, null));

        float r1 = getRadius() - getDiscInset();

        // Starting at 1 means no tick is drawn at 0 degrees, which with sin on x and cos on y is
        // straight below the center.
        int deg = 1;
        do {
            float xPoint = (float) Math.sin(deg / 180f * (float) Math.PI);
            float yPoint = (float) Math.cos(deg / 180f * (float) Math.PI);

            float dl1 = getDiscWidth() / 7f;

            paintDashes.setStrokeWidth(getDensity());

            // Every fifth degree gets a tick a fifth of the disc width long, and the rest get a
            // seventh. For a width of 35 that is 7 and 5 pixels.
            if (deg % 5 == 0) {
                dl1 = getDiscWidth() / 5f;
            }

            PointF p1 = new PointF(xPoint * r1 + getCenter().x,
                    yPoint * r1 + getCenter().y);

            PointF p2 = new PointF( xPoint * (r1 - dl1) + getCenter().x,
                    yPoint * (r1 - dl1)+ getCenter().y);

            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paintDashes);

            // Labels are drawn only in the final pass, so the rotations that follow come after
            // every tick is drawn.
            if (deg >= 359) {
                Paint paintText = new Paint();
                paintText.setColor(getResources().getColor(R.color.discPrecisionText, null));
                paintText.setTextAlign(Paint.Align.CENTER);
                paintText.setStrokeWidth(4f);

                // r3 is one disc width inside the outer edge of the band, and each label's
                // baseline sits half its text height above that point.
                float r3 = getRadius() - getDiscInset() - getDiscWidth();

                int deg2 = 0;
                do {

                    PointF p5 = new PointF(getCenter().x, getCenter().y - r3);

                    // Only nonzero multiples of 10 are labeled, and every label ends up regular
                    // weight at 20 density units.
                    if (deg2 % 10 == 0 && deg2 != 0) {

                        paintText.setFakeBoldText(false);
                        paintText.setTextSize(10f * getDensity());
                        if (deg2 % 10 == 0) {
                            paintText.setFakeBoldText(false);
                            paintText.setTextSize(20f * getDensity());
                        }

                        int label;
                        String s1;

                        // Degrees past 180 become negative tens counting back from the top, so 350
                        // gives -1 and 190 gives -17. Degrees up to 180 give 1 through 18, written
                        // with a leading space.
                        if (deg2 > 180) {
                            label = (deg2 - 360) / 10;
                            s1 = label + "\u00B0";
                        } else {
                            label = deg2 / 10;
                            s1 = " " + label + '\u00B0';
                        }
                        Rect bounds = new Rect();
                        paintText.getTextBounds(s1, 0, s1.length(), bounds);
                        float h1 = bounds.height()/2f;

                        // Fades by 20 per step away from the top: label ±1 has alpha 235, ±12
                        // has 15 and from ±13 on the labels are hidden.
                        paintText.setAlpha(Math.max(0, 255 - Math.abs(label * 20)));
                        canvas.drawText(s1, p5.x, p5.y - h1, paintText);
                    }

                    // The 360 one-degree rotations return the canvas to its starting orientation.
                    canvas.rotate(1f, getCenter().x, getCenter().y);
                    deg2++;
                } while (deg2 <= 359);
            }
            deg++;
        } while (deg <= 359);



    }
}
