package com.elbevik.android4g2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.dialog.InputDialog;
import com.google.gson.JsonObject;
import com.zalvelio.sportwatch.ble.BLEManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import server.StandInServer;
import watch.SimulatedWatch;
import watch.WatchHost;
import watch.WatchRadio;

/** Adding a watch on the older devices screen: search, connect, pairing code, bound on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStudio.class)
public class WatchBindTest {
    private static final String PHONE = "13800000011";
    private StandInServer server;
    private WatchHost host;

    @Before
    public void signedIn() throws Exception {
        server = new StandInServer();
        server.start();
        host = new WatchHost(new SimulatedWatch("E2", "00A1", "C0:11:22:33:44:55"));
        assertEquals(0, host.signIn(PHONE));
        host.startService();
    }

    @After
    public void stop() {
        try {
            if (host != null) {
                host.stop();
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchFindsTheWatchAndPairingBindsIt() {
        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        devices.findViewById(R.id.titlebar_btn_right_tv).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ListView list = search.findViewById(R.id.dialog_search_device_listview);
        host.radio.advertise();
        host.run(() -> list.getAdapter().getCount() > 0);

        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(() -> host.watch.getShownPairCode() != null && codeDialog() != null);
        Dialog code = codeDialog();
        ((TextView) code.findViewById(R.id.et_input)).setText(host.watch.getShownPairCode());
        code.findViewById(R.id.btn_ok).performClick();

        host.run(() -> !server.store().findAccount(PHONE).watches.isEmpty());
        List<JsonObject> watches = server.store().findAccount(PHONE).watches;
        assertEquals("E2", watches.get(0).get("type").getAsString());
        assertEquals("00A1", watches.get(0).get("uuid").getAsString());
        host.run(() -> AppStudio.getInstance().getLoginEntity().getWatch().length == 1);
        assertTrue(host.watch.isPaired());
    }

    @Test
    public void searchGoesOnAfterTheScanFails() {
        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        devices.findViewById(R.id.titlebar_btn_right_tv).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_search_device_listview);
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        host.run(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        // The system fails the running scan: it drops it and tells the app.
        for (ScanCallback scan : shadowOf(scanner).getScanCallbacks()) {
            scanner.stopScan(scan);
            scan.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        }
        host.radio.advertise();
        host.run(() -> list.getAdapter().getCount() > 0);
    }

    @Test
    public void searchNamesAnUnnamedWatchFromItsIdAndClosesEveryProbe() {
        MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        devices.findViewById(R.id.titlebar_btn_right_tv).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_search_device_listview);
        unnamed(new SimulatedWatch("S3", "0011", "C0:11:22:33:44:61")).advertise();
        host.run(() -> list.getAdapter().getCount() > 0);
        assertEquals("S3_0011", rowName(list, 0));
        // A watch whose type code names no model is not listed, and its probe connection is closed.
        SimulatedWatch unknown = new SimulatedWatch("X9", "0014", "C0:11:22:33:44:64");
        unnamed(unknown).advertise();
        host.run(() -> unknown.getLegacyCommands().contains("C"));
        host.run(() -> BLEManager.getInstance().getBluetoothDeviceSearchResult() == null);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void devicesListPulledDownShowsAWatchBoundElsewhereAndHidesItsHeaderAgain() {
        // A watch the account bound on another phone.
        JsonObject other = new JsonObject();
        other.addProperty("id", server.store().nextId());
        other.addProperty("type", "E2");
        other.addProperty("uuid", "00A9");
        other.addProperty("name", "E2_00A9");
        synchronized (server.store()) {
            server.store().findAccount(PHONE).watches.add(other);
        }
        // The header's animation tasks wait their turn on the app's shared AsyncTask executor, here
        // until the refresh has its answer.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        try {
            MyDevicesActivity devices = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
            ListView list = devices.findViewById(R.id.fragment_mydevices_listview);
            View header = list.getAdapter().getView(0, null, list);
            pullDown(list);
            host.run(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(header.getPaddingTop() < 0);
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
            tasks.shutdown();
        }
    }

    /** The user's finger drags the list down from its top and lets go. */
    private static void pullDown(View list) {
        long at = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    private static Dialog codeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof InputDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** A watch that advertises no name of its own. */
    private static WatchRadio unnamed(SimulatedWatch watch) {
        WatchRadio radio = new WatchRadio(watch);
        shadowOf(radio.getDevice()).setName("EZON SPORT");
        return radio;
    }

    private static String rowName(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(android.R.id.text1)).getText().toString().trim();
    }
}
