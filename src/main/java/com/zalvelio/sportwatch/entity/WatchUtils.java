/*
 * Keeps a static registry of watch models and what each one supports, built once in the static
 * initializer and then only read. typeMap turns a type id into a model name, and deviceStructMap
 * turns that model name into a DeviceStruct of feature flags. Each capability query goes through
 * getDevice, so a null, empty or unknown name answers false instead of failing. Two rename maps
 * give display and OTA names. isElbeVik decides from an advertised Bluetooth name whether a
 * scanned device belongs to this family.
 */
package com.zalvelio.sportwatch.entity;

import android.text.TextUtils;

import com.zalvelio.protocbuf.entity.DeviceInfo;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All maps and lists are static and written only in the static block, so any caller sees the full
 * tables once the class is loaded.
 */
public class WatchUtils {
	
	/**
	 * The constants serve as keys in deviceStructMap and as values in typeMap; "958", "935" and
	 * "F1" are registered below as literals without a constant.
	 */
	public static final String device918 = "EZ918";
	public static final String device_017 = "017";
	public static final String device_917 = "917";
	public static final String device_925 = "925";
	public static final String device_944 = "944";
	public static final String device_C1 = "C1";
	public static final String device_C1B = "C1B";
	public static final String device_C1C = "C1C";
	public static final String device_E1 = "E1";
	public static final String device_E1H = "E1H";
	public static final String device_E1I = "E1I";
	public static final String device_E1P = "E1P";
	public static final String device_E1S = "E1S";
	public static final String device_E2 = "E2";
	public static final String device_G1 = "G1";
	public static final String device_G2 = "G2";
	public static final String device_G3 = "G3";
	public static final String device_G4 = "G4";
	public static final String device_S1 = "S1";
	public static final String device_S2 = "S2";
	public static final String device_S3 = "S3";
	public static final String device_S5 = "S5";
	public static final String device_S6 = "S6";
	
	/**
	 * Advertised names that carry no model name; isElbeVik and isEzonUnNameDevice match them
	 * exactly.
	 */
	private static List<String> ezonUnNameDeviceList = new ArrayList<String>();
	//重命名设备
	private static Map<String, String> nameHolder = new HashMap<String, String>();
	//重命名设备,升级的名称
	private static Map<String, String> otaNameHolder = new HashMap<String, String>();
	
	/**
	 * key 设备名称 <br />
	 * value 设备结构 
	 */
	private static Map<String, DeviceStruct> deviceStructMap = new HashMap<String, DeviceStruct>();
	// key 代表类型id，value代表类型
	private static Map<String, String> typeMap = new HashMap<String, String>();
	// 第三方设备
	private static List<String> thirdPartDeviceList = new ArrayList<String>();

