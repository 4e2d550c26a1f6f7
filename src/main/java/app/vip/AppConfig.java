package app.vip;

import android.app.Dialog;
import android.content.Context;

/**
 * 应用配置接口
 * <p>
 * SDK使用方需要实现此接口，提供基础信息与用户信息
 */
public interface AppConfig {

    /**
     * 获取服务端基础地址
     */
    String getBaseUrl();

    /**
     * 获取应用ID
     */
    String getAppId();

    /**
     * 获取应用名称
     */
    String getAppName();

    /**
     * 获取渠道号
     */
    String getChannel();

    /**
     * 获取当前应用包名
     */
    String getPackageName();

    /**
     * 获取应用版本号
     */
    String getVersionName();

    /**
     * 获取用户唯一标识
     */
    String getUserId();

    /**
     * 获取用户昵称
     */
    String getNickname();

    /**
     * 获取用户手机号
     */
    String getPhone();

    /**
     * 获取服务端签发的 token
     */
    String getToken();

    /**
     * 获取设备ID
     */
    String getDeviceId();

    /**
     * 获取当前用户名
     */
    String getUserName();

    /**
     * 当前是否为调试模式
     */
    boolean isDebug();

    /**
     * 当前是否登录
     */
    boolean isLoggedIn();

    /**
     * 获取VIP等级/时长信息
     */
    VipInfo getVipInfo();

    /**
     * 获取当前运行环境
     */
    String getEnv();

    /**
     * 当前是否为暗黑模式
     */
    boolean isDarkMode();

    /**
     * 网络可用性
     * 默认返回 true
     */
    default boolean isNetworkAvailable() {
        // Implementations that do not override this always report the network as available.
        return true;
    }

    /**
     * 获取用户协议/隐私协议地址
     */
    String getAgreementUrl();

    /**
     * 打开登录页
     *
     * @param context Android Context
     * @param source  打开登录页的来源
     */
    void openLoginPage(Context context, String source);

    /**
     * 是否启用分析埋点
     * 默认返回 true
     */
    default boolean getAnalyzeEnable() {
        // Analytics stays enabled unless the implementation overrides this.
        return true;
    }

    /**
     * 获取自定义加载弹窗（可选）
     * 默认返回 null
     */
    default Dialog createLoadingDialog() {
        // A null result means no custom dialog is supplied.
        return null;
    }

    /**
     * 订阅服务地址
     */
    String getPayUrl();

    /**
     * 签名密钥
     */
    String getSignKey();

    String getPid();

    boolean isTestEnv();

    String getWechatAppId();

    String getWechatPartnerId();

    String getWechatSecret();

    /**
     * 待完成的购买，没有时为 null
     */
    String getPendingPurchase();

    String getVipProtocolUrl();

    String getPrivacyUrl();

    String getRefundUrl();

    boolean isOrigin();

    boolean isWxPayEnable();

    boolean isZFBPayEnable();

    /**
     * The default bodies, for implementers that delegate to them.
     */
    final class Defaults {
        private Defaults() {
        }

        public static Dialog createLoadingDialog(AppConfig config) {
            return null;
        }

        /** Logged in when the config has a user id. */
        public static boolean isLoggedIn(AppConfig config) {
            String userId = config.getUserId();
            return userId != null && userId.length() > 0;
        }

        /** Not a test environment. */
        public static boolean isTestEnv(AppConfig config) {
            return false;
        }
    }
}
