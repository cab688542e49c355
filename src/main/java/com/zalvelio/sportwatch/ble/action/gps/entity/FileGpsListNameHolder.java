/*
 * Describes one GPS file in the watch's file list: its package index, raw 7-byte name code,
 * timezone, and date both as a Date and as formatted text. setDate keeps the two date forms in
 * step, diyplay logs a one-line summary, and copy returns an independent duplicate.
 */
package com.zalvelio.sportwatch.ble.action.gps.entity;

import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileGpsListNameHolder {
	private int filePackageIndex;
	private byte[] fileNameCode;
	/**
	 * Only setDate writes this, because setFileDate is private, so it is always the given
	 * formatter's text for date, or null before setDate.
	 */
	private String fileDate;
	private int timezone;
	private Date date;

	/**
	 * Builds the summary once, logs it and also returns it, with the name code shown as hex.
	 */
	public String diyplay() {
		StringBuilder sb = new StringBuilder();
		sb.append("fileIndex :").append(filePackageIndex).append(",fileDate :")
				.append(fileDate).append(",timezone :").append(timezone)
				.append(",fileNameCode:")
				.append(BleUtils.byteArrayToHexString(fileNameCode));
		LogPrinter.i(sb.toString());
		return sb.toString();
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

	/**
	 * Stores the given array reference without copying it.
	 */
	public void setFileNameCode(byte[] fileNameCode) {
		this.fileNameCode = fileNameCode;
	}

	public String getFileDate() {
		return fileDate;
	}

	private void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}

	/**
	 * With a "yyMMddHHmm" formatter, a date parsed from "0503091407" gives fileDate "0503091407".
	 */
	public void setDate(SimpleDateFormat formatter,Date date) {
		this.date = date;
		setFileDate(formatter.format(date));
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
	 * Reads fileNameCode.length, so fileNameCode must be set before copy is called; the array and
	 * Date are duplicated, and the String is shared because it cannot change.
	 */
	public FileGpsListNameHolder copy(){
		FileGpsListNameHolder h=new FileGpsListNameHolder();
		h.filePackageIndex=filePackageIndex;
		h.fileNameCode=new byte[fileNameCode.length];
		System.arraycopy(fileNameCode, 0, h.fileNameCode, 0, fileNameCode.length);
		h.fileDate=fileDate;
		if(date!=null){
			h.date=new Date(date.getTime());
		}
		h.timezone=timezone;
		return h;
	}
}
