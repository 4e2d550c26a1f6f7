/*
 * Singleton that reads a few app settings from other components: VIP status from VipFacade, a
 * stored user type that defaults to 0, a refresh interval read through ProcessBridge that defaults
 * to 8, and a feature switch that always returns false.
 */
package com.ai.dahuajia.download;

import app.prefs.PrefsHelper;
import app.vip.VipFacade;

import org.keepalive.guard.ProcessBridge;
import org.zalteno.core.SdkFacade;

public final class AppConfig {
    public static final AppConfig instance = new AppConfig();

    private AppConfig() {
    }

    public boolean isVipUser() {
        return VipFacade.INSTANCE.getVipState().isVip();
    }

    public int getUserType() {
        return PrefsHelper.INSTANCE.getInt(
                "sp_name_user",
                SdkFacade.getContext(),
                "s_y_e_e_ut",
                0
        );
    }

    public int getRefreshInterval() {
        return ProcessBridge.delegate.readIntFrom("ai_use_config.prop", "f_time", 8);
    }

    public boolean isFeatureEnabled() {
        return false;
    }
}
