package org.brirotix.sdk.core.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches a Resources object to a given locale.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /** Puts the locale into the resources' configuration; false when there is none to set. */
    public static boolean updateLocale(Resources resources, Locale locale) {
        if (locale == null || resources == null) {
            return false;
        }
        // A copy, so the live configuration changes only through updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return true;
    }
}
