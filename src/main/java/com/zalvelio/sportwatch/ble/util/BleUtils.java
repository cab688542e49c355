package com.zalvelio.sportwatch.ble.util;

import android.bluetooth.BluetoothDevice;

import com.zalvelio.www.ancslib.utils.Utils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Byte helpers of the watch protocol: the 20-byte packet, unsigned bytes, text and hex views,
 * the CRC, the E2 length field and the phone's time zone.
 */
public class BleUtils {

	/** One GATT packet of the watch. */
	public static final int PACKET_SIZE = 20;

	public static byte[] getByte() {
		return new byte[PACKET_SIZE];
	}

	public static byte int2Byte(int value) {
		return (byte) (value & 0xFF);
	}

	public static int byte2Int(byte b) {
		return b & 0xFF;
	}

	/** The byte read as its two hex digits, i.e. its unsigned value. */
	public static int byteToHexInt(byte b) {
		return Integer.parseInt(byteToHexString(b), 16);
	}

	public static String byteToHexString(byte b) {
		return String.format(Locale.US, "%02x", b & 0xFF);
	}

	/** len bytes from offset as text. */
	public static String byteArrayToString(byte[] data, int offset, int len) {
		return new String(data, offset, Math.min(len, data.length - offset));
	}

	/** The first len bytes as text. */
	public static String byteArrayToString(byte[] data, int len) {
		return new String(data, 0, Math.min(len, data.length));
	}

	public static String byteArrayToHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(byteToHexString(b));
		}
		return sb.toString();
	}

	/** The first len bytes as upper-case hex pairs separated by spaces, e.g. "0A FF". */
	public static String byteArrayToStringForPrint(byte[] data, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < data.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/** The bytes as one unsigned number written in the given radix. */
	public static String binary(byte[] data, int radix) {
		return new BigInteger(1, data).toString(radix);
	}

	public static boolean isAllZeroBytes(byte[] data) {
		for (byte b : data) {
			if (b != 0) {
				return false;
			}
		}
		return true;
	}

	/** The day form of the watch files, yyMMdd. */
	public static SimpleDateFormat getFormatter() {
		return getFormatter("yyMMdd");
	}

	public static SimpleDateFormat getFormatter(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}

	/** The low 16 bits of value, low byte first. */
	public static void putShortReverse(byte[] data, int value, int index) {
		data[index] = (byte) (value & 0xFF);
		data[index + 1] = (byte) ((value >> 8) & 0xFF);
	}

	/** The phone's offset from UTC in minutes, e.g. 480 for UTC+8. */
	public static int getTimeZoneInt() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
	}

	/** CRC-16/CCITT-FALSE (polynomial 0x1021, start 0xFFFF) of the data. */
	public static short genCrc(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
				crc &= 0xFFFF;
			}
		}
		return (short) crc;
	}

	/** genCrc as four upper-case hex digits. */
	public static String crc_16_CCITT_False(byte[] data) {
		return String.format(Locale.US, "%04X", genCrc(data) & 0xFFFF);
	}

	/** The E2 frame length: 7 bits a byte, low group first, the top bit set while more follow. */
	public static byte[] e2LenToByteArray(int len) {
		byte[] buf = new byte[5];
		int n = 0;
		do {
			int group = len & 0x7F;
			len >>>= 7;
			buf[n++] = (byte) (len != 0 ? group | 0x80 : group);
		} while (len != 0);
		byte[] out = new byte[n];
		System.arraycopy(buf, 0, out, 0, n);
		return out;
	}

	/**
	 * Reads an E2 frame length from the start of data; out[0] receives the number of bytes it
	 * takes, or -1 when data holds no complete length.
	 */
	public static int getE2LenFromByteArray(byte[] data, int[] out) {
		int len = 0;
		for (int i = 0; i < data.length && i < 5; i++) {
			len |= (data[i] & 0x7F) << (7 * i);
			if ((data[i] & 0x80) == 0) {
				out[0] = i + 1;
				return len;
			}
		}
		out[0] = -1;
		return -1;
	}

	public static boolean isBondedDevice(BluetoothDevice device) {
		return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
	}

	public static void createBond(BluetoothDevice device) {
		Utils.createBond(device);
	}

	public static void removeBond(BluetoothDevice device) {
		Utils.removeBond(device);
	}
}
