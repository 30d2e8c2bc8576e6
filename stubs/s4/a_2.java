// Stand-in for the billing library's logger under its shipped name.
package s4;

import android.util.Log;

public final class a_2 {
    private a_2() {
    }

    public static void e(String tag, String message) {
        Log.v(tag, message);
    }

    public static void f(String tag, String message) {
        Log.w(tag, message);
    }
}
