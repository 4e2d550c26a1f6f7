/*
 * Stand-in for the activation API, on mockwebserver. POST /register takes the register request's
 * binary body (version, length, CRC32, then the key-masked raw-deflate JSON), checks it, and
 * answers an ActivateResponse table in the same framing: the client id it was sent (or a new one),
 * with a token and channel derived from that id. Every request's JSON is kept in registrations.
 */
package server;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

import org.activation.core.proto.ActivateData;
import org.activation.core.proto.ActivateResponse;
import org.activation.core.request.RegisterRequest;
import org.json.JSONObject;

public final class ActivationServer extends Dispatcher {

    public final MockWebServer web = new MockWebServer();
    public final List<JSONObject> registrations = new CopyOnWriteArrayList<>();

    public ActivationServer start() throws IOException {
        web.setDispatcher(this);
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The upload host to put in base_host.prop. */
    public String host() {
        return "http://127.0.0.1:" + web.getPort();
    }

    public static String tokenFor(String clientId) {
        return "tk_" + digest(clientId).substring(0, 16);
    }

    public static String channelFor(String clientId) {
        return "ch" + digest(clientId).substring(16, 22);
    }

    private static String digest(String text) {
        try {
            return ByteString.of(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))).hex();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] mask(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= RegisterRequest.KEY;
        }
        return bytes;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!"POST".equals(request.getMethod()) || !"/register".equals(request.getPath())) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            DataInputStream in = new DataInputStream(request.getBody().inputStream());
            in.readByte();
            byte[] payload = new byte[in.readInt()];
            int crc = in.readInt();
            in.readFully(payload);
            CRC32 check = new CRC32();
            check.update(payload);
            if ((int) check.getValue() != crc) {
                return new MockResponse().setResponseCode(400);
            }
            JSONObject body = new JSONObject(new String(RawDeflate.inflate(mask(payload), 0, payload.length), StandardCharsets.UTF_8));
            registrations.add(body);
            String clientId = body.optString("clientId");
            if (clientId.isEmpty()) {
                clientId = UUID.randomUUID().toString();
            }
            FlatBufferBuilder b = new FlatBufferBuilder(256);
            String channel = channelFor(clientId);
            int data = ActivateData.create(b, b.createString(clientId), b.createString(tokenFor(clientId)),
                    b.createString(channel), b.createString(channel), System.currentTimeMillis(), 1, false,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0L, 0);
            b.finish(ActivateResponse.create(b, data));
            return new MockResponse().setBody(new Buffer().writeShort(0).write(mask(RawDeflate.deflate(b.sizedByteArray()))));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
    }
}
