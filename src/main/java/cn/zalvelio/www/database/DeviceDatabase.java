package cn.zalvelio.www.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.DeviceEntity;

/**
 * The user's devices: the device table, with a copy kept in memory for the screens.
 */
public class DeviceDatabase {

    private static final DeviceDatabase instance = new DeviceDatabase();

    private List<DeviceEntity> devices;

    private DeviceDatabase() {
    }

    public static DeviceDatabase getInstance() {
        return instance;
    }

    public synchronized List<DeviceEntity> getDeviceList() {
        if (devices == null) {
            devices = Collections.unmodifiableList(new ArrayList<>(DBDaoFactory.getDeviceDao().queryAll()));
        }
        return devices;
    }

    synchronized void saveDeviceList(List<DeviceEntity> list) {
        DBDaoFactory.getDeviceDao().replaceAll(list);
        devices = Collections.unmodifiableList(new ArrayList<>(list));
    }
}
