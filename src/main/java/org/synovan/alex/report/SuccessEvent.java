/*
 * Reports a successful ad load with the load-result keys, always setting result_code_s to "200",
 * plus an optional cache flag and real price. The base send() builds the Bundle and calls
 * fillBundle.
 */
package org.synovan.alex.report;

import android.os.Bundle;

public final class SuccessEvent extends TrackingEvent {

    public final String sessionId;
    public final String localAdposId;
    public final String adposId;
    public final String did;
    public final String oaid;
    public final long elapsedMillis;
    public final String placementId;
    public final Double realPrice;
    public final Boolean fromCache;

    public SuccessEvent(String sessionId,
                        String localAdPosId,
                        String adPosId,
                        long elapsedMillis,
                        String placementId,
                        Double realPrice,
                        Boolean fromCache,
                        String did,
                        String oaid) {
        // This is the same event id as LoadResultEvent, so successes and other load results are
        // reported under one id.
        super(84030069);
        this.sessionId = sessionId;
        this.localAdposId = localAdPosId;
        this.adposId = adPosId;
        this.elapsedMillis = elapsedMillis;
        this.placementId = placementId;
        this.realPrice = realPrice;
        this.fromCache = fromCache;
        this.did = did;
        this.oaid = oaid;
    }

    @Override
    public void fillBundle(final Bundle parameter) {
        parameter.putString("sesson_id_s", sessionId);
        parameter.putString("l_adpos_id_s", localAdposId);
        parameter.putString("adpos_id_s", adposId);
        parameter.putLong("take_l", elapsedMillis);
        // The success code is fixed here and is not taken from the caller.
        parameter.putString("result_code_s", "200");
        parameter.putString("did_s", did);
        parameter.putString("oaid_s", oaid);
        // fromCache becomes "1" for true and "0" for false. When it is null the key is left out,
        // unlike the string ids above, which are written even when null.
        if (fromCache != null) {
            parameter.putString("from_cache_s", fromCache ? "1" : "0");
        }
        parameter.putString("placement_id_s", placementId);
        // Only ad_real_price_d is written here, not ad_price_d, and only when realPrice is
        // non-null.
        if (realPrice != null) {
            parameter.putDouble("ad_real_price_d", realPrice);
        }
    }
}
