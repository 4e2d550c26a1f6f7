/*
 * Stand-in for the harmony JSSE provider's SSLClientSessionCache interface (not in android-all 15):
 * a store of TLS session bytes by host and port.
 */
package org.apache.harmony.xnet.provider.jsse;

import javax.net.ssl.SSLSession;

public interface SSLClientSessionCache {
    byte[] getSessionData(String host, int port);

    void putSessionData(SSLSession session, byte[] sessionData);
}
