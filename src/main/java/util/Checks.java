/*
 * Static argument guards that throw NullPointerException for a null value, with a message naming
 * the parameter when one is given.
 */
package util;

/**
 * Null checks for the drawing views.
 */
public final class Checks {
    private Checks() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " must not be null");
        }
    }
}
