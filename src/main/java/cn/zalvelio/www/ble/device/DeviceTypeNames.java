package cn.zalvelio.www.ble.device;

import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.entity.WatchUtils;

/**
 * What the newer screens ask of a device model (the type of a DeviceEntity, e.g. "E2"), answered
 * from the watch layer's model table (WatchUtils).
 */
public class DeviceTypeNames {
    /** The server's type id of the skipping rope. */
    private static final int TYPE_ID_ROPE = 712;

    public static boolean isRopeDevice(int typeId) {
        return typeId == TYPE_ID_ROPE;
    }

    /** The name shown for a model: its alias (E1H shows as E1HR). */
    public static String displayName(String type) {
        return WatchUtils.getWatchAlias(type);
    }

    /** Bands report no battery percentage worth showing. */
    public static boolean isBatteryTextHidden(String type) {
        return WatchUtils.isCseries(type);
    }

    /** Watches of the model table sync over the watch layer. */
    public static boolean supportsSync(String type) {
        return WatchUtils.isGseries(type) || WatchUtils.isSseries(type);
    }

    public static boolean supportsWeather(String type) {
        return WatchUtils.supportWeather(type);
    }

    public static boolean supportsAgps(String type) {
        BluetoothDeviceSearchResult device = new BluetoothDeviceSearchResult();
        device.setRealType(type);
        return WatchUtils.supportAgps(device);
    }
}
