package com.zalvelio.sportwatch.http.entity;

/** What the server holds of an uploaded picture: its size and time (ms). */
public class ServerPicInfo {
	private long fileSize;
	private long lastModified;

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
