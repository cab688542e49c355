package cn.zalvelio.www.ezonrunning.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.db.DBManager;
import com.elbevik.android4g2.db.dao.DBDaoFactory;
import com.elbevik.android4g2.dialog.InputDialog;
import com.elbevik.android4g2.dialog.SearchDialog;
import com.elbevik.android4g2.dialog.ShowMsgDialog;
import com.elbevik.android4g2.dialog.SyncDialog;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.ui.MyDevicesActivity;
import com.elbevik.android4g2.ui.PersonalRemindActivity;
import com.zalvelio.protocbuf.entity.Settings;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.service.RequestConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.zalvelio.www.SignedIn;
import cn.zalvelio.www.database.DeviceDatabase;
import cn.zalvelio.www.database.entity.DeviceEntity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.device.NewDeviceSetActivity;
import cn.zalvelio.www.ezonrunning.archmvvm.ui.main.HomeFragment;
import cn.zalvelio.www.ezonrunning.migrate.db.dao.DaoProvider;
import watch.SimulatedWatch;
import watch.WatchHost;
import watch.WatchRadio;

/** A newer account binds watches through the home page's search and sets them up on the watch's settings page. */
@RunWith(RobolectricTestRunner.class)
public class NewerHomeWatchTest {
    @Rule
    public final SignedIn signedIn = new SignedIn("watches@example.com", "pw1", "Runner");
    private WatchHost host;
    private MainActivity main;

