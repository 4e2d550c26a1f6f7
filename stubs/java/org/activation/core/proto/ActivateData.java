/*
 * Stand-in for the activation SDK's flatbuffers table ActivateData (the register answer's data).
 */
package org.activation.core.proto;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class ActivateData extends Table {

    ActivateData assign(int i, ByteBuffer buffer) {
        __reset(i, buffer);
        return this;
    }

    public String clientId() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String secret() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String realChannel() {
        int o = __offset(8);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String channel() {
        int o = __offset(10);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public long activeTime() {
        int o = __offset(12);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public int attribution() {
        int o = __offset(14);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public boolean flagged() {
        int o = __offset(16);
        return o != 0 && bb.get(o + bb_pos) != 0;
    }

    public String country() {
        int o = __offset(18);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String region() {
        int o = __offset(20);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String city() {
        int o = __offset(22);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String ip() {
        int o = __offset(24);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String isp() {
        int o = __offset(26);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String adId() {
        int o = __offset(28);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String campaign() {
        int o = __offset(30);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String adGroup() {
        int o = __offset(32);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String creative() {
        int o = __offset(34);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public String network() {
        int o = __offset(36);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public long installTime() {
        int o = __offset(38);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

    public String extra() {
        int o = __offset(40);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public static int create(FlatBufferBuilder builder, int clientIdOffset, int secretOffset, int realChannelOffset, int channelOffset, long activeTime, int attribution, boolean flagged, int countryOffset, int regionOffset, int cityOffset, int ipOffset, int ispOffset, int adIdOffset, int campaignOffset, int adGroupOffset, int creativeOffset, int networkOffset, long installTime, int extraOffset) {
        builder.startTable(19);
        builder.addLong(4, activeTime, 0L);
        builder.addLong(17, installTime, 0L);
        builder.addOffset(0, clientIdOffset, 0);
        builder.addOffset(1, secretOffset, 0);
        builder.addOffset(2, realChannelOffset, 0);
        builder.addOffset(3, channelOffset, 0);
        builder.addInt(5, attribution, 0);
        builder.addOffset(7, countryOffset, 0);
        builder.addOffset(8, regionOffset, 0);
        builder.addOffset(9, cityOffset, 0);
        builder.addOffset(10, ipOffset, 0);
        builder.addOffset(11, ispOffset, 0);
        builder.addOffset(12, adIdOffset, 0);
        builder.addOffset(13, campaignOffset, 0);
        builder.addOffset(14, adGroupOffset, 0);
        builder.addOffset(15, creativeOffset, 0);
        builder.addOffset(16, networkOffset, 0);
        builder.addOffset(18, extraOffset, 0);
        builder.addBoolean(6, flagged, false);
        return builder.endTable();
    }
}
