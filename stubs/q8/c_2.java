// Stand-in for the remote-config client under its shipped name: it holds the fetch handler and
// the activated config.
package q8;

import com.google.firebase.remoteconfig.internal.a_2;

import java.util.Map;

public final class c_2 {
    private static c_2 instance;
    public final a_2 f = new a_2();
    public Map<String, Object> activated;

    public static synchronized c_2 b() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Makes the fetched config the active one. */
    public void activate() {
        activated = f.e.values;
    }
}
