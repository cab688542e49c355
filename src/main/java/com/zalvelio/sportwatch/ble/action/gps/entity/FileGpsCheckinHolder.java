/*
 * Mutable record that pairs one GPS data point (package number, kal, GpsDataEntity, instance value
 * and date-time text) with the FileGpsListNameHolder of the file it belongs to. Its display method
 * logs these fields in one line.
 */
package com.zalvelio.sportwatch.ble.action.gps.entity;

import com.zalvelio.sportwatch.com.LogPrinter;

public class FileGpsCheckinHolder {
	
	private int packageNo;
	private float kal;
	private GpsDataEntity gpsEntity;
	private int instance;
	private String dateTime;
	private FileGpsListNameHolder gpsListNameHolder;
	
	/**
	 * Calls methods on gpsEntity and gpsListNameHolder without null checks, so both must be set
	 * before display is called, or it throws NullPointerException.
	 */
	public void display(){
		LogPrinter.i("packageNo :"+packageNo+",kal :"+kal+",instance :"+instance+",dateTime :"+dateTime+",gpsEntity :"+gpsEntity.displayStr()+",fileDate :"+gpsListNameHolder.getFileDate());
	}
	
	public int getPackageNo() {
		return packageNo;
	}
	public void setPackageNo(int packageNo) {
		this.packageNo = packageNo;
	}
	public float getKal() {
		return kal;
	}
	public void setKal(float kal) {
		this.kal = kal;
	}

	public GpsDataEntity getGpsEntity() {
		return gpsEntity;
	}

	public void setGpsEntity(GpsDataEntity gpsEntity) {
		this.gpsEntity = gpsEntity;
	}

	public int getInstance() {
		return instance;
	}

	public void setInstance(int instance) {
		this.instance = instance;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public FileGpsListNameHolder getGpsListNameHolder() {
		return gpsListNameHolder;
	}

	public void setGpsListNameHolder(FileGpsListNameHolder gpsListNameHolder) {
		this.gpsListNameHolder = gpsListNameHolder;
	}

}
