package com.vmware.vcops.casa.support.function;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A collection of common, stateless functions for use with files.
 */
public class FileFunction {
	/**
	 * We make this class effectively 'final'; there's no point in extending it,
	 * since the functions are 'static'.
	 */
	private FileFunction() {
	}

	/**
	 * 512 KiB read buffer for the public overload. The package-private overload takes any size,
	 * and the digest is the same for any buffer size.
	 */
	private static final int defaultBufferSize = 512 * 1024 ; // 512k
	public static String sha1Sum(File f) {
		return sha1Sum(f,defaultBufferSize);
	}
	static String sha1Sum(File f,int bufferSize) {
		if (f == null) {
			throw new IllegalArgumentException("parameter f is null");
		}

		try (FileInputStream fis = new FileInputStream(f)) {

			MessageDigest md = MessageDigest.getInstance("SHA1");

			byte[] dataBytes = new byte[bufferSize];

			int nread = 0;
			// read returns -1 only at end of stream. Only the first nread bytes of the buffer are
			// valid on each pass, so only those are fed to the digest.
			while ((nread = fis.read(dataBytes)) != -1) {
				md.update(dataBytes, 0, nread);
			}
			byte[] mdbytes = md.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mdbytes.length; i++) {
				// Adding 0x100 always gives three hex digits, so substring(1) leaves a zero-padded
				// pair. For example, byte 0x0a becomes "10a" and then "0a".
				sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16)
						.substring(1));
			}
			return sb.toString();

		} catch (NoSuchAlgorithmException | IOException e) {
			throw new RuntimeException(e);
		}
	}

}
