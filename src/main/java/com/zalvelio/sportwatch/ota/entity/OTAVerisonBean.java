/*
 * Holds one OTA version record (file name, version text, upload time and device type) and judges
 * whether it can be used. valid() requires the three text fields to be non-empty. Unless
 * WatchUtils counts the type as a DaFit device, it also requires a ".zip" name and, for types that
 * are not ProtoBuf, a positive numeric version.
 */
package com.zalvelio.sportwatch.ota.entity;

import android.text.TextUtils;

import com.zalvelio.sportwatch.entity.WatchUtils;

import java.io.Serializable;

public class OTAVerisonBean implements Serializable{
	private String FileName;
	private String OTAVer;
	private String UploadTime;
	private String type;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getOTAVer() {
		return OTAVer;
	}
	public void setOTAVer(String oTAVer) {
		OTAVer = oTAVer;
	}
	public String getUploadTime() {
		return UploadTime;
	}
	public void setUploadTime(String uploadTime) {
		UploadTime = uploadTime;
	}
	
	public boolean  valid(){
		if(TextUtils.isEmpty(FileName) || TextUtils.isEmpty(OTAVer) || TextUtils.isEmpty(UploadTime)){
			return false;
		}
		// The ProtoBuf branch tests OTAVer for emptiness, which the check above has already ruled
		// out. So for ProtoBuf types only the ".zip" suffix decides the result here.
		if(!WatchUtils.isDaFitDevice(type) && (!FileName.endsWith(".zip") || (WatchUtils.isProtoBufProtocol(type) ? TextUtils.isEmpty(OTAVer) : getVersion() <= 0))){
			return false;
		}
		return true;
	}
	
	/**
	 * Removes every "V" and "v" and then parses the rest as an integer, so "V12" gives 12.
	 * Anything else, such as "1.2" or a null OTAVer, throws inside the try and leaves the result
	 * at -1.
	 */
	public int getVersion() {
		int ver = -1;
		try{
			ver = Integer.parseInt(OTAVer.replace("V", "").replace("v", ""));
		}catch(Exception e){
			e.printStackTrace();
		}
		return ver;
	}
	
	@Override
	public String toString() {
		return "OTAVerisonBean{" +
				"FileName='" + FileName + '\'' +
				", OTAVer='" + OTAVer + '\'' +
				", UploadTime='" + UploadTime + '\'' +
				", type='" + type + '\'' +
				'}';
	}
}
