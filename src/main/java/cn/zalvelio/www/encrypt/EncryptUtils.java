package cn.zalvelio.www.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the SMS requests: the server computes the same from the phone number, the once-only id
 * and the time, and refuses a request whose sign differs.
 */
public class EncryptUtils {

	/** MD5 hex of "phone&onceId&timestamp". */
	public static String encryptString(String phone, String onceId, String timestamp) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((phone + "&" + onceId + "&" + timestamp).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
