/*
 * Part of the stand-in server (see StandInServer): the activity upload of the Strava stand-in client
 * (stubs/com/sweetzpot/stravazpot). Takes the tokens that user/strava issued, and keeps each uploaded file
 * under strava/<token>/ with its details.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class StravaFamily implements StandInServer.Family {

    @Override
    public void register(StandInServer server) {
        Store store = server.store();
        server.route("/api/v3/uploads", call -> {
            String auth = call.header("Authorization");
            String token = auth == null ? "" : auth.replaceFirst("^Bearer\\s*", "");
            if (!issued(store, token) || !"POST".equals(call.method())) {
                call.send(401, "application/json", "{\"message\":\"Authorization Error\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int id = store.nextId();
            String folder = "strava/" + OldAppFamily.md5(token) + "/";
            store.putFile(folder + id + "." + call.param("data_type"), call.body());
            JsonObject details = new JsonObject();
            call.params().forEach(details::addProperty);
            store.putFile(folder + id + ".json", details.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject status = new JsonObject();
            status.addProperty("id", id);
            status.addProperty("external_id", call.param("external_id"));
            status.add("error", null);
            status.addProperty("status", "Your activity is still being processed.");
            status.add("activity_id", null);
            call.send(201, "application/json", status.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Whether the token is one that user/strava gave an account (NewAppFamily). */
    private static boolean issued(Store store, String token) {
        synchronized (store) {
            for (Store.Account a : store.accounts()) {
                if (a.user.has("stravaToken") && token.equals(a.user.get("stravaToken").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }
}
