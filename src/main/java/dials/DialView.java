package dials;

import android.content.Context;
import android.util.AttributeSet;

import views.FrameViewBase;

/**
 * Base of the dials that draw their own geometry.
 */
public class DialView extends FrameViewBase {
    public DialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
