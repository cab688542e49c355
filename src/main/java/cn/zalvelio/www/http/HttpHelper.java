package cn.zalvelio.www.http;

/**
 * Brings the user's cloud data up to date when a screen comes up: the user info, the devices, and
 * whatever sport and day data the phone has not sent yet.
 */
public class HttpHelper {

    private static final HttpHelper instance = new HttpHelper();

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        return instance;
    }

    public void refresh() {
        if (!UserCacheManager.getInstance().isLoggedIn()) {
            return;
        }
        UserManager.getInstance().refreshUserInfo();
        UserCacheManager.getInstance().fetchDeviceId(null);
        HttpManager.getInstance().syncSportMovements();
        HttpManager.getInstance().syncSportData();
    }
}
