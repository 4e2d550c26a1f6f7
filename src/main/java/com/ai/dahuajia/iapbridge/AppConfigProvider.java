/*
 * Supplies the configuration that the VIP purchase SDK reads through AppConfig, and
 * IapH5Bridge.register installs it. Values come from AccountManager, the login session in
 * SessionStore, keys in "base_host.prop" read through ProcessBridge, SdkFacade, or fixed
 * constants. A few getters hand this instance to AppConfig.Defaults rather than computing a value
 * here.
 */
package com.ai.dahuajia.iapbridge;

import android.app.Dialog;
import android.content.Context;

import com.ai.account.AccountManager;
import com.ai.account.ui.ThirdLoginActivity;

import app.vip.AppConfig;
import app.vip.VipInfo;

import org.brirotix.sdk.core.model.LoginUser;
import org.brirotix.sdk.core.session.SessionStore;
import org.keepalive.guard.ProcessBridge;
import org.zalteno.core.SdkFacade;

public final class AppConfigProvider implements AppConfig {

    /**
     * Package-private, so only code in this package can create the provider.
     */
    AppConfigProvider(){}

    @Override
    public boolean isDebug() {
        return AccountManager.instance.isDebug();
    }

    @Override
    public VipInfo getVipInfo() {
        // Each call builds a new LoadFailViewIds, which gives the layout and button ids for the
        // screen shown when the H5 page fails to load.
        return new LoadFailViewIds();
    }

    @Override
    public Dialog createLoadingDialog() {
        // Passes this provider to the shared default in AppConfig, which may read the provider's
        // other getters.
        return AppConfig.Defaults.createLoadingDialog(this);
    }

    @Override
    public boolean isLoggedIn() {
        return AppConfig.Defaults.isLoggedIn(this);
    }

    @Override
    public String getUserId() {
        return AccountManager.instance.getUserId();
    }

    @Override
    public void openLoginPage(Context context, String source) {
        // The source string is passed to the third-party login screen unchanged, and the third
        // argument is left null.
        ThirdLoginActivity.Companion.startActivity(context, source, null);
    }

    @Override
    public boolean isDarkMode() {
        return AccountManager.instance.isDarkMode();
    }

    @Override
    public boolean isTestEnv() {
        return AppConfig.Defaults.isTestEnv(this);
    }

    @Override
    public boolean isOrigin() {
        // Reports an origin install when AttributionManager, given the SDK context, does not rate
        // the install as unnatural.
        return !AttributionManager.instance.isUnnatural(SdkFacade.getContext());
    }

    @Override
    public String getAppName() {
        return "";
    }

    @Override
    public String getPrivacyUrl() {
        return "https://www.app-provider.example/policy/app/privacy.html";
    }

    @Override
    public String getChannel() {
        return "app-provider.example";
    }

    @Override
    public String getBaseUrl() {
        return "";
    }

    @Override
    public String getPayUrl() {
        return "https://subscription.app-provider.example";
    }

    @Override
    public String getAppId() {
        return "36841";
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getVersionName() {
        return "";
    }

    @Override
    public String getAgreementUrl() {
        return "";
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getUserName() {
        return "";
    }

    @Override
    public String getVipProtocolUrl() {
        // The same fixed address that IapH5Bridge returns for the value-added purchase agreement
        // request, so a change belongs in both places.
        return "https://app-provider.example/policy/app/custom_options.html";
    }

    @Override
    public String getNickname() {
        return "";
    }

    /** The account session's token, or null when no one is logged in. */
    @Override
    public String getToken() {
        // The lookup happens on every call, so a logout shows up at once as a null token.
        LoginUser user = SessionStore.getLoginUser(SdkFacade.getContext());
        return user == null ? null : user.token;
    }

    @Override
    public String getPhone() {
        return "";
    }

    @Override
    public String getEnv() {
        return "";
    }

    @Override
    public String getSignKey() {
        // Like the WeChat and refund getters below, this reads one key from "base_host.prop" and
        // falls back to an empty string.
        return ProcessBridge.readString("base_host.prop", "pay_sign_key", "");
    }

    @Override
    public String getPid() {
        // Whatever SdkFacade.getAppId returns is turned into its string form, so a numeric id of
        // 12 becomes "12".
        return String.valueOf(SdkFacade.getAppId());
    }

    @Override
    public String getWechatAppId() {
        return ProcessBridge.readString("base_host.prop", "wx_app_id", "");
    }

    @Override
    public String getWechatPartnerId() {
        return ProcessBridge.readString("base_host.prop", "wx_partner_id", "");
    }

    @Override
    public String getWechatSecret() {
        return ProcessBridge.readString("base_host.prop", "wx_secret", "");
    }

    @Override
    public String getPendingPurchase() {
        // Always null, so callers must handle the null case.
        return null;
    }

    @Override
    public String getRefundUrl() {
        return ProcessBridge.readString("base_host.prop", "refund_url", "");
    }

    @Override
    public boolean isWxPayEnable() {
        // Both payment channels report as enabled, whatever the configuration says.
        return true;
    }

    @Override
    public boolean isZFBPayEnable() {
        return true;
    }
}
