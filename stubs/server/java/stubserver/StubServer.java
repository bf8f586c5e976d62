/*
 * Stands in for the app's server (test code, not part of the app): a small working replacement
 * for its HTTP API (JDK HTTP server, JSON through Gson) and its push channel (a TCP server sending
 * one JSON message a line), on 127.0.0.1 only, over the in-memory Store.
 *
 * Tests:  StubServer server = StubServer.start(0, 0); ... server.baseUrl() ... server.stop();
 * Start:  stubs/server/run.sh [httpPort] [pushPort]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StubServer {
    static final String LOCALHOST = "127.0.0.1";
    static final Gson GSON = new Gson();

    final Store store = new Store();
    private final Api api = new Api(this);
    private final HttpServer http;
    private final ServerSocket push;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    /** token -> userCode, and token -> time of last use */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> lastUse = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();

    private StubServer(int httpPort, int pushPort) throws Exception {
        InetAddress local = InetAddress.getByName(LOCALHOST);
        push = new ServerSocket(pushPort, 50, local);
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stubserver-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        Thread accept = new Thread(this::acceptPush, "stubserver-push");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts both servers; 0 picks a free port. */
    public static StubServer start(int httpPort, int pushPort) throws Exception {
        System.setProperty("java.awt.headless", "true");
        return new StubServer(httpPort, pushPort);
    }

    public void stop() {
        http.stop(0);
        try {
            push.close();
            for (Conn c : conns) c.socket.close();
        } catch (Exception ignored) {
        }
    }

    /** The address the app's server setting takes: http://127.0.0.1:port (RTP_URL has the same). */
    public String rootUrl() {
        return "http://" + LOCALHOST + ":" + http.getAddress().getPort();
    }

    /** The main API's base URL, e.g. http://127.0.0.1:port/api/rtpWeb/ (the data file's domain). */
    public String baseUrl() {
        return rootUrl() + Store.s(store.data, "domain");
    }

    public int pushPort() {
        return push.getLocalPort();
    }

    /** Sends one line to the push clients that logged in as userCode. */
    public void push(String userCode, String line) {
        for (Conn c : conns) {
            if (userCode.equals(c.userCode)) c.send(line);
        }
    }

    /** A line that NettyClientHandler turns into an event: msgType chat, signature, authenticate … */
    public static String forward(String msgType, String content) {
        JsonObject inner = new JsonObject();
        inner.addProperty("msgType", msgType);
        inner.addProperty("content", content);
        JsonObject line = new JsonObject();
        line.addProperty("msgType", "forward");
        line.add("content", inner);
        return line.toString();
    }

    /** Ends every session: the next request of a logged-in app answers code 4000001. */
    public void expireSessions() {
        synchronized (store) {
            sessions.clear();
        }
    }

    /** An uploaded file whose name starts with prefix, or null. */
    public byte[] file(String prefix) {
        synchronized (store) {
            byte[] found = null;
            for (Map.Entry<String, String> e : store.fileNames.entrySet()) {
                if (e.getValue().startsWith(prefix)) found = store.files.get(e.getKey());
            }
            return found;
        }
    }

    /** The clerk's side: stores the hearing's record and asks everyone in the trial to sign it. */
    public void setRecord(String trialCode, String html) {
        synchronized (store) {
            JsonObject trial = store.find("trials", "trialCode", trialCode);
            trial.addProperty("record", html);
            for (String userCode : store.people(trial)) {
                push(userCode, forward("signature", "{\"trialCode\":\"" + trialCode + "\"}"));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8445;
        int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : 8446;
        StubServer server = start(httpPort, pushPort);
        System.out.println("server stand-in: " + server.baseUrl() + " (RTP " + server.rootUrl()
                + "), push channel " + LOCALHOST + ":" + server.pushPort());
    }

    // ---- HTTP -------------------------------------------------------------------------------

    /** One request as the handlers see it. */
    static final class Req {
        String route;
        String base;
        String root;
        JsonObject q = new JsonObject();
        JsonArray list = new JsonArray();
        String key;
        JsonObject user;
        String token;
        boolean newToken;
        byte[] raw;
        String contentType;
        Map<String, String> query = new HashMap<>();
    }

    private void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req();
            r.root = rootUrl() + "/";
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    String[] p = kv.split("=", 2);
                    r.query.put(p[0], p.length > 1 ? p[1] : "");
                }
            }
            if (path.startsWith("/files/")) {
                String name = path.substring(7);
                byte[] file = store.files.get(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            if (path.equals("/")) { // the settings screen's bandwidth probe times this answer
                send(ex, 204, "text/plain", new byte[0]);
                return;
            }
            if (path.endsWith("/captcha") || path.endsWith("main/code.action")) {
                send(ex, 200, "image/png", captcha(r.query.get("uuid")));
                return;
            }
            String[] seg = path.split("/");
            r.route = path.startsWith("/system/") ? path
                    : seg.length > 1 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
            r.base = path.startsWith("/system/") ? baseUrl()
                    : rootUrl() + path.substring(0, path.length() - r.route.length());
            r.raw = readAll(ex.getRequestBody());
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!r.contentType.startsWith("multipart/")) parse(r, new String(r.raw, StandardCharsets.UTF_8));
            JsonElement reply;
            synchronized (store) {
                r.token = token(ex);
                String userCode = r.token == null ? null : sessions.get(r.token);
                long idle = Store.i(store.data, "sessionMinutes") * 60_000L;
                if (userCode != null && System.currentTimeMillis() - lastUse.get(r.token) > idle) {
                    sessions.remove(r.token);
                    userCode = null;
                }
                if (userCode != null) {
                    lastUse.put(r.token, System.currentTimeMillis());
                    r.user = store.user(userCode);
                } else {
                    r.token = null;
                }
                Api.Handler h = api.routes.get(r.route);
                if (h == null) {
                    send(ex, 404, "text/plain", ("no such endpoint: " + r.route).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (r.user == null && !api.open.contains(r.route)) {
                    reply = Api.o("code", 4000001, "desc", "鉴权失败", "message", "鉴权失败");
                } else {
                    reply = h.handle(r);
                }
            }
            if (r.token != null) ex.getResponseHeaders().add("hyusertoken", r.token);
            if (r.newToken) ex.getResponseHeaders().add("Set-Cookie", "hyusertoken=" + r.token + "; Path=/");
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    /** A JSON body; an EncryptRequest is opened: keyStr with the RSA key, dataStr with AES. */
    private void parse(Req r, String body) throws Exception {
        if (body.trim().isEmpty()) return;
        JsonElement e = JsonParser.parseString(body);
        if (e.isJsonArray()) r.list = e.getAsJsonArray();
        if (!e.isJsonObject()) return;
        r.q = e.getAsJsonObject();
        if (r.q.has("keyStr")) {
            r.key = rsaDecrypt(Store.s(r.q, "keyStr"));
            if (r.q.has("dataStr")) {
                JsonElement data = JsonParser.parseString(aesDecrypt(Store.s(r.q, "dataStr"), r.key));
                r.q = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
            }
        }
    }

    private String token(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("hyusertoken");
        if (t != null && !t.isEmpty()) return t;
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    if (c.trim().startsWith("hyusertoken=")) return c.trim().substring(12);
                }
            }
        }
        return null;
    }

    /** A new session for the user; the reply carries its token as header and cookie. */
    String login(Req r, JsonObject user) {
        r.token = UUID.randomUUID().toString().replace("-", "");
        r.newToken = true;
        r.user = user;
        String userCode = Store.s(user, "userCode");
        sessions.put(r.token, userCode);
        lastUse.put(r.token, System.currentTimeMillis());
        for (Conn c : conns) {
            if (userCode.equals(c.userCode)) {
                c.send("{\"msgType\":\"kickout\"}");
                conns.remove(c);
            }
        }
        return r.token;
    }

    void logout(Req r) {
        if (r.token != null) sessions.remove(r.token);
        r.token = null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The code that the last captcha picture drawn for this uuid shows (what the user reads off it). */
    public String captchaCode(String uuid) {
        synchronized (store) {
            return captchas.get(uuid);
        }
    }

    /** A picture of a new four-digit code, remembered under the uuid. */
    private byte[] captcha(String uuid) throws Exception {
        String code = String.format("%04d", new Random().nextInt(10000));
        synchronized (store) {
            captchas.put(String.valueOf(uuid), code);
        }
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.BLUE);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code, 18, 29);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- crypto (TEAM.md): RSA/ECB/PKCS1Padding, AES/ECB/PKCS5Padding, Base64 without breaks ----

    String rsaDecrypt(String b64) throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(Store.s(store.data, "privateKey"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
        return new String(rsa.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    static String aesEncrypt(String plain, String key) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(aes.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String b64, String key) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(aes.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
    }

    // ---- push channel: one JSON message a line; a client names its user in its first line ----

    private static final class Conn {
        final Socket socket;
        final Writer out;
        volatile String userCode;

        Conn(Socket socket) throws Exception {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String line) {
            try {
                out.write(line + "\n");
                out.flush();
            } catch (Exception e) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void acceptPush() {
        while (!push.isClosed()) {
            try {
                Conn c = new Conn(push.accept());
                conns.add(c);
                Thread t = new Thread(() -> readPush(c), "stubserver-push-client");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    /** {"msgType":"login","content":{"msgType":"login","content":"<userCode>"}} names the user. */
    private void readPush(Conn c) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                try {
                    JsonObject m = JsonParser.parseString(line).getAsJsonObject();
                    if (!"login".equals(Store.s(m, "msgType"))) continue;
                    JsonElement content = m.get("content");
                    c.userCode = content != null && content.isJsonObject()
                            ? Store.s(content.getAsJsonObject(), "content") : Store.s(m, "content");
                } catch (Exception ignored) {
                    // not JSON: ignored, as any line other than the login line
                }
            }
        } catch (Exception ignored) {
        } finally {
            conns.remove(c);
        }
    }

    static JsonElement tree(Object value) {
        return value == null ? JsonNull.INSTANCE : GSON.toJsonTree(value);
    }

    static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : commaList.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }
}
