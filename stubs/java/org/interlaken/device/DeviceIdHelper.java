/*
 * Stand-in for the device SDK's id helper: the same ids as DeviceIdProvider.
 */
package org.interlaken.device;

import android.content.Context;

import java.util.List;

public final class DeviceIdHelper {

    private DeviceIdHelper() {
    }

    public static List<String> getDeviceIdList(Context context) {
        return DeviceIdProvider.getDeviceIds(context);
    }
}
