package org.app.sdk.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** What the installed app itself says: its channel meta-data and the installed packages. */
final class AppMeta {

    private AppMeta() {
    }

    /** The manifest's "channel" meta-data, or "" when there is none. */
    static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("channel");
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    static List<String> getPackageList(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
