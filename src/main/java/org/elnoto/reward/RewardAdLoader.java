/*
 * Turns an AdConfig into a loaded GMRewardAd for the shared mediation loader. loadWithActivity
 * creates the SDK ad for the config's position id, stores it and starts a muted, portrait
 * reward-video load. The SDK callback then checks isCancelled(): if not cancelled it reports and
 * returns an ElnotoRewardAd or a failure through the AdLoadCallback; if cancelled it records a
 * loaded ad and drops a failure. scheduleTask holds work until AdEcpmKt finds the mediation config
 * loaded.
 */
package org.elnoto.reward;

import android.app.Activity;
import android.content.res.Configuration;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.elnoto.reward.mediation.ext.AdEcpmKt;
import org.ad.mediation.loader.AdErrorCode;
import org.ad.mediation.loader.AdLoadCallback;
import org.ad.mediation.loader.AdResult;
import org.ad.mediation.loader.MediationAdLoader;
import org.ad.mediation.loader.ThirdPartyError;
import org.QualaLia.vivv.ad.common.AdLogger;
import org.QualaLia.vivv.ad.common.Cancelable;
import org.QualaLia.vivv.ad.show.AdConfig;
import org.QualaLia.vivv.ad.show.AdShowHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads one rewarded ad from the ElnoTo mediation SDK per call and hands it to the callback
 * wrapped as a ElnotoRewardAd. The last ad created is kept so that cancel() can destroy it.
 */
public final class RewardAdLoader extends MediationAdLoader.WithActivity<AdConfig, AdShowHelper> {
    /**
     * Overwritten by each loadWithActivity call and set to null by cancel().
     */
    public @Nullable GMRewardAd loadedAd;

    @Override
    public @NotNull String getMediationName() {
        return "Elnoto";
    }

    @Override
    public @NotNull String getLogTag() {
        return "Elnoto.RewardedAd";
    }

    @Override
    public void cancel() {
        // The base class's cancel runs before the SDK ad is destroyed and the reference dropped.
        super.cancel();
        final GMRewardAd ad = this.loadedAd;
        if (ad != null) {
            ad.destroy();
        }
        this.loadedAd = null;
    }

    @Override
    public void loadWithActivity(@NotNull Activity activity, @NotNull AdConfig configuration, @NotNull AdLoadCallback<AdShowHelper> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // The ad is bound to the given activity and the config's position id; it is stored before
        // loading so cancel() can reach it while the load is still in flight.
        final GMRewardAd rewardAd = new GMRewardAd(activity, configuration.getPosId());
        loadedAd = rewardAd;
        // Slot options: muted with volume 0, no SurfaceView, portrait orientation, bid
        // notification on, and the per-network options built from GMAdOptionUtil defaults.
        rewardAd.loadAd(new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUseSurfaceView(false)
                .setOrientation(Configuration.ORIENTATION_PORTRAIT)
                .setBidNotify(true)
                .build(), new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(@NotNull AdError adError) {
                Intrinsics.checkNotNullParameter(adError, "adError");
                // Cancellation is read once and used for both the log text and the early return,
                // so the two always agree.
                final boolean cancelled = isCancelled();
                AdLogger.error("Elnoto.RewardedAd",
                        RewardAdLoader.this.describeConfig(configuration) + "[canceled=" + cancelled + "] 广告加载失败(onRewardVideoLoadFail), "
                                + (cancelled ? "由于广告加载被取消，失败结果将不会被返回" : "即将返回失败结果") + ": " + adError + '.');
                // After cancellation a failure is neither reported nor passed to the callback, so
                // the caller hears nothing for this load.
                if (cancelled) return;
                // The SDK's numeric code is turned into a string inside ThirdPartyError, for
                // example code 20005 becomes "20005", under the generic FAILED_TO_LOAD_AD code.
                RewardAdLoader.this.reportError(configuration, new AdResult(AdErrorCode.FAILED_TO_LOAD_AD,
                        new ThirdPartyError(String.valueOf(adError.code), adError.message)));
                callback.onFailure();
            }

            @Override
            public void onRewardVideoAdLoad() {
                final boolean cancelled = isCancelled();
                final String thirdPartyAdPosId = AdEcpmKt.getNetworkRitId(rewardAd);
                final Double ecpm = AdEcpmKt.getPreEcpmDouble(rewardAd);
                AdLogger.INSTANCE.debug("Elnoto.RewardedAd",
                        RewardAdLoader.this.describeConfig(configuration) + "[thirdPartyAdPosId=" + thirdPartyAdPosId + "][eCPM=" + ecpm + "][canceled=" + cancelled + "] 广告加载成功(onRewardVideoAdLoad), "
                                + (cancelled ? "由于广告加载被取消，加载到的广告将不会被返回，将会存入公共缓存池。" : "即将返回广告") + '.');
                // The wrapper is built before the cancellation branch so a cancelled load is
                // handed to recordAd instead of being discarded.
                final ElnotoRewardAd elnotoAd = new ElnotoRewardAd(rewardAd, configuration);
                if (cancelled) {
                    recordAd(configuration, elnotoAd);
                    return;
                }
                // Success is reported with the network position id and eCPM before the callback
                // runs, so reporting happens even if the callback throws.
                RewardAdLoader.this.reportSuccess(configuration, thirdPartyAdPosId, ecpm, false);
                callback.onSuccess(elnotoAd);
            }

            @Override
            public void onRewardVideoCached() {
                // The cached event only logs; delivery to the callback happens in
                // onRewardVideoAdLoad alone.
                final boolean cancelled = isCancelled();
                final String thirdPartyAdPosId = AdEcpmKt.getNetworkRitId(rewardAd);
                final Double ecpm = AdEcpmKt.getPreEcpmDouble(rewardAd);
                AdLogger.INSTANCE.debug("Elnoto.RewardedAd",
                        RewardAdLoader.this.describeConfig(configuration) + "[thirdPartyAdPosId=" + thirdPartyAdPosId + "][eCPM=" + ecpm + "][canceled=" + cancelled + "] 广告缓存成功(onRewardVideoCached).");
            }
        });
    }

    /**
     * Defers the loader's action until the mediation config is loaded (AdEcpmKt.runWhenConfigLoaded).
     */
    @Override
    public @NotNull Cancelable scheduleTask(@NotNull Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        // The Cancelable from runWhenConfigLoaded is returned unchanged to the base loader.
        return AdEcpmKt.runWhenConfigLoaded(action);
    }
}
