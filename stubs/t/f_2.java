// Stand-in for the remote-config fetch continuation under its shipped name.
package t;

import com.google.firebase.remoteconfig.internal.a_2;

import java.util.function.Function;

public final class f_2 implements Function<a_2.Task, a_2.Task> {
    private final a_2 handler;
    private final long minimumIntervalSeconds;

    public f_2(a_2 handler, long minimumIntervalSeconds) {
        this.handler = handler;
        this.minimumIntervalSeconds = minimumIntervalSeconds;
    }

    @Override
    public a_2.Task apply(a_2.Task cached) {
        return handler.fetchIfCacheExpired(cached, minimumIntervalSeconds);
    }
}
