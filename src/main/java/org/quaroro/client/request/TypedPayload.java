/*
 * Pairs a one-byte type code with a byte array payload in public final fields.
 */
package org.quaroro.client.request;

public class TypedPayload {

    public final byte type;

    public final byte[] payload;

    public TypedPayload(byte type, byte[] payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "";
    }
}
