/*
 * Holds the same session, placement, source, device and price fields as the impression event but
 * reports them under its own event id; the base send() builds the Bundle and calls fillBundle to
 * add these fields.
 */
package org.synovan.alex.report;

import android.os.Bundle;

public final class AdPriceEvent extends TrackingEvent {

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

    public AdPriceEvent(final String sessionId,
                        final String localAdposId,
                        final String adposId,
                        final long elapsedMillis,
                        final Double adPrice,
                        final String placementId,
                        final String sourceId,
                        final Integer adType,
                        final String did,
                        final String oaid) {
        // The keys written below match the impression and revenue events, so this id is what tells
        // the payloads apart.
        super(84024181);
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
        // Null string fields are still put, which leaves the key present with a null value.
        parameter.putString("sesson_id_s", sessionId);
        parameter.putString("adpos_id_s", adposId);
        parameter.putString("l_adpos_id_s", localAdposId);
        // elapsedMillis is a primitive, so take_l is always written, holding whatever the caller
        // passed, including 0.
        parameter.putLong("take_l", elapsedMillis);
        parameter.putString("placement_id_s", placementId);
        parameter.putString("source_id_s", sourceId);
        parameter.putString("ad_type_s", adType == null ? null : adType.toString());
        parameter.putString("did_s", did);
        parameter.putString("oaid_s", oaid);
        // The two price keys are guarded separately but by the same null check, so they are either
        // both written with one value or both omitted.
        if (adPrice != null) {
            parameter.putDouble("ad_price_d", adPrice);
        }
        if (adPrice != null) {
            parameter.putDouble("ad_real_price_d", adPrice);
        }
    }
}
