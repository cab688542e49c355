package watch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.UUID;

/**
 * Test harness: carries a SimulatedWatch over Robolectric's Bluetooth shadows. The watch's device
 * is known to the adapter by its address and name, it shows up in every scan, a GATT connection
 * to it gets its services, the phone's writes reach it and its packets arrive as notifications on
 * the main looper.
 */
public class WatchRadio {

	private final SimulatedWatch watch;
	private final BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private final Handler main = new Handler(Looper.getMainLooper());

	public WatchRadio(final SimulatedWatch watch) {
		this.watch = watch;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(watch.getAddress());
		shadowOf(device).setName(watch.getName());
		shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
		shadowOf(device).setGattConnectionInterceptor(this::onConnect);
		watch.setLink(this::deliver);
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	/** The watch advertises: current and later scans see it. */
	public void advertise() {
		ScanResult result = new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos());
		ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
		scanner.addScanResult(result);
		for (ScanCallback cb : scanner.getScanCallbacks()) {
			cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
		}
	}

	private void onConnect(BluetoothGatt newGatt) {
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		gatt = newGatt;
		app = shadow.getGattCallback();
		shadow.setGattCallback(new Forwarder(app));
		for (BluetoothGattService s : watch.buildServices()) {
			shadow.addDiscoverableService(s);
			for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
				shadow.allowCharacteristicNotification(c);
			}
		}
		watch.onConnected();
		main.post(() -> shadow.notifyConnection(watch.getAddress()));
	}

	/** The watch drops the connection. */
	public void dropConnection() {
		if (gatt != null) {
			shadowOf(gatt).notifyDisconnection(watch.getAddress());
		}
	}

	private void deliver(UUID channel, byte[] packet) {
		main.post(() -> {
			BluetoothGattCharacteristic c = characteristic(channel);
			if (c != null && app != null) {
				c.setValue(packet);
				app.onCharacteristicChanged(gatt, c);
			}
		});
	}

	private BluetoothGattCharacteristic characteristic(UUID channel) {
		if (gatt == null) {
			return null;
		}
		BluetoothGattService s = gatt.getService(SimulatedWatch.SERVICE);
		return s == null ? null : s.getCharacteristic(channel);
	}

	private class Forwarder extends BluetoothGattCallback {
		private final BluetoothGattCallback to;

		Forwarder(BluetoothGattCallback to) {
			this.to = to;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			to.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			to.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] value = c.getValue().clone();
			main.post(() -> watch.onWrite(c.getUuid(), value));
			to.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			to.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			to.onDescriptorWrite(g, d, status);
		}
	}
}
