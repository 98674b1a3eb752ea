/*
 * Persists each resource's list of DTObject to its own file and reads the lists back in bulk. A
 * resource's file sits under one of several semicolon-separated home folders, picked by resId
 * modulo the folder count, then in a portion subfolder, and is named <resId>.dtr. Saves and
 * deletes lock the file path through a shared KeyLocker. Preload runs one thread-pool work item
 * per portion folder; each item locks that folder path, filters objects to the requested metrics
 * and merges them into one shared TreeMap. DTObjectSerializer writes and parses the file contents
 * over Java object streams.
 */
package com.galvarex.alive.common.dt.store;

import com.galvarex.alive.common.KeyLocker;
import com.galvarex.alive.common.Lock;
import com.galvarex.alive.common.dataobject.TimeRange;
import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.galvarex.alive.common.util.ThreadPool;
import com.galvarex.alive.common.util.WorkItem;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DTObjectReadWriter {

	private final static Logger					logger						= LogManager.getLogger(DTObjectReadWriter.class);
	/**
	 * Number of resource ids stored in each portion subfolder; see getPortionId.
	 */
	public final static Integer				RESOURCE_PORTIONS			= 1000;
	private final static String					DT_HOME_SEPARATOR			= ";";
	private final static String					DT_HOME_FOLDER				= "DTObjects";
	private final static String					DT_FILE_EXT					= ".dtr";

	private final String[]								dtHome;
	private final int									numberOfDTObjectLoadThreads;
	/**
	 * Locks by path string: save and delete lock a file path, while preload work items lock a
	 * portion folder path.
	 */
	private final KeyLocker<String>						pathLocker;

	public DTObjectReadWriter(String dtHome, int numberOfDTObjectLoadThreads)
	{
		// String.split drops trailing empty strings, so the trailing ';' that constructDTHome adds
		// does not produce an empty home entry.
		this.dtHome = dtHome.split(DT_HOME_SEPARATOR);
		this.numberOfDTObjectLoadThreads = numberOfDTObjectLoadThreads;
		pathLocker = new KeyLocker<>();
	}

	/**
	 * Records the wall-clock start and end of the save in tmPair when one is given. The finally
	 * block sets the end time even on the early return or after an exception. Failures come back
	 * as false rather than as a thrown exception, and a null or empty map returns false.
	 */
	public boolean saveDTObjects(Map<Integer, ? extends List<DTObject>> dtObjects, TimeRange tmPair) {
		try {
			if (tmPair != null) {
				tmPair.startTime = System.currentTimeMillis();
			}

			if (dtObjects == null || dtObjects.isEmpty()) {
				return false;
			}

			return saveDTObjects(dtObjects);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		} finally {
			if (tmPair != null) {
				tmPair.endTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Each non-blank token is trimmed and gets the DTObjects subfolder and a trailing ';'
	 * appended. For example, "/a; /b;" becomes "/a/DTObjects;/b/DTObjects;" where the separator is
	 * '/', and an all-blank input gives an empty string.
	 */
	public static String constructDTHome(String fsdbHome) {
		String dtHome = "";
		String[] tokens = fsdbHome.split(DT_HOME_SEPARATOR);
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i].trim();
			if (!token.isEmpty()) {
				dtHome += token + File.separator + DT_HOME_FOLDER + ";";
			}
		}
		return dtHome;
	}

	/**
	 * Ids are treated as 1-based: ids 1 to 1000 give portion 0 and 1001 gives portion 1. Id 0 also
	 * gives 0, because integer division truncates toward zero. A null id throws on unboxing.
	 */
	public static int getPortionId(Integer resId) {
		return (resId - 1) / RESOURCE_PORTIONS;
	}

	/**
	 * Builds the path with the same folder, portion and name formula that save uses.
	 */
	public boolean isFileExistsForResource(Integer resId) {
		final Integer folderId = getDTHomeFolder(resId);
		final Integer portionId = getPortionId(resId);
		final String filePath = makeResFilePath(folderId, portionId, resId);
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * Writes the entries in map iteration order and stops at the first file that fails. Entries
	 * after it are not written, and files already written stay on disk.
	 */
	private boolean saveDTObjects(Map<Integer, ? extends List<DTObject>> dtObjects) {
		for (Map.Entry<Integer, ? extends List<DTObject>> entry : dtObjects.entrySet()) {
			Integer resId = entry.getKey();
			final Integer folderId = getDTHomeFolder(resId);
			final Integer portionId = getPortionId(resId);
			final String filePath = makeResFilePath(folderId, portionId, resId);
			assert filePath != null;
			if (!saveToFile(resId, entry.getValue(), filePath)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Example: with two homes, resId 1501 gives folder 1 and portion 1, so the path is
	 * dtHome[1]/1/1501.dtr.
	 */
	private String makeResFilePath(Integer folderId, Integer portionId, Integer resId) {
		return dtHome[folderId] + File.separator + portionId + File.separator + resId + DT_FILE_EXT;
	}

	/**
	 * Holds the path lock for the whole write, so a delete of the same path waits for it to
	 * finish. Missing parent folders are created first. The file is then overwritten with one
	 * serialized DTObjectSerializer. Any exception is logged and returned as false.
	 */
	private boolean saveToFile(Integer resId, List<DTObject> dtObjects, String filePath) {
		try {
			Lock<String> lock = pathLocker.lock(filePath);
			try {
				File file = new File(filePath);
				if (!file.exists()) {
					File folder = file.getParentFile();
					if (!folder.exists()) {
						folder.mkdirs();
					}
				}
				try (FileOutputStream fstream = new FileOutputStream(filePath);
						ObjectOutputStream outputStream = new ObjectOutputStream(fstream)) {
					outputStream.writeObject(new DTObjectSerializer(resId, dtObjects));
				}
				if (logger.isInfoEnabled()) {
					logger.info("Saving DT objects to " + filePath + " for " + dtObjects.size() + " resources.");
					logger.info("Done saving file " + filePath);
				}
			} finally {
				// Unlocking in finally releases the path even when the write throws.
				pathLocker.unlock(lock);
			}
			return true;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Each file is deleted under its path lock. A missing file is not an error, and a failure on
	 * one id is logged while the remaining ids are still processed.
	 */
	public void deleteResourceDTObjects(Collection<Integer> resourceIds) {
		for (Integer resId : resourceIds) {
			Integer folderId = getDTHomeFolder(resId);
			Integer portionId = getPortionId(resId);
			String filePath = makeResFilePath(folderId, portionId, resId);
			Lock<String> lock = pathLocker.lock(filePath);
			try {
				Files.deleteIfExists(Paths.get(filePath));
			} catch (Exception ex) {
				logger.error("failed to delete the file: " + filePath, ex);
			} finally {
				pathLocker.unlock(lock);
			}
		}
	}

	/**
	 * Spreads resources across homes by id; with three homes, id 7 goes to home 1.
	 */
	private Integer getDTHomeFolder(int resId) {
		return resId % dtHome.length;
	}

	/**
	 * Reads each .dtr file that sits directly in one portion folder and whose name parses to an id
	 * that is a key of resourceAvailableMetrics. It keeps only objects whose attribute key id is
	 * in that resource's metric set. Skipped: other names, files that fail to read, resources left
	 * with no objects. Errors are logged, so the map may be partial or empty but is never null.
	 */
	private Map<Integer, List<DTObject>> loadDTObjectsFromFile(File portionFolder, Map<Integer, Set<Integer>> resourceAvailableMetrics) {
		Map<Integer, List<DTObject>> dtObjects = new HashMap<>();
		try {
			if (portionFolder == null || !portionFolder.isDirectory()) {
				return dtObjects;
			}
			
			String resourceIdString;
			for (File file : portionFolder.listFiles()) {
				String fileName = file.getName();
				// lastIndexOf means a name such as "12.dtr.bak" still yields "12".
				final int lastIndexOfExtension = fileName.lastIndexOf(DT_FILE_EXT);
				if (lastIndexOfExtension == -1) {
					continue;
				}
				resourceIdString = fileName.substring(0, lastIndexOfExtension);
				
				int resourceId;
				try {
					resourceId = Integer.parseInt(resourceIdString);
				} catch (NumberFormatException e) {
					logger.warn("Ignoring file having incorrect name: " + resourceIdString);
					continue;
				}
				
				if (!resourceAvailableMetrics.containsKey(resourceId)) {
					continue;
				}
				try (final FileInputStream fstream = new FileInputStream(file);
						final ObjectInputStream inputStream = new ObjectInputStream(fstream)) {
					logger.info("Reading DT objects from file " + file.getAbsolutePath());
					DTObjectSerializer dtObjectSerializer = (DTObjectSerializer) inputStream.readObject();
					if (dtObjectSerializer != null) {
						Integer resId = dtObjectSerializer.getResId();
						// Filtering uses the id stored inside the file, not the one parsed from
						// its name.
						Set<Integer> metricIds = resourceAvailableMetrics.get(resId);
						// Check for valid resource and metric
						if (metricIds != null) {
							final List<DTObject> dtObjectsList = dtObjectSerializer.getDTObjects();
							if (dtObjectsList != null) {
								// Objects are removed through the iterator while walking the list;
								// the serializer builds the list as a LinkedList.
								for (Iterator<DTObject> iterator = dtObjectsList.iterator(); iterator.hasNext();) {
									DTObject next = iterator.next();
									if (!metricIds.contains(next.getAttrKeyId())) {
										iterator.remove();
									}
								}
								if (!dtObjectsList.isEmpty()) {
									dtObjects.put(resId, dtObjectsList);
								}
							}
						}
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return dtObjects;
	}

	/**
	 * Synchronized, so only one preload runs at a time on this instance. Copies only requested ids
	 * that have data into a TreeMap, which gives ascending resource order.
	 */
	public synchronized Map<Integer, Collection<DTObject>> preloadDTObjects(Map<Integer, Set<Integer>> resourceAvailableMetrics) {
		Map<Integer, Collection<DTObject>> returnMap = new TreeMap<>();

		Map<Integer, Collection<DTObject>> preloadedDTObjectMap = preloadDTObjectsInternal(resourceAvailableMetrics);
		for (Integer resourceId : resourceAvailableMetrics.keySet()) {
			final Collection<DTObject> dtForResource = preloadedDTObjectMap.get(resourceId);
			if (dtForResource != null) {
				returnMap.put(resourceId, dtForResource);
			}
		}
		return returnMap;
	}

	/**
	 * Queues one item per subfolder of each home, then polls once a second until the pool reports
	 * no work items. Progress is logged at most every ten seconds. An interrupt ends the wait
	 * early; the pool is then shut down and whatever has been merged is returned.
	 */
	private Map<Integer, Collection<DTObject>> preloadDTObjectsInternal(Map<Integer, Set<Integer>> resourceAvailableMetrics) {
		long time = System.currentTimeMillis();
		logger.info("Starting DT object load from files.");
		Map<Integer, Collection<DTObject>> result = new TreeMap<Integer, Collection<DTObject>>();
		ThreadPool loadPool = new ThreadPool(numberOfDTObjectLoadThreads, "Load DT objects");
		try {
			for (String folder : dtHome) {
				File dtFolder = new File(folder.trim());
				if (dtFolder.isDirectory()) {
					for (File file : dtFolder.listFiles()) {
						if (file.isDirectory()) {
							// Every item shares the same result map, so each merge synchronizes on
							// it.
							loadPool.addWork(new LoadDTObjectsWorkItem(file, result, resourceAvailableMetrics));
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		try {
			long lastLoggingTime = System.currentTimeMillis();
			while (loadPool.numberWorkItems() > 0) {
				Thread.sleep(1000);
				if (logger.isInfoEnabled() && System.currentTimeMillis() - lastLoggingTime > 10000) {
					lastLoggingTime = System.currentTimeMillis();
					logger.info("DT loader work items remaining " + loadPool.numberWorkItems());
				}
			}
		} catch (InterruptedException e) {
			logger.debug(e.getMessage(), e);
		}
		loadPool.shutdown();
		if (logger.isInfoEnabled()) {
			logger.info("Done DT object load from files in " + (System.currentTimeMillis() - time) + " milliseconds.");
		}
		return result;
	}

	private class LoadDTObjectsWorkItem extends WorkItem {
		private final File file;
		private final Map<Integer, Collection<DTObject>> result;
		private final Map<Integer, Set<Integer>> resourceAvailableMetrics;

		private LoadDTObjectsWorkItem(File file, Map<Integer, Collection<DTObject>> result, Map<Integer, Set<Integer>> resourceAvailableMetrics) {
			this.file = file;
			this.result = result;
			this.resourceAvailableMetrics = resourceAvailableMetrics;
		}

		@Override
		public void run() {
			// The folder's path lock stops two loads of the same folder from overlapping.
			Lock<String> lock = pathLocker.lock(file.getPath());
			try {
				final Map<Integer, List<DTObject>> dtObjects = loadDTObjectsFromFile(file, resourceAvailableMetrics);
				if (dtObjects != null) {
					synchronized (result) {
						// If a resource id is loaded from two folders, the later putAll replaces
						// the earlier list.
						result.putAll(dtObjects);
					}
				}
			} finally {
				pathLocker.unlock(lock);
			}
		}
	}

	public synchronized void disableCache() {
	}

	public synchronized void enableCache() {
	}
}
