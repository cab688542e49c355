/*
 * Part of the stand-in server (see StandInServer): the newer app's API under /newapi/ (the calls of
 * cn.zalvelio.www.http). Requests and answers are protobuf messages (src/main/proto); the result code
 * and message go in the headers X-Result-Code and X-Result-Msg, the user's session in the header
 * "token". Accounts are the store's, shared with the older app's API (passwords as MD5 hex).
 */
package server;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.BytesValue;
import com.google.protobuf.Empty;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.zalvelio.protocbuf.entity.Activities;
import com.zalvelio.protocbuf.entity.Comment;
import com.zalvelio.protocbuf.entity.Device;
import com.zalvelio.protocbuf.entity.Medal;
import com.zalvelio.protocbuf.entity.Movement;
import com.zalvelio.protocbuf.entity.User;
import com.zalvelio.protocbuf.entity.WechatShare;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewAppFamily implements StandInServer.Family {

    static final int NOT_LOGGED_IN = 10;
    static final int ACCOUNT_TAKEN = 11;
    static final int WRONG_PASSWORD = 12;
    static final int NOT_FOUND = 13;

    private Store store;
    /** Device type names as the server has met them, with the id it gave each. */
    private final Map<String, Integer> deviceTypes = new LinkedHashMap<>();

    /** A refused call: its result code and message. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        MessageLite handle(Call call, byte[] body, Store.Account account) throws Exception;
    }

    @Override
    public void register(StandInServer server) {
        store = server.store();
        open(server, "user/register", (c, b, a) -> {
            User.RegisterRequest req = User.RegisterRequest.parseFrom(b);
            Store.Account created = store.createAccount(req.getAccount(), OldAppFamily.md5(req.getPassword()));
            if (created == null) {
                throw new Refusal(ACCOUNT_TAKEN, "account exists");
            }
            synchronized (store) {
                created.user.addProperty("nickName", req.getNickName());
            }
            return session(created);
        });
        open(server, "user/login", (c, b, a) -> {
            User.LoginRequest req = User.LoginRequest.parseFrom(b);
            Store.Account account = store.findAccount(req.getAccount());
            if (account == null || !OldAppFamily.md5(req.getPassword()).equals(account.password)) {
                throw new Refusal(WRONG_PASSWORD, "wrong account or password");
            }
            return session(account);
        });
        user(server, "user/reloadToken", (c, b, a) -> session(a));
        user(server, "user/info", (c, b, a) -> userInfo(a));
        // The edited profile is kept whole; the name also goes where the old app's calls read it
        user(server, "user/update", (c, b, a) -> {
            User.GetUserInfoResponse info = User.UpdateUserInfoRequest.parseFrom(b).getInfo();
            synchronized (store) {
                a.user.addProperty("profile", encode(info.toBuilder().clearId().clearIcon().clearStravaRefreshToken().build()));
                a.user.addProperty("nickName", info.getNickName());
            }
            return User.UpdateUserInfoResponse.newBuilder().setInfo(userInfo(a)).build();
        });
        // Strava's token exchange stands in here: a code links the account, an empty code unlinks it
        user(server, "user/strava", (c, b, a) -> {
            String code = User.StravaCodeRequest.parseFrom(b).getCode();
            synchronized (store) {
                if (code.isEmpty()) {
                    a.user.remove("stravaToken");
                } else {
                    a.user.addProperty("stravaToken", "strava-" + OldAppFamily.md5(a.loginId + "/" + code));
                }
            }
            return User.UpdateUserInfoResponse.newBuilder().setInfo(userInfo(a)).build();
        });
        user(server, "user/icon", (c, b, a) -> {
            User.UploadUserIconRequest req = User.UploadUserIconRequest.parseFrom(b);
            String path = "files/icon/" + userId(a) + "_" + store.tick() + ".jpg";
            store.putFile("/" + path, req.getData().toByteArray());
            synchronized (store) {
                a.user.addProperty("photo", path);
            }
            return User.UploadUserIconResponse.newBuilder()
                    .setIcon(User.UserIcon.newBuilder().setSmallPath(path).setHighPath(path)).build();
        });
        devices(server);
        movements(server);
        user(server, "dayData/upload", (c, b, a) -> {
            for (Movement.DayData d : Movement.UploadDayDataRequest.parseFrom(b).getDayDataList()) {
                String key = d.getKind() + "/" + d.getDeviceId() + "/" + d.getDay();
                put(a, "new.daydata", key, d);
            }
            return Empty.getDefaultInstance();
        });
        user(server, "comment/question", (c, b, a) -> {
            Comment.UserQuestionRequest req = Comment.UserQuestionRequest.parseFrom(b);
            Comment.UserQuestionResponse rsp = Comment.UserQuestionResponse.newBuilder().setQuestionId(store.nextId())
                    .setMovementId(req.getMovementId()).setContent(req.getContent()).build();
            put(a, "new.questions", String.valueOf(rsp.getQuestionId()), rsp);
            return rsp;
        });
        user(server, "log/upload", (c, b, a) -> {
            store.putFile("/logs/" + a.loginId + "/" + store.tick() + ".zip", BytesValue.parseFrom(b).getValue().toByteArray());
            return Empty.getDefaultInstance();
        });
        // The account's medals as the store holds them: table "new.medals", one MedalInfo a row keyed
        // by its id
        user(server, "medal/list", (c, b, a) -> {
            Medal.GetMedalListResponse.Builder rsp = Medal.GetMedalListResponse.newBuilder();
            synchronized (store) {
                for (JsonObject row : store.rows("new.medals", a.loginId)) {
                    rsp.addMedalList(Medal.MedalInfo.parseFrom(decode(row)));
                }
            }
            return rsp.build();
        });
        // A stored medal's share: its picture, title and a link to its page
        user(server, "medal/share", (c, b, a) -> {
            long id = Medal.MedalShareRequest.parseFrom(b).getId();
            JsonObject row = find(a, "new.medals", String.valueOf(id));
            if (row == null) {
                throw new Refusal(NOT_FOUND, "no such medal");
            }
            Medal.MedalInfo medal = Medal.MedalInfo.parseFrom(decode(row));
            return Medal.MedalShareResponse.newBuilder().setImgurl(medal.getBigPath()).setMtitle(medal.getTitle())
                    .setUrl(c.base() + "share/medal/" + id).build();
        });
        // No activity is running unless one is stored (as the file /activities/current, "title|web url|icon url")
        open(server, "activities", (c, b, a) -> {
            Store.StoredFile file = store.file("/activities/current");
            if (file == null) {
                return Activities.ActivitiesResponse.newBuilder().setStatus(false).build();
            }
            String[] parts = new String(file.data, StandardCharsets.UTF_8).trim().split("\\|", -1);
            return Activities.ActivitiesResponse.newBuilder().setStatus(true).setTitle(parts[0])
                    .setWebUrl(parts.length > 1 ? parts[1] : "").setIconUrl(parts.length > 2 ? parts[2] : "").build();
        });
    }

    /** The account's devices, the device types, the old app's watches, device settings. */
    private void devices(StandInServer server) {
        user(server, "device/list", (c, b, a) -> deviceList(a));
        open(server, "device/typeList", (c, b, a) -> {
            Device.GetDeviceTypeListResponse.Builder rsp = Device.GetDeviceTypeListResponse.newBuilder();
            synchronized (deviceTypes) {
                deviceTypes.forEach((name, id) -> rsp.addDeviceTypeList(Device.DeviceTypeInfo.newBuilder().setTypeName(name).setTypeId(id)));
            }
            return rsp.build();
        });
        user(server, "device/uploadOld", (c, b, a) -> {
            for (Device.EzRunDeviceInfo info : Device.UploadOldDeviceListRequest.parseFrom(b).getDeviceInfoListList()) {
                int sep = info.getWatchId().indexOf('_');
                if (sep <= 0) {
                    continue;
                }
                String type = info.getWatchId().substring(0, sep);
                String uuid = info.getWatchId().substring(sep + 1);
                synchronized (store) {
                    List<JsonObject> rows = store.rows("new.devices", a.loginId);
                    // A deleted watch leaves the account; one it holds takes the uploaded name
                    JsonObject held = rows.stream().filter(r -> r.get("type").getAsString().equals(type)
                            && r.get("uuid").getAsString().equals(uuid)).findFirst().orElse(null);
                    if (info.getIsDelete()) {
                        rows.remove(held);
                    } else if (held != null) {
                        held.addProperty("name", info.getWatchName());
                    } else {
                        JsonObject row = new JsonObject();
                        row.addProperty("deviceId", store.nextId());
                        row.addProperty("type", type);
                        row.addProperty("uuid", uuid);
                        row.addProperty("typeId", typeId(type));
                        row.addProperty("name", info.getWatchName());
                        rows.add(row);
                    }
                }
            }
            return deviceList(a);
        });
        user(server, "device/setting", (c, b, a) -> {
            Device.UpdateDeviceSettingRequest req = Device.UpdateDeviceSettingRequest.parseFrom(b);
            synchronized (store) {
                JsonObject device = store.rows("new.devices", a.loginId).stream()
                        .filter(r -> r.get("deviceId").getAsLong() == req.getDeviceId()).findFirst()
                        .orElseThrow(() -> new Refusal(NOT_FOUND, "no such device"));
                if (!device.has("settings")) {
                    device.add("settings", new JsonObject());
                }
                device.getAsJsonObject("settings").addProperty(req.getCell().getKey(), encode(req.getCell()));
            }
            return req.getCell();
        });
    }

    /** Sports: uploads, their results read back, share links. */
    private void movements(StandInServer server) {
        user(server, "movement/upload", (c, b, a) -> {
            Movement.MovementSummary m = Movement.UploadMovementRequest.parseFrom(b).getMovement();
            long serverIdd;
            synchronized (store) {
                JsonObject old = find(a, "new.movements", m.getFlowId());
                serverIdd = old != null ? old.get("serverIdd").getAsLong() : store.nextId();
                JsonObject row = put(a, "new.movements", m.getFlowId(), m);
                row.addProperty("serverIdd", serverIdd);
            }
            return Movement.UploadMovementResponse.newBuilder().setFlowId(m.getFlowId()).setServerIdd(serverIdd).build();
        });
        user(server, "movement/data", (c, b, a) -> {
            Movement.MovementSummary m = movement(a, Movement.MovementDataRequest.parseFrom(b).getServerIdd());
            return Movement.MovementData.newBuilder().setRun(m).addAllLocList(m.getLocListList())
                    .addAllHrPie(hrZones(m, maxHr(a))).build();
        });
        user(server, "movement/share", (c, b, a) -> {
            long id = WechatShare.WechatShareRequest.parseFrom(b).getServerIdd();
            Movement.MovementSummary m = movement(a, id);
            return WechatShare.WechatShareResponse.newBuilder().setUrl(c.base() + "share/movement/" + id)
                    .setMtitle(String.format(java.util.Locale.US, "%.2f km", m.getTotalMetres() / 1000f))
                    .setStitle(m.getStartTime()).build();
        });
    }

    /**
     * The share of heart-rate samples in five zones of the user's maximum heart rate (below 60 %,
     * 60-70, 70-80, 80-90, from 90 %).
     */
    static List<Movement.MovementPie> hrZones(Movement.MovementSummary m, int maxHr) {
        int[] bounds = {0, maxHr * 60 / 100, maxHr * 70 / 100, maxHr * 80 / 100, maxHr * 90 / 100, Integer.MAX_VALUE};
        int[] counts = new int[5];
        for (Movement.Sample s : m.getHrListList()) {
            for (int z = 0; z < 5; z++) {
                if (s.getValue() >= bounds[z] && s.getValue() < bounds[z + 1]) {
                    counts[z]++;
                }
            }
        }
        List<Movement.MovementPie> pies = new java.util.ArrayList<>();
        if (m.getHrListCount() == 0) {
            return pies;
        }
        String[] colors = {"9e9e9e", "2196f3", "4caf50", "ff9800", "f44336"};
        for (int z = 0; z < 5; z++) {
            String section = z == 4 ? bounds[z] + "+" : bounds[z] + "-" + bounds[z + 1];
            pies.add(Movement.MovementPie.newBuilder().setValue(counts[z] / (float) m.getHrListCount()).setColor(colors[z])
                    .setSections(section).setTitle("Z" + (z + 1)).setNode(String.valueOf(counts[z])).build());
        }
        return pies;
    }

    /** The maximum the app sent with the profile (user/update), else 190. */
    private int maxHr(Store.Account a) {
        int sent = userInfo(a).getHr().getMaxHr();
        return sent > 0 ? sent : 190;
    }

    private Movement.MovementSummary movement(Store.Account a, long serverIdd) throws Exception {
        synchronized (store) {
            for (JsonObject row : store.rows("new.movements", a.loginId)) {
                if (row.get("serverIdd").getAsLong() == serverIdd) {
                    return Movement.MovementSummary.parseFrom(decode(row));
                }
            }
        }
        throw new Refusal(NOT_FOUND, "no such sport");
    }

    private Device.GetUserDeviceListResponse deviceList(Store.Account a) {
        Device.GetUserDeviceListResponse.Builder rsp = Device.GetUserDeviceListResponse.newBuilder();
        synchronized (store) {
            for (JsonObject r : store.rows("new.devices", a.loginId)) {
                rsp.addDeviceList(Device.UserDevice.newBuilder().setDeviceId(r.get("deviceId").getAsLong())
                        .setTypeId(r.get("typeId").getAsInt()).setType(r.get("type").getAsString())
                        .setUuid(r.get("uuid").getAsString()).setName(r.get("name").getAsString()));
            }
        }
        return rsp.build();
    }

    private int typeId(String type) {
        synchronized (deviceTypes) {
            return deviceTypes.computeIfAbsent(type, t -> deviceTypes.size() + 1);
        }
    }

    private User.LoginResponse session(Store.Account account) {
        String token = store.openSession();
        store.signIn(token, account.loginId);
        return User.LoginResponse.newBuilder().setUserId(userId(account)).setToken(token).build();
    }

    private long userId(Store.Account a) {
        synchronized (store) {
            return a.user.get("id").getAsLong();
        }
    }

    private User.GetUserInfoResponse userInfo(Store.Account a) {
        synchronized (store) {
            JsonObject u = a.user;
            User.GetUserInfoResponse.Builder b = User.GetUserInfoResponse.newBuilder();
            if (u.has("profile")) {
                try {
                    b.mergeFrom(Base64.getDecoder().decode(u.get("profile").getAsString()));
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
            b.setId(u.get("id").getAsLong());
            if (u.has("stravaToken")) {
                b.setStravaRefreshToken(u.get("stravaToken").getAsString());
            }
            if (u.has("nickName") && !u.get("nickName").isJsonNull()) {
                b.setNickName(u.get("nickName").getAsString());
            }
            if (u.has("photo") && !u.get("photo").isJsonNull()) {
                String photo = u.get("photo").getAsString();
                b.setIcon(User.UserIcon.newBuilder().setSmallPath(photo).setHighPath(photo));
            }
            return b.build();
        }
    }

    /** Keeps message as the row of table under key (replacing one with the same key). */
    private JsonObject put(Store.Account a, String table, String key, MessageLite message) {
        synchronized (store) {
            List<JsonObject> rows = store.rows(table, a.loginId);
            rows.removeIf(r -> r.get("key").getAsString().equals(key));
            JsonObject row = new JsonObject();
            row.addProperty("key", key);
            row.addProperty("data", encode(message));
            rows.add(row);
            return row;
        }
    }

    private JsonObject find(Store.Account a, String table, String key) {
        synchronized (store) {
            return store.rows(table, a.loginId).stream().filter(r -> r.get("key").getAsString().equals(key)).findFirst().orElse(null);
        }
    }

    private static String encode(MessageLite message) {
        return Base64.getEncoder().encodeToString(message.toByteArray());
    }

    private static ByteString decode(JsonObject row) {
        return ByteString.copyFrom(Base64.getDecoder().decode(row.get("data").getAsString()));
    }

    /** A route anyone may call. */
    private void open(StandInServer server, String path, Handler handler) {
        server.route("/newapi/" + path, call -> answer(call, handler, null));
    }

    /** A route for a logged-in user (by the header "token"). */
    private void user(StandInServer server, String path, Handler handler) {
        server.route("/newapi/" + path, call -> {
            Store.Account account = store.sessionAccount(call.header("token"));
            if (account == null) {
                result(call, NOT_LOGGED_IN, "not logged in", new byte[0]);
                return;
            }
            answer(call, handler, account);
        });
    }

    private void answer(Call call, Handler handler, Store.Account account) throws IOException {
        try {
            MessageLite rsp = handler.handle(call, call.body(), account);
            result(call, 0, "", rsp.toByteArray());
        } catch (Refusal r) {
            result(call, r.code, r.getMessage(), new byte[0]);
        } catch (InvalidProtocolBufferException e) {
            call.status(400, "not a protobuf message: " + e.getMessage());
        } catch (Exception e) {
            call.status(500, String.valueOf(e));
        }
    }

    private static void result(Call call, int code, String msg, byte[] data) throws IOException {
        call.responseHeader("X-Result-Code", String.valueOf(code));
        call.responseHeader("X-Result-Msg", URLEncoder.encode(msg, StandardCharsets.UTF_8));
        call.send(200, "application/x-protobuf", data);
    }
}
