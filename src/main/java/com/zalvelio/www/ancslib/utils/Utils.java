package com.zalvelio.www.ancslib.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import java.lang.reflect.Method;

public class Utils {
	// Starts pairing through the hidden createBond() method unless already bonded or bonding
	public static void createBond(BluetoothDevice device) {
		// Any failure, such as a missing hidden method or a null device, is only printed, so
		// callers never see an error.
		try {
			int bondstate = device.getBondState();
			// Returning while bonding avoids starting a second pairing over one in progress.
			if (bondstate == BluetoothDevice.BOND_BONDED || bondstate == BluetoothDevice.BOND_BONDING) {
				return ;
			}
			Method createBondMethod = BluetoothDevice.class.getDeclaredMethod("createBond");
			// The returned value is only logged, so callers cannot tell a refused request from an
			// accepted one.
			Object result = createBondMethod.invoke(device);
			Log.d("Utils", "methods :"+createBondMethod+",result :"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Removes pairing through the hidden removeBond() method when bonded or bonding
	public static void removeBond(BluetoothDevice device) {
		try {
			int bondstate = device.getBondState();
			if (bondstate == BluetoothDevice.BOND_BONDED || bondstate == BluetoothDevice.BOND_BONDING) {
				Method removeBondMethod = BluetoothDevice.class.getDeclaredMethod("removeBond");
				Object result = removeBondMethod.invoke(device);
				Log.d("Utils", "methods :"+removeBondMethod+",result :"+result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Clears the GATT service cache through the hidden refresh() method
	public static void refresh(BluetoothGatt gatt) {
		try {
			Method refresh = BluetoothGatt.class.getDeclaredMethod("refresh");
			Object result = refresh.invoke(gatt);
			Log.d("Utils", "methods :"+refresh+",result :"+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
