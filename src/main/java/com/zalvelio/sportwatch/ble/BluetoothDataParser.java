package com.zalvelio.sportwatch.ble;

import android.os.Handler;

import com.zalvelio.sportwatch.agpsaction.AGPSCheckAction;
import com.zalvelio.sportwatch.agpsaction.AGPSFileAction;
import com.zalvelio.sportwatch.ble.intercpter.CameraIntercepter;
import com.zalvelio.sportwatch.ble.intercpter.EndRunningIntercepter;
import com.zalvelio.sportwatch.ble.intercpter.FindPhoneIntercepter;
import com.zalvelio.sportwatch.ble.intercpter.IIntercepter;
import com.zalvelio.sportwatch.ble.intercpter.StartRunningIntercepter;
import com.zalvelio.sportwatch.ble.protocol.IDataAction;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The write queue of the watch channel. One request (IDataAction) is on the air at a time: its
 * body is written in 20-byte packets, the packets the watch notifies are handed to it while it
 * accepts them, and the next request goes out once it has reported its result. A request the
 * watch does not answer is written again (BluetoothOptions), then failed; one that stops getting
 * packets is told so (callbackToSecondTimeout) and then failed.
 * Packets the watch sends on its own (find phone, camera, run start/end, AGPS requests) go to
 * the intercepter whose prefix they start with, and its reply packets are written back.
 * Everything runs on BLEManager's handler.
 */
public class BluetoothDataParser {

	/** Prefixes of the packets that the watch sends on its own. */
	public static final String CMD_FIND_PHONE = "FINDPHONE";
	public static final String CMD_CAMERA = "CAMERA";
	public static final String CMD_RUN_START = "RUNSTART";
	public static final String CMD_RUN_END = "RUNEND";
	/** The watch asks for one 256-byte block of the AGPS file. */
	public static final String CMD_AGPS_BLOCK = "APGSUBLOXP";

	public interface Writer {
		/** Writes one packet (at most 20 bytes) to the watch's command channel. */
		void writePacket(byte[] packet);
	}

	private final Writer writer;
	private final Handler handler;
	private final LinkedList<IDataAction<?>> queue = new LinkedList<IDataAction<?>>();
	private final Map<String, IIntercepter> intercepters = new LinkedHashMap<String, IIntercepter>();
	private BluetoothOptions options = new BluetoothOptions.Builder().build();

	private IDataAction<?> current;
	private int retry;
	private boolean answered;
	private boolean secondTimeout;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			onTimeout();
		}
	};

	public BluetoothDataParser(Writer writer, Handler handler) {
		this.writer = writer;
		this.handler = handler;
		intercepters.put(CMD_AGPS_BLOCK, new AGPSFileAction());
		intercepters.put(AGPSCheckAction.ACTION_CHECK, new AGPSCheckAction());
		intercepters.put(CMD_FIND_PHONE, new FindPhoneIntercepter());
		intercepters.put(CMD_CAMERA, new CameraIntercepter());
		intercepters.put(CMD_RUN_START, new StartRunningIntercepter());
		intercepters.put(CMD_RUN_END, new EndRunningIntercepter());
	}

	public void setOptions(BluetoothOptions options) {
		this.options = options;
	}

	/** Queues a request; it is written once those before it have ended. */
	public void write(final IDataAction<?> action) {
		action.setBluetoothDataParser(this);
		handler.post(new Runnable() {
			@Override
			public void run() {
				queue.add(action);
				next();
			}
		});
	}

	private void next() {
		if (current != null || queue.isEmpty()) {
			return;
		}
		current = queue.poll();
		retry = 0;
		answered = false;
		secondTimeout = false;
		current.readyWrite();
		send(current.onBodyData());
	}

	private void send(byte[] body) {
		writeData(body);
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, options.getWriteDataTimeOut());
	}

	private void writeData(byte[] data) {
		for (int i = 0; i < data.length; i += BleUtils.PACKET_SIZE) {
			int len = Math.min(BleUtils.PACKET_SIZE, data.length - i);
			byte[] packet = new byte[len];
			System.arraycopy(data, i, packet, 0, len);
			writer.writePacket(packet);
		}
	}

	/** A packet the watch notified on its command channel. */
	public void onNotify(final byte[] data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dispatch(data);
			}
		});
	}

	private void dispatch(byte[] data) {
		for (Map.Entry<String, IIntercepter> e : intercepters.entrySet()) {
			if (startsWith(data, e.getKey())) {
				LogPrinter.i("intercept :" + e.getKey());
				byte[][] replies = e.getValue().onResponse(data);
				if (replies != null) {
					for (byte[] reply : replies) {
						writeData(reply);
					}
				}
				return;
			}
		}
		IDataAction<?> action = current;
		if (action == null || action.isComplete() || !action.isValidResultCode(data)) {
			LogPrinter.i("unexpected packet :" + BleUtils.byteArrayToHexString(data));
			return;
		}
		answered = true;
		secondTimeout = false;
		action.setResultData(data);
		action.executedAction();
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, options.getWriteDataTimeOut());
	}

	private static boolean startsWith(byte[] data, String prefix) {
		if (data.length < prefix.length()) {
			return false;
		}
		for (int i = 0; i < prefix.length(); i++) {
			if (data[i] != prefix.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private void onTimeout() {
		IDataAction<?> action = current;
		if (action == null) {
			return;
		}
		if (action.isComplete()) {
			release(action);
		} else if (!answered) {
			if (retry < options.getWriteDataRetry()) {
				retry++;
				LogPrinter.i("write again :" + retry);
				send(action.onBodyData());
			} else {
				action.callbackResultFail();
				release(action);
			}
		} else if (!secondTimeout) {
			// The watch went quiet: a multi-packet answer ends here.
			secondTimeout = true;
			action.callbackToSecondTimeout();
			handler.postDelayed(timeout, options.getWriteDataTimeOut());
		} else {
			action.callbackActionResultFail();
			release(action);
		}
	}

	private void release(IDataAction<?> action) {
		if (current == action) {
			handler.removeCallbacks(timeout);
			current = null;
			next();
		}
	}

	/** The current request has its result: the next one may go. */
	public void callbackWriteSuccess() {
		releaseCompleted();
	}

	/** The current request failed: the next one may go. */
	public void callbackWriteFail() {
		releaseCompleted();
	}

	private void releaseCompleted() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				IDataAction<?> action = current;
				if (action != null && action.isComplete()) {
					release(action);
				}
			}
		});
	}

	/** Further packets of the current request (a body longer than one write). */
	public void writeChildData(final byte[] data) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				writeData(data);
			}
		});
	}

	/** The channel closed: every request still waiting fails. */
	public void clear() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(timeout);
				IDataAction<?> action = current;
				current = null;
				if (action != null && !action.isComplete()) {
					action.callbackActionResultFail();
				}
				while (!queue.isEmpty()) {
					queue.poll().callbackResultFail();
				}
			}
		});
	}
}
