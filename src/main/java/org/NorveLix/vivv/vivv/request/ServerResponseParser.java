/*
 * Reads the account server's response body before it is consumed. It stores data.key as the server
 * cer, falling back to a default when that key is empty. It also stores data.new_user and the
 * cookies parsed with that cer into AccountSession. The body is read from a clone of the buffered
 * source, so later readers still see the full content. Read and JSON errors are swallowed, which
 * leaves the session as it was.
 */
package org.NorveLix.vivv.vivv.request;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;
import org.quaroro.core.account.util.AccountUtils;
import org.quaroro.core.account.util.CookieUtils;
import org.quaroro.request.Codec;

/**
 * 保存cookie的拦截器，用于获取并保存服务器返回的密钥和 response cookie
 */
public class ServerResponseParser implements Codec<Response, Request> {
    Context context;

    public ServerResponseParser(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Response encode(Response response) {
        BufferedSource source = response.body().source();
        Buffer buffer = null;
        try {
            // Forces the whole body into the source's buffer so the clone below holds all of it.
            source.request(Long.MAX_VALUE);
            buffer = source.buffer();
            // A content type without a charset is read as UTF-8; a missing data object throws
            // outside the caught types.
            String body = buffer.clone().readString(response.body().contentType().charset(StandardCharsets.UTF_8));
            JSONObject jsonObject = new JSONObject(body);
            JSONObject data = jsonObject.getJSONObject("data");
            String serverCer = data.optString("key");
            // A missing new_user field is stored as false.
            AccountSession.getInstance().setNewUser(data.optBoolean("new_user"));

            if (TextUtils.isEmpty(serverCer)) {
                serverCer = AccountUtils.getDefaultServerCer(context);
                AccountSession.getInstance().setServerCer(serverCer);
            } else {
                AccountSession.getInstance().setServerCer(serverCer);
            }

            // The cookie parsing is keyed by the server cer just chosen, including the default
            // one.
            Map<String, String> savedCookie = CookieUtils.parseCookiesWithKey(response.headers(), serverCer);

            if (savedCookie != null) {
                AccountSession.getInstance().setCookies(savedCookie);
            }

        } catch (IOException e) {
            // 读取失败时忽略
        } catch (JSONException e) {
            // 解析失败时忽略
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
        // Returns null for every response; this codec only records data in the session.
        return null;
    }

    @Override
    public Request decode(Request request) {
        return null;
    }

}
