package org.ad.mediation.loader;

import kotlin.jvm.internal.Intrinsics;

public class AdConfig {
    public final String amAdPosId;
    /**
     * Null is allowed here, unlike the three required ids.
     */
    public final Long expiry;
    public final String logicalPosId;
    public final String sessionId;
    public final long timeout;
    public final String thirdPartyMediationAdPosId;

    /**
     * Arguments in order are sessionId, amAdPosId, thirdPartyMediationAdPosId, logicalPosId,
     * timeout and expiry. Only amAdPosId and expiry may be null.
     */
    public AdConfig(String str, String str2, String str3, String str4, long j, Long l) {
        Intrinsics.checkNotNullParameter(str, "sessionId");
        Intrinsics.checkNotNullParameter(str3, "thirdPartyMediationAdPosId");
        Intrinsics.checkNotNullParameter(str4, "logicalPosId");
        this.sessionId = str;
        this.amAdPosId = str2;
        this.thirdPartyMediationAdPosId = str3;
        this.logicalPosId = str4;
        this.timeout = j;
        this.expiry = l;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final Long getExpiry() {
        return this.expiry;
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
