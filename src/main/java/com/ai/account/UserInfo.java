package com.ai.account;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * Account data of one user. hashCode needs userSupa and userName to be non-null, while avatarUrl
 * may be null.
 */
public final class UserInfo {
    private String avatarUrl;
    private String userName;
    private String userSupa;

    public UserInfo(String str, String str2, String str3) {
        this.userSupa = str;
        this.userName = str2;
        this.avatarUrl = str3;
    }

    /**
     * Null fields are left out of the JSON, because JSONObject.put with a null value removes the
     * key. A JSONException is rethrown unchecked instead of being declared.
     */
    public final String toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("userSupa", this.userSupa);
            jSONObject.put("userName", this.userName);
            jSONObject.put("avatarUrl", this.avatarUrl);
            return jSONObject.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserInfo)) {
            return false;
        }
        UserInfo userInfo = (UserInfo) obj;
        // Compares fields one by one, treating nulls as equal, in the same order as hashCode
        // combines them.
        if (!Intrinsics.areEqual(this.userSupa, userInfo.userSupa)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userName, userInfo.userName)) {
            return false;
        }
        return Intrinsics.areEqual(this.avatarUrl, userInfo.avatarUrl);
    }

    @Override
    public int hashCode() {
        // Follows the 31-multiplier pattern. For example, with a null avatarUrl the result is
        // (h(userSupa)*31 + h(userName))*31. A null userSupa or userName throws
        // NullPointerException.
        int hashCode = ((this.userSupa.hashCode() * 31) + this.userName.hashCode()) * 31;
        String str = this.avatarUrl;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    @Override
    public String toString() {
        String str = this.userSupa;
        String str2 = this.userName;
        String str3 = this.avatarUrl;
        return "UserInfo(userSupa=" + str + ", userName=" + str2 + ", avatarUrl=" + str3 + ")";
    }

    // Rethrows a checked exception such as JSONException without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
