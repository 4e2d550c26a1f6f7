/*
 * Stand-in for the activation SDK's flatbuffers table IpEntry {name:string; address:string;
 * prefix:int}.
 */
package org.activation.core.proto;

import com.google.flatbuffers.FlatBufferBuilder;

public final class IpEntry {

    private IpEntry() {
    }

    public static int create(FlatBufferBuilder builder, int nameOffset, int addressOffset, int prefix) {
        builder.startTable(3);
        builder.addInt(2, prefix, 0);
        builder.addOffset(1, addressOffset, 0);
        builder.addOffset(0, nameOffset, 0);
        return builder.endTable();
    }
}
