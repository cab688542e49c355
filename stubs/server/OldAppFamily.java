/*
 * Part of the stand-in server (see StandInServer): the older app's API (ServiceConstant's services).
 * Requests name a service: a form post to /phone, a gzipped JSON envelope posted to /sync, a file body
 * posted with the parameters in the query, or a GET of /<service>. Every answer is
 * {"type":"200"|"403"|"500", "msg":..., "data":...}. Sessions come from common.getSid, DES-encoded.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class OldAppFamily implements StandInServer.Family {

    /** The DES key and mode of the session id; the client's HttpUtils.decodeDES reads it with the same. */
    static final String DES_KEY = "sw.cloud";
    static final String DES_MODE = "DES/ECB/PKCS5Padding";

    /** One service's work: returns the answer's data (null for none), or throws Refusal. */
    public interface Service {
        Object answer(Request request) throws Exception;
    }

    /** A refused request: its type ("403", "500") and message. */
    public static class Refusal extends Exception {
        final String type;

        public Refusal(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    /** What a service gets: the call, the session, its account (if signed in) and the json parameter. */
    public static class Request {
        public final Call call;
        public final String sid;
        public final Store.Account account;
        public final JsonObject json;

        Request(Call call, String sid, Store.Account account, JsonObject json) {
            this.call = call;
            this.sid = sid;
            this.account = account;
            this.json = json;
        }

        /** The signed-in account, else a 403 (the client then gets a new session and signs in again). */
        public Store.Account account() throws Refusal {
            if (account == null) {
                throw new Refusal("403", "not signed in");
            }
            return account;
        }

        public String string(String name) {
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    static final Gson GSON = new Gson();
    private final Map<String, Service> services = new HashMap<>();
    Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        server.route("/phone", call -> serve(call, false));
        server.route("/sync", call -> serve(call, true));
        server.route("/weather", call -> serve(call, false));
        service("common.getSid", r -> encodeDES(store.openSession()));
        account();
        // Opening a binding QR code's address (as WeChat does when it is scanned) binds the account
        server.route("/wechat/bind", call -> {
            String loginId;
            synchronized (bindTickets) {
                loginId = bindTickets.remove(String.valueOf(call.param("ticket")));
            }
            Store.Account a = store.account(loginId);
            if (a == null) {
                call.status(404, "no such ticket");
                return;
            }
            a.user.addProperty("wechat", "1");
            call.status(200, "bound");
        });
        watches();
        sync();
        files(server);
        new OldAppSocial(this).register();
    }

    private final Random random = new Random();
    /** WeChat binding tickets (the QR code's address) by login id. */
    private final Map<String, String> bindTickets = new HashMap<>();
    /** Verification codes of password resets by their id: phone and code. */
    private final Map<String, String[]> verifications = new HashMap<>();

    /** Sign-up and sign-in, passwords, profile and settings, photos and pictures. */
    private void account() {
        service("common.checkLoginId", r -> store.findAccount(r.string("loginId")) != null ? "0" : "1");
        service("common.sendSMS", r -> {
            checkSign(r, r.string("phone"));
            String code = String.format("%04d", random.nextInt(10000));
            store.sendSms(r.string("phone"), code);
            return code;
        });
        service("common.getPassword", r -> {
            Store.Account a = store.findAccount(r.string("loginId"));
            if (a == null) {
                throw new Refusal("500", "no such account");
            }
            String password = String.format("%06d", random.nextInt(1000000));
            a.password = md5(password);
            store.sendSms(phoneOf(a), password);
            return null;
        });
        service("common.resetPassword", r -> {
            String step = r.string("step");
            if ("1001".equals(step)) {
                String phone = r.string("mobileNum");
                checkSign(r, phone);
                if (store.findAccount(phone) == null) {
                    throw new Refusal("500", "no account with this phone");
                }
                String vid = store.openSession();
                String code = String.format("%04d", random.nextInt(10000));
                synchronized (verifications) {
                    verifications.put(vid, new String[]{phone, code});
                }
                store.sendSms(phone, code);
                return vid;
            }
            String[] v;
            synchronized (verifications) {
                v = verifications.get(r.string("vid"));
            }
            if (v == null || !v[1].equals(r.string("vcode"))) {
                throw new Refusal("500", "wrong verification code");
            }
            if ("1003".equals(step)) {
                if (!v[0].equals(r.string("mobileNum"))) {
                    throw new Refusal("500", "not the verified phone");
                }
                store.findAccount(v[0]).password = md5(r.string("newPassword"));
                synchronized (verifications) {
                    verifications.remove(r.string("vid"));
                }
            }
            return null;
        });
        service("user.queryWeixinQrcode", r -> {
            Store.Account a = r.account();
            String ticket = store.openSession();
            synchronized (bindTickets) {
                bindTickets.put(ticket, a.loginId);
            }
            JsonObject o = new JsonObject();
            o.addProperty("qrcode", r.call.base() + "wechat/bind?ticket=" + ticket);
            return o;
        });
        service("common.checkBind", r -> {
            Store.Account a = store.findAccount(r.string("loginId"));
            return a != null && a.user.has("wechat") ? "1" : "0";
        });
        service("user.regisUser", r -> {
            String loginId = r.string("loginId");
            Store.Account a = store.createAccount(loginId, r.string("password"));
            if (a == null) {
                throw new Refusal("500", "login id taken");
            }
            a.user.addProperty("nickName", r.string("nickName"));
            if (loginId.matches("\\+?\\d{5,}")) {
                a.user.addProperty("phone", loginId);
            }
            // a new account's figures until the user sets them, as the app's offline user has them
            for (String[] v : new String[][]{{"userSex", "0"}, {"age", "25"}, {"userHeight", "170"}, {"userWeight", "60"}, {"userStepSize", "70"}}) {
                a.user.addProperty(v[0], v[1]);
            }
            defaultSettings(a.extend);
            store.signIn(r.sid, a.loginId);
            return loginEntity(a);
        });
        service("user.login", r -> {
            Store.Account a = store.findAccount(r.string("loginId"));
            if (a == null) {
                throw new Refusal("500", "no such account");
            }
            if (a.password == null || !a.password.equalsIgnoreCase(String.valueOf(r.string("password")))) {
                throw new Refusal("500", "wrong password");
            }
            store.signIn(r.sid, a.loginId);
            return loginEntity(a);
        });
        service("user.getSysTime", r -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        service("user.getUser", r -> user(r.account()));
        service("user.getUserExtend", r -> r.account().extend);
        service("user.updateUser", r -> {
            Store.Account a = r.account();
            for (JsonElement e : r.json.getAsJsonArray("field")) {
                JsonObject f = e.getAsJsonObject();
                String name = text(f.get("fieldName"));
                if ("password".equals(name)) {
                    // the app sends the new password as it sends it to log in, MD5-hashed
                    a.password = text(f.get("fieldValue"));
                } else if (!"loginId".equals(name) && !"id".equals(name)) {
                    a.user.addProperty(name, text(f.get("fieldValue")));
                }
            }
            return null;
        });
        service("user.modUserExtendField", r -> {
            Store.Account a = r.account();
            for (JsonElement e : r.json.getAsJsonArray("field")) {
                JsonObject f = e.getAsJsonObject();
                a.extend.addProperty(text(f.get("fieldName")), text(f.get("fieldValue")));
            }
            return null;
        });
        service("user.setPhoto", r -> {
            r.account().user.addProperty("photo", r.string("photo"));
            return null;
        });
        service("user.queryUserPhoto", r -> {
            r.account();
            JsonArray out = new JsonArray();
            for (JsonElement id : r.json.getAsJsonArray("loginIds")) {
                Store.Account a = store.account(id.getAsString());
                if (a != null && a.user.has("photo")) {
                    JsonObject p = new JsonObject();
                    p.addProperty("loginId", a.loginId);
                    p.add("photo", a.user.get("photo"));
                    out.add(p);
                }
            }
            return out;
        });
        service("user.uploadPic", r -> {
            String path = picturePath(r, r.string("picType"));
            store.putFile(path, r.call.body());
            return path;
        });
        service("user.queryPicInfo", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement type : r.json.getAsJsonArray("picType")) {
                Store.StoredFile f = store.file(picturePath(r, type.getAsString()));
                if (f != null) {
                    JsonObject info = new JsonObject();
                    info.addProperty("fileSize", f.data.length);
                    info.addProperty("lastModified", f.time);
                    out.add(info);
                }
            }
            return out;
        });
    }

    /** Where a picture of the type is kept: pic/<type>/<group id, or the given or own login id>.jpg */
    private String picturePath(Request r, String type) throws Refusal {
        String id = "group".equals(type) ? r.string("groupId") : r.string("loginId");
        return "pic/" + type + "/" + (id == null || id.isEmpty() ? r.account().loginId : id) + ".jpg";
    }

    /** Watches bound to the account. */
    private void watches() {
        service("user.qryUserWatch", r -> watchArray(r.account()));
        service("user.userWatch", r -> {
            Store.Account a = r.account();
            String action = r.string("action");
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            synchronized (store) {
                JsonObject watch = findWatch(a, r);
                if ("add".equals(action)) {
                    if (watch == null) {
                        watch = new JsonObject();
                        watch.addProperty("id", store.nextId());
                        a.watches.add(watch);
                    }
                    for (String k : new String[]{"uuid", "type", "name", "detail"}) {
                        watch.addProperty(k, r.string(k));
                    }
                    watch.addProperty("updateTime", time);
                    return watch.deepCopy();
                }
                if (watch == null) {
                    throw new Refusal("500", "no such watch");
                }
                if ("del".equals(action)) {
                    a.watches.remove(watch);
                } else if ("mod".equals(action)) {
                    for (String k : new String[]{"type", "name", "detail"}) {
                        if (r.string(k) != null) {
                            watch.addProperty(k, r.string(k));
                        }
                    }
                    watch.addProperty("updateTime", time);
                } else {
                    throw new Refusal("500", "no action " + action);
                }
            }
            return null;
        });
    }

    /** The bound watch with the request's id, else (for add) the one with its uuid and type. */
    private JsonObject findWatch(Store.Account a, Request r) {
        for (JsonObject w : a.watches) {
            String id = r.string("id");
            if (id != null ? id.equals(text(w.get("id"))) : String.valueOf(r.string("uuid")).equals(text(w.get("uuid")))
                    && String.valueOf(r.string("type")).equals(text(w.get("type")))) {
                return w;
            }
        }
        return null;
    }

    private JsonArray watchArray(Store.Account a) {
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonObject w : a.watches) {
                out.add(w.deepCopy());
            }
        }
        return out;
    }

    /** The profile with the password as stored (the app checks an old password against it before a change). */
    private JsonObject user(Store.Account a) {
        synchronized (store) {
            JsonObject u = a.user.deepCopy();
            u.addProperty("password", a.password);
            return u;
        }
    }

    JsonObject loginEntity(Store.Account a) {
        JsonObject o = new JsonObject();
        synchronized (store) {
            o.add("user", user(a));
            o.add("userExtend", a.extend.deepCopy());
        }
        o.add("watch", watchArray(a));
        return o;
    }

    /** The settings a new account starts with. */
    private static void defaultSettings(JsonObject e) {
        String[][] values = {{"sportType", "0"}, {"targetStep", "10000"}, {"targetMetre", "5000"}, {"autoLap", "1"},
                {"timePaceMin", "240"}, {"timePaceMax", "480"}, {"bpmMin", "60"}, {"bpmMax", "180"}, {"altitude", "0"},
                {"timeSedentaryStart", "09:00"}, {"timeSedentaryEnd", "18:00"}, {"timeBirthdayClock", "01/01 08:00"},
                {"timeAlarmClock", "07:00"}, {"timeSportPlan", "18:00"}};
        for (String[] v : values) {
            e.addProperty(v[0], v[1]);
        }
        for (String has : new String[]{"hasAutoLap", "hasPaceRemind", "hasBpmRemind", "hasHourRemind", "hasIncomingCall",
                "hasLostRemind", "hasMeasureHeart", "hasSedentary", "hasSportGoal", "hasBirthdayClock", "hasAlarmClock", "hasSportPlan"}) {
            e.addProperty(has, "0");
        }
    }

    /** The fields that name one row of each synced table: a row with the same values replaces it. */
    private static final Map<String, String[]> TABLE_KEYS = new HashMap<>();

    static {
        TABLE_KEYS.put("step_count", new String[]{"watchId", "day"});
        TABLE_KEYS.put("step_checkin", new String[]{"watchId", "day"});
        TABLE_KEYS.put("bpm_count", new String[]{"watchId", "day"});
        TABLE_KEYS.put("gps_checkin", new String[]{"watchId", "day", "time"});
        TABLE_KEYS.put("gps_locus", new String[]{"watchId", "startTime"});
    }

    /** Rows synced up from the phones of an account, and down to them from a sync time on. */
    private void sync() {
        service("sync.syncTable", r -> {
            Store.Account a = r.account();
            String table = r.string("tableName");
            JsonArray fields = r.json.getAsJsonArray("fields");
            long time = store.tick();
            synchronized (store) {
                List<JsonObject> rows = store.rows(table, a.loginId);
                for (JsonElement item : r.json.getAsJsonArray("items")) {
                    JsonArray values = item.getAsJsonArray();
                    JsonObject row = new JsonObject();
                    for (int i = 0; i < fields.size() && i < values.size(); i++) {
                        if (!"syncTime".equalsIgnoreCase(fields.get(i).getAsString())) {
                            row.add(fields.get(i).getAsString(), values.get(i));
                        }
                    }
                    row.addProperty("syncTime", time);
                    rows.removeIf(old -> sameKey(TABLE_KEYS.get(table), old, row));
                    rows.add(row);
                }
            }
            return time;
        });
        service("sync.syncFromService", r -> {
            Store.Account a = r.account();
            long since = number(r.string("syncTime"));
            int page = (int) number(r.string("page"));
            int pageSize = (int) number(r.string("pageSize"));
            List<JsonObject> newer = new ArrayList<>();
            List<String> names = new ArrayList<>();
            synchronized (store) {
                for (JsonObject row : store.rows(r.string("tableName"), a.loginId)) {
                    if (row.get("syncTime").getAsLong() > since) {
                        newer.add(row);
                        for (String k : row.keySet()) {
                            if (!names.contains(k)) {
                                names.add(k);
                            }
                        }
                    }
                }
            }
            newer.sort((x, y) -> Long.compare(x.get("syncTime").getAsLong(), y.get("syncTime").getAsLong()));
            JsonArray items = new JsonArray();
            for (int i = page * pageSize; i < newer.size() && i < (page + 1) * pageSize; i++) {
                JsonArray values = new JsonArray();
                for (String k : names) {
                    values.add(newer.get(i).has(k) ? newer.get(i).get(k) : new com.google.gson.JsonPrimitive(""));
                }
                items.add(values);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", items.size());
            data.add("fields", GSON.toJsonTree(names));
            data.add("items", items);
            return data;
        });
    }

    private static boolean sameKey(String[] key, JsonObject a, JsonObject b) {
        if (key == null) {
            return false;
        }
        for (String k : key) {
            if (!String.valueOf(field(a, k)).equals(String.valueOf(field(b, k)))) {
                return false;
            }
        }
        return true;
    }

    /** A row's value by field name, whatever its case. */
    static String field(JsonObject row, String name) {
        for (String k : row.keySet()) {
            if (k.equalsIgnoreCase(name)) {
                return text(row.get(k));
            }
        }
        return null;
    }

    /** The weather of a city from the stored reports (weather/<city>.json), and the stored files' indexes. */
    private void files(StandInServer server) {
        service("weather", r -> {
            String city = URLDecoder.decode(String.valueOf(r.string("city")), "UTF-8");
            for (String path : store.files("weather/")) {
                if (path.equalsIgnoreCase("weather/" + city + ".json")) {
                    JsonArray data = new JsonArray();
                    data.add(JsonParser.parseString(new String(store.file(path).data, StandardCharsets.UTF_8)));
                    return data;
                }
            }
            throw new Refusal("500", "no weather for " + city);
        });
        server.index("record.json", call -> {
            String folder = folder(call);
            Store.StoredFile newest = null;
            String name = null;
            for (String p : store.files(folder)) {
                Store.StoredFile f = store.file(p);
                if (p.indexOf('/', folder.length()) < 0 && (newest == null || f.time >= newest.time)) {
                    newest = f;
                    name = p.substring(folder.length());
                }
            }
            if (newest == null) {
                call.status(404, "no files");
                return;
            }
            JsonObject o = new JsonObject();
            o.addProperty("downloadTime", newest.time);
            o.addProperty("fileName", name);
            call.json(o.toString());
        });
        server.index("dict.json", call -> {
            String folder = folder(call);
            JsonObject dict = new JsonObject();
            Map<String, Long> times = new HashMap<>();
            for (String p : store.files(folder)) {
                String name = p.substring(folder.length());
                int cut = name.lastIndexOf('_');
                if (cut > 0 && name.endsWith(".zip") && name.indexOf('/') < 0) {
                    String type = name.substring(0, cut);
                    long time = store.file(p).time;
                    if (!times.containsKey(type) || time > times.get(type)) {
                        times.put(type, time);
                        JsonObject e = new JsonObject();
                        e.addProperty("FileName", name);
                        e.addProperty("OTAVer", name.substring(cut + 1, name.length() - 4));
                        e.addProperty("UploadTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
                        dict.add(type, e);
                    }
                }
            }
            call.json(dict.toString());
        });
        server.index("version.xml", call -> {
            String folder = folder(call);
            String newest = null;
            List<String> patches = new ArrayList<>();
            for (String p : store.files(folder)) {
                String name = p.substring(folder.length());
                if (name.endsWith(".apk") && !name.startsWith("patch_") && (newest == null || compareVersions(name.replace(".apk", ""), newest) > 0)) {
                    newest = name.replace(".apk", "");
                } else if (name.startsWith("patch_")) {
                    patches.add(name);
                }
            }
            if (newest == null) {
                call.status(404, "no release");
                return;
            }
            Store.StoredFile notes = store.file(folder + newest + ".txt");
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<info>");
            xml.append("<version>").append(newest).append("</version>");
            xml.append("<title>").append(newest).append("</title>");
            xml.append("<description>").append(escape(notes == null ? "Version " + newest : new String(notes.data, StandardCharsets.UTF_8))).append("</description>");
            xml.append("<url>").append(call.base()).append(folder).append(newest).append(".apk</url><patchInfos>");
            for (String patch : patches) {
                if (patch.contains("_" + newest)) {
                    xml.append("<patch><name>").append(patch).append("</name><patchUrl>").append(call.base()).append(folder)
                            .append(patch).append("</patchUrl></patch>");
                }
            }
            xml.append("</patchInfos></info>\n");
            call.send(200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String folder(Call call) {
        String path = call.path().substring(1);
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    /** Compares dotted versions number by number ("1.10" is newer than "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static long number(String text) {
        try {
            return Long.parseLong(text.replaceAll("[^0-9-]", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The SMS requests carry sign = MD5 hex of "phone&onceId&timestamp". */
    private static void checkSign(Request r, String phone) throws Refusal {
        if (!md5(phone + "&" + r.string("onceId") + "&" + r.string("timestamp")).equalsIgnoreCase(String.valueOf(r.string("sign")))) {
            throw new Refusal("500", "bad sign");
        }
    }

    private static String phoneOf(Store.Account a) {
        String phone = text(a.user.get("phone"));
        return phone == null ? a.loginId : phone;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a service of this family. */
    public void service(String name, Service service) {
        services.put(name, service);
    }

    private void serve(Call call, boolean gzip) throws IOException {
        String service;
        String sid;
        String jsonText;
        if (gzip) {
            JsonObject envelope = JsonParser.parseString(new String(call.gunzipBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            service = text(envelope.get("service"));
            sid = text(envelope.get("sid"));
            jsonText = text(envelope.get("json"));
        } else {
            service = call.param("service");
            if (service == null) {
                // GET of <new service url><service>: the path names it, each parameter is a field
                service = call.path().substring(1);
                JsonObject fields = new JsonObject();
                for (Map.Entry<String, String> e : call.params().entrySet()) {
                    fields.addProperty(e.getKey(), e.getValue());
                }
                jsonText = fields.toString();
            } else {
                jsonText = call.param("json");
            }
            sid = call.param("sid");
        }
        JsonObject json = jsonText == null || jsonText.isEmpty() ? new JsonObject() : JsonParser.parseString(jsonText).getAsJsonObject();
        JsonObject answer = new JsonObject();
        Service handler = services.get(service);
        try {
            if (handler == null) {
                throw new Refusal("500", "no service " + service);
            }
            if (!"common.getSid".equals(service) && sid != null && !sid.isEmpty() && !store.hasSession(sid)) {
                throw new Refusal("403", "session unknown");
            }
            Object data = handler.answer(new Request(call, sid, store.sessionAccount(sid), json));
            answer.addProperty("type", "200");
            answer.addProperty("msg", "ok");
            if (data != null) {
                answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
            }
        } catch (Refusal r) {
            answer.addProperty("type", r.type);
            answer.addProperty("msg", r.getMessage());
        } catch (Exception e) {
            answer.addProperty("type", "500");
            answer.addProperty("msg", String.valueOf(e));
        }
        if (gzip) {
            call.gzipJson(answer.toString());
        } else {
            call.json(answer.toString());
        }
    }

    static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String encodeDES(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(DES_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
