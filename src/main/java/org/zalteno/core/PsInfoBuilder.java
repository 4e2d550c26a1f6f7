/*
 * Builds request parameters holding PsDetector's support flag and a random id. The id and the last
 * seen flag are kept in preferences, so the id survives restarts and is replaced when the flag
 * flips.
 */
package org.zalteno.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

import org.zalteno.core.util.PrefsHelper;
import org.zalteno.core.util.PsDetector;
import org.zalteno.core.util.StringEncoder;

public class PsInfoBuilder {

    private static String newRandomId() {
        String id = UUID.randomUUID().toString();
        return StringEncoder.encode(id);
    }

    /**
     * For example, on a first run on a supported device the stored flag defaults to false and
     * differs from true. A new id is therefore made and both keys are written, and later runs with
     * unchanged support reuse the stored id.
     */
    public static HashMap<String, String> buildPsParams(Context context) {
        boolean devicePsSupport = PsDetector.isSupported(context);
        HashMap<String, String> psMap = new HashMap<>();
        psMap.put("psrs", devicePsSupport ? "1" : "0");
        boolean needStore = false;
        boolean oldPsSupport = PrefsHelper.getBoolean(context, "pscce", false);
        // 上次存储的是否支持，跟当前状态不同
        String psId = PrefsHelper.getString(context, "pscci", null);
        if (oldPsSupport != devicePsSupport) {
            psId = newRandomId();
            PrefsHelper.putBoolean(context, "pscce", devicePsSupport);
            needStore = true;
        }
        // 没有已存储的ID时生成新的随机ID
        if (TextUtils.isEmpty(psId)) {
            psId = newRandomId();
            needStore = true;
        }
        // Preferences are written only when the id was replaced.
        if (needStore) {
            PrefsHelper.putString(context, "pscci", psId);
        }
        psMap.put("psri", psId);
        return psMap;
    }
}
