/*
 * Stand-in for the network SDK's DNS cache: keeps the last good answer for each host, so a
 * lookup that fails can be served from it.
 */
package network.dns;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DnsCache {

    private static final Map<String, List<InetAddress>> answers = new ConcurrentHashMap<>();

    private DnsCache() {
    }

    /** Keeps a non-empty answer under key and returns it unchanged. */
    public static List<InetAddress> cache(String host, String key, List<InetAddress> addresses) {
        if (addresses != null && !addresses.isEmpty()) {
            answers.put(key, addresses);
        }
        return addresses;
    }

    public static List<InetAddress> lookup(String host) {
        return answers.get(host);
    }
}
