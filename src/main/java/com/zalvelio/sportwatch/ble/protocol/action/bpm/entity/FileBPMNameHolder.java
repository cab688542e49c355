package com.zalvelio.sportwatch.ble.protocol.action.bpm.entity;

import com.zalvelio.sportwatch.ble.util.BleUtils;
import com.zalvelio.sportwatch.com.LogPrinter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One heart-rate file of the watch's file list: its place in the list, the raw name bytes the watch
 * wants back when the file is read, its day and the time zone it was recorded in.
 */
public class FileBPMNameHolder {

	private int filePackageIndex;

	private byte[] fileNameCode;

	private String fileDate;

	private Date date;

	private int timezone;

	public String diyplay() {
		String info = "fileIndex :" + filePackageIndex + ",fileDate :" + fileDate + ",timezone :" + timezone
				+ ",fileNameCode:" + (fileNameCode == null ? "" : BleUtils.byteArrayToHexString(fileNameCode));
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
		this.fileNameCode = fileNameCode;
	}

	public String getFileDate() {
		return fileDate;
	}

	public void setDate(SimpleDateFormat sdf, Date date) {
		this.date = date;
		this.fileDate = sdf.format(date);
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
}
