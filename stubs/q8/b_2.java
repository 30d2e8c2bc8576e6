// Stand-in for the remote-config continuation that drops the fetch response, under its shipped name.
package q8;

import com.google.firebase.remoteconfig.internal.a_2;

import java.util.function.Function;

public final class b_2 implements Function<Object, a_2.Task> {
    public static final b_2 q = new b_2();

    @Override
    public a_2.Task apply(Object response) {
        return a_2.Task.forResult(null);
    }
}
