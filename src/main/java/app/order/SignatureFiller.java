/*
 * Writes the signed fields of a rights query into a JSON body: the timestamp and signature
 * computed by SignedRequest.getUserInfo, the app id signed with them, and an equity name read from
 * EquityConfig at call time. One instance is made per request.
 */
package app.order;

import app.vip.config.AppEnvironment.EquityConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

final class SignatureFiller extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    final long timestamp;

    final String signature;

    final String appId;

    @Override
    public final Unit invoke(JSONObject body) {
        try {
            body.put("timestamp", timestamp);
            body.put("signature", signature);
            body.put("appId", appId);
            // equityName is not in the signed map; only appId and timestamp are signed.
            body.put("equityName", EquityConfig.INSTANCE.getEquityName());
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
    }

    SignatureFiller(long timestamp, String signature, String appId) {
        super(1);
        this.timestamp = timestamp;
        this.signature = signature;
        this.appId = appId;
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
