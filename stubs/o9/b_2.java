// Stand-in for kotlin.jvm.internal.Lambda under its shipped name.
package o9;

import kotlin.jvm.internal.Lambda;

@SuppressWarnings("rawtypes")
public abstract class b_2 extends Lambda {
    public b_2(int arity) {
        super(arity);
    }
}
