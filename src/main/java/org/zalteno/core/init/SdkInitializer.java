/*
 * Holds the app's identity and start-up facts in one instance per process, which SdkRegistry's
 * Core interface reads. init must run first. It records the values passed in, reads the version
 * code and install time from the package manager, and replaces the stored last-active time with
 * this start's. It then marks itself ready and lets SdkRegistry call the listeners that are
 * waiting. Before init, most getters return null, zero or false; the channel, device id and
 * session duration are worked out again on each call.
 */
package org.zalteno.core.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.app.sdk.store.PrefStore;
import org.zalteno.core.internal.SdkRegistry;

/**
 * The core behind SdkFacade. App passes (app, appId, versionName, debuggable, packageName,
 * appNameResId, iconResId); the channel comes from the channel store.
 */
public final class SdkInitializer implements SdkRegistry.Core {

    /**
     * Built eagerly, so getInstance never returns null and every caller shares the same state.
     */
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private volatile Application application;
    /**
     * Set by attachContext or init. getDeviceId reads it, so one of them must run before that
     * call.
     */
    private volatile Context context;
    private String appId;
    private String versionName;
    private boolean debuggable;
    private String packageName;
    private String appName;
    private int versionCode;
    private long firstInstallTime;
    /**
     * The start time saved by the previous run. init reads it before overwriting it.
     */
    private long lastActiveTime;
    private long startTime;
    /**
     * Uses the elapsed-realtime clock, which keeps counting through sleep and ignores wall-clock
     * changes, so getSessionDuration never goes backwards.
     */
    private long startElapsed;
    /**
     * Made once for the single instance, so each process start gets a new session id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private volatile boolean ready;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void attachContext(Context context) {
        // Falls back to the passed context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void init(Application application, int appId, String versionName, boolean debuggable, String packageName, int appNameResId, int iconResId) {
        this.application = application;
        this.context = application;
        this.appId = String.valueOf(appId);
        this.versionName = versionName;
        this.debuggable = debuggable;
        this.packageName = packageName;
        // A bad resource id throws here, before ready is set, so the core stays not ready.
        this.appName = application.getString(appNameResId);
        this.startTime = System.currentTimeMillis();
        this.startElapsed = SystemClock.elapsedRealtime();
        // A failed lookup leaves versionCode and firstInstallTime at 0 instead of failing init.
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionCode = info.versionCode;
            firstInstallTime = info.firstInstallTime;
        } catch (Exception ignored) {
        }
        SharedPreferences prefs = application.getSharedPreferences("sdk_core", Context.MODE_PRIVATE);
        // Read before the write below. On a first run the key is missing and startTime is
        // returned, so getLastActiveTime equals getStartTime.
        lastActiveTime = prefs.getLong("last_active", startTime);
        // apply saves to disk in the background, but later reads in this process see the new value
        // at once.
        prefs.edit().putLong("last_active", startTime).apply();
        // ready is written after every other field and is volatile, so a thread that sees it true
        // also sees those fields set.
        ready = true;
        // Listeners queued in SdkRegistry before this point are called here, on the init thread.
        SdkRegistry.notifyReady();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getChannelId() {
        return PrefStore.getChannelCode();
    }

    /** No tags are configured for this app. */
    @Override
    public List<String> getTagList() {
        return Collections.emptyList();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public boolean isEnabled() {
        return ready;
    }

    @Override
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null. An empty string is returned in its place.
        return id != null ? id : "";
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isDebuggable() {
        return debuggable;
    }

    @Override
    public boolean isCrashReportEnabled() {
        // Crash reporting is on only for builds that are not debuggable.
        return !debuggable;
    }

    /** When the app was last started before this start (this start on a first run). */
    @Override
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    @Override
    public long getSessionDuration() {
        // Milliseconds since init. Before init, startElapsed is 0, so this returns the whole time
        // since boot.
        return SystemClock.elapsedRealtime() - startElapsed;
    }

    @Override
    public boolean isTestMode() {
        return debuggable;
    }

    @Override
    public int getBuildNumber() {
        return versionCode;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }
}
