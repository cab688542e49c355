package cn.zalvelio.www.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.Empty;
import com.google.protobuf.InvalidProtocolBufferException;
import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.protocbuf.entity.Device;
import com.zalvelio.protocbuf.entity.User;

import java.util.ArrayList;
import java.util.List;

import cn.zalvelio.www.database.DatabaseManager;
import cn.zalvelio.www.database.DeviceDatabase;
import cn.zalvelio.www.database.entity.DeviceEntity;
import cn.zalvelio.www.http.basecoder.ProtoBufCoder;

/**
 * The logged-in user as the phone keeps it (id, token and user info, in preferences that outlive
 * the process), and the account's devices and the server's device types.
 */
public class UserCacheManager {

    private static final String PREFS = "ezon_user_cache";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "userInfo";

    private static final UserCacheManager instance = new UserCacheManager();

    private Device.GetDeviceTypeListResponse deviceTypes = Device.GetDeviceTypeListResponse.getDefaultInstance();
    private User.GetUserInfoResponse userInfo;

    /**
     * Told the account's devices after a refresh from the server.
     */
    public interface DeviceRefreshListener {
        void onDeviceRefresh(List<DeviceEntity> list);
    }

    private UserCacheManager() {
    }

    public static UserCacheManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return LibApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(getUserId());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * The user's id as text, null when nobody is logged in.
     */
    public String getUserId() {
        return prefs().getString(KEY_USER_ID, null);
    }

    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    /**
     * The last user info the server gave, null before the first one.
     */
    public synchronized User.GetUserInfoResponse getUserInfo() {
        if (userInfo == null) {
            String saved = prefs().getString(KEY_USER_INFO, null);
            if (saved != null) {
                try {
                    userInfo = User.GetUserInfoResponse.parseFrom(Base64.decode(saved, Base64.NO_WRAP));
                } catch (InvalidProtocolBufferException e) {
                    userInfo = null;
                }
            }
        }
        return userInfo;
    }

    synchronized void saveLogin(long userId, String token) {
        prefs().edit().putString(KEY_USER_ID, String.valueOf(userId)).putString(KEY_TOKEN, token).remove(KEY_USER_INFO).apply();
        userInfo = null;
    }

    synchronized void saveUserInfo(User.GetUserInfoResponse info) {
        userInfo = info;
        prefs().edit().putString(KEY_USER_INFO, Base64.encodeToString(info.toByteArray(), Base64.NO_WRAP)).apply();
    }

    synchronized void clear() {
        userInfo = null;
        prefs().edit().clear().apply();
        DatabaseManager.getInstance().saveDeviceList(new ArrayList<>());
    }

    /**
     * Reads the account's devices from the server, stores them, then tells listener (may be null).
     */
    public void fetchDeviceId(DeviceRefreshListener listener) {
        ProtoBufCoder.post(LibApplication.getContext(), "newapi/device/list", Empty.getDefaultInstance(),
                Device.GetUserDeviceListResponse.getDefaultInstance(), (code, msg, response) -> {
                    if (code == 0) {
                        saveDevices(response);
                    }
                    if (listener != null) {
                        listener.onDeviceRefresh(DeviceDatabase.getInstance().getDeviceList());
                    }
                });
    }

    void saveDevices(Device.GetUserDeviceListResponse response) {
        List<DeviceEntity> list = new ArrayList<>();
        for (Device.UserDevice d : response.getDeviceListList()) {
            DeviceEntity entity = new DeviceEntity();
            entity.setDeviceId(d.getDeviceId());
            entity.setType_id(d.getTypeId());
            entity.setType(d.getType());
            entity.setUuid(d.getUuid());
            entity.setName(d.getName());
            list.add(entity);
        }
        DatabaseManager.getInstance().saveDeviceList(list);
        UserManager.getWatchEntityManager().storeLoginEntity(list);
    }

    /**
     * Reads the server's device types, then the account's devices: callback gets the types' answer,
     * listener the devices once they are read.
     */
    public void getDeviceTypeList(ResultCallback<Device.GetDeviceTypeListResponse> callback, DeviceRefreshListener listener) {
        ProtoBufCoder.post(LibApplication.getContext(), "newapi/device/typeList", Empty.getDefaultInstance(),
                Device.GetDeviceTypeListResponse.getDefaultInstance(), (code, msg, response) -> {
                    if (code == 0) {
                        synchronized (this) {
                            deviceTypes = response;
                        }
                        fetchDeviceId(listener);
                    }
                    if (callback != null) {
                        callback.onResult(code, msg, response);
                    }
                });
    }

    /**
     * The type id of a device type name, -1 when the server's types don't name it.
     */
    public synchronized int findDeviceTypeId(String typeName) {
        for (Device.DeviceTypeInfo info : deviceTypes.getDeviceTypeListList()) {
            if (info.getTypeName().equals(typeName)) {
                return info.getTypeId();
            }
        }
        return -1;
    }

    /**
     * The stored device with this uuid and type name, null when there is none.
     */
    public DeviceEntity findDeviceEntityByDevice(String uuid, String type) {
        for (DeviceEntity entity : DeviceDatabase.getInstance().getDeviceList()) {
            if (entity.getUuid().equals(uuid) && entity.getType().equals(type)) {
                return entity;
            }
        }
        return null;
    }
}
