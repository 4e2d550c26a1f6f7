/*
 * Singleton exposing a cached session string, returned as an empty string rather than null when
 * unset.
 */
package app.vip;

/**
 * 描述：sessionId 缓存 <br/>
 */

public final class SessionHolder {

    public static final SessionHolder INSTANCE = new SessionHolder();

    private static String session;

    private SessionHolder() {}

    public final String getSession() {
        String s = session;
        return s != null ? s : "";
    }

}
