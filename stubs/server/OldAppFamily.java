/*
 * Part of the stand-in server (see StandInServer): the older app's API (ServiceConstant's services).
 * Requests name a service: a form post to /phone, a gzipped JSON envelope posted to /sync, a file body
 * posted with the parameters in the query, or a GET of /<service>. Every answer is
 * {"type":"200"|"403"|"500", "msg":..., "data":...}. Sessions come from common.getSid, DES-encoded.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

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
