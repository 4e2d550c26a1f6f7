/*
 * Device info provider that UploadStarter.start installs in DeviceManager; start also turns
 * AccountSync debug mode off. The upload and referrer hosts are read from "base_host.prop" with
 * fixed fallback hosts, and the two path getters return constants.
 */
package com.ai.dahuajia.iapbridge;


import org.accountsync.core.AccountSync;
import org.keepalive.guard.ProcessBridge;
import org.obnoren.device.DefaultDeviceInfo;
import org.obnoren.device.DeviceManager;

public final class UploadEndpoints extends DefaultDeviceInfo {

    public static final UploadStarter INSTANCE = new UploadStarter();

    public static final class UploadStarter {
        private UploadStarter() {
        }

        public final void start() {
            // Each start call installs a new UploadEndpoints instance as the provider.
            DeviceManager.setProvider(new UploadEndpoints());
            AccountSync.setDebug(false);
        }
    }

    @Override
    public String getUploadHost() {
        return ProcessBridge.readString("base_host.prop", "upload_host", "https://u.service-host.example");
    }

    @Override
    public String getReferrerHost() {
        return ProcessBridge.readString("base_host.prop", "referrer_host", "https://r.service-host.example");
    }

    @Override
    public String getSdkTag() {
        return "/register";
    }

    @Override
    public String getInfoPath() {
        return "/info";
    }
}
