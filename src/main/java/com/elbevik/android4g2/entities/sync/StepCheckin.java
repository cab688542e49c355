/*
 * Holds one step check-in record as database-mapped fields: watch, time zone, day, and per-period
 * time, step and metre strings. It renders the record either as a debug string or as a bracketed
 * item string.
 */
package com.elbevik.android4g2.entities.sync;

import com.elbevik.android4g2.db.utils.DatabaseField;

import java.io.Serializable;

public class StepCheckin implements Serializable{

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 3183583377026541577L;
	@DatabaseField
	private String day;
    @DatabaseField(canBeNull=false,id=true)
	private Integer id;
	@DatabaseField
	private String pMetres;
	@DatabaseField
	private String pSteps;
	@DatabaseField
	private String pTimes;
	@DatabaseField
	private Integer timeZone;
	@DatabaseField
	private Integer watchId;
	@DatabaseField
	private Long syncTime = 0L;
	

	public Integer getId() {
    	return id;
    }

	public void setId(Integer id) {
    	this.id = id;
    }

	public Integer getWatchId() {
		return watchId;
	}

	public void setWatchId(Integer watchId) {
		this.watchId = watchId;
	}

	public Integer getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(Integer timeZone) {
		this.timeZone = timeZone;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getpTimes() {
		return pTimes;
	}

	public void setpTimes(String pTimes) {
		this.pTimes = pTimes;
	}

	public String getpSteps() {
		return pSteps;
	}

	public void setpSteps(String pSteps) {
		this.pSteps = pSteps;
	}

	public String getpMetres() {
		return pMetres;
	}

	public void setpMetres(String pMetres) {
		this.pMetres = pMetres;
	}

	public Long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(Long syncTime) {
		this.syncTime = syncTime;
	}



	/**
	 * Six capitalised names in a fixed order. A new array is returned on each call, so a caller
	 * may change it without affecting others.
	 */
	public static String[] getUploadFiedls() {
		return new String[] {"WatchId","TimeZone" ,"Day","PTimes","PSteps","PMetres"};
	}

    /**
     * Joins the fields in a fixed order, with the three pattern strings separated by
     * quote-comma-quote. For example, watchId 7, timeZone 8, day d, pTimes a, pSteps b, pMetres c
     * and syncTime 5 give [7,8,d,a","b","c",5].
     */
    public String getItem() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		builder.append(watchId).append(",");
		builder.append(timeZone).append(",");
		builder.append(day).append(",");
		builder.append(pTimes).append("\",\"");
		builder.append(pSteps).append("\",\"");
		builder.append(pMetres).append("\",");
		// A null syncTime is written as 0, while any other null field is appended by StringBuilder
		// as the text null.
		builder.append(syncTime==null?"0":syncTime);
		builder.append("]");
		return builder.toString();
    }
	
	@Override
    public String toString() {
	    return "StepCheckin [id=" + id + ", watchId=" + watchId + ", timeZone=" + timeZone + ", day=" + day
	            + ", pTimes=" + pTimes + ", pSteps=" + pSteps + ", pMetres=" + pMetres + ", syncTime=" + syncTime
	            + "]";
    }
}
