package com.zalvelio.sportwatch.ble.protocol.action.activity.entity;

import com.zalvelio.sportwatch.ble.util.BleUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One activity of the watch's activity list: start and end (two-digit year, month, day, hour,
 * minute, second) and the packet it came in.
 */
public class FileActivityItemHolder {

	private final int startYear, endYear, startMonth, endMonth, startDay, endDay;
	private final int startHour, endHour, startMin, endMin, startSec, endSec;
	private final int packageId;

	public FileActivityItemHolder(int startYear, int endYear, int startMonth, int endMonth, int startDay, int endDay,
			int startHour, int endHour, int startMin, int endMin, int startSec, int endSec, int packageId) {
		this.startYear = startYear;
		this.endYear = endYear;
		this.startMonth = startMonth;
		this.endMonth = endMonth;
		this.startDay = startDay;
		this.endDay = endDay;
		this.startHour = startHour;
		this.endHour = endHour;
		this.startMin = startMin;
		this.endMin = endMin;
		this.startSec = startSec;
		this.endSec = endSec;
		this.packageId = packageId;
	}

	/** The day of the start in the watch files' form, yyMMdd. */
	public String getFileDate() {
		return String.format(Locale.US, "%02d%02d%02d", startYear % 100, startMonth, startDay);
	}

	/** The start as yyMMddHHmmss. */
	public String getDetailDate() {
		return getFileDate() + String.format(Locale.US, "%02d%02d%02d", startHour, startMin, startSec);
	}

	/** The start as yyyy-MM-dd HH:mm:ss. */
	public String getDetailDate2() {
		return BleUtils.getFormatter("yyyy-MM-dd HH:mm:ss").format(getActivityDate());
	}

	public Date getActivityDate() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2000 + startYear % 100, startMonth - 1, startDay, startHour, startMin, startSec);
		return c.getTime();
	}


	public int getStartHour() {
		return startHour;
	}

	public int getStartMin() {
		return startMin;
	}

	public int getEndHour() {
		return endHour;
	}

	public int getEndMin() {
		return endMin;
	}





}
