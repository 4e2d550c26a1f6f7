/*
 * Static slots for the core, a config delegate and an event reporter, plus a queue of listeners
 * waiting for the core to become ready. registerListener either queues a listener or calls it at
 * once. notifyReady, called at the end of SdkInitializer.init, empties the queue. Every slot
 * starts null and can be replaced at any time.
 */
package org.zalteno.core.internal;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.zalteno.core.SdkFacade;
import org.zalteno.core.init.SdkInitializer;

/**
 * Holds what SdkFacade answers from: the core (the initializer), and the optional config
 * delegate and event reporter that other SDKs register.
 */
public final class SdkRegistry {

    /**
     * Null until setCore runs. registerListener treats a null core the same as one that is not
     * ready.
     */
    private static volatile Core core;
    private static volatile DataProvider delegate;
    private static volatile EventReporter eventReporter;
    /**
     * Guarded by its own monitor. Holds only listeners registered before the core became ready.
     */
    private static final List<Listener> listeners = new ArrayList<>();

    private SdkRegistry() {
    }

    public static Core getCore() {
        return core;
    }

    public static void setCore(SdkInitializer initializer) {
        core = initializer;
    }

    public static DataProvider getDelegate() {
        return delegate;
    }

    public static void setDelegate(DataProvider provider) {
        delegate = provider;
    }

    public static EventReporter getEventReporter() {
        return eventReporter;
    }

    public static void setEventReporter(EventReporter reporter) {
        eventReporter = reporter;
    }

    /**
     * A listener added after the core is ready is told at once.
     */
    public static void registerListener(Listener listener) {
        synchronized (listeners) {
            // This check shares a lock with notifyReady's drain, and ready is set before
            // notifyReady runs. So a listener is either queued before the drain copies the list,
            // or it sees the core ready and is called directly. Either way it is called exactly
            // once.
            if (core == null || !core.isReady()) {
                listeners.add(listener);
                return;
            }
        }
        // Called outside the lock, so onReady may register further listeners without deadlocking.
        listener.onReady();
    }

    public static void notifyReady() {
        List<Listener> ready;
        synchronized (listeners) {
            // The list is copied and cleared under the lock, then called outside it. A listener is
            // never called twice, and onReady can call back into this class.
            ready = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Listener listener : ready) {
            listener.onReady();
        }
    }

    public interface Core {
        Application getApplication();

        Context getContext();

        long getStartTime();

        String getAppName();

        String getChannelId();

        List<String> getTagList();

        boolean isReady();

        String getAppId();

        int getVersionCode();

        boolean isEnabled();

        String getDeviceId();

        String getSessionId();

        boolean isDebuggable();

        boolean isCrashReportEnabled();

        long getLastActiveTime();

        String getVersionName();

        long getFirstInstallTime();

        long getSessionDuration();

        boolean isTestMode();

        int getBuildNumber();

        String getPackageName();
    }

    public interface DataProvider {
        String getConfig(String key, String defaultValue);

        void subscribeKeys(SdkFacade.StringCallback consumer, String... keys);

        void subscribeEvents(SdkFacade.EventListener consumer, String... keys);

        String readAsset(String assetsPath, String key, String defaultValue);
    }

    public interface Listener {
        void onReady();
    }

    public interface EventReporter {
        void reportEvent(String type, int event, Bundle map);
    }
}
