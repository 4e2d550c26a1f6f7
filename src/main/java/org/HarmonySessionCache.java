/*
 * Backs the Harmony JSSE provider's client session cache with SessionDataStore, storing session
 * bytes and looking them up by host and port.
 */
package org;

import net.session.SessionDataStore;

import javax.net.ssl.SSLSession;

import org.apache.harmony.xnet.provider.jsse.SSLClientSessionCache;

public class HarmonySessionCache implements SSLClientSessionCache {
  @Override
  public byte[] getSessionData(String host, int port) {
    return SessionDataStore.getSessionData(host, port);
  }

  @Override
  public void putSessionData(SSLSession session, byte[] sessionData) {
    SessionDataStore.putSessionData(session, sessionData);
  }
}
