/*
 * Stand-in for the network SDK's TLS session store: session bytes kept by peer host and port.
 */
package net.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSession;

public final class SessionDataStore {

    private static final Map<String, byte[]> sessions = new ConcurrentHashMap<>();

    private SessionDataStore() {
    }

    public static byte[] getSessionData(String host, int port) {
        return sessions.get(host + ":" + port);
    }

    public static void putSessionData(SSLSession session, byte[] sessionData) {
        if (session != null && session.getPeerHost() != null && sessionData != null) {
            sessions.put(session.getPeerHost() + ":" + session.getPeerPort(), sessionData);
        }
    }
}
