/*
 * Holds the summary figures of one GPS file: distance, kcal, data length, a new-watch flag, total
 * seconds and heart-rate peak and average. They are linked to the file's FileGpsListNameHolder.
 * copy returns an independent duplicate, and toString formats the values for logging.
 */
package com.zalvelio.sportwatch.ble.protocol.action.gps.entity;

/*
 * 文件概述
 */
public class FileGpsCountDataHolder {

	private int distance; // 距离
	private int kcal;//消耗的卡
	private int dataLen;
	private boolean isNewWatch;
	private int totalSec;//总的运动时间 s
	private int maxBpm;//最大心率
	private int avgBpm;//平均心率
	private FileGpsListNameHolder fileNameHolder;
	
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
	
	public void setDistance(int distance) {
		this.distance = distance;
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
		// Reads the date through fileNameHolder, so calling toString before setFileNameHolder
		// throws NullPointerException.
		return "FileGpsCountDataHolder [date :"+fileNameHolder.getFileDate()+",kcal"+kcal+", distance="
				+ distance + ", dataLen=" + dataLen + ", isNewWatch=" + isNewWatch + ", totalSec=" + totalSec + "," +
				"maxBpm = " +maxBpm +",avgBpm = "+ avgBpm+"]";
	}
	
	/**
	 * <pre>复制一个新的对象</pre>
	 */
	public FileGpsCountDataHolder copy() {
		// The name holder is deep-copied through its own copy when present and stays null
		// otherwise; all other fields are primitives copied by value.
		FileGpsCountDataHolder holder = new FileGpsCountDataHolder();
		if(this.fileNameHolder != null){
			holder.fileNameHolder = this.fileNameHolder.copy();
		}
		holder.kcal = this.kcal;
		holder.distance = this.distance;
		holder.dataLen = this.dataLen;
		holder.isNewWatch = this.isNewWatch;
		holder.totalSec = this.totalSec;
		holder.maxBpm = this.maxBpm;
		holder.avgBpm = this.avgBpm;
		return holder;
	}
}