	static{
		// Type id to model name; getType returns null for any id not listed here.
		typeMap.put("EZON0006","S1");
		typeMap.put("EZON0001","S2");
		typeMap.put("EZON0002","S3");
		typeMap.put("EZON0008","S5");
		typeMap.put("EZON0009","S6");
		typeMap.put("EZON0010","C1");
		typeMap.put("EZON0011","C1B");
		typeMap.put("EZON0012","C1C");
		typeMap.put("EZON0013","917");
		typeMap.put("EZON0015","017");
		typeMap.put("FIT00001","EZ918");
		typeMap.put("EZON0201","G1");
		typeMap.put("EZON0200","G2");
		typeMap.put("EZON0202","G3");
		typeMap.put("EZON0208","G4");
		typeMap.put("EZON0203","E1");
		typeMap.put("EZON0205","E1S");
		typeMap.put("EZON0206","E2");
		typeMap.put("EZON0207","E1H");
		typeMap.put("EZON0300","E1P");
		typeMap.put("EZON0301","E1I");
		typeMap.put("EZON0302","944");
		typeMap.put("EZON0209","925");
		typeMap.put("EZON0406","958");
		typeMap.put("EZON0407","935");
		
		// The first constructor argument is deviceType: isGseries tests for 1 and isSseries tests
		// for 0. Each put is keyed by deviceName, so registering the same name again would replace
		// the earlier entry.
		DeviceStruct g1DeviceStruct = new DeviceStruct(1, device_G1);
		g1DeviceStruct.noAlitute = true;
		g1DeviceStruct.haveCheckIn = true;
		deviceStructMap.put(g1DeviceStruct.deviceName, g1DeviceStruct);
		
		DeviceStruct g2DeviceStruct = new DeviceStruct(1, device_G2);
		g2DeviceStruct.haveCheckIn = true;
		deviceStructMap.put(g2DeviceStruct.deviceName, g2DeviceStruct);
		
		DeviceStruct g3DeviceStruct = new DeviceStruct(1, device_G3);
		g3DeviceStruct.haveCheckIn = true;
		g3DeviceStruct.haveBPM = true;
		deviceStructMap.put(g3DeviceStruct.deviceName, g3DeviceStruct);
		
		DeviceStruct g4DeviceStruct = new DeviceStruct(1, device_G4);
		g4DeviceStruct.haveCheckIn = true;
		g4DeviceStruct.haveBPM = true;
		deviceStructMap.put(g4DeviceStruct.deviceName, g4DeviceStruct);
		
		DeviceStruct e1DeviceStruct = new DeviceStruct(1, device_E1);
		e1DeviceStruct.noAlitute = true;
		e1DeviceStruct.haveCheckIn = true;
		e1DeviceStruct.haveBPM = true;
		deviceStructMap.put(e1DeviceStruct.deviceName, e1DeviceStruct);
		
		DeviceStruct e1SDeviceStruct = new DeviceStruct(1, device_E1S);
		e1SDeviceStruct.noAlitute = true;
		e1SDeviceStruct.haveCheckIn = true;
		e1SDeviceStruct.haveBPM = true;
		deviceStructMap.put(e1SDeviceStruct.deviceName, e1SDeviceStruct);
		
		DeviceStruct e1PDeviceStruct = new DeviceStruct(1, device_E1P);
		e1PDeviceStruct.noAlitute = true;
		e1PDeviceStruct.haveCheckIn = true;
		e1PDeviceStruct.haveBPM = true;
		e1PDeviceStruct.otaAble = true;
		deviceStructMap.put(e1PDeviceStruct.deviceName, e1PDeviceStruct);
		
		DeviceStruct c944DeviceStruct = new DeviceStruct(1, device_944);
		c944DeviceStruct.noAlitute = true;
		c944DeviceStruct.haveCheckIn = true;
		c944DeviceStruct.haveBPM = true;
		c944DeviceStruct.otaAble = true;
		c944DeviceStruct.supportAge = true;
		deviceStructMap.put(c944DeviceStruct.deviceName, c944DeviceStruct);
		
		DeviceStruct e1HDeviceStruct = new DeviceStruct(1, device_E1H);
		e1HDeviceStruct.noAlitute = true;
		e1HDeviceStruct.haveCheckIn = true;
		e1HDeviceStruct.haveBPM = true;
		e1HDeviceStruct.otaAble = true;
		e1HDeviceStruct.supportAge = true;
		deviceStructMap.put(e1HDeviceStruct.deviceName, e1HDeviceStruct);
		
		// Registered under "E1HR", the name otaNameHolder gives E1H, so capability lookups still
		// work for a watch reporting its post-upgrade name.
		DeviceStruct e1HRDeviceStruct = new DeviceStruct(1, device_E1H + "R");
		e1HRDeviceStruct.noAlitute = true;
		e1HRDeviceStruct.haveCheckIn = true;
		e1HRDeviceStruct.haveBPM = true;
		e1HRDeviceStruct.otaAble = true;
		e1HRDeviceStruct.supportAge = true;
		deviceStructMap.put(e1HRDeviceStruct.deviceName, e1HRDeviceStruct);
		
		
		DeviceStruct e1IDeviceStruct = new DeviceStruct(1, device_E1I);
		e1IDeviceStruct.noAlitute = true;
		e1IDeviceStruct.haveCheckIn = true;
		e1IDeviceStruct.haveBPM = true;
		e1IDeviceStruct.otaAble = true;
		e1IDeviceStruct.supportAgps = true;
		e1IDeviceStruct.supportAge = true;
		deviceStructMap.put(e1IDeviceStruct.deviceName, e1IDeviceStruct);
		
		// Only the entries made by newProtocolDevice (E2, 958, 935) get newDataTranslateProtocol
		// here, so isProtoBufProtocol is true for just these three.
		DeviceStruct e2DeviceStruct = newProtocolDevice(device_E2);
		deviceStructMap.put(e2DeviceStruct.deviceName, e2DeviceStruct);
		
		DeviceStruct t958DeviceStruct = newProtocolDevice("958");
		deviceStructMap.put(t958DeviceStruct.deviceName, t958DeviceStruct);
		
		DeviceStruct t935DeviceStruct = newProtocolDevice("935");
		deviceStructMap.put(t935DeviceStruct.deviceName, t935DeviceStruct);
		
		// F1 gets S-series flags and is shown as S1 through nameHolder.
		DeviceStruct f1DeviceStruct = sSeriseDevice("F1");
		deviceStructMap.put(f1DeviceStruct.deviceName, f1DeviceStruct);
		
		// S系列设备
		DeviceStruct s1DeviceStruct = sSeriseDevice(device_S1);
		DeviceStruct s2DeviceStruct = sSeriseDevice(device_S2);
		DeviceStruct s3DeviceStruct = sSeriseDevice(device_S3);
		deviceStructMap.put(s1DeviceStruct.deviceName, s1DeviceStruct);
		deviceStructMap.put(s2DeviceStruct.deviceName, s2DeviceStruct);
		deviceStructMap.put(s3DeviceStruct.deviceName, s3DeviceStruct);
		
		// S5 and S6 are built directly with type 0, so isSseries holds for them but they do not
		// get the haveCheckIn flag that sSeriseDevice sets.
		DeviceStruct s5IDeviceStruct = new DeviceStruct(0, device_S5);
		s5IDeviceStruct.haveBPM = true;
		s5IDeviceStruct.otaAble = true;
		deviceStructMap.put(s5IDeviceStruct.deviceName, s5IDeviceStruct);
		
		DeviceStruct s6IDeviceStruct = new DeviceStruct(0, device_S6);
		s6IDeviceStruct.haveBPM = true;
		s6IDeviceStruct.otaAble = true;
		s6IDeviceStruct.supportWeather = true;
		deviceStructMap.put(s6IDeviceStruct.deviceName, s6IDeviceStruct);
		
		
		//C-系列设备
		DeviceStruct c1IDeviceStruct = new DeviceStruct(0, device_C1);
		// isBand is what makes isCseries true, so 917 and 017 count as C-series as well. C1C
		// appears in typeMap but has no entry here, so every capability query for "C1C" returns
		// false.
		c1IDeviceStruct.isBand = true;
		c1IDeviceStruct.haveBPM = true;
		c1IDeviceStruct.otaAble = true;
		c1IDeviceStruct.supportReset = true;
		c1IDeviceStruct.supportWeather = true;
		c1IDeviceStruct.supportAge = true;
		deviceStructMap.put(c1IDeviceStruct.deviceName, c1IDeviceStruct);
		
		DeviceStruct c1bIDeviceStruct = new DeviceStruct(0, device_C1B);
		c1bIDeviceStruct.isBand = true;
		c1bIDeviceStruct.haveBPM = true;
		c1bIDeviceStruct.otaAble = true;
		c1bIDeviceStruct.supportReset = true;
		c1bIDeviceStruct.supportWeather = true;
		c1bIDeviceStruct.supportAge = true;
		deviceStructMap.put(c1bIDeviceStruct.deviceName, c1bIDeviceStruct);
		
		DeviceStruct t917IDeviceStruct = new DeviceStruct(0, device_917);
		t917IDeviceStruct.isBand = true;
		t917IDeviceStruct.haveBPM = true;
		t917IDeviceStruct.otaAble = true;
		t917IDeviceStruct.supportReset = true;
		t917IDeviceStruct.supportWeather = false;
		t917IDeviceStruct.supportAge = true;
		deviceStructMap.put(t917IDeviceStruct.deviceName, t917IDeviceStruct);
		
		DeviceStruct m017IDeviceStruct = new DeviceStruct(0, device_017);
		m017IDeviceStruct.isBand = true;
		m017IDeviceStruct.haveBPM = true;
		m017IDeviceStruct.otaAble = true;
		m017IDeviceStruct.supportReset = true;
		m017IDeviceStruct.supportWeather = false;
		m017IDeviceStruct.supportAge = true;
		deviceStructMap.put(m017IDeviceStruct.deviceName, m017IDeviceStruct);
		
		// Type 0 means isSseries("EZ918") is true; isDaFit needs this entry's isDaFit flag.
		DeviceStruct Fit816IDeviceStruct = new DeviceStruct(0, device918);
		Fit816IDeviceStruct.isDaFit = true;
		Fit816IDeviceStruct.haveBPM = true;
		Fit816IDeviceStruct.supportWeather = true;
		deviceStructMap.put(Fit816IDeviceStruct.deviceName, Fit816IDeviceStruct);
		// Listing it here lets isElbeVik accept the bare name "EZ918" without an underscore
		// suffix.
		thirdPartDeviceList.add(Fit816IDeviceStruct.deviceName);
		
		
		// 重命名设备
		nameHolder.put(device_E1H + "R", device_E1 + "-hr");
		// E1HR, E1H and E1I all display as "E1-hr", a name isE1HR also accepts.
		nameHolder.put(device_E1H, device_E1 + "-hr");
		nameHolder.put(device_E1I, device_E1 + "-hr");
		nameHolder.put("F1", device_S1);
		
		
		/**
		 * 这些设备不管是android还是IOS都没有带设备名称
		 */
		ezonUnNameDeviceList.add("EZON SPORT");
		// These names match only in this exact spelling and case.
		ezonUnNameDeviceList.add("EZONSPORT");
		ezonUnNameDeviceList.add("CQE_BLEM04");
		
		// Only E1H has an OTA name; getOTAWatchAlias returns every other name unchanged.
		otaNameHolder.put(device_E1H, device_E1H + "R");
	}
	
