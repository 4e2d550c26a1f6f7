/*
 * Small network helpers: an address as text, a string's offset in a PackageBuilder, and a code for
 * the active connection type.
 */
package org.quaroro.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet6Address;
import java.net.InetAddress;

import serial.table.builder.PackageBuilder;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** The address as text; IPv6 without its scope. */
    public static String formatAddress(InetAddress address) {
        String text = address.getHostAddress();
        // For example, fe80::1%wlan0 becomes fe80::1, and IPv4 text is returned unchanged.
        int scope = text.indexOf('%');
        return address instanceof Inet6Address && scope >= 0 ? text.substring(0, scope) : text;
    }

    /** The string's offset in the builder, 0 (unset) for an empty string. */
    public static int writeString(PackageBuilder builder, String value) {
        // A null or empty value creates no string in the builder, and 0 marks the field as unset.
        return value == null || value.isEmpty() ? 0 : builder.createString(value);
    }

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
    public static byte getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // No service, no active network, or a network that isn't connected all give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                // Any connection other than wifi or mobile, such as ethernet, gives 3.
                return 3;
        }
    }
}
