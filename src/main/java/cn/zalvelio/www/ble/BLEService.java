package cn.zalvelio.www.ble;

import com.zalvelio.sportwatch.ble.MainService;

/**
 * The watch service under the name the newer screens start and bind: it is the older app's
 * MainService (connection, sync, notification relay), so one service keeps the watch.
 */
public class BLEService extends MainService {
    public static final String SERVICE_TAG = "BLEService";
}
