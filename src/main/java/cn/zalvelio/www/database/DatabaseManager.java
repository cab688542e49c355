package cn.zalvelio.www.database;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.DeviceEntity;
import cn.zalvelio.www.database.entity.HRDayDataEntity;

/**
 * Entry to the newer app's stored data for the screens: the device list with its listeners, and
 * the heart-rate days.
 */
public class DatabaseManager {

    private static final DatabaseManager instance = new DatabaseManager();

    private final List<DeviceListListener> deviceListListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * The listener is told the stored list once it is read, then after every saveDeviceList.
     */
    public void addDeviceListListener(DeviceListListener listener) {
        if (listener == null || deviceListListeners.contains(listener)) {
            return;
        }
        deviceListListeners.add(listener);
        executor.execute(() -> {
            List<DeviceEntity> list = DeviceDatabase.getInstance().getDeviceList();
            mainHandler.post(() -> {
                if (deviceListListeners.contains(listener)) {
                    listener.onDevicesLoaded(list);
                }
            });
        });
    }

    public void removeDeviceListListener(DeviceListListener listener) {
        deviceListListeners.remove(listener);
    }

    /**
     * Replaces the stored devices (the account's list from the server) and tells the listeners.
     */
    public void saveDeviceList(List<DeviceEntity> list) {
        DeviceDatabase.getInstance().saveDeviceList(list);
        List<DeviceEntity> saved = DeviceDatabase.getInstance().getDeviceList();
        mainHandler.post(() -> {
            for (DeviceListListener listener : deviceListListeners) {
                listener.onDevicesLoaded(saved);
            }
        });
    }

    public List<HRDayDataEntity> getHrEntities() {
        return DBDaoFactory.getHrDayDataDao().queryAll();
    }
}