    @Before
    public void freshInstall() {
        // No older app's login for the main screen to migrate, as a fresh install has it: the older
        // tables' helper keeps the database of an earlier test class open.
        DaoProvider.getLoginEntityDao();
        DBManager.getDatabase(AppStudio.getInstance()).delete("LoginEntity", null, null);
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void searchPagePairsAndBindsWatchesToTheAccount() throws Exception {
        host = new WatchHost(new SimulatedWatch("E2", "00C1", "C0:11:22:33:44:61")).systemServices();
        ListView list = search(host.radio);
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(() -> host.watch.getShownPairCode() != null && codeDialog() != null);
        // A wrong code is refused: the watch is let go and the search shows again.
        enter(host.watch.getShownPairCode() + "0");
        host.run(() -> codeDialog() == null && searchDialog() != null && list.getAdapter().getCount() > 0);
        assertEquals(0, DeviceDatabase.getInstance().getDeviceList().size());
        pair(host.watch, list);
        host.run(this::firstSyncDone);

        SimulatedWatch g3 = new SimulatedWatch("G3", "00C2", "C0:11:22:33:44:62");
        pair(g3, search(new WatchRadio(g3)));
        List<DeviceEntity> devices = DeviceDatabase.getInstance().getDeviceList();
        assertEquals("E2_00C1 G3_00C2", devices.get(0).getType() + "_" + devices.get(0).getUuid() + " "
                + devices.get(1).getType() + "_" + devices.get(1).getUuid());

        // Unbinding the E2 leaves the G3 connected, and the screens are not told it connected again.
        host.run(() -> BLEManagerProxy.getInstance().isConnected());
        int told = connectsTold();
        NewDeviceSetActivity settings = Robolectric.buildActivity(NewDeviceSetActivity.class,
                new Intent().putExtra("deviceEntity", devices.get(0))).setup().get();
        settings.findViewById(R.id.layout_my_device).performClick();
        ListView mine = Robolectric.buildActivity(MyDevicesActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get()
                .findViewById(R.id.fragment_mydevices_listview);
        host.run(() -> mine.findViewById(R.id.fragment_mydevices_item_btn_delete) != null);
        mine.findViewById(R.id.fragment_mydevices_item_btn_delete).performClick();
        shown(ShowMsgDialog.class).findViewById(R.id.btn_ok).performClick();
        host.run(() -> AppStudio.getInstance().getLoginEntity().getWatch().length == 1);
        // The watch service hears of the account's watches.
        host.runFor(100);
        assertEquals("G3", AppStudio.getInstance().getLoginEntity().getWatch()[0].getType());
        assertTrue(BLEManagerProxy.getInstance().isConnected());
        assertEquals(told, connectsTold());
    }

    /** The times the watch service told the screens that a watch connected. */
    private int connectsTold() {
        return (int) shadowOf(host.app).getBroadcastIntents().stream().filter(i -> RequestConstant.ACTION_COMMAND_BLE_STATE
                .equals(i.getAction()) && i.getBooleanExtra("result", false)).count();
    }

    @Test
    public void watchBoundFromTheHomeShowsConnectedAndItsRowSyncs() throws Exception {
        host = new WatchHost(new SimulatedWatch("E2", "00C5", "C0:11:22:33:44:65")).systemServices();
        pair(host.watch, search(host.radio));
        host.run(this::firstSyncDone);

        // The row shows the watch connected, and its sync control reads what the watch has since.
        String day = new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
        host.watch.addStepDay(day, new int[600], 1200);
        RecyclerView watches = home().findViewById(R.id.watch_recycler_view);
        host.run(() -> watches.findViewById(R.id.tv_btn_watch_operate) != null && host.app.getString(R.string.sync)
                .contentEquals(((TextView) watches.findViewById(R.id.tv_btn_watch_operate)).getText()));
        watches.findViewById(R.id.btn_watch_operate).performClick();
        // The row shows the sync running.
        host.run(() -> host.app.getString(R.string.syncing).contentEquals(((TextView) watches.findViewById(R.id.tv_btn_watch_operate)).getText()));
        String watchId = Arrays.stream(AppStudio.getInstance().getLoginEntity().getWatch())
                .filter(w -> "00C5".equals(w.getUuid())).findFirst().get().getId() + "";
        host.run(() -> !DBDaoFactory.getStepCountDao().queryWithIdAndDay(watchId, day).isEmpty());
    }

    @Test
    public void alarmSetFromTheWatchSettingsPageReachesTheWatch() throws Exception {
        host = new WatchHost(new SimulatedWatch("E2", "00C3", "C0:11:22:33:44:63")).systemServices();
        ListView list = search(host.radio);
        pair(host.watch, list);
        host.run(this::firstSyncDone);
        host.run(() -> BLEManagerProxy.getInstance().isChannelWriteEnable());

        NewDeviceSetActivity settings = Robolectric.buildActivity(NewDeviceSetActivity.class,
                new Intent().putExtra("deviceEntity", DeviceDatabase.getInstance().getDeviceList().get(0))).setup().get();
        settings.findViewById(R.id.layout_person_remind).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        PersonalRemindActivity remind = Robolectric.buildActivity(PersonalRemindActivity.class, opened).setup().get();
        host.runFor(100);
        remind.findViewById(R.id.switchlayout_day_alarm).findViewById(R.id.layout_switch_view).performClick();
        host.run(() -> wakeUpAlarm() != null && wakeUpAlarm().getEnable());
    }

    @Test
    public void renameAndUnbindOnTheWatchSettingsPageReachTheAccount() throws Exception {
        host = new WatchHost(new SimulatedWatch("E2", "00C4", "C0:11:22:33:44:64")).systemServices();
        pair(host.watch, search(host.radio));
        NewDeviceSetActivity settings = Robolectric.buildActivity(NewDeviceSetActivity.class,
                new Intent().putExtra("deviceEntity", DeviceDatabase.getInstance().getDeviceList().get(0))).setup().get();
        settings.findViewById(R.id.layout_my_device).performClick();
        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = devices.findViewById(R.id.fragment_mydevices_listview);
        host.run(() -> list.findViewById(R.id.fragment_mydevices_item_btn_edit) != null);

        list.findViewById(R.id.fragment_mydevices_item_btn_edit).performClick();
        enter("Trail watch");
        host.run(() -> "Trail watch".equals(DeviceDatabase.getInstance().getDeviceList().get(0).getName()));
        list.findViewById(R.id.fragment_mydevices_item_btn_delete).performClick();
        shown(ShowMsgDialog.class).findViewById(R.id.btn_ok).performClick();
        host.run(() -> DeviceDatabase.getInstance().getDeviceList().isEmpty());
    }

    /** The home page, on the main screen as the signed-in user opens it. */
    private View home() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class, new Intent(host.app, MainActivity.class)).setup().get();
        }
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().requireView();
    }

    /** The search page as the home page's add action opens it (the main screen binds the watch service), with the watch advertising. */
    private ListView search(WatchRadio radio) {
        home().findViewById(R.id.tvAddDevice).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        while (!SearchDeviceActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        Robolectric.buildActivity(SearchDeviceActivity.class, opened).setup();
        ListView list = searchDialog().findViewById(R.id.dialog_search_device_listview);
        radio.advertise();
        host.run(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Picks the watch in the list and types the code it shows; waits for the account's devices to hold it. */
    private void pair(SimulatedWatch watch, ListView list) {
        int row = 0;
        while (!watch.getName().equals(((BluetoothDeviceSearchResult) list.getAdapter().getItem(row)).getName())) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row, row);
        host.run(() -> watch.getShownPairCode() != null && codeDialog() != null);
        enter(watch.getShownPairCode());
        host.run(() -> DeviceDatabase.getInstance().getDeviceList().stream().anyMatch(d -> watch.getId().equals(d.getUuid())));
    }

    private static void enter(String text) {
        Dialog dialog = codeDialog();
        ((TextView) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    private Settings.AlarmInfo wakeUpAlarm() {
        try {
            byte[] received = host.watch.getReceived(23);
            for (Settings.AlarmInfo a : received == null ? List.<Settings.AlarmInfo>of() : Settings.AlarmPush.parseFrom(received).getListList()) {
                if (a.getType() == Settings.AT.WakeUp) {
                    return a;
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    private boolean firstSyncDone() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SyncDialog && d.isShowing() && host.app.getString(R.string.sync_completed)
                    .contentEquals(((TextView) d.findViewById(R.id.tv_title)).getText())) {
                return true;
            }
        }
        return false;
    }

    private static Dialog searchDialog() {
        return shown(SearchDialog.class);
    }

    private static Dialog codeDialog() {
        return shown(InputDialog.class);
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }
}
