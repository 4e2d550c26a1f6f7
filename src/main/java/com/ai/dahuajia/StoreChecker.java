/*
 * Initializes Fornax lazily, at most once, and reports whether the app counts as an app-store
 * install. getStoreType calls initializeStore every time, so whichever of the two is called first
 * performs the initialization. A static flag guarded by a lock, together with the synchronized
 * initializeStore, holds that state across calls.
 */
package com.ai.dahuajia;

import android.content.Context;

import androidx.annotation.CheckResult;

import kotlin.NoWhenBranchMatchedException;

import java.util.concurrent.locks.ReentrantLock;

import org.appcore.sdk.feature.FeatureGate;
import org.corelab.fornax.Fornax;

public final class StoreChecker {

    public static final StoreChecker INSTANCE = new StoreChecker();

    /**
     * Static, so the flag is shared by every caller; it is read and written only while the lock is
     * held.
     */
    private static volatile boolean initialized = false;
    private static final ReentrantLock lock = new ReentrantLock();

    private StoreChecker() {
    }

    @CheckResult
    private final boolean isInitialized() {
        lock.lock();
        try {
            return initialized;
        } finally {
            lock.unlock();
        }
    }

    private final void markInitialized() {
        lock.lock();
        try {
            initialized = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns true whatever FeatureGate.check does, unless check throws, so initializeStore takes
     * the INITIALIZED path.
     */
    private final boolean isEnabled() {
        FeatureGate.check();
        return true;
    }

    @CheckResult
    public final StoreType getStoreType(Context context) {
        InitState initState = initializeStore(context);
        switch (initState) {
            case INITIALIZED: {
                // Once initialized, Fornax alone decides between APP_STORE and NON_APP_STORE.
                return (Fornax.INSTANCE.isAppStore()) ? StoreType.APP_STORE : StoreType.NON_APP_STORE;
            }
            case DISABLED: {
                return StoreType.UNKNOWN;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Idempotent after the first success; synchronized, so the check and mark run as one step and
     * Fornax.init runs once.
     */
    public final synchronized InitState initializeStore(Context context) {
        InitState initState;
        if (isEnabled()) {
            if (!isInitialized()) {
                // init runs before markInitialized, so if init throws, the flag stays false and
                // the next call tries again.
                Fornax.INSTANCE.init(context);
                markInitialized();
            }
            initState = InitState.INITIALIZED;
        } else {
            initState = InitState.DISABLED;
        }
        return initState;
    }

    public enum StoreType {
        APP_STORE,
        NON_APP_STORE,
        UNKNOWN
    }

    public enum InitState {
        DISABLED,
        INITIALIZED
    }

}
