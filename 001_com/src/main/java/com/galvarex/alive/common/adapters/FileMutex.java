/*
 * Guards a named file with two locks at once: a one-permit semaphore that admits one holder per
 * FileMutex object, and an exclusive FileLock taken through a read-write channel on the file,
 * which the operating system applies across processes. acquire waits first on the semaphore and
 * then on the file lock. tryAcquire gives up at once if the permit is taken, but still waits for
 * the file lock. After each successful acquire or tryAcquire, the caller must call release, which
 * unlocks, closes the channel, deletes the file and returns the permit.
 */
package com.galvarex.alive.common.adapters;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.Semaphore;

public class FileMutex {
	private final String fileName;
	private FileLock fileLock;
	private final Semaphore semaphore;
	
	public FileMutex(String fileName) {
		if(fileName == null || fileName.isEmpty()) {
			throw new IllegalArgumentException("File name cannot be null or empty.");
		}
		this.fileName = fileName;
		this.fileLock = null;
		this.semaphore = new Semaphore(1);
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void acquire() throws IOException, InterruptedException {
		semaphore.acquire();
		try {
			fileLock = lockFile();
		} catch(Throwable e) {
			// Returning the permit here keeps a failed lock attempt from leaving the semaphore
			// held with no FileLock for release to free.
			semaphore.release();
			throw e;
		}
	}

	/** Locks the file; a failed lock closes the channel it opened. */
	private FileLock lockFile() throws IOException {
		makeSureDirectlyPathExists(fileName);
		final FileChannel channel = new RandomAccessFile(fileName, "rw").getChannel();
		try {
			return channel.lock();
		} catch(Throwable e) {
			channel.close();
			throw e;
		}
	}

	synchronized boolean tryAcquire() throws IOException {
		final boolean isSemaphoreAcquired = semaphore.tryAcquire();
		if(isSemaphoreAcquired) {
			try {
				final FileLock _fileLock = lockFile();
				if(_fileLock != null) {
					this.fileLock = _fileLock;
				}
				return _fileLock != null;
			}
			catch(Throwable e) {
				semaphore.release();
				throw e;
			}
		}
		return false;
	}
	
	public void release() throws IOException {
		try {
			if(fileLock != null) {
				FileChannel channel = fileLock.channel();
				fileLock.release();
				if(channel != null) {
					channel.close();
				}
				File f = new File(fileName);
				f.delete();
			}
		} finally {
			fileLock = null;
			semaphore.release();
		}
	}
	
	private static boolean makeSureDirectlyPathExists(String filePath) {
		if(filePath != null && filePath.length() > 0) {
			int index = filePath.lastIndexOf(File.separator);
			if(index > 0) {
				File dir = new File(filePath.substring(0, index));
				return dir.exists() || dir.mkdirs();
			}
		}
		
		return false;
	}
}
