/*
 * Writes the configured app id into a JSON request body under "appId", as a stateless one-argument
 * function shared through INSTANCE. SignedRequest.getPayOrders passes it to VipApi.requestSync as
 * the body filler.
 */
package app.order;

import app.vip.SdkCore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONException;
import org.json.JSONObject;

final class AppIdFiller extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    public static final AppIdFiller INSTANCE = new AppIdFiller();

    @Override
    public final Unit invoke(JSONObject body) {
        try {
            // The id is read from SdkCore on each call rather than captured, so a config change
            // shows up in the next request body.
            body.put("appId", SdkCore.INSTANCE.getConfig().getAppId());
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        return Unit.INSTANCE;
    }

    AppIdFiller() {
        // Arity 1 matches the single JSONObject argument of invoke.
        super(1);
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
