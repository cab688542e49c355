package com.zalvelio.sportwatch.ble;

/**
 * How BluetoothDataParser writes a request: how often it writes it again when the watch does not
 * answer, and how long (ms) it waits for an answer or the next packet of one.
 */
public class BluetoothOptions {

	private int writeDataRetry = 1;
	private int writeDataTimeOut = 3000;

	public int getWriteDataRetry() {
		return writeDataRetry;
	}

	public int getWriteDataTimeOut() {
		return writeDataTimeOut;
	}

	public static class Builder {
		private final BluetoothOptions options = new BluetoothOptions();

		public Builder setWriteDataRetry(int retry) {
			options.writeDataRetry = retry;
			return this;
		}

		public Builder setWriteDataTimeOut(int timeOut) {
			options.writeDataTimeOut = timeOut;
			return this;
		}

		public BluetoothOptions build() {
			return options;
		}
	}
}
