/*
 * Static entry point that forwards most queries to the core held by SdkRegistry, and some to an
 * optional data provider or event reporter. initSdk and initWithContext are the only methods here
 * that install a core, the SdkInitializer singleton, so they come before the getCore-based
 * getters. Calls routed through the data provider degrade when none is registered: config lookups
 * return the default, subscriptions do nothing, and asset lookups read the app's assets directly.
 * reportEvent likewise drops events when no reporter is set.
 */
package org.zalteno.core;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.zalteno.core.env.EnvConfig;
import org.zalteno.core.init.SdkInitializer;
import org.zalteno.core.internal.EventProvider;
import org.zalteno.core.internal.SdkRegistry;
import org.LLvWVV1.vivv.strings.EncodedStrings;
import org.zalteno.core.util.IoUtils;

public class SdkFacade {
    public static Application getApplication() {
        return SdkRegistry.getCore().getApplication();
    }

    public static long getStartTime() {
        return SdkRegistry.getCore().getStartTime();
    }

    /**
     * Without a data provider, defaultValue comes back unchanged; with one, the provider decides
     * what to return, including for a missing key.
     */
    public static String getConfigOrDefault(String key, String defaultValue) {
        SdkRegistry.DataProvider delegate = SdkRegistry.getDelegate();
        if (delegate != null) {
            return delegate.getConfig(key, defaultValue);
        }
        return defaultValue;
    }

    public static String getAppName() {
        return SdkRegistry.getCore().getAppName();
    }

    public static String getChannelId() {
        return SdkRegistry.getCore().getChannelId();
    }

    public static List<String> getTagList() {
        return SdkRegistry.getCore().getTagList();
    }

    /**
     * Without a data provider, the consumer is never registered and so is never called.
     */
    public static void subscribeKeys(StringCallback consumer, String... strings) {
        SdkRegistry.DataProvider delegate = SdkRegistry.getDelegate();
        if (delegate != null) {
            delegate.subscribeKeys(consumer, strings);
        }
    }

    public static boolean isReady() {
        return SdkRegistry.getCore().isReady();
    }

    /**
     * Looper.myLooper() is null on threads that have no looper, so those threads compare false.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static String getAppId() {
        return SdkRegistry.getCore().getAppId();
    }

    public static int getVersionCode() {
        return SdkRegistry.getCore().getVersionCode();
    }

    public static boolean isEnabled() {
        return SdkRegistry.getCore().isEnabled();
    }

    public static String getDeviceId() {
        return SdkRegistry.getCore().getDeviceId();
    }

    public static String getSessionId() {
        return SdkRegistry.getCore().getSessionId();
    }

    public static boolean isPrivacyAllowed() {
        return EncodedStrings.isEnabled();
    }

    public static Context getContext() {
        return SdkRegistry.getCore().getContext();
    }

    public static boolean isDebuggable() {
        return SdkRegistry.getCore().isDebuggable();
    }

    public static boolean isCrashReportEnabled() {
        return SdkRegistry.getCore().isCrashReportEnabled();
    }

    public static long getLastActiveTime() {
        return SdkRegistry.getCore().getLastActiveTime();
    }

    public static void addListener(SdkRegistry.Listener consumer) {
        SdkRegistry.registerListener(consumer);
    }

    public static String getVersionName() {
        return SdkRegistry.getCore().getVersionName();
    }

    /**
     * The core is installed before init runs, so getCore already returns the initializer while
     * init is still in progress.
     */
    public static void initSdk(Application application, int appId, String versionName, boolean debuggable, String packageName, int appNameResId, int iconResId) {
        SdkRegistry.setCore(SdkInitializer.getInstance());
        SdkInitializer.getInstance().init(application, appId, versionName, debuggable, packageName, appNameResId, iconResId);
    }

    public static long getFirstInstallTime() {
        return SdkRegistry.getCore().getFirstInstallTime();
    }

    public static void subscribeEvents(EventListener biConsumer, String... strings) {
        SdkRegistry.DataProvider delegate = SdkRegistry.getDelegate();
        if (delegate != null) {
            delegate.subscribeEvents(biConsumer, strings);
        }
    }

    public static long getSessionDuration() {
        return SdkRegistry.getCore().getSessionDuration();
    }

    /**
     * Installs the same core as initSdk, but only attaches a context instead of running the full
     * init.
     */
    public static void initWithContext(Context context) {
        SdkRegistry.setCore(SdkInitializer.getInstance());
        SdkInitializer.getInstance().attachContext(context);
    }

    public static boolean isTestMode() {
        return SdkRegistry.getCore().isTestMode();
    }

    /**
     * A registered provider answers instead of the assets. Otherwise the asset is parsed as a
     * Properties file: a line "k=v" makes key "k" give "v", and an absent key gives value. A
     * missing or unreadable file has its IOException swallowed, so value is returned.
     */
    public static String readAssetProperty(String assetsPath, String key, String value) {
        SdkRegistry.DataProvider delegate = SdkRegistry.getDelegate();
        if (delegate != null) {
            return delegate.readAsset(assetsPath, key, value);
        }
        String result = value;
        InputStream fis = null;
        // Relies on getContext(), which reads the core, so this fallback needs initialization to
        // have happened.
        AssetManager assetManager = getContext().getAssets();
        try {
            fis = assetManager.open(assetsPath);
            Properties properties = new Properties();
            properties.load(fis);
            result = properties.getProperty(key, value);
        } catch (IOException ignored) {
        } finally {
            // Runs on success and failure alike so the stream is released; fis is still null if
            // open threw.
            IoUtils.closeQuietly(fis);
        }
        return result;
    }

    public static String getAppKey() {
        return EnvConfig.getCode();
    }

    public static int getBuildNumber() {
        return SdkRegistry.getCore().getBuildNumber();
    }

    public static String getPackageName() {
        return SdkRegistry.getCore().getPackageName();
    }

    /**
     * Events are dropped silently when no reporter is registered.
     */
    public static void reportEvent(String type, int event, Bundle map) {
        SdkRegistry.EventReporter eventReporter = SdkRegistry.getEventReporter();
        if (eventReporter == null) {
            return;
        }
        eventReporter.reportEvent(type, event, map);
    }

    /**
     * 当前不提供事件提供器，始终返回 null
     */
    public static EventProvider getEventProvider() {
        return null;
    }

    /**
     * Callback type that subscribeKeys hands to the data provider.
     */
    public interface StringCallback {
        void onResult(String arg);
    }

    /**
     * Callback type that subscribeEvents hands to the data provider; it receives a key and a map
     * of string values.
     */
    public interface EventListener {
        void onEvent(String key, Map<String, String> values);
    }
}
