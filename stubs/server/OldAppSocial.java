/*
 * Part of the stand-in server (see StandInServer): the older app's social services, in memory: shares
 * with their comments and praise, messages about them, rankings from the synced tables, groups.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OldAppSocial {

    private final OldAppFamily family;
    private final Store store;
    private final List<JsonObject> shares = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> praises = new ArrayList<>();
    private final List<JsonObject> groups = new ArrayList<>();
    private final Map<Integer, List<String>> members = new HashMap<>();
    private final List<JsonObject> joinRequests = new ArrayList<>();
    /** When each account last read its messages. */
    private final Map<String, Long> readTime = new HashMap<>();

    OldAppSocial(OldAppFamily family) {
        this.family = family;
        this.store = family.store;
    }

    /** The time of a share, comment or praise, as the circle and message screens read it. */
    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static String textField(JsonObject o, String name) {
        return OldAppFamily.text(o.get(name));
    }

    private static int intParam(OldAppFamily.Request r, String name) {
        return (int) OldAppFamily.number(r.string(name));
    }

    void register() {
        shares();
        messages();
        ranks();
        groups();
    }

    private void shares() {
        family.service("user.shareByClient", r -> {
            Store.Account a = r.account();
            JsonObject share = new JsonObject();
            synchronized (store) {
                share.addProperty("id", store.nextId());
                share.addProperty("loginId", a.loginId);
                share.addProperty("nickName", textField(a.user, "nickName"));
                for (String k : new String[]{"content", "remark", "platform", "totalMetre", "tableName"}) {
                    share.addProperty(k, r.string(k));
                }
                share.addProperty("shareTime", now());
                share.addProperty("time", store.tick());
                shares.add(0, share);
            }
            return null;
        });
        family.service("user.queryNewShareInfo", r -> {
            r.account();
            String id = r.string("id");
            return commentInfo(share -> id == null || id.equals(textField(share, "id")), intParam(r, "page"), intParam(r, "pageSize"));
        });
        family.service("user.queryNewMyShare", r -> {
            String me = r.account().loginId;
            return commentInfo(share -> me.equals(textField(share, "loginId")), intParam(r, "page"), intParam(r, "pageSize"));
        });
        family.service("user.queryZone", r -> {
            r.account();
            String owner = r.string("loginId");
            return commentInfo(share -> owner.equals(textField(share, "loginId")), intParam(r, "page"), intParam(r, "pageSize"));
        });
        family.service("user.delMyShare", r -> {
            String me = r.account().loginId;
            synchronized (store) {
                if (!shares.removeIf(share -> r.string("id").equals(textField(share, "id")) && me.equals(textField(share, "loginId")))) {
                    throw new OldAppFamily.Refusal("500", "no such share of yours");
                }
                comments.removeIf(c -> r.string("id").equals(textField(c, "shareId")));
                praises.removeIf(p -> r.string("id").equals(textField(p, "shareId")));
            }
            return null;
        });
        family.service("user.shareComment", r -> {
            Store.Account a = r.account();
            synchronized (store) {
                JsonObject share = share(r.string("shareId"));
                if ("1".equals(r.string("action"))) {
                    JsonObject c = new JsonObject();
                    int id = store.nextId();
                    c.addProperty("id", id);
                    c.addProperty("shareId", textField(share, "id"));
                    for (String k : new String[]{"loginId", "nickName", "content", "retLoginId", "retNickName"}) {
                        c.addProperty(k, r.string(k));
                    }
                    c.addProperty("createTime", now());
                    c.addProperty("time", store.tick());
                    comments.add(c);
                    // the new comment, as the circle screens read it
                    return c.deepCopy();
                }
                if (!comments.removeIf(c -> String.valueOf(r.string("id")).equals(textField(c, "id"))
                        && (a.loginId.equals(textField(c, "loginId")) || a.loginId.equals(textField(share, "loginId"))))) {
                    throw new OldAppFamily.Refusal("500", "no such comment of yours");
                }
                return r.string("id");
            }
        });
        family.service("user.sharePraise", r -> {
            r.account();
            synchronized (store) {
                JsonObject share = share(r.string("shareId"));
                String who = r.string("loginId");
                praises.removeIf(p -> textField(share, "id").equals(textField(p, "shareId")) && who.equals(textField(p, "loginId")));
                if ("1".equals(r.string("action"))) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", store.nextId());
                    p.addProperty("shareId", textField(share, "id"));
                    p.addProperty("loginId", who);
                    p.addProperty("nickName", r.string("nickName"));
                    p.addProperty("createTime", now());
                    p.addProperty("time", store.tick());
                    praises.add(p);
                }
            }
            return null;
        });
    }

    private JsonObject share(String id) throws OldAppFamily.Refusal {
        for (JsonObject share : shares) {
            if (textField(share, "id").equals(id)) {
                return share;
            }
        }
        throw new OldAppFamily.Refusal("500", "no such share");
    }

    /** A page of shares (newest first) with their praise and comments. */
    private JsonObject commentInfo(java.util.function.Predicate<JsonObject> which, int page, int pageSize) {
        JsonArray list = new JsonArray();
        JsonArray praiseList = new JsonArray();
        JsonArray commentList = new JsonArray();
        synchronized (store) {
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject share : shares) {
                if (which.test(share)) {
                    picked.add(share);
                }
            }
            for (int n = page * pageSize; n < picked.size() && n < (page + 1) * pageSize; n++) {
                JsonObject share = picked.get(n);
                list.add(share.deepCopy());
                JsonArray names = new JsonArray();
                JsonArray ids = new JsonArray();
                for (JsonObject p : praises) {
                    if (textField(share, "id").equals(textField(p, "shareId"))) {
                        names.add(textField(p, "nickName"));
                        ids.add(textField(p, "loginId"));
                    }
                }
                if (ids.size() > 0) {
                    JsonObject praise = new JsonObject();
                    praise.addProperty("shareId", textField(share, "id"));
                    praise.addProperty("num", ids.size());
                    List<String> joined = new ArrayList<>();
                    names.forEach(e -> joined.add(e.getAsString()));
                    praise.addProperty("praise", String.join(",", joined));
                    praise.add("nameList", names);
                    praise.add("idList", ids);
                    praiseList.add(praise);
                }
                for (JsonObject c : comments) {
                    if (textField(share, "id").equals(textField(c, "shareId"))) {
                        commentList.add(c.deepCopy());
                    }
                }
            }
        }
        JsonObject info = new JsonObject();
        info.add("shares", list);
        info.add("praise", praiseList);
        info.add("comments", commentList);
        return info;
    }

    /** Comments and praise by others on the account's shares or replying to it, newer than a time. */
    private JsonObject praiseAndComments(String me, long after) {
        JsonArray cs = new JsonArray();
        JsonArray ps = new JsonArray();
        synchronized (store) {
            for (JsonObject share : shares) {
                boolean mine = me.equals(textField(share, "loginId"));
                for (JsonObject c : comments) {
                    if (textField(share, "id").equals(textField(c, "shareId")) && !me.equals(textField(c, "loginId"))
                            && (mine || me.equals(textField(c, "retLoginId"))) && c.get("time").getAsLong() > after) {
                        cs.add(message(c, share));
                    }
                }
                for (JsonObject p : praises) {
                    if (mine && textField(share, "id").equals(textField(p, "shareId")) && !me.equals(textField(p, "loginId")) && p.get("time").getAsLong() > after) {
                        ps.add(message(p, share));
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("comments", cs);
        o.add("praise", ps);
        return o;
    }

    private static JsonObject message(JsonObject event, JsonObject share) {
        JsonObject m = event.deepCopy();
        m.remove("time");
        m.addProperty("userLoginId", textField(share, "loginId"));
        m.addProperty("shareContent", textField(share, "remark"));
        return m;
    }

    private JsonArray pendingJoins(String master) {
        JsonArray out = new JsonArray();
        synchronized (store) {
            for (JsonObject j : joinRequests) {
                if (master.equals(textField(j, "master"))) {
                    out.add(j.deepCopy());
                }
            }
        }
        return out;
    }

    private void messages() {
        family.service("user.queryNewMsgTip", r -> {
            String me = r.account().loginId;
            return praiseAndComments(me, readTime.getOrDefault(me, 0L));
        });
        family.service("user.queryAllMsgNum", r -> {
            String me = r.account().loginId;
            JsonObject pc = praiseAndComments(me, readTime.getOrDefault(me, 0L));
            JsonObject num = new JsonObject();
            num.addProperty("praiseAndCommentsNum", pc.getAsJsonArray("comments").size() + pc.getAsJsonArray("praise").size());
            num.addProperty("joinMsgNum", pendingJoins(me).size());
            // system notices are the stored files notice/<name>
            num.addProperty("sysNoticeNum", store.files("notice/").size());
            return num;
        });
        family.service("user.queryAllMsg", r -> {
            String me = r.account().loginId;
            JsonObject all = new JsonObject();
            for (JsonElement type : r.json.getAsJsonArray("msgType")) {
                if ("praiseAndcomments".equals(type.getAsString())) {
                    JsonObject pc = praiseAndComments(me, 0L);
                    all.add("comments", pc.get("comments"));
                    all.add("praise", pc.get("praise"));
                    readTime.put(me, store.tick());
                } else if ("joinMsg".equals(type.getAsString())) {
                    all.add("joinMsg", pendingJoins(me));
                }
            }
            return all;
        });
    }

    /** Sums of steps (S series, step_count) or metres (G series, gps_locus) for today, this week, this month. */
    private void ranks() {
        family.service("user.queryRankingList", r -> rank(r, null));
        family.service("user.queryGroupRankingList", r -> rank(r, group(intParam(r, "groupId"))));
    }

    private JsonArray rank(OldAppFamily.Request r, JsonObject group) throws OldAppFamily.Refusal {
        String me = r.account().loginId;
        List<String> who = new ArrayList<>();
        for (Store.Account a : store.accounts()) {
            if (group == null || members.get(group.get("id").getAsInt()).contains(a.loginId)) {
                who.add(a.loginId);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement typeElement : r.json.getAsJsonArray("queryTypeList")) {
            String type = typeElement.getAsString();
            boolean gSeries = type.startsWith("G");
            String since = since(type);
            Map<String, Long> totals = new LinkedHashMap<>();
            synchronized (store) {
                for (String id : who) {
                    long total = 0;
                    for (JsonObject row : store.rows(gSeries ? "gps_locus" : "step_count", id)) {
                        String day = String.valueOf(OldAppFamily.number(OldAppFamily.field(row, "day")));
                        // the watch sync keeps its days as yyMMdd
                        day = day.length() == 6 ? "20" + day : day;
                        if (day.length() >= 8 && day.substring(0, 8).compareTo(since) >= 0) {
                            total += OldAppFamily.number(OldAppFamily.field(row, gSeries ? "totalMetre" : "totalStep"));
                        }
                    }
                    totals.put(id, total);
                }
            }
            List<String> order = new ArrayList<>(totals.keySet());
            order.sort((x, y) -> Long.compare(totals.get(y), totals.get(x)));
            JsonObject holder = new JsonObject();
            holder.addProperty("rankType", type);
            holder.addProperty("myRank", String.valueOf(order.indexOf(me) + 1));
            holder.addProperty("totalData", String.valueOf(totals.getOrDefault(me, 0L)));
            JsonArray data = new JsonArray();
            int page = intParam(r, "page");
            int pageSize = intParam(r, "pageSize");
            for (int n = page * pageSize; n < order.size() && n < (page + 1) * pageSize; n++) {
                JsonObject u = new JsonObject();
                u.addProperty("loginId", order.get(n));
                u.addProperty("nickName", textField(store.account(order.get(n)).user, "nickName"));
                u.addProperty(gSeries ? "totalMetre" : "totalStep", String.valueOf(totals.get(order.get(n))));
                data.add(u);
            }
            holder.add("data", data);
            out.add(holder);
        }
        return out;
    }

    /** The first day (yyyyMMdd) of the period a rank type names. */
    private static String since(String type) {
        Calendar c = Calendar.getInstance();
        if (type.endsWith("THIS_WEEK")) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if (type.endsWith("THIS_MONTH")) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private JsonObject group(int id) throws OldAppFamily.Refusal {
        synchronized (store) {
            for (JsonObject g : groups) {
                if (g.get("id").getAsInt() == id) {
                    return g;
                }
            }
        }
        throw new OldAppFamily.Refusal("500", "no such group");
    }

    private void addMember(JsonObject group, String loginId) {
        List<String> list = members.get(group.get("id").getAsInt());
        if (!list.contains(loginId)) {
            list.add(loginId);
        }
        group.addProperty("memberNum", list.size());
    }

    private JsonObject member(String loginId) {
        JsonObject m = new JsonObject();
        m.addProperty("loginId", loginId);
        m.addProperty("nickName", textField(store.account(loginId).user, "nickName"));
        m.addProperty("signature", textField(store.account(loginId).user, "signature"));
        return m;
    }

    private static final String[] GROUP_FIELDS = {"province", "city", "groupName", "watchType", "joinType", "groupDescription"};

    private void groups() {
        family.service("user.createGroup", r -> {
            Store.Account a = r.account();
            JsonObject info = r.json.getAsJsonObject("groupInfo");
            synchronized (store) {
                JsonObject g = new JsonObject();
                g.addProperty("id", store.nextId());
                for (String k : GROUP_FIELDS) {
                    if (info.has(k)) {
                        g.add(k, info.get(k));
                    }
                }
                g.addProperty("master", a.loginId);
                // as the group screens read it (java.util.Date's text form)
                g.addProperty("createTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
                members.put(g.get("id").getAsInt(), new ArrayList<>());
                addMember(g, a.loginId);
                groups.add(g);
                return g.deepCopy();
            }
        });
        family.service("user.updateGroupInfo", r -> {
            Store.Account a = r.account();
            JsonObject info = r.json.getAsJsonObject("groupInfo");
            synchronized (store) {
                JsonObject g = group(info.get("id").getAsInt());
                if (!a.loginId.equals(textField(g, "master"))) {
                    throw new OldAppFamily.Refusal("500", "not the group's master");
                }
                for (String k : GROUP_FIELDS) {
                    if (info.has(k)) {
                        g.add(k, info.get(k));
                    }
                }
            }
            return null;
        });
        family.service("user.queryGroupList", r -> {
            String me = r.account().loginId;
            int type = intParam(r, "queryType");
            JsonArray out = new JsonArray();
            synchronized (store) {
                List<JsonObject> picked = new ArrayList<>();
                for (JsonObject g : groups) {
                    boolean match = type == 1 ? members.get(g.get("id").getAsInt()).contains(me)
                            : type == 3 ? String.valueOf(textField(g, "groupName")).contains(String.valueOf(r.string("likeText")))
                            : matches(r.string("province"), textField(g, "province")) && matches(r.string("city"), textField(g, "city"));
                    if (match) {
                        picked.add(g);
                    }
                }
                int page = intParam(r, "page");
                int pageSize = intParam(r, "pageSize");
                for (int n = page * pageSize; n < picked.size() && n < (page + 1) * pageSize; n++) {
                    out.add(picked.get(n).deepCopy());
                }
            }
            return out;
        });
        family.service("user.queryGroupInfo", r -> {
            String me = r.account().loginId;
            synchronized (store) {
                JsonObject g = group(intParam(r, "groupId"));
                List<String> list = members.get(g.get("id").getAsInt());
                int relation = list.contains(me) ? 1 : 0;
                for (JsonObject j : joinRequests) {
                    if (me.equals(textField(j, "loginId")) && textField(g, "id").equals(textField(j, "groupId"))) {
                        relation = 2;
                    }
                }
                JsonArray shown = new JsonArray();
                for (int n = 0; n < list.size() && n < Math.max(0, intParam(r, "showMemberNum")); n++) {
                    shown.add(member(list.get(n)));
                }
                JsonObject detail = new JsonObject();
                detail.add("groupInfo", g.deepCopy());
                detail.addProperty("relation", relation);
                detail.add("groupMembersInfo", shown);
                return detail;
            }
        });
        family.service("user.queryGroupMembers", r -> {
            r.account();
            JsonArray out = new JsonArray();
            synchronized (store) {
                List<String> list = members.get(group(intParam(r, "groupId")).get("id").getAsInt());
                int page = intParam(r, "page");
                int pageSize = intParam(r, "pageSize");
                for (int n = page * pageSize; n < list.size() && n < (page + 1) * pageSize; n++) {
                    out.add(member(list.get(n)));
                }
            }
            return out;
        });
        family.service("user.joinGroup", r -> {
            Store.Account a = r.account();
            synchronized (store) {
                JsonObject g = group(intParam(r, "groupId"));
                if ("0".equals(textField(g, "joinType"))) {
                    addMember(g, a.loginId);
                } else {
                    JsonObject j = new JsonObject();
                    j.addProperty("id", store.nextId());
                    j.addProperty("groupId", textField(g, "id"));
                    j.addProperty("groupName", textField(g, "groupName"));
                    j.addProperty("master", textField(g, "master"));
                    j.addProperty("loginId", a.loginId);
                    j.addProperty("nickName", textField(a.user, "nickName"));
                    j.addProperty("applicationReason", r.string("applicationReason"));
                    // as the request list reads it
                    j.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    joinRequests.add(j);
                }
            }
            return null;
        });
        family.service("user.verifyJoin", r -> {
            String me = r.account().loginId;
            synchronized (store) {
                for (JsonObject j : joinRequests) {
                    if (textField(j, "id").equals(r.string("id")) && me.equals(textField(j, "master"))) {
                        joinRequests.remove(j);
                        if (intParam(r, "result") == 1) {
                            addMember(group(Integer.parseInt(textField(j, "groupId"))), textField(j, "loginId"));
                        }
                        return null;
                    }
                }
            }
            throw new OldAppFamily.Refusal("500", "no such request to your group");
        });
        family.service("user.leaveGroup", r -> {
            String me = r.account().loginId;
            synchronized (store) {
                JsonObject g = group(intParam(r, "groupId"));
                List<String> list = members.get(g.get("id").getAsInt());
                list.remove(me);
                g.addProperty("memberNum", list.size());
                if (list.isEmpty()) {
                    groups.remove(g);
                } else if (me.equals(textField(g, "master"))) {
                    g.addProperty("master", list.get(0));
                }
            }
            return null;
        });
        family.service("user.queryPersonStatInfo", r -> {
            r.account();
            Store.Account who = store.account(r.string("loginId"));
            if (who == null) {
                throw new OldAppFamily.Refusal("500", "no such account");
            }
            Map<String, JsonObject> byType = new LinkedHashMap<>();
            synchronized (store) {
                for (JsonObject row : store.rows("gps_locus", who.loginId)) {
                    String type = "G";
                    for (JsonObject w : who.watches) {
                        if (String.valueOf(OldAppFamily.field(row, "watchId")).equals(textField(w, "id"))) {
                            type = textField(w, "type");
                        }
                    }
                    JsonObject st = byType.computeIfAbsent(type, t -> {
                        JsonObject o = new JsonObject();
                        o.addProperty("watchType", t);
                        o.addProperty("count", 0);
                        o.addProperty("distance", 0f);
                        o.addProperty("kcal", 0);
                        o.addProperty("max", 0f);
                        return o;
                    });
                    float metres = Float.parseFloat("0" + OldAppFamily.field(row, "totalMetre").replaceAll("[^0-9.]", ""));
                    st.addProperty("count", st.get("count").getAsInt() + 1);
                    st.addProperty("distance", st.get("distance").getAsFloat() + metres);
                    st.addProperty("kcal", st.get("kcal").getAsInt() + OldAppFamily.number(OldAppFamily.field(row, "totalKcal")));
                    st.addProperty("max", Math.max(st.get("max").getAsFloat(), metres));
                }
            }
            JsonArray out = new JsonArray();
            byType.values().forEach(out::add);
            return out;
        });
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }
}
