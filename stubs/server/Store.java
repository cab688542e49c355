/*
 * Part of the stand-in server (see StandInServer): what it keeps, in memory, shared by its API families:
 * accounts (with their profile, settings and watches as JSON objects), sessions, synced table rows and
 * files. Thread-safe through its own lock.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Store {

    /** One account. */
    public static class Account {
        public final String loginId;
        /** As the client sends it (the MD5 hex of the password). */
        public String password;
        /** Profile fields by name (loginId, nickName, phone, photo, ...). */
        public final JsonObject user = new JsonObject();
        /** Settings fields by name. */
        public final JsonObject extend = new JsonObject();
        /** Bound watches, each with its fields. */
        public final List<JsonObject> watches = new ArrayList<>();

        Account(String loginId) {
            this.loginId = loginId;
        }
    }

    /** A stored file and when it was stored. */
    public static class StoredFile {
        public final byte[] data;
        public final long time;

        StoredFile(byte[] data, long time) {
            this.data = data;
            this.time = time;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new TreeMap<>();
    /** table name -> login id -> rows (each row a JSON object of its fields) */
    private final Map<String, Map<String, List<JsonObject>>> tables = new LinkedHashMap<>();
    private final Map<String, List<String>> sms = new LinkedHashMap<>();
    private long lastTime;
    private int lastId;

    public synchronized Account account(String loginId) {
        return loginId == null ? null : accounts.get(loginId);
    }

    /** The account whose loginId or phone is the given one. */
    public synchronized Account findAccount(String loginIdOrPhone) {
        Account a = account(loginIdOrPhone);
        if (a != null || loginIdOrPhone == null) {
            return a;
        }
        for (Account each : accounts.values()) {
            JsonElement phone = each.user.get("phone");
            if (phone != null && !phone.isJsonNull() && loginIdOrPhone.equals(phone.getAsString())) {
                return each;
            }
        }
        return null;
    }

    /** A new account, or null when the login id is taken. */
    public synchronized Account createAccount(String loginId, String password) {
        if (loginId == null || loginId.isEmpty() || accounts.containsKey(loginId)) {
            return null;
        }
        Account a = new Account(loginId);
        a.password = password;
        a.user.addProperty("id", nextId());
        a.user.addProperty("loginId", loginId);
        accounts.put(loginId, a);
        return a;
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** A new session id, not yet signed in. */
    public synchronized String openSession() {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, "");
        return sid;
    }

    public synchronized boolean hasSession(String sid) {
        return sid != null && sessions.containsKey(sid);
    }

    public synchronized void signIn(String sid, String loginId) {
        sessions.put(sid, loginId);
    }

    /** The account signed in under the session, or null. */
    public synchronized Account sessionAccount(String sid) {
        return sid == null ? null : accounts.get(sessions.get(sid));
    }

    /** A server time in ms that grows with every call. */
    public synchronized long tick() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    /** The rows of a table for one account (the live list; hold the store's lock to change it). */
    public synchronized List<JsonObject> rows(String table, String loginId) {
        return tables.computeIfAbsent(table, t -> new LinkedHashMap<>()).computeIfAbsent(loginId, l -> new ArrayList<>());
    }

    /** Sends a text message to a phone (kept in its inbox here). */
    public synchronized void sendSms(String phone, String text) {
        sms.computeIfAbsent(phone, p -> new ArrayList<>()).add(text);
    }

    /** The text messages sent to a phone, oldest first. */
    public synchronized List<String> sms(String phone) {
        return new ArrayList<>(sms.getOrDefault(phone, new ArrayList<>()));
    }

    public synchronized void putFile(String path, byte[] data) {
        files.put(path.startsWith("/") ? path.substring(1) : path, new StoredFile(data, tick()));
    }

    public synchronized StoredFile file(String path) {
        return files.get(path.startsWith("/") ? path.substring(1) : path);
    }

    /** Paths of the stored files below a folder ("pic/agps/"), in name order. */
    public synchronized List<String> files(String folder) {
        List<String> out = new ArrayList<>();
        for (String p : files.keySet()) {
            if (p.startsWith(folder)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Loads every file below a folder, the path below it as its name. */
    public void loadFiles(File root) throws IOException {
        loadFiles(root, "");
    }

    private void loadFiles(File dir, String prefix) throws IOException {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.isDirectory()) {
                loadFiles(f, prefix + f.getName() + "/");
            } else {
                putFile(prefix + f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
    }
}
