/*
 * Immutable value for the outcome of a refund on one order, made of its id, success flag,
 * timestamp and signature. equals, hashCode and toString are all based on the four fields.
 */
package com.ai.vip.bean;

import kotlin.jvm.internal.Intrinsics;

public final class Refund {
    private final String orderId;
    private final boolean refundResult;
    private final long timestamp;
    private final String signature;

    public Refund(String orderId, boolean refundResult, long timestamp, String signature) {
        this.orderId = orderId;
        this.refundResult = refundResult;
        this.timestamp = timestamp;
        this.signature = signature;
    }

    public final boolean getRefundResult() {
        return this.refundResult;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Refund)) return false;

        Refund otherRefund = (Refund) other;
        // Intrinsics.areEqual compares the strings null-safely, so two refunds whose orderId is
        // null can still be equal.
        return Intrinsics.areEqual(this.orderId, otherRefund.orderId) &&
                (this.refundResult == otherRefund.refundResult) &&
                (this.timestamp == otherRefund.timestamp) &&
                Intrinsics.areEqual(this.signature, otherRefund.signature);
    }

    @Override
    public int hashCode() {
        // Folds the four fields with multiplier 31, with the flag counting as 1 or 0. orderId and
        // signature are dereferenced directly, so both must be non-null for this to return.
        return ((((this.orderId.hashCode() * 31) + (this.refundResult ? 1 : 0)) * 31 +
                Long.hashCode(this.timestamp)) * 31) + this.signature.hashCode();
    }

    @Override
    public String toString() {
        return "Refund(" +
                "orderId=" + this.orderId + ", " +
                "refundResult=" + this.refundResult + ", " +
                "timestamp=" + this.timestamp + ", " +
                "signature=" + this.signature + ")";
    }
}
