package app.network.util;

import android.util.ArrayMap;

import app.vip.VipResources;
import app.net.util.DigestUtil;
import app.net.util.NetworkHelper;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

import org.zalteno.core.SdkFacade;
import org.json.JSONException;
import org.json.JSONObject;

public final class VipApi {
    private static Function1<? super String, String> cookieProvider;
    private static Function0<? extends JSONObject> baseInfoProvider = BaseInfoSupplier.INSTANCE;

    static {
        new HashMap<>();
    }

    /**
     * Posts the JSON built by valueFunction in mode 1 and parses "data" with valueFunction2; every
     * failure surfaces as a DataException whose code tells its cause.
     */
    public static final <T> T requestSync(String str, Function1<? super JSONObject, Unit> valueFunction, Function1<Object, ? extends T> valueFunction2) throws DataException {
        try {
            if (!NetworkHelper.INSTANCE.isNetworkAvailable(SdkFacade.getContext())) {
                String string = SdkFacade.getContext().getString(VipResources.cm_vip_no_network);
                throw new DataException(-992, string);
            }
            JSONObject jSONObject = new JSONObject();
            Function0<? extends JSONObject> actionBlock = VipApi.baseInfoProvider;
            if (actionBlock != null) {
                JSONObject jSONObject3 = actionBlock.invoke();
                if (jSONObject3 != null) {
                    jSONObject.put("base_info", jSONObject3);
                }
            }
            // The request builder runs after base_info is added, so it can overwrite that key.
            valueFunction.invoke(jSONObject);
            byte[] bytes = jSONObject.toString().getBytes(Charsets.UTF_8);
            DigestUtil.toHex(bytes);
            ArrayMap<String, String> headers = new ArrayMap<>();
            Function1<? super String, String> valueFunction4 = VipApi.cookieProvider;
            if (valueFunction4 != null) {
                String str6 = valueFunction4.invoke("");
                if (str6 != null) {
                    headers.put("Cookie", str6);
                }
            }
            VipHttpClient.HttpResult httpResult;
            try {
                System.currentTimeMillis();
                VipHttpClient client = VipHttpClient.getInstance();
                byte[] bytes1 = jSONObject.toString().getBytes(Charsets.UTF_8);
                httpResult = client.sendRequest(str, bytes1, 1, headers);
                if (httpResult == null) {
                    throw new DataException(-996, "exception on requestSync get null");
                }
            } catch (IllegalArgumentException e2) {
                throw new DataException(-998, "exception on requestSync: " + e2.getMessage());
            }
            // Anything but exactly 200 fails, including pseudo codes from transport errors.
            if (httpResult.httpCode != 200) {
                throw new DataException(-993, String.valueOf(httpResult.httpCode));
            }
            byte[] data = httpResult.data;
            if (data == null) {
                throw new DataException(-997, "dataRawBytes is null");
            }
            String str7 = new String(data, Charsets.UTF_8);
            try {
                JSONObject jSONObject5 = new JSONObject(str7);
                int code = jSONObject5.optInt("code");
                String logId = jSONObject5.optString("logId");
                // Server code 1 means success; 44007 also signals an invalid session before
                // throwing.
                if (code != 1) {
                    if (code == 44007) {
                        BooleanLiveData.INSTANCE.postValue(Boolean.TRUE);
                    }
                    throw new DataException(code, jSONObject5.optString("message"));
                }
                Object opt = jSONObject5.opt("data");
                if (opt == null) {
                    throw new DataException(-994, "return data not contains data");
                }
                // logId is injected as session_id so the parser can see it.
                if (opt instanceof JSONObject) {
                    ((JSONObject) opt).put("session_id", logId);
                }
                T result = valueFunction2.invoke(opt);
                // A parser that returns null, such as on a failed signature, becomes error -994.
                if (result == null) {
                    throw new DataException(-994, "return parse result is null");
                }
                return result;
            } catch (JSONException unused2) {
                throw new DataException(-995, "exception on parse response json");
            }
        } catch (Throwable undeclared) {
            // Rethrows checked JSON errors without declaring them
            throw sneakyThrow(undeclared);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
