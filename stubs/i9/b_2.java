// Stand-in for kotlin.Lazy under its shipped name: hands on to the kotlin-stdlib lazy it wraps.
package i9;

import kotlin.Lazy;

public final class b_2 {
    private final Lazy<?> lazy;

    public b_2(Lazy<?> lazy) {
        this.lazy = lazy;
    }

    public Object getValue() {
        return lazy.getValue();
    }
}
