/*
 * Builds an AdConfig from the four values fixed at construction plus a device id and
 * Uptime.elapsedRealtime() taken on each invoke; RewardAdFactory.loadRewardAd passes it to
 * RewardAdLoader.loadAd. Its output is built the same way as ConfigSupplier's.
 */
package org.elnoto.reward;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.QualaLia.vivv.ad.common.DeviceIdUtils;
import org.QualaLia.vivv.ad.common.Uptime;
import org.QualaLia.vivv.ad.show.AdConfig;
import org.jetbrains.annotations.NotNull;

public final class LoadConfigSupplier extends Lambda<AdConfig> implements Function0<AdConfig> {
    public final String adSource;
    public final String elnotoAdPosId;
    public final String logicalPosId;
    public final Long timeoutMillis;

    public LoadConfigSupplier(String adSource, String elnotoAdPosId, String logicalPosId, Long timeoutMillis) {
        super(0);
        this.adSource = adSource;
        this.elnotoAdPosId = elnotoAdPosId;
        this.logicalPosId = logicalPosId;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final @NotNull AdConfig invoke() {
        // Called with no arguments, so the uptime value records when invoke runs, not when the
        // supplier was made.
        return new AdConfig(DeviceIdUtils.generateDeviceId(), this.adSource, this.elnotoAdPosId, this.logicalPosId, Uptime.INSTANCE.elapsedRealtime(), timeoutMillis);
    }
}
