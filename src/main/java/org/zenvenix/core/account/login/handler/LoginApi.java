/*
 * Each single-step login builds the body for one login style and passes it, with an account type,
 * through login to post. post sends it to the login URL and reads the answer with a
 * LoginInfoLoader for that type. The two-step phone flow, logout and cookie renewal post to their
 * own URLs with other loaders. post chains one builder: the cookie codec, then the response
 * parser, then the loader and listener, and calls execute at once without waiting.
 */
package org.zenvenix.core.account.login.handler;

import android.content.Context;

import okhttp3.RequestBody;

import org.NorveLix.vivv.http.JsonStringParser;
import org.NorveLix.vivv.http.RequestBuilder;
import org.NorveLix.vivv.http.RequestFactory;
import org.NorveLix.vivv.vivv.request.AccountRequests;
import org.NorveLix.vivv.vivv.request.CookieRequestInterceptor;
import org.NorveLix.vivv.vivv.request.LoginInfoLoader;
import org.NorveLix.vivv.vivv.request.ServerResponseParser;
import org.NorveLix.vivv.vivv.request.UserInfoLoader;
import org.brirotix.sdk.core.model.LoginUser;
import org.quaroro.request.Listener;
import org.quaroro.request.Loader;

/**
 * The account server's requests: each body from AccountRequests, posted with the session cookie,
 * the server key and cookies of the answer kept by ServerResponseParser, the answer read by the
 * given loader.
 */
public class LoginApi {
    private final Context context;

    public LoginApi(Context context) {
        // Keeps only the application context, not the caller's.
        this.context = context.getApplicationContext();
    }

    public void loginByCode(String code, int accountType, Listener<LoginUser> listener) {
        login(AccountRequests.buildVerifyCodeBody(context, code, accountType), accountType, listener);
    }

    public void loginByMobile(String code, String keyNeed, Listener<LoginUser> listener) {
        // Login by mobile web code always uses account type 14 for the loader.
        login(AccountRequests.buildWebAuthCodeBody(context, code, keyNeed), 14, listener);
    }

    public void loginSimple(String keyNeed, Listener<LoginUser> listener) {
        // The key-only login always uses type 11.
        login(AccountRequests.buildKeyNeedBody(context, keyNeed), 11, listener);
    }

    public void loginByThirdParty(String code, String keyNeed, Listener<LoginUser> listener) {
        // Only the code goes into the type-7 body. The other body fields are null and the flag is
        // false.
        login(AccountRequests.buildLoginBody(context, 7, null, code, null, null, null, null, false), 7, listener);
    }

    public void loginByToken(String token, boolean bind, int type, String keyNeed, Listener<LoginUser> listener) {
        // The caller's type picks both the body's type and the loader's type.
        login(AccountRequests.buildTokenLoginBody(context, type, token, bind, keyNeed), type, listener);
    }

    public void loginByAccessToken(String token, int type, String keyNeed, Listener<LoginUser> listener) {
        // Type 15 gets the web-token body; any other type gets the access-token body. For example,
        // type 3 goes to buildAccessTokenBody.
        login(type == 15 ? AccountRequests.buildWebTokenBody(context, token, keyNeed)
                : AccountRequests.buildAccessTokenBody(context, token, keyNeed), type, listener);
    }

    /** Asks the server to send a code to the phone number; answers with the user it belongs to. */
    public void loginByUserName(String userName, int type, String keyNeed, String nationCode, Listener<LoginUser> listener) {
        // First step of the phone flow. It posts to the verify-code URL, and there is no user yet,
        // so the cookie codec is built without one.
        post(AccountRequests.verifyCodeUrl(context), AccountRequests.buildMobileBody(context, type, userName, keyNeed, nationCode),
                null, new LoginInfoLoader(context, type), listener);
    }

    /** Logs the user of the first step in with the code it was sent. */
    public void loginByCredential(LoginUser user, String code, boolean bind, int type, Listener<LoginUser> listener) {
        // Second step. The first step's user goes to the cookie codec's two-argument constructor;
        // every other request uses the one-argument form.
        post(AccountRequests.loginUrl(context), AccountRequests.buildCodeBody(context, type, code, bind), user,
                new LoginInfoLoader(context, type), listener);
    }

    public void logout(Listener<String> listener) {
        // Logout's answer is read as a plain JSON string, not as a user.
        post(AccountRequests.logoutUrl(context), AccountRequests.buildEmptyBody(context), null,
                new JsonStringParser(context), listener);
    }

    /** Renews the session cookies; answers with the saved user carrying them. */
    public void retrieveCookie(Listener<LoginUser> listener) {
        // Posts an empty body. The answer goes to UserInfoLoader rather than LoginInfoLoader.
        post(AccountRequests.retrieveCookieUrl(context), AccountRequests.buildEmptyBody(context), null,
                new UserInfoLoader(context), listener);
    }

    /**
     * Every single-step login posts to the same login URL. Only the body and the loader's type
     * differ.
     */
    private void login(RequestBody body, int type, Listener<LoginUser> listener) {
        post(AccountRequests.loginUrl(context), body, null, new LoginInfoLoader(context, type), listener);
    }

    /**
     * The factory's builder is cast to this package's RequestBuilder to reach setUrl, which throws
     * ClassCastException if the factory returns another type. setCodec is called twice: the cookie
     * codec first, then the response parser.
     */
    private void post(String url, RequestBody body, LoginUser user, Loader<?> loader, Listener<?> listener) {
        ((org.zenvenix.core.http.request.RequestBuilder) RequestFactory.create(context).builder())
                .setUrl(url)
                .setMethod(RequestBuilder.METHOD_POST)
                .setBody(body)
                .setCodec(user == null ? new CookieRequestInterceptor(context) : new CookieRequestInterceptor(context, user))
                .setCodec(new ServerResponseParser(context))
                .setLoader(loader)
                .setListener(listener)
                .build()
                .execute();
    }
}
