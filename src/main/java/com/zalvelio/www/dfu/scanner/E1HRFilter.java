/*
 * Accepts devices whose system name starts with E1H and rewrites each E1H_ in a matching device's
 * display name to E1HR_.
 */
package com.zalvelio.www.dfu.scanner;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

public class E1HRFilter {
	
	public static boolean isE1HR(BluetoothDevice device){
		return !TextUtils.isEmpty(device.getName()) && device.getName().startsWith("E1H");
	}
	
	public static void changeDeviceName(ExtendedBluetoothDevice device){
		if (isE1HR(device.device) && device.name != null) {
			device.name = device.name.replace("E1H_", "E1HR_");
		}
	}
	
}
