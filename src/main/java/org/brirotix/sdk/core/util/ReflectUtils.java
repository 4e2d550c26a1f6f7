package org.brirotix.sdk.core.util;

/**
 * Calls a static method of a class that may not be on the class path.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Static methods only, since the target is null. A missing class or method throws, and the
     * method's own exception arrives wrapped.
     */
    public static Object invoke(String className, String method, Class<?>[] types, Object... args) throws Exception {
        return Class.forName(className).getMethod(method, types).invoke(null, args);
    }

    public static Object invokeNoArgs(String className, String method) throws Exception {
        // Picks the overload that takes no parameters.
        return invoke(className, method, new Class<?>[0]);
    }
}
