/*
 * Holds the geometry of a ring dial and the paint that fills it. onSizeChanged records the view's
 * centre and the radius of the largest circle that fits, and the bounds getters and setColors take
 * the ring's circles from that radius minus the inset and width. Subclasses draw through the
 * exposed paint and path. Both setters only store the value and request a redraw, so the gradient
 * keeps the geometry of the last setColors call until it is called again.
 */
package views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Base of the ring dials. The ring lies discInset inside the view's radius and is discWidth wide;
 * its fill shades from the first colour at the inner edge to the second at the outer edge.
 */
public class DiscViewBase extends FrameViewBase {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path myPath = new Path();
    private PointF center = new PointF(0f, 0f);
    private float radius;
    private float discInset;
    private float discWidth = 100f;

    public DiscViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center = new PointF(w / 2f, h / 2f);
        // Half the shorter side, so the circle fits a view that is not square; for 300×500 the
        // radius is 150.
        radius = Math.min(w, h) / 2f;
    }

    /**
     * Needs a size first: before onSizeChanged the radius is 0, so outer is minus the inset and
     * the paint gets only the plain outer colour. With radius 200, inset 20 and width 100, outer
     * is 180, inner is 80 and the stops are 0, 0.444 and 1. The inner colour then fills out to 80
     * px and blends to the outer colour at 180 px.
     */
    public final void setColors(int innerColor, int outerColor) {
        float outer = radius - discInset;
        float inner = Math.max(outer - discWidth, 0f);
        if (outer <= 0f) {
            paint.setColor(outerColor);
            return;
        }
        paint.setShader(new RadialGradient(center.x, center.y, outer, new int[]{innerColor, innerColor, outerColor},
                new float[]{0f, inner / outer, 1f}, Shader.TileMode.CLAMP));
    }

    public final RectF getOuterCircle() {
        float r = radius - discInset;
        return new RectF(center.x - r, center.y - r, center.x + r, center.y + r);
    }

    public final RectF getInnerCircle() {
        float r = radius - discInset - discWidth;
        return new RectF(center.x - r, center.y - r, center.x + r, center.y + r);
    }

    public final Paint getPaint() {
        return paint;
    }

    public final Path getMyPath() {
        return myPath;
    }

    public final PointF getCenter() {
        return center;
    }

    public final float getRadius() {
        return radius;
    }

    public final float getDiscInset() {
        return discInset;
    }

    public final void setDiscInset(float inset) {
        discInset = inset;
        invalidate();
    }

    public final float getDiscWidth() {
        return discWidth;
    }

    public final void setDiscWidth(float width) {
        discWidth = width;
        invalidate();
    }
}
