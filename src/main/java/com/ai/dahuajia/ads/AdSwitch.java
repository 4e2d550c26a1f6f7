/*
 * Reports the combined ad switch. It is on only when the config flag reads 1, which is also the
 * default when the flag is missing, and the mediation switch state is on.
 */
package com.ai.dahuajia.ads;

import android.annotation.SuppressLint;

import com.ai.account.SwitchConfig;

import kotlin.jvm.internal.Intrinsics;

import org.keepalive.guard.ProcessBridge;

public final class AdSwitch {

    public static final AdSwitch INSTANCE = new AdSwitch();

    private AdSwitch() {
    }

    @SuppressLint({"RestrictedApi"})
    private final boolean isAllowed() {
        org.ad.mediation.loader.AdSwitch.State switchState = org.ad.mediation.loader.AdSwitch.getSwitchState();
        // areEqual tolerates null, so a null state counts as off.
        return Intrinsics.areEqual(switchState, org.ad.mediation.loader.AdSwitch.State.on);
    }

    public final boolean isJuheSwitchOn() {
        // && short-circuits, so the mediation state is queried only when the flag equals 1.
        return ProcessBridge.delegate.readFlag(SwitchConfig.getSwitchConfigFileName(), "juhe_total_controll_switch", 1) == 1 && isAllowed();
    }

}
