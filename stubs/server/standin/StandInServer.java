// Stands in for the app's backend server: the client SDK's HTTP/JSON calls, state in memory, seeded from data.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {

    private static final int NONE = 0, ACC = 1, CLIENT = 2, USER = 3;
    private static final Gson GSON = new Gson();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private interface Handler {
        JsonObject handle(Call c) throws Fail;
    }

    private static class Route {
        String method;
        Pattern path;
        int auth;
        Handler handler;
    }

    private static class Call {
        JsonObject p;
        Matcher m;
        JsonObject user;

        int id() {
            return Integer.parseInt(m.group(1));
        }

        int uid() {
            return num(user, "id");
        }
    }

    private static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String base;
    private final List<Route> routes = new ArrayList<>();
    private final Set<String> clientTokens = new HashSet<>();
    private final Map<String, JsonObject> userTokens = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private final JsonObject db;
    private int nextId = 1000;
    private long lastTime;

    public StandInServer() throws IOException {
        this(0);
    }

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        db = load();
        routes();
        try {
            for (JsonObject seed : list(db, "order_seeds")) {
                JsonObject order = makeOrder(find(list(db, "users"), "id", num(seed, "user_id")), seed.getAsJsonObject("order"));
                for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("set").entrySet()) order.add(e.getKey(), e.getValue());
            }
        } catch (Fail f) {
            throw new IllegalStateException(f);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stand-in server on " + new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start().baseUrl());
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return base;
    }

    public synchronized void expireClientTokens() {
        clientTokens.clear();
    }

    /** Forgets the login tokens, and with andRefreshTokens the refresh tokens too, as a restarted backend would. */
    public synchronized void expireLoginTokens(boolean andRefreshTokens) {
        userTokens.clear();
        if (andRefreshTokens) refreshTokens.clear();
    }

    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized int recipientCode(String mobile) {
        return num(find(list(db, "users"), "mobile", mobile), "recipient_code");
    }

    public synchronized void offerUpgrade(int latest) {
        db.getAsJsonObject("init").getAsJsonObject("upgrade_info").addProperty("latest", latest);
    }

    private void route(String method, String path, int auth, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.path = Pattern.compile(path);
        r.auth = auth;
        r.handler = handler;
        routes.add(r);
    }

    private void routes() {
        route("POST", "auth/access_token", NONE, c -> {
            if (Math.abs(now() - c.p.get("timestamp").getAsLong()) > 300) throw new Fail(603, "手机时间不准确，请校准后重试");
            return o("access_token", clientToken());
        });
        route("POST", "auth/token", NONE, c -> {
            String refresh = str(c.p, "refresh_token");
            if (!refresh.isEmpty() && !refreshTokens.containsKey(refresh) && !userTokens.containsKey(refresh)) throw new Fail(401, "登录已失效，请重新登录");
            return o("access_token", clientToken());
        });
        route("GET", "app/init", ACC, c -> db.getAsJsonObject("init"));
        route("POST", "sms/verify_code", ACC, this::verifyCode);
        route("POST", "user/register", ACC, this::register);
        route("POST", "user/login", CLIENT, c -> {
            JsonObject u = find(list(db, "users"), "mobile", str(c.p, "mobile"));
            if (u == null || !str(u, "password").equals(str(c.p, "password"))) throw new Fail(401, "手机号或密码错误");
            return login(u);
        });
        route("POST", "user/login_by_token", CLIENT, c -> {
            JsonObject u = userTokens.containsKey(str(c.p, "token")) ? userTokens.get(str(c.p, "token")) : refreshTokens.get(str(c.p, "token"));
            if (u == null) throw new Fail(401, "登录已失效，请重新登录");
            return login(u);
        });
        route("POST", "user/sign_in", USER, c -> new JsonObject());
        route("GET", "repair_shop/statistics", USER, c -> {
            JsonObject t = totals(c.user);
            return o("repair_shop_statistics", o("inquiring", num(t, "inquiring"), "unpaid_count", t.get("unpaid_total"), "unshipping_count", t.get("unshipping_total"),
                    "unreceipted_count", t.get("unreceipted_total"), "suspend_count", t.get("suspend_total"), "freight_exist", arr(c.user, "departments").size() > 0 ? 1 : 0));
        });
        route("GET", "purchase_orders/count", USER, c -> o("list", totals(c.user)));
        route("GET", "advertisements", USER, c -> o("activities", db.get("activities")));
        route("GET", "inquiries", USER, this::inquiries);
        route("POST", "inquiries", USER, c -> {
            JsonObject i = o("id", id(), "user_id", c.uid(), "status", 1, "created", now(), "expiry_time", now() + 3 * 86400, "quotations", new JsonArray(), "viewers", new JsonArray());
            JsonObject r = saveInquiry(c, i);
            if (db.has("inquiry_activity")) i.add("lottery_url", db.getAsJsonObject("inquiry_activity").get("url"));
            arr(db, "inquiries").add(i);
            return r;
        });
        route("POST", "inquiries/update", USER, c -> saveInquiry(c, openInquiry(c, num(c.p, "inquiry_sheet_id"))));
        route("POST", "inquiries/close", USER, c -> {
            JsonObject i = openInquiry(c, num(c.p, "inquiry_sheet_id"));
            i.addProperty("status", 2);
            i.addProperty("expiry_time", now());
            return new JsonObject();
        });
        route("GET", "inquiries/reminders", USER, c -> o("list", db.get("reminders")));
        route("GET", "inquiries/(\\d+)", USER, this::inquiryDetail);
        route("POST", "attachments", USER, c -> {
            if (num(c.p, "image") == 0) throw new Fail(400, "请选择图片");
            return o("attachment_id", num(c.p, "image"), "thumbnail_image", file(num(c.p, "image")));
        });
        route("GET", "accessories/classify", ACC, c -> {
            JsonArray a = new JsonArray();
            for (JsonObject k : list(db, "categories")) a.add(pick(k, "attribute_id", "attribute_name"));
            return o("attributes_list", a);
        });
        route("GET", "accessories", ACC, c -> {
            JsonObject k = find(list(db, "categories"), "attribute_id", num(c.p, "parent_id"));
            if (k == null) throw new Fail(404, "配件分类不存在");
            JsonArray sub = new JsonArray();
            for (JsonObject a : list(k, "sub")) sub.add(o("id", a.get("id"), "title", a.get("title"), "tag", a.get("tag"), "parent", k.get("attribute_id")));
            JsonArray all = new JsonArray();
            all.add(o("id", k.get("attribute_id"), "title", k.get("attribute_name"), "sub", sub));
            return o("accessories", all);
        });
        route("GET", "quotations/detail", USER, this::quotedDetail);
        route("GET", "purchase_orders/can_urgent", USER, c -> {
            if (num(c.user, "credit") < 5) throw new Fail(400, "积分不足5分，不能加急");
            return new JsonObject();
        });
        route("POST", "purchase_orders", USER, c -> o("order_id", makeOrder(c.user, c.p).get("id")));
        route("GET", "purchase_orders", USER, this::orders);
        route("GET", "purchase_orders/(\\d+)", USER, this::orderDetail);
        route("POST", "recipient_code/refresh", USER, c -> {
            c.user.addProperty("recipient_code", 1000 + random.nextInt(9000));
            c.user.addProperty("recipient_expiry", now() + 86400);
            return o("recipient_code", c.user.get("recipient_code"), "expiry_time", c.user.get("recipient_expiry"));
        });
        route("GET", "payment/white_finance", USER, c -> {
            if (num(c.user, "application") != 2) throw new Fail(400, "认证店铺才能使用白条");
            return new JsonObject();
        });
        route("GET", "purchase_orders/(\\d+)/cash_coupons", USER, c -> {
            JsonObject o = order(c, c.id());
            JsonArray a = new JsonArray();
            for (JsonObject k : own("coupons", c.user)) if (num(k, "status") == 0) a.add(couponOut(k));
            JsonObject normal = c.user.getAsJsonObject("normal_cash_coupon");
            return o("cash_coupons", a, "normal_cashcoupon", normal == null ? null : merge(normal.deepCopy(), o("amount", normalOff(c.user, o))));
        });
        route("POST", "purchase_orders/(\\d+)/transaction", USER, this::transaction);
        route("POST", "purchase_orders/(\\d+)/offline", USER, c -> payOffline(c, 1));
        route("POST", "purchase_orders/(\\d+)/spot_payment", USER, c -> payOffline(c, 2));
        route("POST", "purchase_orders/(\\d+)/monthly", USER, c -> payOffline(c, 3));
        route("POST", "payment/feedback", USER, c -> {
            for (JsonObject o : own("orders", c.user))
                if (str(o, "trading_no").equals(str(c.p, "trade_number")) && num(o, "status") == 1 && num(c.p, "result_code") == 0 && !"true".equals(str(c.p, "cancel"))) paid(o, 0);
            return new JsonObject();
        });
        route("GET", "departments", USER, c -> {
            JsonObject r = o("departments", arr(c.user, "departments"));
            JsonObject shop = find(list(db, "shops"), "id", num(c.p, "accessory_shop_id"));
            if (shop != null) {
                r.add("line", shop.get("line"));
                r.add("motorcycle", shop.get("motorcycle"));
            }
            return r;
        });
        route("POST", "departments", USER, c -> {
            JsonArray ds = arr(c.user, "departments");
            JsonObject d = o("delivery_id", id(), "delivery_type", 0, "delivery_rate", 0, "delivery_other", "", "is_default", 0, "waybill", file(num(c.p, "waybill")));
            editDepartment(c, ds, d);
            ds.add(d);
            if (ds.size() == 1) setDefault(ds, d);
            return new JsonObject();
        });
        route("POST", "departments/(\\d+)/update", USER, c -> {
            editDepartment(c, arr(c.user, "departments"), department(c));
            return new JsonObject();
        });
        route("POST", "departments/(\\d+)/delete", USER, c -> {
            JsonArray ds = arr(c.user, "departments");
            JsonObject d = department(c);
            ds.remove(d);
            if (num(d, "is_default") == 1 && ds.size() > 0) setDefault(ds, ds.get(0).getAsJsonObject());
            return new JsonObject();
        });
        route("GET", "accessory_shops", USER, this::shops);
        route("GET", "accessory_shops/(\\d+)", USER, c -> {
            JsonObject shop = find(list(db, "shops"), "id", c.id());
            if (shop == null) throw new Fail(404, "配件商不存在");
            return o("profile", shopProfile(shop));
        });
        route("GET", "repair_shops/(\\d+)", USER, this::repairShop);
        route("GET", "car_brands", USER, c -> {
            JsonArray groups = db.getAsJsonArray("brands").deepCopy();
            for (JsonObject g : list(groups)) for (JsonObject b : list(g, "brand")) b.add("first_letter", g.get("first_letter"));
            JsonArray special = new JsonArray();
            for (JsonObject k : list(db, "categories")) for (JsonObject a : list(k, "sub")) if (num(a, "tag") == 1) special.add(o("id", a.get("id"), "name", a.get("title")));
            return o("brands", groups, "special_accessories", special);
        });
        route("POST", "repair_shop/licence", USER, this::licence);
        route("GET", "logistics/support", USER, c -> {
            if (arr(c.user, "driver_lines").size() == 0) throw new Fail(400, "您所在的地区暂未开通物流服务");
            return o("status_code", 0);
        });
        route("GET", "logistics/carrying_receipts", USER, c -> o("driver_line", arr(c.user, "driver_lines")));
        route("GET", "cash_coupons", USER, c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject k : own("coupons", c.user)) if (num(k, "status") == num(c.p, "status")) rows.add(k);
            JsonObject page = page(rows, c.p, this::couponOut);
            page.add("cash_coupons", page.remove("data"));
            page.add("normal_cash_coupon", c.user.get("normal_cash_coupon"));
            return o("list", page);
        });
        route("GET", "cash_coupons/received", USER, c -> {
            JsonObject page = page(own("coupons", c.user), c.p, this::couponOut);
            page.add("cash_coupon", page.remove("data"));
            return o("list", page);
        });
        route("POST", "cash_coupons/redeem", USER, c -> {
            JsonObject k = str(c.p, "password").isEmpty() ? null : find(list(db, "coupons"), "password", str(c.p, "password"));
            if (k == null) throw new Fail(400, "代金券密码错误");
            if (num(k, "user_id") != 0) throw new Fail(400, "该代金券已被领取");
            k.addProperty("user_id", c.uid());
            k.addProperty("time", tick());
            return o("cash_coupon", couponOut(k));
        });
        route("POST", "cash_coupons/exchange", USER, c -> {
            int credit = num(c.p, "credit");
            if (credit <= 0 || num(c.user, "credit") < credit) throw new Fail(400, "积分不足，不能兑换");
            c.user.addProperty("credit", num(c.user, "credit") - credit);
            JsonObject k = o("id", id(), "user_id", c.uid(), "status", 0, "amount", credit, "title", "积分兑换代金券", "notes", credit + "积分兑换，线上支付可用",
                    "image", base + "img/coupon.png", "creator_avatar", "", "time", tick());
            arr(db, "coupons").add(k);
            return o("cash_coupon", couponOut(k));
        });
        route("GET", "cash_coupons/normal/flows", USER, c -> {
            List<JsonObject> rows = own("normal_cash_coupon_flows", c.user);
            rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            JsonArray flows = new JsonArray();
            for (JsonObject f : rows) flows.add(merge(pick(f, "amount", "title"), o("created_at", date(f.get("time").getAsLong()))));
            return o("flows", flows);
        });
        route("POST", "purchase_orders/(\\d+)/reminder", USER, c -> {
            JsonObject o = order(c, c.id());
            if (num(o, "status") != 2 || num(o, "is_suspend") == 1) throw new Fail(400, "只有待发货的采购单可以催单");
            o.addProperty("is_reminded", true);
            return new JsonObject();
        });
        route("GET", "logistics/ready_receipts", USER, c -> o("receipts", arr(c.user, "ready_receipts")));
        route("GET", "logistics/history_receipts", USER, c -> o("receipts", arr(c.user, "history_receipts")));
        route("GET", "logistics/receipts", USER, c -> {
            List<JsonObject> all = new ArrayList<>(list(c.user, "ready_receipts"));
            all.addAll(list(c.user, "history_receipts"));
            for (JsonObject line : list(c.user, "driver_lines")) all.addAll(list(line, "trip_delivery_receipts"));
            JsonObject r = find(all, "receipt_no", str(c.p, "receipt_no"));
            if (r == null) throw new Fail(404, "货单不存在");
            return o("receipt", r);
        });
        route("GET", "car_brands/(\\d+)/makers", USER, c -> {
            JsonObject brand = null;
            for (JsonObject g : list(db, "brands")) if (brand == null) brand = find(list(g, "brand"), "id", c.id());
            if (brand == null) throw new Fail(404, "品牌不存在");
            return o("makers", arr(brand, "makers"));
        });
        route("GET", "users/(\\d+)", USER, c -> {
            if (num(c.p, "role") == 2) {
                if (shopOf(c.id()) == null) throw new Fail(404, "用户不存在");
                JsonObject a = account(c.id());
                return o("user", o("id", a.get("id"), "uuid", a.get("uuid"), "mobile", a.get("mobile"), "real_name", a.get("name"), "avatar_url", a.get("avatar"),
                        "role", 2, "merchant", a.get("merchant")));
            }
            JsonObject u = find(list(db, "users"), "id", c.id());
            if (u == null) throw new Fail(404, "用户不存在");
            return o("user", pick(u, "id", "uuid", "mobile", "real_name", "avatar_url", "role", "merchant"));
        });
    }

    // ---- users and tokens

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String clientToken() {
        String t = token();
        clientTokens.add(t);
        return t;
    }

    private JsonObject login(JsonObject u) {
        String t = token(), r = token();
        userTokens.put(t, u);
        refreshTokens.put(r, u);
        JsonObject info = pick(u, "id", "uuid", "mobile", "real_name", "avatar_url", "role", "application", "credit", "merchant");
        for (JsonObject d : list(u, "departments")) if (num(d, "is_default") == 1) info.add("default_department", d.deepCopy());
        return o("token", t, "refresh_token", r, "user", info);
    }

    private JsonObject verifyCode(Call c) throws Fail {
        String mobile = str(c.p, "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
        if (find(list(db, "users"), "mobile", mobile) != null) throw new Fail(400, "该手机号已注册");
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return new JsonObject();
    }

    private JsonObject register(Call c) throws Fail {
        String mobile = str(c.p, "mobile");
        if (find(list(db, "users"), "mobile", mobile) != null) throw new Fail(400, "该手机号已注册");
        if (!str(c.p, "sms_code").equals(smsCodes.get(mobile))) throw new Fail(400, "验证码错误");
        if (str(c.p, "realname").isEmpty() || str(c.p, "password").length() < 6) throw new Fail(400, "请填写姓名和至少6位的密码");
        smsCodes.remove(mobile);
        JsonObject u = o("id", id(), "uuid", token(), "mobile", mobile, "password", str(c.p, "password"), "real_name", str(c.p, "realname"),
                "avatar_url", file(num(c.p, "avatar")), "role", 1, "application", 0, "credit", 0, "merchant", new JsonObject());
        arr(db, "users").add(u);
        String t = token();
        userTokens.put(t, u);
        return o("token", t);
    }

    private JsonObject licence(Call c) throws Fail {
        if (num(c.user, "application") == 2) throw new Fail(400, "店铺已通过认证");
        for (String k : new String[]{"merchant", "facade", "license", "contact", "contact_number", "address"})
            if (str(c.p, k).isEmpty() || "0".equals(str(c.p, k))) throw new Fail(400, "请完整填写认证信息");
        c.user.add("licence", c.p);
        c.user.addProperty("application", 1);
        JsonObject m = c.user.has("merchant") ? c.user.getAsJsonObject("merchant") : new JsonObject();
        m.add("name", c.p.get("merchant"));
        m.add("address", c.p.get("address"));
        m.add("contact_number", c.p.get("contact_number"));
        m.addProperty("province", num(c.p, "province"));
        c.user.add("merchant", m);
        return new JsonObject();
    }

    // ---- inquiries and quotes

    private int status(JsonObject inquiry) {
        return num(inquiry, "status") == 1 && inquiry.get("expiry_time").getAsLong() < now() ? 3 : num(inquiry, "status");
    }

    private JsonObject ownOne(Call c, String key, int id) throws Fail {
        JsonObject o = find(own(key, c.user), "id", id);
        if (o == null) throw new Fail(404, "inquiries".equals(key) ? "询价单不存在" : "采购单不存在");
        return o;
    }

    private JsonObject openInquiry(Call c, int id) throws Fail {
        JsonObject i = ownOne(c, "inquiries", id);
        if (status(i) != 1) throw new Fail(400, "询价单已结束");
        return i;
    }

    private JsonObject saveInquiry(Call c, JsonObject i) throws Fail {
        JsonArray rows = new JsonArray();
        for (JsonObject a : list(c.p, "accessories")) {
            String ref = str(a, "accessories_id");
            JsonObject known = null;
            for (JsonObject k : list(db, "categories")) if (known == null) known = find(list(k, "sub"), "id", ref);
            if (ref.isEmpty()) throw new Fail(400, "配件名称不能为空");
            int row = num(a, "inquiry_sheet_accessories_id");
            rows.add(o("id", row > 0 ? row : id(), "accessory_id", known == null ? 0 : num(known, "id"), "accessories_title", known == null ? ref : str(known, "title"),
                    "tag", known == null ? 3 : num(known, "tag"), "image_id", num(a, "accessories_image")));
        }
        if (rows.size() == 0) throw new Fail(400, "请至少添加一个配件");
        for (String k : new String[]{"automobile_brand", "automobile_series", "automobile_model"}) i.addProperty(k, num(c.p, k));
        i.addProperty("appearance_id", num(c.p, "appearance_image_id"));
        i.addProperty("vin_id", num(c.p, "vin_image_id"));
        i.addProperty("notes", str(c.p, "notes"));
        i.add("accessories", rows);
        i.addProperty("time", tick());
        return o("inquiry_sheet_id", i.get("id"));
    }

    private String[] carTitles(JsonObject i) {
        String[] t = {"", "", ""};
        for (JsonObject g : list(db, "brands")) {
            JsonObject brand = find(list(g, "brand"), "id", num(i, "automobile_brand"));
            JsonObject maker = brand == null ? null : find(list(brand, "makers"), "id", num(i, "automobile_series"));
            JsonObject model = maker == null ? null : find(list(maker, "models"), "id", num(i, "automobile_model"));
            if (brand != null) t = new String[]{str(brand, "name"), str(maker, "name"), str(model, "name")};
        }
        return t;
    }

    private JsonObject inquiryRow(JsonObject i) {
        String[] car = carTitles(i);
        JsonArray accessories = new JsonArray();
        for (JsonObject a : list(i, "accessories")) {
            double low = 0, high = 0;
            for (JsonObject other : list(db, "inquiries")) for (JsonObject q : list(other, "quotations")) for (JsonObject item : list(q, "items"))
                if (num(a, "accessory_id") > 0 && num(find(list(other, "accessories"), "id", num(item, "accessory")), "accessory_id") == num(a, "accessory_id"))
                    for (JsonObject e : list(item, "quoted")) {
                        double price = e.get("price").getAsDouble();
                        low = low == 0 ? price : Math.min(low, price);
                        high = Math.max(high, price);
                    }
            JsonObject r = a.deepCopy();
            r.addProperty("original_image", file(num(a, "image_id")));
            r.addProperty("recent_low_price", low);
            r.addProperty("recent_high_price", high);
            accessories.add(r);
        }
        JsonObject r = pick(i, "id", "notes", "expiry_time", "automobile_brand", "automobile_series", "automobile_model", "appearance_id", "vin_id", "lottery_url");
        return merge(r, o("status", status(i), "created_at", date(i.get("created").getAsLong()), "last_time", date(i.get("time").getAsLong()),
                "automobile_brand_title", car[0], "automobile_series_title", car[1], "automobile_model_title", car[2],
                "appearance_original", file(num(i, "appearance_id")), "vin_original", file(num(i, "vin_id")), "accessories", accessories,
                "quoted_count", list(i, "quotations").size(), "viewer_count", list(i, "viewers").size()));
    }

    private JsonObject inquiries(Call c) {
        String search = str(c.p, "search");
        List<JsonObject> rows = new ArrayList<>();
        int inquiring = 0;
        for (JsonObject i : own("inquiries", c.user)) {
            String[] car = carTitles(i);
            StringBuilder text = new StringBuilder(str(i, "notes") + car[0] + car[1] + car[2]);
            for (JsonObject a : list(i, "accessories")) text.append(str(a, "accessories_title"));
            if ((num(c.p, "status") == 0 || status(i) == 1) && text.toString().contains(search)) rows.add(i);
            if (status(i) == 1) inquiring++;
        }
        JsonObject page = page(rows, c.p, this::inquiryRow);
        page.addProperty("total_inquiring", inquiring);
        return o("receipts", page);
    }

    private JsonObject shopOf(int accountId) {
        for (JsonObject s : list(db, "shops")) if (find(list(s, "users"), "id", accountId) != null) return s;
        return null;
    }

    private JsonObject account(int accountId) {
        JsonObject shop = shopOf(accountId);
        JsonObject a = pick(find(list(shop, "users"), "id", accountId), "id", "uuid", "name", "title", "mobile", "avatar");
        a.add("merchant", o("name", shop.get("name"), "address", shop.get("address"), "province", shop.get("province"), "city_name", shop.get("city_name"),
                "district_name", shop.get("district_name"), "contact_number", shop.get("contact_number")));
        return a;
    }

    private JsonObject certificates(JsonObject shop, JsonObject into, String suffix) {
        for (String k : new String[]{"invoice", "logistics", "real_name", "weipei"}) into.add(k + suffix, shop.get("is_" + k + "_certification"));
        return into;
    }

    private JsonObject inquiryDetail(Call c) throws Fail {
        JsonObject i = ownOne(c, "inquiries", c.id());
        JsonArray quoted = new JsonArray(), viewer = new JsonArray();
        for (JsonObject q : list(i, "quotations")) {
            JsonObject a = account(num(q, "account_id"));
            double price = 0;
            for (JsonObject item : list(q, "items")) {
                double low = Double.MAX_VALUE;
                for (JsonObject e : list(item, "quoted")) low = Math.min(low, e.get("price").getAsDouble());
                price += low;
            }
            quoted.add(certificates(shopOf(num(q, "account_id")), o("id", a.get("id"), "quotation_sheet_id", q.get("id"), "title", a.get("title"),
                    "accessory_shop_title", a.getAsJsonObject("merchant").get("name"), "avatar", a.get("avatar"), "price", price), "_certification"));
        }
        for (JsonObject v : list(i, "viewers")) {
            JsonObject a = account(num(v, "account_id"));
            viewer.add(o("id", a.get("id"), "uuid", a.get("uuid"), "title", a.get("title"), "shop_title", a.getAsJsonObject("merchant").get("name"),
                    "avatar", a.get("avatar"), "read_time", v.get("read_time")));
        }
        JsonObject m = c.user.getAsJsonObject("merchant");
        return o("profile", merge(inquiryRow(i), o("repair_shop_account", o("id", c.uid(), "name", str(m, "name").isEmpty() ? c.user.get("real_name") : m.get("name"),
                "avatar", c.user.get("avatar_url")), "quoted", quoted, "viewer", viewer)));
    }

    private JsonObject quotedDetail(Call c) throws Fail {
        JsonObject i = ownOne(c, "inquiries", num(c.p, "inquiry_sheet_id"));
        JsonObject q = find(list(i, "quotations"), "account_id", num(c.p, "accessory_shop_account_id"));
        if (q == null) throw new Fail(404, "报价单不存在");
        JsonObject shop = shopOf(num(q, "account_id"));
        JsonArray accessories = new JsonArray();
        for (JsonObject item : list(q, "items")) {
            JsonObject a = find(list(i, "accessories"), "id", num(item, "accessory"));
            accessories.add(o("id", a.get("id"), "accessories_title", a.get("accessories_title"), "tag", a.get("tag"), "quoted", item.get("quoted")));
        }
        return o("quote_data", o("id", q.get("id"), "expiry_time", q.get("expiry_time"), "accessory_shop_account", account(num(q, "account_id")), "accessories", accessories,
                "accessory_shop", certificates(shop, o("id", shop.get("id"), "title", shop.get("name"), "original_image", shop.get("image")), "_certification")));
    }

    // ---- purchase orders and payment

    private JsonObject makeOrder(JsonObject u, JsonObject p) throws Fail {
        JsonObject inquiry = null, q = null;
        for (JsonObject i : own("inquiries", u)) {
            JsonObject found = find(list(i, "quotations"), "id", num(p, "quotation_sheet_id"));
            if (found != null) {
                inquiry = i;
                q = found;
            }
        }
        if (q == null) throw new Fail(404, "报价单不存在");
        JsonArray accessories = new JsonArray();
        double price = 0;
        for (JsonObject item : list(q, "items")) {
            JsonArray chosen = new JsonArray();
            for (JsonObject e : list(item, "quoted")) for (JsonObject want : list(p, "quoted_accessories"))
                if (num(want, "quotation_sheet_accessories_id") == num(e, "id") && num(want, "number") > 0) {
                    chosen.add(o("id", e.get("id"), "level", e.get("accessories_level"), "quality", e.get("accessories_quality_gurantee_period"),
                            "arrival", e.get("accessories_arrival"), "number", num(want, "number"), "price", e.get("price"), "notes", e.get("notes")));
                    price += e.get("price").getAsDouble() * num(want, "number");
                }
            JsonObject a = find(list(inquiry, "accessories"), "id", num(item, "accessory"));
            if (chosen.size() > 0) accessories.add(o("accessories_id", a.get("id"), "accessories_title", a.get("accessories_title"), "tag", a.get("tag"), "order_accessories", chosen));
        }
        if (accessories.size() == 0) throw new Fail(400, "请选择要采购的配件");
        boolean urgent = "true".equals(str(p, "is_urgent"));
        if (urgent && num(u, "credit") < 5) throw new Fail(400, "积分不足5分，不能加急");
        if (urgent) u.addProperty("credit", num(u, "credit") - 5);
        int id = id();
        JsonObject order = o("id", id, "no", "WP" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", id), "user_id", num(u, "id"),
                "status", 1, "is_suspend", 0, "type", 0, "created", now(), "time", tick(), "inquiry_sheet_id", inquiry.get("id"), "quotation_sheet_id", q.get("id"),
                "accessory_shop_id", shopOf(num(q, "account_id")).get("id"), "account_id", q.get("account_id"), "consignee", str(p, "consignee"), "mobile", str(p, "mobile"),
                "address", str(p, "address"), "shipping_method", num(p, "shipping_method"), "is_urgent", urgent, "accessories", accessories,
                "price", Math.round(price * 100) / 100.0, "payment_method", -1, "voucher_id", 0, "voucher_price", 0);
        arr(db, "orders").add(order);
        return order;
    }

    private JsonObject orderOut(JsonObject o) {
        return merge(o.deepCopy(), o("created_at", date(o.get("created").getAsLong()), "updated_at", date(o.get("time").getAsLong()),
                "accessory_shop_title", shopOf(num(o, "account_id")).get("name"), "accessory_shop_account", account(num(o, "account_id"))));
    }

    private JsonObject totals(JsonObject u) {
        int[] n = new int[5];
        for (JsonObject o : own("orders", u)) if (num(o, "is_suspend") == 1) n[3]++; else if (num(o, "status") <= 3) n[num(o, "status") - 1]++;
        for (JsonObject i : own("inquiries", u)) if (status(i) == 1) n[4]++;
        return o("unpaid_total", n[0], "unshipping_total", n[1], "unreceipted_total", n[2], "suspend_total", n[3], "inquiring", n[4]);
    }

    private JsonObject orders(Call c) {
        boolean suspend = "1".equals(str(c.p, "is_suspend"));
        int status = num(c.p, "status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : own("orders", c.user)) {
            StringBuilder text = new StringBuilder(str(o, "no") + str(shopOf(num(o, "account_id")), "name"));
            for (JsonObject a : list(o, "accessories")) text.append(str(a, "accessories_title"));
            if ((num(o, "is_suspend") == 1) == suspend && (suspend || status == 0 || status == 5 || num(o, "status") == status) && text.toString().contains(str(c.p, "keyword"))) rows.add(o);
        }
        JsonObject t = totals(c.user);
        t.remove("inquiring");
        return o("list", merge(page(rows, c.p, this::orderOut), t));
    }

    private JsonObject order(Call c, int id) throws Fail {
        return ownOne(c, "orders", id);
    }

    private JsonObject unpaid(Call c) throws Fail {
        JsonObject o = order(c, c.id());
        if (num(o, "status") != 1) throw new Fail(400, "采购单已支付");
        o.add("delivery", pick(c.p, "delivery_id", "delivery_type", "delivery_rate", "delivery_other", "telephone", "delivery_telephone", "delivery_name"));
        return o;
    }

    private void paid(JsonObject o, int method) {
        o.addProperty("status", 2);
        o.addProperty("payment_method", method);
        o.addProperty("time", tick());
        JsonObject k = find(list(db, "coupons"), "id", num(o, "voucher_id"));
        if (k != null) k.addProperty("status", 1);
        if (k == null && num(o, "voucher_price") > 0) {
            JsonObject normal = find(list(db, "users"), "id", num(o, "user_id")).getAsJsonObject("normal_cash_coupon");
            normal.addProperty("amount", num(normal, "amount") - num(o, "voucher_price"));
            arr(db, "normal_cash_coupon_flows").add(o("user_id", num(o, "user_id"), "amount", -num(o, "voucher_price"), "title", "采购单" + str(o, "no") + "抵扣", "time", tick()));
        }
    }

    /** What the general voucher takes off an order: its balance, at most 5% of the order's price ("最高抵扣5%交易金额"). */
    private static int normalOff(JsonObject u, JsonObject o) {
        return Math.min(num(u.getAsJsonObject("normal_cash_coupon"), "amount"), (int) Math.round(o.get("price").getAsDouble() * 100) / 20);
    }

    private JsonObject transaction(Call c) throws Fail {
        if ("white_finance".equals(str(c.p, "scene")) && num(c.user, "application") != 2) throw new Fail(400, "认证店铺才能使用白条");
        JsonObject o = unpaid(c);
        int voucher = 0;
        if (num(c.p, "voucher_id") > 0) {
            JsonObject k = find(own("coupons", c.user), "id", num(c.p, "voucher_id"));
            if (k == null || num(k, "status") != 0) throw new Fail(400, "代金券不可用");
            voucher = num(k, "amount");
        } else if ("true".equals(str(c.p, "use_normal_cashcoupon"))) {
            voucher = normalOff(c.user, o);
        }
        int fee = Math.max(0, (int) Math.round(o.get("price").getAsDouble() * 100) + num(c.p, "delivery_rate") - voucher);
        o.addProperty("voucher_id", num(c.p, "voucher_id"));
        o.addProperty("voucher_price", voucher);
        o.addProperty("pay_price", fee);
        o.addProperty("trading_no", "T" + num(o, "id") + tick());
        o.addProperty("scene", str(c.p, "scene"));
        if ("white_finance".equals(str(c.p, "scene"))) paid(o, 0);
        return o("transaction", o("trading_no", o.get("trading_no"), "online_fee", fee, "title", "采购单" + str(o, "no")));
    }

    private JsonObject payOffline(Call c, int method) throws Fail {
        JsonObject o = unpaid(c);
        o.addProperty("pay_price", (int) Math.round(o.get("price").getAsDouble() * 100));
        o.addProperty("voucher_id", 0);
        o.addProperty("voucher_price", 0);
        paid(o, method);
        return new JsonObject();
    }

    private JsonObject orderDetail(Call c) throws Fail {
        JsonObject o = orderOut(order(c, c.id()));
        String[] car = carTitles(find(list(db, "inquiries"), "id", num(o, "inquiry_sheet_id")));
        o.addProperty("car_name", (car[1] + " " + car[2]).trim());
        JsonObject d = o.has("delivery") ? o.getAsJsonObject("delivery") : null;
        if (d != null) {
            JsonObject saved = find(list(c.user, "departments"), "delivery_id", num(d, "delivery_id"));
            d.addProperty("title", saved != null && num(d, "delivery_id") > 0 ? str(saved, "title") : str(d, "delivery_name"));
            if (str(d, "telephone").isEmpty()) d.addProperty("telephone", str(d, "delivery_telephone"));
        }
        return o("profile", o, "activity", db.getAsJsonObject("init").get("activity"));
    }

    // ---- departments, shops, coupons

    private JsonObject department(Call c) throws Fail {
        JsonObject d = find(list(c.user, "departments"), "delivery_id", c.id());
        if (d == null) throw new Fail(404, "货运部不存在");
        return d;
    }

    private void editDepartment(Call c, JsonArray ds, JsonObject d) throws Fail {
        if (str(c.p, "title").isEmpty() || str(c.p, "telephone").isEmpty()) throw new Fail(400, "请填写货运部名称和电话");
        d.add("title", c.p.get("title"));
        d.add("telephone", c.p.get("telephone"));
        if (num(c.p, "is_default") == 1) setDefault(ds, d);
    }

    private void setDefault(JsonArray ds, JsonObject d) {
        for (JsonObject x : list(ds)) x.addProperty("is_default", x == d ? 1 : 0);
        d.addProperty("is_default", 1);
    }

    private JsonObject shopProfile(JsonObject s) {
        JsonObject r = s.deepCopy();
        for (String k : new String[]{"brand_ids", "accessory_ids", "line", "motorcycle"}) r.remove(k);
        JsonArray brands = new JsonArray(), items = new JsonArray();
        for (JsonObject g : list(db, "brands")) for (JsonObject b : list(g, "brand")) if (arr(s, "brand_ids").contains(b.get("id"))) brands.add(o("brand", b.get("name")));
        for (JsonObject k : list(db, "categories")) for (JsonObject a : list(k, "sub")) if (arr(s, "accessory_ids").contains(a.get("id"))) items.add(o("name", a.get("title")));
        int quotes = 0, views = 0, orders = 0;
        for (JsonObject i : list(db, "inquiries")) {
            for (JsonObject q : list(i, "quotations")) if (shopOf(num(q, "account_id")) == s) quotes++;
            for (JsonObject v : list(i, "viewers")) if (shopOf(num(v, "account_id")) == s) views++;
        }
        for (JsonObject o : list(db, "orders")) if (num(o, "accessory_shop_id") == num(s, "id")) orders++;
        return merge(r, o("major_brands", brands, "accessory_list", items, "total_quotation_count", "" + quotes, "total_quotation_order_count", "" + orders,
                "total_inquiry_count", "" + views, "total_inquiry_order_count", "" + orders));
    }

    private JsonObject shops(Call c) {
        int size = num(c.p, "page_size") > 0 ? num(c.p, "page_size") : 20, skip = (Math.max(1, num(c.p, "page")) - 1) * size;
        JsonArray found = new JsonArray();
        for (JsonObject s : list(db, "shops"))
            if ((num(c.p, "province") == 0 || num(s, "province") == num(c.p, "province")) && str(s, "name").contains(str(c.p, "search"))
                    && (num(c.p, "brand") == 0 || arr(s, "brand_ids").contains(new JsonPrimitive(num(c.p, "brand"))))
                    && (num(c.p, "accessory_id") == 0 || arr(s, "accessory_ids").contains(new JsonPrimitive(num(c.p, "accessory_id"))))
                    && skip-- <= 0 && found.size() < size) found.add(shopProfile(s));
        // "page" is the page the client asks for next
        return o("result", o("page", Math.max(1, num(c.p, "page")) + 1, "shop_list", found));
    }

    private JsonObject repairShop(Call c) throws Fail {
        JsonObject u = find(list(db, "users"), "id", c.id());
        if (u == null) throw new Fail(404, "修理厂不存在");
        JsonObject m = u.getAsJsonObject("merchant"), licence = u.getAsJsonObject("licence");
        JsonArray users = new JsonArray(), store = new JsonArray(), certificates = new JsonArray();
        users.add(o("name", u.get("real_name"), "mobile", u.get("mobile"), "uuid", u.get("uuid")));
        if (licence != null) {
            store.add(o("url", file(num(licence, "facade"))));
            certificates.add(o("url", file(num(licence, "license"))));
        }
        boolean certified = num(u, "application") == 2;
        return o("profile", o("id", u.get("id"), "name", m.get("name"), "image", u.get("avatar_url"), "profile", "", "address", m.get("address"),
                "province_name", m.get("province_name"), "city_name", m.get("city_name"), "district_name", m.get("district_name"), "contact_name", u.get("real_name"),
                "contact_number", m.get("contact_number"), "service_type", 0, "major_brands", new JsonArray(), "accessory_list", new JsonArray(), "users", users,
                "store_images", store, "certificate_images", certificates, "is_real_name_certification", certified, "is_weipei_certification", certified,
                "is_logistics_certification", false, "is_invoice_certification", false, "total_quotation_count", "0", "total_quotation_order_count", "0",
                "total_inquiry_count", "" + own("inquiries", u).size(), "total_inquiry_order_count", "" + own("orders", u).size()));
    }

    private JsonObject couponOut(JsonObject k) {
        return merge(pick(k, "id", "amount", "title", "notes", "image", "creator_avatar", "status"), o("created_at", date(k.get("time").getAsLong())));
    }

    // ---- HTTP

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = read(ex.getRequestBody());
            String page = path.startsWith("pages/") ? str(db.getAsJsonObject("pages"), path.substring(6)) : "";
            byte[] raw = path.startsWith("img/") ? PNG : path.equals("app/update.apk") ? "stand-in update package".getBytes(UTF_8) : path.matches("files/\\d+") ? files.get(Integer.valueOf(path.substring(6)))
                    : page.isEmpty() ? null : ("<html><body>" + page + "</body></html>").getBytes(UTF_8);
            if (raw != null) {
                ex.sendResponseHeaders(200, raw.length);
                ex.getResponseBody().write(raw);
                return;
            }
            for (Route r : routes) {
                Matcher m = r.path.matcher(path);
                if (r.method.equals(ex.getRequestMethod()) && m.matches()) {
                    byte[] out = call(r, m, ex, body).toString().getBytes(UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    ex.sendResponseHeaders(200, out.length);
                    ex.getResponseBody().write(out);
                    return;
                }
            }
            ex.sendResponseHeaders(404, -1);
        } finally {
            ex.close();
        }
    }

    private JsonObject call(Route r, Matcher m, HttpExchange ex, byte[] body) throws IOException {
        JsonObject out = o("error_code", 0, "error_msg", "", "message", "", "server_time", now());
        try {
            if (r.auth != NONE && !clientTokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("X-Client-Token"))))
                throw new Fail(r.auth == ACC ? 601 : 602, "令牌已过期");
            Call c = new Call();
            c.p = params(ex, body);
            c.m = m;
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            c.user = userTokens.get(auth.replaceFirst("^Bearer ", ""));
            if (r.auth == USER && c.user == null) throw new Fail(601, "登录已失效，请重新登录");
            merge(out, r.handler.handle(c));
        } catch (Fail f) {
            out = o("error_code", f.code, "error_msg", f.getMessage(), "message", f.getMessage(), "server_time", now());
        } catch (RuntimeException e) {
            out = o("error_code", 400, "error_msg", "参数错误", "message", "参数错误", "server_time", now());
        }
        return out;
    }

    private JsonObject params(HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
        JsonObject p = new JsonObject();
        form(p, ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) return p;
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) continue;
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(ISO_8859_1);
                if (part.substring(0, split).contains("filename=")) {
                    int id = id();
                    files.put(id, value);
                    p.addProperty(name.group(1), id);
                } else {
                    p.addProperty(name.group(1), new String(value, UTF_8));
                }
            }
        } else if (type.contains("json")) {
            JsonElement json = JsonParser.parseString(new String(body, UTF_8));
            if (json.isJsonObject()) merge(p, json.getAsJsonObject());
        } else if (type.contains("urlencoded")) {
            form(p, new String(body, UTF_8));
        }
        return p;
    }

    private static void form(JsonObject p, String query) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---- state and JSON helpers

    private JsonObject load() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            JsonObject d = JsonParser.parseString(new String(read(in), UTF_8).replace("{base}", base)).getAsJsonObject();
            for (JsonObject i : list(d, "inquiries")) {
                shift(i, "created", "time", "expiry_time");
                for (JsonObject q : list(i, "quotations")) shift(q, "expiry_time");
                for (JsonObject v : list(i, "viewers")) shift(v, "read_time");
            }
            for (JsonObject k : list(d, "coupons")) shift(k, "time");
            for (JsonObject f : list(d, "normal_cash_coupon_flows")) shift(f, "time");
            return d;
        }
    }

    private static void shift(JsonObject o, String... keys) {
        for (String k : keys) o.addProperty(k, now() + o.get(k).getAsLong());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private int id() {
        return nextId++;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private long tick() {
        lastTime = Math.max(now(), lastTime + 1);
        return lastTime;
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    private String file(int id) {
        return files.containsKey(id) ? base + "files/" + id : "";
    }

    private JsonObject page(List<JsonObject> rows, JsonObject p, Function<JsonObject, JsonObject> row) {
        long before = Long.MAX_VALUE;
        String last = str(p, "last_time");
        try {
            if (last.matches("\\d+")) before = Long.parseLong(last);
            else if (!last.isEmpty()) before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(last).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray data = new JsonArray();
        for (JsonObject r : rows)
            if (r.get("time").getAsLong() < before && data.size() < (num(p, "page_size") > 0 ? num(p, "page_size") : 20)) {
                data.add(row.apply(r));
                last = date(r.get("time").getAsLong());
            }
        return o("data", data, "last_time", last);
    }

    private List<JsonObject> own(String key, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : list(db, key)) if (num(o, "user_id") == num(user, "id")) mine.add(o);
        return mine;
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        return o == null || !o.has(key) || !o.get(key).isJsonArray() ? new ArrayList<>() : list(o.getAsJsonArray(key));
    }

    private static JsonObject find(List<JsonObject> l, String key, Object value) {
        for (JsonObject o : l) if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(String.valueOf(value))) return o;
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() || !o.get(key).isJsonPrimitive() ? "" : o.get(key).getAsString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }
}
