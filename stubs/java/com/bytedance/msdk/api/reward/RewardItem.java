/*
 * Stand-in for the GroMore mediation SDK: the reward of a watched ad.
 */
package com.bytedance.msdk.api.reward;

public class RewardItem {
    private final boolean verified;
    private final String name;
    private final float amount;

    public RewardItem(boolean verified, String name, float amount) {
        this.verified = verified;
        this.name = name;
        this.amount = amount;
    }

    /**
     * Always null in this stub, unlike GroMore, which can return extra reward data.
     */
    public boolean rewardVerify() {
        return verified;
    }

    public String getRewardName() {
        return name;
    }

    public float getAmount() {
        return amount;
    }

    public Object getCustomData() {
        return null;
    }
}
