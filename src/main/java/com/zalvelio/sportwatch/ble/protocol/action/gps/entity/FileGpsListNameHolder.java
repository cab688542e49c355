/*
 * Describes one entry of the watch's file list: its package index, the raw 7-byte record, the
 * parsed date with its formatted text, and the timezone. setDate is the only way to set fileDate,
 * so the two date fields always change together. copy gives a duplicate that shares no mutable
 * state with the source.
 */
package com.zalvelio.sportwatch.ble.protocol.action.gps.entity;

import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileGpsListNameHolder {

	private int filePackageIndex;//文件在所有列表里的位置

	private byte[] fileNameCode;

	private String fileDate; // 日期，包括 年、月、日、小时、分钟
	
	private Date date;

	private int timezone;

	/**
	 * 打印并返回文件信息
	 */
	public String diyplay() {
		String info;
		// The raw record is logged as hex through BleUtils.byteArrayToHexString.
		info = "fileIndex :" + filePackageIndex + ",fileDate :" + fileDate + ",timezone :" + timezone + ",fileNameCode:" + BleUtils.byteArrayToHexString(fileNameCode);
		LogPrinter.i(info);
		return info;
	}
	
	public int getFilePackageIndex() {
		return filePackageIndex;
	}

	public void setFilePackageIndex(int filePackageIndex) {
		this.filePackageIndex = filePackageIndex;
	}

	public byte[] getFileNameCode() {
		return fileNameCode;
	}

	public void setFileNameCode(byte[] fileNameCode) {
		// Keeps the caller's array without copying it, and the getter returns that same array.
		this.fileNameCode = fileNameCode;
	}

	public String getFileDate() {
		return fileDate;
	}

	private void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}
	
	/**
	 * GetFileGpsListAction passes the yyMMddHHmm formatter it parsed with, so fileDate reproduces
	 * the record's text, for example "2103070905".
	 */
	public void setDate(SimpleDateFormat sdf,Date date) {
		this.date = date;
		setFileDate(sdf.format(date));
	}

	public Date getDate() {
		return date;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}
	
	/**
	 * <pre>复制一个新的对象</pre>
	 */
	public FileGpsListNameHolder copy() {
		FileGpsListNameHolder holder = new FileGpsListNameHolder();
		holder.filePackageIndex = this.filePackageIndex;
		// Throws NullPointerException if fileNameCode was never set; a null date is simply left
		// null.
		holder.fileNameCode = new byte[this.fileNameCode.length];
		System.arraycopy(this.fileNameCode, 0, holder.fileNameCode, 0, this.fileNameCode.length);
		holder.fileDate = this.fileDate;
		if (this.date != null) {
			holder.date = new Date(this.date.getTime());
		}
		holder.timezone = this.timezone;
		return holder;
	}
}
