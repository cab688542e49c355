package com.zalvelio.sportwatch.http.online.util;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class HttpUtils {

	/** The key and mode the server encodes the session id with. */
	private static final String DES_KEY = "sw.cloud";
	private static final String DES_MODE = "DES/ECB/PKCS5Padding";

	/** Decodes the server's DES-encoded, Base64 session id. */
	public static String decodeDES(String data) throws Exception {
		Cipher cipher = Cipher.getInstance(DES_MODE);
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
		byte[] plain = cipher.doFinal(android.util.Base64.decode(data, android.util.Base64.DEFAULT));
		return new String(plain, StandardCharsets.UTF_8);
	}

	public static String toJson(Object object) {
		return new Gson().toJson(object);
	}
}
