/*
 * Compares recursive snapshots of a "main" folder tree and a "remote" one, where each file entry
 * carries its name, size, CRC and paths, and turns the differences into work. A constructed
 * instance walks the two digests once and keeps the files and empty folders to stream, plus their
 * total byte size, for later reads through its getters. The static helpers build digests from
 * disk, pack changed entries into zip bytes, list remote-only paths for deletion, and unpack zips
 * either whole or as chunks written at offsets. Any folder named "work", in any letter case, is
 * skipped by the digest, streaming and zipping code.
 */
package com.galvarex.alive.common.adapters;

import com.galvarex.alive.common.util.CommonUtils;
import com.galvarex.alive.common.util.FileUtils;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SyncAdapters {
	private static final Logger logger = LogManager.getLogger(SyncAdapters.class.getName());
	private static final String EXCLUDED_PATH = "work";
	
	/**
	 * Filled only by the constructor's walk; getFilesToBeStreamed returns this same list, not a
	 * copy.
	 */
	private List<FilesToBeStreamed> filesToBeCopied = new ArrayList<FilesToBeStreamed>();
	/**
	 * Sum of the lengths of the files added to the list; directory entries add nothing.
	 */
	private long fullSize;
	
	/**
	 * A null digest on either side leaves the list empty and fullSize at zero.
	 */
	public SyncAdapters(FolderDigest mainDigest, FolderDigest remoteDigest) {
		createDirectoriesDiffState(mainDigest, remoteDigest);
	}

	private void createDirectoriesDiffState(FolderDigest mainDigest, FolderDigest remoteDigest) {
		if (mainDigest == null || remoteDigest == null) {
			return;
		}

		for (FileDigest mfDigest: mainDigest.getFiles().values()) {
			FileDigest rfDigest = remoteDigest.getFiles().get(mfDigest.getName());

			// A file missing on the remote side, or one whose digest is not equal there, is queued
			// in full.
			if (rfDigest == null || !rfDigest.equals(mfDigest)) {
				addFileToArray(mfDigest);
			}
		}

		for (FolderDigest mfDigest: mainDigest.getFolders().values()) {
			FolderDigest folderDigest = remoteDigest.getFolders().get(mfDigest.getName());

			// A folder that is present and equal on both sides is walked further so that only its
			// changed children are queued.
			if (folderDigest != null && folderDigest.equals(mfDigest)) {
				createDirectoriesDiffState(mfDigest, folderDigest);
			} else if (mfDigest.getFolders().size() == 0 && mfDigest.getFiles().size() == 0) {
				addDirectoryPath(mfDigest);
			} else {
				// Otherwise every file beneath the folder is queued, together with any empty leaf
				// folders, because the remote copy cannot be matched entry by entry.
				addLeafFilesAndFolders(mfDigest);
			}
		}
	}
	
	
	private void addDirectoryPath(FolderDigest folderDigest) {
		// An empty "work" folder is never queued.
		if (EXCLUDED_PATH.equalsIgnoreCase(folderDigest.getName())) {
			logger.debug("Reached exclude folder");
			return;
		}

		FilesToBeStreamed fileToBeCopied = new FilesToBeStreamed();
		fileToBeCopied.fullPath = folderDigest.getCanonicalPath();
		fileToBeCopied.isDirectory = true;

		filesToBeCopied.add(fileToBeCopied);
	}
	
	private void addFileToArray(FileDigest fileDigest) {
		FilesToBeStreamed fileToBeCopied = new FilesToBeStreamed();
		fileToBeCopied.fullPath = fileDigest.getCanonicalPath();
		fileToBeCopied.isDirectory = false;
		File file = new File(fileToBeCopied.fullPath);
		// The size is read from disk now rather than taken from the digest, so a file that has
		// changed since the digest was built is counted at its current length.
		fileToBeCopied.size = file.length();
		fullSize += fileToBeCopied.size;
		filesToBeCopied.add(fileToBeCopied);
	}
	
	/**
	 * Recursive descent that queues every file under the folder and, for subfolders with no files
	 * and no folders, a directory entry.
	 */
	private void addLeafFilesAndFolders(FolderDigest mainDigest) {
		for (FileDigest fileDigest: mainDigest.getFiles().values()) {
			addFileToArray(fileDigest);
		}
		
		for (FolderDigest folderDigest: mainDigest.getFolders().values()) {
			if (folderDigest.getFolders().size() == 0 && folderDigest.getFiles().size() == 0) {
				// this is a leaf empty folder
				addDirectoryPath(folderDigest);
			} else {
				addLeafFilesAndFolders(folderDigest);
			}
		}

	}

	public List<FilesToBeStreamed> getFilesToBeStreamed() {
		return filesToBeCopied;
	}

	/**
	 * Returns an empty, unnamed digest when the path is not a directory, and null when the folder
	 * itself is "work" or when any exception is raised during the walk. A subfolder whose digest
	 * comes back null for a reason other than the exclusion raises an IOException, which the catch
	 * below turns into a null result for the whole tree.
	 */
	public static FolderDigest createFolderDigest(String folderPath) {
		try {
			File fFolder = new File(folderPath);

			FolderDigest folderDigest = new FolderDigest();
			if (!fFolder.isDirectory()) {
				return folderDigest;
			}

			if (EXCLUDED_PATH.equalsIgnoreCase(fFolder.getName())) {
				logger.debug("Reached exclude folder");
				return null;
			}

			folderDigest.setName(fFolder.getName());
			folderDigest.setAbsolutePath(fFolder.getAbsolutePath());
			folderDigest.setCanonicalPath(fFolder.getCanonicalPath());

			// listFiles yields null when the folder cannot be listed; the digest is then returned
			// with its name and paths but no children.
			File[] files = fFolder.listFiles();
			if (files == null) {
				return folderDigest;
			}

			for (File f: files) {

				if (f.isFile()) {
					FileDigest fileDigest = new FileDigest();
					fileDigest.setName(f.getName());
					fileDigest.setSize(f.length());
					fileDigest.setCrc(FileDigest.getCrc(f));
					fileDigest.setAbsolutePath(f.getAbsolutePath());
					fileDigest.setCanonicalPath(f.getCanonicalPath());
					// Children are keyed by plain name, so lookups in the diff methods match
					// entries by name one level at a time.
					folderDigest.getFiles().put(fileDigest.getName(), fileDigest);
				} else if (f.isDirectory()) {
					FolderDigest subfolderDigest = createFolderDigest(f.getAbsolutePath());
					if (subfolderDigest != null)
						folderDigest.getFolders().put(subfolderDigest.getName(), subfolderDigest);
					else if (!EXCLUDED_PATH.equalsIgnoreCase(f.getName()))
						throw new IOException("Failed to create digest for folder " + f.getAbsolutePath());
				}
			}

			return folderDigest;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Returns null for a missing path, a directory or any failure; only the name, absolute path,
	 * size and CRC are filled in.
	 */
	public static FileDigest createFileDigest(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists() || file.isDirectory()) {
				return null;
			}
			FileDigest fileDigest = new FileDigest();
			fileDigest.setName(file.getName());
			fileDigest.setAbsolutePath(file.getAbsolutePath());
			fileDigest.setSize(file.length());
			fileDigest.setCrc(FileDigest.getCrc(file));
			
			return fileDigest;
		} catch (Exception e) {
			logger.error("Failed to create file digest: " + ExceptionUtils.getMessage(e), e);
			return null;
		}
	}
	
	/**
	 * Each zip entry holds one chunk of a file, and the offset where it belongs is read from the
	 * entry's extra field by FileStreamer.getSeek. An offset of 0 marks the first chunk, so an
	 * existing file is deleted and recreated there, while later chunks are written into the
	 * existing file at their offset. Entry names are used as paths on their own, so an entry is
	 * written only when its canonical path begins with adaptersFolder followed by a separator; any
	 * other entry is logged and skipped.
	 */
	public static void extractFileChunks(byte[] zipBytes, String adaptersFolder) throws IOException {
		if (zipBytes == null || zipBytes.length == 0) {
			logger.info("No files to extract. Received zip data is empty.");
			return;
		}
		
		try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
			ZipEntry zipEntry;
			while ((zipEntry = zis.getNextEntry()) != null) {
				String filePath = zipEntry.getName();
				
				File file = new File(filePath);
				if (!file.getCanonicalPath().startsWith(adaptersFolder + File.separator)) {
					logger.warn("Entry is outside of the target dir: " + file.getName());
					continue;
				}
				
				if (zipEntry.isDirectory()) {
					if (!file.exists()) {
						logger.info("Creating directory " + file.getAbsolutePath());
						if (!file.mkdirs()) {
							logger.info("Failed to create directory " + file.getAbsolutePath());
						}
					}
					continue;
				}
				logger.info("Extracting file " + file.getAbsolutePath());

				byte[] extra = zipEntry.getExtra();
				long seek = FileStreamer.getSeek(extra);

				
				boolean exists = file.exists();
				if (!exists) {
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
				}
				if (exists && seek == 0) {
					// the file is constructed by appending chunks, so an existing file is removed before the first chunk
					if (file.delete()) {
						logger.info("Deleted already existing file " + file.getAbsolutePath() + " to avoid corruption while constructing the file by appending");
						exists = false;
					}
				}

				if (!exists) {
					exists = file.createNewFile();				
				}

				if (exists) {
					byte[] buffer = new byte[4096];
					try (RandomAccessFile fos = new RandomAccessFile(file, "rw")) {
						// The RandomAccessFile opens without truncating, so bytes outside the
						// chunk's range stay as they were, and seeking lets chunks arrive in any
						// order after the first one.
						fos.seek(seek);
						int size;
						// A copy of the chunk is kept so that its checksum can be compared with
						// the CRC stored in the entry; a mismatch raises an IOException after the
						// bytes have already been written.
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						while ((size = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, size);
							bos.write(buffer, 0, size);
						}
						if (CommonUtils.getChecksum(bos.toByteArray()) != zipEntry.getCrc()) {
							throw new IOException("The chuck of the file " + file.getCanonicalPath() + " is broken");
						}
					} finally {
						// The entry is closed in the finally block so the stream is positioned at
						// the next entry even when the write or the checksum check fails.
						zis.closeEntry();
					}
				} else {
					logger.info("Failed to create file " + file.getAbsolutePath());
				}
			}
			
			// An IOException is raised if the stream still reports data available once
			// getNextEntry has returned null.
			boolean isEOF = zis.available() == 0;
			if (!isEOF) {
				throw new IOException("File content could not be extracted successfully, check the file format.");
			}
		}
	}

	/**
	 * Unpacks every entry under extractionPath and overwrites existing files whole. The allowed
	 * root is the parent of the ADAPTER_HOME system property, so paths in sibling folders of the
	 * adapter home are accepted too.
	 */
	public static void extractFiles(byte[] zipBytes, String extractionPath) throws IOException {
		if (zipBytes == null || zipBytes.length == 0) {
			logger.info("No files to extract. Received zip data is empty.");
			return;
		}
		
		File pluginFolder = new File(System.getProperty("ADAPTER_HOME"));
		if (pluginFolder.isDirectory() || !pluginFolder.exists()) {
			pluginFolder.mkdirs();
		}
		
		// ALIVE_BASE is looked up as a system property first and then as an environment variable;
		// if it is found in neither, only an error is logged and the directory validation below is
		// skipped.
		String aliveBase = System.getProperty("ALIVE_BASE");
		if (aliveBase == null) {
			aliveBase = System.getenv("ALIVE_BASE");
			if (aliveBase == null) {
				logger.error("Failed to get ALIVE_BASE path");
			} 
		}
		
		if (aliveBase != null) {
			FileUtils.validateFileDirectory(new File(extractionPath), pluginFolder.getParent());
		}
		
		try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
			ZipEntry zipEntry;
			while ((zipEntry = zis.getNextEntry()) != null) {
				File f = new File(extractionPath + File.separator + zipEntry.getName());
				
				// The canonical form resolves ".." segments, so an entry such as "../../x" that
				// climbs out of the root is logged and skipped instead of being written.
				if (!f.getCanonicalPath().startsWith(pluginFolder.getParent() + File.separator)) {
					logger.warn("Entry is outside of the target dir: " + f.getName());
					continue;
				}
				
				if (zipEntry.isDirectory()) {
					if (!f.exists()) {
						logger.info("Creating directory " + f.getAbsolutePath());
						f.mkdirs();
					}
					continue;
				}
				logger.info("Extracting file " + f.getAbsolutePath());

				f.createNewFile();
				
				byte[] buffer = new byte[4096];
				// FileOutputStream truncates the file, so any earlier content is replaced by the
				// entry's bytes.
				try(FileOutputStream fos = new FileOutputStream(f)) {
					int size;
					while ((size = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, size);
					}
				} finally {
					zis.closeEntry();
				}
			}
			
			boolean isEOF = zis.available() == 0;
			if (!isEOF) {
				throw new IOException("File content could not be extracted successfully, check the file format.");
			}
		}
	}

	/**
	 * Names are relative to adapterFolder and are resolved against it. The return value counts
	 * every file and folder removed, including those nested inside a deleted folder; for example,
	 * a folder holding two files adds 3.
	 */
	public static int deleteRedundantFilesAndFolders(List<String> filesToDelete, List<String> foldersToDelete, String adapterFolder) {
		int count = 0;
		if (filesToDelete != null) {
			for (String fileName: filesToDelete) {
				File file = new File(adapterFolder + File.separator + fileName);
				if (!isInsideFolder(file, adapterFolder)) {
					logger.warn("Entry is outside of the target dir: " + file.getName());
					continue;
				}
				count += deleteFile(file);
			}
		}

		if (foldersToDelete != null) {
			for (String folderName: foldersToDelete) {
				File folder = new File(adapterFolder + File.separator + folderName);
				if (!isInsideFolder(folder, adapterFolder)) {
					logger.warn("Entry is outside of the target dir: " + folder.getName());
					continue;
				}
				count += deleteFile(folder);
			}
		}
		
		return count;
	}

	private static boolean isInsideFolder(File file, String folder) {
		try {
			String base = new File(folder).getCanonicalPath();
			// The trailing separator keeps a sibling that shares a prefix from passing: with base
			// "/a/lib", a file at "/a/lib2/x" fails the "/a/lib/" test.
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			logger.warn("Failed to resolve path " + file.getAbsolutePath() + ": " + e.getMessage());
			// A path that cannot be resolved is treated as outside the folder, so it is never
			// deleted.
			return false;
		}
	}

	private static int deleteFile(File file) {
		boolean isDirectory = file.isDirectory();
		int count = 0;
		
		// Children are deleted first because File.delete fails on a directory that is not empty.
		if (isDirectory) {
			String[] children = file.list();
			if (children != null) {
				for (String aChildren : children) {
					count += deleteFile(new File(file, aChildren));
				}
			}
		}
		
		// A failed delete is not counted and is not logged.
		if (file.delete()) {
			logger.info((isDirectory ? "Folder " : "File ") + file.getAbsolutePath() + " has been deleted.");
			count++;
		}
		
		return count;
	}

	/**
	 * A null main digest means there is nothing to compare, so the result is false; a null remote
	 * digest means everything differs, so the result is true. Differing counts of files or folders
	 * are reported before any entry is compared, and equal folders are compared recursively down
	 * to their leaves.
	 */
	public static boolean areFolderDigestsDifferent(FolderDigest mainDigest, FolderDigest remoteDigest) {
		if (mainDigest == null) {
			return false;
		}

		if (remoteDigest == null) {
			return true;
		}

		Map<String, FileDigest> mFileDigests = mainDigest.getFiles();
		Map<String, FileDigest> rFileDigests = remoteDigest.getFiles();
		
		if (mFileDigests.size() != rFileDigests.size()) {
			return true;
		}

		for (FileDigest mfDigest: mFileDigests.values()) {
			FileDigest rfDigest = rFileDigests.get(mfDigest.getName());

			if (rfDigest == null || !rfDigest.equals(mfDigest)) {
				return true;
			}
		}

		Map<String, FolderDigest> mFolderDigests = mainDigest.getFolders();
		Map<String, FolderDigest> rFolderDigests = remoteDigest.getFolders();
		
		if (mFolderDigests.size() != rFolderDigests.size()) {
			return true;
		}

		for (FolderDigest mfDigest: mFolderDigests.values()) {
			FolderDigest folderDigest = rFolderDigests.get(mfDigest.getName());

			if (folderDigest != null && folderDigest.equals(mfDigest)) {
				boolean isDifferent = areFolderDigestsDifferent(mfDigest, folderDigest);
				if (isDifferent) {
					return true;
				}
			} else {
				return true;
			}
		}

		return false;
	}

	public long getFullSize() {
		return fullSize;
	}
	
	/**
	 * filesToDelete and foldersToDelete hold "/"-separated paths relative to the remote root;
	 * zipBytes stays null when no entry was written.
	 */
	public static class Difference {
		public final List<String> filesToDelete = new ArrayList<>();
		public final List<String> foldersToDelete = new ArrayList<>();
		public byte[] zipBytes = null;
	}

	/**
	 * The zip covers what main has and the remote lacks or holds differently, while the delete
	 * lists cover what the remote has and main lacks.
	 */
	public static Difference diffFolderDigest(FolderDigest mainDigest, FolderDigest remoteDigest) throws IOException {
		Difference result = new Difference();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);

		boolean isDifferent = diffFolderDigest(mainDigest, remoteDigest, zos, "");
		try {
			// Closing the zip stream writes the archive's central directory, so the bytes are read
			// only after the close; a failed close is logged, and zipBytes then stays null.
			zos.close();
			if (isDifferent) {
				result.zipBytes = bos.toByteArray();
			}
		} catch (IOException e) {
			logger.error("Failed to close ZipOutputStream, message = " + e.getMessage(), e);
		}

		getRedundantFilesAndFolders(mainDigest, remoteDigest, result.filesToDelete, result.foldersToDelete, "");

		return result;
	}

	/**
	 * The path prefix grows by "name/" with each equal folder that is walked, so zip entry names
	 * mirror the tree below the root. A folder that differs is zipped in full, with all of its
	 * contents, through writeEntries. Exceptions are logged and then rethrown to the caller.
	 */
	private static boolean diffFolderDigest(FolderDigest mainDigest, FolderDigest remoteDigest, ZipOutputStream zos, String path) throws IOException {
		boolean isDifferent  = false;
		if (mainDigest == null || remoteDigest == null) {
			return isDifferent;
		}

		try {
			for (FileDigest mfDigest: mainDigest.getFiles().values()) {
				FileDigest rfDigest = remoteDigest.getFiles().get(mfDigest.getName());
	
				if (rfDigest == null || !rfDigest.equals(mfDigest)) {
					isDifferent |= writeEntries(new File(mfDigest.getAbsolutePath()), zos, path);
				}
			}
	
			for (FolderDigest mfDigest: mainDigest.getFolders().values()) {
				FolderDigest folderDigest = remoteDigest.getFolders().get(mfDigest.getName());
	
				if (folderDigest != null && folderDigest.equals(mfDigest)) {
					isDifferent |= diffFolderDigest(mfDigest, folderDigest, zos, path + mfDigest.getName() + "/");
				} else {
					isDifferent |= writeEntries(new File(mfDigest.getAbsolutePath()), zos, path);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw e;
		}
		
		return isDifferent;
	}

	/**
	 * Paths are built from the prefix plus the entry name. For example, a remote file "old.txt"
	 * inside folder "a" that main lacks is added as "a/old.txt". A folder missing in main is
	 * listed once, without its contents; a folder present on both sides is searched recursively.
	 */
	public static void getRedundantFilesAndFolders(FolderDigest mainDigest, FolderDigest remoteDigest, List<String> files, List<String> folders, String path) {
		if (mainDigest == null || remoteDigest == null) {
			return;
		}

		for (FileDigest rfDigest: remoteDigest.getFiles().values()) {
			FileDigest mfDigest = mainDigest.getFiles().get(rfDigest.getName());
			if (mfDigest == null) {
				files.add(path + rfDigest.getName());
			}
		}

		for (FolderDigest rfDigest: remoteDigest.getFolders().values()) {
			FolderDigest mfDigest = mainDigest.getFolders().get(rfDigest.getName());
			if (mfDigest == null) {
				folders.add(path + rfDigest.getName());
			} else {
				getRedundantFilesAndFolders(mfDigest, rfDigest, files, folders, path + rfDigest.getName() + "/");
			}
		}

	}

	public static void writeEntries(File file, ZipOutputStream zos) throws IOException {
		writeEntries(file, zos, "");
	}
	
	/**
	 * Returns true when the given file or folder itself produced an entry; the results for its
	 * children are ignored. A folder gets its own entry with a trailing "/" before its children
	 * are written, so empty folders also survive the zip.
	 */
	private static boolean writeEntries(File file, ZipOutputStream zos, String path) throws IOException {
		boolean result = false;
		
		if (file == null || !file.exists()) {
			return result;
		}

		if (file.isDirectory()) {
			// Excluded folders are neither written nor descended into.
			if (EXCLUDED_PATH.equalsIgnoreCase(file.getName())) {
				logger.debug("Reached exclude folder");
				return false;
			}

			String name = path + file.getName() + "/";
			logger.debug("Writing folder " + name);
			ZipEntry newZipEntry = new ZipEntry(name);
			zos.putNextEntry(newZipEntry);
			zos.closeEntry();
			result = true;

			File[] listOfFiles = file.listFiles();

			if (listOfFiles != null) {
				for (File f : listOfFiles) {
					writeEntries(f, zos, name);
				}
			}
		} else {
			String name = path + file.getName();
			ZipEntry fileZipEntry = new ZipEntry(name);
			// The whole file is read into memory before it is written as a single entry.
			byte[] buffer = FileUtils.getFileContents(file.getAbsolutePath());
			logger.debug("Writing file " + name + ". Size: " + file.length());
			zos.putNextEntry(fileZipEntry);
			zos.write(buffer);
			zos.closeEntry();
			result = true;
		}
		
		return result;
	}

	/**
	 * Zips one adapter's jar from the ADAPTER_HOME folder together with the folder that has the
	 * same base name, if there is one. It works by building a digest that holds only those two and
	 * diffing it against an empty digest, so every entry is written.
	 */
	public static byte[] getAdapterZip(String adapterJarName) throws IOException {
		assert adapterJarName.endsWith(".jar");

		String libFolder = System.getProperty("ADAPTER_HOME");
		FolderDigest libDigest = SyncAdapters.createFolderDigest(libFolder);

		FolderDigest newTopDigest = new FolderDigest();
		newTopDigest.setAbsolutePath(libDigest.getAbsolutePath());
		newTopDigest.setName(libDigest.getName());

		FileDigest digest  = libDigest.getFiles().get(adapterJarName);
		if (digest == null) {
			throw new IOException("Adapter jar " + adapterJarName + " not found in " + libFolder);
		}
		newTopDigest.getFiles().put(digest.getName(), digest);

		// The last four characters, ".jar", are dropped: "foo.jar" yields the folder name "foo".
		String folderName = adapterJarName.substring(0, adapterJarName.length() - 4);
		FolderDigest folderDigest  = libDigest.getFolders().get(folderName);
		if (folderDigest != null) {
			newTopDigest.getFolders().put(folderDigest.getName(), folderDigest);
		}

		// The empty digest has the same name and path as the top folder, so the diff starts at the
		// root and writes the jar and folder under the empty prefix.
		FolderDigest emptyDigest = new FolderDigest();
		emptyDigest.setAbsolutePath(libDigest.getAbsolutePath());
		emptyDigest.setName(libDigest.getName());

		SyncAdapters.Difference diff = SyncAdapters.diffFolderDigest(newTopDigest, emptyDigest);

		return diff.zipBytes;
	}

	/**
	 * A single queued item: its path, its size in bytes (always zero for directories), and whether
	 * it is a folder to create.
	 */
	static class FilesToBeStreamed {
		String fullPath;
		long size;
		boolean isDirectory;
	}
}
