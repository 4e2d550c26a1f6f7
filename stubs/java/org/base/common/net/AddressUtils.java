/*
 * Stand-in for the base SDK's address list: the device's interface addresses, read at init().
 */
package org.base.common.net;

import android.content.Context;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

public final class AddressUtils {

    private static final ArrayList<NetAddress> addresses = new ArrayList<>();

    private AddressUtils() {
    }

    public static synchronized void init(Context context) {
        addresses.clear();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InterfaceAddress a : ni.getInterfaceAddresses()) {
                    addresses.add(new NetAddress(ni.getName(), a.getAddress().getAddress(), a.getNetworkPrefixLength()));
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static synchronized ArrayList<NetAddress> getAddresses() {
        return new ArrayList<>(addresses);
    }

    public static final class NetAddress {
        public final String name;
        public final byte[] address;
        public final int prefix;

        NetAddress(String name, byte[] address, int prefix) {
            this.name = name;
            this.address = address;
            this.prefix = prefix;
        }
    }
}
