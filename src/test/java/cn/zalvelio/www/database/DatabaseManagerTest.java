package cn.zalvelio.www.database;

import static org.junit.Assert.assertEquals;

import com.yxy.lib.base.app.LibApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.zalvelio.www.Waits;
import cn.zalvelio.www.database.entity.DeviceEntity;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void storedDeviceReachesItsListener() {
        List<List<DeviceEntity>> heard = new ArrayList<>();
        DeviceListListener listener = heard::add;
        DatabaseManager.getInstance().addDeviceListListener(listener);
        Waits.until(() -> heard.size() == 1);

        DeviceEntity watch = new DeviceEntity();
        watch.setDeviceId(7);
        watch.setType_id(3);
        watch.setType("S6");
        watch.setUuid("A1B2");
        DatabaseManager.getInstance().saveDeviceList(Collections.singletonList(watch));
        Waits.until(() -> heard.size() == 2);

        List<DeviceEntity> told = heard.get(1);
        assertEquals(1, told.size());
        assertEquals("S6", told.get(0).getType());
        assertEquals("A1B2", told.get(0).getUuid());
        // The device is in the table, not only in the listener's call
        assertEquals(7, RunningDatabase.getInstance(LibApplication.getContext()).deviceDao().queryAll().get(0).getDeviceId());
        DatabaseManager.getInstance().removeDeviceListListener(listener);
    }
}
