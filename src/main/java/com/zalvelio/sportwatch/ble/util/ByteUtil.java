package com.zalvelio.sportwatch.ble.util;

/**
 * Numbers in byte arrays: the plain forms are high byte first, the Reverse forms low byte first.
 */
public class ByteUtil {

	public static void putShort(byte[] b, int s, int index) {
		b[index] = (byte) (s >> 8);
		b[index + 1] = (byte) s;
	}

	public static short getShort(byte[] b, int index) {
		return (short) (((b[index] & 0xFF) << 8) | (b[index + 1] & 0xFF));
	}

	public static void putShortReverse(byte[] b, int s, int index) {
		b[index] = (byte) s;
		b[index + 1] = (byte) (s >> 8);
	}

	public static short getShortReverse(byte[] b, int index) {
		return (short) (((b[index + 1] & 0xFF) << 8) | (b[index] & 0xFF));
	}

	public static void putInt(byte[] b, int x, int index) {
		b[index] = (byte) (x >> 24);
		b[index + 1] = (byte) (x >> 16);
		b[index + 2] = (byte) (x >> 8);
		b[index + 3] = (byte) x;
	}

	public static int getInt(byte[] b, int index) {
		return ((b[index] & 0xFF) << 24) | ((b[index + 1] & 0xFF) << 16) | ((b[index + 2] & 0xFF) << 8)
				| (b[index + 3] & 0xFF);
	}

	public static void putIntReverse(byte[] b, int x, int index) {
		b[index + 3] = (byte) (x >> 24);
		b[index + 2] = (byte) (x >> 16);
		b[index + 1] = (byte) (x >> 8);
		b[index] = (byte) x;
	}

	public static int getIntReverse(byte[] b, int index) {
		return ((b[index + 3] & 0xFF) << 24) | ((b[index + 2] & 0xFF) << 16) | ((b[index + 1] & 0xFF) << 8)
				| (b[index] & 0xFF);
	}

	/** getInt read as unsigned. */
	public static long getIntLong(byte[] b, int index) {
		return getInt(b, index) & 0xFFFFFFFFL;
	}

	/** getIntReverse read as unsigned. */
	public static long getIntReverseLong(byte[] b, int index) {
		return getIntReverse(b, index) & 0xFFFFFFFFL;
	}

	public static long getLong(byte[] b, int index) {
		return ((long) getInt(b, index) << 32) | getIntLong(b, index + 4);
	}
}
