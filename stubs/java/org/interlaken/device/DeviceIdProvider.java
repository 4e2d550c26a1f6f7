/*
 * Stand-in for the device SDK's id provider: the Android id, the only device id available here.
 */
package org.interlaken.device;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static List<String> getDeviceIds(Context context) {
        List<String> ids = new ArrayList<>();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            ids.add(androidId);
        }
        return ids;
    }
}
