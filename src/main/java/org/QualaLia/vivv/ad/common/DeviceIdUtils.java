/*
 * Looks up device identifiers and derives a random hashed device id from them. Failures from the
 * identifier libraries are caught, and each lookup falls back to a marker value or null.
 */
package org.QualaLia.vivv.ad.common;

import android.provider.Settings;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.UUID;

import org.bun.mittmdid.help.MiitHelper;
import org.interlaken.device.DeviceIdHelper;

public final class DeviceIdUtils {
    public static final String getOaid() {
        // A failed lookup is treated as no value.
        String oaidString;
        try {
            oaidString = MiitHelper.getOAID();
        } catch (Throwable e) {
            oaidString = null;
        }
        String result = null;
        if (oaidString != null) {
            // An empty value or "N/A" counts as missing, so getOaid returns "-1".
            if (oaidString.length() > 0 && !Intrinsics.areEqual(oaidString, "N/A")) {
                result = oaidString;
            }
            if (result != null) return result;
        }
        return "-1";
    }

    public static final String generateDeviceId() {
        String uuid = UUID.randomUUID().toString();
        String nanoTime = String.valueOf(System.nanoTime());
        CharSequence deviceId = getDeviceIds();
        if (deviceId == null || deviceId.length() <= 0) {
            deviceId = null;
        }
        // The random UUID and nanoTime make every call give a different hash, even on the same
        // device; android_id is used only when getDeviceIds gives null or an empty string.
        String md5Hash = Md5Utils.md5(uuid + nanoTime + String.valueOf(deviceId == null
                ? Settings.System.getString(com.blankj.utilcode.util.vL_2.vivv().getContentResolver(), "android_id")
                : deviceId));
        return md5Hash;
    }

    public static final String getDeviceIds() {
        List devIdList;
        try {
            devIdList = DeviceIdHelper.getDeviceIdList(com.blankj.utilcode.util.vL_2.vivv());
        } catch (Throwable e) {
            devIdList = null;
        }
        // Gives the first list entry, or null if the list is empty or the lookup threw.
        return devIdList != null ? (String) CollectionsKt.firstOrNull(devIdList)
                : null;
    }
}
