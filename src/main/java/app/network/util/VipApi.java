/*
 * Performs one synchronous VIP API call: it checks connectivity, builds a JSON body from device
 * info plus caller fields, posts it through VipHttpClient with an optional cookie header, then
 * validates the reply and hands its "data" value to a caller-supplied parser. The two static
 * providers are shared by every call and are read at call time. Each failure ends as a
 * DataException carrying either a negative local code or the server's own code.
 */
package app.network.util;

import android.util.ArrayMap;

import app.vip.VipResources;
import app.net.util.NetworkHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;

import org.zalteno.core.SdkFacade;
import org.json.JSONException;
import org.json.JSONObject;

public final class VipApi {
    private static Function1<? super String, String> cookieProvider;
    /**
     * Defaults to the device-info supplier; if set to null, requests go out without "base_info".
     */
    private static Function0<? extends JSONObject> baseInfoProvider = BaseInfoSupplier.INSTANCE;

    /**
     * Posts the JSON built by requestBuilder in mode 1 and parses "data" with parser; every
     * failure surfaces as a DataException whose code tells its cause.
     */
    public static final <T> T requestSync(String url, Function1<? super JSONObject, Unit> requestBuilder, Function1<Object, ? extends T> parser) throws DataException {
        try {
            if (!NetworkHelper.INSTANCE.isNetworkAvailable(SdkFacade.getContext())) {
                throw new DataException(-992, SdkFacade.getContext().getString(VipResources.cm_vip_no_network));
            }
            JSONObject requestJson = new JSONObject();
            if (baseInfoProvider != null) {
                JSONObject baseInfo = baseInfoProvider.invoke();
                if (baseInfo != null) {
                    requestJson.put("base_info", baseInfo);
                }
            }
            // The builder runs after "base_info" is put, so it can read or overwrite that key.
            requestBuilder.invoke(requestJson);
            ArrayMap<String, String> headers = new ArrayMap<>();
            if (cookieProvider != null) {
                String cookie = cookieProvider.invoke("");
                if (cookie != null) {
                    headers.put("Cookie", cookie);
                }
            }
            VipHttpClient.HttpResult httpResult;
            try {
                byte[] body = requestJson.toString().getBytes(Charsets.UTF_8);
                // Mode 1 makes the client compress and length-prefix the body and inflate the
                // reply.
                httpResult = VipHttpClient.getInstance().sendRequest(url, body, 1, headers);
                if (httpResult == null) {
                    throw new DataException(-996, "exception on requestSync get null");
                }
            } catch (IllegalArgumentException e) {
                throw new DataException(-998, "exception on requestSync: " + e.getMessage());
            }
            // Transport failures arrive here as negative pseudo codes, so a timeout surfaces as
            // DataException(-993, "-10").
            if (httpResult.httpCode != 200) {
                throw new DataException(-993, String.valueOf(httpResult.httpCode));
            }
            byte[] data = httpResult.data;
            // A failed body read can leave data null (-997); an empty body gives an empty array,
            // which fails JSON parsing below and becomes -995.
            if (data == null) {
                throw new DataException(-997, "dataRawBytes is null");
            }
            try {
                JSONObject responseJson = new JSONObject(new String(data, Charsets.UTF_8));
                int code = responseJson.optInt("code");
                String logId = responseJson.optString("logId");
                // Server code 1 means success; any other code, including a missing one read as 0,
                // is rethrown as the DataException code.
                if (code != 1) {
                    if (code == 44007) {
                        BooleanLiveData.INSTANCE.postValue(Boolean.TRUE);
                    }
                    throw new DataException(code, responseJson.optString("message"));
                }
                Object dataJson = responseJson.opt("data");
                if (dataJson == null) {
                    throw new DataException(-994, "return data not contains data");
                }
                // Only object payloads get the server logId as "session_id"; array payloads pass
                // to the parser unchanged.
                if (dataJson instanceof JSONObject) {
                    ((JSONObject) dataJson).put("session_id", logId);
                }
                T result = parser.invoke(dataJson);
                if (result == null) {
                    throw new DataException(-994, "return parse result is null");
                }
                return result;
            } catch (JSONException e) {
                throw new DataException(-995, "exception on parse response json");
            }
        } catch (Throwable undeclared) {
            // Rethrows checked JSON errors without declaring them
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so any Throwable, including DataException, is
     * rethrown as is; the RuntimeException return type lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
