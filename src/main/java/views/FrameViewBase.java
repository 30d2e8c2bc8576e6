/*
 * Base view that reads the display density once, when it is constructed, from the context's
 * resources, so subclasses can get it without looking it up again.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the full-frame drawing views.
 */
public class FrameViewBase extends View {
    private final float density;

    public FrameViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public final float getDensity() {
        return density;
    }
}
