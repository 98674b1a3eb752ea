/*
 * Records a file's name, length and MD5 digest in a serializable form, so a file on disk can later
 * be compared with the record. matches reads the given file's digest and compares all three
 * values, and equals compares two records the same way, with names compared ignoring case.
 */
package com.galvarex.alive.common.adapters;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Arrays;

public class FileDigest implements Serializable {
	private static final long serialVersionUID = -6186493908078605902L;
	private static final Logger logger = LogManager.getLogger(FileDigest.class.getName());

	private String name;
	private long size;
	private byte[] crc;
	/**
	 * Transient, so both paths are left out of serialization and are null on a deserialized copy
	 * until set again.
	 */
	private transient String absolutePath;
	private transient String canonicalPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public byte[] getCrc() {
		return crc;
	}

	public void setCrc(byte[] crc) {
		this.crc = crc;
	}

	/**
	 * The name and length are checked first, and && stops at the first false, so the file is read
	 * for its digest only when both agree.
	 */
	public boolean matches(File file) {
		return name != null && file != null && name.equalsIgnoreCase(file.getName()) && size == file.length() && Arrays.equals(crc, getCrc(file));
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	void setAbsolutePath(String path) {
		this.absolutePath = path;
	}

	public String getCanonicalPath() {
		return canonicalPath;
	}

	public void setCanonicalPath(String path) {
		this.canonicalPath = path;
	}

	@Override
	public boolean equals(Object obj) {
		if (this==obj)
			return true;
		if (obj instanceof FileDigest) {
			FileDigest other = (FileDigest)obj;
			return (name == null ? other.name == null : name.equalsIgnoreCase(other.name)) && size==other.getSize() && Arrays.equals(crc, other.getCrc());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Leaves out name, which keeps it consistent with equals, since equal records share size
		// and crc. The long size is folded into an int from its high and low halves.
		return 31 * (int)(size ^ (size >>> 32)) + Arrays.hashCode(crc);
	}

	/**
	 * The DigestInputStream updates the MD5 digest as bytes pass through read. Returns null after
	 * logging if opening or reading fails.
	 */
	static byte[] getCrc(File file) {
		byte[] crc = null;
		DigestInputStream is = null;
		try {
			is = new DigestInputStream(new FileInputStream(file), MessageDigest.getInstance("MD5"));
			byte[] data = new byte[1024];
			int readCount;
			do {
				readCount = is.read(data);
			} while (readCount == 1024);
			crc = is.getMessageDigest().digest();
		} catch (Exception e) {
			logger.error("Cannot get \"" + file.getAbsolutePath() + "\" file's crc", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					logger.error("Cannot close digest input stream for file \"" + file.getAbsolutePath() + "\"", e);
				}
			}
		}
		return crc;
	}
}
