/*
 * Fills the JSON body of an order request from values captured at construction: app id, signature,
 * user, channel, goods, a nested device object and a map of extra parameters.
 * SignedRequest.buildSignature creates one per call and passes it to VipApi.requestSync.
 */
package app.order;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderParamsFiller extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    final String appId;

    final String signature;

    final String userId;

    final String channelId;

    final String goodsId;

    final JSONObject baseParam;

    final Map<String, String> params;

    @Override
    public final Unit invoke(JSONObject body) {
        try {
            body.put("appId", appId);
            body.put("signature", signature);
            body.put("userId", userId);
            body.put("channelId", channelId);
            body.put("goodsId", goodsId);
            // This long is written before the params loop, so a "timestamp" key in params replaces
            // it; with the map SignedRequest builds, the body ends up carrying the signed
            // timestamp string instead.
            body.put("timestamp", System.currentTimeMillis());
            body.put("baseParam", baseParam);
            // Entries are copied last, so any key here overrides the field written above; for
            // example params holding "goodsId" -> "g1" leaves "g1" in the body whatever goodsId
            // was.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
    }

    OrderParamsFiller(String appId, String signature, String userId, String channelId, String goodsId, JSONObject baseParam, Map<String, String> params) {
        super(1);
        this.appId = appId;
        this.signature = signature;
        this.userId = userId;
        this.channelId = channelId;
        this.goodsId = goodsId;
        this.baseParam = baseParam;
        this.params = params;
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
