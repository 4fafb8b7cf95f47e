// Stands in for the app's backend (which can't be had here): a small HTTP server on 127.0.0.1 that answers
// every /app/... path the app posts to, plus file upload/download and the WeChat OAuth stand-in (/sns/...);
// AMap's search stand-in (AmapStandIn) starts beside it on the next port.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** A 1x1 PNG served for every /img/... path the seed data points at. */
    static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private static BackendServer running;

    public final int port;
    public final String base;
    final HttpServer http;
    final Store store;
    final Api api;
    /** Uploaded files: name -> {content type, bytes}. */
    final Map<String, Object[]> files = new HashMap<>();
    private int fileSeq;

    private BackendServer(int port) throws IOException {
        this.port = port;
        this.base = "http://127.0.0.1:" + port;
        this.store = new Store(base);
        this.api = new Api(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        try {
            AmapStandIn.start(port + 1, store);
        } catch (Exception e) {
            throw new IllegalStateException("AMap's stand-in could not start on " + (port + 1), e);
        }
    }

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized BackendServer start(int port) {
        if (running == null) {
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("backend could not listen on " + port, e);
            }
        }
        return running;
    }

    /** The state of the running server (users, posts, orders, ...) for tests to inspect. */
    public static Store store() {
        return running == null ? null : running.store;
    }

    /** Reloads the seed data, dropping every change made since. */
    public static void reset() {
        if (running != null) synchronized (running.store) {
            running.store.load();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 18080);
        start(port);
        System.out.println("backend listening on " + running.base + " (demo: 13800000000 / 123456)");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/uploads/") || path.startsWith("/img/")) {
                serveFile(ex, path);
            } else if (path.startsWith("/sns/")) {
                send(ex, 200, "application/json", GSON.toJson(api.wechat(path, query(ex.getRequestURI().getRawQuery()))));
            } else if (path.equals("/app/upload/upload_file")) {
                send(ex, 200, "application/json", GSON.toJson(upload(ex, body)));
            } else if (path.startsWith("/app/")) {
                JsonObject req = parseJson(new String(body, StandardCharsets.UTF_8));
                JsonObject reply;
                synchronized (store) {
                    reply = api.call(path.substring(4), req);
                }
                send(ex, 200, "application/json", GSON.toJson(reply));
            } else {
                send(ex, 404, "application/json", GSON.toJson(Api.reply(404, "not found", null)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json", GSON.toJson(Api.reply(500, "服务器错误: " + e, null)));
        }
    }

    static JsonObject parseJson(String s) {
        if (s.isBlank()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** multipart/form-data with a "token" field and one file part named "file". */
    private JsonObject upload(HttpExchange ex, byte[] body) {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = ct.indexOf("boundary=");
        if (b < 0) return Api.reply(400, "需要 multipart/form-data", null);
        String boundary = ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String token = null, fileName = null, fileType = null;
        byte[] fileBytes = null;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerParam(head, "name");
            if ("token".equals(name)) token = new String(content, StandardCharsets.UTF_8).trim();
            else if ("file".equals(name)) {
                fileBytes = content;
                fileName = headerParam(head, "filename");
                int t = head.toLowerCase().indexOf("content-type:");
                fileType = t < 0 ? "application/octet-stream" : head.substring(t + 13).split("\r\n")[0].trim();
            }
            pos = next;
        }
        synchronized (store) {
            if (store.userByToken(token) == null) return Api.reply(401, "请先登录", null);
        }
        if (fileBytes == null) return Api.reply(400, "缺少文件", null);
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.'))
                : fileType.startsWith("video") ? ".mp4" : fileType.startsWith("audio") ? ".wav" : ".png";
        String stored;
        synchronized (files) {
            stored = "f" + (++fileSeq) + "_" + System.currentTimeMillis() + ext.replaceAll("[^.A-Za-z0-9]", "");
            files.put(stored, new Object[]{fileType, fileBytes});
        }
        return Api.reply(200, "上传成功", GSON.toJsonTree(base + "/uploads/" + stored));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", PIXEL);
            return;
        }
        Object[] f;
        synchronized (files) {
            f = files.get(path.substring("/uploads/".length()));
        }
        if (f == null) send(ex, 404, "text/plain", "not found");
        else send(ex, 200, (String) f[0], (byte[]) f[1]);
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type.startsWith("application/json") ? "application/json; charset=utf-8" : type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
