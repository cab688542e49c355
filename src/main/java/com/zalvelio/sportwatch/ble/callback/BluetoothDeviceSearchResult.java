/*
 * Holds one scanned watch: its advertised name, a resolved model type, its signal strength and the
 * Android BluetoothDevice, and it can be passed between components as a Parcelable. compare splits
 * the advertised name at its first underscore, so a name such as "E1H_A1B2" gives the prefix "E1H"
 * and the id part "A1B2", and checks both against a requested type and id. When the resolved type
 * is set, it is tried before the name prefix. getType reports the resolved type, not the name
 * prefix.
 */
package com.zalvelio.sportwatch.ble.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvelio.sportwatch.entity.WatchUtils;

import cn.zalvelio.www.ble.callback.BLEDeviceScanResult;

public class BluetoothDeviceSearchResult implements Parcelable, BLEDeviceScanResult {

    private String name;

    private String realType;

    private int rssi;

    private BluetoothDevice device;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getRealType() {
        return realType;
    }

    public void setRealType(String realType) {
        this.realType = realType;
    }

    /** The model, as the newer screens ask for it: the resolved type. */
    @Override
    public String getType() {
        return realType;
    }

    @Override
    public boolean compare(String type, String uuid) {
        // Any empty argument, or an empty advertised name, means no match; TextUtils.isEmpty also
        // treats null as empty, so split is never reached with a null name.
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            return false;
        }

        String[] names = name.split("_");
        // A name without an underscore splits into one piece and never matches.
        if (names == null || names.length < 2) {
            return false;
        }

        // A requested "E1HR" is compared as "E1H", so both type strings match the same devices.
        if ("E1HR".equals(type)) {
            type = "E1H";
        }

        // The id part is everything after the first underscore, so "E1H_AB_12" gives "AB_12",
        // while names[0] is still "E1H".
        int index = name.indexOf("_");
        String uuidPart = name.substring(index + 1);
        // The resolved type takes priority: a device whose name prefix differs still matches when
        // realType equals the requested type and the id part agrees.
        if (!TextUtils.isEmpty(this.realType) && this.realType.equals(type) && uuidPart.equals(uuid)) {
            return true;
        }

        return names[0].equals(type) && uuidPart.equals(uuid);
    }

    @Override
    public String toString() {
        return "BluetoothDeviceSearchResult{" +
                "name='" + name + '\'' +
                ", realType='" + realType + '\'' +
                ", rssi=" + rssi +
                ", device=" + device +
                '}';
    }

    public boolean isE2Protocol() {
        return WatchUtils.isProtoBufProtocol(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.realType);
        dest.writeInt(this.rssi);
        dest.writeParcelable(this.device, flags);
    }

    public BluetoothDeviceSearchResult() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * corrupts every field after the change.
     */
    protected BluetoothDeviceSearchResult(Parcel in) {
        this.name = in.readString();
        this.realType = in.readString();
        this.rssi = in.readInt();
        this.device = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public static final Parcelable.Creator<BluetoothDeviceSearchResult> CREATOR = new Parcelable.Creator<BluetoothDeviceSearchResult>() {
        @Override
        public BluetoothDeviceSearchResult createFromParcel(Parcel source) {
            return new BluetoothDeviceSearchResult(source);
        }

        @Override
        public BluetoothDeviceSearchResult[] newArray(int size) {
            return new BluetoothDeviceSearchResult[size];
        }
    };
}
