/*
 * Stand-in for AndroidUtilCode's ActivityUtils (obfuscated name): the top resumed Activity, or
 * null. It tracks the application's activities from its first use on.
 */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import org.zalteno.core.SdkFacade;

public final class vivv {

    private static WeakReference<Activity> top = new WeakReference<>(null);
    private static Application tracked;

    private vivv() {
    }

    /** Starts tracking the application's activities, if it has not started yet. */
    public static synchronized void track(Application app) {
        if (tracked == app) {
            return;
        }
        tracked = app;
        top = new WeakReference<>(null);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { top = new WeakReference<>(a); }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) {
                if (top.get() == a) {
                    top = new WeakReference<>(null);
                }
            }
        });
    }

    public static Activity V1i() {
        track(SdkFacade.getApplication());
        Activity activity = top.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
