// Stand-in for the Kotlin runtime's ordinal of an enum kept as an int (1 is the first constant,
// 0 stands for null) under its shipped name.
package z;

public final class b0_2 {
    private b0_2() {
    }

    public static int d(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
