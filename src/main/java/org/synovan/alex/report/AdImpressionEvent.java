/*
 * Captures the ids, timing and optional price of one ad impression in final fields, and fills them
 * into the Bundle that the inherited send() builds and reports. The constructor only stores its
 * arguments; send() adds the device brand first and then calls fillBundle.
 */
package org.synovan.alex.report;

import android.annotation.SuppressLint;
import android.os.Bundle;

public final class AdImpressionEvent extends TrackingEvent {

    public final String sessionId;
    public final String localAdposId;
    public final String adposId;
    public final String did;
    public final String oaid;
    public final long elapsedMillis;
    public final Double adPrice;
    public final String placementId;
    public final String sourceId;
    public final Integer adType;

    public AdImpressionEvent(final String sessionId,
                             final String localAdposId,
                             final String adposId,
                             final long elapsedMillis,
                             final Double adPrice,
                             final String placementId,
                             final String sourceId,
                             final Integer adType,
                             final String did,
                             final String oaid) {
        // This fixed id passed to the base class is the event id that send() reports the Bundle
        // under.
        super(84029557);
        this.sessionId = sessionId;
        this.localAdposId = localAdposId;
        this.adposId = adposId;
        this.elapsedMillis = elapsedMillis;
        this.adPrice = adPrice;
        this.placementId = placementId;
        this.sourceId = sourceId;
        this.adType = adType;
        this.did = did;
        this.oaid = oaid;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void fillBundle(final Bundle parameter) {
        // Every string key is written even when its value is null, so the Bundle then holds the
        // key mapped to null instead of leaving it out.
        parameter.putString("sesson_id_s", sessionId);
        parameter.putString("adpos_id_s", adposId);
        parameter.putString("l_adpos_id_s", localAdposId);
        parameter.putLong("take_l", elapsedMillis);
        parameter.putString("placement_id_s", placementId);
        parameter.putString("source_id_s", sourceId);
        // adType is boxed so it can be absent: 3 is sent as the string "3", and null stays null.
        parameter.putString("ad_type_s", adType == null ? null : adType.toString());
        parameter.putString("did_s", did);
        parameter.putString("oaid_s", oaid);
        // Both price keys get the same value; when adPrice is null neither key is written.
        if (adPrice != null) {
            parameter.putDouble("ad_price_d", adPrice);
            parameter.putDouble("ad_real_price_d", adPrice);
        }
    }
}
