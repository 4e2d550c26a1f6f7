/*
 * Builds the OkHttp form bodies and endpoint URLs for the account server's login, bind, register
 * and code-verification calls. Most builders create a 16-character random "cr" value, send it in
 * the form and store it in the AccountSession singleton as the client cer. LoginInfoLoader later
 * copies that value onto the parsed user. Every builder finishes with
 * LoginTypeChecker.appendCommonParams, so shared parameters always come after the call-specific
 * fields. Because the session holds one client cer, only the value from the most recently built
 * body survives; building a second body before the first response is parsed replaces it.
 */
package org.NorveLix.vivv.vivv.request;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.brirotix.sdk.core.AccountSdk;
import org.quaroro.core.account.util.AccountConfig;
import org.brirotix.sdk.core.util.LoginTypeChecker;

/**
 * 帐户相关的请求的构造类
 */
public class AccountRequests {

    /**
     * 登录请求
     *
     * @param accountType 帐号类型
     * @param accessToken token
     * @param authCode    授权码
     * @param mobile      手机号
     * @param nationCode  手机号国别码
     * @param email       email
     * @param password    密码
     */
    public static RequestBody buildLoginBody(Context context, int accountType, String accessToken
            , String authCode, String mobile, String nationCode, String email, String password, boolean autoRegister) {
        // The timestamp is wall-clock milliseconds, read when the body is built, not when it is
        // sent.
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("timestamp", String.valueOf(System.currentTimeMillis()));

        if (!TextUtils.isEmpty(accessToken)) {
            builder.add("access_token", accessToken);
        }

        // The same auth code goes out under two names, auth_code and code, so one body serves
        // either field.
        if (!TextUtils.isEmpty(authCode)) {
            builder
                    .add("auth_code", authCode)
                    .add("code", authCode);
        }

        // Mobile and nation code go out as a pair; if either is empty, neither is sent.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(nationCode)) {
            builder.add("mobile", mobile)
                    .add("nationcode", nationCode);
        }

        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            builder.add("email", email)
                    .add("password", password);

