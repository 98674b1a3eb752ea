package com.galvarex.alive.common.util;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Utility file with a collection of utility methods that perform operations on
 * files.
 */
public class FileUtils {
	private static final Logger logger = LogManager.getLogger(FileUtils.class);
	public static final int FILE_INPUT_BUFFER_SIZE = 4096;

	// Non-instantiable
	private FileUtils() {
	}

	/**
	 * This method deletes the file that is in the File system.
	 * <p>
	 * Only an existing regular file located under the base directory is deleted.
	 *
	 * @param baseDir - the directory that contains the file
	 * @param fileName - the file Name that needs to be deleted
	 * @return null if the file was deleted, otherwise an error message
	 */
	public static String deleteFile(String baseDir, String fileName) {
		// fileName may contain subdirectories or "..". The canonical-path check below decides
		// whether the file is inside baseDir.
		String filePathToDelete = baseDir + File.separator + fileName;

		// This message is also returned when the file is not a regular file or lies outside
		// baseDir.
		String errMsg = String.format("Error trying to delete file: The file at '%s' does not exist.", filePathToDelete);       	
		try {
			File dirFile = new File(baseDir);
			File fileToDelete = new File(filePathToDelete);

			if (dirFile.exists() && dirFile.isDirectory() && fileToDelete.exists() && fileToDelete.isFile()) {
				// Check if the resulting path is under the targetDir
				if(fileToDelete.getCanonicalFile().toPath().startsWith(dirFile.getCanonicalFile().toPath())){			
					if (fileToDelete.delete()) {
						errMsg = null;
						// Reactivates the root logger's appenders so a deleted log file is
						// recreated.
						ensureLogFilesExist();
					} else {
						errMsg = String.format("Error: The file at '%s' could not be deleted.", filePathToDelete);
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			errMsg = String.format("Error trying to delete file: The file at '%s' could not be deleted due to an "
					+ "Exception: %s.", filePathToDelete, e.getMessage());
		}

		return errMsg;
	}

	/**
	 * This method returns the absolute path of the file that is in the File system.
	 *
	 * @param path - the given path.
	 * @param fileName - the file Name.
	 * @return return the absolute path with filename, otherwise returns null.
	 */
    public static String getFileAbsolutePath(String path, String fileName) {
        // Null inputs return null without touching the file system.
        if(path == null || fileName == null) {
            return null;
        }
        String fileAbsolutePath = path + File.separator + fileName;

		try {
			File dir = new File(path);
			File file = new File(fileAbsolutePath);
			if (dir.exists() && dir.isDirectory() && file.exists() && file.isFile()) {
				// Check if the resolved path is under the dir
				File canonicalFile = file.getCanonicalFile();
				fileAbsolutePath = canonicalFile.getPath();
				if (!canonicalFile.toPath().startsWith(dir.getCanonicalFile().toPath())) {
					fileAbsolutePath = null;
				}
			} else {
				fileAbsolutePath = null;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			fileAbsolutePath = null;
		}

        return fileAbsolutePath;
    }

	/**
	 * This method ensures the log file exists on disk after the file has been deleted
	 */
	public static void ensureLogFilesExist() {
		LogManager.activateAppenderOptions(LogManager.getRootLogger());
	}
	
	/**
	 * Grabs the content of a file, returning the bytes of that file.
	 * @param absolutePathToFile the absolute path to the file to find as a String.
	 * @return the bytes of the File in question.
	 * @throws IOException  If the file isn't found or can't be read. 
	 */
	public static byte[] getFileContents(String absolutePathToFile) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(FILE_INPUT_BUFFER_SIZE);		
		byte[] compressionBuffer = new byte[FILE_INPUT_BUFFER_SIZE];
		// try-with-resources closes the stream even when read throws. IOException reaches the
		// caller.
		try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(absolutePathToFile))) {
			int readBytes = 0;

			while ((readBytes = bufferedInputStream.read(compressionBuffer)) > 0) {
				byteArrayOutputStream.write(compressionBuffer, 0, readBytes);
			}
		}

		return byteArrayOutputStream.toByteArray();
	}
	
	/**
	 * Validates that a file is in a specific directory.
	 * 
	 * @param file The file to validate, can be null in which case the method will throw an Exception.
	 * @param intendedDir The intended directory that the file should be under. Cannot be null.
	 * @return The file if everything is OK and none of the above pre-conditions were violated.
	 * @throws IOException If the canonical path to the file could not be resolved.
	 */
	public static File validateFileDirectory(File file, String intendedDir) throws IOException {
	    // intendedDir is compared as given, not canonicalized, so it must already be in canonical
	    // form to match. A null file throws IllegalStateException, not IOException.
	    if (file == null || !file.getCanonicalFile().toPath().startsWith(new File(intendedDir).toPath())) {
	        throw new IllegalStateException("File is outside of target directory. File: " + file + ". Intended dir: " + intendedDir);
	    }
	    
	    return file;
	}
}
