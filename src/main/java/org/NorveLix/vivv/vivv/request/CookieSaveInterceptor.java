/*
 * Copies cookies parsed from a response's headers into the shared AccountSession, replacing the
 * previously stored map; both codec methods return null.
 */
package org.NorveLix.vivv.vivv.request;

import android.content.Context;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.quaroro.core.account.util.CookieUtils;
import org.quaroro.request.Codec;

/**
 * 保存cookie的拦截器，用于获取并保存服务器返回的 response cookie
 */
public class CookieSaveInterceptor implements Codec<Response, Request> {
    public CookieSaveInterceptor(Context context) {
        context = context.getApplicationContext();
    }

    @Override
    public Response encode(Response response) {
        Map<String, String> savedCookie = CookieUtils.parseCookies(response.headers());
        // A null parse result leaves the cookies already in the session untouched.
        if (savedCookie != null) {
            AccountSession.getInstance().setCookies(savedCookie);
        }
        return null;
    }

    @Override
    public Request decode(Request request) {
        return null;
    }

}
