/*
 * Loader that applies the same error_code checks as JsonResponseParser and, on success, returns
 * the top-level data value as a string instead of leaving that step abstract.
 */
package org.NorveLix.vivv.http;

import android.content.Context;

import androidx.annotation.CallSuper;

import org.json.JSONException;
import org.json.JSONObject;

import org.brirotix.sdk.core.AccountSdk;
import org.quaroro.request.Loader;

public class JsonStringParser implements Loader<String> {
    protected JSONObject json;
    protected String message;
    protected int errorCode;
    protected Context context;

    public JsonStringParser(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Subclasses that override load must call super, because that call parses json and enforces
     * the error-code check before parseData runs.
     */
    @Override
    @CallSuper
    public String load(boolean isLocal, String result) throws ApiException {
        if (result != null && !result.isEmpty()) {
            try {
                json = new JSONObject(result);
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

    protected String parseData(String json) throws ApiException {
        // Once load has parsed the text, json is set and the data value comes back through
        // optString: "" when it is absent, and JSON text for a nested object, so {"data":{"a":1}}
        // gives {"a":1}. The raw argument is returned only while json is still null.
        return this.json != null ? this.json.optString("data") : json;
    }
}
