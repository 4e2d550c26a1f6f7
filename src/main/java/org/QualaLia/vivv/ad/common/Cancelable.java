package org.QualaLia.vivv.ad.common;

/**
 * NOOP gives callers a shared Cancelable whose cancel does nothing.
 */
public interface Cancelable {
    Companion COMPANION = Companion.INSTANCE;

    void cancel();

    final class Companion {
        public static final Companion INSTANCE = new Companion();
        public static final Cancelable NOOP = Companion::noop;

        public final Cancelable getNoop() {
            return NOOP;
        }

        public static final void noop() {
        }
    }
}
