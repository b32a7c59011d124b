/*
 * Stand-in for the app's backend (hosts www.travel-app.example and www.travel-service.example).
 * The JVM's HTTP proxy setting sends the app's requests here. State lives in memory, loaded at
 * start from one data file (system property backend.data, default stubs/backend-data.json), and
 * every answer is computed from that state and the request. It also serves the pictures the data
 * names (a solid-colour PNG per name), uploaded images, the announced APK and small HTML pages.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
    private static final String[] PREFIXES = {"/app/index.php/", "/yiyou/index.php/"};
    private static final String HOST = "http://www.travel-service.example";
    private static final String[] USER_FIELDS = {"name", "nickname", "id_number", "sex", "user_profile", "country", "city", "address"};
    private static final String[] PASSENGER_FIELDS = {"name", "sex", "phone", "address", "id_number"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject db;
    private final Map<String, String> smsCodes = new HashMap<>();     // phone -> code sent for registering
    private final Map<String, String> forgetCodes = new HashMap<>();  // phone -> code sent for a new password
    private final Map<String, Part> uploads = new HashMap<>();        // file name under /uploads/ -> image
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Random random = new Random();

    /** One reply: status, content type and body. */
    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One file of a multipart form. */
    private static class Part {
        final String filename;
        final String type;
        final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    private BackendServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("backend.data", "stubs/backend-data.json")), StandardCharsets.UTF_8)) {
            db = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with the data file's state; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot start: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The live state (the data file's tree), for tests that change it; lock on this server while doing so. */
    public JsonObject data() {
        return db;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("backend stand-in on 127.0.0.1:" + s.port());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> params = new HashMap<>();
            Map<String, Part> files = new HashMap<>();
            parseForm(uri.getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            synchronized (this) {
                reply = route(uri.getPath(), params, files);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, fail("服务器错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, Part> files) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headerValue(head, "[; ]name=\"([^\"]*)\"");
            String filename = headerValue(head, "filename=\"([^\"]*)\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            if (filename == null) {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                String partType = headerValue(head, "(?i)content-type:\\s*(\\S+)");
                files.put(name, new Part(filename, partType == null ? "application/octet-stream" : partType, bytes));
            }
        }
    }

    private static String headerValue(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private Reply route(String path, Map<String, String> p, Map<String, Part> files) {
        for (String prefix : PREFIXES) {
            if (path.startsWith(prefix)) {
                Object answer = api(path.substring(prefix.length()).trim(), p, files);
                if (answer instanceof Reply) return (Reply) answer;
                return answer == null ? json(404, fail("接口不存在")) : json(200, (JsonObject) answer);
            }
        }
        if (path.startsWith("/images/") && path.endsWith(".png") && db.toString().contains(HOST + path)) {
            return new Reply(200, "image/png", picture(path.substring(8, path.length() - 4)));
        }
        Part upload = path.startsWith("/uploads/") ? uploads.get(path.substring(9)) : null;
        if (upload != null) {
            return new Reply(200, upload.type, upload.data);
        }
        if (path.endsWith(".apk") && s(db.getAsJsonObject("version"), "url").equals(HOST + path)) {
            // an empty zip archive stands for the announced APK
            byte[] zip = new byte[22];
            zip[0] = 'P'; zip[1] = 'K'; zip[2] = 5; zip[3] = 6;
            return new Reply(200, "application/vnd.android.package-archive", zip);
        }
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The answer to one API path (the part after index.php/): a JSON object, a Reply, or null when unknown. */
    private Object api(String path, Map<String, String> p, Map<String, Part> files) {
        String[] seg = path.split("/");
        for (int i = 0; i < seg.length; i++) seg[i] = seg[i].trim();
        String key = seg.length > 1 ? seg[0] + "/" + seg[1] : seg[0];
        String a1 = seg.length > 2 ? seg[2] : "";
        String a2 = seg.length > 3 ? seg[3] : "";
        switch (key) {
            case "user/login": return login(p.get("phone"), p.get("password"));
            case "user/user_info": return userInfo(a1);
            case "user/get_activate_code": {
                JsonObject code = find("codes", "user_id", a1);
                return code == null ? fail("该用户没有激活码") : ok(codeInfo(code));
            }
            case "activatecode/get_code_info": {
                JsonObject code = find("codes", "activation_code", a1);
                return code == null ? fail("激活码不存在") : ok(codeInfo(code));
            }
            case "user/is_user_exist":
                return find("users", "phone", a1) != null ? ok(obj("phone", a1)) : fail("用户不存在");
            case "user/send_sms_code": return sendSms(a1, false);
            case "user/send_forget_sms_code": return sendSms(a1, true);
            case "user/register": return register(p);
            case "user/reset_password": return resetPassword(p.get("phone"), p.get("password"), p.get("code"));
            case "user/update_user_info": return updateUser(p);
            case "publish/upload_image": return upload(files.get("UPLOAD_IMAGE"));
            case "user/get_passengers": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("passengers")) {
                    if (s(e.getAsJsonObject(), "user_id").equals(a1)) list.add(e.deepCopy());
                }
                return ok(list);
            }
            case "user/save_or_update_passenger": return savePassenger(p);
            case "user/delete_passenger": {
                JsonObject passenger = find("passengers", "passenger_id", a2);
                if (passenger == null || !s(passenger, "user_id").equals(a1)) return fail("出行人不存在");
                arr("passengers").remove(passenger);
                return ok(obj("passenger_id", a2));
            }
            case "user/get_coupon": return coupon(a1);
            case "user/get_orders": return orders(a1, null);
            case "user/get_orders_pay": return orders(a1, "1");
            case "user/get_orders_unpay": return orders(a1, "0");
            case "home/get_home": return ok(db.get("home").deepCopy());
            case "packages/get_packages": {
                // the app sends type "price" for tiles and rows alike, so ids are unique across all home entries
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("packages")) {
                    if (e.getAsJsonObject().getAsJsonArray("tiles").contains(new JsonPrimitive(a2))) list.add(summary(e.getAsJsonObject()));
                }
                return ok(list);
            }
            case "packages/get_package_detail": return packageDetail(a1);
            case "packages/html": {
                JsonObject pkg = find("packages", "package_id", a2);
                String field = a1.equals("route") ? "detail_route" : a1.equals("price") ? "price_content" : a1.equals("notice") ? "reserve_notice" : null;
                if (pkg == null || field == null) return null;
                return html(s(pkg, "name"), "<p>" + s(pkg, field) + "</p>");
            }
            case "config/html": {
                JsonElement page = db.getAsJsonObject("pages").get(a1);
                return page == null ? null : html(a1, page.getAsString());
            }
            case "config/get_version": return ok(db.get("version").deepCopy());
            case "search/get_search_area": return ok(db.get("search").deepCopy());
            case "search/search_packages": {
                String name = p.getOrDefault("name", "").trim();
                JsonArray list = new JsonArray();
                for (JsonElement e : arr("packages")) {
                    JsonObject pkg = e.getAsJsonObject();
                    if (!name.isEmpty() && (s(pkg, "name") + s(pkg, "comments") + s(pkg, "departure")).contains(name)) list.add(summary(pkg));
                }
                return ok(list);
            }
            case "order/check_price": {
                if (seg.length < 9) return fail("参数不完整");
                Object quote = quote(seg[2], seg[3], seg[4], seg[5], seg[6], seg[7], seg[8], null);
                return quote instanceof String ? fail((String) quote) : ok((JsonObject) quote);
            }
            case "order/create_order": return createOrder(p);
            case "order/get_order_detail": return orderDetail(a1);
            case "order/cancel_order": return cancelOrder(p.get("user_id"), p.get("order_id"));
            case "order/refund": return refund(p.get("user_id"), p.get("order_id"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    private JsonObject login(String phone, String password) {
        JsonObject user = find("users", "phone", phone);
        if (user == null || !s(user, "password").equals(password)) return fail("账号或密码错误");
        return ok(obj("user_id", s(user, "user_id")));
    }

    private JsonObject userInfo(String userId) {
        JsonObject user = find("users", "user_id", userId);
        if (user == null) return fail("用户不存在");
        JsonObject info = user.deepCopy();
        info.remove("password");
        return ok(info);
    }

    private static JsonObject codeInfo(JsonObject code) {
        return obj("code_id", s(code, "code_id"), "activation_code", s(code, "activation_code"), "status", s(code, "status"));
    }

    private JsonObject sendSms(String phone, boolean forget) {
        if (!phone.matches("1\\d{10}")) return fail("手机号格式错误");
        boolean exists = find("users", "phone", phone) != null;
        if (forget && !exists) return fail("用户不存在");
        if (!forget && exists) return fail("用户已存在");
        int digits = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder().append(1 + random.nextInt(9));
        while (code.length() < digits) code.append(random.nextInt(10));
        (forget ? forgetCodes : smsCodes).put(phone, code.toString());
        return ok(obj("phone", phone, "code", code.toString()));
    }

    private JsonObject register(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        String password = p.getOrDefault("password", "");
        if (!phone.matches("1\\d{10}")) return fail("手机号格式错误");
        if (find("users", "phone", phone) != null) return fail("用户已存在");
        if (!smsCodes.containsKey(phone)) return fail("请先获取验证码");
        if (!smsCodes.get(phone).equals(p.get("code"))) return fail("验证码错误");
        if (password.length() < 6 || password.length() > 12) return fail("密码须为6-12位");
        if (p.getOrDefault("name", "").isEmpty()) return fail("请填写姓名");
        JsonObject code = find("codes", "activation_code", p.get("activation_code"));
        if (code == null) return fail("激活码不存在");
        if (!s(code, "status").equals("0")) return fail("激活码已被使用");
        String userId = nextId("users", "user_id");
        JsonObject user = obj("user_id", userId, "phone", phone, "password", password, "name", p.get("name"), "nickname", p.get("name"),
                "sex", "", "id_number", "", "user_profile", "", "create_time", now(), "country", "", "city", "", "address", "");
        arr("users").add(user);
        code.addProperty("status", "1");
        code.addProperty("user_id", userId);
        smsCodes.remove(phone);
        return ok(obj("user_id", userId));
    }

    private JsonObject resetPassword(String phone, String password, String code) {
        JsonObject user = find("users", "phone", phone);
        if (user == null) return fail("用户不存在");
        if (password == null || password.length() < 6 || password.length() > 12) return fail("密码须为6-12位");
        String sent = forgetCodes.remove(phone);
        if (sent == null) return fail("请先获取验证码");
        if (!sent.equals(code)) return fail("验证码错误");
        user.addProperty("password", password);
        return ok(obj("user_id", s(user, "user_id")));
    }

    private JsonObject updateUser(Map<String, String> p) {
        JsonObject user = find("users", "user_id", p.get("user_id"));
        if (user == null) return fail("用户不存在");
        for (String field : USER_FIELDS) {
            if (p.containsKey(field)) user.addProperty(field, p.get(field));
        }
        return userInfo(s(user, "user_id"));
    }

    private JsonObject upload(Part image) {
        if (image == null || image.data.length == 0) return fail("没有图片");
        int dot = image.filename.lastIndexOf('.');
        String name = (uploads.size() + 1) + (dot < 0 ? ".jpg" : image.filename.substring(dot));
        uploads.put(name, image);
        return ok(obj("image_url", HOST + "/uploads/" + name));
    }

    private JsonObject savePassenger(Map<String, String> p) {
        String userId = p.get("user_id");
        if (find("users", "user_id", userId) == null) return fail("用户不存在");
        if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("id_number", "").isEmpty()) return fail("信息填写错误");
        JsonObject passenger = null;
        // an edit names its passenger_id; an add is matched by id_number
        String id = p.getOrDefault("passenger_id", "");
        for (JsonElement e : arr("passengers")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "user_id").equals(userId) && (id.isEmpty() ? s(o, "id_number").equals(p.get("id_number")) : s(o, "passenger_id").equals(id))) passenger = o;
        }
        if (passenger == null) {
            passenger = obj("passenger_id", nextId("passengers", "passenger_id"), "user_id", userId);
            arr("passengers").add(passenger);
        }
        for (String field : PASSENGER_FIELDS) {
            passenger.addProperty(field, p.getOrDefault(field, ""));
        }
        return ok(passenger.deepCopy());
    }

    private JsonObject coupon(String userId) {
        JsonObject code = find("codes", "user_id", userId);
        if (code == null || !code.has("coupon")) return fail("没有优惠券");
        JsonObject coupon = code.getAsJsonObject("coupon").deepCopy();
        coupon.addProperty("expire", expired(coupon) ? "1" : "0");
        return ok(coupon);
    }

    private static boolean expired(JsonObject coupon) {
        return LocalDate.now().isAfter(LocalDate.parse(s(coupon, "dead_time").substring(0, 10)));
    }

    // ---------------------------------------------------------------- packages

    private JsonObject summary(JsonObject pkg) {
        int lowest = Integer.MAX_VALUE, count = 0, sold = 0;
        for (JsonElement e : pkg.getAsJsonArray("time_infos")) {
            JsonObject slot = e.getAsJsonObject();
            lowest = Math.min(lowest, num(slot, "product_price"));
            count += num(slot, "count");
            sold += num(slot, "sell_count");
        }
        return obj("package_id", s(pkg, "package_id"), "name", s(pkg, "name"), "product_img", s(pkg, "product_img"),
                "product_price", String.valueOf(lowest), "departure", s(pkg, "departure"), "comments", s(pkg, "comments"),
                "create_time", s(pkg, "create_time"), "count", String.valueOf(count), "sell_count", String.valueOf(sold));
    }

    private JsonObject packageDetail(String packageId) {
        JsonObject pkg = find("packages", "package_id", packageId);
        if (pkg == null) return fail("线路不存在");
        JsonObject product = pkg.deepCopy();
        product.remove("tiles");
        product.remove("time_infos");
        product.addProperty("is_del", "0");
        JsonArray times = new JsonArray();
        for (JsonElement e : pkg.getAsJsonArray("time_infos")) times.add(slotInfo(pkg, e.getAsJsonObject()));
        JsonObject data = new JsonObject();
        data.add("product", product);
        data.add("time_infos", times);
        return ok(data);
    }

    private static JsonObject slotInfo(JsonObject pkg, JsonObject slot) {
        JsonObject info = slot.deepCopy();
        info.addProperty("package_id", s(pkg, "package_id"));
        info.addProperty("is_del", "0");
        return info;
    }

    private static JsonObject slot(JsonObject pkg, String timeId) {
        for (JsonElement e : pkg.getAsJsonArray("time_infos")) {
            if (s(e.getAsJsonObject(), "time_id").equals(timeId)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- orders

    /**
     * Prices a booking: slot price per adult and child price per child, each chosen insurance per
     * person, less the coupon of the activation code (when one is given it must be valid, unused,
     * not expired and, with a user id, that user's own). Returns the error text or the quote.
     */
    private Object quote(String packageId, String timeId, String adults, String children, String exp, String back, String code, String userId) {
        JsonObject pkg = find("packages", "package_id", packageId);
        JsonObject slot = pkg == null ? null : slot(pkg, timeId);
        if (slot == null) return "线路或出行日期不存在";
        int a, c;
        try {
            a = Integer.parseInt(adults);
            c = Integer.parseInt(children);
        } catch (NumberFormatException e) {
            return "人数错误";
        }
        if (a < 0 || c < 0 || a + c == 0) return "请添加成员";
        int left = num(slot, "count") - num(slot, "sell_count");
        if (a + c > left) return "余位不足，仅剩" + left + "位";
        int total = a * num(slot, "product_price") + c * num(slot, "child_price")
                + ("1".equals(exp) ? (a + c) * num(pkg, "exp_insurance") : 0)
                + ("1".equals(back) ? (a + c) * num(pkg, "back_insurance") : 0);
        int discount = 0;
        if (code != null && !code.isEmpty() && !code.equals("xx")) {
            JsonObject owner = find("codes", "activation_code", code);
            if (owner == null || (userId != null && !s(owner, "user_id").equals(userId)) || !owner.has("coupon")) return "激活码无效";
            JsonObject coupon = owner.getAsJsonObject("coupon");
            if (s(coupon, "used").equals("1")) return "优惠券已使用";
            if (expired(coupon)) return "优惠券已过期";
            discount = Math.min(total, (int) Double.parseDouble(s(coupon, "price")));
        }
        return obj("package_id", packageId, "time_id", timeId, "adult_count", String.valueOf(a), "child_count", String.valueOf(c),
                "total_price", String.valueOf(total), "discount_price", String.valueOf(discount), "packages_price", String.valueOf(total - discount));
    }

    private JsonObject createOrder(Map<String, String> p) {
        String userId = p.get("user_id");
        if (find("users", "user_id", userId) == null) return fail("用户不存在");
        String code = p.getOrDefault("activation_code", "");
        Object quote = quote(p.get("package_id"), p.get("time_id"), p.get("adult_count"), p.get("child_count"),
                p.get("has_exp_insurance"), p.get("has_back_insurance"), code, userId);
        if (quote instanceof String) return fail((String) quote);
        JsonObject q = (JsonObject) quote;
        if (p.getOrDefault("contact", "").isEmpty() || p.getOrDefault("phone", "").isEmpty()) return fail("联系人信息不完善");
        int people = num(q, "adult_count") + num(q, "child_count");
        JsonArray items = new JsonArray();
        for (int i = 1; i <= people; i++) {
            if (p.getOrDefault("name_" + i, "").isEmpty() || p.getOrDefault("id_number_" + i, "").isEmpty()) return fail("出行人信息不完善");
            JsonObject item = new JsonObject();
            for (String field : PASSENGER_FIELDS) item.addProperty(field, p.getOrDefault(field + "_" + i, ""));
            items.add(item);
        }
        String orderId = nextId("orders", "order_id");
        JsonObject order = q.deepCopy();
        order.addProperty("order_id", orderId);
        order.addProperty("order_sn", "YY" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + orderId);
        order.addProperty("user_id", userId);
        order.addProperty("has_exp_insurance", "1".equals(p.get("has_exp_insurance")) ? "1" : "0");
        order.addProperty("has_back_insurance", "1".equals(p.get("has_back_insurance")) ? "1" : "0");
        order.addProperty("activation_code", num(q, "discount_price") > 0 ? code : "");
        order.addProperty("payment_status", "0");
        order.addProperty("cancel_status", "0");
        order.addProperty("contact", p.get("contact"));
        order.addProperty("phone", p.get("phone"));
        order.addProperty("create_time", now());
        order.add("items", items);
        arr("orders").add(order);
        JsonObject slot = slot(find("packages", "package_id", s(q, "package_id")), s(q, "time_id"));
        slot.addProperty("sell_count", String.valueOf(num(slot, "sell_count") + people));
        setCouponUsed(order, "1");
        return ok(obj("order_id", orderId, "order_sn", s(order, "order_sn"), "packages_price", s(order, "packages_price")));
    }

    private void setCouponUsed(JsonObject order, String used) {
        JsonObject code = find("codes", "activation_code", s(order, "activation_code"));
        if (code != null && code.has("coupon")) code.getAsJsonObject("coupon").addProperty("used", used);
    }

    private JsonObject orderSummary(JsonObject order) {
        JsonObject pkg = find("packages", "package_id", s(order, "package_id"));
        return obj("order_id", s(order, "order_id"), "order_sn", s(order, "order_sn"), "packages_name", pkg == null ? "" : s(pkg, "name"),
                "packages_price", s(order, "packages_price"), "product_img", pkg == null ? "" : s(pkg, "product_img"),
                "payment_status", s(order, "payment_status"), "cancel_status", s(order, "cancel_status"), "create_time", s(order, "create_time"));
    }

    /** The user's orders, newest first; paid "1", unpaid "0" or all (null). */
    private JsonObject orders(String userId, String paid) {
        JsonArray list = new JsonArray();
        JsonArray all = arr("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject order = all.get(i).getAsJsonObject();
            if (s(order, "user_id").equals(userId) && (paid == null || s(order, "payment_status").equals(paid))) list.add(orderSummary(order));
        }
        return ok(list);
    }

    private JsonObject orderDetail(String orderId) {
        JsonObject order = find("orders", "order_id", orderId);
        if (order == null) return fail("订单不存在");
        JsonObject summary = orderSummary(order);
        for (String field : new String[]{"package_id", "time_id", "adult_count", "child_count", "has_exp_insurance", "has_back_insurance",
                "total_price", "discount_price", "contact", "phone"}) {
            summary.addProperty(field, s(order, field));
        }
        JsonObject pkg = find("packages", "package_id", s(order, "package_id"));
        JsonObject data = new JsonObject();
        data.add("order", summary);
        data.add("time_info", slotInfo(pkg, slot(pkg, s(order, "time_id"))));
        data.add("items", order.get("items").deepCopy());
        return ok(data);
    }

    private JsonObject cancelOrder(String userId, String orderId) {
        JsonObject order = find("orders", "order_id", orderId);
        if (order == null || !s(order, "user_id").equals(userId)) return fail("订单不存在");
        if (!s(order, "payment_status").equals("0")) return fail("已支付的订单不能取消");
        arr("orders").remove(order);
        JsonObject slot = slot(find("packages", "package_id", s(order, "package_id")), s(order, "time_id"));
        slot.addProperty("sell_count", String.valueOf(num(slot, "sell_count") - num(order, "adult_count") - num(order, "child_count")));
        setCouponUsed(order, "0");
        return ok(obj("order_id", orderId));
    }

    private JsonObject refund(String userId, String orderId) {
        JsonObject order = find("orders", "order_id", orderId);
        if (order == null || !s(order, "user_id").equals(userId)) return fail("订单不存在");
        if (!s(order, "payment_status").equals("1")) return fail("订单未支付");
        if (!s(order, "cancel_status").equals("0")) return fail("已申请退款");
        order.addProperty("cancel_status", "1");
        return ok(obj("order_id", orderId, "cancel_status", "1"));
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray arr(String name) {
        return db.getAsJsonArray(name);
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement e : arr(array)) {
            if (value != null && s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private String nextId(String array, String key) {
        int max = 0;
        for (JsonElement e : arr(array)) max = Math.max(max, num(e.getAsJsonObject(), key));
        return String.valueOf(max + 1);
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = obj("result", "success", "msg", "");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        return obj("result", "failure", "msg", msg);
    }

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A small solid-colour PNG whose colour follows from the picture's name. */
    private byte[] picture(String name) {
        return pictures.computeIfAbsent(name, n -> {
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB(((n.hashCode() * 0x9E3779B9) >>> 16) / 65536f, 0.45f, 0.85f);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }
}
