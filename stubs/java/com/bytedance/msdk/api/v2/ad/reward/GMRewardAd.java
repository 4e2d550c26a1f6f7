/*
 * Stand-in for the GroMore mediation SDK's reward ad (an ad SDK, not rebuilt): a load answers on
 * the main thread with a ready ad (or fails when a test says so); a ready ad stays ready for 30
 * minutes of uptime until it is shown or destroyed; showing it plays show, reward verify, video
 * complete and close through its listener (or fails when a test says so).
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends TTLoadBase {

    public static final long READY_MILLIS = 30 * 60 * 1000L;

    /** For tests: the next load or show fails. */
    public static volatile boolean failNextLoad;
    public static volatile boolean failNextShow;

    private final String adUnitId;
    private GMRewardedAdListener listener;
    private boolean loaded;
    private boolean shown;
    private long loadedAt;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failNextLoad) {
                failNextLoad = false;
                callback.onRewardVideoLoadFail(new AdError(20001, "no ad fill"));
                return;
            }
            loaded = true;
            loadedAt = SystemClock.uptimeMillis();
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return loaded && !shown && SystemClock.uptimeMillis() - loadedAt < READY_MILLIS;
    }

    public void destroy() {
        loaded = false;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        GMRewardedAdListener l = listener;
        if (l == null) {
            return;
        }
        if (failNextShow || !isReady()) {
            failNextShow = false;
            l.onRewardedAdShowFail(new AdError(20002, "ad not ready"));
            return;
        }
        shown = true;
        l.onRewardedAdShow();
        l.onRewardVerify(new RewardItem(true, "reward", 1));
        l.onVideoComplete();
        l.onRewardedAdClosed();
    }

    @Override
    public GMAdEcpmInfo getShowEcpm() {
        return loaded ? new GMAdEcpmInfo("1500.00", "rit_" + adUnitId, "pangle") : null;
    }
}
