package org.QualaLia.vivv.ad.common;

import android.provider.Settings;

import iV1iL1WWi.iV1iL1WWi_2;
import iV1iL1WWi.iv.v11wi_2;
import iV1iL1WWi.vL_2;

import java.util.List;
import java.util.UUID;

import org.bun.mittmdid.help.MiitHelper;
import org.interlaken.device.DeviceIdHelper;

public final class DeviceIdUtils {
    /**
     * Returns "-1" when the OAID lookup fails, is null, is empty or equals "N/A".
     */
    public static final String getOaid() {
        // A failure is kept as a result value instead of being thrown.
        Object oaid;
        try {
            oaid = MiitHelper.getOAID();
            vL_2.vivv(oaid);
        } catch (Throwable e) {
            oaid = iV1iL1WWi_2.vivv(e);
            vL_2.vivv(oaid);
        }
        String result = null;
        // A failed result is treated as no value.
        String oaidString = (String) (vL_2.VL1VLL(oaid) ? null : oaid);
        if (oaidString != null) {
            if (oaidString.length() > 0 && !iV1iL1WWi.iV.WViiWWV1w.iV1iL1WWi_2.vivv(oaidString, "N/A")) {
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
        // An empty device id counts as missing, so the android_id setting is used instead.
        if (deviceId == null || deviceId.length() <= 0) {
            deviceId = null;
        }
        // The random UUID and nano time make every call return a different 32-character hex
        // digest, even on the same device.
        String md5Hash = Md5Utils.md5(uuid + nanoTime + String.valueOf(deviceId == null
                ? Settings.System.getString(com.blankj.utilcode.util.vL_2.vivv().getContentResolver(), "android_id")
                : deviceId));
        return md5Hash;
    }

    /**
     * Returns null when the device id list cannot be read.
     */
    public static final String getDeviceIds() {
        Object devIds;
        try {
            devIds = DeviceIdHelper.getDeviceIdList(com.blankj.utilcode.util.vL_2.vivv());
            vL_2.vivv(devIds);
        } catch (Throwable e) {
            devIds = iV1iL1WWi_2.vivv(e);
            vL_2.vivv(devIds);
        }
        // A failed lookup is treated as no list.
        List devIdList = (List) (vL_2.VL1VLL(devIds) ? null : devIds);
        return devIdList != null ? (String) v11wi_2.wwvLWiWLw(devIdList)
                : null;
    }
}
