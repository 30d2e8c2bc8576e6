/*
 * Draws a span indicator. A thick outer arc starts at the top and sweeps deltaAngle degrees, and a
 * thin inner arc covers the same span, starting past a small triangular arrowhead. Radial lines
 * mark both ends. The arc bounds are built in onSizeChanged from the inset and stroke width, so
 * setInset rebuilds them, and both setters invalidate the view. The sign of deltaAngle decides
 * which way the arrow and the arcs run.
 */
package com.valnolix.messflex.instruments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.valnolix.messflex.R;

import views.DiscViewBase;

import util.Checks;

public final class MFDiscViewSpan extends DiscViewBase {

    public Paint paint = new Paint();
    public Path path = new Path();
    /**
     * The inset is in pixels and pulls both arc radii in from the view edge.
     */
    public float inset = 200f;
    /**
     * The sweep is in degrees from the top, which is 270 on Android's arc scale, and runs
     * clockwise when positive.
     */
    public float deltaAngle = 25f;
    public RectF outerBounds = new RectF(0f, 0f, 0f, 0f);
    public RectF innerBounds = new RectF(0f, 0f, 0f, 0f);

    public final void configurePaint() {
        paint.setColor(getResources().getColor(R.color.discSpan, null));
        paint.setStrokeWidth(getStrokeWidth());
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }


    public MFDiscViewSpan(Context context, AttributeSet attrs)  {
        super(context, attrs, 0);
        Checks.checkNotNullParameter(context, "context");
        configurePaint();
    }

    private float getArrowLength() {
        return 10f * getDensity();
    }

    /**
     * +1 or -1 following the sign of deltaAngle; a zero angle gives 0.
     */
    private float getFlip() {
        return Math.signum(deltaAngle);
    }
    private float getStrokeWidth() {
        return 4f * getDensity();
    }
    private float getRadiusOuter() {
        // For a width of 1000, an inset of 200 and a density of 2, the outer radius is 500 - 200 -
        // 8 = 292.
        return (getWidth() / 2f - inset - getStrokeWidth());
    }
    private float getRadiusInner() {
        return getRadiusOuter() - (getDiscWidth() / 2);
    }
    /**
     * These anchors are the y coordinates of the top of each circle, measured from a center at
     * half the width. An outer radius of 292 on a view 1000 wide gives 208.
     */
    private float getAnchorYOuter() {
        return (getWidth() / 2f - getRadiusOuter());
    }
    private float getAnchorYInner() {
        return (getWidth() / 2f - getRadiusInner());
    }

    @Override
    public void onDraw(Canvas canvas) {
        path.reset();

        // ay0 holds the arrow's x position: the horizontal center, shifted toward the sweep by
        // half an arrow length plus two density units.
        float ay0 = getWidth() / 2f;

        ay0 = ay0 + getFlip() * ((getArrowLength() / 2) + getDensity() * 2);

        // The arrow length is turned into degrees on the inner circle (arc length over radius,
        // then times 180 over pi). An arrow of 20 on a radius of 200 gives about 5.7 degrees,
        // which the inner arc skips.
        float arcAngle = ((getArrowLength() / getRadiusInner()) / (float) Math.PI) * 180f;

        // The flat side of the triangle sits at ay0 plus half an arrow in the sweep direction, and
        // its tip sits at ay0 minus half an arrow on the inner anchor line. With a positive sweep,
        // the tip ends two density units right of the start line.
        path.moveTo(ay0 + getFlip() * (getArrowLength() / 2), getAnchorYInner() + (getArrowLength() / 2));
        path.lineTo(ay0  + getFlip() *  (getArrowLength() / 2) , getAnchorYInner() - (getArrowLength() / 2));
        path.lineTo(ay0  - getFlip() *  (getArrowLength() / 2) , getAnchorYInner() + 0f);
        path.close();


        // The shared paint is switched to fill for the arrowhead and back to stroke for the arcs
        // and lines.
        paint.setStyle(Paint.Style.FILL);
            if (canvas != null) {canvas.drawPath(path, paint);}
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(getStrokeWidth());
            if (canvas != null) {canvas.drawArc(outerBounds, 270f, deltaAngle, false, paint);}

        paint.setStrokeWidth(getDensity());
            if (canvas != null) {canvas.drawArc(innerBounds, 270f + getFlip() * arcAngle, deltaAngle - getFlip() * arcAngle, false, paint);}

            if (canvas != null) {canvas.drawLine(getWidth()/2f, getAnchorYOuter(), getWidth()/2f, getAnchorYInner(), paint);}


            // After rotating the canvas by deltaAngle around the view center, the same radial line
            // is drawn again, which marks the end of the span.
            if (canvas != null) {canvas.rotate(deltaAngle, getWidth() / 2f, getHeight() /2f );}
            if (canvas != null) {canvas.drawLine(getWidth()/2f, getAnchorYOuter(), getWidth()/2f, getAnchorYInner(), paint);}
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Each bounds rect is inset by its anchor on all four sides, so on a square view its half
        // width equals getRadiusOuter or getRadiusInner.
        outerBounds = new RectF(
                getAnchorYOuter(),
                getAnchorYOuter(),
                w - getAnchorYOuter(),
                h - getAnchorYOuter());

        innerBounds = new RectF(
                getAnchorYInner(),
                getAnchorYInner(),
                w - getAnchorYInner(),
                h - getAnchorYInner());

        configurePaint();
    }

    public final float getDeltaAngle() {
        return this.deltaAngle;
    }
    public final void setDeltaAngle(float value) {
        this.deltaAngle = value;
        invalidate();
    }

    public final float getInset() {
        return this.inset;
    }

    public final void setInset(float value) {
        this.inset = value;
        // The arc bounds hang on the inset, so they are rebuilt for the current size.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

}
