package cn.zalvelio.www.ezonrunning.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the body of a push message, as the splash screen receives it in "KEY_PUSH_BODY": a JSON
 * object with "pushType", the page to open (a web address or an app route), and "pushData",
 * whether that page needs the user's id.
 */
public class PushManager {

    public static class PushInfo {
        private final String pushType;
        private final boolean pushData;

        PushInfo(String pushType, boolean pushData) {
            this.pushType = pushType;
            this.pushData = pushData;
        }

        public String getPushType() {
            return pushType;
        }

        public boolean getPushData() {
            return pushData;
        }
    }

    private PushManager() {
    }

    /**
     * Null when the body is not such an object or names no page.
     */
    public static PushInfo parsePushBody(String body) {
        try {
            JSONObject json = new JSONObject(body);
            String type = json.optString("pushType", "");
            if (type.isEmpty()) {
                return null;
            }
            return new PushInfo(type, json.optBoolean("pushData", false));
        } catch (JSONException e) {
            return null;
        }
    }
}
