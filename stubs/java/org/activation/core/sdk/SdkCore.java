/*
 * Stand-in for the activation SDK's core: its switches (read from activation.prop through the
 * cloud-config bridge, all but the referrer off by default) and start(), which runs one
 * activation for the "start" source in the background, once the user has agreed to the privacy
 * terms and compliance does not restrict it.
 */
package org.activation.core.sdk;

import bolts.Task;

import org.compliance.ComplianceState;
import org.keepalive.guard.ProcessBridge;
import org.obnoren.vivv.startup.ChannelActivateTask;
import org.zalteno.core.SdkFacade;

public final class SdkCore {

    private static final SdkCore INSTANCE = new SdkCore();

    private final Config config = new Config();

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void start() {
        if (!SdkFacade.isPrivacyAllowed() || ComplianceState.isRestricted()) {
            return;
        }
        Task.callInBackground(() -> {
            new ChannelActivateTask("start", true).run();
            return null;
        });
    }

    public static final class Config {
        private volatile boolean oaid;
        private volatile boolean referrer = true;
        private volatile boolean gaid;

        public void load() {
            oaid = ProcessBridge.readIntFrom("activation.prop", "oaid", 0) == 1;
            referrer = ProcessBridge.readIntFrom("activation.prop", "referrer", 1) == 1;
            gaid = ProcessBridge.readIntFrom("activation.prop", "gaid", 0) == 1;
        }

        public boolean isOaidEnabled() {
            return oaid;
        }

        public boolean isReferrerEnabled() {
            return referrer;
        }

        public boolean isGaidEnabled() {
            return gaid;
        }
    }
}
