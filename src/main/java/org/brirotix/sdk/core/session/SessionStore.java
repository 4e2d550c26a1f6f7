/*
 * Keeps a LoginUser as one JSON string under "user" in private preferences. save writes all ten
 * fields. getLoginUser reads them back, taking the name fields through fromData and the cookies
 * and keys by their own keys. parseUser builds a user from a login answer's data object and its
 * cookie map, leaves the client and server keys unset, and stores nothing. clear wipes the
 * preferences.
 */
package org.brirotix.sdk.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Map;

import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.login.NoOpActivityContext;
import org.brirotix.sdk.core.model.LoginUser;
import org.json.JSONException;
import org.json.JSONObject;
import org.quaroro.core.account.util.AccountUtils;
import org.zenvenix.core.account.login.handler.SimpleLoginHandler;

/**
 * The saved session: the logged-in user as JSON in the "account_session" preferences.
 */
public final class SessionStore {
    private static final String PREFS = "account_session";
    private static final String KEY_USER = "user";

    private SessionStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved user, or null. */
    public static LoginUser getLoginUser(Context context) {
        // No saved text gives null, and so does text that is not a valid JSON object.
        String text = prefs(context).getString(KEY_USER, null);
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            LoginUser user = fromData(json);
            // The null fallbacks keep absent keys as null rather than empty strings; a missing
            // account_type reads as 0.
            user.accountType = json.optInt("account_type");
            user.psu = json.optString("psu", null);
            user.token = json.optString("token", null);
            user.psk = json.optString("psk", null);
            user.psf = json.optString("psf", null);
            user.clientCer = json.optString("client_cer", null);
            user.serverCer = json.optString("server_cer", null);
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean isLoggedIn(Context context) {
        return AccountUtils.isValidAccount(getLoginUser(context));
    }

    /** A guest is a login with no user input. */
    public static void registerGuest(Context context, LoginCallback callback) {
        // Runs a type 8 login with the context wrapped in a NoOpActivityContext; the result
        // reaches callback.
        new SimpleLoginHandler(new NoOpActivityContext(context), 8).login(callback);
    }

    /** The user in a login answer's data, with the session cookies the answer set. */
    public static LoginUser parseUser(Context context, JSONObject envelope, Map<String, String> cookies, int accountType) {
        // A null envelope or one without a data object gives null. For example, {"code":1} yields
        // null.
        JSONObject data = envelope == null ? null : envelope.optJSONObject("data");
        if (data == null) {
            return null;
        }
        // Null cookies act as an empty map, which leaves all four cookie fields null.
        if (cookies == null) {
            cookies = Collections.emptyMap();
        }
        LoginUser user = fromData(data);
        user.accountType = accountType;
        user.psu = cookies.get("psu");
        user.token = cookies.get("token");
        user.psk = cookies.get("psk");
        user.psf = cookies.get("psf");
        return user;
    }

    private static LoginUser fromData(JSONObject data) {
        LoginUser user = new LoginUser();
        user.supaNo = data.optString("supa_no", null);
        // A missing nickname becomes an empty string, while supa_no and avatar become null.
        user.nickname = data.optString("nickname", "");
        user.avatarUrl = data.optString("avatar", null);
        return user;
    }

    public static void save(Context context, LoginUser user, boolean commit) {
        JSONObject json = new JSONObject();
        try {
            // put drops a null value, so a null field reads back through the optString fallbacks.
            // A null nickname, for example, comes back as an empty string.
            json.put("supa_no", user.supaNo).put("nickname", user.nickname).put("avatar", user.avatarUrl)
                    .put("account_type", user.accountType).put("psu", user.psu).put("token", user.token)
                    .put("psk", user.psk).put("psf", user.psf).put("client_cer", user.clientCer)
                    .put("server_cer", user.serverCer);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Replaces the whole saved user; nothing is merged with what was stored before.
        SharedPreferences.Editor editor = prefs(context).edit().putString(KEY_USER, json.toString());
        if (commit) {
            // commit writes to disk on this thread; apply updates memory at once and writes to
            // disk in the background.
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void clear(Context context) {
        // Removes every key synchronously, so getLoginUser returns null right after this call.
        prefs(context).edit().clear().commit();
    }
}
