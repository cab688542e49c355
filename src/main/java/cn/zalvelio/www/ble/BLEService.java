package cn.zalvelio.www.ble;

import com.zalvelio.sportwatch.ble.MainService;

/**
 * The watch service under the newer name, which its tag names. The screens start and bind the
 * older app's MainService (connection, sync, notification relay), which the manifest declares
 * alone, so one service keeps the watch.
 */
public class BLEService extends MainService {
    public static final String SERVICE_TAG = "BLEService";
}
