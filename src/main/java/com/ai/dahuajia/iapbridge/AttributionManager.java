/*
 * Decides whether the current user is NATURAL or UNNATURAL and delivers the answer to queued
 * callbacks. query adds the caller's callback to a shared list and then resolves a code. If
 * tracking is enabled the result is UNNATURAL; otherwise a code saved in the "UserAttribution"
 * preferences is used, and failing that a store-based fallback. Codes 0 and 1 notify and clear
 * every queued callback. Any other code schedules a main-thread retry 500 ms later, which repeats
 * the query without adding a callback. Resolving also marks AttrState in preferences and checks
 * that a start time was recorded.
 */
package com.ai.dahuajia.iapbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import com.ai.dahuajia.analytics.TrackingUtil;
import com.ai.dahuajia.StoreChecker;

import org.zalteno.core.SdkFacade;
import org.identity.attr.AttrStore;

public final class AttributionManager {

    public static final AttributionManager instance = new AttributionManager();

    /**
     * The cached preferences are created once from the first context's application context. The
     * field is volatile to support the double-checked lazy init in getPrefs.
     */
    private static volatile SharedPreferences prefs;
    /**
     * Elapsed-realtime mark of when the wait began. It is null until the first query that finds
     * AttrState unset, or until the tracking branch sets it. checkStartTime requires it to be set.
     */
    private static Long attrStartTimeMillis;

    private static final Lazy listenersLazy = LazyKt.lazy(ListenersFactory.instance);
    // Retries the query every 500 ms until an attribution is known.
    private static final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        if (message.what == 100) {
            instance.query(SdkFacade.getApplication(), null);
        }
        return true;
    });

    private AttributionManager() {
    }

    public final void query(Context context, Function1<? super UserAttr, Unit> callback) {
        // The mark is set only once for a user whose attribution is not yet stored, so retries
        // keep the first mark.
        if (!isAttrStateSet(context) && attrStartTimeMillis == null) {
            attrStartTimeMillis = Long.valueOf(elapsedRealtime());
        }
        // Listeners are added and drained under the list's own lock, so a callback queued from
        // another thread is not lost between the add and a notification loop.
        synchronized (getListeners()) {
            if (callback != null) {
                getListeners().add((Function1<UserAttr, Unit>) callback);
            }
        }
        // When tracking is enabled the answer is UNNATURAL whatever is stored. The start time and
        // AttrState are rewritten even if they were already set.
        if (TrackingUtil.isTrackingEnabled()) {
            attrStartTimeMillis = Long.valueOf(elapsedRealtime());
            saveAttrState(context, true);
            checkStartTime(UserAttr.UNNATURAL);
            synchronized (getListeners()) {
                Iterator<Function1<UserAttr, Unit>> it = getListeners().iterator();
                while (it.hasNext()) {
                    it.next().invoke(UserAttr.UNNATURAL);
                    it.remove();
                }
            }
            return;
        }
        UserAttr savedAttr = getSavedAttr(context);
        // Example: with nothing stored, getSavedAttr returns null. On an APP_STORE install the
        // fallback then gives 1, so every queued listener receives NATURAL and the list is
        // emptied.
        int code = savedAttr != null ? savedAttr.getCode() : resolveFallbackAttr(context);
        if (code == UserAttr.UNNATURAL.getCode()) {
            if (!isAttrStateSet(context)) {
                saveAttrState(context, true);
                checkStartTime(UserAttr.UNNATURAL);
            }
            synchronized (getListeners()) {
                Iterator<Function1<UserAttr, Unit>> it = getListeners().iterator();
                while (it.hasNext()) {
                    it.next().invoke(UserAttr.UNNATURAL);
                    it.remove();
                }
            }
        } else if (code != UserAttr.NATURAL.getCode()) {
            // Removing any pending message 100 first keeps at most one retry queued, however often
            // query runs. Listeners stay queued until a code of 0 or 1 arrives.
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 500L);
        } else {
            if (!isAttrStateSet(context)) {
                saveAttrState(context, true);
                checkStartTime(UserAttr.NATURAL);
            }
            synchronized (getListeners()) {
                Iterator<Function1<UserAttr, Unit>> it = getListeners().iterator();
                while (it.hasNext()) {
                    it.next().invoke(UserAttr.NATURAL);
                    it.remove();
                }
            }
        }
    }

    /**
     * Only the code is stored, and query reads it back through getSavedAttr.
     */
    public final void saveUserAttr(Context context, UserAttr attr) {
        getPrefs(context).edit().putInt("CurUserAttr", attr.getCode()).apply();
    }

    public final UserAttr getSavedAttr(Context context) {
        // -1 marks an unset value. Any stored code other than 0 or 1 also maps to null, which
        // sends query to the fallback.
        int saved = getPrefs(context).getInt("CurUserAttr", -1);
        if (saved == UserAttr.NATURAL.getCode()) {
            return UserAttr.NATURAL;
        }
        if (saved == UserAttr.UNNATURAL.getCode()) {
            return UserAttr.UNNATURAL;
        }
        return null;
    }

    public final boolean isUnnatural(Context context) {
        return getSavedAttr(context) == UserAttr.UNNATURAL;
    }

    private final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Throws IllegalStateException when no start time was recorded before a result is reported.
     */
    @SuppressLint({"RestrictedApi"})
    private final void checkStartTime(UserAttr attr) {
        elapsedRealtime();
        Number number = attrStartTimeMillis;
        if (number == null) {
            throw new IllegalStateException("attrStartTimeMillis is null.".toString());
        }
        number.longValue();
    }

    private final boolean isAttrStateSet(Context context) {
        return getPrefs(context).getBoolean("AttrState", false);
    }

    private final void saveAttrState(Context context, boolean responsed) {
        getPrefs(context).edit().putBoolean("AttrState", responsed).apply();
    }

    private final List<Function1<UserAttr, Unit>> getListeners() {
        return (List) listenersLazy.getValue();
    }

    private final UserAttr resolveUserAttr(Context context) {
        // Only an APP_STORE install resolves here. NON_APP_STORE and UNKNOWN return null, which
        // leaves the decision to AttrStore's default.
        StoreChecker.StoreType storeType = StoreChecker.INSTANCE.getStoreType(context);
        switch (storeType) {
            case APP_STORE:
                return UserAttr.NATURAL;
            case NON_APP_STORE:
            case UNKNOWN:
                return null;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final int resolveFallbackAttr(Context context) {
        UserAttr attr = resolveUserAttr(context);
        return attr != null ? attr.getCode() : AttrStore.getDefaultAttr();
    }

    private final SharedPreferences getPrefs(Context context) {
        // The double check means only one thread creates the preferences. Using the application
        // context avoids caching an activity in the static field.
        if (prefs == null) {
            synchronized (this) {
                if (prefs == null) {
                    Context appContext = context.getApplicationContext();
                    prefs = appContext.getSharedPreferences("UserAttribution", Context.MODE_PRIVATE);
                }
            }
        }
        SharedPreferences sharedPreferences = prefs;
        Intrinsics.checkNotNull(sharedPreferences);
        return sharedPreferences;
    }

    /**
     * Codes 0 and 1 are the values stored under CurUserAttr and compared in query.
     */
    public enum UserAttr {
        UNNATURAL(0),
        NATURAL(1);

        private final int code;

        UserAttr(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }
}
