package cn.zalvelio.www.database;

import java.util.List;

import cn.zalvelio.www.database.entity.DeviceEntity;

/**
 * Told the stored device list on the main thread: once when added to DatabaseManager, then after
 * each change.
 */
public interface DeviceListListener {
    void onDevicesLoaded(List<DeviceEntity> list);
}
