/*
 * Part of the stand-in server (see StandInServer): the runnerkit service the newer app downloads a
 * legacy account's data from (cn.zalvelio.www.ezonrunning.migrate.download), under
 * /huaAppServer/runnerkit/. Form posts name the account by its e-mail (its login id or its "email"
 * field); the rows are those the older app synced up (the store's tables), the devices its bound
 * watches, each watch named "type_uuid". Answers are {"success":true, "pageResult"|"object":...} or
 * {"success":false, "resultMessage":...}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RunnerKitFamily implements StandInServer.Family {

    private static final String PATH = "/huaAppServer/runnerkit/";

    /** Each kind of row: its download path and the store's table it comes from. */
    private static final Map<String, String> TABLES = new LinkedHashMap<>();
    /** Each kind of row: the count's field and the start-time parameter of countDataNums. */
    private static final Map<String, String[]> COUNTS = new LinkedHashMap<>();

    static {
        TABLES.put("bpm/downloadData", "bpm_count");
        TABLES.put("step/downloadData", "step_count");
        TABLES.put("gps/checkin/downloadData", "gps_checkin");
        TABLES.put("gps/locus/downloadData", "gps_locus");
        TABLES.put("sleep/downloadData", "sleep_history");
        TABLES.put("sportpause/downloadData", "sport_pause");
        COUNTS.put("bpm_count", new String[]{"bpmCount", "bpmStartTime"});
        COUNTS.put("step_count", new String[]{"stepCount", "stepCountStartTime"});
        COUNTS.put("gps_checkin", new String[]{"gpsCheckinCount", "gpsCheckinStartTime"});
        COUNTS.put("gps_locus", new String[]{"gpsLocusCount", "gpsLocusStartTime"});
        COUNTS.put("sleep_history", new String[]{"sleepHistoryCount", "sleepHistoryStartTime"});
        COUNTS.put("sport_pause", new String[]{"sportPauseCount", "sportPauseStartTime"});
    }

    private final Random random = new Random();
    private Store store;

    @Override
    public void register(StandInServer server) {
        store = server.store();
        server.route(PATH, this::serve);
    }

    private void serve(Call call) throws IOException {
        String name = call.path().substring(PATH.length());
        JsonObject answer = new JsonObject();
        Store.Account account = account(call.param("email"));
        if (account == null) {
            answer.addProperty("success", false);
            answer.addProperty("resultMessage", "No account with this e-mail");
            call.json(answer.toString());
            return;
        }
        if (TABLES.containsKey(name)) {
            List<JsonObject> rows = newer(account, TABLES.get(name), OldAppFamily.number(call.param("startTime")));
            answer.add("pageResult", page(rows, (int) OldAppFamily.number(call.param("pageNum")),
                    (int) OldAppFamily.number(call.param("pageSize"))));
        } else if (name.equals("device/downloadData")) {
            answer.add("pageResult", page(devices(account), (int) OldAppFamily.number(call.param("pageNum")),
                    (int) OldAppFamily.number(call.param("pageSize"))));
        } else if (name.equals("datapass/countDataNums")) {
            JsonObject counts = new JsonObject();
            for (Map.Entry<String, String[]> kind : COUNTS.entrySet()) {
                long since = OldAppFamily.number(call.param(kind.getValue()[1]));
                counts.addProperty(kind.getValue()[0], newer(account, kind.getKey(), since).size());
            }
            counts.addProperty("deviceCount", devices(account).size());
            answer.add("object", counts);
        } else if (name.equals("datapass/getDataPass")) {
            // The pass goes to the address's inbox, like a text message to a phone
            String pass = String.format("%06d", random.nextInt(1000000));
            store.sendSms(call.param("email"), pass);
            JsonObject result = new JsonObject();
            result.addProperty("dataPass", pass);
            answer.add("object", result);
        } else {
            call.status(404, "no such call");
            return;
        }
        answer.addProperty("success", true);
        call.json(answer.toString());
    }

    private Store.Account account(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (Store.Account a : store.accounts()) {
            synchronized (store) {
                if (email.equalsIgnoreCase(a.loginId) || email.equalsIgnoreCase(OldAppFamily.text(a.user.get("email")))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The account's rows of a table synced after the given time, oldest first, as the service sends them. */
    private List<JsonObject> newer(Store.Account account, String table, long since) {
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            Map<String, String> watchIds = new HashMap<>();
            for (JsonObject w : account.watches) {
                watchIds.put(OldAppFamily.text(w.get("id")), OldAppFamily.text(w.get("type")) + "_" + OldAppFamily.text(w.get("uuid")));
            }
            for (JsonObject row : store.rows(table, account.loginId)) {
                if (OldAppFamily.number(OldAppFamily.text(row.get("syncTime"))) > since) {
                    JsonObject copy = row.deepCopy();
                    // The older app names a watch by its server id; the service by type and uuid
                    String watchId = OldAppFamily.text(row.get("watchId"));
                    copy.addProperty("watchId", watchIds.getOrDefault(watchId, watchId));
                    copy.addProperty("email", account.loginId);
                    rows.add(copy);
                }
            }
        }
        rows.sort((a, b) -> Long.compare(a.get("syncTime").getAsLong(), b.get("syncTime").getAsLong()));
        return rows;
    }

    private List<JsonObject> devices(Store.Account account) {
        List<JsonObject> devices = new ArrayList<>();
        synchronized (store) {
            for (JsonObject w : account.watches) {
                JsonObject d = new JsonObject();
                d.addProperty("watchId", OldAppFamily.text(w.get("type")) + "_" + OldAppFamily.text(w.get("uuid")));
                d.addProperty("type", OldAppFamily.text(w.get("type")));
                d.addProperty("updateTime", OldAppFamily.text(w.get("updateTime")));
                d.addProperty("isDelete", 0);
                devices.add(d);
            }
        }
        return devices;
    }

    /** Page pageNum (from 1) of pageSize rows. */
    private static JsonObject page(List<JsonObject> rows, int pageNum, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(pageNum - 1, 0) * pageSize;
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            list.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("pageNum", pageNum);
        page.addProperty("total", rows.size());
        return page;
    }
}
