/*
 * Holds the app's endpoint provider in a volatile static, so any thread sees the latest value set,
 * and runs StartupInit at most once per process.
 */
package org.obnoren.device;

import java.util.concurrent.atomic.AtomicBoolean;

import org.obnoren.vivv.startup.StartupInit;

/** Starts the device activation once, against the provider's endpoints. */
public final class DeviceManager {

    private static final AtomicBoolean started = new AtomicBoolean();
    private static volatile DefaultDeviceInfo provider;

    private DeviceManager() {
    }

    public static void setProvider(DefaultDeviceInfo info) {
        provider = info;
    }

    public static DefaultDeviceInfo getProvider() {
        return provider;
    }

    public static void init() {
        // compareAndSet lets exactly one caller through even when several threads call init at
        // once, and the run happens on that caller's thread.
        if (started.compareAndSet(false, true)) {
            new StartupInit().run();
        }
    }
}
