/*
 * Builds the 20-byte AGPS check reply that is sent over BLE. It reads the agps.v JSON in the AGPS
 * cache directory to find the data file name. It then reports that file's size and its number of
 * 256-byte packets, or a no-data marker when any step fails.
 */
package com.zalvelio.sportwatch.agpsaction;

import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.intercpter.IIntercepter;
import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.ble.util.ByteUtil;
import com.zalvelio.sportwatch.com.LogPrinter;
import com.zalvelio.sportwatch.util.ConstantValue;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class AGPSCheckAction implements IIntercepter {

	public static final String ACTION_CHECK = "AGPSUBLOX";

	private static String jsonPath = ConstantValue.DIR_AGPS_CACHES
			+ File.separator + "agps.v";
	private static String dir = ConstantValue.DIR_AGPS_CACHES;

	public static byte[] onPrepareBodyData() {
		byte[] data = new byte[20];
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
				if (!TextUtils.isEmpty(fileName) && new File(dir, fileName).exists()) {
					fis = new FileInputStream(new File(dir, fileName));
					int length = fis.available();
					fis.close();
					if (length > 0) {
						int count = 0;
						// The packet count rounds up: a 600-byte file gives 600/256 = 2, plus 1
						// for the remainder, so 3.
						if (length % 256 == 0) {
							count = length / 256;
						} else {
							count = length / 256 + 1;
						}
						for (int i = 0; i < ACTION_CHECK.length(); i++) {
							data[i] = (byte) ACTION_CHECK.charAt(i);
						}
						// Bytes 0 to 8 hold the marker text, byte 9 holds the packet count, and
						// the size is written as a short at offset 10.
						data[9] = BleUtils.int2Byte(count);
						LogPrinter.i("AGPSFileManager src size:" + length
								+ ",packageNum :" + count);
						ByteUtil.putShort(data, (short) length, 10);
						return data;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This is reached when a file is missing, the data file is empty, or any exception occurs.
		buildNoData(data);
		return data;
	}
	
	private static void buildNoData(byte[] data) {
		String nodata = "AGPSUBLOXNODATA";
		for (int i = 0; i < nodata.length(); i++) {
			data[i] = (byte) nodata.charAt(i);
		}
	}

	@Override
	public byte[][] onResponse(byte[] body) {
		return new byte[][] {onPrepareBodyData()};
	}

}
