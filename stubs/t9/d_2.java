// Stand-in for kotlin.text's string comparison under its shipped name: hands on to kotlin-stdlib.
package t9;

import kotlin.text.StringsKt;

public final class d_2 {
    private d_2() {
    }

    public static boolean j(String first, String second, boolean ignoreCase) {
        return StringsKt.equals(first, second, ignoreCase);
    }
}
