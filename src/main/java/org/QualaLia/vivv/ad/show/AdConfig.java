/*
 * Passes all six values unchanged to the mediation AdConfig and adds nothing.
 */
package org.QualaLia.vivv.ad.show;

public final class AdConfig extends org.ad.mediation.loader.AdConfig {
    public AdConfig(String sessionId, String adName, String thirdPartyMediationAdPosId, String logicalPosId, long expiredAtMillis, Long expiredDurationMillis) {
        super(sessionId, adName, thirdPartyMediationAdPosId, logicalPosId, expiredAtMillis, expiredDurationMillis);
    }

}
