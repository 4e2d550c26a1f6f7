/*
 * Stand-in for the activation SDK's flatbuffers table NetworkInfo {sim:string; network:string;
 * ipList:[IpEntry]}.
 */
package org.activation.core.proto;

import com.google.flatbuffers.FlatBufferBuilder;

public final class NetworkInfo {

    private NetworkInfo() {
    }

    public static int create(FlatBufferBuilder builder, int simOffset, int networkOffset, int ipListOffset) {
        builder.startTable(3);
        builder.addOffset(2, ipListOffset, 0);
        builder.addOffset(1, networkOffset, 0);
        builder.addOffset(0, simOffset, 0);
        return builder.endTable();
    }

    public static int createIpListVector(FlatBufferBuilder builder, int[] offsets) {
        builder.startVector(4, offsets.length, 4);
        for (int i = offsets.length - 1; i >= 0; i--) {
            builder.addOffset(offsets[i]);
        }
        return builder.endVector();
    }
}
