// Stand-in for a licence-server field value under its shipped name; q hands the raw value on.
package z7;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class i_2 {
    public final Lazy<Object> q;

    private i_2(Object value) {
        this.q = LazyKt.lazyOf(value);
    }

    public static i_2 g(Object value) {
        return new i_2(value);
    }
}
