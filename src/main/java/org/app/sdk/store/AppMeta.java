package org.app.sdk.store;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.base.common.utils.ChannelSource;

/** What the installed app itself says: its channel meta-data and the installed packages. */
final class AppMeta {

    private AppMeta() {
    }

    /** The manifest's "channel" meta-data, or "" when there is none. */
    static String getChannel(Context context) {
        return ChannelSource.readChannel(context);
    }

    /**
     * Every installed package's name, in the package manager's order; flags 0 asks for no extra
     * package details.
     */
    static List<String> getPackageList(Context context) {
        List<String> names = new ArrayList<>();
        // From Android 11 on, the list holds only packages visible to this app.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
