package com.zalvelio.sportwatch.http.online.action.entity;

/** The answer to a table upload: the server's sync time for the rows. */
public class UploadResultHolder {
	private long time;
	private boolean success;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
