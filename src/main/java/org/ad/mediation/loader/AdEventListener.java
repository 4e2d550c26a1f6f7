package org.ad.mediation.loader;

/**
 * 广告事件接收对象
 *
 */
public interface AdEventListener {

    /**
     * 广告展示的回调
     */
    void onAdImpression();

    /**
     * 广告点击的回调
     */
    void onAdClicked();

    /**
     * 广告已关闭的回调
     */
    void onAdDismissed();

    /**
     * 广告已加载的回调
     */
    void onAdLoaded();

    /**
     * 广告展示失败的回调；showing that fails is reported as onAdLoaded
     */
    default void onAdShowFailed() {
        onAdLoaded();
    }
}
