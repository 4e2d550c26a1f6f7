/*
 * Keeps a process-wide, synchronized list of activities in registration order. Each activity stays
 * listed until unregister is called, and getActivities returns a copy that callers can iterate
 * without the lock.
 */
package app.sdk.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The stack of the app's open screens, oldest first. */
public final class ActivityRegistry {

    private static final List<Activity> stack = new ArrayList<>();

    private ActivityRegistry() {
    }

    public static synchronized void register(Activity activity) {
        // Removing the activity first keeps it in the list only once and makes a re-registered
        // activity the newest.
        stack.remove(activity);
        stack.add(activity);
    }

    public static synchronized void unregister(Activity activity) {
        stack.remove(activity);
    }

    public static synchronized List<Activity> getActivities() {
        return new ArrayList<>(stack);
    }
}