	/**
	 * An exact match in either list wins first; otherwise the text before the first underscore
	 * must be a registered model. Example: "G3_1A2B" splits to "G3", which is a key, so true; "G3"
	 * alone has no underscore and gives false; "_G3" splits to an empty first part and gives
	 * false. A null name passes both list checks and then throws NullPointerException at contains.
	 */
	public static boolean isElbeVik(String deviceName){
		return (ezonUnNameDeviceList.contains(deviceName) ? true :
			thirdPartDeviceList.contains(deviceName) ? true :
			deviceName.contains("_") ? deviceStructMap.keySet().contains(deviceName.split("_")[0]) : false);
	}

	/**
	 * Returns def for any type other than T958 and E2. E2 reads "E2" from typeMap and then runs
	 * into default, which only breaks, so that value is kept. A null type throws
	 * NullPointerException at the switch.
	 */
	public static String getNewProtocolType(DeviceInfo.DT type,String def){
		String ret = def;
		switch (type) {
		case T958:
			ret = "958";
			break;
		case E2:
			ret = typeMap.get("EZON0206");
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * Returns null for an unknown type id, so callers must check before using the result as a
	 * model name.
	 */
	public static String getType(String type){
		return typeMap.get(type);
	}
	
	/**
	 * deviceType 0 with only haveCheckIn set; shared by F1, S1, S2 and S3.
	 */
	public static DeviceStruct sSeriseDevice(String deviceName) {
		DeviceStruct sDeviceStruct = new DeviceStruct(0, deviceName);
		sDeviceStruct.haveCheckIn = true;
		return sDeviceStruct;
	}
	
	/**
	 * Sets the full feature set used by E2, 958 and 935, including the protobuf flag that no other
	 * shown entry sets.
	 */
	public static DeviceStruct newProtocolDevice(String deviceName) {
		DeviceStruct newProtocolDeviceStruct = new DeviceStruct(1, deviceName);
		newProtocolDeviceStruct.noAlitute = true;
		newProtocolDeviceStruct.haveCheckIn = true;
		newProtocolDeviceStruct.haveBPM = true;
		newProtocolDeviceStruct.otaAble = true;
		newProtocolDeviceStruct.newDataTranslateProtocol = true;
		newProtocolDeviceStruct.supportReset = true;
		newProtocolDeviceStruct.supportAgps = true;
		newProtocolDeviceStruct.supportWeather = true;//默认支持天气设置
		
		newProtocolDeviceStruct.supportAgps = true;
		return newProtocolDeviceStruct;
	}

	/**
	 * True for every entry built with type 1, which here takes in the E models, 944, E2, 958 and
	 * 935 as well as the G models.
	 */
	public static boolean isGseries(String type) {
		DeviceStruct deviceStruct = getDevice(type);
		return deviceStruct == null ? false : 1 == deviceStruct.deviceType;
	}

	/**
	 * Unlike the two type-based checks, this reads the isBand flag, so a model can be both
	 * S-series and C-series (for example C1, type 0 with isBand).
	 */
	public static boolean isCseries(String type) {
		DeviceStruct deviceStruct = getDevice(type);
		return deviceStruct == null ? false : deviceStruct.isBand;
	}

	public static boolean isSseries(String type) {
		DeviceStruct deviceStruct = getDevice(type);
		return deviceStruct == null ? false : 0 == deviceStruct.deviceType;
	}

	/**
	 * Exact string matches only, so "E1H_xx" is false here while isE1H would accept it; null gives
	 * false.
	 */
	public static boolean isE1HR(String type) {
		return device_E1I.equals(type) || device_E1H.equals(type) || "E1-hr".equals(type) || (device_E1H + "R").equals(type) || "E1Pay".equals(type);
	}

	public static boolean is917(String type) {
		return device_917.equals(type);
	}
	
	public static boolean isEzonUnNameDevice(String deviceName){
		return ezonUnNameDeviceList.contains(deviceName);
	}
	
	
	/**
	 * TextUtils.isEmpty treats null as empty, so null and "" both skip the map lookup; every query
	 * built on this turns the null result into false.
	 */
	private static DeviceStruct getDevice(String type){
		return TextUtils.isEmpty(type) ? null : deviceStructMap.get(type);
	}

	public static boolean isNoneAsl(String type) {
		DeviceStruct deviceStruct = getDevice(type);
		return deviceStruct == null ? false : deviceStruct.noAlitute;
	}

	public static boolean isHavaBPM(String type) {
		DeviceStruct deviceStruct = getDevice(type);
		return deviceStruct == null ? false : deviceStruct.haveBPM;
	}
	
	public static boolean supportAge(String type){
		DeviceStruct deviceStruct = getDevice(type);
		return deviceStruct == null ? false : deviceStruct.supportAge;
	}

	public static boolean isHavaCheckIn(String type) {
		DeviceStruct deviceStruct = getDevice(type);
		return deviceStruct == null ? false : deviceStruct.haveCheckIn;
	}
	
	/**
	 * The search-result overloads return false for a null result or an empty real type before
	 * looking anything up.
	 */
	public static boolean haveHeartRate(BluetoothDeviceSearchResult deviceSearchResult){
		return (deviceSearchResult == null || TextUtils.isEmpty(deviceSearchResult.getRealType()) ? false : isHavaBPM(deviceSearchResult.getRealType()));
	}
	
	public static boolean isNoneAsl(BluetoothDeviceSearchResult deviceSearchResult) {
		return (deviceSearchResult == null || TextUtils.isEmpty(deviceSearchResult.getRealType()) ? false : isNoneAsl(deviceSearchResult.getRealType()));
	}
	
	public static boolean hasOtaAble(String type) {
		DeviceStruct deviceStruct = getDevice(type);
		return deviceStruct == null ? false : deviceStruct.otaAble;
	}

	
	/**
	 * Example: "E1I" gives "E1-hr", while "G3" is not a key and comes back as "G3".
	 */
	public static String getWatchAlias(String deviceName){
		return (nameHolder.containsKey(deviceName) ? nameHolder.get(deviceName) : deviceName);
	}
	
	public static String getOTAWatchAlias(String deviceName){
		return (otaNameHolder.containsKey(deviceName) ? otaNameHolder.get(deviceName) : deviceName);
	}
	
	/**
	 * Same answer as isGseries, so every type-1 model in the registry counts.
	 */
	public static boolean haveSportPlanSetting(String type){
		//G系列设备可以设备运动目标
		return isGseries(type);
	}
	
	/**
	 * Same answer as isHavaBPM.
	 */
	public static boolean supportHRSet(String type){
		return isHavaBPM(type);
	}
	
	public static boolean supportReset(String type){
		DeviceStruct deviceStruct = getDevice(type);
		return deviceStruct == null ? false : deviceStruct.supportReset;
	}
	
	public static boolean isProtoBufProtocol(BluetoothDeviceSearchResult deviceSearchResult){
		return (deviceSearchResult == null || TextUtils.isEmpty(deviceSearchResult.getRealType()) ? false : isProtoBufProtocol(deviceSearchResult.getRealType()));
	}

	public static boolean isS3(String name){
		return device_S3.equals(name);
	}
	
	/**
	 * 新的protocol buf编译的方式
	 * @param type
	 * @return
	 */
	public static boolean isProtoBufProtocol(String type){
		DeviceStruct deviceStruct = getDevice(type);
		return deviceStruct == null ? false : deviceStruct.newDataTranslateProtocol;
	}
	
	/**
	 * True for E1I and the three newProtocolDevice models; all other registered entries never get
	 * supportAgps set.
	 */
	public static boolean supportAgps(BluetoothDeviceSearchResult deviceSearchResult){
		if(deviceSearchResult == null || TextUtils.isEmpty(deviceSearchResult.getRealType())){
			return false;
		}
		DeviceStruct deviceStruct = getDevice(deviceSearchResult.getRealType());
		return deviceStruct == null ? false : deviceStruct.supportAgps;
	}
	
	public static boolean supportWeather(BluetoothDeviceSearchResult deviceSearchResult){
		return (deviceSearchResult == null || TextUtils.isEmpty(deviceSearchResult.getRealType()) ? false : supportWeather(deviceSearchResult.getRealType()));
	}
	
	/**
	 * 917 and 017 set supportWeather to false explicitly, while G and E models never set it at
	 * all.
	 */
	public static boolean supportWeather(String type){
		DeviceStruct deviceStruct = getDevice(type);
		return (deviceStruct == null ? false : deviceStruct.supportWeather);
	}

	/**
	 * Prefix match, so suffixed names such as "E1I_01" match; a null name throws
	 * NullPointerException.
	 */
	public static boolean isE1I(String name) {
		return name.startsWith(device_E1I);
	}

	/**
	 * "E1HR" also starts with "E1H", so this returns true for the post-upgrade name too.
	 */
	public static boolean isE1H(String name) {
		return name.startsWith(device_E1H);
	}

	public static boolean isS6(String name) {
		return device_S6.equals(name);
	}

	/**
	 * A fixed list checked by exact match, separate from the flags in deviceStructMap.
	 */
	public static boolean isSupportOtherNotify(String deviceName) {
		return device_E2.equals(deviceName)||"958".equals(deviceName)||device_917.equals(deviceName);
	}
	
	public static boolean isSupportIntervalTimer(String deviceName) {
		return "958".equals(deviceName);
	}

	public static boolean is017(String deviceName) {
		return device_017.equals(deviceName);
	}
	
	/**
	 * Matches exactly C1, C1B, 917 and 017; C1C is not in this list.
	 */
	public static boolean is17Code(String deviceName) {
		return device_C1B.equals(deviceName) || device_C1.equals(deviceName) || device_917.equals(deviceName) || device_017.equals(deviceName);
	}
	/**
	 * Unlike the other search-result helpers this reads currDevice without a null check, so the
	 * caller must pass a non-null result. True only when the real type is exactly "EZ918" and that
	 * entry has isDaFit set.
	 */
	public static boolean isDaFit(BluetoothDeviceSearchResult currDevice) {
		DeviceStruct deviceStruct = getDevice(currDevice.getRealType());
		return deviceStruct != null && WatchUtils.device918.equals(currDevice.getRealType()) && deviceStruct.isDaFit;
	}

	/**
	 * Exact match against thirdPartDeviceList, which holds only "EZ918".
	 */
	public static boolean isThridPartDevice(String deviceName) {
		return thirdPartDeviceList.contains(deviceName);
	}
	
	public static boolean isG4(String deviceName) {
		return device_G4.equals(deviceName);
	}

	/**
	 * Checks only the name, without looking at the DeviceStruct flag that isDaFit also requires.
	 */
	public static boolean isDaFitDevice(String realType) {
		return device918.equals(realType);
	}
}
