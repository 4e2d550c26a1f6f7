/*
 * Lists the ad formats that the mediation helpers map to numeric and report codes.
 */
package org.elnoto.reward.mediation.ext;

/**
 * <pre>
 *     desc   : 广告组件类型
 * </pre>
 */
public enum AdType {

    AD_TYPE_SPLASH,                     // 开屏广告
    AD_TYPE_INTERSTITIAL,               // 插屏广告
    AD_TYPE_DRAW,                       // draw 信息流视频
    AD_TYPE_REWARD,                     // 激励视频
    AD_TYPE_BANNER,                     // 横幅广告
    AD_TYPE_INTERSTITIAL_FULLSCREEN,    // 全屏广告
    AD_TYPE_NATIVE,                     // 原生广告
    AD_TYPE_FULLSCREEN_VIDEO,           // 全屏视频广告
    ;

    /**
     * Builds a new array on each call, in declaration order, so a caller can modify the result
     * without affecting other callers.
     */
    public static AdType[] getAllTypes() {
        return new AdType[] {
                AD_TYPE_SPLASH,
                AD_TYPE_INTERSTITIAL,
                AD_TYPE_DRAW,
                AD_TYPE_REWARD,
                AD_TYPE_BANNER,
                AD_TYPE_INTERSTITIAL_FULLSCREEN,
                AD_TYPE_NATIVE,
                AD_TYPE_FULLSCREEN_VIDEO
        };
    }
}
