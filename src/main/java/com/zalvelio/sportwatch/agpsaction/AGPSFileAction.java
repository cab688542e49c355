/*
 * Answers a BLE request for one AGPS packet. It checks the request's text prefix, takes the packet
 * index from byte 10, and finds the data file through agps.v. It returns the 256-byte chunk at
 * that index, framed into thirteen 20-byte pieces, or null when any check fails.
 */
package com.zalvelio.sportwatch.agpsaction;

import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.intercpter.IIntercepter;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.util.ConstantValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public class AGPSFileAction implements IIntercepter {

	public static final String ACTION_CHECK = "AGPSUBLOX";

	private static String jsonPath = ConstantValue.DIR_AGPS_CACHES
			+ File.separator + "agps.v";
	private static String dir = ConstantValue.DIR_AGPS_CACHES;

	public static byte[][] onPrepareBodyData(byte[] reqRaw) {
		byte[][] bytes = null;
		String target = "APGSUBLOXP";
		String reqRawStr = new String(reqRaw);
		if (!reqRawStr.startsWith(target)) {
			return bytes;
		}
		// Packet index 3 reads file bytes 768 to 1023; a short final chunk leaves the rest of the
		// 256-byte buffer as zeros.
		int index = BleUtils.byte2Int(reqRaw[10]);
		File file = new File(jsonPath);
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				byte[] body = new byte[100];
				int len = fis.read(body);
				String jsonStr = new String(body, 0, len);
				fis.close();
				JSONObject json = new JSONObject(jsonStr);
				String fileName = json.optString("fileName");
				File desFile = new File(dir, fileName);
				if (!TextUtils.isEmpty(fileName) && desFile.exists()) {
					fis = new FileInputStream(desFile);
					int length = fis.available();
					fis.close();
					if (length > 0) {
						int count = 0;
						if (length % 256 == 0) {
							count = length / 256;
						} else {
							count = length / 256 + 1;
						}

						if (index <= count) {
							RandomAccessFile r_file = new RandomAccessFile(
									desFile, "r");
							r_file.seek(index * 256);
							byte[] wFileBody = new byte[256];
							r_file.read(wFileBody);
							r_file.close();

							// 组建数据
							byte[] sendBody = new byte[260];
							// The 260-byte frame holds request bytes 9 and 10 at positions 0 and
							// 1, the 256 data bytes at 2 to 257, and the CRC of the data bytes at
							// 258 and 259.
							short crc = BleUtils.genCrc(wFileBody);
							sendBody[0] = reqRaw[9];
							sendBody[1] = reqRaw[10];
							System.arraycopy(wFileBody, 0, sendBody, 2,
									wFileBody.length);
							ByteUtil.putShort(sendBody, crc, 258);
							// 分段发送
							bytes = new byte[13][20];
							// Since 260 / 20 = 13, the pieces cover the frame exactly with no
							// remainder.
							for (int i = 0; i < 13; i++) {
								bytes[i] = new byte[20];
								System.arraycopy(sendBody, i * 20, bytes[i], 0,
										20);
							}
							return bytes;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bytes;

	}

	@Override
	public byte[][] onResponse(byte[] body) {
		return onPrepareBodyData(body);
	}
}
