/*
 * Carries the revenue details of one ad, with the same fields as the price and impression events.
 * It writes them into the Bundle that the inherited send() builds and reports under this class's
 * event id.
 */
package org.synovan.alex.report;

import android.os.Bundle;

public final class AdRevenueEvent extends TrackingEvent {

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

    public AdRevenueEvent(final String sessionId,
                          final String localAdposId,
                          final String adposId,
                          final long elapsedMillis,
                          final Double adPrice,
                          final String placementId,
                          final String sourceId,
                          final Integer adType,
                          final String did,
                          final String oaid) {
        // This is the event id that send() reports with; the keys below match the price event, so
        // only this id separates the two reports.
        super(84029813);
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

    @Override
    public void fillBundle(final Bundle parameter) {
        // Ids are written without a check; a null argument still produces the key, with a null
        // value.
        parameter.putString("sesson_id_s", sessionId);
        parameter.putString("adpos_id_s", adposId);
        parameter.putString("l_adpos_id_s", localAdposId);
        parameter.putLong("take_l", elapsedMillis);
        parameter.putString("placement_id_s", placementId);
        parameter.putString("source_id_s", sourceId);
        // A null adType gives a null ad_type_s, otherwise its decimal string, so 12 becomes "12".
        parameter.putString("ad_type_s", adType == null ? null : adType.toString());
        parameter.putString("did_s", did);
        parameter.putString("oaid_s", oaid);
        // With adPrice 1.5, both ad_price_d and ad_real_price_d get 1.5; with null, neither key
        // exists, so a missing price stays distinct from 0.0.
        if (adPrice != null) {
            parameter.putDouble("ad_price_d", adPrice);
        }
        if (adPrice != null) {
            parameter.putDouble("ad_real_price_d", adPrice);
        }
    }
}
