package org.ad.mediation.loader;

import kotlin.jvm.internal.Intrinsics;

public class AdConfig {
    public final String amAdPosId;
    /**
     * The load timeout; null means no timer.
     */
    public final Long timeout;
    public final String logicalPosId;
    public final String sessionId;
    /** When the request started (uptime ms). */
    public final long startTime;
    public final String thirdPartyMediationAdPosId;

    /**
     * Arguments in order are sessionId, amAdPosId, thirdPartyMediationAdPosId, logicalPosId,
     * start time and timeout. Only amAdPosId and timeout may be null.
     */
    public AdConfig(String sessionId, String amAdPosId, String thirdPartyMediationAdPosId, String logicalPosId, long startTime, Long timeout) {
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Intrinsics.checkNotNullParameter(thirdPartyMediationAdPosId, "thirdPartyMediationAdPosId");
        Intrinsics.checkNotNullParameter(logicalPosId, "logicalPosId");
        this.sessionId = sessionId;
        this.amAdPosId = amAdPosId;
        this.thirdPartyMediationAdPosId = thirdPartyMediationAdPosId;
        this.logicalPosId = logicalPosId;
        this.startTime = startTime;
        this.timeout = timeout;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final Long getTimeout() {
        return this.timeout;
    }

    /** The mediation unit id, which is also the cache pool's key. */
    public final String getThirdPartyAdPosId() {
        return this.thirdPartyMediationAdPosId;
    }

    public final String getPosId() {
        return this.thirdPartyMediationAdPosId;
    }

    public final String getCacheKey() {
        return this.thirdPartyMediationAdPosId;
    }

    public final String getThirdPartyMediationAdPosId() {
        return this.thirdPartyMediationAdPosId;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final String getAmAdPosId() {
        return this.amAdPosId;
    }

    public final String getLogicalPosId() {
        return this.logicalPosId;
    }
}
