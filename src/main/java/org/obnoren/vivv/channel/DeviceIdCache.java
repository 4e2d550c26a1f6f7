/*
 * Caches device identifiers in a volatile list. getDeviceIds returns the cached list and, when it
 * is null or empty, starts a background loadDeviceIds so that a later call sees the result.
 */
package org.obnoren.vivv.channel;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.zalteno.core.SdkFacade;
import org.interlaken.device.DeviceIdProvider;

public class DeviceIdCache {
    private static volatile List<String> deviceIds = new ArrayList<>();

    public static List<String> loadDeviceIds() {
        deviceIds = DeviceIdProvider.getDeviceIds(SdkFacade.getContext());
        return deviceIds;
    }

    public static List<String> getDeviceIds() {
        // The current call still returns the null or empty list; only later calls see the loaded
        // ids.
        if (deviceIds == null || deviceIds.isEmpty()) {
            // retry to get value
            Task.call(new Callable<Object>() {
                @Override
                public Object call() {
                    loadDeviceIds();
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }

        return deviceIds;
    }
}
