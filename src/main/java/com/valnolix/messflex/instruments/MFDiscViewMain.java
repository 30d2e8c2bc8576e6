/*
 * Paints the main dial. It draws a filled ring between the outer and inner circles from the base
 * class, outlines both circles, puts a pair of tick marks on the band at every degree, and labels
 * every fifth degree. The colors are handed to the base class on each draw, before its shared
 * paint and path are used, and that single path object is reset before each new shape. Tick length
 * and label size are both picked from the degree with modulo checks on 45, 10 and 5.
 */
package com.valnolix.messflex.instruments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.valnolix.messflex.R;

import views.DiscViewBase;

import util.Checks;

public final class MFDiscViewMain extends DiscViewBase {



    public MFDiscViewMain(Context context, AttributeSet attrs)  {
        super(context, attrs, 0);
        Checks.checkNotNullParameter(context, "context");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setColors(getResources().getColor(R.color.discMainInner, null),
                getResources().getColor(R.color.discMain, null));



        Checks.checkNotNull(canvas);

        Paint paint = getPaint();

        getMyPath().reset();

        RectF outerCircle = getOuterCircle();
        Checks.checkNotNull(outerCircle);
        // The outer arc runs clockwise almost a full turn from 0 degrees, and the inner arc below
        // runs back counterclockwise. Because forceMoveTo is false the two arcs are joined by a
        // line, and close finishes the shape, so the filled path covers only the ring between the
        // circles.
        getMyPath().arcTo(outerCircle, 0f, 359.9999f, false);

        RectF innerCircle = getInnerCircle();
        Checks.checkNotNull(innerCircle);
        getMyPath().arcTo(innerCircle, 359.9999f, -359.9999f, false);
        getMyPath().close();

        canvas.drawPath(getMyPath(), paint);

        // The outlines use their own stroke paint, one density unit wide, and are drawn as whole
        // circles built with addCircle instead of reusing the ring path.
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.discMainStroke, null));
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1f * getDensity());

        getMyPath().reset();

        // addCircle takes a radius, so half the width of the bounding rect is used here.
        getMyPath().addCircle(outerCircle.centerX(), outerCircle.centerY(), outerCircle.width() / 2f, Path.Direction.CW);

        canvas.drawPath(getMyPath(), p);


        getMyPath().reset();
        getMyPath().addCircle(innerCircle.centerX(), innerCircle.centerY(), innerCircle.width() / 2f, Path.Direction.CW);

        canvas.drawPath(getMyPath(), p);



        Paint paintDashes =new Paint();
        paintDashes.setColor(getResources().getColor(R.color.discMainDashes, null));
        paintDashes.setAlpha(100);

        // r1 is the outer edge of the tick band and r2 lies one disc width further in. Ticks grow
        // inward from r1 and outward from r2, so each degree gets two marks that face each other
        // across the band.
        float r1 = getRadius() - getDiscInset();
        float r2 = r1 - getDiscWidth();

        int deg = 0;
        do {
            // With sin on x and cos on y, and y growing downward on a canvas, 0 degrees points
            // straight down from the center. 90 degrees points right, so the ticks advance
            // counterclockwise on screen.
            float xPoint = (float) Math.sin(deg / 180f * (float) Math.PI);
            float yPoint = (float) Math.cos(deg / 180f * (float) Math.PI);

            float dl1 = getDiscWidth() / 10f;
            float dl2 = getDiscWidth() / 10f;

            paintDashes.setStrokeWidth(getDensity());

            // Multiples of 45 get ticks a quarter of the disc width long at double stroke, other
            // multiples of 5 get a fifth, and all remaining degrees get a tenth. For a disc width
            // of 40 that gives 10, 8 and 4 pixels.
            if (deg % 45 == 0) {
                dl1 = getDiscWidth() / 4f;
                dl2 = getDiscWidth() / 4f;

                paintDashes.setStrokeWidth(getDensity() * 2f);

            } else if (deg % 5 == 0) {
                dl1 = getDiscWidth() / 5f;
                dl2 = getDiscWidth() / 5f;
            }

            PointF p1 = new PointF(xPoint * r1 + getCenter().x,
                    yPoint * r1 + getCenter().y);

            PointF p2 = new PointF( xPoint * (r1 - dl1) + getCenter().x,
                    yPoint * (r1 - dl1)+ getCenter().y);

            PointF p3 = new PointF(xPoint * r2 + getCenter().x,
                    yPoint * r2 + getCenter().y);

            PointF p4 = new PointF(xPoint * (r2 + dl2) + getCenter().x,
                    yPoint * (r2 + dl2)+ getCenter().y);


            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paintDashes);
            canvas.drawLine(p3.x, p3.y, p4.x, p4.y, paintDashes);

            // The labels are drawn once, inside the pass for degree 359 after its ticks, so the
            // canvas rotations below come after every tick has already been drawn.
            if (deg >= 359) {
                float r3 = getRadius() - getDiscInset() - (getDiscWidth() / 2f);
                Paint paintText = new Paint();
                paintText.setTextAlign(Paint.Align.CENTER);
                paintText.setStyle(Paint.Style.FILL);

                paintText.setColor(getResources().getColor(R.color.discMainText, null));

                int deg2 = 0;

                do {
                    // p5 always sits at the top of a circle through the middle of the band. The
                    // one-degree rotation at the end of each step moves the canvas clockwise, so
                    // the label for deg2 lands deg2 degrees clockwise from the top.
                    PointF p5 = new PointF(getCenter().x, getCenter().y - r3);

                    // Only multiples of 5 get text, and each starts small at 8 density units and
                    // not bold. Multiples of 45 (0, 45, 90 and so on) then become 20 and bold, and
                    // other multiples of 10 become 20 regular, so 5, 15 and 25 stay small.
                    if (deg2 % 5 == 0) {
                        paintText.setFakeBoldText(false);
                        paintText.setTextSize(8f * getDensity());

                        if (deg2 == 40 || deg2 == 50 || deg2 == 130 || deg2 == 140 || deg2 == 220  || deg2 == 230 || deg2 == 310 || deg2 == 320) {
                            // labels beside the 45° marks keep the small size
                        } else if (deg2 % 45 == 0) {
                            paintText.setFakeBoldText(true);
                            paintText.setTextSize(20f * getDensity());
                        } else if (deg2 % 10 == 0) {
                            paintText.setFakeBoldText(false);
                            paintText.setTextSize(20f * getDensity());
                        }

                        String s1 = String.valueOf(deg2);
                        Rect bounds = new Rect();

                        paintText.getTextBounds(s1, 0, s1.length(), bounds);
                        float h1 = bounds.height();

                        // Adding half the text height to the baseline roughly centers the digits
                        // vertically on p5.
                        canvas.drawText(s1, p5.x, p5.y + h1/2f, paintText);
                    }
                    // Over 360 steps the one-degree rotations add up to a full turn, so the canvas
                    // ends where it started.
                    canvas.rotate(1f, getCenter().x, getCenter().y);
                    deg2++;
                } while (deg2 <= 359);
            }
            deg++;
        } while (deg <= 359);

    }
}
