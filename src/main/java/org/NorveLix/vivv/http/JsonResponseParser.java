/*
 * Base Loader for JSON envelopes. load rejects null, empty or malformed text with code -4115,
 * checks error_code, and hands the raw text to parseData so subclasses can build T. The parsed
 * object stays in json, along with errorCode and message, for parseData to use.
 */
package org.NorveLix.vivv.http;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import org.brirotix.sdk.core.AccountSdk;
import org.quaroro.request.Loader;

public abstract class JsonResponseParser<T> implements Loader<T> {
    protected JSONObject json;
    protected String message;
    protected int errorCode;
    protected Context context;

    public JsonResponseParser(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public T load(boolean isLocal, String result) throws ApiException {
        if (result != null && !result.isEmpty()) {
            try {
                json = new JSONObject(result);
                // A missing error_code yields -4112, which is let through like 0. For
                // {"error_code":5,"error_msg":"x"}, the values 5 and "x" are passed to the login
                // launcher when one is registered, then ApiException(5, "x") is thrown, which the
                // JSONException catch does not intercept.
                errorCode = json.optInt("error_code", -4112);
                message = json.optString("error_msg");
                if (errorCode != 0 && errorCode != -4112) {
                    if (AccountSdk.getLoginLauncher() != null)
                        AccountSdk.getLoginLauncher().launch(context, errorCode, message);
                    throw new ApiException(errorCode, message);
                }
            } catch (JSONException ex) {

                throw new ApiException(-4115, "");
            }
            return parseData(result);
        }
        throw new ApiException(-4115, "result is null");
    }

    protected abstract T parseData(String json) throws ApiException;
}
