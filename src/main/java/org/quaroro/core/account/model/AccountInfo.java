/*
 * Builds an AccountInfo from a server JSON object, field by field.
 */
package org.quaroro.core.account.model;

import org.json.JSONObject;

/**
 * An account as the server's data describes it.
 */
public class AccountInfo {
    public String supaNo;
    public String nickname;
    public String avatarUrl;

    public static AccountInfo parse(JSONObject data) {
        AccountInfo info = new AccountInfo();
        // A missing supa_no or avatar stays null, while a missing nickname becomes an empty
        // string.
        info.supaNo = data.optString("supa_no", null);
        info.nickname = data.optString("nickname", "");
        info.avatarUrl = data.optString("avatar", null);
        return info;
    }
}
