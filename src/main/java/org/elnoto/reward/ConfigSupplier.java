/*
 * Supplies a fresh AdConfig each time it is invoked, as the Kotlin no-argument function that
 * RewardAdFactory.requestRewardAd hands to the loader's createRequest. The four constructor values
 * stay fixed, while the device id and the Uptime.elapsedRealtime() reading are taken anew on every
 * invoke.
 */
package org.elnoto.reward;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.QualaLia.vivv.ad.common.DeviceIdUtils;
import org.QualaLia.vivv.ad.common.Uptime;
import org.QualaLia.vivv.ad.show.AdConfig;
import org.jetbrains.annotations.NotNull;

public final class ConfigSupplier extends Lambda<AdConfig> implements Function0<AdConfig> {
    public final String adSource;
    public final String elnotoAdPosId;
    public final String logicalPosId;
    public final Long timeoutMillis;

    public ConfigSupplier(String adSource, String elnotoAdPosId, String logicalPosId, Long timeoutMillis) {
        super(0);
        this.adSource = adSource;
        this.elnotoAdPosId = elnotoAdPosId;
        this.logicalPosId = logicalPosId;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final @NotNull AdConfig invoke() {
        // The device id and uptime are read when invoke runs, not when the supplier is
        // constructed.
        return new AdConfig(DeviceIdUtils.generateDeviceId(), this.adSource, this.elnotoAdPosId, this.logicalPosId, Uptime.INSTANCE.elapsedRealtime(), timeoutMillis);
    }
}
