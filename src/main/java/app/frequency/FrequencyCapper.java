package app.frequency;

import sdk.launch.dispatch.Dispatcher;
import sdk.launch.placement.Placement;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.net.util.PrefsHelper;

/**
 * FrequencyCapper
 * Frequency capping for placements, based on stored show counts and times.
 */
public class FrequencyCapper {

    /**
     * Check if a place can be shown again based on dismissal recency.
     */
    public static boolean canShowAgain(Context context, Placement keys) {
        // With no recorded dismissal the stored default is -1, so the elapsed time is huge and
        // this returns true.
        long lastDismiss = getLastDismissTime(context, keys);
        long now = System.currentTimeMillis();
        return (now - lastDismiss) >= Dispatcher.getInstance().getProvider().getTwoDayInterval();
    }

    /**
     * Get current show count for a place.
     */
    private static int getShowCount(Context context, Placement keys) {
        return PrefsHelper.getInt(Keys.countPrefix, context, Keys.countKeyFor(keys), 0);
    }

    /**
     * Check whether an uncapped place may be shown, based on the time since it was last shown.
     */
    private static boolean mayShowUncapped(Context context, Placement keys) {
        // Capped placements always get false here.
        if (!keys.isUncapped()) {
            return false; // Only applies to uncapped places
        }

        long lastShow = getLastShownTime(context, keys);
        // 0 or below means no show time was ever stored, since the default is -1.
        if (lastShow <= 0) {
            return true; // Never shown before - allow show
        }

        long now = System.currentTimeMillis();
        long recencyThreshold = Dispatcher.getInstance().getProvider().getFifteenMinuteInterval();
        long timeSinceShow = now - lastShow;

        // Allow show if enough time has passed (timeSinceShow >= threshold)
        // Only block if it hasn't been long enough (timeSinceShow < threshold)
        return timeSinceShow < 0 || timeSinceShow >= recencyThreshold;
    }

    /**
     * Check whether a capped place may be shown, based on its show count and the time since it was last shown.
     */
    private static boolean isShowCapped(Context context, Placement keys) {
        // Returns true when a show is allowed, with the same inverted naming as the uncapped
        // check.
        if (keys.isUncapped()) {
            return false; // Only applies to capped places
        }

        int currentCount = getShowCount(context, keys);
        int maxShow = Dispatcher.getInstance().getProvider().getRetryLimit();

        // Example: with the default limit of 4, counts 0 to 3 pass and the fifth show is refused.
        // Nothing shown here ever resets the count.
        if (currentCount >= maxShow) {
            return false; // Hit the cap - don't allow show
        }

        long lastShow = getLastShownTime(context, keys);
        if (lastShow <= 0) {
            return true; // Never shown before - allow show
        }

        long now = System.currentTimeMillis();
        long recencyInterval = Dispatcher.getInstance().getProvider().getOneHourInterval();
        long timeSinceShow = now - lastShow;

        // Allow show if enough time has passed (timeSinceShow >= interval)
        // Only block if it hasn't been long enough (timeSinceShow < interval)
        return timeSinceShow < 0 || timeSinceShow >= recencyInterval;
    }

    /**
     * Record a dismissal time for a place.
     */
    public static void recordDismissal(Context context, Placement keys) {
        PrefsHelper.putLong(
                Keys.countPrefix, context,
                Keys.dismissKeyFor(keys),
                System.currentTimeMillis());
    }

    /**
     * Record that a place was shown again.
     */
    public static void recordShow(Context context, Placement keys) {
        // Capped and uncapped placements write under different key prefixes, so one never reads
        // the other's time.
        PrefsHelper.putLong(
                Keys.countPrefix, context,
                Keys.timeKeyFor(keys),
                System.currentTimeMillis());
    }

    /**
     * Get the last time place was dismissed.
     */
    private static long getLastDismissTime(Context context, Placement keys) {
        return PrefsHelper.getLong(
                Keys.countPrefix, context,
                Keys.dismissKeyFor(keys),
                -1L);
    }

    /**
     * Check if place should be allowed to show based on all frequency caps.
     */
    public static boolean shouldShow(Context context, Placement keys) {
        // Each branch's helper returns false for the other kind, so this split is the only place
        // both are combined.
        if (keys.isUncapped()) {
            return mayShowUncapped(context, keys);
        } else {
            return isShowCapped(context, keys);
        }
    }

    /**
     * Get the last time place was shown.
     */
    private static long getLastShownTime(Context context, Placement keys) {
        return PrefsHelper.getLong(
                Keys.countPrefix, context,
                Keys.timeKeyFor(keys),
                -1L);
    }

    /**
     * Increment show count by 1.
     */
    public static synchronized void incrementShowCount(Context context, Placement keys) {
        int currentCount = getShowCount(context, keys);
        PrefsHelper.putInt(
                Keys.countPrefix, context,
                Keys.countKeyFor(keys),
                currentCount + 1);
    }

    /**
     * Storage key generator
     */
    private static class Keys {
        static String countPrefix = "nox";
        static String countKey = "T_C_N_S";
        static String dismissTimeKey = "T_S_D";
        static String fullDismissKey = "T_S_F_D";
        static String showStateKey = "T_S_N";

        /**
         * Keys join a prefix, the type and the id with "_". Ids containing "_" could make two
         * placements share a key.
         */
        static String countKeyFor(Placement keys) {
            List<String> segments = new ArrayList<>();
            segments.add(countKey);
            segments.add(keys.type);
            segments.add(keys.id);
            return TextUtils.join("_", segments);
        }

        static String dismissKeyFor(Placement keys) {
            List<String> segments = new ArrayList<>();
            segments.add(showStateKey);
            segments.add(keys.type);
            segments.add(keys.id);
            return TextUtils.join("_", segments);
        }

        static String timeKeyFor(Placement keys) {
            List<String> path = new ArrayList<>();
            if (keys.isUncapped()) {
                path.add(fullDismissKey);
            } else {
                path.add(dismissTimeKey);
            }
            path.add(keys.type);
            path.add(keys.id);
            return TextUtils.join("_", path);
        }
    }
}
