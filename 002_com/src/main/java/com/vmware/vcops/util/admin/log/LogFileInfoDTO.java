/*
 * Describes one log file by name, size and last-modified time, and orders such descriptions so
 * that a sort puts the newest first.
 */
package com.vmware.vcops.util.admin.log;

import java.io.Serializable;

public class LogFileInfoDTO implements Serializable, Comparable<LogFileInfoDTO> {
	private static final long serialVersionUID = -5393664656874795821L;

	private final String fileName;
	private final long fileSize;
	private final long lastModifiedTime;
	
	
	public LogFileInfoDTO(String fileName, long fileSize, long lastModifiedTime) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.lastModifiedTime = lastModifiedTime;
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}


	public String getFileName() {
		return fileName;
	}


	public long getFileSize() {
		return fileSize;
	}


	public long getLastModifiedTime() {
		return lastModifiedTime;
	}


	/**
	 * Orders newest first; equal timestamps are ordered by file name.
	 */
	@Override
	public int compareTo(LogFileInfoDTO other) {
		// The arguments are swapped so that a later time sorts earlier: with other=100 and
		// this=200 the result is -1, which puts this first.
		int compareStatus = Long.compare(other.getLastModifiedTime(), getLastModifiedTime());
		
		if (0 == compareStatus) {
			assert(null != other);
			assert(null != other.getFileName());
			assert(null != getFileName());
			// A tie on time falls back to plain String order, so "a.log" comes before "b.log".
			compareStatus = getFileName().compareTo(other.getFileName());
		}
		
		return compareStatus;
	}
}
