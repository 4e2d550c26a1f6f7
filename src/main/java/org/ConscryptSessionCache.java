/*
 * Backs Conscrypt's client session cache with SessionDataStore, which stores TLS session bytes and
 * returns them by host and port for resumption.
 */
package org;

import com.android.org.conscrypt.SSLClientSessionCache;

import net.session.SessionDataStore;

import javax.net.ssl.SSLSession;

public class ConscryptSessionCache implements SSLClientSessionCache {
  @Override
  public byte[] getSessionData(String host, int port) {
    return SessionDataStore.getSessionData(host, port);
  }

  @Override
  public void putSessionData(SSLSession session, byte[] sessionData) {
    SessionDataStore.putSessionData(session, sessionData);
  }

}