            // auto_register sits inside the email branch, so autoRegister has no effect unless
            // both email and password are non-empty.
            if (autoRegister) {
                builder.add("auto_register", "1");
            }

        }

        // This builder sets no "cr" field and does not touch the session's client cer, unlike the
        // key_need builders below.
        LoginTypeChecker.appendCommonParams(context, builder);
        return builder.build();
    }

    /**
     * 只包含公共参数的请求
     */
    public static RequestBody buildEmptyBody(Context context) {
        FormBody.Builder builder = new FormBody.Builder();
        // appendCommonParams hands back the builder, which lets the call be chained straight into
        // build().
        return LoginTypeChecker.appendCommonParams(context, builder).build();
    }

    /**
     * @param accountType 帐号类型
     * @param bind        是否绑定
     */
    public static RequestBody buildCodeBody(Context context, int accountType, String code, boolean bind) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("code", code);
        // bind is only ever sent as "1"; when false the field is left out rather than sent as "0".
        if (bind) {
            builder.add("bind", "1");
        }

        LoginTypeChecker.appendCommonParams(context, builder);
        return builder.build();
    }

    /**
     * @param mobile       手机号
     * @param nationalCode 国别码
     * @param accountType  帐号类型
     */
    public static RequestBody buildMobileBody(Context context, int accountType
            , String mobile, String keyNeed, String nationalCode) {
        // The cer is stored in the session after the fields are added but before the common
        // params; callers read it back through AccountSession.getClientCer().
        String cer = LoginTypeChecker.randomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("key_need", keyNeed)
                .add("cr", cer);

        builder.add("mobile", mobile)
                .add("nationcode", nationalCode);

        AccountSession.getInstance().setClientCer(cer);

        LoginTypeChecker.appendCommonParams(context, builder);

        return builder.build();
    }

    /**
     * @param email       邮箱
     * @param password    密码
     * @param accountType 帐号类型
     */
    public static RequestBody buildEmailRegisterBody(Context context, int accountType
            , String email, String keyNeed, String password, boolean autoRegister) {
        String cer = LoginTypeChecker.randomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("key_need", keyNeed)
                .add("cr", cer);
        builder.add("email", email)
                .add("password", password);

        // Unlike buildLoginBody, auto_register here depends only on the flag, because email and
        // password are always added.
        if (autoRegister) {
            builder.add("auto_register", "1");
        }

        AccountSession.getInstance().setClientCer(cer);

        LoginTypeChecker.appendCommonParams(context, builder);

        return builder.build();
    }

    /**
     * 帐号类型为 15 的 web 端请求
     *
     * @param accessToken token
     */
    public static RequestBody buildWebTokenBody(Context context
            , String accessToken, String keyNeed) {
        // Fixed account type 15; a null access token is sent as an empty string so the field is
        // always present. "web" carries the SDK version number.
        String cer = LoginTypeChecker.randomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(15))
                .add("access_token", accessToken == null ? "" : accessToken)
                .add("key_need", keyNeed)
                .add("timestamp", String.valueOf(System.currentTimeMillis()))
                .add("cr", cer)
                .add("web", String.valueOf(AccountSdk.getVersion()));

        AccountSession.getInstance().setClientCer(cer);

        LoginTypeChecker.appendCommonParams(context, builder);
        return builder.build();
    }

    /**
     * Sends only key_need and a fresh cer under fixed account type 11, plus the common params.
     */
    public static RequestBody buildKeyNeedBody(Context context, String key) {
        String cer = LoginTypeChecker.randomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(11))
                .add("key_need", key)
                .add("cr", cer);

        AccountSession.getInstance().setClientCer(cer);
        LoginTypeChecker.appendCommonParams(context, builder);
        return builder.build();
    }

    /**
     * @param accessToken token
     */
    public static RequestBody buildAccessTokenBody(Context context, String accessToken, String keyNeed) {
        String cer = LoginTypeChecker.randomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(3))
                .add("access_token", accessToken == null ? "" : accessToken)
                .add("key_need", keyNeed)
                .add("timestamp", String.valueOf(System.currentTimeMillis()))
                .add("cr", cer)
                .add("web", String.valueOf(AccountSdk.getVersion()));

        AccountSession.getInstance().setClientCer(cer);

        LoginTypeChecker.appendCommonParams(context, builder);
        return builder.build();
    }

    /**
     * @param authCode    授权码
     */
    public static RequestBody buildWebAuthCodeBody(Context context, String authCode, String keyNeed) {
        // Same layout as the web token body, with fixed account type 14 and auth_code in place of
        // access_token.
        String cer = LoginTypeChecker.randomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(14))
                .add("auth_code", authCode)
                .add("key_need", keyNeed)
                .add("timestamp", String.valueOf(System.currentTimeMillis()))
                .add("cr", cer)
                .add("web", String.valueOf(AccountSdk.getVersion()));

        AccountSession.getInstance().setClientCer(cer);

        LoginTypeChecker.appendCommonParams(context, builder);
        return builder.build();
    }

    /**
     * @param accountType 帐号类型
     */
    public static RequestBody buildVerifyCodeBody(Context context, String code, int accountType) {
        // Pairs with verifyCodeUrl: it sends the code with a fresh cer, but with no timestamp or
        // key_need.
        String cer = LoginTypeChecker.randomString(16);
        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("code", code)
                .add("cr", cer);

        AccountSession.getInstance().setClientCer(cer);

        LoginTypeChecker.appendCommonParams(context, builder);
        return builder.build();
    }


    public static final String loginUrl(Context context) {
        return AccountConfig.getInstance(context).getServerUrl() + "user/login";
    }

    public static final String logoutUrl(Context context) {
        return AccountConfig.getInstance(context).getServerUrl() + "user/logout";
    }

    public static final String bindUrl(Context context) {
        return AccountConfig.getInstance(context).getServerUrl() + "user/bind";
    }

    public static final String registerUrl(Context context) {
        return AccountConfig.getInstance(context).getServerUrl() + "user/register";
    }

    public static final String retrieveCookieUrl(Context context) {
        return AccountConfig.getInstance(context).getServerUrl() + "user/retrive_cookie";
    }

    public static final String verifyCodeUrl(Context context) {
        return AccountConfig.getInstance(context).getServerUrl() + "user/verifycode";
    }

    public static final String deregisterUrl(Context context) {
        return AccountConfig.getInstance(context).getServerUrl() + "user/deregister";
    }

    /**
     * Like buildCodeBody, but it sends the value as "token" and adds key_need and a fresh cer that
     * are stored in the session.
     */
    public static RequestBody buildTokenLoginBody(Context context, int accountType, String token, boolean isBind, String keyNeed) {
        String cer = LoginTypeChecker.randomString(16);

        FormBody.Builder builder = new FormBody.Builder()
                .add("account_type", String.valueOf(accountType))
                .add("key_need", keyNeed)
                .add("cr", cer)
                .add("token", token);

        if (isBind) {
            builder.add("bind", "1");
        }

        AccountSession.getInstance().setClientCer(cer);

        LoginTypeChecker.appendCommonParams(context, builder);

        return builder.build();
    }

}
