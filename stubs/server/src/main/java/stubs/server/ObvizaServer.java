// Stand-in of obviza_app's backend (Fuel base path https://api.app.example, /api/...), with the ApiResult envelope
// {code, message, data} and code 401 in the body for a missing or unknown `token` header where a user is needed.
// It also stands in for the Qiniu form upload (POST / as the Qiniu Android SDK posts it, GET /files/<key> serving the
// bytes) and for Weibo's GET /2/users/show.json. State in memory; cities, hotspots and features seeded from
// obviza-seed.json, whose pictures it serves itself: plain placeholders in resources/files/seed.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the app's calls from in-memory maps of users, tokens, panoramas, hotspots, feature
 * types, features, comments, replies, likes and files, all lost on restart. Ids of every kind come
 * from one shared seq, which seeding raises to the highest seeded id. handle first routes the
 * upload, file and Weibo calls, then the calls open to anyone, and only then checks the token
 * header for USER_CALLS. Views such as pano and commentView copy stored objects and add like and
 * comment counts computed on each request. Upload tokens from getQNToken are checked by upload
 * with the same per-instance secret.
 */
public class ObvizaServer extends Http {
    static final class User { int id; String account, password, nickname = "", avatar = "", email, source, uuid; }
    static final class Comment { int id, linkId, userId; String type, text, date; }
    static final class Reply { int id, commentId, userId, replyUserId; String text, date; }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> wechatCodes = new HashMap<>();   // code -> user id
    private final Map<String, JsonObject> weiboUsers = new HashMap<>(); // uid -> profile
    private final Map<Integer, JsonObject> panoramas = new LinkedHashMap<>(), hotspots = new LinkedHashMap<>(),
            featureTypes = new LinkedHashMap<>(), features = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<Integer, Reply> replies = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> likes = new HashMap<>();     // "<click type>:<id>" -> users who like it
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Unlike Qiniu, which signs upload tokens with the account's secret key, this secret is random
     * for each server instance, so a token works only on the server that issued it and only until
     * it stops.
     */
    private final byte[] qiniuSecret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private JsonObject version;
    private int seq;

