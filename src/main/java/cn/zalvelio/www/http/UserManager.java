package cn.zalvelio.www.http;

import android.content.Context;

import com.elbevik.android4g2.util.DateUtils;
import com.google.protobuf.Empty;
import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.protocbuf.entity.Device;
import com.zalvelio.protocbuf.entity.User;
import com.zalvelio.sportwatch.entity.LoginEntity;
import com.zalvelio.sportwatch.entity.WatchEntity;
import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.StaticDataArea;
import com.zalvelio.sportwatch.http.offline.LoginEntityMaker;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import cn.zalvelio.www.database.entity.DeviceEntity;
import cn.zalvelio.www.http.basecoder.ProtoBufCoder;

/**
 * The account on the server: log in and out, the user info and who wants to hear of it. The
 * state itself is kept by UserCacheManager.
 */
public class UserManager {

    private static final UserManager instance = new UserManager();

    /**
     * The callers hold the callbacks; they are kept here only as long as those are alive.
     */
    private final Set<UserInfoCallback> userInfoCallbacks = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public interface UserInfoCallback {
        void onUserInfo(User.GetUserInfoResponse userInfo);
    }

    public interface DeviceRefreshListener extends UserCacheManager.DeviceRefreshListener {
    }

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    public String getUserId() {
        return UserCacheManager.getInstance().getUserId();
    }

    public String getToken() {
        return UserCacheManager.getInstance().getToken();
    }

    public boolean isLogin() {
        return UserCacheManager.getInstance().isLoggedIn();
    }

    public User.GetUserInfoResponse getUserInfo() {
        return UserCacheManager.getInstance().getUserInfo();
    }

    /**
     * The server's type id of a device type name, -1 when unknown.
     */
    public int getTypeId(String type) {
        return UserCacheManager.getInstance().findDeviceTypeId(type);
    }

    public void login(Context context, String account, String password, ResultCallback<User.LoginResponse> callback) {
        User.LoginRequest req = User.LoginRequest.newBuilder().setAccount(account).setPassword(password).build();
        ProtoBufCoder.post(context, "newapi/user/login", req, User.LoginResponse.getDefaultInstance(), loggedIn(callback));
    }

    public void register(Context context, String account, String password, String nickName, ResultCallback<User.LoginResponse> callback) {
        User.RegisterRequest req = User.RegisterRequest.newBuilder().setAccount(account).setPassword(password).setNickName(nickName).build();
        ProtoBufCoder.post(context, "newapi/user/register", req, User.LoginResponse.getDefaultInstance(), loggedIn(callback));
    }

    /**
     * On success the user is kept, then the user info is read; once it has come (or failed) the
     * account's devices are read and callback hears of the sign-in, so the page it opens has the user.
     */
    private ResultCallback<User.LoginResponse> loggedIn(ResultCallback<User.LoginResponse> callback) {
        return (code, msg, response) -> {
            if (code == 0) {
                UserCacheManager.getInstance().saveLogin(response.getUserId(), response.getToken());
                refreshUserInfo(() -> {
                    UserCacheManager.getInstance().fetchDeviceId(null);
                    if (callback != null) {
                        callback.onResult(code, msg, response);
                    }
                });
            } else if (callback != null) {
                callback.onResult(code, msg, response);
            }
        };
    }

    public void logout() {
        UserCacheManager.getInstance().clear();
        notifyUserInfo(null);
    }

    public void refreshUserInfo() {
        refreshUserInfo(null);
    }

    /** Reads the user info; then (may be null) runs once it has come or failed. */
    private void refreshUserInfo(Runnable then) {
        if (!isLogin()) {
            return;
        }
        ProtoBufCoder.post(LibApplication.getContext(), "newapi/user/info", Empty.getDefaultInstance(),
                User.GetUserInfoResponse.getDefaultInstance(), (code, msg, response) -> {
                    if (code == 0) {
                        UserCacheManager.getInstance().saveUserInfo(response);
                        notifyUserInfo(response);
                    }
                    if (then != null) {
                        then.run();
                    }
                });
    }

    /**
     * Saves the edited user info on the server; on success the returned info is kept and every
     * user-info callback hears of it.
     */
    public void updateUserInfo(Context context, User.GetUserInfoResponse info, ResultCallback<User.UpdateUserInfoResponse> callback) {
        User.UpdateUserInfoRequest req = User.UpdateUserInfoRequest.newBuilder().setInfo(info).build();
        ProtoBufCoder.post(context, "newapi/user/update", req, User.UpdateUserInfoResponse.getDefaultInstance(), updated(callback));
    }

    /** Hands a Strava authorization code (empty to disconnect) to the server, which links the account. */
    public void updateStravaCode(Context context, String code, ResultCallback<User.UpdateUserInfoResponse> callback) {
        User.StravaCodeRequest req = User.StravaCodeRequest.newBuilder().setCode(code).build();
        ProtoBufCoder.post(context, "newapi/user/strava", req, User.UpdateUserInfoResponse.getDefaultInstance(), updated(callback));
    }

