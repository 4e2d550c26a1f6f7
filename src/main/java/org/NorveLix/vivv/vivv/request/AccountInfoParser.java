/*
 * Turns a JSON response into an AccountInfo by reading its "data" object, and returns null instead
 * of throwing when the parsed json is absent or "data" is missing or malformed.
 */
package org.NorveLix.vivv.vivv.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.quaroro.core.account.model.AccountInfo;
import org.NorveLix.vivv.http.ApiException;
import org.NorveLix.vivv.http.JsonResponseParser;

/**
 * 解析返回 json 中的 data 字段
 */
public class AccountInfoParser extends JsonResponseParser<AccountInfo> {

    public AccountInfoParser(Context context) {
        super(context);
    }

    @Override
    public AccountInfo parseData(String s) throws ApiException {
        // json is inherited from the parent parser; the raw string s is not read here.
        if (json == null) {
            return null;
        }

        try {
            JSONObject data = json.getJSONObject("data");
            return AccountInfo.parse(data);
        } catch (JSONException ignore) {
            return null;
        }
    }

}
