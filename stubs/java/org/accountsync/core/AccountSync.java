/*
 * Stand-in for the account-sync SDK: only its debug switch.
 */
package org.accountsync.core;

public final class AccountSync {

    private static volatile boolean debug;

    private AccountSync() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }
}
