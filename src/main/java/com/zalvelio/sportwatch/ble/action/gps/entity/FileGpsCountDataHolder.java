/*
 * Mutable summary of one GPS file: its FileGpsListNameHolder plus kcal, distance, data length, a
 * new-watch flag, total seconds and maximum and average heart rate. toString prints these values
 * for logging, and copy builds an independent duplicate, including a copy of the name holder.
 */
package com.zalvelio.sportwatch.ble.action.gps.entity;

public class FileGpsCountDataHolder {
	private FileGpsListNameHolder fileNameHolder;
	private int kcal;
	private int distance;
	private int dataLen;
	private boolean isNewWatch;
	private int totalSec;
	private int maxBpm;
	private int avgBpm;

	public int getMaxBpm() {
		return maxBpm;
	}

	public void setMaxBpm(int maxBpm) {
		this.maxBpm = maxBpm;
	}

	public int getAvgBpm() {
		return avgBpm;
	}

	public void setAvgBpm(int avgBpm) {
		this.avgBpm = avgBpm;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int disstance) {
		this.distance = disstance;
	}

	public FileGpsListNameHolder getFileNameHolder() {
		return fileNameHolder;
	}

	public void setFileNameHolder(FileGpsListNameHolder fileNameHolder) {
		this.fileNameHolder = fileNameHolder;
	}

	public int getKcal() {
		return kcal;
	}

	public void setKcal(int kcal) {
		this.kcal = kcal;
	}

	public int getDataLen() {
		return dataLen;
	}

	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}

	public boolean isNewWatch() {
		return isNewWatch;
	}

	public void setNewWatch(boolean isNewWatch) {
		this.isNewWatch = isNewWatch;
	}

	public int getTotalSec() {
		return totalSec;
	}

	public void setTotalSec(int totalSec) {
		this.totalSec = totalSec;
	}

	@Override
	public String toString() {
		// Reads fileNameHolder without a null check, so calling toString before setFileNameHolder
		// throws NullPointerException, while copy tolerates a null holder.
		return "FileGpsCountDataHolder [date :"
				+ fileNameHolder.getFileDate() + ",kcal"
				+ kcal + ", distance="
				+ distance + ", dataLen=" + dataLen + ", isNewWatch="
				+ isNewWatch + ", totalSec=" + totalSec + ",maxBpm = "
				+ maxBpm + ",avgBpm = " + avgBpm + "]";
	}

	/**
	 * The name holder is duplicated through its own copy (new byte array and Date). The remaining
	 * fields are primitives, so the result shares no mutable state with this object, and a null
	 * holder stays null.
	 */
	public FileGpsCountDataHolder copy(){
		FileGpsCountDataHolder h=new FileGpsCountDataHolder();
		if(fileNameHolder!=null){
			h.fileNameHolder=fileNameHolder.copy();
		}
		h.kcal=kcal;
	    h.distance=distance;
	    h.dataLen=dataLen;
	    h.isNewWatch=isNewWatch;
	    h.totalSec=totalSec;
	    h.maxBpm=maxBpm;
	    h.avgBpm=avgBpm;
		return h;
	}
}
