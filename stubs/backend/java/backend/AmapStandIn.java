// Stands in for AMap's web services (which can't be had here), as far as the app's map picker calls them through
// AMap's served search SDK: the nearby-places search (/v3/place/around) and reverse geocoding (/v3/geocode/regeo),
// answered from the places in the seed data (ref.places). The SDK speaks HTTPS to restapi.amap.com; this host
// reaches it through the device's network settings: an HTTPS proxy on 127.0.0.1 that tunnels restapi.amap.com to
// this server (other hosts are refused), and the trust of this server's certificate (amap-stand-in.p12, a key made
// with keytool for this stand-in; the pom points javax.net.ssl.trustStore at amap-trust.p12, its certificate).
// AMap's key check (/v3/iasdkauth), map tiles and the location SDK's own address service are not stood in for.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class AmapStandIn {
    private static final String HOST = "restapi.amap.com";
    private static final char[] PASS = "amap-stand-in".toCharArray();
    private final Store store;

    private AmapStandIn(Store store) {
        this.store = store;
    }

    /** Serves AMap's search on [port] as an HTTPS proxy and points this JVM's network settings at it. */
    static void start(int port, Store store) throws Exception {
        KeyStore keys = loadKeys();
        SSLContext serverTls = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        serverTls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        https.createContext("/", new AmapStandIn(store)::handle);
        https.setExecutor(Executors.newFixedThreadPool(2));
        https.start();
        int target = https.getAddress().getPort();

        ServerSocket proxy = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, target), "amap-tunnel").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "amap-proxy");
        accept.setDaemon(true);
        accept.start();

        // the device's network setting: HTTPS goes through the proxy
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** The stand-in's key and certificate for restapi.amap.com. */
    private static KeyStore loadKeys() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = AmapStandIn.class.getResourceAsStream("/backend/amap-stand-in.p12")) {
            keys.load(in, PASS);
        }
        return keys;
    }

    /** Answers "CONNECT restapi.amap.com:443" by joining the client to the HTTPS server; other hosts are refused. */
    private static void tunnel(Socket client, int target) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString().startsWith("CONNECT " + HOST + ":")) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket server = new Socket("127.0.0.1", target)) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                Thread up = new Thread(() -> {
                    try {
                        in.transferTo(server.getOutputStream());
                        server.shutdownOutput();
                    } catch (IOException ignored) {
                    }
                });
                up.start();
                server.getInputStream().transferTo(out);
                up.join();
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = BackendServer.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = ex.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        int status = 200;
        if (path.equals("/v3/place/around")) {
            reply = around(q);
        } else if (path.equals("/v3/geocode/regeo")) {
            reply = regeo(q);
        } else {
            status = 404;
            reply.addProperty("status", "0");
            reply.addProperty("info", "NOT_FOUND");
        }
        byte[] body = BackendServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The places within "radius" metres of "location" (lon,lat), nearest first, "offset" a page from "page" 1. */
    private JsonObject around(Map<String, String> q) {
        double[] at = lonLat(q.get("location"));
        int radius = Integer.parseInt(q.getOrDefault("radius", "3000"));
        int size = Integer.parseInt(q.getOrDefault("offset", "20"));
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject place : places()) {
            int d = (int) Math.round(metres(at, place));
            if (d > radius) continue;
            JsonObject poi = new JsonObject();
            poi.addProperty("id", Store.s(place, "id"));
            poi.addProperty("name", Store.s(place, "name"));
            poi.addProperty("address", Store.s(place, "address"));
            poi.addProperty("location", Store.s(place, "lon") + "," + Store.s(place, "lat"));
            poi.addProperty("pname", Store.s(place, "province"));
            poi.addProperty("cityname", Store.s(place, "city"));
            poi.addProperty("adname", Store.s(place, "district"));
            poi.addProperty("distance", String.valueOf(d));
            near.add(poi);
        }
        near.sort(Comparator.comparingInt(p -> Integer.parseInt(Store.s(p, "distance"))));
        JsonArray pois = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(near.size(), page * size); i++) pois.add(near.get(i));
        JsonObject reply = ok();
        reply.addProperty("count", String.valueOf(near.size()));
        reply.add("pois", pois);
        return reply;
    }

    /** The address of the nearest place within "radius" metres of "location"; empty where there is none. */
    private JsonObject regeo(Map<String, String> q) {
        double[] at = lonLat(q.get("location"));
        int radius = Integer.parseInt(q.getOrDefault("radius", "1000"));
        JsonObject nearest = places().stream().filter(p -> metres(at, p) <= radius)
                .min(Comparator.comparingDouble(p -> metres(at, p))).orElse(null);
        JsonObject component = new JsonObject();
        JsonObject code = new JsonObject();
        code.addProperty("formatted_address", nearest == null ? ""
                : Store.s(nearest, "province") + Store.s(nearest, "district") + Store.s(nearest, "address"));
        if (nearest != null) {
            component.addProperty("province", Store.s(nearest, "province"));
            component.addProperty("city", Store.s(nearest, "city"));
            component.addProperty("district", Store.s(nearest, "district"));
        }
        code.add("addressComponent", component);
        JsonObject reply = ok();
        reply.add("regeocode", code);
        return reply;
    }

    private List<JsonObject> places() {
        List<JsonObject> list = new ArrayList<>();
        synchronized (store) {
            for (var e : Store.list(store.ref, "places")) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("info", "OK");
        reply.addProperty("infocode", "10000");
        return reply;
    }

    private static double[] lonLat(String location) {
        String[] p = String.valueOf(location).split(",");
        return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    /** Great-circle distance in metres between [at] (lon, lat) and a place. */
    private static double metres(double[] at, JsonObject place) {
        double lat1 = Math.toRadians(at[1]), lat2 = Math.toRadians(Store.d(place, "lat"));
        double dLat = lat2 - lat1, dLon = Math.toRadians(Store.d(place, "lon") - at[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
