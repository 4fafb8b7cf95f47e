// Stands in for the app's backend logic (which can't be had here): one handler per /app/... path the app
// posts to, reading the JSON body and answering {"code","msg","data"} from and into the in-memory Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Store.d;
import static backend.Store.i;
import static backend.Store.list;
import static backend.Store.money;
import static backend.Store.now;
import static backend.Store.obj;
import static backend.Store.s;

class Api {
    interface Route {
        Object run(Ctx c);
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final Set<String> OPEN = Set.of("/login/login", "/login/yzm_login", "/login/three_login",
            "/login/bang_mobile", "/login/forget_pwd", "/login/xieyi", "/Aly/sendCode", "/appindex/check_version");
    static final String[] STATUS = {"", "报名中", "待指派", "进行中", "待确认", "待评价", "已关闭", "维权中", "已取消"};
    static final int PAGE = 10;

    final Store st;
    final Map<String, Route> routes = new HashMap<>();
    final Random rnd = new Random();

    /** One request: its body, the user its token names, and the msg to answer with. */
    class Ctx {
        final JsonObject body;
        JsonObject u;
        String msg = "操作成功";

        Ctx(JsonObject body) {
            this.body = body;
        }

        String s(String k) {
            return Store.s(body, k).trim();
        }

        int i(String k) {
            return Store.i(body, k);
        }

        double d(String k) {
            return Store.d(body, k);
        }

        String need(String k) {
            if (!Store.has(body, k)) throw new Fail(400, "缺少参数 " + k);
            return s(k);
        }

        int needInt(String k) {
            need(k);
            return i(k);
        }

        String mobile() {
            String m = need("mobile");
            if (!m.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
            return m;
        }

        int uid() {
            return Store.i(u, "id");
        }

        <T> List<T> page(List<T> all) {
            int p = Math.max(1, i("page")), from = (p - 1) * PAGE;
            return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
        }

        /** Kilometres from the caller's lat/lon to the item's, "" when either is unknown. */
        String distance(JsonObject item) {
            double la1 = d("lat"), lo1 = d("lon"), la2 = Store.d(item, "lat"), lo2 = Store.d(item, "lon");
            if (la1 == 0 || la2 == 0) return "";
            double r = Math.PI / 180, a = Math.pow(Math.sin((la2 - la1) * r / 2), 2)
                    + Math.cos(la1 * r) * Math.cos(la2 * r) * Math.pow(Math.sin((lo2 - lo1) * r / 2), 2);
            return String.format(Locale.ROOT, "%.1f", 12742 * Math.asin(Math.sqrt(a)));
        }
    }

