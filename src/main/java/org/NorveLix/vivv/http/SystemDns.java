/*
 * Resolves hosts with OkHttp's system resolver and rethrows any failure as UnknownHostException,
 * keeping it an IOException on OkHttp's failure path.
 */
package org.NorveLix.vivv.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class SystemDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (Exception e) {
            throw new UnknownHostException(e.getMessage());
        }
    }
}
