/*
 * Mutable result record for one step file: calories, an instance count and a success flag, tied to
 * the file name holder that identifies it.
 */
package com.zalvelio.sportwatch.ble.action.step.entity;

public class FileStepCountDataHolder {

	private FileStepNameHolder fileStepNameHolder;
	private int kcal; //单位:千卡
	private int instance;
	private boolean isSuccess;
	
	public int getInstance() {
		return instance;
	}
	public void setInstance(int instance) {
		this.instance = instance;
	}
	public FileStepNameHolder getFileNameHolder() {
		return fileStepNameHolder;
	}
	public void setFileNameHolder(FileStepNameHolder FileStepNameHolder) {
		this.fileStepNameHolder = FileStepNameHolder;
	}
	public int getKcal() {
		return kcal;
	}
	public void setKcal(int kcal) {
		this.kcal = kcal;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	@Override
	public String toString() {
		// The name holder must be set before this is called, because the date is read from it
		// directly.
		return "FileStepCountDataHolder [date=" + fileStepNameHolder.getFileDate() + ", kcal="
				+ kcal + ", instance=" + instance + ", isSuccess=" + isSuccess
				+ "]";
	}
	
	
	
}
