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
     * Returns null when there is no show eCPM info or no pre-eCPM. It also returns null when the
     * string does not parse, for example "abc", while "12.5" gives 12.5.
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
     * Returns null when the ad has no show eCPM info yet.
     */
    public static final String getNetworkRitId(TTLoadBase ttLoadBase) {
        GMAdEcpmInfo showEcpm = ttLoadBase.getShowEcpm();
        if (showEcpm == null) {
            return null;
        }
        return showEcpm.getAdNetworkRitId();
    }

    /**
     * This maps AdType ordinals to numeric codes. Ordinals 1 and 5 both give 1, and ordinals 2 and
     * 4 give null. It depends on the declaration order of AdType in the same way as getReportCode.
     */
    public static final Integer getAdTypeCode(AdType adType) {
        int ordinal = adType.ordinal();
        if (ordinal == 0) {
            return 4;
        }
        if (ordinal == 1) {
            return 1;
        }
        if (ordinal == 3) {
            return 5;
        }
        if (ordinal == 5) {
            return 1;
        }
        if (ordinal == 6) {
            return 0;
        }
        return ordinal != 7 ? null : 6;
    }

    public static final void removeConfigCallback(GMSettingConfigCallback gMSettingConfigCallback) {
        GMMediationAdSdk.unregisterConfigCallback(gMSettingConfigCallback);
    }

    /**
     * If the config is already loaded, the action runs at once and the returned handle does
     * nothing. Otherwise the action is deferred to the SDK config callback, and cancelling the
     * handle unregisters that callback so the action will not run.
     */
    public static final Cancelable runWhenConfigLoaded(final Function0<Unit> actionBlock) {
        Cancelable empty;
        if (GMMediationAdSdk.configLoadSuccess()) {
            actionBlock.invoke();
            empty = Cancelable.COMPANION.getNoop();
        } else {
            // The same callback instance is captured for the cancel lambda, because unregistering
            // must receive the object that was registered.
            final GMSettingConfigCallback gMSettingConfigCallback = () -> invokeAction(actionBlock);
            GMMediationAdSdk.registerConfigCallback(gMSettingConfigCallback);
            empty = () -> removeConfigCallback(gMSettingConfigCallback);
        }
        return empty;
    }

    public static final void invokeAction(Function0 actionBlock) {
        actionBlock.invoke();
    }

    public static final String getReportCode(GMAdEcpmInfo gMAdEcpmInfo, AdType adType) {
        String adnName = gMAdEcpmInfo.getAdnName();
        if (adnName == null || adnName.length() == 0) {
            return null;
        }
        // Lowercasing uses Locale.ROOT so the result does not depend on the device language, since
        // some locales lowercase letters differently. After this step the "YLH" labels below can
        // never match; "gdt" and "ylh" carry that network.
        Locale locale = Locale.ROOT;
        String lowerCase = adnName.toLowerCase(locale);
        int ordinal = adType.ordinal();
        // The branches switch on AdType ordinals, not constants, so reordering or inserting AdType
        // values silently remaps every code. Ordinals 2 and 4 and any unknown network return null.
        switch (ordinal) {
            case 0:
                switch (lowerCase) {
                    case "pangle":
                        return "pls";
                    case "ks":
                        return "kws";
                    case "YLH":
                    case "gdt":
                    case "ylh":
                        return "txs";
                    case "baidu":
                        return "bds";
                    default:
                        return null;
                }
            case 1:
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
            case 3:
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
            case 5:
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
            case 6:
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
            case 7:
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
