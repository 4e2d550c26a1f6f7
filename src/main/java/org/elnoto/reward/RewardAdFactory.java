/*
 * Entry point for rewarded ads: each method creates a new RewardAdLoader and passes it a config
 * supplier built from the caller's ids and timeout. loadRewardAd starts a load and returns
 * nothing, while requestRewardAd wraps the success and failure functions in a RewardLoadCallback
 * and returns the request's Cancelable so the caller can stop it.
 */
package org.elnoto.reward;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.QualaLia.vivv.ad.common.Cancelable;
import org.QualaLia.vivv.ad.show.AdShowHelper;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RewardAdFactory {
    /**
     * Shared instance; the class has no other fields, and each call makes its own loader.
     */
    public static final @NotNull RewardAdFactory instance = new RewardAdFactory();

    /**
     * 加载广告
     *
     * @param adSource       广告来源
     * @param elnotoAdPosId Elnoto 广告位 ID
     * @param logicalPosId   逻辑 ID
     */
    public final void loadRewardAd(@NotNull Object key, @Nullable String adSource, @NotNull String elnotoAdPosId, @NotNull String logicalPosId, @Nullable Long timeoutMillis) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(elnotoAdPosId, "elnotoAdPosId");
        Intrinsics.checkNotNullParameter(logicalPosId, "logicalPosId");
        // A fresh loader per call means its loadedAd slot belongs to this load alone.
        final RewardAdLoader loader = new RewardAdLoader();
        loader.loadAd(key, new LoadConfigSupplier(adSource, elnotoAdPosId, logicalPosId, timeoutMillis));
    }

    /**
     * 请求广告
     *
     * @param adSource       广告来源
     * @param elnotoAdPosId Elnoto 广告位 ID
     * @param logicalPosId   逻辑 ID
     */
    public final @NotNull Cancelable requestRewardAd(@NotNull Object key, @Nullable String adSource, @NotNull String elnotoAdPosId, @NotNull String logicalPosId, @Nullable Long timeoutMillis, boolean useCache, @NotNull Function1<? super AdShowHelper, Unit> onSuccess, @NotNull Function0<Unit> onFailure) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(elnotoAdPosId, "elnotoAdPosId");
        Intrinsics.checkNotNullParameter(logicalPosId, "logicalPosId");
        Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");
        Intrinsics.checkNotNullParameter(onFailure, "onFailure");
        final RewardAdLoader loader = new RewardAdLoader();
        // The returned Cancelable comes straight from createRequest, and useCache is passed
        // through unchanged; onSuccess receives the loaded AdShowHelper and onFailure is called
        // with no arguments.
        return loader.createRequest(key, new ConfigSupplier(adSource, elnotoAdPosId, logicalPosId, timeoutMillis), useCache, new RewardLoadCallback(onSuccess, onFailure));
    }
}
