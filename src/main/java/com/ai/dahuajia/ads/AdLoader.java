/*
 * Requests or preloads a rewarded ad through RewardAdFactory after mapping adType to a pair of ad
 * unit ids from AdConfig. When requestAd's ad arrives, AdReadyCallback calls onReady, attaches the
 * event listener and shows the ad. The ShowCallback result marks the ad as rewarded and notifies
 * UserStatePlugin. Dismissal then reports whether that reward happened.
 */
package com.ai.dahuajia.ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.ad.mediation.loader.AdEventListener;
import org.QualaLia.vivv.ad.common.Cancelable;
import org.QualaLia.vivv.ad.show.AdInitializer;
import org.QualaLia.vivv.ad.show.AdShowHelper;
import org.QualaLia.vivv.ad.show.ShowCallback;
import org.elnoto.reward.RewardAdFactory;

import com.ai.dahuajia.userstate.UserStatePlugin;

public final class AdLoader {

    public static final AdLoader INSTANCE = new AdLoader();

    private AdLoader() {
    }

    public final Cancelable requestAd(int adType, String extra, Long extraValue, Function0<Unit> onReady, Function0<Unit> onShowResult, Function0<Unit> onDismissed, Function0<Unit> onLoaded) {
        // adType 1 uses the count ids and 2 the result ids; any other value, for example 3, leaves
        // gmId "" and amId null.
        String amId;
        String gmId = "";
        if (adType != 1) {
            if (adType != 2) {
                amId = null;
            } else {
                gmId = AdConfig.INSTANCE.getRewardResultGmId();
                amId = AdConfig.INSTANCE.getRewardResultAmId();
            }
        } else {
            gmId = AdConfig.INSTANCE.getRewardCountGmGmId();
            amId = AdConfig.INSTANCE.getRewardCountGmAmId();
        }
        // Receives the loaded ad, reports readiness, then attaches the listener and shows it
        final class AdReadyCallback extends Lambda implements Function1 {
            /**
             * Starts false and becomes true only in onResult; each requestAd call builds its own
             * callback, so the flag belongs to one request.
             */
            boolean rewarded;

            @Override
            public Object invoke(Object value) {
                handleAd((AdShowHelper) value);
                return Unit.INSTANCE;
            }

            public final void handleAd(AdShowHelper adShowHelper) {
                // Called before the listener is attached and before show, so it runs even if the
                // ad never displays.
                onReady.invoke();
                adShowHelper.setListener(new AdEventListener() {

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdDismissed() {
                        onDismissed.invoke();
                        // Reports the flag as it stands at dismissal, so a dismissal that comes
                        // before onResult reports false.
                        UserStatePlugin.getInstance().notifyAdDismiss(rewarded);
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdLoaded() {
                        onLoaded.invoke();
                    }
                });
                adShowHelper.show(new ShowCallback() {
                    @Override
                    public void onResult(AdInitializer controller) {
                        onShowResult.invoke();
                        // onShowResult runs first and the flag is set afterwards, so code inside
                        // onShowResult still sees false.
                        rewarded = true;
                        UserStatePlugin.getInstance().notifyAdReward();
                    }
                });
            }

            AdReadyCallback() {
                super(1);
            }
        }
        // gmId fills both the first and third arguments, and onLoaded goes to the factory directly
        // besides being called from onAdLoaded; the Cancelable comes from the factory.
        return RewardAdFactory.instance.requestRewardAd(gmId, amId, gmId, extra, extraValue, true, new AdReadyCallback(), onLoaded);
    }

    /**
     * Uses the same adType mapping as requestAd, but passes no callbacks and returns nothing.
     */
    public final void preload(int adType, String extra, Long extraValue) {
        String amId;
        String gmId = "";
        if (adType != 1) {
            if (adType != 2) {
                amId = null;
            } else {
                gmId = AdConfig.INSTANCE.getRewardResultGmId();
                amId = AdConfig.INSTANCE.getRewardResultAmId();
            }
        } else {
            gmId = AdConfig.INSTANCE.getRewardCountGmGmId();
            amId = AdConfig.INSTANCE.getRewardCountGmAmId();
        }
        RewardAdFactory.instance.loadRewardAd(gmId, amId, gmId, extra, extraValue);
    }

}
