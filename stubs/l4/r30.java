// Stand-in for the ad size under its shipped name: width and height in dp, and whether the size
// adapts to the screen.
package l4;

import android.content.Context;

public final class r30 {
    public final int a;
    public final int b;
    public boolean d;

    public r30(int widthDp, int heightDp) {
        this.a = widthDp;
        this.b = heightDp;
    }

    /** The banner size for this width and height. */
    public static r30 c(Context context, int widthDp, int heightDp, int orientation) {
        return new r30(widthDp, heightDp);
    }
}
