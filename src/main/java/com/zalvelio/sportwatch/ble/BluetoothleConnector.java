package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.crrepa.ble.conn.CRPBleConnection;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.config.WriteableChannelConfig;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.LinkedList;
import java.util.UUID;

/**
 * The GATT connection to one watch. The watch's service 0xFFB0 carries the command channel
 * 0xFFB1 (written by the app, notified by the watch), the message channel 0xFFB4 (notification
 * events written by the app) and the message attribute channel 0xFFB5 (attribute requests
 * notified by the watch, answers written by the app); the device information service 0x180A
 * holds the firmware revision 0x2A26. GATT operations go one at a time, in order, on the handler.
 */
public class BluetoothleConnector {

	public static final UUID SERVICE = uuid("ffb0");
	public static final UUID CHANNEL_COMMAND = uuid("ffb1");
	public static final UUID CHANNEL_MSG_NOTIFY = uuid("ffb4");
	public static final UUID CHANNEL_MSG_ATTR = uuid("ffb5");
	public static final UUID SERVICE_DEVICE_INFO = uuid("180a");
	public static final UUID CHANNEL_FIRMWARE = uuid("2a26");
	public static final UUID CLIENT_CONFIG = UUID.fromString(WriteableChannelConfig.CLIENT_CHARACTERISTIC_CONFIG);

	private static final long CONNECT_TIMEOUT = 15000;

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	/** What the connection reports to BLEManager. */
	public interface Listener {
		void onReady(BluetoothleConnector connector);

		void onClosed(BluetoothleConnector connector);

		void onCommand(byte[] data);

		void onMessageAttr(byte[] data);
	}

	private final Context context;
	private final Handler handler;
	private final BluetoothDevice device;
	private final Listener listener;
	private BluetoothGatt gatt;
	private boolean ready = false;
	private boolean closed = false;
	private final LinkedList<Runnable> ops = new LinkedList<Runnable>();
	private boolean opRunning = false;
	private OnBleRequestCallback<String> firmwareCallback;
	private CRPBleConnection crpBleConnection;

	private final Runnable connectTimeout = new Runnable() {
		@Override
		public void run() {
			if (!ready) {
				LogPrinter.e("connect timeout");
				close();
			}
		}
	};

	public BluetoothleConnector(Context context, Handler handler, BluetoothDevice device, Listener listener) {
		this.context = context;
		this.handler = handler;
		this.device = device;
		this.listener = listener;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public boolean isReady() {
		return ready;
	}

	public void connect() {
		handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
		gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE);
	}

	/** Closes the connection; onClosed follows once. */
	public void close() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				closeNow();
			}
		});
	}

	private void closeNow() {
		if (closed) {
			return;
		}
		closed = true;
		ready = false;
		handler.removeCallbacks(connectTimeout);
		ops.clear();
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
		if (firmwareCallback != null) {
			firmwareCallback.onCallback(-1, null);
			firmwareCallback = null;
		}
		listener.onClosed(this);
	}

	/** One packet to the command channel. */
	public void writeCommand(byte[] packet) {
		write(CHANNEL_COMMAND, packet);
	}

	/** One notification event to the message channel. */
	public void writeNotifyMsg(byte[] data) {
		write(CHANNEL_MSG_NOTIFY, data);
	}

	/** One packet of an attribute answer to the message attribute channel. */
	public void writeMsgAttr(byte[] packet) {
		write(CHANNEL_MSG_ATTR, packet);
	}

	private void write(final UUID channel, final byte[] data) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				BluetoothGattCharacteristic c = characteristic(SERVICE, channel);
				if (c == null) {
					opDone();
					return;
				}
				c.setValue(data);
				c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
				if (!gatt.writeCharacteristic(c)) {
					LogPrinter.e("write refused :" + channel);
					opDone();
				}
			}
		});
	}

	/** Reads the firmware revision, e.g. "V65". */
	public void readFirmwareVersion(final OnBleRequestCallback<String> callback) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				BluetoothGattCharacteristic c = characteristic(SERVICE_DEVICE_INFO, CHANNEL_FIRMWARE);
				if (c == null || !gatt.readCharacteristic(c)) {
					callback.onCallback(-1, null);
					opDone();
					return;
				}
				firmwareCallback = callback;
			}
		});
	}

	/** The vendor SDK's connection, for the third-party band (EZ918) only. */
	public CRPBleConnection getCRPBleConnection() {
		if (crpBleConnection == null) {
			crpBleConnection = new CRPBleConnection(device.getAddress());
		}
		return crpBleConnection;
	}

	private BluetoothGattCharacteristic characteristic(UUID service, UUID channel) {
		if (gatt == null) {
			return null;
		}
		BluetoothGattService s = gatt.getService(service);
		return s == null ? null : s.getCharacteristic(channel);
	}

	private void enqueue(final Runnable op) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (closed) {
					return;
				}
				ops.add(op);
				runNext();
			}
		});
	}

	private void runNext() {
		if (opRunning || ops.isEmpty() || closed) {
			return;
		}
		opRunning = true;
		ops.poll().run();
	}

	private void opDone() {
		opRunning = false;
		runNext();
	}

	private void enableNotify(final UUID channel) {
		enqueue(new Runnable() {
			@Override
			public void run() {
				BluetoothGattCharacteristic c = characteristic(SERVICE, channel);
				BluetoothGattDescriptor d = c == null ? null : c.getDescriptor(CLIENT_CONFIG);
				if (d == null || !gatt.setCharacteristicNotification(c, true)) {
					opDone();
					return;
				}
				d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				if (!gatt.writeDescriptor(d)) {
					opDone();
				}
			}
		});
	}

	private void onServicesReady() {
		if (characteristic(SERVICE, CHANNEL_COMMAND) == null) {
			LogPrinter.e("no command channel");
			closeNow();
			return;
		}
		enableNotify(CHANNEL_COMMAND);
		enableNotify(CHANNEL_MSG_ATTR);
		enqueue(new Runnable() {
			@Override
			public void run() {
				ready = true;
				handler.removeCallbacks(connectTimeout);
				opDone();
				listener.onReady(BluetoothleConnector.this);
			}
		});
	}

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (closed) {
						return;
					}
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						gatt = g;
						if (!g.discoverServices()) {
							closeNow();
						}
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						closeNow();
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, final int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (closed) {
						return;
					}
					if (status == BluetoothGatt.GATT_SUCCESS) {
						onServicesReady();
					} else {
						closeNow();
					}
				}
			});
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					opDone();
				}
			});
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					opDone();
				}
			});
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, final int status) {
			final byte[] value = c.getValue();
			handler.post(new Runnable() {
				@Override
				public void run() {
					OnBleRequestCallback<String> cb = firmwareCallback;
					firmwareCallback = null;
					if (cb != null) {
						if (status == BluetoothGatt.GATT_SUCCESS && value != null) {
							cb.onCallback(0, new String(value).trim());
						} else {
							cb.onCallback(-1, null);
						}
					}
					opDone();
				}
			});
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			byte[] value = c.getValue();
			if (value == null) {
				return;
			}
			byte[] data = value.clone();
			if (CHANNEL_COMMAND.equals(c.getUuid())) {
				listener.onCommand(data);
			} else if (CHANNEL_MSG_ATTR.equals(c.getUuid())) {
				listener.onMessageAttr(data);
			}
		}
	};
}
