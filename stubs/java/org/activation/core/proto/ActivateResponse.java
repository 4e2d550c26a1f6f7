/*
 * Stand-in for the activation SDK's flatbuffers root table ActivateResponse {data:ActivateData}.
 */
package org.activation.core.proto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ActivateResponse extends Table {

    /** The root table of a finished buffer, or null when the buffer holds none. */
    public static ActivateResponse getRoot(ByteBuffer bb) {
        if (bb.remaining() < 4) {
            return null;
        }
        bb.order(ByteOrder.LITTLE_ENDIAN);
        ActivateResponse root = new ActivateResponse();
        root.__reset(bb.getInt(bb.position()) + bb.position(), bb);
        return root;
    }

    public ActivateData data() {
        int o = __offset(4);
        return o != 0 ? new ActivateData().assign(__indirect(o + bb_pos), bb) : null;
    }

    public static int create(FlatBufferBuilder builder, int dataOffset) {
        builder.startTable(1);
        builder.addOffset(0, dataOffset, 0);
        return builder.endTable();
    }
}
