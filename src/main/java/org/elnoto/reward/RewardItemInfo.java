/*
 * Adapts the SDK's RewardItem to the RewardInfo interface given to ShowCallback, exposing the
 * reward name as the type.
 */
package org.elnoto.reward;

import com.bytedance.msdk.api.reward.RewardItem;

import kotlin.jvm.internal.Intrinsics;

import org.ad.mediation.loader.show.RewardInfo;
import org.jetbrains.annotations.NotNull;

public final class RewardItemInfo implements RewardInfo {
    public final RewardItem rewardItem;

    public RewardItemInfo(RewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    public @NotNull String getType() {
        final String rewardName = this.rewardItem.getRewardName();
        // Throws if the SDK returns a null reward name, since getType promises a non-null value.
        Intrinsics.checkNotNullExpressionValue(rewardName, "rewardItem.rewardName");
        return rewardName;
    }
}
