package cn.zalvelio.www.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A device bound to the user's account. type is the device's model name, the part before "_" in
 * the old app's watch ids; type_id is its numeric type on the server (100 is the scale).
 */
@Entity(tableName = "device")
public class DeviceEntity implements Parcelable {

    @PrimaryKey
    private long deviceId;
    private int type_id;
    @NonNull
    private String type = "";
    @NonNull
    private String uuid = "";
    private String name;

    public DeviceEntity() {
    }

    protected DeviceEntity(Parcel in) {
        deviceId = in.readLong();
        type_id = in.readInt();
        type = in.readString();
        uuid = in.readString();
        name = in.readString();
    }

    public static final Creator<DeviceEntity> CREATOR = new Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel in) {
            return new DeviceEntity(in);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(deviceId);
        dest.writeInt(type_id);
        dest.writeString(type);
        dest.writeString(uuid);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    public void setUuid(@NonNull String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "DeviceEntity{" + deviceId + ", " + type + "_" + uuid + ", type_id=" + type_id + "}";
    }
}
