/*
 * Argument check that throws IllegalArgumentException carrying the given message when the object
 * is null.
 */
package app.net.util;

public class Preconditions {

    public static void checkNotNull(Object object, String info) {
        if (object == null) {
            throw new IllegalArgumentException(info);
        }
    }
}
