/*
 * Classifies GATT service and characteristic UUID strings by prefix and maps a few full UUIDs to
 * readable names. Each check is a case-sensitive startsWith on the given string, so an uppercase
 * UUID matches nothing, and a null one throws NullPointerException. The static block fills the
 * prefix list for isEzonChannel and the name map for lookup before any method runs.
 * HEART_RATE_MEASUREMENT is a full UUID, so isHeartRateChannel needs the whole UUID as its prefix,
 * while the other checks compare only eight characters.
 */
package com.zalvelio.sportwatch.ble.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WriteableChannelConfig {

	/**
	 * Prefixes for isEzonChannel; a uuid that starts with any one of them counts.
	 */
	private static List<String> attributes = new ArrayList<String>();
	
	/**
	 * Maps a full UUID to a display name and is read only by lookup.
	 */
	private static HashMap<String, String> attributeMaps = new HashMap<String, String>();
	
	// Heart Rate Measurement
	public static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
	
	public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	
	public static String OTA_CHANNEL = "00002a26";
	
	static {
		// Ezon通道前綴
		attributes.add("0000ffb0");
		attributes.add("0000ffb2");
		
		attributes.add("0000180f");
		attributes.add("00001814");
		
		// 通道名稱
		attributeMaps.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
		attributeMaps.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
		attributeMaps.put(HEART_RATE_MEASUREMENT, "Heart Rate Measurement");
		attributeMaps.put("00002a29-0000-1000-8000-00805f9b34fb","Manufacturer Name String");
	}

    /**
     * 通道名稱，找不到時返回def
     */
    public static String lookup(String key, String def) {
        // Keys are full UUIDs, so a short prefix such as "0000180d" returns def.
        String ret = attributeMaps.get(key);
        return ret != null ? ret : def;
    }
	
	/**
	 * 是否活動通道
	 */
	public static boolean isActivityChannel(String uuid) {
		return uuid.startsWith("0000ffb3");
	}
	
	/**
	 * 是否Ezon通道
	 */
	public static boolean isEzonChannel(String uuid) {
		for(String s : attributes) {
			if(uuid.startsWith(s)) return true;
		}
		return false;
	}
	
	public static boolean isOTAChannel(String uuid) {
		return uuid.startsWith(OTA_CHANNEL);
	}
	
	public static boolean isDeviceInformationService(String uuid) {
		return uuid.startsWith("0000180a");
	}
	
	public static boolean isEzonMasterChannel(String uuid) {
		return uuid.startsWith("0000ffb1");
	}
	
	/**
	 * 是否心跳通道
	 */
	public static boolean isHeartRateChannel(String uuid) {
		return uuid.startsWith(HEART_RATE_MEASUREMENT);
	}
	
	public static boolean isHeartRateService(String uuid) {
		return uuid.startsWith("0000180d");
	}
	
	public static boolean isMsgNotifyChannel(String uuid) {
		return uuid.startsWith("0000ffb4");
	}
	
	public static boolean isMsgAttrChannel(String uuid) {
		return uuid.startsWith("0000ffb5");
	}
	
	public static boolean isFFB6Channel(String uuid) {
		return uuid.startsWith("0000ffb6");
	}

	public static boolean isStepChannel(String uuid) {
		return uuid.startsWith("00002a53");
	}
	
	public static boolean isBatteryChannel(String uuid) {
		return uuid.startsWith("00002a19");
	}

}
