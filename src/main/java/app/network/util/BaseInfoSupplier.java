/*
 * Supplies a fresh JSON object filled by DeviceInfo on each invocation, as a shared no-argument
 * function; a JSON error during filling is printed and the partly filled object is still returned.
 */
package app.network.util;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

final class BaseInfoSupplier extends Lambda<JSONObject> implements Function0<JSONObject> {
    public static final BaseInfoSupplier INSTANCE = new BaseInfoSupplier();

    BaseInfoSupplier() {
        super(0);
    }

    @Override
    public final JSONObject invoke() {
        JSONObject baseInfo = new JSONObject();
        try {
            DeviceInfo.INSTANCE.fillDeviceInfo(baseInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseInfo;
    }
}
