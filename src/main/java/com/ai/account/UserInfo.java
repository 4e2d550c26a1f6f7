/*
 * Holds a user's number, name and avatar URL as built by AccountManager.getUserInfo. It turns them
 * into a JSON string and compares instances field by field, with hashCode combining the same three
 * fields.
 */
package com.ai.account;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfo {
    private String avatarUrl;
    private String userName;
    private String userSupa;

    /**
     * Argument order is number, name, avatar URL; AccountManager passes supaNo, nickname and
     * avatarUrl in that order.
     */
    public UserInfo(String userSupa, String userName, String avatarUrl) {
        this.userSupa = userSupa;
        this.userName = userName;
        this.avatarUrl = avatarUrl;
    }

    public final String toJson() {
        try {
            // Android's JSONObject.put drops a key whose value is null. For example, new
            // UserInfo("u1", "n", null).toJson() gives {"userSupa":"u1","userName":"n"}.
            JSONObject json = new JSONObject();
            json.put("userSupa", this.userSupa);
            json.put("userName", this.userName);
            json.put("avatarUrl", this.avatarUrl);
            return json.toString();
        } catch (Throwable thrown) {
            // sneakyThrow always throws; the throw keyword here only tells the compiler that this
            // path ends.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserInfo)) {
            return false;
        }
        UserInfo userInfo = (UserInfo) other;
        // Intrinsics.areEqual treats two nulls as equal and calls equals otherwise, so null fields
        // compare without an exception.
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
        // Combines the fields with the multiplier 31 in the same order equals compares them; a
        // null avatarUrl adds 0.
        int hashCode = ((this.userSupa.hashCode() * 31) + this.userName.hashCode()) * 31;
        return hashCode + (this.avatarUrl == null ? 0 : this.avatarUrl.hashCode());
    }

    @Override
    public String toString() {
        return "UserInfo(userSupa=" + this.userSupa + ", userName=" + this.userName + ", avatarUrl=" + this.avatarUrl + ")";
    }

    // Rethrows a checked exception such as JSONException without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unwrapped. A
        // checked exception such as JSONException then needs no throws clause on callers.
        throw (T) thrown;
    }
}
