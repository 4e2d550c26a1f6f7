/*
 * Supplies a fixed process policy to ProcessBridge. Its getters return constant endpoint strings
 * or null, and getTargets returns a new empty list on each call. ConfigStarter.start installs a
 * new policy and registers one EventTracker as both tracker and reporter. It also sets the tag
 * "x_odin", so the bridge has none of these values until start runs.
 */
package com.ai.dahuajia.iapbridge;

import com.ai.dahuajia.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;


import org.keepalive.guard.ProcessBridge;
import org.keepalive.guard.ProcessPolicy;

public final class ApiConfigEndpoints extends ProcessPolicy {

    public static final ConfigStarter instance = new ConfigStarter();

    public static final class ConfigStarter {
        private ConfigStarter() {
        }

        /**
         * Calling start again replaces the policy and the tracker with fresh instances.
         */
        public final void start() {
            ProcessBridge.delegate.setPolicy(new ApiConfigEndpoints());
            EventTracker eventTracker = new EventTracker();
            ProcessBridge.delegate.setTracker(eventTracker);
            ProcessBridge.delegate.setReporter(eventTracker);
            ProcessBridge.delegate.setTag("x_odin");
        }
    }

    @Override
    public List<String> getTargets() {
        return new ArrayList();
    }

    @Override
    public String getTitle() {
        return "https://plutus-c.service-host.example/p/d/f/u/v2";
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return "https://u.service-host.example/getinfo";
    }

    @Override
    public String getKey() {
        return "https://u.service-host.example/auth";
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public String getChannel() {
        return "https://u.service-host.example/getconf";
    }
}
