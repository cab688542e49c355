package com.zalvelio.sportwatch.http.encypt;

public class Base64 {

	/** Base64 text of the bytes, on one line. */
	public static String encodeToString(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
