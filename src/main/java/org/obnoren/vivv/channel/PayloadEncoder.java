/*
 * Builds an encrypted request body. buildPayload serialises SIM text, network text and, when
 * permitted and compliance isn't restricted, the device's interface addresses into a binary buffer
 * with PackageBuilder. encodePayload generates a fresh key and passes it with that buffer to seal,
 * which yields an encrypted key and a checksum. It then encrypts the caller's payload bytes with
 * the plain key and returns all three as unpadded, unwrapped Base64 together with the payload
 * type. parseRecord wraps an activation record's bytes as type 1.
 */
package org.obnoren.vivv.channel;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.Nullable;


import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.activation.core.proto.IpEntry;
import org.activation.core.proto.NetworkInfo;
import org.activation.core.sdk.ActivationRecord;
import org.zalteno.core.SdkFacade;
import org.base.common.net.AddressUtils;
import org.base.common.utils.PayloadCrypto;
import org.base.common.utils.SdkInitializer;
import org.compliance.ComplianceState;
import org.quaroro.client.request.TypedPayload;
import org.quaroro.client.util.NetworkUtils;
import serial.table.builder.PackageBuilder;

/**
 * Responsible for encoding data.
 */
public class PayloadEncoder {
    public static byte[] buildPayload(boolean allowNetworkInfo) {
        Context context = SdkFacade.getContext();
        PackageBuilder pb = new PackageBuilder(0);

        String sim = "";
        String network = "";

        // When false, both strings stay empty and the IP list is skipped, but the NetworkInfo
        // table is still built.
        if (allowNetworkInfo) {
            sim = SdkInitializer.getSimInfo(context);
            network = SdkInitializer.getNetworkInfo(context);
        }

        int[] ips = null;
        // when allowed, to get ip-list
        if (allowNetworkInfo && !ComplianceState.isRestricted()) {
            ArrayList<AddressUtils.NetAddress> addressList = AddressUtils.getAddresses();
            if (!addressList.isEmpty()) {
                // Each address becomes an IpEntry with its interface name, its address bytes as
                // hex and its prefix length. For example, the bytes 0a 00 00 02 become "0a000002".
                ips = new int[addressList.size()];
                for (int i = 0; i < ips.length; i++) {
                    AddressUtils.NetAddress ipNet = addressList.get(i);
                    String address = okio.ByteString.of(ipNet.address).hex();
                    ips[i] = IpEntry.create(pb, pb.createString(ipNet.name),
                            pb.createString(address),
                            ipNet.prefix);
                }
            }
        }

        // 0 is passed when no addresses were collected, so NetworkInfo is created without an IP
        // list.
        int ipListOffset = 0;
        if (ips != null) {
            ipListOffset = NetworkInfo.createIpListVector(pb, ips);
        }

        int pack = NetworkInfo.create(pb,
                NetworkUtils.writeString(pb, sim),
                NetworkUtils.writeString(pb, network),
                ipListOffset);
        pb.finish(pack);
        ByteBuffer bb = pb.dataBuffer();
        int length = pb.size();
        byte[] buf = new byte[length];
        // Copies only the size() bytes that start at the buffer's position, so the result holds
        // just the finished data.
        System.arraycopy(bb.array(), bb.position(), buf, 0, length);
        return buf;
    }

    public static class EncodedPayload {
        public String payload;
        public String key;
        public String checksum;
        public short version;

        public EncodedPayload(int version, String payload, String key, short type, String checksum) {
            this.payload = payload;
            this.key = key;
            this.version = type;
            this.checksum = checksum;
        }
    }

    /**
     * The returned value may be null.
     */
    public static EncodedPayload encodePayload(TypedPayload typedPayload, boolean allowNetworkInfo) {
        // A null input or a failed seal both give null, so callers must check the result.
        if (typedPayload == null) {
            return null;
        }

        // A new key is made on each call, so every payload is encrypted with its own key, which
        // travels sealed in the key field.
        byte[] key = PayloadCrypto.KeyExchange.generateKey();
        // to generate checksum and encrypt key
        PayloadCrypto.KeyExchange.Sealed sealed = PayloadCrypto.KeyExchange.seal(key, buildPayload(allowNetworkInfo));
        if (sealed == null) {
            return null;
        }

        String payload = Base64.encodeToString(PayloadCrypto.DataCipher.encrypt(
                typedPayload.payload, key), Base64.NO_PADDING | Base64.NO_WRAP);
        String checksum = Base64.encodeToString(sealed.checksum, Base64.NO_PADDING | Base64.NO_WRAP);
        String encryptKey = Base64.encodeToString(sealed.encryptedKey, Base64.NO_PADDING | Base64.NO_WRAP);
        return new EncodedPayload(1, payload, encryptKey, (short) typedPayload.type, checksum);
    }

    @Nullable
    public static TypedPayload parseRecord(Context context, ActivationRecord record) {
        // Always tags the record bytes with type 1.
        return new TypedPayload((byte) 1, record.toBytes());
    }
}
