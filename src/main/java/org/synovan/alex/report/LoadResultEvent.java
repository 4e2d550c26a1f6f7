/*
 * Records the outcome of an ad load: the ids, the elapsed time, a result code and
 * thirdFailedResultCode. fillBundle writes them into the Bundle that the base send() creates and
 * reports.
 */
package org.synovan.alex.report;

import android.os.Bundle;

public final class LoadResultEvent extends TrackingEvent {

    public final String sessionId;
    public final String localAdposId;
    public final String adposId;
    public final String did;
    public final String oaid;
    public final long elapsedMillis;
    public final String resultCode;
    public final String thirdFailedResultCode;
    public final String placementId;

    /**
     * The parameters localAdPosId and adPosId fill the fields localAdposId and adposId. Note the
     * order: placementId comes before did and oaid.
     */
    public LoadResultEvent(String sessionId,
                           String localAdPosId,
                           String adPosId,
                           long elapsedMillis,
                           String resultCode,
                           String thirdFailedResultCode,
                           String placementId,
                           String did,
                           String oaid) {
        // SuccessEvent passes this same id, so both kinds of load result go out under one event id
        // and differ in their keys, such as result_code_s.
        super(84030069);
        this.sessionId = sessionId;
        this.localAdposId = localAdPosId;
        this.adposId = adPosId;
        this.elapsedMillis = elapsedMillis;
        this.resultCode = resultCode;
        this.thirdFailedResultCode = thirdFailedResultCode;
        this.placementId = placementId;
        this.did = did;
        this.oaid = oaid;
    }

    @Override
    public void fillBundle(final Bundle parameter) {
        parameter.putString("sesson_id_s", sessionId);
        parameter.putString("l_adpos_id_s", localAdposId);
        parameter.putString("adpos_id_s", adposId);
        parameter.putLong("take_l", elapsedMillis);
        // Both codes are passed through as given; a null leaves the key present with a null value.
        parameter.putString("result_code_s", resultCode);
        parameter.putString("third_failed_result_code_s", thirdFailedResultCode);
        parameter.putString("did_s", did);
        parameter.putString("oaid_s", oaid);
        parameter.putString("placement_id_s", placementId);
    }

}
