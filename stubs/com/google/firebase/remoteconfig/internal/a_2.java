// Stand-in for the remote-config fetch handler under its shipped name. No config server is
// reached: a fetch answers an empty config, which the client then activates.
package com.google.firebase.remoteconfig.internal;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

public final class a_2 {
    /** Runs continuations on the calling thread. */
    public final Executor c = Runnable::run;
    /** The fetched config, cached. */
    public final Cache e = new Cache();
    public long lastFetchMillis;

    /** Fetches unless the cached config is younger than the interval; answers the fetched values. */
    public Task fetchIfCacheExpired(Task cached, long minimumIntervalSeconds) {
        long now = System.currentTimeMillis();
        if (cached.result != null && now - lastFetchMillis < minimumIntervalSeconds * 1000L) {
            return cached;
        }
        lastFetchMillis = now;
        Map<String, Object> fetched = Collections.emptyMap();
        e.values = fetched;
        return Task.forResult(fetched);
    }

    public static final class Cache {
        public Map<String, Object> values;

        /** The cached config as a finished task. */
        public Task b() {
            return Task.forResult(values);
        }
    }

    /** A finished unit of work and its result. */
    public static final class Task {
        public final Object result;

        private Task(Object result) {
            this.result = result;
        }

        public static Task forResult(Object result) {
            return new Task(result);
        }

        /** Continues with another task on the executor. */
        public Task i(Executor executor, Function<Task, Task> continuation) {
            Task[] next = new Task[1];
            executor.execute(() -> next[0] = continuation.apply(this));
            return next[0];
        }

        /** Continues with the result. */
        public Task p(Function<Object, Task> continuation) {
            return continuation.apply(result);
        }

        /** Hands the finished task to the listener. */
        public Task b(Consumer<Task> listener) {
            listener.accept(this);
            return this;
        }
    }
}
