/*
 * Draws a fan of radial dashes, one per degree, from maximumDeviation below centerAngle to
 * maximumDeviation above it, on top of what DialView draws. Size changes put center at the view's
 * middle and set radius to half its width. Inset and disc width come through setters and place and
 * scale the dashes. Each dash is longest and most opaque at centerAngle and shrinks to nothing at
 * both ends.
 */
package com.valnolix.messflex.instruments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.valnolix.messflex.R;

import dials.DialView;

import org.jetbrains.annotations.NotNull;

public final class MFTiltView extends DialView {
    public Paint paint;
    public PointF center;
    public float tiltValue, radius = 10f, discInset = 10f, discWidth = 150f, centerAngle = 325f, maximumDeviation = 15f;

    public MFTiltView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs, 0);

        paint = new Paint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5f * getDensity());

        center = new PointF(0f, 0f);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the width sets radius, so on a non-square view the dashes follow the width.
        center = new PointF(w / 2f, h / 2f);
        radius = w / 2f;
    }

    @Override
    public void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);

        if (canvas != null) {
            Paint shadowPaint = new Paint();
            // draw dashes indicating possible angle
            float dashWidth = getDensity();
            shadowPaint.setColor(getResources().getColor(R.color.tiltDashes, null));
            shadowPaint.setStrokeWidth(dashWidth);

            float lineLength = 5f * getDensity();
            // Dashes start lineLength beyond radius minus discInset and grow outward.
            float baseRadius = radius - discInset + lineLength;
            // With the defaults the ticks run from 310 to 340 in 1° steps, 31 dashes.
            float ticks = centerAngle - maximumDeviation;
            while (ticks <= centerAngle + maximumDeviation) {
                // A tick's point is center plus r·(sin(−a), cos(−a)) with a = tick − 180 in
                // radians, so tick 0 lies straight above the center.
                float angle = (ticks - 180) / 180 * (float)Math.PI;
                float cosa = (float)Math.cos(-angle);
                float sina = (float)Math.sin(-angle);
                // dash length and strength fall off from centerAngle towards maximumDeviation
                float deviation = ticks - centerAngle;
                // deviationOffset runs from −maximumDeviation at centerAngle to 0 at the ends, so
                // its squared ratio is 1 at the center and 0 at the ends. With the defaults, tick
                // 330 gives (−10/15)² ≈ 0.44, alpha 88 and, for width 150, length 25·0.44 ≈ 11.
                float deviationOffset = Math.abs(deviation) - maximumDeviation;
                float length2 = discWidth/6 * (float)Math.pow(deviationOffset/maximumDeviation, 2.0);
                PointF origin = new PointF(this.center.x + baseRadius * sina, this.center.y + baseRadius * cosa);
                PointF extremity = new PointF(this.center.x + (baseRadius + length2) * sina, this.center.y + (baseRadius + length2) * cosa);
                // draw strongest at centerAngle and less weak towards maximumDeviation
                float factor = (float)Math.pow(deviationOffset / maximumDeviation, 2.0);

                // set thicker line on centerAngle
                dashWidth = (Math.round(ticks) == Math.round(centerAngle)) ? 2f * getDensity() : getDensity();
                // The tick whose rounded value equals the rounded centerAngle is drawn twice as
                // wide.
                shadowPaint.setStrokeWidth(dashWidth);
                int alpha = (int)(200 * factor);
                shadowPaint.setAlpha(alpha);

                canvas.drawLine(
                        extremity.x,
                        extremity.y,
                        origin.x,
                        origin.y,
                        shadowPaint
                );

                ticks += 1;
            }
        }
    }

    public final float getDiscInset() {
        return this.discInset;
    }

    public final void setDiscInset(float inset) {
        this.discInset = inset;
    }

    public final float getDiscWidth() {
        return this.discWidth;
    }

    public final void setDiscWidth(float width) {
        this.discWidth = width;
    }

    public final float getRadius() {
        return this.radius;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final void setPaint(@NotNull Paint paint) {
        this.paint = paint;
    }

    @NotNull
    public final PointF getCenter() {
        return this.center;
    }

    public final void setCenter(@NotNull PointF center) {
        this.center = center;
    }

    public final float getCenterAngle() {
        return this.centerAngle;
    }

    public final void setCenterAngle(float centerAngle) {
        this.centerAngle = centerAngle;
    }

    public final float getMaximumDeviation() {
        return this.maximumDeviation;
    }

    public final void setMaximumDeviation(float maximumDeviation) {
        this.maximumDeviation = maximumDeviation;
    }
}
