// Stand-in for Kotlin's Function0 under its shipped name: a() is the body, invoke() hands it on.
package n9;

import kotlin.jvm.functions.Function0;

public interface a_2<R> extends Function0<R> {
    R a();

    @Override
    default R invoke() {
        return a();
    }
}
