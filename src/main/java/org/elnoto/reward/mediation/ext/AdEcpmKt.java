/*
 * Helpers that read eCPM details from a loaded mediation ad, map AdType values to a numeric code
 * and to a short report code, and put off work until the mediation SDK's config has loaded. Most
 * helpers return null when a value is missing or unknown rather than throwing, but the object
 * passed in is dereferenced directly and must not be null. runWhenConfigLoaded either runs its
 * action at once or registers it with GMMediationAdSdk, and returns a Cancelable that withdraws a
 * pending registration.
 */
package org.elnoto.reward.mediation.ext;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.util.Locale;

import org.QualaLia.vivv.ad.common.Cancelable;

/**
 * <pre>
 *     desc   : 广告组件数据扩展工具
 * </pre>
 */
public final class AdEcpmKt {

    /**
     * Returns null when no show eCPM info is attached, when its pre-eCPM string is null, or when
     * the string does not parse, so "12.5" gives 12.5 and "n/a" gives null.
     */
    public static final Double getPreEcpmDouble(TTLoadBase ttLoadBase) {
        GMAdEcpmInfo showEcpm = ttLoadBase.getShowEcpm();
        if (showEcpm == null) {
            return null;
        }
        String preEcpm = showEcpm.getPreEcpm();
        if (preEcpm == null) {
            return null;
        }
        return StringsKt.toDoubleOrNull(preEcpm);
    }

    /**
     * Gives null when the show eCPM info is absent; otherwise the SDK's placement id is passed
     * through unchanged.
     */
    public static final String getNetworkRitId(TTLoadBase ttLoadBase) {
        GMAdEcpmInfo showEcpm = ttLoadBase.getShowEcpm();
        if (showEcpm == null) {
            return null;
        }
        return showEcpm.getAdNetworkRitId();
    }

    /**
     * Maps an AdType to its numeric code. Interstitial and full-screen interstitial both give 1,
     * and draw and banner give null.
     */
    public static final Integer getAdTypeCode(AdType adType) {
        // Comparisons are by enum identity. A null adType fails every test and reaches the last
        // line, which also yields null because null is not AD_TYPE_FULLSCREEN_VIDEO.
        if (adType == AdType.AD_TYPE_SPLASH) {
            return 4;
        }
        if (adType == AdType.AD_TYPE_INTERSTITIAL) {
            return 1;
        }
        if (adType == AdType.AD_TYPE_REWARD) {
            return 5;
        }
        if (adType == AdType.AD_TYPE_INTERSTITIAL_FULLSCREEN) {
            return 1;
        }
        if (adType == AdType.AD_TYPE_NATIVE) {
            return 0;
        }
        return adType != AdType.AD_TYPE_FULLSCREEN_VIDEO ? null : 6;
    }

    /**
     * If the config is already loaded, the action runs now on the calling thread and the no-op
     * Cancelable is returned. Otherwise the action is only wrapped and registered, and the SDK
     * runs it when it signals the config; the returned Cancelable lets the caller withdraw it
     * before then.
     */
    public static final Cancelable runWhenConfigLoaded(final Function0<Unit> action) {
        Cancelable cancelable;
        if (GMMediationAdSdk.configLoadSuccess()) {
            action.invoke();
            cancelable = Cancelable.COMPANION.getNoop();
        } else {
            // The same callback instance is kept so that the Cancelable below unregisters exactly
            // what was registered.
            final GMSettingConfigCallback callback = () -> action.invoke();
            GMMediationAdSdk.registerConfigCallback(callback);
            cancelable = () -> GMMediationAdSdk.unregisterConfigCallback(callback);
        }
        return cancelable;
    }

    /**
     * A null or empty network name returns null before the switch. adType must be non-null,
     * because switching on a null enum throws NullPointerException.
     */
    public static final String getReportCode(GMAdEcpmInfo gMAdEcpmInfo, AdType adType) {
        String adnName = gMAdEcpmInfo.getAdnName();
        if (adnName == null || adnName.length() == 0) {
            return null;
        }
        // Lowercasing with Locale.ROOT makes matching independent of the device locale, so "GDT"
        // becomes "gdt" and, for a reward ad, yields "txr".
        Locale locale = Locale.ROOT;
        String lowerCase = adnName.toLowerCase(locale);
        // Draw and banner ads and any unknown network return null.
        switch (adType) {
            case AD_TYPE_SPLASH:
                switch (lowerCase) {
                    case "pangle":
                        return "pls";
                    case "ks":
                        return "kws";
                    case "YLH":
                    // In every ad type branch, "gdt" and "ylh" share one code.
                    case "gdt":
                    case "ylh":
                        return "txs";
                    case "baidu":
                        return "bds";
                    default:
                        return null;
                }
            case AD_TYPE_INTERSTITIAL:
                switch (lowerCase) {
                    case "pangle":
                        return "plnhv";
                    case "ks":
                        return "kw1";
                    case "YLH":
                    case "gdt":
                    case "ylh":
                        return "tx1";
                    case "baidu":
                        return "bd1";
                    default:
                        return null;
                }
            case AD_TYPE_REWARD:
                switch (lowerCase) {
                    case "pangle":
                        return "plr";
                    case "ks":
                        return "kwr";
                    case "YLH":
                    case "gdt":
                    case "ylh":
                        return "txr";
                    case "baidu":
                        return "bdr";
                    default:
                        return null;
                }
            case AD_TYPE_INTERSTITIAL_FULLSCREEN:
                switch (lowerCase) {
                    case "pangle":
                        return "pl1";
                    case "ks":
                        return "kw1";
                    case "YLH":
                    case "gdt":
                    case "ylh":
                        return "tx1";
                    case "baidu":
                        return "bd1";
                    default:
                        return null;
                }
            case AD_TYPE_NATIVE:
                switch (lowerCase) {
                    case "pangle":
                        return "plnf";
                    case "ks":
                        return "kwne";
                    case "YLH":
                    case "gdt":
                    case "ylh":
                        return "txne";
                    case "baidu":
                        return "bdne";
                    default:
                        return null;
                }
            case AD_TYPE_FULLSCREEN_VIDEO:
                switch (lowerCase) {
                    case "pangle":
                        return "plfv";
                    case "ks":
                        return "kwfv";
                    case "YLH":
                    case "gdt":
                    case "ylh":
                        return "txfv";
                    case "baidu":
                        return "bdfv";
                    default:
                        return null;
                }
            default:
                return null;
        }
    }
}
