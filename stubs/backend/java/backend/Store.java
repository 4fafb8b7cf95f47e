// Stands in for the app's backend storage (which can't be had here): one in-memory store seeded from
// /backend/seed.json. Records are Gson JsonObjects so that replies can be built straight from them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {
    final String base;
    /** Reference data: categories, publishing forms, shops, goods, regions, texts... */
    public JsonObject ref;
    public final List<JsonObject> users = new ArrayList<>(), posts = new ArrayList<>(), orders = new ArrayList<>(),
            offers = new ArrayList<>(), payOrders = new ArrayList<>(), ledger = new ArrayList<>(),
            addresses = new ArrayList<>(), accounts = new ArrayList<>(), feedback = new ArrayList<>(),
            registers = new ArrayList<>(), fees = new ArrayList<>(), speeds = new ArrayList<>(),
            disputes = new ArrayList<>();
    /** SMS codes last sent, per mobile. */
    public final Map<String, String> sms = new HashMap<>();
    /** Per-user flags, in insertion order: "sc:UID:p:POST", "sc:UID:g:GOODS", "follow:UID:SHOP", "paid:UID:POST". */
    public final LinkedHashSet<String> marks = new LinkedHashSet<>();
    /** Next id for anything created at run time (one sequence, so post and order ids never clash). */
    public int seq;

    Store(String base) {
        this.base = base;
        load();
    }

    /** (Re)loads the seed; "{host}" in it becomes this server's base URL. */
    public void load() {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("/backend/seed.json is not on the classpath");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", base);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        ref = seed.getAsJsonObject("ref");
        Object[][] lists = {{"users", users}, {"posts", posts}, {"orders", orders}, {"offers", offers},
                {"ledger", ledger}, {"addresses", addresses}, {"accounts", accounts}, {"feedback", feedback},
                {"registers", registers}, {"fees", fees}, {"speeds", speeds}, {"disputes", disputes}, {"payOrders", payOrders}};
        for (Object[] l : lists) {
            @SuppressWarnings("unchecked") List<JsonObject> list = (List<JsonObject>) l[1];
            list.clear();
            if (seed.has((String) l[0])) for (JsonElement e : seed.getAsJsonArray((String) l[0])) list.add(e.getAsJsonObject());
        }
        sms.clear();
        marks.clear();
        if (seed.has("marks")) for (JsonElement e : seed.getAsJsonArray("marks")) marks.add(e.getAsString());
        seq = 1000;
    }

    public int nextId() {
        return ++seq;
    }

    // ---- lookups ----

    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonObject u : users) if (token.equals(s(u, "token"))) return u;
        return null;
    }

    public JsonObject find(List<JsonObject> list, String key, Object value) {
        for (JsonObject o : list) if (String.valueOf(value).equals(s(o, key))) return o;
        return null;
    }

    public JsonObject byId(List<JsonObject> list, int id) {
        return find(list, "id", id);
    }

    public JsonObject user(int id) {
        return byId(users, id);
    }

    public JsonObject refById(String refList, int id) {
        for (JsonElement e : ref.getAsJsonArray(refList)) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    // ---- money ----

    /** Adds a ledger row; kind is "gold" (国金豆), "balance" (余额) or "escrow" (托管); type 1 income, 2 expense. */
    public void ledger(JsonObject user, String kind, int type, double amount, String name) {
        JsonObject e = new JsonObject();
        e.addProperty("id", nextId());
        e.addProperty("uid", i(user, "id"));
        e.addProperty("kind", kind);
        e.addProperty("type", type);
        e.addProperty("money", money(amount));
        e.addProperty("type_name", name);
        e.addProperty("create_time", now());
        ledger.add(0, e);
    }

    /** Adds delta to a numeric user field (money = 国金豆, balance, deposit = escrow, withdrawing). */
    public void add(JsonObject user, String field, double delta) {
        user.addProperty(field, Math.round((d(user, field) + delta) * 100) / 100.0);
    }

    // ---- lenient field access (the app sends numbers both as numbers and as strings) ----

    public static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    public static boolean has(JsonObject o, String k) {
        return !s(o, k).trim().isEmpty();
    }

    public static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonPrimitive()) e = BackendServer.parseJson(e.getAsString());
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A JSON array, or a comma-joined string (also the "[a, b]" form Android's org.json makes of a list). */
    public static JsonArray list(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        String v = s(o, k).trim();
        if (v.startsWith("[") && v.endsWith("]")) v = v.substring(1, v.length() - 1);
        for (String p : v.split(",")) if (!p.trim().isEmpty()) a.add(new JsonPrimitive(p.trim().replace("\"", "")));
        return a;
    }

    public static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    public static long epoch() {
        return System.currentTimeMillis() / 1000;
    }
}