    static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    JsonObject call(String path, JsonObject body) {
        Route route = routes.get(path);
        if (route == null) return reply(404, "接口不存在: " + path, null);
        Ctx c = new Ctx(body);
        try {
            if (!OPEN.contains(path)) {
                c.u = st.userByToken(c.s("token"));
                if (c.u == null) throw new Fail(401, "登录已失效，请重新登录");
            }
            Object data = route.run(c);
            return reply(200, c.msg, data == null ? new JsonObject() : BackendServer.GSON.toJsonTree(data));
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), null);
        }
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) r.add((String) kv[k], BackendServer.GSON.toJsonTree(kv[k + 1]));
        return r;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> r = new ArrayList<>();
        if (a != null) for (JsonElement e : a) r.add(e.getAsJsonObject());
        return r;
    }

    static JsonObject copy(JsonObject src, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.add(k, src.has(k) ? src.get(k) : new JsonPrimitive(""));
        return r;
    }

    static JsonObject withDefaults(JsonObject src, JsonObject defaults) {
        JsonObject r = src.deepCopy();
        for (String k : defaults.keySet()) if (!r.has(k) || r.get(k).isJsonNull()) r.add(k, defaults.get(k));
        return r;
    }

    JsonObject must(JsonObject x, String msg) {
        if (x == null) throw new Fail(201, msg);
        return x;
    }

    void checkCode(String mobile, String yzm) {
        if (yzm.isEmpty() || !yzm.equals(st.sms.get(mobile))) throw new Fail(201, "验证码错误");
        st.sms.remove(mobile);
    }

    Api(Store st) {
        this.st = st;
        accounts();
        listings();
        payments();
        shops();
        userCentre();
        orders();
    }

    // ------------------------------------------------------------------ accounts

    JsonObject session(JsonObject u) {
        if (!Store.has(u, "token")) u.addProperty("token", "tk" + UUID.randomUUID().toString().replace("-", ""));
        return copy(u, "id", "mobile", "token");
    }

    JsonObject newUser(String mobile) {
        JsonObject u = o("id", st.nextId(), "mobile", mobile, "password", "", "username", "用户" + mobile.substring(7),
                "head_icon", st.base + "/img/avatar.png", "money", 0, "balance", 0, "deposit", 0, "withdrawing", 0,
                "user_type", 0, "openid", "");
        st.users.add(u);
        return u;
    }

    void accounts() {
        on("/Aly/sendCode", c -> {
            String m = c.mobile(), code = String.format("%06d", rnd.nextInt(1_000_000));
            st.sms.put(m, code);
            // The code is only printed to this process's standard output and kept in st.sms until
            // checkCode consumes it; unlike a real SMS gateway, nothing is delivered to the phone.
            System.out.println("[SMS] to " + m + ": verification code " + code + " (type " + c.s("type") + ")");
            c.msg = "验证码已发送";
            return null;
        });
        on("/login/login", c -> {
            JsonObject u = st.find(st.users, "mobile", c.mobile());
            if (u == null || !s(u, "password").equals(c.need("password"))) throw new Fail(201, "账号或密码错误");
            c.msg = "登录成功";
            return session(u);
        });
        on("/login/yzm_login", c -> {
            String m = c.mobile();
            checkCode(m, c.need("yzm"));
            JsonObject u = st.find(st.users, "mobile", m);
            c.msg = "登录成功";
            return session(u != null ? u : newUser(m));
        });
        on("/login/three_login", c -> {
            JsonObject u = st.find(st.users, "openid", c.need("three_openid"));
            if (u == null) throw new Fail(202, "请先绑定手机号");
            c.msg = "登录成功";
            return session(u);
        });
        on("/login/bang_mobile", c -> {
            String m = c.mobile(), openid = c.need("three_openid");
            checkCode(m, c.need("yzm"));
            JsonObject u = st.find(st.users, "mobile", m);
            if (u == null) u = newUser(m);
            u.addProperty("openid", openid);
            c.msg = "绑定成功";
            return session(u);
        });
        on("/login/token_bang_openid", c -> {
            c.u.addProperty("openid", c.need("openid"));
            if (c.s("nickname").length() > 0) c.u.addProperty("username", c.s("nickname"));
            if (c.s("head_icon").length() > 0) c.u.addProperty("head_icon", c.s("head_icon"));
            c.msg = "绑定成功";
            return null;
        });
        on("/login/forget_pwd", c -> {
            String m = c.mobile(), pwd = c.need("password");
            JsonObject u = must(st.find(st.users, "mobile", m), "该手机号未注册");
            checkCode(m, c.need("yzm"));
            u.addProperty("password", pwd);
            c.msg = "密码重置成功";
            return null;
        });
        on("/login/xieyi", c -> {
            JsonElement t = st.ref.getAsJsonObject("texts").get(c.need("id"));
            if (t == null) throw new Fail(201, "协议不存在");
            return t;
        });
        on("/appindex/check_version", c -> st.ref.get("version"));
        on("/User/check_account", c -> {
            String m = c.mobile();
            if (!m.equals(s(c.u, "mobile"))) throw new Fail(201, "手机号与当前账号不符");
            checkCode(m, c.need("yzm"));
            c.msg = "验证成功";
            return null;
        });
        on("/User/set_pwd", c -> {
            String p = c.need("password");
            if (!p.equals(c.s("re_password"))) throw new Fail(201, "两次输入的密码不一致");
            if (p.length() < 6) throw new Fail(201, "密码至少6位");
            c.u.addProperty("password", p);
            c.msg = "密码设置成功";
            return null;
        });
        on("/User/reset_mobile", c -> {
            String m = c.mobile();
            checkCode(m, c.need("yzm"));
            JsonObject other = st.find(st.users, "mobile", m);
            if (other != null && other != c.u) throw new Fail(201, "该手机号已被绑定");
            c.u.addProperty("mobile", m);
            c.msg = "手机号修改成功";
            return null;
        });
    }

    // ------------------------------------------------------------------ home, forms, listings

    JsonObject form(int categoryId) {
        JsonObject forms = st.ref.getAsJsonObject("forms");
        return forms.has("" + categoryId) ? forms.getAsJsonObject("" + categoryId) : forms.getAsJsonObject("need");
    }

    JsonArray tree(int categoryId) {
        JsonObject cates = st.ref.getAsJsonObject("cates");
        return cates.getAsJsonArray(cates.has("" + categoryId) ? "" + categoryId : "need");
    }

    /** The category tree with the client flags filled in: level 1 has cate_2, level 2 and 3 have cate_3. */
    JsonArray fillTree(JsonArray nodes, int level) {
        JsonArray r = new JsonArray();
        for (JsonObject n : objects(nodes)) {
            JsonObject x = withDefaults(n, o("status", 0, "next_name", "", "next_is_checkbox", 0));
            String child = level == 1 ? "cate_2" : "cate_3";
            x.add(child, level < 3 && x.has(child) ? fillTree(x.getAsJsonArray(child), level + 1) : new JsonArray());
            r.add(x);
        }
        return r;
    }

    JsonArray fillOptions(JsonArray a) {
        JsonArray r = new JsonArray();
        for (JsonObject x : objects(a)) {
            JsonObject y = withDefaults(x, o("status", 0, "tips", "", "checkArr", new JsonArray()));
            y.add("checkArr", fillOptions(y.getAsJsonArray("checkArr")));
            r.add(y);
        }
        return r;
    }

    /** Option names for comma-joined ids, looked up in a form section's checkArr (one level deep too). */
    List<String> optionNames(int pid, int section, JsonArray ids) {
        List<String> r = new ArrayList<>();
        for (JsonObject sec : objects(form(pid).getAsJsonArray("info")))
            if (i(sec, "id") == section) for (JsonElement id : ids)
                for (JsonObject opt : objects(sec.getAsJsonArray("checkArr"))) {
                    if (s(opt, "id").equals(id.getAsString())) r.add(s(opt, "name"));
                    for (JsonObject sub : objects(opt.getAsJsonArray("checkArr")))
                        if (s(sub, "id").equals(id.getAsString())) r.add(s(sub, "name"));
                }
        return r;
    }

    static JsonArray named(List<String> names) {
        JsonArray a = new JsonArray();
        for (String n : names) a.add(o("name", n));
        return a;
    }

    boolean topActive(JsonObject x) {
        return Store.d(x, "top_end_time") > Store.epoch();
    }

    JsonObject secondItem(JsonObject p, Ctx c) {
        JsonObject m = obj(p, "main"), owner = st.user(i(p, "uid"));
        JsonObject r = o("id", i(p, "id"), "user_type", i(owner, "user_type"), "img", list(m, "img"), "title", s(m, "title"),
                "content", s(m, "content"), "username", s(owner, "username"), "head_icon", s(owner, "head_icon"),
                "distance", c.distance(m), "status", i(p, "status"), "create_time", s(p, "create_time"));
        r.addProperty("is_top", topActive(p) ? 1 : 0);
        return r;
    }

    JsonObject post(int id, Ctx c) {
        JsonObject p = st.byId(st.posts, id);
        if (p == null || (i(p, "status") != 1 && i(p, "uid") != c.uid())) throw new Fail(201, "信息不存在或已下架");
        return p;
    }

    void listings() {
        on("/index/index", c -> o("category", st.ref.get("index_category")));
        on("/need/index", c -> {
            int pid = c.i("pid");
            JsonArray cats = new JsonArray();
            for (JsonObject x : objects(st.ref.getAsJsonArray("need_category")))
                if (i(x, "pid") == pid) cats.add(copy(x, "id", "name", "icon"));
            return o("banner", st.ref.get("banner"), "category", cats, "question", st.ref.get("need_question"), "news", st.ref.get("news"));
        });
        on("/Publish/index", c -> {
            int cid = c.i("category_id");
            JsonObject f = form(cid);
            JsonArray info = new JsonArray();
            JsonObject def = o("type", 1, "type_name", "", "placeholder", "", "tips", "", "is_must", 0, "is_else", 0,
                    "change_1", 0, "checkArr", new JsonArray(), "next_list", new JsonArray());
            for (JsonObject sec : objects(f.getAsJsonArray("info"))) {
                JsonObject x = withDefaults(sec, def);
                x.add("checkArr", fillOptions(x.getAsJsonArray("checkArr")));
                JsonArray next = new JsonArray();
                for (JsonObject n : objects(x.getAsJsonArray("next_list"))) {
                    JsonObject y = withDefaults(n, o("status", 1, "title", "", "checkArr", new JsonArray()));
                    y.add("checkArr", fillOptions(y.getAsJsonArray("checkArr")));
                    next.add(y);
                }
                x.add("next_list", next);
                info.add(x);
            }
            JsonArray workers = new JsonArray();
            for (JsonObject w : st.users)
                if (w.has("worker")) workers.add(o("id", i(w, "id"), "name", s(w, "username"), "status", 0, "tips", "", "checkArr", new JsonArray()));
            return o("category", fillTree(tree(cid), 1), "cate_status", f.get("cate_status"), "taps", s(f, "taps"),
                    "top_price", st.ref.get("top_price"), "info", info, "worker", workers, "city", st.ref.get("city"),
                    "top_sel", st.ref.get("top_sel"));
        });
        on("/Info/category_list", c -> {
            List<JsonObject> cate1 = objects(tree(c.needInt("pid")));
            JsonArray a = new JsonArray(), b = new JsonArray();
            JsonObject sel = cate1.isEmpty() ? null : cate1.get(0);
            for (JsonObject x : cate1) {
                a.add(o("id", i(x, "id"), "name", s(x, "name"), "lv", 0));
                if (i(x, "id") == c.i("cate_1")) sel = x;
            }
            if (sel != null && sel.has("cate_2"))
                for (JsonObject x : objects(sel.getAsJsonArray("cate_2"))) b.add(o("id", i(x, "id"), "name", s(x, "name"), "lv", 0));
            return o("cate_1", a, "cate_2", b);
        });
        on("/Info/info_list", c -> {
            int pid = c.needInt("pid"), cate1 = c.i("cate_1"), cate2 = c.i("cate_2");
            String city = c.s("city"), kw = c.s("keywords");
            List<JsonObject> all = st.posts.stream().filter(p -> {
                JsonObject m = obj(p, "main");
                return i(p, "status") == 1 && i(m, "pid") == pid && (cate1 == 0 || i(m, "cate_1") == cate1)
                        && (cate2 == 0 || list(m, "cate_2").contains(new JsonPrimitive("" + cate2)))
                        && (city.isEmpty() || s(m, "city").contains(city) || city.contains(s(m, "city")) && Store.has(m, "city"))
                        && (kw.isEmpty() || s(m, "title").contains(kw) || s(m, "content").contains(kw));
            }).sorted(Comparator.comparing((JsonObject p) -> topActive(p) ? 0 : 1).thenComparing(p -> -i(p, "id")))
                    .collect(Collectors.toList());
            JsonArray out = new JsonArray();
            for (JsonObject p : c.page(all)) out.add(secondItem(p, c));
            return o("list", out);
        });
        on("/Info/info_details", c -> {
            JsonObject p = post(c.needInt("id"), c), m = obj(p, "main"), ch = obj(p, "child"), owner = st.user(i(p, "uid"));
            p.addProperty("look", "" + (i(p, "look") + 1));
            int pid = i(m, "pid"), uid = c.uid(), owned = (int) st.posts.stream().filter(x -> i(x, "uid") == i(owner, "id") && i(x, "status") == 1).count();
            int looks = st.posts.stream().filter(x -> i(x, "uid") == i(owner, "id")).mapToInt(x -> i(x, "look")).sum();
            JsonObject details = copy(ch, "money", "price", "rent", "stock", "user_mobile", "video", "voice", "brand", "model",
                    "num", "user_time", "colour", "address", "user_name", "weight");
            details.add("give_type", named(optionNames(pid, 3, list(ch, "give_type"))));
            details.add("matching", named(optionNames(pid, 18, list(ch, "matching"))));
            boolean paid = i(p, "uid") == uid || st.marks.contains("paid:" + uid + ":" + i(p, "id"));
            JsonObject info = o("title", s(m, "title"), "content", s(m, "content"), "location", s(m, "location"),
                    "cate_1", i(m, "cate_1"), "is_payment", paid ? 1 : 0, "is_phone", i(m, "is_phone"), "look", s(p, "look"),
                    "img", list(m, "img"), "userinfo", o("head_icon", s(owner, "head_icon"), "username", s(owner, "username"),
                            "user_type", i(owner, "user_type"), "goods_num", "" + owned, "look", "" + looks, "mobile", s(owner, "mobile")),
                    "details", ch.size() == 0 ? "" : details);
            JsonArray verify = new JsonArray();
            for (JsonElement v : form(pid).getAsJsonArray("verify")) verify.add(o("id", v.getAsInt()));
            return o("is_sc", st.marks.contains("sc:" + uid + ":p:" + i(p, "id")) ? 1 : 0, "tips", s(st.ref, "detail_tips"),
                    "verify", verify, "info", info);
        });
        on("/Info/sc_info", c -> {
            int id = c.needInt("info_id");
            boolean goods = c.i("type") == 2;
            if (goods) must(st.refById("goods", id), "商品不存在");
            else post(id, c);
            return toggle("sc:" + c.uid() + (goods ? ":g:" : ":p:") + id, c, "收藏成功", "已取消收藏");
        });
        on("/Publish/publish", c -> {
            JsonObject m = obj(c.body, "main"), ch = obj(c.body, "child");
            int pid = i(m, "pid");
            if (pid != 1 && pid != 2) throw new Fail(400, "缺少参数 main.pid");
            if (!Store.has(m, "title")) throw new Fail(400, "请填写标题");
            JsonObject p = o("id", st.nextId(), "uid", c.uid(), "pid", pid, "status", 1, "main", m, "child", ch,
                    "create_time", now(), "look", 0, "top_end_time", 0);
            st.posts.add(p);
            c.msg = "发布成功";
            return o("id", i(p, "id"));
        });
        Route need = c -> {
            JsonObject m = obj(c.body, "main"), ch = obj(c.body, "child");
            if (!c.body.has("main") || !Store.has(m, "pid")) throw new Fail(400, "缺少参数 main.pid");
            if (!Store.has(m, "title")) {
                JsonObject cat = st.refById("need_category", i(m, "pid"));
                m.addProperty("title", cat == null ? "需求" : s(cat, "name"));
            }
            JsonObject ord = o("id", st.nextId(), "uid", c.uid(), "pid", i(m, "pid"), "status", 1, "main", m, "child", ch,
                    "create_time", now(), "join_time", parseTime(s(ch, "join_time")), "top_end_time", 0, "worker_id", 0,
                    "escrow", 0, "cause", "", "prev_status", 0);
            st.orders.add(ord);
            // the seed workers sign up for every new order, so the offer and assign screens have someone to show
            for (JsonObject w : st.users)
                if (w.has("worker") && (!"1".equals(s(ch, "offer_type")) || s(ch, "offer_num2").equals(s(w, "id"))))
                    st.offers.add(o("id", st.nextId(), "uid", i(w, "id"), "info_id", i(ord, "id"), "offer_type", i(ch, "offer_type"),
                            "offer_val", "3".equals(s(ch, "offer_type")) && Store.d(ch, "offer_num1") > 0 ? s(ch, "offer_num1") : s(obj(w, "worker"), "price"),
                            "status", 1, "create_time", now()));
            c.msg = "发布成功";
            return o("id", i(ord, "id"));
        };
        on("/Publish/publish_need", need);
        on("/Publish/publish_order", need);
    }

    static long parseTime(String t) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd HH时", "yyyy-MM-dd"})
            try {
                return new SimpleDateFormat(f, Locale.ROOT).parse(t).getTime() / 1000;
            } catch (ParseException ignored) {
            }
        return 0;
    }

    JsonObject toggle(String mark, Ctx c, String on, String off) {
        boolean now = !st.marks.remove(mark);
        if (now) st.marks.add(mark);
        c.msg = now ? on : off;
        return o("status", now ? 1 : 0);
    }

    // ------------------------------------------------------------------ orders to pay and payment

    JsonObject payOrder(Ctx c, int type, int target, double amount, JsonObject extra) {
        JsonObject po = o("order_number", "P" + System.currentTimeMillis() + st.nextId(), "uid", c.uid(), "type", type,
                "target", target, "money", money(amount), "status", 0, "create_time", now());
        for (String k : extra.keySet()) po.add(k, extra.get(k));
        st.payOrders.add(po);
        c.msg = "下单成功";
        return o("order_number", s(po, "order_number"), "money", s(po, "money"));
    }

    JsonObject myOrder(Ctx c, int id) {
        JsonObject ord = st.byId(st.orders, id);
        if (ord == null || i(ord, "uid") != c.uid() || i(ord, "status") < 0) throw new Fail(201, "订单不存在");
        if (i(ord, "status") == 1 && Store.d(ord, "join_time") > 0 && Store.d(ord, "join_time") <= Store.epoch())
            ord.addProperty("status", 2); // the sign-up deadline has passed: the order waits for an assignment
        return ord;
    }

    void payments() {
        on("/order/create_order", c -> {
            int type = c.needInt("type"), id = c.needInt("id"), payType = c.i("pay_type");
            JsonObject price = st.ref.getAsJsonObject("top_price");
            if (type == 1) {
                JsonObject target = st.byId(st.posts, id);
                boolean isPost = target != null;
                if (!isPost) target = st.byId(st.orders, id);
                if (target == null || i(target, "uid") != c.uid()) throw new Fail(201, "信息不存在");
                double unit = payType == 1 ? d(price, "ad_price") : d(price, "money");
                int days = c.i("top_num") > 0 ? c.i("top_num") : isPost && i(obj(target, "main"), "top_num") > 0
                        ? i(obj(target, "main"), "top_num") : (int) Math.max(1, Math.round(c.d("money") / unit));
                return payOrder(c, 1, id, days * unit, o("days", days));
            }
            if (type == 2) {
                JsonObject p = post(id, c);
                if (i(p, "uid") == c.uid()) throw new Fail(201, "这是您自己发布的信息");
                return payOrder(c, 2, id, c.d("money") > 0 ? c.d("money") : d(st.ref, "contact_price"), new JsonObject());
            }
            throw new Fail(400, "不支持的订单类型");
        });
        on("/order/create_info_order", c -> {
            JsonObject ord = myOrder(c, c.needInt("info_id"));
            if (i(ord, "status") != 1 && i(ord, "status") != 2) throw new Fail(201, "当前订单状态不能指派");
            int worker = c.needInt("worker_id");
            JsonObject offer = st.offers.stream().filter(x -> i(x, "info_id") == i(ord, "id") && i(x, "uid") == worker)
                    .findFirst().orElseThrow(() -> new Fail(201, "该师傅未报名此订单"));
            return payOrder(c, 11, i(ord, "id"), d(offer, "offer_val"), o("worker_id", worker));
        });
        on("/order/extra", c -> {
            JsonObject ord = myOrder(c, c.needInt("info_id"));
            if (i(ord, "status") != 3 && i(ord, "status") != 4) throw new Fail(201, "当前订单状态不能加价");
            if (c.d("money") <= 0) throw new Fail(400, "请输入加价金额");
            return payOrder(c, 12, i(ord, "id"), c.d("money"), o("title", c.s("title"), "content", c.s("content")));
        });
        on("/pay/pay", c -> {
            String num = c.need("order_number");
            int payType = c.needInt("pay_type");
            JsonObject po = st.payOrders.stream().filter(x -> s(x, "order_number").equals(num) && i(x, "uid") == c.uid()
                    && i(x, "status") == 0).findFirst().orElseThrow(() -> new Fail(201, "订单不存在或已支付"));
            if (i(po, "type") == 2 && st.marks.contains("paid:" + c.uid() + ":" + i(po, "target"))) {
                po.addProperty("status", 1); // contacts already paid for: shown again with no second debit
                c.msg = "您已支付过，可直接查看";
                JsonObject r = copy(obj(st.byId(st.posts, i(po, "target")), "child"), "user_name", "user_mobile", "address");
                r.addProperty("order_number", num);
                return r;
            }
            double amount = d(po, "money");
            if (payType == 2) {
                c.msg = "请在微信中完成支付";
                // WeChat Pay's app parameters carry a prepay id issued by WeChat's ordering
                // service and a signature made with the merchant's key. Here the appid and partner
                // id are fixed, prepayid is "wx" plus the order number, and sign is "SIGN" plus
                // the order number, so WeChat would not take them. No payment notice ever comes
                // back, so this pay order keeps status 0 and applyPayment never runs for it.
                return o("data", BackendServer.GSON.toJson(o("appid", "wx-app-id", "partnerid", "1900000109", "prepayid",
                        "wx" + num, "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                        "timestamp", "" + Store.epoch(), "sign", "SIGN" + num)));
            }
            if (payType == 3) {
                c.msg = "请在支付宝中完成支付";
                // Alipay's order string is signed with the merchant's private key. Here app_id is
                // fixed and sign is "SIGN" plus the order number, so Alipay would not accept it.
                // As with WeChat Pay, no payment notice arrives, so the pay order stays unpaid
                // unless it is paid again with pay_type 1.
                return o("data", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                        + "{\"out_trade_no\":\"" + num + "\",\"total_amount\":\"" + money(amount) + "\"}&sign=SIGN" + num);
            }
            if (payType != 1) throw new Fail(400, "不支持的支付方式");
            if (d(c.u, "money") < amount) throw new Fail(201, "国金豆余额不足");
            st.add(c.u, "money", -amount);
            int type = i(po, "type");
            st.ledger(c.u, "gold", 2, amount, type == 1 ? "置顶推广" : type == 2 ? "查看联系方式" : type == 11 ? "指派师傅" : "订单加价");
            applyPayment(c, po, amount);
            po.addProperty("status", 1);
            c.msg = "支付成功";
            return o("order_number", num, "money", money(amount));
        });
    }

    void applyPayment(Ctx c, JsonObject po, double amount) {
        int type = i(po, "type"), target = i(po, "target");
        if (type == 2) {
            st.marks.add("paid:" + c.uid() + ":" + target);
            return;
        }
        JsonObject x = st.byId(st.posts, target);
        if (x == null) x = st.byId(st.orders, target);
        if (type == 1) {
            long from = Math.max(Store.epoch(), (long) d(x, "top_end_time"));
            x.addProperty("top_end_time", from + i(po, "days") * 86400L);
            return;
        }
        double before = d(x, "escrow");
        x.addProperty("escrow", before + amount);
        st.add(c.u, "deposit", amount);
        st.ledger(c.u, "escrow", 1, amount, type == 11 ? "订单托管" : "加价托管");
        if (type == 11) {
            x.addProperty("worker_id", i(po, "worker_id"));
            x.addProperty("status", 3);
            for (JsonObject of : st.offers)
                if (i(of, "info_id") == target) of.addProperty("status", i(of, "uid") == i(po, "worker_id") ? 2 : 3);
        } else {
            st.fees.add(o("id", st.nextId(), "info_id", target, "title", s(po, "title"), "content", s(po, "content"),
                    "money", money(amount), "yuan", money(before), "total", money(before + amount), "create_time", now()));
        }
    }

    // ------------------------------------------------------------------ shops and verification

    JsonObject shopItem(JsonObject sh, Ctx c) {
        JsonObject r = copy(sh, "user_type", "shop_name", "img", "star", "work_time", "success_num", "opinion", "look", "shop_address");
        r.addProperty("shop_id", i(sh, "id"));
        r.addProperty("info_id", i(sh, "id"));
        r.addProperty("distance", c.distance(sh));
        return r;
    }

    List<JsonObject> goodsOf(int shopId, Predicate<JsonObject> p) {
        return objects(st.ref.getAsJsonArray("goods")).stream().filter(g -> i(g, "shop_id") == shopId && p.test(g)).collect(Collectors.toList());
    }

    static JsonArray goodsItems(List<JsonObject> goods) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goods) a.add(copy(g, "id", "img", "title"));
        return a;
    }

    JsonObject shop(int id) {
        return must(st.refById("shops", id), "店铺不存在");
    }

    void shops() {
        on("/shop/get_category", c -> o("ad", st.ref.get("shop_ad"), "category", st.ref.get("shop_category")));
        on("/shop/index", c -> {
            int cate2 = c.i("cate_2"), cate3 = c.i("cate_3");
            String kw = c.s("keywords"), city = c.s("city");
            boolean local = c.i("is_local") == 1 && !city.isEmpty();
            Comparator<JsonObject> order = c.i("is_hot") == 1 ? Comparator.comparingInt(x -> -i(x, "look"))
                    : c.i("is_good") == 1 ? Comparator.comparingInt(x -> -i(x, "star"))
                    : c.i("is_near") == 1 ? Comparator.comparingDouble(x -> c.distance(x).isEmpty() ? 1e9 : Double.parseDouble(c.distance(x)))
                    : Comparator.comparingInt(x -> i(x, "id"));
            List<JsonObject> all = objects(st.ref.getAsJsonArray("shops")).stream()
                    .filter(x -> (cate2 == 0 || i(x, "cate_2") == cate2) && (cate3 == 0 || i(x, "cate_3") == cate3)
                            && (kw.isEmpty() || s(x, "shop_name").contains(kw)) && (!local || s(x, "city").equals(city))
                            && (c.i("is_cmd") == 0 || i(x, "is_cmd") == 1))
                    .sorted(order).collect(Collectors.toList());
            JsonArray out = new JsonArray();
            for (JsonObject x : c.page(all)) out.add(shopItem(x, c));
            return out;
        });
        on("/shop/shop_details", c -> {
            JsonObject sh = shop(c.needInt("id"));
            int id = i(sh, "id");
            sh.addProperty("look", "" + (i(sh, "look") + 1));
            long fans = st.marks.stream().filter(m -> m.startsWith("follow:") && m.endsWith(":" + id)).count();
            JsonObject info = copy(sh, "img", "shop_name", "user_type", "star", "tips", "is_parking", "work_time",
                    "shop_address", "success_num", "opinion", "look", "service");
            info.addProperty("distance", c.distance(sh));
            info.addProperty("goods_num", "" + goodsOf(id, g -> true).size());
            info.addProperty("gz_num", "" + (i(sh, "gz_num") + fans));
            JsonArray cats = new JsonArray(), lists = new JsonArray();
            for (JsonObject cat : objects(sh.getAsJsonArray("category"))) {
                cats.add(o("id", i(cat, "id"), "title", s(cat, "title"), "status", 0));
                lists.add(o("id", i(cat, "id"), "title", s(cat, "title"), "goods", goodsItems(goodsOf(id, g -> i(g, "cate") == i(cat, "id")))));
            }
            JsonObject r = o("info", info, "category", cats, "products_list", lists, "anli", sh.get("anli"), "about", sh.get("about"),
                    "is_follow", st.marks.contains("follow:" + c.uid() + ":" + id) ? 1 : 0, "is_myshop", i(sh, "uid") == c.uid() ? 1 : 0);
            for (String k : new String[]{"recommend", "special", "brand", "appoint"})
                r.add(k, goodsItems(goodsOf(id, g -> list(g, "tags").contains(new JsonPrimitive(k)))));
            return r;
        });
        on("/shop/products_details", c -> {
            JsonObject g = must(st.refById("goods", c.needInt("id")), "商品不存在"), sh = shop(i(g, "shop_id"));
            JsonObject shopInfo = copy(sh, "shop_address", "img", "shop_name", "user_type", "star");
            shopInfo.addProperty("shop_id", i(sh, "id"));
            shopInfo.addProperty("distance", c.distance(sh));
            return o("products", copy(g, "img", "title", "specs", "yun_type", "yun", "content"), "shop", shopInfo,
                    "comment", g.has("comment") ? g.get("comment") : new JsonArray(),
                    "is_sc", st.marks.contains("sc:" + c.uid() + ":g:" + i(g, "id")) ? 1 : 0);
        });
        on("/shop/search", c -> {
            String kw = c.s("keywords");
            JsonArray shops = new JsonArray();
            List<JsonObject> found = objects(st.ref.getAsJsonArray("shops")).stream().filter(x -> s(x, "shop_name").contains(kw)).collect(Collectors.toList());
            for (JsonObject x : c.page(found)) shops.add(shopItem(x, c));
            List<JsonObject> goods = objects(st.ref.getAsJsonArray("goods")).stream().filter(g -> s(g, "title").contains(kw)).collect(Collectors.toList());
            return o("shop", shops, "products", goodsItems(c.page(goods)));
        });
        on("/shop/follow", c -> {
            int id = i(shop(c.needInt("info_id")), "id");
            return toggle("follow:" + c.uid() + ":" + id, c, "关注成功", "已取消关注");
        });
        on("/register/index", c -> {
            JsonObject reg = st.find(st.registers, "uid", c.uid());
            return o("is_register", reg == null ? 0 : 1, "info", reg, "type_list", st.ref.get("register_types"));
        });
        on("/register/sub_register", c -> {
            int type = c.needInt("type");
            c.need("name");
            c.mobile();
            if (type == 2) c.need("company");
            JsonObject reg = copy(c.body, "name", "area", "address", "mobile", "er_mobile", "id_card", "id_img1", "id_img2",
                    "company", "code", "lon", "lat", "city");
            reg.addProperty("uid", c.uid());
            reg.addProperty("type", type);
            reg.addProperty("cate_1", c.i("cate_1"));
            reg.addProperty("cate_2", c.i("cate_2"));
            reg.addProperty("status", 0);
            reg.addProperty("remark", "");
            st.registers.removeIf(x -> i(x, "uid") == c.uid());
            st.registers.add(reg);
            c.msg = "提交成功，请等待审核";
            return null;
        });
    }

    // ------------------------------------------------------------------ user centre

    List<JsonObject> ledgerOf(Ctx c, String kind) {
        return st.ledger.stream().filter(x -> i(x, "uid") == c.uid() && s(x, "kind").equals(kind)).collect(Collectors.toList());
    }

    JsonArray ledgerPage(Ctx c, String kind) {
        JsonArray a = new JsonArray();
        for (JsonObject x : c.page(ledgerOf(c, kind))) a.add(copy(x, "type", "money", "type_name", "create_time"));
        return a;
    }

    JsonObject account(Ctx c, int id) {
        JsonObject a = st.byId(st.accounts, id);
        if (a == null || i(a, "uid") != c.uid()) throw new Fail(201, "账号不存在");
        return a;
    }

    String zoneName(String id) {
        List<JsonObject> level = objects(st.ref.getAsJsonArray("zones"));
        while (!level.isEmpty()) {
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject z : level) {
                if (s(z, "id").equals(id)) return s(z, "title");
                if (z.has("son_list")) next.addAll(objects(z.getAsJsonArray("son_list")));
            }
            level = next;
        }
        return "";
    }

    void userCentre() {
        on("/user/index", c -> {
            long sc = st.marks.stream().filter(m -> m.startsWith("sc:" + c.uid() + ":")).count();
            return o("head_icon", s(c.u, "head_icon"), "username", s(c.u, "username"), "mobile", s(c.u, "mobile"),
                    "money", money(d(c.u, "money")), "deposit", money(d(c.u, "deposit")), "sc_num", sc,
                    "balance", money(d(c.u, "balance")), "user_type", i(c.u, "user_type"));
        });
        on("/User/edit_user", c -> {
            if (!c.s("head_icon").isEmpty()) c.u.addProperty("head_icon", c.s("head_icon"));
            if (!c.s("username").isEmpty()) c.u.addProperty("username", c.s("username"));
            c.msg = "保存成功";
            return null;
        });
        on("/UserList/sc", c -> {
            int type = c.needInt("type");
            String prefix = "sc:" + c.uid() + (type == 2 ? ":g:" : ":p:");
            List<String> mine = st.marks.stream().filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
            java.util.Collections.reverse(mine);
            JsonArray out = new JsonArray();
            List<JsonObject> rows = new ArrayList<>();
            for (String m : mine) {
                int id = Integer.parseInt(m.substring(prefix.length()));
                if (type == 2) {
                    JsonObject g = st.refById("goods", id), sh = st.refById("shops", i(g, "shop_id"));
                    rows.add(o("info_id", id, "status", 1, "img", g.get("img"), "title", s(g, "title"), "distance", c.distance(sh),
                            "userinfo", o("head_icon", s(sh, "img"), "username", s(sh, "shop_name"), "user_type", i(sh, "user_type"))));
                } else {
                    JsonObject p = st.byId(st.posts, id), mm = obj(p, "main"), owner = st.user(i(p, "uid"));
                    if (p == null || i(mm, "pid") != (type == 3 ? 2 : 1)) continue;
                    rows.add(o("info_id", id, "status", i(p, "status"), "img", list(mm, "img"), "title", s(mm, "title"),
                            "distance", c.distance(mm), "userinfo", o("head_icon", s(owner, "head_icon"),
                                    "username", s(owner, "username"), "user_type", i(owner, "user_type"))));
                }
            }
            for (JsonObject r : c.page(rows)) out.add(r);
            return out;
        });
        on("/UserList/publish", c -> {
            int pid = c.needInt("pid"), status = c.i("status") == 0 ? 1 : c.i("status");
            List<JsonObject> mine = st.posts.stream().filter(p -> i(p, "uid") == c.uid() && i(p, "pid") == pid && i(p, "status") == status)
                    .sorted(Comparator.comparingInt(p -> -i(p, "id"))).collect(Collectors.toList());
            JsonArray out = new JsonArray();
            for (JsonObject p : c.page(mine)) out.add(secondItem(p, c));
            return out;
        });
        on("/UserList/set_publish_status", c -> {
            JsonObject p = st.byId(st.posts, c.needInt("id"));
            if (p == null || i(p, "uid") != c.uid()) throw new Fail(201, "信息不存在");
            p.addProperty("status", i(p, "status") == 1 ? 2 : 1);
            c.msg = i(p, "status") == 1 ? "已重新上架" : "已下架";
            return o("status", i(p, "status"));
        });
        on("/UserList/follow", c -> {
            String prefix = "follow:" + c.uid() + ":";
            JsonArray out = new JsonArray();
            for (String m : st.marks)
                if (m.startsWith(prefix)) out.add(shopItem(st.refById("shops", Integer.parseInt(m.substring(prefix.length()))), c));
            return out;
        });
        on("/UserList/qusetion", c -> st.ref.get("help"));
        on("/User/about", c -> st.ref.get("about"));
        on("/user/feedback", c -> {
            st.feedback.add(0, o("id", st.nextId(), "uid", c.uid(), "type", c.s("type").isEmpty() ? "其他" : c.s("type"),
                    "content", c.need("content"), "img", list(c.body, "img"), "status", 1, "re_content", "", "create_time", now()));
            c.msg = "提交成功";
            return null;
        });
        on("/user/feedback_list", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject f : c.page(st.feedback.stream().filter(x -> i(x, "uid") == c.uid()).collect(Collectors.toList())))
                out.add(copy(f, "status", "re_content", "create_time", "type", "content", "img"));
            return out;
        });
        on("/Address/zone_list", c -> st.ref.get("zones"));
        on("/Address/add_address", c -> {
            String name = c.need("username"), mobile = c.mobile(), detail = c.need("address");
            String p = c.need("province_id"), ci = c.need("city_id"), co = c.s("county_id").isEmpty() ? "0" : c.s("county_id");
            JsonObject a = c.i("id") > 0 ? st.byId(st.addresses, c.i("id")) : null;
            if (c.i("id") > 0 && (a == null || i(a, "uid") != c.uid())) throw new Fail(201, "地址不存在");
            if (a == null) st.addresses.add(a = o("id", st.nextId(), "uid", c.uid()));
            int def = "1".equals(c.s("is_default")) ? 1 : 2;
            if (def == 1) for (JsonObject x : st.addresses) if (i(x, "uid") == c.uid()) x.addProperty("is_default", 2);
            String region = zoneName(p) + zoneName(ci) + zoneName(co);
            for (Object[] kv : new Object[][]{{"username", name}, {"mobile", mobile}, {"address", detail}, {"is_default", def},
                    {"province_id", p}, {"city_id", ci}, {"county_id", co}, {"province", zoneName(p)}, {"city", zoneName(ci)},
                    {"county", zoneName(co)}, {"xx_address", region + detail}})
                a.add((String) kv[0], BackendServer.GSON.toJsonTree(kv[1]));
            c.msg = c.i("id") > 0 ? "修改成功" : "添加成功";
            return null;
        });
        on("/Address/address_list", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : st.addresses)
                if (i(a, "uid") == c.uid()) out.add(copy(a, "id", "username", "mobile", "address", "xx_address", "is_default",
                        "province_id", "city_id", "county_id", "province", "city", "county"));
            return out;
        });
        on("/Address/delete_address", c -> {
            int id = c.needInt("address_id");
            if (!st.addresses.removeIf(a -> i(a, "id") == id && i(a, "uid") == c.uid())) throw new Fail(201, "地址不存在");
            c.msg = "删除成功";
            return null;
        });
        on("/UserList/balance", c -> o("info", o("total", money(d(c.u, "balance")), "balance", money(d(c.u, "withdrawing")),
                "content", s(st.ref, "withdraw_notes")), "list", ledgerPage(c, "balance")));
        on("/UserList/tg_money", c -> {
            double total = ledgerOf(c, "escrow").stream().filter(x -> i(x, "type") == 1).mapToDouble(x -> d(x, "money")).sum();
            long ever = st.orders.stream().filter(x -> i(x, "uid") == c.uid() && d(x, "escrow") > 0).count();
            long now = st.orders.stream().filter(x -> i(x, "uid") == c.uid() && d(x, "escrow") > 0 && Set.of(3, 4, 7).contains(i(x, "status"))).count();
            return o("info", o("total_num", "" + ever, "money", money(d(c.u, "deposit")), "total_money", money(total), "num", now),
                    "list", ledgerPage(c, "escrow"));
        });
        on("/UserList/ad_money", c -> o("money", money(d(c.u, "money")), "list", ledgerPage(c, "gold")));
        on("/Withdrawal/account_list", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : st.accounts) if (i(a, "uid") == c.uid()) out.add(accountItem(a));
            return out;
        });
        on("/Withdrawal/account_details", c -> accountItem(account(c, c.needInt("id"))));
        on("/Withdrawal/add_account", c -> {
            int type = c.needInt("type");
            if (type != 1 && type != 2) throw new Fail(400, "账号类型错误");
            JsonObject a = c.i("id") > 0 ? account(c, c.i("id")) : o("id", st.nextId(), "uid", c.uid(), "create_time", Store.epoch());
            if (c.i("id") == 0) st.accounts.add(a);
            a.addProperty("type", type);
            a.addProperty("account", c.need("account"));
            a.addProperty("real_name", c.need("real_name"));
            c.msg = c.i("id") > 0 ? "修改成功" : "添加成功";
            return accountItem(a);
        });
        on("/Withdrawal/delete_account", c -> {
            st.accounts.remove(account(c, c.needInt("id")));
            c.msg = "删除成功";
            return null;
        });
        on("/Withdrawal/add_withdrawal", c -> {
            account(c, c.needInt("account_id"));
            double amount = c.d("tx_price");
            if (amount <= 0) throw new Fail(400, "请输入提现金额");
            if (amount > d(c.u, "balance")) throw new Fail(201, "余额不足");
            st.add(c.u, "balance", -amount);
            st.add(c.u, "withdrawing", amount);
            st.ledger(c.u, "balance", 2, amount, "提现");
            c.msg = "提现申请已提交";
            return null;
        });
    }

    JsonObject accountItem(JsonObject a) {
        JsonObject r = copy(a, "id", "type", "account", "real_name", "create_time");
        r.addProperty("type_title", i(a, "type") == 1 ? "支付宝" : "银行卡");
        return r;
    }

    // ------------------------------------------------------------------ orders (published needs)

    JsonObject workerInfo(JsonObject ord) {
        JsonObject w = st.user(i(ord, "worker_id")), wk = obj(w, "worker"), reasons = st.ref.getAsJsonObject("reasons");
        return o("id", i(w, "id"), "uid", i(w, "id"), "name", s(w, "username"), "mobile", s(w, "mobile"),
                "money", d(ord, "escrow") > 0 ? money(d(ord, "escrow")) : s(obj(ord, "child"), "offer_num1"),
                "month_num", i(wk, "month_num"), "coop_num", i(wk, "coop_num"), "head_icon", s(w, "head_icon"),
                "tips", wk.has("tips") ? wk.get("tips") : new JsonArray(), "score", s(wk, "score").isEmpty() ? "0" : s(wk, "score"),
                "zj_list", reasons.get("zj"), "wq_list", reasons.get("wq"), "cancel_list", reasons.get("cancel"));
    }

    JsonObject offerUser(JsonObject of) {
        JsonObject w = st.user(i(of, "uid")), wk = obj(w, "worker");
        return o("id", i(of, "id"), "uid", i(w, "id"), "info_id", i(of, "info_id"), "name", s(w, "username"),
                "head_icon", s(w, "head_icon"), "score", s(wk, "score"), "month_num", i(wk, "month_num"), "coop_num", i(wk, "coop_num"),
                "offer_type", i(of, "offer_type"), "offer_val", s(of, "offer_val"), "tips", wk.get("tips"), "status", i(of, "status"),
                "create_time", s(of, "create_time"), "success_time", 0, "update_time", s(of, "create_time"));
    }

    JsonObject joinInfo(JsonObject ord) {
        JsonArray users = new JsonArray();
        for (JsonObject of : st.offers) if (i(of, "info_id") == i(ord, "id")) users.add(offerUser(of));
        return o("num", users.size(), "user_list", users);
    }

    long left(JsonObject x, String key) {
        return Math.max(0, (long) d(x, key) - Store.epoch());
    }

    JsonObject orderInfo(JsonObject ord) {
        JsonObject m = obj(ord, "main"), ch = obj(ord, "child");
        int status = i(ord, "status");
        return o("id", i(ord, "id"), "pid", i(ord, "pid"), "cate_1", i(m, "cate_1"), "cate_2", s(m, "cate_2"), "cate_3", s(m, "cate_3"),
                "uid", i(ord, "uid"), "order_title", s(m, "title"), "status", status, "status_name", STATUS[status],
                "worker_id", i(ord, "worker_id"), "money", d(ord, "escrow") > 0 ? d(ord, "escrow") : d(ch, "offer_num1"),
                "offer_type", i(ch, "offer_type"), "offer_num1", s(ch, "offer_num1"), "offer_num2", s(ch, "offer_num2"),
                "img", list(m, "img"), "location", s(m, "location"), "create_time", s(ord, "create_time"),
                "is_top", topActive(ord) ? 1 : 0, "top_num", i(m, "top_num"), "top_end_time", (long) d(ord, "top_end_time"),
                "top_djs", left(ord, "top_end_time"), "join_time", (long) d(ord, "join_time"), "join_djs", left(ord, "join_time"),
                "user_mobile", s(ch, "user_mobile"), "user_name", s(ch, "user_name"), "cause", s(ord, "cause"),
                "join_info", joinInfo(ord), "worker_info", workerInfo(ord));
    }

    static final String[] OFFER_TYPE_NAMES = {"", "指定师傅", "师傅报价", "一口价"};

    void orders() {
        on("/info/order", c -> {
            int status = c.i("status");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject x : st.orders)
                if (i(x, "uid") == c.uid() && i(x, "status") >= 0 && (status == 0 || i(myOrder(c, i(x, "id")), "status") == status)) mine.add(x);
            mine.sort(Comparator.comparingInt(x -> -i(x, "id")));
            JsonArray out = new JsonArray();
            for (JsonObject x : c.page(mine)) out.add(orderInfo(myOrder(c, i(x, "id"))));
            return out;
        });
        on("/info/order_details", c -> {
            JsonObject ord = myOrder(c, c.needInt("id")), m = obj(ord, "main"), ch = obj(ord, "child");
            int pid = i(ord, "pid"), status = i(ord, "status"), offerType = i(ch, "offer_type");
            JsonObject info = o("status", status, "status_name", STATUS[status], "order_title", s(m, "title"),
                    "baojia_name", offerType > 0 && offerType < OFFER_TYPE_NAMES.length ? OFFER_TYPE_NAMES[offerType] : "", "baojia_value", offerType == 3 ? s(ch, "offer_num1") : "",
                    "join_time", (long) d(ord, "join_time"), "join_djs", left(ord, "join_time"), "top_djs", left(ord, "top_end_time"),
                    "worker_info", i(ord, "worker_id") > 0 ? workerInfo(ord) : null, "top_price", st.ref.get("top_price"));
            List<String> other = new ArrayList<>();
            for (JsonElement e : list(m, "other_type"))
                if (e.isJsonObject()) for (String k : e.getAsJsonObject().keySet()) other.add(s(e.getAsJsonObject(), k));
            JsonObject main = o("is_top", topActive(ord) ? 1 : 0, "cause", s(ord, "cause"), "location", s(m, "location"),
                    "img", list(m, "img"), "content", s(m, "content"), "other_type", String.join("，", other));
            JsonObject child = copy(ch, "address", "user_name", "user_mobile", "workload", "yy_time", "yy_name", "yy_mobile",
                    "video", "voice", "work_time", "work_address", "meal", "start_time", "end_time", "other_tool", "assist");
            for (String k : new String[]{"offer_type", "is_high", "is_routine", "is_stay", "is_assist", "is_plate", "is_machine"})
                child.addProperty(k, i(ch, k));
            child.add("tool", BackendServer.GSON.toJsonTree(optionNames(pid, 12, list(ch, "tool"))));
            child.add("label", BackendServer.GSON.toJsonTree(optionNames(pid, 13, list(ch, "label"))));
            child.add("result_img", list(ch, "result_img"));
            JsonArray verify = new JsonArray();
            for (JsonElement v : form(pid).getAsJsonArray("verify")) verify.add(o("id", v.getAsInt()));
            return o("info", info, "main", main, "child", child, "verify", verify);
        });
        on("/info/get_joinList", c -> {
            JsonObject ord = myOrder(c, c.needInt("info_id")), ch = obj(ord, "child");
            return o("info", o("offer_type", i(ch, "offer_type"), "baojia_value", i(ch, "offer_type") == 3 ? s(ch, "offer_num1") : "",
                    "join_time", (long) d(ord, "join_time"), "join_djs", left(ord, "join_time")), "join_list", joinInfo(ord));
        });
        on("/info/extra_list", c -> {
            int id = i(myOrder(c, c.needInt("info_id")), "id");
            JsonArray out = new JsonArray();
            for (JsonObject f : st.fees) if (i(f, "info_id") == id) out.add(copy(f, "title", "create_time", "content", "money", "yuan", "total"));
            return out;
        });
        on("/info/speed", c -> {
            int id = i(myOrder(c, c.needInt("info_id")), "id");
            JsonArray out = new JsonArray();
            for (JsonObject f : st.speeds) if (i(f, "info_id") == id) out.add(copy(f, "lv_title", "create_time", "content", "img", "video"));
            return out;
        });
        on("/info/set_order_status", c -> {
            JsonObject ord = myOrder(c, c.needInt("info_id"));
            int to = c.needInt("status"), from = i(ord, "status");
            if (to == 8 && (from == 1 || from == 2)) {
                ord.addProperty("cause", c.s("cause"));
                c.msg = "订单已取消";
            } else if (to == 5 && from == 4) {
                double escrow = d(ord, "escrow");
                JsonObject w = st.user(i(ord, "worker_id"));
                st.add(c.u, "deposit", -escrow);
                st.ledger(c.u, "escrow", 2, escrow, "确认完工，托管资金已支付");
                st.add(w, "balance", escrow);
                st.ledger(w, "balance", 1, escrow, "订单收入");
                c.msg = "已确认完工";
            } else if (to == -1 && (from == 5 || from == 6 || from == 8)) {
                c.msg = "删除成功";
            } else if (to == 7 && from == 7) {
                to = i(ord, "prev_status");
                ord.addProperty("cause", "");
                c.msg = "已撤销维权";
            } else throw new Fail(201, "当前订单状态不能进行此操作");
            ord.addProperty("status", to);
            return null;
        });
        on("/info/weiquan", c -> {
            JsonObject ord = myOrder(c, c.needInt("info_id"));
            if (i(ord, "status") != 3 && i(ord, "status") != 4) throw new Fail(201, "当前订单状态不能维权");
            String title = c.need("title");
            ord.addProperty("prev_status", i(ord, "status"));
            ord.addProperty("status", 7);
            ord.addProperty("cause", title);
            st.disputes.add(o("info_id", i(ord, "id"), "uid", c.uid(), "type", 1, "title", "维权原因：" + title, "content", c.s("content"),
                    "img", list(c.body, "img"), "video", c.s("video"), "create_time", now()));
            c.msg = "维权已提交";
            return null;
        });
        on("/info/add_weiquan", c -> {
            JsonObject ord = myOrder(c, c.needInt("info_id"));
            if (i(ord, "status") != 7) throw new Fail(201, "订单不在维权中");
            if (c.s("content").isEmpty() && c.s("img").isEmpty()) throw new Fail(400, "请填写内容或上传图片");
            st.disputes.add(o("info_id", i(ord, "id"), "uid", c.uid(), "type", 2, "title", "", "content", c.s("content"),
                    "img", list(c.body, "img"), "video", "", "create_time", now()));
            c.msg = "提交成功";
            return null;
        });
        on("/info/wq_list", c -> {
            int id = i(myOrder(c, c.needInt("info_id")), "id");
            JsonArray out = new JsonArray();
            for (JsonObject x : st.disputes)
                if (i(x, "info_id") == id) {
                    JsonObject u = st.user(i(x, "uid")), r = copy(x, "create_time", "content", "type", "title", "video", "img");
                    r.add("user_info", o("head_icon", s(u, "head_icon"), "name", s(u, "username")));
                    out.add(r);
                }
            return o("info", out);
        });
    }

    // ------------------------------------------------------------------ WeChat OAuth stand-in (GET /sns/...)

    /** code C gives openid "openid-C"; the seed binds "openid-bound" to a user. */
    JsonObject wechat(String path, Map<String, String> q) {
        // WeChat's access_token endpoint also takes appid, secret and grant_type, and accepts only
        // a one-time code that WeChat itself issued, answering errcode 40029 for any other code.
        // This stub ignores those three parameters and accepts any non-empty code. It derives
        // every value from the code: code "abc" gives openid "openid-abc", access_token
        // "access-abc" and refresh_token "refresh-abc".
        if (path.equals("/sns/oauth2/access_token")) {
            String code = q.getOrDefault("code", "");
            if (code.isEmpty()) return o("errcode", 40029, "errmsg", "invalid code");
            return o("access_token", "access-" + code, "expires_in", 7200, "refresh_token", "refresh-" + code,
                    "openid", "openid-" + code, "scope", "snsapi_userinfo");
        }
        if (path.equals("/sns/userinfo")) {
            String openid = q.getOrDefault("openid", "");
            // WeChat checks that the access token was issued for this openid. Here any token that
            // begins with "access-" passes with any openid. The nickname is a fixed prefix
            // followed by the openid's last four characters, so openid "openid-abc" gives the
            // prefix plus "-abc".
            if (openid.isEmpty() || !q.getOrDefault("access_token", "").startsWith("access-")) return o("errcode", 40003, "errmsg", "invalid openid");
            return o("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)), "sex", 1,
                    "province", "", "city", "", "country", "CN", "headimgurl", st.base + "/img/wx_avatar.png");
        }
        return o("errcode", 404, "errmsg", "not found");
    }
}
