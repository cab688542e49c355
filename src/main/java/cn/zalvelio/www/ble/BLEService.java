package cn.zalvelio.www.ble;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The newer app's watch service. Only its tag is written so far (SportTypes names it); the
 * service's work comes with the newer app's BLE facade.
 */
public class BLEService extends Service {

    public static final String SERVICE_TAG = "BLEService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
