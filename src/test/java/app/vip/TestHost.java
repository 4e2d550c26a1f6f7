package app.vip;

import testing.AppSdk;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.keepalive.guard.ProcessBridge;
import org.robolectric.RuntimeEnvironment;
import org.zalteno.core.SdkFacade;

import server.SubscriptionServer;

/**
 * The host side the VIP module asks through AppConfig, for tests: a logged-in user, settings from
 * base_host.prop (pointing at a local subscription server) and the sign key it shares with that
 * server. Everything the app's own config does with accounts is out of these tests' reach.
 */
public class TestHost implements AppConfig {

    public static final String SIGN_KEY = "test-sign-key";

    public String userId = "u1";

    /** Starts the SDK facade and a subscription server, writes base_host.prop and installs this. */
    public static SubscriptionServer start(TestHost host) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        AppSdk.initAsApp();
        SubscriptionServer server = new SubscriptionServer(SIGN_KEY).start();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "base_host.prop"), true)) {
            out.write("\npay_url=" + server.base() + "\npay_sign_key=" + SIGN_KEY + "\n");
        }
        SdkCore.INSTANCE.setConfig(host);
        return server;
    }

    @Override public String getBaseUrl() { return ""; }
    @Override public String getAppId() { return "36841"; }
    @Override public String getAppName() { return SdkFacade.getAppName(); }
    @Override public String getChannel() { return SdkFacade.getChannelId(); }
    @Override public String getPackageName() { return SdkFacade.getPackageName(); }
    @Override public String getVersionName() { return SdkFacade.getVersionName(); }
    @Override public String getUserId() { return userId; }
    @Override public String getNickname() { return ""; }
    @Override public String getPhone() { return ""; }
    @Override public String getToken() { return userId == null ? "" : "token-" + userId; }
    @Override public String getDeviceId() { return SdkFacade.getDeviceId(); }
    @Override public String getUserName() { return ""; }
    @Override public boolean isDebug() { return false; }
    @Override public boolean isLoggedIn() { return Defaults.isAutoLoginEnabled(this); }
    @Override public VipInfo getVipInfo() { return null; }
    @Override public String getEnv() { return "test"; }
    @Override public boolean isDarkMode() { return false; }
    @Override public String getAgreementUrl() { return ""; }
    @Override public void openWebPage(Context context, String url) { }
    @Override public String getPayUrl() { return "https://subscription.example"; }
    @Override public String getSignKey() { return ProcessBridge.readString("base_host.prop", "pay_sign_key", ""); }
    @Override public String getPid() { return "p1"; }
    @Override public boolean isTestEnv() { return true; }
    @Override public String getWechatAppId() { return "wx-test"; }
    @Override public String getWechatPartnerId() { return "partner"; }
    @Override public String getWechatSecret() { return "secret"; }
    @Override public String getPendingPurchase() { return null; }
    @Override public String getVipProtocolUrl() { return "http://127.0.0.1/vip.html"; }
    @Override public String getPrivacyUrl() { return "http://127.0.0.1/privacy.html"; }
    @Override public String getRefundUrl() { return "http://127.0.0.1/refund.html"; }
    @Override public boolean isOrigin() { return true; }
    @Override public boolean isWxPayEnable() { return true; }
    @Override public boolean isZFBPayEnable() { return true; }
}
