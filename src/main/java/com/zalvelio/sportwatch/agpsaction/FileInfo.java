/*
 * Holds the parsed agps.v record: the server's download time and the data file name.
 */
package com.zalvelio.sportwatch.agpsaction;

public class FileInfo {
	public long srcDownloadTime;
	public String srcFileName;

	public FileInfo(long downloadTime, String fileName) {
		this.srcDownloadTime = downloadTime;
		this.srcFileName = fileName;
	}
}
