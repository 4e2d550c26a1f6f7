/*
 * A Cancelable is a single cancel action, and empty() and Companion.getNoop both return one shared
 * NOOP instance.
 */
package org.QualaLia.vivv.ad.common;

public interface Cancelable {
    Companion COMPANION = Companion.INSTANCE;

    void cancel();

    /** A Cancelable whose cancel does nothing. */
    static Cancelable empty() {
        return Companion.NOOP;
    }

    final class Companion {
        public static final Companion INSTANCE = new Companion();
        /**
         * The method reference adapts the static no-argument noop to Cancelable, so calling cancel
         * on NOOP does nothing.
         */
        public static final Cancelable NOOP = Companion::noop;

        public final Cancelable getNoop() {
            return NOOP;
        }

        public static final void noop() {
        }
    }
}
