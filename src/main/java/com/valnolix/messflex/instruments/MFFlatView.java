/*
 * Draws a flat target face. It fills a disc with a four-stop radial gradient, then adds spokes
 * every 45 degrees, short ticks on one ring at the other multiples of 5, evenly spaced concentric
 * circles, and labels every 45 degrees. onSizeChanged records the center and size and puts the
 * gradient shader on the fill paint. A draw before the first size change therefore uses the 100 by
 * 100 default at 0,0 and a paint without a shader.
 */
package com.valnolix.messflex.instruments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SizeF;

import com.valnolix.messflex.R;

import views.FrameViewBase;

import util.Checks;

public class MFFlatView extends FrameViewBase {

    public PointF center;
    public SizeF size;

    public Paint p = new Paint();
    public int[] gradientColors;
    public float[] gradientPositions;
    /**
     * tickScale places the short-tick ring and the labels in units of minRadius. With a value of
     * 8, the ticks span 7.5 to 8 units and the labels sit at 8.5.
     */
    public final float tickScale = 8;

    public MFFlatView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Checks.checkNotNullParameter(context, "context");

        p.setDither(true);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setAntiAlias(true);
        p.setStrokeWidth(14f);

        center = new PointF(0f, 0f);
        size = new SizeF(100f, 100f);

        // The colors pair with gradientPositions index by index, so RadialGradient needs both
        // arrays to have the same length.
        gradientColors = new int[4];
        gradientColors[0] = getResources().getColor(R.color.flatViewFillColor1, null);
        gradientColors[1] = getResources().getColor(R.color.flatViewFillColor2, null);
        gradientColors[2] = getResources().getColor(R.color.flatViewFillColor3, null);
        gradientColors[3] = getResources().getColor(R.color.flatViewFillColor4, null);

        gradientPositions = new float[4];
        gradientPositions[0] = 0f;
        gradientPositions[1] = 0.3f;
        gradientPositions[2] = 0.6f;
        gradientPositions[3] = 1f;


    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Checks.checkNotNull(canvas);
        // The disc radius is the smaller full dimension, twice the gradient radius, so from
        // halfway out CLAMP fills it with the last color.
        canvas.drawCircle(center.x, center.y, Math.min(size.getWidth(), size.getHeight()), p);

        Paint pBorder = new Paint();
        pBorder.setColor(getResources().getColor(R.color.discPrecisionStroke, null));
        pBorder.setAntiAlias(true);
        pBorder.setStyle(Paint.Style.STROKE);
        pBorder.setStrokeWidth(2f * getDensity());

        Paint pDashes = new Paint();
        pDashes.setDither(true);
        pDashes.setStyle(Paint.Style.STROKE);
        pDashes.setAntiAlias(true);
        pDashes.setStrokeWidth(1f * getDensity());

        // For a 600 by 800 view, maxRadius is 800 and minRadius is 800 / 20 / 2 = 20. That gives
        // circles every 20 pixels, short ticks from 150 to 160, and labels at 170.
        float maxRadius = Math.max(size.getWidth(), size.getHeight());
        float minRadius = (maxRadius / 20f) / 2f;

        int deg = 0;
        do {
            // Multiples of 45 draw a spoke from minRadius out to maxRadius in the main line color.
            // Other multiples of 5 draw a short tick in the sub color. With sin on x and cos on y,
            // 0 points straight down.
            if (deg % 45 == 0) {

                PointF p1 = new PointF(((float) Math.sin(deg / 180f * Math.PI)) * maxRadius,
                        (float) Math.cos(deg / 180f * Math.PI) * maxRadius);

                PointF p2 = new PointF(((float) Math.sin(deg / 180f * Math.PI)) * minRadius,
                        ((float) Math.cos(deg / 180f * Math.PI)) * minRadius);

                pDashes.setColor(getResources().getColor(R.color.flatViewLineMainColor, null));
                canvas.drawLine(center.x + p2.x, center.y + p2.y, center.x + p1.x,  center.y + p1.y, pDashes);
            } else if (deg % 5 == 0) {
                //Korte streepjes
                PointF p1 = new PointF(
                        ((float) Math.sin(deg / 180f * Math.PI)) * (minRadius * (tickScale - 0.5f)),
                        ((float) Math.cos(deg / 180f * Math.PI)) * (minRadius * (tickScale - 0.5f)));

                PointF p2 = new PointF(
                        ((float) Math.sin(deg / 180f * Math.PI)) * (minRadius * tickScale),
                        ((float) Math.cos(deg / 180f * Math.PI)) * (minRadius * tickScale));

                pDashes.setColor(getResources().getColor(R.color.flatViewLineSubColor, null));
                canvas.drawLine(center.x + p2.x, center.y + p2.y, center.x + p1.x,  center.y + p1.y, pDashes);
            }

            deg++;
        } while (deg <= 360);

        Paint pCentralCircle = new Paint();
        pCentralCircle.setDither(true);
        pCentralCircle.setStyle(Paint.Style.STROKE);
        pCentralCircle.setAntiAlias(true);
        pCentralCircle.setStrokeWidth(1f * getDensity());
        pCentralCircle.setColor(getResources().getColor(R.color.flatViewCircleColor, null));
        // Circles start at minRadius and step by it while the radius stays below maxRadius. For
        // minRadius 20 and maxRadius 800 that draws 39 circles, from 20 to 780.
        float i = minRadius;
        while (i < maxRadius) {
                canvas.drawCircle(center.x, center.y, i, pCentralCircle);
            i += minRadius;
        }


        //Tekst in het midden

        float r3 = Math.max(size.getWidth(), size.getHeight()) / 20f  / 2f;

        Paint paintText = new Paint();
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setStyle(Paint.Style.FILL);

        paintText.setColor(getResources().getColor(R.color.flatViewCircleColor, null));

        int deg2 = 0;

        do {
            // p5 always sits at the top of the label ring. The canvas turns one degree clockwise
            // per step, so 0° lands at the top and 90° on the right.
            PointF p5 = new PointF(center.x, center.y - (r3 * (tickScale + 0.5f)));

            if (deg2 % 45 == 0) {
                paintText.setFakeBoldText(false);
                paintText.setTextSize(15f * getDensity());

                String s1 = deg2 + "\u00B0";

                Rect bounds = new Rect();
                paintText.getTextBounds(s1, 0, s1.length(), bounds);
                float h1 = bounds.height();

                // Adding half the text height to the baseline roughly centers the label vertically
                // on p5.
                canvas.drawText(s1, p5.x, p5.y + h1/2f, paintText);
            }
            // The 360 one-degree rotations return the canvas to its starting orientation.
            canvas.rotate(1f, center.x, center.y);
            deg2++;
        } while (deg2 <= 359);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        center = new PointF(w/2f, h/2f);
        size = new SizeF(w, h);


        // The gradient radius is half the smaller side, and CLAMP repeats the last color beyond
        // it.
        p.setShader(new RadialGradient(center.x,
                center.y,
                Math.min(size.getWidth() / 2f, size.getHeight() / 2f),
                gradientColors,
                gradientPositions,
                Shader.TileMode.CLAMP
        ));

    }
}
