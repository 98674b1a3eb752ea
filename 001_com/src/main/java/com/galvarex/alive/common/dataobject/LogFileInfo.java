package com.galvarex.alive.common.dataobject;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Bean holding the basic attributes of a log file.
 */
public final class LogFileInfo implements Serializable {

	private static final long serialVersionUID = -7350494934897314169L;
	
	private static final Logger logger = LogManager.getLogger(LogFileInfo.class);
	private final String fileName;
	private final long fileSize;
	private final long lastModifiedTime;
	/**
	 * Fixed when the object is created, so after serialization it reflects the creating platform,
	 * not the reading one.
	 */
	private final String fileSeparator;

	public LogFileInfo(String fileName, long fileSize, long lastModifiedTime) {
		super();
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.lastModifiedTime = lastModifiedTime;
		this.fileSeparator = File.separator;
	}
	
	/**
	 * @return File name.
	 */
	public final String getFileName() {
		return fileName;
	}
	
	/**
	 * @return File size
	 */
	public final long getFileSize() {
		return fileSize;
	}
	
	/**
	 * @return Last modified time of the file.
	 */
	public final long getLastModifiedTime() {
		return lastModifiedTime;
	}
	
	/**
	 * @return File separator of the platform on which this object was created.
	 */
	public final String getFileSeparator() {
		return fileSeparator;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
			.append("fileName", fileName)
			.append("fileSize", fileSize)
			.append("lastModifiedTime", lastModifiedTime)
			.toString();
	}
	
}
