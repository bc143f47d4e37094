// Stand-in of the VIP service (base URL .../vipservice) that the bigpixelvip app calls through RxHttp: login, me,
// orders, redeem codes. State in memory; success is HTTP 200 with the result JSON, failure a non-200 status with
// {code, reason, message}. It never marks an order paid and grants membership only through a test-added redeem code.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BigpixelServer extends Http {
    static final String BASE = "/vipservice";
    /** The plans of PurchaseViewModel.planPrice (index = productId): name, unit, unit price in yuan. */
    static final Map<String, Object[]> PLANS = Map.of(
            "1", new Object[]{"年度会员", "年", 199},
            "2", new Object[]{"月度会员", "月", 20},
            "3", new Object[]{"单个全景", "个", 10});

    static final class User { String id, name, avatar, openId; int platform, sex; boolean vip; long vipEndDate; }

    private final Map<String, User> users = new LinkedHashMap<>();   // id -> user
    private final Map<String, String> tokens = new HashMap<>();      // token -> user id
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, String> redeemCodes = new HashMap<>(); // code -> duration, removed when used
    private int nextUser = 1, nextOrder = 1;

    public static BigpixelServer start(int port) { BigpixelServer s = new BigpixelServer(); s.startOn(port); return s; }

    public static void main(String[] args) {
        BigpixelServer s = start(portArg(args));
        System.out.println("BigpixelServer on http://127.0.0.1:" + s.port() + BASE);
    }

    /** Test hook: a redeem code that POST /membership/v1/redeem accepts once, answering {"duration": duration}. */
    public synchronized void addRedeemCode(String code, String duration) { redeemCodes.put(code, duration); }

    /** Test hook: the orders made so far, as the app receives them. */
    public synchronized java.util.List<JsonObject> orders() { return new java.util.ArrayList<>(orders.values()); }

    static Res err(int status, String reason, String message) { return Res.json(status, Map.of("code", status, "reason", reason, "message", message)); }

    @Override
    Res handle(Req r) {
        if (!r.path.startsWith(BASE + "/")) return err(404, "NOT_FOUND", "no such path: " + r.path);
        String call = r.method + " " + r.path.substring(BASE.length());
        switch (call) {
            case "POST /oauth/v1/login": return login(r.json());
            case "POST /oauth/v1/test": {
                String code = str(r.json(), "code");
                return loginAs(0, "test-" + (code == null ? "" : code), "test", "", 0);
            }
            case "GET /user/v1/me": case "DELETE /user/v1/me": case "POST /order/v1": case "POST /membership/v1/redeem": break;
            default: return err(404, "NOT_FOUND", "no such call: " + call);
        }
        String auth = r.header("Authorization");
        String uid = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        User u = uid == null ? null : users.get(uid);
        if (u == null) return err(401, "UNAUTHORIZED", "login required");
        JsonObject body = r.json();
        switch (call) {
            case "GET /user/v1/me": return Res.json(200, Map.of("user", userJson(u)));
            case "DELETE /user/v1/me":
                users.remove(u.id);
                tokens.values().removeIf(u.id::equals);
                return Res.json(200, Map.of("ok", true));
            case "POST /order/v1": return order(u, body);
            default: {
                String code = str(body, "code");
                String duration = code == null ? null : redeemCodes.remove(code.trim());
                if (duration == null) return err(400, "INVALID_CODE", "unknown or used redeem code");
                extendVip(u, duration);
                return Res.json(200, Map.of("duration", duration));
            }
        }
    }

    /** The app sends User.kt's fields; the user is found or made by platform + openId, whatever isVip it claims. */
    Res login(JsonObject body) {
        JsonElement ue = body.get("user");
        if (ue == null || !ue.isJsonObject()) return err(400, "BAD_REQUEST", "user missing");
        JsonObject u = ue.getAsJsonObject();
        String platform = str(u, "platform"), openId = str(u, "openId");
        if (platform == null || openId == null || openId.isBlank()) return err(400, "BAD_REQUEST", "platform and openId required");
        String name = str(u, "name"), avatar = str(u, "avatar"), sex = str(u, "sex");
        try {
            return loginAs(Integer.parseInt(platform), openId, name, avatar, sex == null ? 0 : Integer.parseInt(sex));
        } catch (NumberFormatException e) { return err(400, "BAD_REQUEST", "platform and sex are numbers"); }
    }

    Res loginAs(int platform, String openId, String name, String avatar, int sex) {
        User u = users.values().stream().filter(x -> x.platform == platform && x.openId.equals(openId)).findFirst().orElse(null);
        if (u == null) { u = new User(); u.id = String.valueOf(nextUser++); u.platform = platform; u.openId = openId; users.put(u.id, u); }
        if (name != null) u.name = name;
        if (avatar != null) u.avatar = avatar;
        u.sex = sex;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return Res.json(200, Map.of("token", token));
    }

    Res order(User u, JsonObject body) {
        String productId = str(body, "productId");
        Object[] plan = productId == null ? null : PLANS.get(productId);
        if (plan == null) return err(400, "UNKNOWN_PRODUCT", "unknown product: " + productId);
        int quantity;
        try { quantity = body.has("quantity") ? body.get("quantity").getAsInt() : 1; } catch (RuntimeException e) { quantity = 0; }
        if (quantity < 1) return err(400, "BAD_QUANTITY", "quantity must be at least 1");
        JsonObject o = new JsonObject();
        String id = String.valueOf(nextOrder++);
        o.addProperty("id", id);
        o.addProperty("productId", productId);
        o.addProperty("userId", u.id);
        o.addProperty("quality", quantity);
        o.addProperty("productName", (String) plan[0]);
        String panoId = str(body, "panoId");
        o.addProperty("panoId", panoId == null ? "" : panoId);
        o.addProperty("unit", (String) plan[1]);
        o.addProperty("unitPrice", (int) plan[2]);
        o.addProperty("totalPrice", (int) plan[2] * quantity);
        o.addProperty("status", 0); // unpaid; nothing here ever pays it
        o.addProperty("payTime", "");
        o.addProperty("createdAt", now());
        orders.put(id, o);
        return Res.json(200, Map.of("order", o));
    }

    /** A duration that starts with a number of days ("30", "30天") extends the membership by that many days. */
    static void extendVip(User u, String duration) {
        String digits = duration.trim().replaceFirst("^(\\d+).*$", "$1");
        if (digits.isEmpty() || digits.length() > 6 || !Character.isDigit(digits.charAt(0))) return;
        long from = Math.max(System.currentTimeMillis(), u.vipEndDate);
        u.vipEndDate = from + Long.parseLong(digits) * 86_400_000L;
        u.vip = true;
    }

    static Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id); m.put("name", u.name == null ? "" : u.name); m.put("avatar", u.avatar == null ? "" : u.avatar);
        m.put("platform", u.platform); m.put("isVip", u.vip && u.vipEndDate > System.currentTimeMillis()); m.put("vipEndDate", u.vipEndDate);
        m.put("openId", u.openId); m.put("sex", u.sex);
        return m;
    }
}
