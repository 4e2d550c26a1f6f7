package org.zenvenix.core.net;

import android.content.Context;

import java.net.Inet6Address;
import java.net.InetAddress;

public final class AddressUtils {

    private AddressUtils() {
    }

    /** 1 loopback, 2 link-local, 3 private, 4 public; +4 for IPv6 (so 5..8). */
    public static byte getAddressType(Context context, InetAddress address) {
        byte type;
        // The first test that matches wins, so the order of these checks decides the type.
        if (address.isLoopbackAddress()) {
            type = 1;
        } else if (address.isLinkLocalAddress()) {
            type = 2;
        } else if (address.isSiteLocalAddress()) {
            type = 3;
        } else {
            type = 4;
        }
        // For example, an IPv6 link-local address gives 2 + 4 = 6, while an IPv4 one stays 2.
        return (byte) (address instanceof Inet6Address ? type + 4 : type);
    }
}
