// Stand-in for the Kotlin runtime's lazy factory under its shipped name: hands on to kotlin-stdlib.
package e;

import kotlin.LazyKt;

public final class b_2 {
    private b_2() {
    }

    public static i9.b_2 c(n9.a_2<?> initializer) {
        return new i9.b_2(LazyKt.lazy(initializer));
    }
}
