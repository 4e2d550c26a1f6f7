/*
 * Collects device and app details into a JSON object. fillDeviceInfo writes the client, channel,
 * version, model, locale, package and time-zone fields. The locale field comes from
 * getLocaleString, which builds a language tag from getLocale.
 */
package app.network.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.vip.SdkCore;

import java.util.Locale;
import java.util.TimeZone;

import org.client.util.ClientInfo;
import org.json.JSONException;
import org.json.JSONObject;
import org.zalteno.core.SdkFacade;

public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public final String getLocaleString() {
        String language;
        String suffix;
        Locale locale = getLocale();
        String baseLanguage = locale.getLanguage();
        String country = locale.getCountry();
        // The country is appended only when present: language "en" with country "US" gives
        // "en_US", and with an empty country gives just "en".
        if (TextUtils.isEmpty(country)) {
            language = baseLanguage;
            suffix = null;
        } else {
            language = baseLanguage;
            suffix = country;
        }
        if (suffix != null) {
            language = baseLanguage + "_" + suffix;
        }
        return language;
    }

    public final Locale getLocale() {
        // Locale categories exist from API 24, where the DISPLAY locale is the one used for
        // user-facing text; older versions fall back to the single default locale.
        if (Build.VERSION.SDK_INT >= 24) {
            return Locale.getDefault(Locale.Category.DISPLAY);
        }
        return Locale.getDefault();
    }

    public final void fillDeviceInfo(JSONObject json) throws JSONException {
        Context context = SdkFacade.getContext();
        String packageName = context.getPackageName();
        String channelId = "";
        // A null client id or channel is written as an empty string, so both keys are always
        // present.
        json.put("clientId", ClientInfo.getClientId(context) != null ? ClientInfo.getClientId(context) : "");
        json.put("pid", SdkCore.INSTANCE.getConfig().getPid());
        if (ClientInfo.getChannel(context) != null) {
            channelId = ClientInfo.getChannel(context);
        }
        json.put("channelId", channelId);
        json.put("versionCode", SdkFacade.getVersionCode());
        json.put("versionName", SdkFacade.getVersionName());
        json.put("model", Build.MODEL);
        json.put("locale", getLocaleString());
        json.put("packageName", packageName);
        // The raw offset is in milliseconds and ignores daylight saving, so UTC+8 gives 28800000.
        json.put("localZone", TimeZone.getDefault().getRawOffset());
    }
}