    /** Starts on [port] (0: a free one), seeded from obviza-seed.json, whose {files} is this server's GET /files. */
    public static ObvizaServer start(int port) {
        ObvizaServer s = new ObvizaServer();
        s.startOn(port);
        try (var in = ObvizaServer.class.getResourceAsStream("/obviza-seed.json")) {
            s.addData(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{files}", "http://127.0.0.1:" + s.port() + "/files"));
        } catch (Exception e) { throw new IllegalStateException("obviza-seed.json", e); }
        return s;
    }

    public static void main(String[] args) {
        ObvizaServer s = start(portArg(args));
        System.out.println("ObvizaServer on http://127.0.0.1:" + s.port());
    }

    // ---- test hooks ----

    /** Adds data shaped like obviza-seed.json: {"panoramas":[..],"hotspots":[..],"featureTypes":[..],"features":[..]}. */
    public synchronized void addData(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        Object[][] kinds = {{"panoramas", panoramas}, {"hotspots", hotspots}, {"featureTypes", featureTypes}, {"features", features}};
        for (Object[] k : kinds) {
            if (!o.has((String) k[0])) continue;
            for (JsonElement e : o.getAsJsonArray((String) k[0])) {
                JsonObject x = e.getAsJsonObject().deepCopy();
                if (!x.has("id")) x.addProperty("id", ++seq);
                seq = Math.max(seq, x.get("id").getAsInt());
                @SuppressWarnings("unchecked") Map<Integer, JsonObject> m = (Map<Integer, JsonObject>) k[1];
                m.put(x.get("id").getAsInt(), x);
            }
        }
    }

    /** What GET /api/data/getVersion answers from now on. */
    public synchronized void setVersion(String name, int versionNumber, String url, String description, boolean isSure) {
        version = new JsonObject();
        version.addProperty("name", name); version.addProperty("versionNumber", versionNumber); version.addProperty("url", url);
        version.addProperty("description", description); version.addProperty("isSure", isSure);
    }

    /** A Weibo account that GET /2/users/show.json?uid=.. answers. */
    public synchronized void addWeiboUser(String uid, String screenName, String avatarUrl) {
        JsonObject p = new JsonObject();
        if (uid.matches("\\d{1,18}")) p.addProperty("id", Long.parseLong(uid)); else p.addProperty("id", uid);
        p.addProperty("idstr", uid); p.addProperty("screen_name", screenName); p.addProperty("name", screenName);
        p.addProperty("profile_image_url", avatarUrl); p.addProperty("avatar_large", avatarUrl);
        weiboUsers.put(uid, p);
    }

    /** A WeChat authorisation code that POST /api/wechatLogin accepts, for the WeChat user it names (one user per code). */
    public synchronized void addWechatUser(String code, String nickname, String avatarUrl) {
        User u = newUser(LoginSource.WECHAT, nickname);
        u.avatar = avatarUrl == null ? "" : avatarUrl;
        wechatCodes.put(code, u.id);
    }

    /** Stores bytes that GET /files/<key> serves, as an upload would. */
    public synchronized void putFile(String key, byte[] bytes) { files.put(key, bytes.clone()); }

    // ---- dispatch ----

    static final Set<String> USER_CALLS = Set.of("GET /api/customer", "POST /api/modifyUser", "POST /api/changePasswd",
            "GET /api/getQNToken", "POST /api/data/saveFeature", "POST /api/addComment", "POST /api/addReply", "POST /api/clickInfo");

    interface LoginSource { String EMAIL = "0", WECHAT = "3"; }

    static Res ok(Object data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200); o.addProperty("message", message); o.add("data", GSON.toJsonTree(data));
        return Res.json(200, o);
    }
    static Res ok(Object data) { return ok(data, "success"); }
    static Res fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code); o.addProperty("message", message);
        return Res.json(200, o);
    }

    @Override
    Res handle(Req r) throws Exception {
        String call = r.method + " " + r.path;
        if (call.equals("POST /")) return upload(r);
        if (r.method.equals("GET") && r.path.startsWith("/files/")) {
            byte[] b = files.get(r.path.substring(7));
            if (b == null) try (var in = ObvizaServer.class.getResourceAsStream(r.path)) { if (in != null) b = in.readAllBytes(); }
            if (b == null) return Res.json(404, Map.of("error", "no such file"));
            String t = URLConnection.guessContentTypeFromName(r.path);
            return new Res(200, t == null ? "application/octet-stream" : t, b, Map.of());
        }
        if (call.equals("GET /2/users/show.json")) return weiboShow(r);
        JsonObject b = r.method.equals("POST") ? r.json() : new JsonObject();
        switch (call) {
            case "POST /api/login": {
                User u = users.values().stream().filter(x -> LoginSource.EMAIL.equals(x.source) && x.account.equals(str(b, "account"))).findFirst().orElse(null);
                if (u == null || !u.password.equals(str(b, "password"))) return fail(400, "wrong account or password");
                return ok(Map.of("token", token(u)));
            }
            case "POST /api/register": {
                String account = str(b, "account"), password = str(b, "password");
                if (account == null || !account.matches("[^@\\s]+@[^@\\s]+")) return fail(400, "invalid email");
                if (password == null || password.length() < 6) return fail(400, "password too short");
                if (users.values().stream().anyMatch(x -> account.equals(x.account))) return fail(400, "account already registered");
                User u = newUser(LoginSource.EMAIL, account.substring(0, account.indexOf('@')));
                u.account = account; u.email = account; u.password = password;
                return ok(null);
            }
            case "POST /api/wechatLogin": {
                Integer id = str(b, "code") == null ? null : wechatCodes.get(str(b, "code"));
                if (id == null || !users.containsKey(id)) return fail(400, "invalid code");
                return ok(Map.of("token", token(users.get(id))));
            }
            case "POST /api/otherLogin": return otherLogin(b);
            case "GET /api/data/getVersion": {
                if (version != null) return ok(version);
                Map<String, Object> v = new LinkedHashMap<>(); // the app's own version: it offers updates only above 20
                v.put("name", "1.0"); v.put("versionNumber", 20); v.put("url", ""); v.put("description", ""); v.put("isSure", false);
                return ok(v);
            }
            case "GET /api/panoramic": {
                int cat = r.qInt("categoryId", -1);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : panoramas.values())
                    if (cat < 0 || !p.has("categoryId") || intOf(p, "categoryId") == cat) l.add(pano(p, user(r)));
                if ("1".equals(r.q("ishot"))) l.sort(Comparator.comparingInt((JsonObject p) -> -p.get("likeNum").getAsInt()));
                return ok(Map.of("panoramic", page(l, r.qInt("pageNum", 1), r.qInt("pageSize", 10))), String.valueOf(l.size()));
            }
            case "GET /api/panoramicInfo": {
                JsonObject p = panoramas.get(r.qInt("id", -1));
                return p == null ? fail(404, "no such panorama") : ok(Map.of("panoramic", pano(p, user(r))));
            }
            case "GET /api/data/getHotspot": {
                int city = r.qInt("customsId", -1);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject h : hotspots.values()) if (intOf(h, "customsId") == city) l.add(hotspot(h));
                return ok(l);
            }
            case "GET /api/data/getHotspotInfo": {
                JsonObject h = hotspots.get(r.qInt("id", -1));
                return h == null ? fail(404, "no such hotspot") : ok(Map.of("hotspotInfo", hotspot(h)));
            }
            case "GET /api/data/getFeature": {
                int city = r.qInt("customsId", -1);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject t : featureTypes.values()) if (intOf(t, "customsId") == city) l.add(t);
                return ok(l);
            }
            case "GET /api/data/getFeatureInfo": {
                int type = r.qInt("linkId", -1);
                Integer uid = user(r);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : features.values()) if (intOf(f, "linkId") == type) l.add(feature(f, uid));
                l.sort(Comparator.comparingInt((JsonObject f) -> -f.get("praise").getAsInt()));
                return ok(page(l, r.qInt("pageNum", 1), r.qInt("pageSize", 15)), String.valueOf(l.size()));
            }
            case "GET /api/commentInfo": return commentInfo(r);
            default: break;
        }
        if (!USER_CALLS.contains(call)) return Res.json(404, Map.of("code", 404, "message", "no such call: " + call));
        Integer uid = user(r);
        if (uid == null) return fail(401, "login required");
        User me = users.get(uid);
        switch (call) {
            case "GET /api/customer": {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("nickname", me.nickname); m.put("avatar", me.avatar); m.put("email", me.email); m.put("source", me.source); m.put("isLogin", true);
                return ok(m);
            }
            case "POST /api/modifyUser": {
                String nick = str(b, "nickname"), avatar = str(b, "avatar");
                if (nick == null && avatar == null) return fail(400, "nothing to change");
                if (nick != null && nick.isBlank()) return fail(400, "nickname is empty");
                if (nick != null) me.nickname = nick.trim();
                if (avatar != null) me.avatar = avatar;
                return ok(null);
            }
            case "POST /api/changePasswd": {
                if (!LoginSource.EMAIL.equals(me.source)) return fail(400, "not an email account");
                if (!me.password.equals(str(b, "oldPassword"))) return fail(400, "wrong password");
                String np = str(b, "newPassword");
                if (np == null || np.length() < 6) return fail(400, "password too short");
                me.password = np;
                return ok(null);
            }
            case "GET /api/getQNToken": {
                String key = UUID.randomUUID().toString().replace("-", "");
                String policy = b64(GSON.toJson(Map.of("scope", "obviza:" + key, "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
                // The access key part is fixed and never checked by upload, whereas Qiniu uses it
                // to find the account whose secret key verifies the signature.
                return ok(Map.of("key", key, "token", "stub-ak:" + sign(policy) + ":" + policy));
            }
            case "POST /api/data/saveFeature": {
                int type = intOf(b, "linkId");
                String name = str(b, "name");
                if (!featureTypes.containsKey(type)) return fail(400, "no such feature type");
                if (name == null || name.isBlank()) return fail(400, "name is empty");
                JsonObject f = new JsonObject();
                f.addProperty("id", ++seq); f.addProperty("linkId", type); f.addProperty("name", name); f.addProperty("nameEn", name);
                String d = str(b, "description");
                f.addProperty("description", d == null ? "" : d); f.addProperty("descriptionEn", d == null ? "" : d);
                JsonArray fl = new JsonArray();
                if (b.has("file") && b.get("file").isJsonArray()) for (JsonElement u : b.getAsJsonArray("file")) {
                    JsonObject img = new JsonObject();
                    img.addProperty("id", fl.size() + 1); img.addProperty("path", u.getAsString()); fl.add(img);
                }
                f.add("file", fl); f.addProperty("source", "0"); f.addProperty("userId", uid);
                features.put(seq, f);
                return ok(null);
            }
            case "POST /api/addComment": {
                Comment c = new Comment();
                c.linkId = intOf(b, "linkId"); c.type = str(b, "type"); c.text = str(b, "comment");
                if (c.text == null || c.text.isBlank()) return fail(400, "comment is empty");
                if (!target(c.type, c.linkId)) return fail(400, "nothing to comment on");
                c.id = ++seq; c.userId = uid; c.date = now();
                comments.put(c.id, c);
                return ok(null);
            }
            case "POST /api/addReply": {
                Reply rp = new Reply();
                rp.text = str(b, "reply");
                if (rp.text == null || rp.text.isBlank()) return fail(400, "reply is empty");
                int info = intOf(b, "infoId");
                Comment c;
                if ("1".equals(str(b, "isReply"))) {
                    Reply to = replies.get(info);
                    if (to == null) return fail(400, "no such reply");
                    c = comments.get(to.commentId); rp.replyUserId = to.userId;
                } else {
                    c = comments.get(info);
                    if (c == null) return fail(400, "no such comment");
                    rp.replyUserId = c.userId;
                }
                if (c.linkId != intOf(b, "linkId") || !c.type.equals(str(b, "type"))) return fail(400, "comment belongs elsewhere");
                rp.id = ++seq; rp.commentId = c.id; rp.userId = uid; rp.date = now();
                replies.put(rp.id, rp);
                return ok(null);
            }
            case "POST /api/clickInfo": {
                String type = str(b, "type"), state = str(b, "clickState");
                int id = intOf(b, "linkId");
                boolean exists = switch (type == null ? "" : type) {
                    case "0" -> panoramas.containsKey(id); case "1" -> comments.containsKey(id); case "2" -> replies.containsKey(id);
                    case "4" -> features.containsKey(id); case "5" -> hotspots.containsKey(id); default -> false;
                };
                if (!exists) return fail(400, "nothing to like");
                Set<Integer> s = likes.computeIfAbsent(type + ":" + id, k -> new HashSet<>());
                if ("1".equals(state)) s.add(uid); else if ("2".equals(state)) s.remove(uid); else return fail(400, "clickState is 1 or 2");
                return ok(null, String.valueOf(s.size()));
            }
            default: throw new IllegalStateException(call);
        }
    }

    // ---- logins ----

    User newUser(String source, String nickname) {
        User u = new User();
        u.id = ++seq; u.source = source; u.nickname = nickname == null ? "" : nickname;
        users.put(u.id, u);
        return u;
    }

    String token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    Integer user(Req r) {
        String t = r.header("token");
        Integer id = t == null || t.isBlank() ? null : tokens.get(t.trim());
        return id != null && users.containsKey(id) ? id : null;
    }

    /** Google "1", Facebook "2", Weibo "4" (and other "5"): one user per source + platformUuid. */
    Res otherLogin(JsonObject b) {
        String source = str(b, "source"), uuid = str(b, "platformUuid");
        if (source == null || !source.matches("[1245]") || uuid == null || uuid.isBlank()) return fail(400, "source and platformUuid required");
        User u = users.values().stream().filter(x -> source.equals(x.source) && uuid.equals(x.uuid)).findFirst().orElse(null);
        if (u == null) { u = newUser(source, str(b, "name")); u.uuid = uuid; u.email = str(b, "email"); }
        return ok(Map.of("token", token(u), "hasAvatar", !u.avatar.isEmpty()));
    }

    // ---- views with counts and the token user's state (0 = liked, 1 = not) ----

    int likeCount(String type, int id) { Set<Integer> s = likes.get(type + ":" + id); return s == null ? 0 : s.size(); }
    int praised(String type, int id, Integer uid) { Set<Integer> s = likes.get(type + ":" + id); return uid != null && s != null && s.contains(uid) ? 0 : 1; }
    long commentCount(String type, int id) { return comments.values().stream().filter(c -> c.linkId == id && c.type.equals(type)).count(); }

    JsonObject pano(JsonObject p, Integer uid) {
        JsonObject o = p.deepCopy(); int id = p.get("id").getAsInt();
        o.addProperty("likeNum", likeCount("0", id)); o.addProperty("commentNum", commentCount("0", id)); o.addProperty("isPraise", praised("0", id, uid));
        return o;
    }

    JsonObject hotspot(JsonObject h) {
        JsonObject o = h.deepCopy(); int id = h.get("id").getAsInt();
        o.addProperty("praise", likeCount("5", id)); o.addProperty("commentCount", commentCount("3", id));
        return o;
    }

    JsonObject feature(JsonObject f, Integer uid) {
        JsonObject o = f.deepCopy(); int id = f.get("id").getAsInt();
        o.addProperty("praise", likeCount("4", id)); o.addProperty("isPraise", praised("4", id, uid)); o.addProperty("isCity", false);
        return o;
    }

    /** Comment types: "0" panorama, "2" feature, "3" hotspot, "4" city features (a panorama). */
    boolean target(String type, int id) {
        return switch (type == null ? "" : type) {
            case "0", "4" -> panoramas.containsKey(id); case "2" -> features.containsKey(id); case "3" -> hotspots.containsKey(id); default -> false;
        };
    }

    // ---- comments ----

    Res commentInfo(Req r) {
        Integer uid = user(r);
        boolean hot = "1".equals(r.q("ishot"));
        int pageNum = r.qInt("pageNum", 1), size = r.qInt("pageSize", 10);
        if (r.q("commentId") != null) {
            Comment c = comments.get(r.qInt("commentId", -1));
            if (c == null) return fail(404, "no such comment");
            List<Reply> all = repliesOf(c, hot);
            return ok(List.of(commentView(c, uid, page(all, pageNum, size), all.size())), String.valueOf(all.size()));
        }
        String type = r.q("type") == null ? "0" : r.q("type");
        int linkId = r.qInt("linkId", -1);
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments.values()) if (c.linkId == linkId && c.type.equals(type)) l.add(c);
        l.sort(hot ? Comparator.comparingInt((Comment c) -> -likeCount("1", c.id)).thenComparingInt(c -> -c.id) : Comparator.comparingInt((Comment c) -> -c.id));
        List<JsonObject> out = new ArrayList<>();
        for (Comment c : page(l, pageNum, size)) { List<Reply> all = repliesOf(c, false); out.add(commentView(c, uid, page(all, 1, 10), all.size())); }
        return ok(out, String.valueOf(l.size()));
    }

    List<Reply> repliesOf(Comment c, boolean hot) {
        List<Reply> l = new ArrayList<>();
        for (Reply x : replies.values()) if (x.commentId == c.id) l.add(x);
        l.sort(hot ? Comparator.comparingInt((Reply x) -> -likeCount("2", x.id)).thenComparingInt(x -> -x.id) : Comparator.comparingInt((Reply x) -> -x.id));
        return l;
    }

    JsonObject commentView(Comment c, Integer uid, List<Reply> page, int replyCount) {
        User a = users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id); o.addProperty("linkId", c.linkId); o.addProperty("name", a == null ? "" : a.nickname);
        o.addProperty("headPortrait", a == null ? "" : a.avatar); o.addProperty("comment", c.text); o.addProperty("praise", likeCount("1", c.id));
        o.addProperty("dateCreate", c.date); o.addProperty("clickState", String.valueOf(praised("1", c.id, uid))); o.addProperty("replyCount", replyCount);
        JsonArray rs = new JsonArray();
        for (Reply x : page) {
            User w = users.get(x.userId), t = users.get(x.replyUserId);
            JsonObject j = new JsonObject();
            j.addProperty("linkId", c.id); j.addProperty("id", x.id); j.addProperty("userId", x.userId);
            j.addProperty("name", w == null ? "" : w.nickname); j.addProperty("headPortrait", w == null ? "" : w.avatar);
            j.addProperty("comment", x.text); j.addProperty("praise", likeCount("2", x.id)); j.addProperty("replyUserId", x.replyUserId);
            j.addProperty("replyUserName", t == null ? "" : t.nickname); j.addProperty("replyUserHeadPortrait", t == null ? "" : t.avatar);
            j.addProperty("dateCreate", x.date); j.addProperty("clickState", String.valueOf(praised("2", x.id, uid)));
            rs.add(j);
        }
        o.add("reply", rs);
        return o;
    }

    // ---- Qiniu form upload and Weibo ----

    Res upload(Req r) throws Exception {
        Map<String, byte[]> form = multipart(r);
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        String[] t = token.split(":");
        if (t.length != 3 || !sign(t[2]).equals(t[1])) return qiniu(401, Map.of("error", "bad token"));
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) return qiniu(401, Map.of("error", "expired token"));
        String key = policy.get("scope").getAsString().substring("obviza:".length());
        if (form.containsKey("key") && !key.equals(new String(form.get("key"), StandardCharsets.UTF_8))) return qiniu(403, Map.of("error", "key doesn't match with scope"));
        byte[] data = form.get("file");
        if (data == null) return qiniu(400, Map.of("error", "file is missing"));
        if (form.containsKey("crc32")) {
            CRC32 crc = new CRC32(); crc.update(data);
            if (!String.valueOf(crc.getValue()).equals(new String(form.get("crc32"), StandardCharsets.UTF_8))) return qiniu(406, Map.of("error", "crc32 not match"));
        }
        // Files are kept only in this map, so they are gone after a restart, unlike uploads stored
        // by Qiniu.
        files.put(key, data);
        return qiniu(200, Map.of("key", key, "hash", etag(data)));
    }

    static Res qiniu(int status, Object body) {
        Res j = Res.json(status, body);
        return new Res(status, j.type(), j.bytes(), Map.of("X-Reqid", UUID.randomUUID().toString()));
    }

    /** multipart/form-data fields by name, read through ISO-8859-1 so that bytes survive. */
    static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> m = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(r.header("Content-Type")));
        if (!bm.find()) return m;
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + bm.group(1)))) {
            if (part.startsWith("--")) break;
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (!nm.find()) continue;
            String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            m.put(nm.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return m;
    }

    /** Qiniu's etag: 0x16 + sha1 of the data up to 4 MiB, else 0x96 + sha1 of the 4 MiB blocks' sha1s. */
    static String etag(byte[] data) throws Exception {
        int block = 4 << 20;
        MessageDigest all = MessageDigest.getInstance("SHA-1");
        if (data.length <= block) return b64(concat((byte) 0x16, all.digest(data)));
        for (int i = 0; i < data.length; i += block) {
            MessageDigest one = MessageDigest.getInstance("SHA-1");
            one.update(data, i, Math.min(block, data.length - i));
            all.update(one.digest());
        }
        return b64(concat((byte) 0x96, all.digest()));
    }

    static byte[] concat(byte first, byte[] rest) { byte[] o = new byte[rest.length + 1]; o[0] = first; System.arraycopy(rest, 0, o, 1, rest.length); return o; }

    static String b64(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

    String sign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(qiniuSecret, "HmacSHA1"));
        return b64(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    Res weiboShow(Req r) {
        // Only the presence of access_token is checked, not its value, whereas Weibo rejects
        // tokens it did not issue; lookup is by uid only, though Weibo's users/show also accepts
        // screen_name.
        if (r.q("access_token") == null) return Res.json(403, Map.of("error", "auth faild!", "error_code", 21301, "request", r.path));
        JsonObject p = r.q("uid") == null ? null : weiboUsers.get(r.q("uid"));
        return p == null ? Res.json(400, Map.of("error", "User does not exists!", "error_code", 20003, "request", r.path)) : Res.json(200, p);
    }

    // ---- small helpers ----

    static int intOf(JsonObject o, String k) {
        try { String v = str(o, k); return v == null ? -1 : Integer.parseInt(v.trim()); } catch (RuntimeException e) { return -1; }
    }

    static <T> List<T> page(List<T> l, int pageNum, int size) {
        int from = Math.max(0, (Math.max(1, pageNum) - 1) * size);
        return from >= l.size() ? List.of() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }
}