    private ResultCallback<User.UpdateUserInfoResponse> updated(ResultCallback<User.UpdateUserInfoResponse> callback) {
        return (code, msg, response) -> {
            if (code == 0 && response != null) {
                UserCacheManager.getInstance().saveUserInfo(response.getInfo());
                notifyUserInfo(response.getInfo());
            }
            if (callback != null) {
                callback.onResult(code, msg, response);
            }
        };
    }

    /**
     * callback hears of each new user info; with notifyNow it is told the current one at once.
     */
    public void addUserInfoCallback(boolean notifyNow, UserInfoCallback callback) {
        userInfoCallbacks.add(callback);
        if (notifyNow) {
            callback.onUserInfo(getUserInfo());
        }
    }

    /**
     * callback hears of no further user info.
     */
    public void removeUserInfoCallback(UserInfoCallback callback) {
        userInfoCallbacks.remove(callback);
    }

    private void notifyUserInfo(User.GetUserInfoResponse info) {
        UserInfoCallback[] callbacks;
        synchronized (userInfoCallbacks) {
            callbacks = userInfoCallbacks.toArray(new UserInfoCallback[0]);
        }
        for (UserInfoCallback callback : callbacks) {
            callback.onUserInfo(info);
        }
    }

    private static final WatchEntityManager watchEntityManager = new WatchEntityManager();

    public static WatchEntityManager getWatchEntityManager() {
        return watchEntityManager;
    }

    /**
     * The account's devices in the older app's form (WatchEntity).
     */
    public static class WatchEntityManager {

        /**
         * The account's device with this uuid and type (the older app's watch name), null when the
         * account has none.
         */
        public WatchEntity findWatchEntity(String uuid, String name) {
            DeviceEntity device = UserCacheManager.getInstance().findDeviceEntityByDevice(uuid, name);
            if (device == null) {
                return null;
            }
            return toWatchEntity(device);
        }

        private WatchEntity toWatchEntity(DeviceEntity device) {
            WatchEntity watch = new WatchEntity();
            watch.setId((int) device.getDeviceId());
            watch.setUuid(device.getUuid());
            watch.setType(device.getType());
            watch.setName(device.getName());
            watch.setDetail(device.getName());
            return watch;
        }

        /**
         * Adds the watch to the account's devices under its detail (the name the user gives it), names
         * it anew, or with delete removes it, as the older app's watch list goes up; the account's
         * devices are then stored anew and callback hears whether the server took it.
         */
        public void upload(Context context, WatchEntity watch, boolean delete, ResultCallback<Boolean> callback) {
            Device.EzRunDeviceInfo info = Device.EzRunDeviceInfo.newBuilder().setWatchId(watch.getUniqName())
                    .setWatchName(watch.getDetail()).setIsDelete(delete).build();
            ImageLoader2.uploadOldDeviceList(context, Collections.singletonList(info), callback);
        }

        /**
         * Saves the older app's login with these devices as its watches (and the stored login's
         * watch settings) and tells the watch service (MainService), which connects only the watches
         * of that login.
         */
        void storeLoginEntity(List<DeviceEntity> devices) {
            LoginEntity stored = InterfaceFactory.getNewGhostLoginEntity();
            LoginEntity login = LoginEntityMaker.defaultLoginEntity();
            User.GetUserInfoResponse info = UserCacheManager.getInstance().getUserInfo();
            if (info != null) {
                // A watch bound on the older screens is named after the user.
                login.getUser().setNickName(info.getNickName());
            }
            if (stored != null && stored.getUserExtend() != null) {
                // The watch settings made on the older screens stay on the phone.
                login.setUserExtend(stored.getUserExtend());
            }
            WatchEntity[] watches = new WatchEntity[devices.size()];
            for (int i = 0; i < watches.length; i++) {
                watches[i] = toWatchEntity(devices.get(i));
                watches[i].setUpdateTime(bindTime(stored, watches[i].getId()));
            }
            login.setWatch(watches);
            StaticDataArea.loginEntity = login;
            InterfaceFactory.getActionFactory().storeLoginEntityGhost();
        }

        /**
         * The watch's bind time as the older app keeps it (yyyyMMddHHmmss; a sync reads the watch's
         * days from shortly before it): kept from the stored login, else the time the account's
         * watch first comes, as a watch added offline is stamped.
         */
        private String bindTime(LoginEntity stored, int id) {
            if (stored != null && stored.getWatch() != null) {
                for (WatchEntity watch : stored.getWatch()) {
                    if (watch.getId() != null && watch.getId() == id && watch.getUpdateTime() != null) {
                        return watch.getUpdateTime();
                    }
                }
            }
            return DateUtils.getFormatter("yyyyMMddHHmmss").format(new Date());
        }
    }
}
