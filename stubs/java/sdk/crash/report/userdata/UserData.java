/*
 * Stand-in for the outside crash reporter's user data: key/value pairs kept in memory.
 */
package sdk.crash.report.userdata;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserData {
    public static final Map<String, String> values = new ConcurrentHashMap<>();

    private UserData() {
    }

    public static void put(Context context, String key, String value) {
        values.put(key, value);
    }
}
