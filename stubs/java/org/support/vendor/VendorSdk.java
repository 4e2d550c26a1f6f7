/*
 * Stand-in for the phone vendor's push/service SDK (a device service, not rebuilt): init does
 * nothing.
 */
package org.support.vendor;

public final class VendorSdk {

    private VendorSdk() {
    }

    public static void init() {
    }
}
