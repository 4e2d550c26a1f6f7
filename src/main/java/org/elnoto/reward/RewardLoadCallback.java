/*
 * Adapts a pair of Kotlin functions to AdLoadCallback so callers of
 * RewardAdFactory.requestRewardAd can pass lambdas; each callback event forwards directly to the
 * matching function.
 */
package org.elnoto.reward;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.ad.mediation.loader.AdLoadCallback;
import org.QualaLia.vivv.ad.show.AdShowHelper;
import org.jetbrains.annotations.NotNull;

public final class RewardLoadCallback implements AdLoadCallback<AdShowHelper> {
    public final Function1<AdShowHelper, Unit> onSuccess;
    public final Function0<Unit> onFailure;

    public RewardLoadCallback(@NotNull Function1<? super AdShowHelper, Unit> onSuccess, @NotNull Function0<Unit> onFailure) {
        // The cast drops the wildcard; onSuccess below only ever passes AdShowHelper values to it.
        this.onSuccess = (Function1<AdShowHelper, Unit>) onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void onFailure() {
        onFailure.invoke();
    }

    @Override
    public void onSuccess(@NotNull AdShowHelper ad) {
        Intrinsics.checkNotNullParameter(ad, "ad");
        onSuccess.invoke(ad);
    }
}
