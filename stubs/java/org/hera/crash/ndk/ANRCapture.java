/*
 * Stand-in for the native crash library's ANR capture (a native signal hook, not available here):
 * nativeInit does nothing.
 */
package org.hera.crash.ndk;

public final class ANRCapture {

    private ANRCapture() {
    }

    public static void nativeInit() {
    }
}
