/*
 * Recomputes the channel from stored install-referrer data while a countdown kept in preferences
 * stays positive. refreshChannel picks one referrer string with pickChannelSource, URL-decodes it
 * and splits it with parseQuery. From the result it takes utm_source, then id, then a fixed label
 * chosen by whether the text contains campaigntype=a. A non-empty channel is reported and saved.
 * The countdown is decremented on every run that passes the first check.
 */
package org.obnoren.vivv.channel;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.activation.core.stats.EventReporter;
import org.zalteno.core.SdkFacade;
import org.base.common.prefs.ClientChannel;
import org.app.sdk.store.PrefStore;
import org.base.common.utils.PackageInfoUtils;

public class ChannelUpdater {
    public static void refreshChannel() {
        // the max allowed count is exceeded, return
        if (PrefStore.getLong("sp_key_chl_c_cge_c", 0) <= 0) {
            return;
        }

        // These two reads discard their results; the values that are used are read again on the
        // next line.
        PrefStore.getReferrerApiData();
        PrefStore.getReferrerList();

        String ref = pickChannelSource(PrefStore.getReferrerApiData(), PrefStore.getReferrerList());

        String channel = "";
        if (ref != null) {
            try {
                // If decoding throws, the undecoded string is parsed as it is.
                ref = URLDecoder.decode(ref, "utf-8");
            } catch (Exception ignored) {
            }
            HashMap<String, String> params = parseQuery(ref);

            // An empty map, where no pair had exactly one '=', leaves the channel as "" and saves
            // nothing. For example, "utm_medium=cpc" has neither utm_source nor id and lacks
            // campaigntype=a, so it becomes "hl_todo".
            if (!params.isEmpty()) {
                channel = params.get("utm_source");
                if (TextUtils.isEmpty(channel)) {
                    // fall back to the id parameter
                    channel = params.get("id");
                    if (TextUtils.isEmpty(channel)) {
                        if (ref.contains("campaigntype=a")) {
                            channel = "cls_adw";
                        } else {
                            channel = "hl_todo";
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(channel)) {
            EventReporter.reportChannels(
                    "pre_request",
                    "update_dtl",
                    ClientChannel.read(SdkFacade.getContext()),
                    channel,
                    "not get"
            );
            PrefStore.setChannel(channel);
        }

        // The decrement runs even when no channel was found, so a stored 2 allows exactly two more
        // runs.
        PrefStore.putLong("sp_key_chl_c_cge_c", PrefStore.getLong("sp_key_chl_c_cge_c", 0) - 1);
    }

    /**
     * Order of choice: with no API data, the first list entry or null; otherwise a list entry
     * equal to the API data; the API data when installed from the Play Store; the first list
     * entry; the API data unless it mentions utm_source=google-play; else null.
     */
    private static String pickChannelSource(PrefStore.ReferrerApiData data, String[] referrers) {
        if (data == null || TextUtils.isEmpty(data.data)) {
            if (referrers == null || referrers.length < 1) {
                return null;
            }
            return referrers[0];
        }

        // get match referrers
        if (referrers != null && referrers.length > 0) {
            for (String ref : referrers) {
                if (ref.equals(data.data)) {
                    return ref;
                }
            }
        }

        // For Play Store installs the API data wins over list entries that don't match it.
        if ("com.android.vending".equals(PackageInfoUtils.getInstallerPackage(SdkFacade.getContext()))) {
            return data.data;
        }

        // use the first one
        if (referrers != null && referrers.length > 0) {
            return referrers[0];
        }

        // does not support google
        if (!data.data.toLowerCase().contains("utm_source=google-play")) {
            return data.data;
        }

        return null;
    }

    private static HashMap<String, String> parseQuery(String query) {
        // Pairs without exactly one '=' are dropped and later duplicate keys overwrite earlier
        // ones. For example, "a=b&c&d=e=f&a=x" gives only a→x.
        String[] pairs = query.split("&");
        HashMap<String, String> result = new HashMap<>();
        for (String pair : pairs) {
            String[] kv = pair.split("=");
            if (kv.length == 2) {
                result.put(kv[0], kv[1]);
            }
        }
        return result;
    }
}
