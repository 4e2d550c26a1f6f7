/*
 * Keeps crash-handling state in one private SharedPreferences file named "c_g_s": the crash count,
 * the last crash and upload times, the privacy flag, and the current and previous app version.
 * Every method reopens the file by name, so all readers and writers share the same store. Writes
 * that use commit reach disk before the call returns, while those that use apply finish in the
 * background.
 */
package app.crashhandler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class CrashPrefs {

    /**
     * Returns true whatever the context, so RecoveryScheduler.scheduleCheck always goes on to post
     * its message.
     */
    public static boolean isCheckAllowed(Context context) {
        return true;
    }

    /**
     * commit is synchronous, so the privacy flag is on disk before the caller continues; the
     * annotation silences the lint hint that prefers apply.
     */
    @SuppressLint("ApplySharedPref")
    public static void savePrivacyAgreed(Context context, boolean agreed) {
        context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE).edit().putBoolean("hera_privacy_agree", agreed).commit();
    }

    /**
     * apply updates the in-memory values at once and writes to disk later, so a read straight
     * after this sees the new value.
     */
    public static void saveInt(Context context, String key, int value) {
        context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void saveLong(Context context, String key, long value) {
        context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * The crash time is committed synchronously so it is stored even if the process ends right
     * after this call.
     */
    @SuppressLint("ApplySharedPref")
    public static void saveLastCrashTime(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("l_crash_time", time);
        editor.commit();
    }

    public static void saveUploadTime(Context context, long time) {
        SharedPreferences prefs = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("u_g_t", time);
        editor.commit();
    }

    /**
     * Gives 0 until saveUploadTime has stored a time.
     */
    public static long getUploadTime(Context context) {
        return loadLong(context, "u_g_t", 0L);
    }

    /**
     * Returns true when a version is first recorded or the version code changed. Example: stored
     * "1.0"/5, called with "1.1"/6, gives a_v="1.1", a_v_c=6, l_a_v="1.0", l_a_v_c=5 and true.
     * Calling again with code 6 writes nothing and returns false. Only the code is compared, so a
     * new name with the same code is not recorded.
     */
    public static boolean recordAppVersion(Context context, String version, int code) {
        boolean flag = false;
        SharedPreferences sp = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String oldVersion = sp.getString("a_v", null);
        // A missing or empty stored name counts as first run, and the previous-version keys are
        // left untouched.
        if (TextUtils.isEmpty(oldVersion)) {
            editor.putString("a_v", version);
            editor.putInt("a_v_c", code);
            flag = true;
        } else {
            // -1 stands in when a name was stored without a code, so any real code differs and
            // triggers an update.
            int oldCode = sp.getInt("a_v_c", -1);
            if (code != oldCode) {
                editor.putString("a_v", version);
                editor.putInt("a_v_c", code);

                editor.putString("l_a_v", oldVersion);
                editor.putInt("l_a_v_c", oldCode);
                flag = true;
            }
        }
        // Applied even when nothing was put, which commits an empty edit.
        editor.apply();
        return flag;
    }

    public static int getCrashCount(Context context) {
        return context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE).getInt("cc", 0);
    }

    /**
     * Starts from 0 when no count exists. Because apply updates memory first, getCrashCount sees
     * the incremented value at once.
     */
    public static void incrementCrashCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
        int count = sp.getInt("cc", 0);
        sp.edit().putInt("cc", count + 1).apply();
    }

    /**
     * Removing the key makes getCrashCount fall back to 0.
     */
    public static void clearCrashCount(Context context) {
        context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE).edit().remove("cc").apply();
    }

    /**
     * These loaders read the same "c_g_s" file and return the default when the key is absent.
     */
    public static int loadInt(Context context, String key, int defValue) {
        return context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static long loadLong(Context context, String key, long defValue) {
        return context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String loadString(Context context, String key) {
        return context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE).getString(key, null);
    }
}
