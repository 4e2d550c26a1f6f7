/*
 * Wraps a loaded GMRewardAd as an AdShowHelper.ActivityAdShow so the shared show flow can check
 * readiness, read eCPM and position data, show the ad and release it. showInActivity installs a
 * listener and then starts playback. That listener turns SDK events into log lines,
 * reportClick/reportShow calls and AdEventListener notifications, and on reward verification it
 * passes a RewardItemInfo to the ShowCallback. destroy detaches that listener before releasing the
 * SDK ad.
 */
package org.elnoto.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;

import kotlin.jvm.internal.Intrinsics;

import org.elnoto.reward.mediation.ext.AdEcpmKt;
import org.elnoto.reward.mediation.ext.AdType;
import org.ad.mediation.loader.AdEventListener;
import org.QualaLia.vivv.ad.common.AdLogger;
import org.QualaLia.vivv.ad.show.AdConfig;
import org.QualaLia.vivv.ad.show.AdShowHelper;
import org.QualaLia.vivv.ad.show.ShowCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ElnotoRewardAd extends AdShowHelper.ActivityAdShow {
    /**
     * Set once from the constructor; every query, the show call and destroy go through it.
     */
    public final @NotNull GMRewardAd rewardAd;

    public ElnotoRewardAd(@NotNull GMRewardAd thirdPartyAd, @NotNull AdConfig configuration) {
        super(configuration);
        Intrinsics.checkNotNullParameter(thirdPartyAd, "thirdPartyAd");
        Intrinsics.checkNotNullParameter(configuration, "configuration");
        rewardAd = thirdPartyAd;
    }

    @Override
    public @NotNull String getLogTag() {
        return "Elnoto.RewardedAd";
    }

    @Override
    public @NotNull Integer getAdType() {
        return AdEcpmKt.getAdTypeCode(AdType.AD_TYPE_REWARD);
    }

    @Override
    public boolean isAvailable() {
        // Availability is delegated entirely to the SDK's readiness flag, so it reflects the SDK's
        // state at the moment of the call.
        return rewardAd.isReady();
    }

    @Override
    public @Nullable String getEcpmString() {
        // When the SDK has no show eCPM, null is returned instead of a report code.
        final GMAdEcpmInfo showEcpm = rewardAd.getShowEcpm();
        return showEcpm == null ? null : AdEcpmKt.getReportCode(showEcpm, AdType.AD_TYPE_REWARD);
    }

    @Override
    public @Nullable Double getEcpm() {
        // Unlike getEcpmString, which uses the show eCPM, this value comes from
        // AdEcpmKt.getPreEcpmDouble on the ad itself.
        return AdEcpmKt.getPreEcpmDouble(rewardAd);
    }

    @Override
    public @Nullable String getThirdPartyAdPosId() {
        return AdEcpmKt.getNetworkRitId(rewardAd);
    }

    @Override
    public void destroy() {
        AdLogger.error(getLogTag(), describe() +
                " " +
                "======>" + " destroy ");
        // The listener is cleared before destroy so no later SDK callback reaches this wrapper or
        // the ShowCallback captured in showInActivity.
        rewardAd.setRewardAdListener(null);
        rewardAd.destroy();
    }

    @Override
    public void showInActivity(@NotNull Activity activity, @Nullable ShowCallback callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A new listener is built per show call and captures this call's ShowCallback; the event
        // listener is looked up through getListener() at each event rather than captured here.
        final GMRewardedAdListener listener = new GMRewardedAdListener() {
            @Override
            public void onRewardClick() {
                AdLogger.INSTANCE.debug(getLogTag(), ElnotoRewardAd.this.describe() + " 广告被点击(onRewardClick): eCPM=" + getEcpm() + ", thirdPartyAdPosId=" + getThirdPartyAdPosId());
                // Click reporting runs before the event listener is told, once for every
                // onRewardClick the SDK delivers.
                ElnotoRewardAd.this.reportClick();
                final AdEventListener eventListener = getListener();
                if (eventListener != null) eventListener.onAdClicked();
            }

            @Override
            public void onRewardVerify(@NotNull RewardItem rewardItem) {
                Intrinsics.checkNotNullParameter(rewardItem, "rewardItem");
                AdLogger.INSTANCE.debug(getLogTag(), ElnotoRewardAd.this.describe() + " onRewardVerify(rewardVerify: " + rewardItem.rewardVerify() +
                        ", rewardName: " + rewardItem.getRewardName() +
                        ", amount: " + rewardItem.getAmount() +
                        ", customData: " + rewardItem.getCustomData() + ")");
                // The callback is optional; when it is null a verified reward is only logged. The
                // rewardVerify flag is logged but not checked, so the callback receives the item
                // either way.
                if (callback != null) {
                    callback.onResult(new RewardItemInfo(rewardItem));
                }
            }

            @Override
            public void onRewardedAdClosed() {
                AdLogger.INSTANCE.debug(getLogTag(), ElnotoRewardAd.this.describe() + " 广告已关闭(onRewardedAdClosed): eCPM=" + getEcpm() + ", thirdPartyAdPosId=" + getThirdPartyAdPosId());
                final AdEventListener eventListener = getListener();
                // Closing maps to onAdDismissed; no reporting call is made for it.
                if (eventListener != null) eventListener.onAdDismissed();
            }

            @Override
            public void onRewardedAdShow() {
                AdLogger.INSTANCE.debug(getLogTag(), ElnotoRewardAd.this.describe() + " 广告展示成功(onRewardedAdShow): eCPM=" + getEcpm() + ", thirdPartyAdPosId=" + getThirdPartyAdPosId() + '.');
                // The impression is reported on show success and then passed on as onAdImpression.
                ElnotoRewardAd.this.reportShow();
                final AdEventListener eventListener = getListener();
                if (eventListener != null) eventListener.onAdImpression();
            }


            @Override
            public void onRewardedAdShowFail(@NotNull AdError adError) {
                Intrinsics.checkNotNullParameter(adError, "adError");
                AdLogger.error(getLogTag(), ElnotoRewardAd.this.describe() + " 广告展示失败(onRewardedAdShowFail): eCPM=" + getEcpm() + ", thirdPartyAdPosId=" + getThirdPartyAdPosId() + ", " + adError);
                final AdEventListener eventListener = getListener();
                // A show failure is only logged and forwarded; nothing is reported and the ad is
                // not destroyed here.
                if (eventListener != null) eventListener.onAdShowFailed();
            }

            @Override
            public void onSkippedVideo() {
                AdLogger.INSTANCE.debug(getLogTag(), ElnotoRewardAd.this.describe() + " 跳过视频播放(onSkippedVideo).");
            }

            @Override
            public void onVideoComplete() {
                AdLogger.INSTANCE.debug(getLogTag(), ElnotoRewardAd.this.describe() + " 视频播放完毕(onVideoComplete).");
            }

            @Override
            public void onVideoError() {
                // Playback errors, like skip and completion above, are only logged; no listener is
                // notified.
                AdLogger.error(getLogTag(), ElnotoRewardAd.this.describe() + " 视频播放失败(onVideoError).");
            }
        };
        // The listener is set before showRewardAd so that events raised by the show are delivered
        // to it.
        rewardAd.setRewardAdListener(listener);

        rewardAd.showRewardAd(activity);
    }
}
