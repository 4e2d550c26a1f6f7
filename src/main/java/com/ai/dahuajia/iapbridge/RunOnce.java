/*
 * Process-wide guard that lets a block run one time across all callers, using a static flag and
 * lock.
 */
package com.ai.dahuajia.iapbridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class RunOnce {

    public static final RunOnce instance = new RunOnce();
    private static final AtomicBoolean executed = new AtomicBoolean(false);
    private static final ReentrantLock lock = new ReentrantLock();

    private RunOnce() {
    }

    // Only the first call invokes the block; later calls return without doing anything.
    public final void runOnce(AttributionManager.UserAttr attr, Function1<? super AttributionManager.UserAttr, Unit> block) {
        lock.lock();
        try {
            if (executed.get()) {
                return;
            }
            // The flag is set before the block runs, so a block that throws is not retried by
            // later calls.
            executed.compareAndSet(false, true);
        } finally {
            lock.unlock();
        }
        // The block runs after the lock is released, so a concurrent caller returns at once
        // instead of waiting for it to finish.
        block.invoke(attr);
    }
}
