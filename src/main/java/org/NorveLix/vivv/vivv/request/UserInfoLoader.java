/*
 * Returns the stored login user with its psf field refreshed from the session cookies; the
 * response text and json are not read.
 */
package org.NorveLix.vivv.vivv.request;

import android.content.Context;

import java.util.Map;

import org.brirotix.sdk.core.session.SessionStore;
import org.brirotix.sdk.core.model.LoginUser;
import org.NorveLix.vivv.http.ApiException;
import org.NorveLix.vivv.http.JsonResponseParser;

/**
 * 用于下载用户信息相关数据的网络加载器
 */
public class UserInfoLoader extends JsonResponseParser<LoginUser> {
    public UserInfoLoader(Context context) {
        super(context);
    }

    @Override
    public LoginUser parseData(String s) throws ApiException {
        LoginUser user = SessionStore.getLoginUser(context);
        Map<String, String> cookies = AccountSession.getInstance().getCookies();
        // With no session cookies the stored user is returned unchanged; a map without "psf" sets
        // psf to null.
        if (cookies != null) {
            user.psf = cookies.get("psf");
        }
        return user;
    }
}
