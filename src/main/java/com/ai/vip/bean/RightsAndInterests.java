/*
 * Immutable pair of an int has value and a long endTime, compared and hashed by both.
 */
package com.ai.vip.bean;

public final class RightsAndInterests {

    private final int has;

    private final long endTime;

    public RightsAndInterests(int has, long endTime) {
        this.has = has;
        this.endTime = endTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final int getHas() {
        return this.has;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RightsAndInterests)) return false;

        RightsAndInterests andInterests = (RightsAndInterests) other;
        return (this.has == andInterests.has) && (this.endTime == andInterests.endTime);
    }

    @Override
    public int hashCode() {
        int result = this.has;
        // Long.hashCode folds the upper 32 bits into the lower. For example, has=1 and endTime=5
        // give 31*1 + 5 = 36.
        return (31 * result) + Long.hashCode(this.endTime);
    }

    @Override
    public String toString() {
        return "RightsAndInterests(has=" + this.has + ", endTime=" + this.endTime + ")";
    }
}
