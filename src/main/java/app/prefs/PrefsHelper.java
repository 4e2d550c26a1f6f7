/*
 * Stateless singleton that reads an int from named private SharedPreferences, returning def when
 * the key is absent. An ImmersiveActivity context routes the lookup through its application
 * context.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {

    public static final PrefsHelper INSTANCE = new PrefsHelper();

    private PrefsHelper() {
    }

    private SharedPreferences openPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String name, Context context, String key, int def) {
        return openPrefs(context, name).getInt(key, def);
    }
}
