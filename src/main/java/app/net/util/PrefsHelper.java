/*
 * Thin wrappers that read and write long and int values in a named private SharedPreferences file;
 * each call looks the file up again by name through the given Context.
 */
package app.net.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static SharedPreferences getPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String editKeyName = "k_v_e_d_t_e";

    public static String valueSaveKeyName = "v_s_a_s_s";

    public static String stringSaveKeyName = "k_s_v_s_s";

    /**
     * Writes via apply, so readers in this process see the value at once, but it reaches disk
     * asynchronously and write failures are not reported.
     */
    public static void putLong(String prefsName, Context context, String key, long id) {
        edit(context, prefsName).putLong(key, id).apply();

    }

    public static void putInt(String prefsName, Context context, String key, int id) {
        edit(context, prefsName).putInt(key, id).apply();

    }

    /**
     * 取long型数据
     */
    public static long getLong(String prefsName, Context context, String key, long def) {
        return getPrefs(context, prefsName).getLong(key, def);
    }

    /**
     * Argument order here is context then name, the reverse of the put and get methods.
     */
    public static SharedPreferences.Editor edit(Context context, String prefsName) {
        return getPrefs(context, prefsName).edit();
    }

    /**
     * 取int型数据
     */
    public static int getInt(String prefsName, Context context, String key, int def) {
        return getPrefs(context, prefsName).getInt(key, def);
    }
}
