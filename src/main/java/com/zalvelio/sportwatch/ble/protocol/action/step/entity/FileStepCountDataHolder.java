/*
 * Carries the step-count result for one file: the file's name holder, a kcal value, an instance
 * value and a success flag.
 */
package com.zalvelio.sportwatch.ble.protocol.action.step.entity;

public class FileStepCountDataHolder {

	private FileStepNameHolder fileStepNameHolder;
	private int kcal;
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

	public void setFileNameHolder(FileStepNameHolder fileNameHolder) {
		this.fileStepNameHolder = fileNameHolder;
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
		// Reads the date through the name holder, so setFileNameHolder must be called before
		// toString, or it throws NullPointerException.
		return "FileStepCountDataHolder [date=" + fileStepNameHolder.getFileDate() + ", kcal=" + kcal + ", instance="
				+ instance + ", isSuccess=" + isSuccess + "]";
	}
	
}
