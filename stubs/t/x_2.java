// Stand-in for the remote-config completion listener under its shipped name: once the fetch has
// completed it activates the fetched config.
package t;

import com.google.firebase.remoteconfig.internal.a_2;

import java.util.function.Consumer;

public final class x_2 implements Consumer<a_2.Task> {
    private final q8.c_2 remoteConfig;

    public x_2(q8.c_2 remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void accept(a_2.Task task) {
        remoteConfig.activate();
    }
}
