package watch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.RemoteException;

import com.elbevik.android4g2.application.AppStudio;
import com.elbevik.android4g2.service.BLEManagerProxy;
import com.elbevik.android4g2.service.CallbackService;
import com.elbevik.android4g2.zaidl.ICallbackService;
import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.MainService;
import com.zalvelio.sportwatch.ble.RequestService;
import com.zalvelio.sportwatch.ble.service.RequestConstant;
import com.zalvelio.sportwatch.http.InterfaceFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Test harness: plays the system's part for the watch service as the older MainActivity starts
 * it (the screens' callback receiver, MainService started, CallbackService bound to it) or lets the
 * system create the services the newer screens bind, runs the services the app starts
 * (RequestService for each screen request) and lets the main looper's clock go on while a job
 * waits for the simulated watch.
 */
public class WatchHost {

	private static final String BIND_REAL_SERVICES = "robolectric.bindRealServices";

	public final AppStudio app = AppStudio.getInstance();
	public final SimulatedWatch watch;
	public final WatchRadio radio;
	private ServiceController<MainService> main;
	private ServiceController<CallbackService> callback;
	/** An earlier test's watch service, ended. */
	private final MainService ended = MainService.getInstance();
	private boolean system;
	private boolean receiver;
	private int startId = 1;
	/** The other services the app started (RingService, ...), in order. */
	public final List<Intent> started = new ArrayList<Intent>();

	public WatchHost(SimulatedWatch watch) {
		this.watch = watch;
		this.radio = new WatchRadio(watch);
	}

	/** An account with this phone registered on the stand-in server, then signed in; returns the sign-in's state. */
	public int signIn(String phone) {
		AtomicInteger state = new AtomicInteger(Integer.MIN_VALUE);
		InterfaceFactory.registerUser(app, phone, phone, "secret1", true, (s, msg, e) -> state.set(s));
		run(() -> state.get() != Integer.MIN_VALUE);
		state.set(Integer.MIN_VALUE);
		InterfaceFactory.login(app, phone, "secret1", (s, msg, e) -> state.set(s));
		run(() -> state.get() != Integer.MIN_VALUE);
		return state.get();
	}

	/** What the older MainActivity does once the user is signed in. */
	public WatchHost startService() throws RemoteException {
		BLEManagerProxy.getInstance().registerCallbackReceiver(app);
		receiver = true;
		main = Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		ShadowApplication shadow = shadowOf(app);
		shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MainService.class),
				new ComponentName(app, MainService.class), main.get().onBind(null));
		callback = Robolectric.buildService(CallbackService.class).create();
		ICallbackService.Stub.asInterface(callback.get().onBind(null)).doBindRequestService();
		run(() -> CallbackService.getInstance() != null && main.get() == MainService.getInstance());
		return this;
	}

	public MainService mainService() {
		return main.get();
	}

	/**
	 * For the newer screens, which bind the watch service themselves: until stop the system creates
	 * the services the app binds, as Android does, and the screens' callback receiver is registered
	 * as the newer start registers it once a process (an earlier test's start did).
	 */
	public WatchHost systemServices() {
		system = true;
		System.setProperty(BIND_REAL_SERVICES, "true");
		if (shadowOf(app).getReceiversForIntent(new Intent(RequestConstant.ACTION_COMMAND_BLE_STATE)).isEmpty()) {
			BLEManagerProxy.getInstance().registerCallbackReceiver(app);
			receiver = true;
		}
		return this;
	}

	public void stop() {
		try {
			// A sync still running is cancelled as the user does, and its end reaches the screens'
			// listeners while CallbackService still runs (the app's onSyncFail calls it).
			if (CallbackService.getInstance() != null && BLEManager.hasInstance() && BLEManager.getInstance().isBluetoothSyncing()) {
				CallbackService.getInstance().stopSync();
				run(() -> !BLEManager.hasInstance() || !BLEManager.getInstance().isBluetoothSyncing());
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (main != null) {
				main.destroy();
			}
			if (system) {
				// The system's services end once no screen holds them.
				for (ServiceConnection c : new ArrayList<ServiceConnection>(shadowOf(app).getBoundServiceConnections())) {
					app.unbindService(c);
				}
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			System.clearProperty(BIND_REAL_SERVICES);
			try {
				if (callback != null) {
					callback.destroy();
				}
			} finally {
				if (receiver) {
					BLEManagerProxy.getInstance().unregisterCallbackReceiver(app);
				}
			}
		}
	}

	/** Runs the app (and the watch) until the condition holds; fails after 30 s. */
	public void run(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30_000;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			looper.idle();
			runStartedServices();
			looper.idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				fail("interrupted");
			}
		}
	}

	/** Runs the app for a while of its clock. */
	public void runFor(long millis) {
		long until = android.os.SystemClock.uptimeMillis() + millis;
		run(() -> android.os.SystemClock.uptimeMillis() >= until);
	}

	private void runStartedServices() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			ComponentName c = started.getComponent();
			if (c != null && RequestService.class.getName().equals(c.getClassName())) {
				Robolectric.buildService(RequestService.class, started).create().startCommand(0, 1).destroy();
			} else if (c != null && MainService.class.getName().equals(c.getClassName()) && main != null) {
				// A start of the running service reaches its onStartCommand.
				main.withIntent(started).startCommand(0, ++startId);
			} else if (c != null && MainService.class.getName().equals(c.getClassName()) && system
					&& MainService.getInstance() != null && MainService.getInstance() != ended) {
				MainService.getInstance().onStartCommand(started, 0, ++startId);
			} else {
				this.started.add(started);
			}
		}
	}
}
