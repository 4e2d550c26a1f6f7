/*
 * Stand-in for the VIP subscription server, on mockwebserver. It speaks the app's protocol: mode 1
 * bodies (a two-byte length, then the raw-deflated JSON; answers raw-deflated), the
 * {"code", "data", "logId"} envelope, and MD5 signatures over the sorted parameters with the sign
 * key it is given. Its goods come from stubs/server/vip_goods.json; pay requests create orders,
 * which the order list lists and refunds mark. It is a billing stand-in: no order is ever paid,
 * and the rights answer "not VIP", unless a test calls markPaid.
 */
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubscriptionServer extends Dispatcher {

    public static final int PAID = 1;
    public static final int REFUNDED = 2;

    public final MockWebServer web = new MockWebServer();
    private final String signKey;
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1000);
    private volatile MockResponse nextAnswer;

    public SubscriptionServer(String signKey) {
        this.signKey = signKey;
    }

    public SubscriptionServer start() throws IOException {
        web.setDispatcher(this);
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The pay_url to put in base_host.prop. */
    public String base() {
        return "http://127.0.0.1:" + web.getPort();
    }

    /** The next request gets this answer instead (an HTTP error, bad JSON, an error code). */
    public void answerNextWith(MockResponse response) {
        nextAnswer = response;
    }

    public static MockResponse envelope(int code, String message, Object data) throws IOException {
        try {
            JSONObject body = new JSONObject().put("code", code).put("message", message).put("logId", "log1");
            if (data != null) {
                body.put("data", data);
            }
            return new MockResponse().setBody(new Buffer().write(RawDeflate.deflate(body.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** A payment the billing stand-in never makes itself. */
    public void markPaid(String orderId) throws Exception {
        JSONObject order = orders.get(orderId);
        long now = System.currentTimeMillis();
        order.put("orderStatus", PAID).put("payTime", now).put("startTime", now)
                .put("endTime", now + order.getLong("days") * 86_400_000L);
    }

    public List<JSONObject> orders() {
        return new ArrayList<>(orders.values());
    }

    private static JSONObject readBody(RecordedRequest request) throws Exception {
        byte[] body = request.getBody().readByteArray();
        return new JSONObject(new String(RawDeflate.inflate(body, 2, body.length - 2), StandardCharsets.UTF_8));
    }

    /** MD5 hex of "k=v&k=v" in key order followed by the key. */
    public String sign(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        text.append(signKey);
        return ByteString.of(MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))).hex();
    }

    private boolean signed(JSONObject body, String... keys) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (String key : keys) {
            params.put(key, body.optString(key));
        }
        return sign(params).equalsIgnoreCase(body.optString("signature"));
    }

    private JSONObject signedData(Map<String, String> fields) throws Exception {
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            data.put(e.getKey(), e.getValue());
        }
        return data.put("signature", sign(fields));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        MockResponse injected = nextAnswer;
        if (injected != null) {
            nextAnswer = null;
            return injected;
        }
        try {
            String path = request.getPath();
            JSONObject body = readBody(request);
            String ts = String.valueOf(System.currentTimeMillis());
            if (path.equals("/vip/goods")) {
                return envelope(1, "", new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/vip_goods.json")), StandardCharsets.UTF_8)));
            }
            if (path.equals("/vip/order/pay") || path.equals("/vip/order/cycle")) {
                if (!signed(body, "appId", "userId", "channelId", "goodsId", "timestamp", "cycleGoodsId")) {
                    return envelope(40001, "bad signature", null);
                }
                JSONObject goods = findGoods(body.getString("goodsId"));
                if (goods == null) {
                    return envelope(40002, "no such goods", null);
                }
                String orderId = "o" + nextOrder.getAndIncrement();
                orders.put(orderId, new JSONObject().put("orderId", orderId).put("userId", body.getString("userId"))
                        .put("orderStatus", 0).put("goodsName", goods.getString("goodsName"))
                        .put("price", goods.getString("price")).put("days", goods.getInt("days"))
                        .put("channelId", body.optString("channelId")).put("payTime", 0).put("startTime", 0).put("endTime", 0));
                Map<String, String> data = new TreeMap<>();
                data.put("timestamp", ts);
                data.put("prepayid", "out_trade_no=" + orderId + "&total_amount=" + goods.getString("price") + "&sign_type=RSA2");
                return envelope(1, "", signedData(data));
            }
            if (path.startsWith("/vip/rights/")) {
                if (!signed(body, "appId", "timestamp")) {
                    return envelope(40001, "bad signature", null);
                }
                String userId = path.substring("/vip/rights/".length());
                long endTime = 0;
                for (JSONObject order : orders.values()) {
                    if (order.getString("userId").equals(userId) && order.getInt("orderStatus") == PAID) {
                        endTime = Math.max(endTime, order.getLong("endTime"));
                    }
                }
                Map<String, String> data = new TreeMap<>();
                data.put("timestamp", ts);
                data.put("has", endTime > System.currentTimeMillis() ? "1" : "0");
                data.put("endTime", String.valueOf(endTime));
                return envelope(1, "", signedData(data));
            }
            if (path.equals("/vip/orders")) {
                if (!signed(body, "equityId", "timestamp", "appId", "userId", "page", "pageSize")) {
                    return envelope(40001, "bad signature", null);
                }
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject order : orders.values()) {
                    if (order.getString("userId").equals(body.getString("userId"))) {
                        mine.add(order);
                    }
                }
                mine.sort((a, b) -> a.optString("orderId").compareTo(b.optString("orderId")));
                int size = body.getInt("pageSize");
                int from = Math.min(mine.size(), (body.getInt("page") - 1) * size);
                int to = Math.min(mine.size(), from + size);
                Map<String, String> fields = new TreeMap<>();
                fields.put("timestamp", ts);
                fields.put("isEnd", String.valueOf(to >= mine.size()));
                return envelope(1, "", signedData(fields).put("items", new JSONArray(mine.subList(from, to))));
            }
            if (path.startsWith("/vip/refund/")) {
                body.put("userId", path.substring("/vip/refund/".length()));
                if (!signed(body, "timestamp", "appId", "userId")) {
                    return envelope(40001, "bad signature", null);
                }
                JSONObject order = orders.get(body.getString("orderId"));
                boolean ok = order != null && order.getInt("orderStatus") == PAID;
                if (ok) {
                    order.put("orderStatus", REFUNDED);
                }
                return envelope(1, "", new JSONObject().put("orderId", body.getString("orderId"))
                        .put("refundResult", ok).put("timestamp", ts).put("signature", ""));
            }
            return new MockResponse().setResponseCode(404);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
    }

    private static JSONObject findGoods(String goodsId) throws Exception {
        JSONArray groups = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/vip_goods.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < groups.length(); i++) {
            JSONArray goods = groups.getJSONObject(i).getJSONArray("goods");
            for (int j = 0; j < goods.length(); j++) {
                if (goods.getJSONObject(j).getString("goodsId").equals(goodsId)) {
                    return goods.getJSONObject(j);
                }
            }
        }
        return null;
    }
}
