/*
 * Exercises the HTTP executor against a MockWebServer on loopback, using a text request and a text
 * parser defined here. Requests go out as a version byte, a four-byte length, a four-byte CRC32 of
 * the payload, and the payload itself, which is the body deflated and then XORed with a one-byte
 * key. Answers are a two-byte header followed by a deflated, XORed body. The tests cover a round
 * trip with metrics handed to the client initializer, an error status, a retry after a dropped
 * connection, an unreadable answer reaching the callback as an error, and the DNS fallback serving
 * a cached lookup.
 */
package org.quaroro.client;

import org.junit.Rule;
import testing.FreshProcess;

import testing.AppSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import network.dns.DnsCache;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import okio.BufferedSource;
import server.RawDeflate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quaroro.client.request.BinaryBodyRequest;
import org.quaroro.parse.ResponseParser;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    /**
     * The one-byte XOR key used both by TextRequest and by the answer builder. Both sides must
     * agree on it, or the deflated bytes come out garbled.
     */
    private static final byte KEY = 0x5a;

    private final MockWebServer server = new MockWebServer();
    private Application app;

    /** A binary request whose payload is a text. */
    private class TextRequest extends BinaryBodyRequest {
        /**
         * The text is encoded as UTF-8 in buildBody. The executor compresses, masks and frames it,
         * as the first test reads back.
         */
        private final String text;

        TextRequest(String text) {
            super(app, "");
            this.text = text;
        }

        @Override
        protected byte[] buildBody() {
            return text.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public byte getEncryptionKey() {
            return KEY;
        }

        @Override
        public byte getVersion() {
            // This version is the first byte of the sent body, checked by the first test.
            return 3;
        }

        @Override
        public String getUrlString() {
            // The URL points at the mock server's /register path, and the port is chosen when the
            // server starts.
            return server.url("/register").toString();
        }
    }

    /** Skips a two-byte header and reads the rest as text. */
    private class TextParser extends ResponseParser<String> {
        TextParser() {
            super(app);
        }

        @Override
        protected void readHeader(BufferedSource source) throws IOException {
            // Only the two-byte header is consumed here; its value (7 in answer) is not checked.
            // The remaining, already unmasked and inflated, body is handed to parseBody.
            source.readShort();
        }

        @Override
        protected String parseBody(ByteBuffer body) {
            return StandardCharsets.UTF_8.decode(body).toString();
        }
    }

    private static byte[] maskedDeflate(byte[] plain) throws IOException {
        // Deflates and then XORs each byte with KEY. XOR is its own inverse, so the same loop
        // applied again restores the deflated bytes, as the first test does with the sent payload.
        byte[] bytes = RawDeflate.deflate(plain);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= KEY;
        }
        return bytes;
    }

    private static MockResponse answer(String text) throws IOException {
        // The short 7 is the header that TextParser skips; the masked, deflated text follows it.
        Buffer body = new Buffer().writeShort(7).write(maskedDeflate(text.getBytes(StandardCharsets.UTF_8)));
        return new MockResponse().setBody(body);
    }

    @Before
    public void start() throws IOException {
        app = RuntimeEnvironment.getApplication();
        AppSdk.initAsApp();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    @Test
    public void sendsTheBuiltBodyAndParsesTheAnswerWithMetrics() throws Exception {
        List<NetworkMetrics> seen = new CopyOnWriteArrayList<>();
        // Every executed call reports one NetworkMetrics to this consumer, possibly from another
        // thread. A CopyOnWriteArrayList is used for that reason, and it is polled for below.
        HttpExecutor.setClientInitializer(seen::add);
        server.enqueue(answer("registered"));

        Result<String> result = new HttpExecutor<>(app, new TextRequest("hello device"), new TextParser()).executeSync();
        // A code of 0 means the call succeeded and the parser produced data.
        assertEquals(0, result.code);
        assertEquals("registered", result.data);

        RecordedRequest sent = server.takeRequest();
        DataInputStream in = new DataInputStream(sent.getBody().inputStream());
        assertEquals(3, in.readByte());
        int length = in.readInt();
        // The frame read back is the version byte (3), the payload length and the CRC32, all
        // big-endian as DataInputStream reads them.
        int crc = in.readInt();
        byte[] payload = new byte[length];
        in.readFully(payload);
        CRC32 check = new CRC32();
        check.update(payload);
        // CRC32.getValue returns the checksum as an unsigned long. Casting to int keeps the low 32
        // bits, so it matches the signed int read from the stream.
        assertEquals((int) check.getValue(), crc);
        for (int i = 0; i < payload.length; i++) {
            payload[i] ^= KEY;
        }
        assertEquals("hello device", new String(RawDeflate.inflate(payload, 0, payload.length), StandardCharsets.UTF_8));

        // Waits up to 50 × 20 ms for the metrics to be reported.
        for (int i = 0; i < 50 && seen.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, seen.size());
        String printed = seen.get(0).toString();
        assertTrue(printed, printed.contains("httpCode=200") && printed.contains("complete=true"));
    }

    @Test
    public void errorStatusGivesMinusTwoAndAFailedCallIsRetriedOnce() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        Result<String> failed = new HttpExecutor<>(app, new TextRequest("x"), new TextParser()).executeSync();
        // A non-2xx status gives result code -2, and the HTTP status itself is kept in httpCode.
        assertEquals(-2, failed.code);
        assertEquals(500, failed.httpCode);

        // The first answer drops the connection after the request is read. OkHttp's own retry is
        // turned off through the builder hook, so the second request, answered with "second try",
        // is made by the executor.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        server.enqueue(answer("second try"));
        CountDownLatch done = new CountDownLatch(1);
        String[] data = new String[1];
        new HttpExecutor<>(app, new TextRequest("y"), new TextParser(), true, b -> b.retryOnConnectionFailure(false))
                .executeAsync(new ResultCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> r) {
                        data[0] = r.data;
                        done.countDown();
                    }

                    @Override
                    public void onError(Exception e) {
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("second try", data[0]);
        // Three requests in all: the 500 call, the dropped attempt and its retry.
        assertEquals(3, server.getRequestCount());

        // an answer the parser cannot read reaches the callback as an error
        server.enqueue(new MockResponse().setBody("x"));
        CountDownLatch unread = new CountDownLatch(1);
        new HttpExecutor<>(app, new TextRequest("z"), new TextParser()).executeAsync(new ResultCallback<String>() {
            @Override
            public void onSuccess(Result<String> r) {
            }

            @Override
            public void onError(Exception e) {
                unread.countDown();
            }
        });
        assertTrue(unread.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void failedLookupIsServedFromTheLastGoodAnswer() throws Exception {
        List<InetAddress> good = Collections.singletonList(InetAddress.getByName("127.0.0.1"));
        // a name the system resolver rejects without asking any server
        DnsCache.cache("[cached", "[cached", good);
        // The system resolver fails on this name, so the answer can only come from the list cached
        // above.
        assertEquals(good, new HttpExecutor.FallbackDns().lookup("[cached"));
        try {
            // A name that was never cached has no fallback, so the lookup must throw
            // UnknownHostException.
            new HttpExecutor.FallbackDns().lookup("[never-seen");
            fail();
        } catch (UnknownHostException expected) {
            assertNotNull(expected);
        }
    }
}
