package cn.zalvelio.www.ble.callback;

/**
 * A watch the newer screens see: its model type and the check whether it is one of the user's
 * devices (type and uuid). The watch layer's BluetoothDeviceSearchResult implements it.
 */
public interface BLEDeviceScanResult {
    String getType();

    boolean compare(String type, String uuid);
}
