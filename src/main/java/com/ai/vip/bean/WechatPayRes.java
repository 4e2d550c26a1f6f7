/*
 * Immutable holder for the values a WeChat payment call needs: app id, secret, partner id, prepay
 * id, and six signing fields (package, nonce, timestamp, sign, sign type, extra data). It can be
 * built from all ten strings, from just the four ids with the rest empty, or with every field
 * empty. Of these fields, the four ids have getters here, and equals, hashCode and toString cover
 * all ten.
 */
package com.ai.vip.bean;

import kotlin.jvm.internal.Intrinsics;

public final class WechatPayRes {

    private final String wechatId;
    private final String wechatSecret;
    private final String partnerId;
    private final String prepayId;
    private final String packageValue;
    private final String nonceStr;
    private final String timeStamp;
    private final String sign;
    private final String signType;
    private final String extData;

    /** The pay order's WeChat ids, in the order the purchase page passes them. */
    public WechatPayRes(String appId, String partnerId, String secret, String prepayId) {
        // The short form takes partnerId second and secret third, but forwards secret second and
        // partnerId third, so each lands in its matching field of the full constructor. The six
        // signing fields become empty strings.
        this(appId, secret, partnerId, prepayId, "", "", "", "", "", "");
    }

    /**
     * Stores every argument as given, with no null or format checks.
     */
    public WechatPayRes(String wechatId, String wechatSecret, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, String signType, String extData) {
        this.wechatId = wechatId;
        this.wechatSecret = wechatSecret;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
        this.signType = signType;
        this.extData = extData;
    }

    public WechatPayRes() {
        // Every field is an empty string rather than null, which keeps hashCode from failing on
        // a null field.
        this("", "", "", "", "", "", "", "", "", "");
    }

    public final String getWechatSecret() {
        return wechatSecret;
    }

    public final String getWechatId() {
        return wechatId;
    }

    public final String getPartnerId() {
        return partnerId;
    }

    public final String getPrepayId() {
        return prepayId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WechatPayRes)) return false;

        WechatPayRes otherPayRes = (WechatPayRes) other;
        // Compares each field null-safely with Intrinsics.areEqual, so two results are equal only
        // when all ten match.
        return Intrinsics.areEqual(wechatId, otherPayRes.wechatId) &&
                Intrinsics.areEqual(wechatSecret, otherPayRes.wechatSecret) &&
                Intrinsics.areEqual(partnerId, otherPayRes.partnerId) &&
                Intrinsics.areEqual(prepayId, otherPayRes.prepayId) &&
                Intrinsics.areEqual(packageValue, otherPayRes.packageValue) &&
                Intrinsics.areEqual(nonceStr, otherPayRes.nonceStr) &&
                Intrinsics.areEqual(timeStamp, otherPayRes.timeStamp) &&
                Intrinsics.areEqual(sign, otherPayRes.sign) &&
                Intrinsics.areEqual(signType, otherPayRes.signType) &&
                Intrinsics.areEqual(extData, otherPayRes.extData);
    }

    @Override
    public int hashCode() {
        // Chains all ten fields with multiplier 31 in declaration order and calls hashCode on
        // each, so none may be null. The empty-string defaults of the shorter constructors meet
        // that for the fields they fill.
        int result = wechatId.hashCode();
        result = 31 * result + wechatSecret.hashCode();
        result = 31 * result + partnerId.hashCode();
        result = 31 * result + prepayId.hashCode();
        result = 31 * result + packageValue.hashCode();
        result = 31 * result + nonceStr.hashCode();
        result = 31 * result + timeStamp.hashCode();
        result = 31 * result + sign.hashCode();
        result = 31 * result + signType.hashCode();
        result = 31 * result + extData.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "WechatPayRes(" +
                "wechatId=" + wechatId + ", " +
                "wechatSecret=" + wechatSecret + ", " +
                "partnerId=" + partnerId + ", " +
                "prepayId=" + prepayId + ", " +
                "packageValue=" + packageValue + ", " +
                "nonceStr=" + nonceStr + ", " +
                "timeStamp=" + timeStamp + ", " +
                "sign=" + sign + ", " +
                "signType=" + signType + ", " +
                "extData=" + extData + ")";
    }
}
