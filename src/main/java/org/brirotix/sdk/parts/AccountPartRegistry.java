/*
 * Holds one AccountPartApi for the whole process. register stores it once by compare-and-set and
 * throws AssertionError on any later call, and get returns null until then.
 */
package org.brirotix.sdk.parts;

import androidx.annotation.AnyThread;

import java.util.concurrent.atomic.AtomicReference;

import org.n.account.parts.api.AccountPartApi;

public class AccountPartRegistry {

    private static final AtomicReference<AccountPartApi> partApi = new AtomicReference<>();

    @AnyThread
    public static void register(AccountPartApi api) {
        // compareAndSet keeps the once-only rule even when two threads register at the same time.
        // Registering the same object again also fails.
        if (!partApi.compareAndSet(null, api)) {
            throw new AssertionError("Init twice");
        }
    }

    /** The registered API, or null before the account part starts. */
    public static AccountPartApi get() {
        return partApi.get();
    }
}
