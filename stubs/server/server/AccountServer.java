/*
 * Stand-in for the account API (a sign-in service), on mockwebserver. It answers the account
 * module's form posts in the envelope its loaders read ({error_code, error_msg, data}): a login
 * makes a user from the request's own fields (phone number, code, token or device id) and a new
 * session; the session cookies (psu, token, psk, psf) are set with their values XOR the answer's
 * "key", base64url. Logout and cookie refresh need the session cookie signed over the body with
 * psk (HMAC-SHA256); a request without it gets 40005. A request lacking its fields gets 40001.
 * Codes "texted" to a phone number are kept in sentCodes.
 */
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public final class AccountServer extends Dispatcher {

    public final MockWebServer web = new MockWebServer();
    /** Phone number to the code last sent to it. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** Live sessions by token. */
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextUser = new AtomicInteger(10000);

    public static final class Session {
        public String supaNo;
        public String phone;
        public boolean verified;
        String psk;
        String psf;
    }

    public AccountServer start() throws IOException {
        web.setDispatcher(this);
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The account_url to put in base_host.prop. */
    public String url() {
        return "http://127.0.0.1:" + web.getPort() + "/";
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!"POST".equals(request.getMethod())) {
            return new MockResponse().setResponseCode(405);
        }
        String body = request.getBody().readUtf8();
        HttpUrl form = HttpUrl.get("http://form/?" + body);
        if (form.queryParameter("app_id") == null || form.queryParameter("device_id") == null) {
            return error(40001, "missing common params");
        }
        Session session = session(request.getHeader("Cookie"), body);
        switch (request.getPath()) {
            case "/user/verifycode": {
                String phone = form.queryParameter("mobile");
                if (phone == null || form.queryParameter("nationcode") == null) {
                    return error(40001, "missing mobile");
                }
                sentCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                return login("m:" + phone, phone, false);
            }
            case "/user/login":
                return login(session, form);
            case "/user/logout":
                if (session == null || !session.verified) {
                    return error(40005, "session invalid");
                }
                sessions.values().remove(session);
                return answer("logout", null);
            case "/user/retrive_cookie":
                if (session == null || !session.verified) {
                    return error(40005, "session invalid");
                }
                session.psf = randomText(12);
                Map<String, String> cookies = new HashMap<>();
                cookies.put("psf", session.psf);
                return answer(new JSONObject(), cookies);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse login(Session session, HttpUrl form) {
        String code = form.queryParameter("code");
        if (session != null && session.phone != null && code != null) {
            if (!code.equals(sentCodes.get(session.phone))) {
                return error(40010, "wrong code");
            }
            return login("m:" + session.phone, session.phone, true);
        }
        String token = form.queryParameter("access_token");
        if (token == null) {
            token = form.queryParameter("token");
        }
        if (token != null && !token.isEmpty()) {
            return login("t:" + token, null, true);
        }
        if (code != null && !code.isEmpty()) {
            return login("c:" + code, null, true);
        }
        if (form.queryParameter("key_need") != null) {
            return login("g:" + form.queryParameter("device_id"), null, true);
        }
        return error(40001, "missing credentials");
    }

    private MockResponse login(String identity, String phone, boolean verified) {
        boolean newUser = !users.containsKey(identity);
        String supaNo = users.computeIfAbsent(identity, k -> String.valueOf(nextUser.incrementAndGet()));
        Session session = new Session();
        session.supaNo = supaNo;
        session.phone = phone;
        session.verified = verified;
        session.psk = randomText(16);
        session.psf = randomText(12);
        String token = randomText(20);
        sessions.put(token, session);
        Map<String, String> cookies = new HashMap<>();
        cookies.put("psu", supaNo);
        cookies.put("token", token);
        cookies.put("psk", session.psk);
        cookies.put("psf", session.psf);
        JSONObject data = new JSONObject();
        try {
            data.put("supa_no", supaNo).put("nickname", "user" + supaNo).put("new_user", newUser);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer(data, cookies);
    }

    /** The session the request's signed cookie names, or null. */
    private Session session(String cookie, String body) {
        if (cookie == null) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (String pair : cookie.split(";")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2) {
                values.put(kv[0], kv[1]);
            }
        }
        Session session = values.get("token") == null ? null : sessions.get(values.get("token"));
        if (session == null || !session.supaNo.equals(values.get("psu"))) {
            return null;
        }
        return sign(session.psk, body).equals(values.get("sign")) ? session : null;
    }

    private static String sign(String key, String body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse answer(Object data, Map<String, String> cookies) {
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/json");
        try {
            if (cookies != null) {
                String key = randomText(8);
                ((JSONObject) data).put("key", key);
                for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                    response.addHeader("Set-Cookie", cookie.getKey() + "=" + encode(cookie.getValue(), key) + "; Path=/");
                }
            }
            return response.setBody(new JSONObject().put("error_code", 0).put("error_msg", "").put("data", data).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse error(int code, String message) {
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody("{\"error_code\":" + code + ",\"error_msg\":\"" + message + "\"}");
    }

    private static String encode(String value, String key) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= keyBytes[i % keyBytes.length];
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private String randomText(int length) {
        StringBuilder text = new StringBuilder();
        while (text.length() < length) {
            text.append(Integer.toString(random.nextInt(36), 36));
        }
        return text.toString();
    }
}
