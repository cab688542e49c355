package cn.zalvelio.www.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yxy.lib.base.app.LibApplication;
import com.zalvelio.protocbuf.entity.Device;
import com.zalvelio.protocbuf.entity.Movement;
import com.zalvelio.protocbuf.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import cn.zalvelio.www.Waits;
import cn.zalvelio.www.database.DatabaseManager;
import cn.zalvelio.www.database.DeviceListListener;
import cn.zalvelio.www.database.dao.DBDaoFactory;
import cn.zalvelio.www.database.entity.DeviceEntity;
import cn.zalvelio.www.database.entity.HeartRateEntity;
import cn.zalvelio.www.database.entity.SportMovementEntity;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private StandInServer server;

    @Before
    public void startAndLogIn() throws Exception {
        server = new StandInServer();
        server.start();
        List<List<DeviceEntity>> heard = new ArrayList<>();
        DeviceListListener listener = heard::add;
        DatabaseManager.getInstance().addDeviceListListener(listener);
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        UserManager.getInstance().register(LibApplication.getContext(), "sync@example.com", "pw", "Sync", (c, m, d) -> code.set(c));
        // The stored list, then the account's list that the login reads: no device read is left in flight
        Waits.until(() -> code.get() != Integer.MIN_VALUE && heard.size() == 2);
        DatabaseManager.getInstance().removeDeviceListListener(listener);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void oldWatchesBecomeTheAccountsDevices() {
        List<List<DeviceEntity>> heard = new ArrayList<>();
        DeviceListListener listener = heard::add;
        DatabaseManager.getInstance().addDeviceListListener(listener);
        Waits.until(() -> !heard.isEmpty());
        heard.clear();

        List<Device.EzRunDeviceInfo> old = Arrays.asList(
                Device.EzRunDeviceInfo.newBuilder().setWatchId("S6_0A1B").setWatchName("my watch").build(),
                Device.EzRunDeviceInfo.newBuilder().setWatchId("G2_FFEE").setWatchName("gone").setIsDelete(true).build());
        AtomicReference<Boolean> uploaded = new AtomicReference<>();
        ImageLoader2.uploadOldDeviceList(LibApplication.getContext(), old, (c, m, ok) -> uploaded.set(ok));
        Waits.until(() -> uploaded.get() != null && !heard.isEmpty());
        DatabaseManager.getInstance().removeDeviceListListener(listener);

        assertTrue(uploaded.get());
        List<DeviceEntity> devices = heard.get(heard.size() - 1);
        assertEquals(1, devices.size());
        assertEquals("S6", devices.get(0).getType());
        assertEquals("0A1B", devices.get(0).getUuid());
        // The device type the server gave the watch is known by name once the types are read
        AtomicInteger types = new AtomicInteger(Integer.MIN_VALUE);
        UserCacheManager.getInstance().getDeviceTypeList((c, m, d) -> types.set(c), null);
        Waits.until(() -> types.get() != Integer.MIN_VALUE);
        assertEquals(devices.get(0).getType_id(), UserCacheManager.getInstance().findDeviceTypeId("S6"));
        assertEquals(devices.get(0).getDeviceId(), UserCacheManager.getInstance().findDeviceEntityByDevice("0A1B", "S6").getDeviceId());
    }

    @Test
    public void savedSportReachesTheServerAndItsResultComesBack() {
        // The runner's maximum heart rate, sent with the profile
        AtomicInteger saved = new AtomicInteger(Integer.MIN_VALUE);
        Waits.until(() -> UserCacheManager.getInstance().getUserInfo() != null);
        User.GetUserInfoResponse info = UserCacheManager.getInstance().getUserInfo();
        UserManager.getInstance().updateUserInfo(LibApplication.getContext(),
                info.toBuilder().setHr(User.UserHr.newBuilder().setMaxHr(160)).build(), (c, m, d) -> saved.set(c));
        Waits.until(() -> saved.get() != Integer.MIN_VALUE);
        SportMovementEntity sport = new SportMovementEntity();
        sport.setFlowId("S6_0A1B_1000_61000");
        sport.setUserId(UserCacheManager.getInstance().getUserId());
        sport.setSportType(2);
        sport.setTotalMetres(250);
        DBDaoFactory.getSportMovementDao().insert(sport);
        List<HeartRateEntity> hr = new ArrayList<>();
        for (int value : new int[]{100, 150, 180}) {
            HeartRateEntity h = new HeartRateEntity();
            h.setValue(value);
            h.setTime(1000 + value);
            hr.add(h);
        }
        DBDaoFactory.getHeartRateDao().insertAll(hr);
        DBDaoFactory.getHeartRateDao().bindFlowId("S6_0A1B_1000_61000", 1000, 61000);

        HttpManager.getInstance().syncSportMovements();
        Waits.until(() -> DBDaoFactory.getSportMovementDao().query("S6_0A1B_1000_61000").getSynced() == 1);
        long serverIdd = DBDaoFactory.getSportMovementDao().query("S6_0A1B_1000_61000").getServerIdd();

        AtomicReference<Movement.MovementData> result = new AtomicReference<>();
        HttpManager.getInstance().retrySportRecord(serverIdd, (code, msg, data) -> result.set(data));
        Waits.until(() -> result.get() != null);
        assertEquals(250, result.get().getRun().getTotalMetres());
        // 100, 150 and 180 bpm of a 160 maximum: 60-70 %, from 90 % and from 90 %
        List<Movement.MovementPie> zones = result.get().getHrPieList();
        assertEquals(5, zones.size());
        assertEquals(0f, zones.get(0).getValue(), 1e-6);
        assertEquals(1 / 3f, zones.get(1).getValue(), 1e-6);
        assertEquals(2 / 3f, zones.get(4).getValue(), 1e-6);
    }
}
