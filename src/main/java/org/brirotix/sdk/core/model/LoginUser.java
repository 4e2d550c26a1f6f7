package org.brirotix.sdk.core.model;

import android.content.Context;

import org.brirotix.sdk.core.session.SessionStore;

/**
 * The logged-in account: its numbers and names from the server's data, and the session cookies
 * (psu, token, psk, psf) with the client and server keys of the login that made it.
 */
public class LoginUser {
    /**
     * parseUser never sets clientCer and serverCer; only a saved session fills them.
     */
    public String supaNo;
    public String nickname;
    public String avatarUrl;
    public int accountType;
    public String psu;
    public String token;
    public String psk;
    public String psf;
    public String clientCer;
    public String serverCer;

    /** Stores this user as the session; commit writes at once, else in the background. */
    public void saveSession(Context context, boolean commit) {
        // The token login passes true, so the write is done before its callbacks run.
        SessionStore.save(context, this, commit);
    }
}
