/*
 * Adds a signed Cookie header and a User-Agent header to outgoing requests. It uses the explicitly
 * given LoginUser, or else the one in SessionStore. When the user has non-empty psu, token and
 * psk, a request with a body gets a cookie built from those values plus the serialized body text,
 * and a bodiless request gets just "psu=…". A request that should carry a cookie but ends up with
 * an empty one is dropped by returning null. A user missing any of the three values still gets the
 * User-Agent header, but no Cookie.
 */
package org.NorveLix.vivv.vivv.request;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.brirotix.sdk.core.session.SessionStore;
import org.brirotix.sdk.core.model.LoginUser;
import org.quaroro.core.account.util.AccountUtils;
import org.quaroro.core.account.util.CookieUtils;
import org.quaroro.core.account.util.UserAgentUtils;
import org.quaroro.core.http.RequestInterceptor;

/**
 * 发送请求之前，修饰请求的拦截器，对请求添加Cookie、User-Agent等Header
 */
public class CookieRequestInterceptor extends RequestInterceptor {
    Context context;
    LoginUser userInfo;

    public CookieRequestInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    public CookieRequestInterceptor(Context context, LoginUser userInfo) {
        this.context = context.getApplicationContext();
        this.userInfo = userInfo;
    }

    /**
     * Returns null for every host; cookies are attached in decode instead.
     */
    @Override
    public String getCookie(String host) {
        return null;
    }

    @Override
    public Request decode(Request request) {
        String cookies = "";
        Request.Builder builder = request.newBuilder();
        LoginUser  user = userInfo == null ? SessionStore.getLoginUser(context): userInfo;
        String psuStr = AccountUtils.getPsu(user);
        String token = AccountUtils.getToken(user);
        String psk = AccountUtils.getPsk(user);
        // All three credentials must be present; otherwise the request is sent without a Cookie
        // header.
        if (!TextUtils.isEmpty(psuStr) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(psk)) {

            RequestBody body = request.body();

            if (body == null) {
                cookies = "psu=" + psuStr;
            } else {
                try {
                    Buffer buffer = new Buffer();
                    // Writes the body into a separate buffer, so the original RequestBody is still
                    // used unchanged when the request is rebuilt.
                    body.writeTo(buffer);

                    // Defaults to UTF-8; the content type's charset wins when it declares one.
                    Charset charset = Charset.forName("UTF-8");
                    MediaType contentType = body.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(charset);
                    }

                    String body_str = buffer.readString(charset);

                    cookies = CookieUtils.buildCookie(context,token, psuStr, psk, body_str, true);
                } catch (Exception e) {
                    // 生成失败时 cookies 为空，下面放弃该请求
                }
            }

            if (TextUtils.isEmpty(cookies)) {
                return null;
            }
            builder.header("Cookie", cookies);
        }

        builder.header("User-Agent", UserAgentUtils.getUserAgent());
        return builder.build();
    }
}
