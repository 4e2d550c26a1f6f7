/*
 * Holds a mutable bit set in a long; has reports whether every bit of the mask is set, and with
 * ORs bits in place and returns the same instance.
 */
package org.quaroro.client;

public class BitFlags {
    private long bits;

    private BitFlags(long b) {
        bits = b;
    }

    public static BitFlags create() {
        return new BitFlags(0);
    }

    public static final BitFlags EMPTY = empty();

    public static BitFlags empty() {
        return create();
    }

    public boolean has(final int flag) {
        return (bits & flag) == flag;
    }

    public BitFlags with(final int f) {
        bits |= f;
        return this;
    }
}
