/*
 * Persists, per resource id, a map from MP id to MetricProcessorInfo as one Java-serialized file
 * in a directory supplied by the fsdb accessor. The public retrieve, update and delete calls each
 * take that resource's lock from an expiring cache, read the file through fsRead, change the map
 * in memory, and then write it back through fsWrite or remove it through fsDelete. When file
 * recovery is on, fsWrite copies the current file to a ".1" backup before truncating it and
 * deletes the backup once the write completes. fsRead restores that backup once if deserialization
 * fails. setFSDBAccessorClient must be called before any store operation.
 */
package com.vmware.vcops.analytics.service.mpstore;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.vmware.vcops.service.mpstore.MetricProcessorInfo;
import com.vmware.vcops.service.platform.instrument.PublishedMetrics;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Locks live in each instance's own cache, so they order only the calls made through the same
 * instance.
 */
public class FilesystemMPStore {
    /**
     * Read at every backup, delete and recovery step, so changing it between calls takes effect at
     * once; while false, no .1 file is created, removed or used.
     */
    private volatile boolean supportFileRecovery = true;
    /**
     * A resource's lock leaves the cache 12 hours after it was last fetched, and the next call for
     * that id gets a new lock.
     */
    private static final int LOCK_EVICTION_HOURS = 12;
    private static final String FILENAME_PREFIX = "mps_";
    private static final String FILENAME_EXT = ".dat";
    /**
     * Appended to the full data file name, so mps_42.dat is backed up as mps_42.dat.1.
     */
    private static final String FILENAME_BAK_EXT = ".1";

    /**
     * Each key is registered in the constructor and then fed elapsed System.nanoTime differences.
     */
    private static final String RETRIEVE_OP_LATENCY_METRIC = "analyticsServices|fsMPStore|retrieveAPILatency";
    private static final String UPDATE_OP_LATENCY_METRIC = "analyticsServices|fsMPStore|updateAPILatency";
    private static final String DISK_READ_LATENCY_METRIC = "analyticsServices|fsMPStore|diskReadLatency";
    private static final String DISK_WRITE_LATENCY_METRIC = "analyticsServices|fsMPStore|diskWriteLatency";
    private static final String SERIALIZE_LATENCY_METRIC = "analyticsServices|fsMPStore|serializeLatency";
    private static final String DESERIALIZE_LATENCY_METRIC = "analyticsServices|fsMPStore|deserializeLatency";
    private static final String FILE_BACKUP_LATENCY_METRIC = "analyticsServices|fsMPStore|backupLatency";
    private static final String FILE_RECOVER_LATENCY_METRIC = "analyticsServices|fsMPStore|recoverLatency";
    /**
     * Applied only when getFileChannelForWrite creates a new file: owner read/write plus group
     * read, i.e. rw-r-----.
     */
    private static final Set<PosixFilePermission> filePermissions = new HashSet<>();
    static {
        filePermissions.add(PosixFilePermission.OWNER_READ);
        filePermissions.add(PosixFilePermission.OWNER_WRITE);
        filePermissions.add(PosixFilePermission.GROUP_READ);
    }

    /**
     * The loader creates a lock on first request, so the same id yields the same lock for as long
     * as its entry stays cached.
     */
    private final LoadingCache<Integer, ReentrantReadWriteLock> resourceLocks;
    /**
     * Must be set before any call that builds a file name; while it is null, getFilename fails
     * with an IOException wrapping the NullPointerException.
     */
    private FSDBAccessorClientInterface fsdbAccessor;

    /**
     * Each data file holds exactly one serialized instance, so changing its fields or
     * serialVersionUID affects reading files already on disk.
     */
    static class StoredMPData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Stays null for a new instance; retrieve, update and delete each check for null before
         * using it.
         */
        HashMap<String, MetricProcessorInfo> mps = null;
    }

    /**
     * Raised only by deserializeFromByteArray and caught only in fsRead, where it starts the
     * delete-and-recover path.
     */
    private static class CorruptedDataException extends Exception {
        private static final long serialVersionUID = 1L;
        public CorruptedDataException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static Logger logger = LogManager.getLogger(FilesystemMPStore.class);

    /**
     * Builds the lock cache and registers the eight latency metrics that the store methods later
     * update.
     */
    public FilesystemMPStore() {
        resourceLocks = CacheBuilder.newBuilder()
                .expireAfterAccess(LOCK_EVICTION_HOURS, TimeUnit.HOURS)
                .build(new CacheLoader<Integer, ReentrantReadWriteLock>() {
                    @Override
                    public ReentrantReadWriteLock load(Integer resourceId) throws Exception {
                        return new ReentrantReadWriteLock();
                    }
                });

        PublishedMetrics.INSTANCE.registerMetric(RETRIEVE_OP_LATENCY_METRIC, new PublishedMetrics.PublishedMetricDef(false, true, TimeUnit.NANOSECONDS));
        PublishedMetrics.INSTANCE.registerMetric(UPDATE_OP_LATENCY_METRIC, new PublishedMetrics.PublishedMetricDef(false, true, TimeUnit.NANOSECONDS));
        PublishedMetrics.INSTANCE.registerMetric(DISK_READ_LATENCY_METRIC, new PublishedMetrics.PublishedMetricDef(false, true, TimeUnit.NANOSECONDS));
        PublishedMetrics.INSTANCE.registerMetric(DISK_WRITE_LATENCY_METRIC, new PublishedMetrics.PublishedMetricDef(false, true, TimeUnit.NANOSECONDS));
        PublishedMetrics.INSTANCE.registerMetric(SERIALIZE_LATENCY_METRIC, new PublishedMetrics.PublishedMetricDef(false, true, TimeUnit.NANOSECONDS));
        PublishedMetrics.INSTANCE.registerMetric(DESERIALIZE_LATENCY_METRIC, new PublishedMetrics.PublishedMetricDef(false, true, TimeUnit.NANOSECONDS));
        PublishedMetrics.INSTANCE.registerMetric(FILE_BACKUP_LATENCY_METRIC, new PublishedMetrics.PublishedMetricDef(false, true, TimeUnit.NANOSECONDS));
        PublishedMetrics.INSTANCE.registerMetric(FILE_RECOVER_LATENCY_METRIC, new PublishedMetrics.PublishedMetricDef(false, true, TimeUnit.NANOSECONDS));
    }

    /**
     * Can be flipped at runtime; while it is disabled, a backup left by earlier writes is neither
     * restored nor deleted.
     */
    public void setSupportFileRecovery(boolean supportFileRecovery) {
        this.supportFileRecovery = supportFileRecovery;
    }

    /**
     * Retrieves the MP's for the given resource and given MP ID's.
     * Retrieves all MP's if the given mpids is null.
     * @param resourceId
     * @param mpIds
     * @return
     * @throws IOException
     */
    public Map<String, MetricProcessorInfo> retrieve(int resourceId, Set<String> mpIds) throws IOException {
        long startT = System.nanoTime();
        // An empty id set returns before locking and before the latency metric is recorded,
        // whereas null means every entry.
        if (mpIds != null && mpIds.isEmpty()) {
            return Collections.emptyMap();
        }

        // The write lock is taken even for a read because fsRead with recovery may delete the data
        // file and copy the backup over it.
        ReentrantReadWriteLock lock = getLock(resourceId);
        lock.writeLock().lock();
        try {
            StoredMPData data = fsRead(resourceId, true);
            if (data == null || data.mps == null) {
                return Collections.emptyMap();
            }
            if (mpIds == null) {
                // Returns the freshly deserialized map itself; each fsRead builds a new object, so
                // a caller's changes never reach the file.
                return data.mps;
            }
            // Only ids present in the file appear in the result; for example, asking for {a, b,
            // null} against a file holding a and c yields {a}.
            Map<String, MetricProcessorInfo> results = new HashMap<>(mpIds.size());
            for (String mpId : mpIds) {
                if (mpId == null) {
                    continue;
                }
                MetricProcessorInfo mpInfo = data.mps.get(mpId);
                if (mpInfo != null) {
                    results.put(mpId, mpInfo);
                }
            }
            return results;
        } finally {
            // Recorded in finally, so reads that throw or find nothing are still timed.
            lock.writeLock().unlock();
            PublishedMetrics.INSTANCE.update(RETRIEVE_OP_LATENCY_METRIC, System.nanoTime() - startT);
        }
    }

    /**
     * Updates the given mps for the given resource. Will not overwrite existing
     * entries with older data.
     * @param resourceId
     * @param mps
     * @throws IOException
     */
    public void update(int resourceId, Map<String, MetricProcessorInfo> mps) throws IOException {
        long startT = System.nanoTime();
        // With nothing to merge, the file is not read, written or timed.
        if (mps == null || mps.isEmpty()) {
            return;
        }

        ReentrantReadWriteLock lock = getLock(resourceId);
        lock.writeLock().lock();
        try {
            // The read-modify-write happens under the resource's write lock, so concurrent updates
            // to one resource can't lose each other's entries.
            StoredMPData data = fsRead(resourceId, true);
            if (data == null) {
                data = new StoredMPData();
            }
            if (data.mps == null) {
                data.mps = new HashMap<>();
            }

            boolean update = false;
            for (Map.Entry<String, MetricProcessorInfo> mp : mps.entrySet()) {
                String mpId = mp.getKey();
                MetricProcessorInfo newValue = mp.getValue();
                // Entries with a null or empty id, a null value, or a null or empty mp are skipped
                // one at a time; the rest of the batch still applies.
                if (mpId == null || mpId.isEmpty() || newValue == null || newValue.mp == null || newValue.mp.isEmpty()) {
                    logger.error("invalid mp entry received, ignoring update: " + mpId);
                    continue;
                }

                MetricProcessorInfo existing = data.mps.get(mpId);
                // Ties go to the incoming value: with a stored ts of 100, a new ts of 100 replaces
                // it, while a new ts of 90 is ignored.
                if (existing == null || newValue.ts >= existing.ts) {
                    // A new value without a config keeps the stored config; for example, stored
                    // config C plus a new mp M at ts 120 with no config stores (M, C, 120).
                    if (newValue.config == null && existing != null && existing.config != null) {
                        data.mps.put(mpId, new MetricProcessorInfo(newValue.mp, existing.config, newValue.ts));
                    }
                    else {
                        data.mps.put(mpId, newValue);
                    }
                    update = true;
                }
                else if (logger.isInfoEnabled()) {
                    logger.info("the entry in the db is newer, ignoring update: " + mpId);
                }
            }

            // The file is rewritten only if at least one entry was accepted, so a batch that is
            // entirely stale causes no backup and no write.
            if (update) {
                fsWrite(resourceId, data);
            }
        } finally {
            lock.writeLock().unlock();
            PublishedMetrics.INSTANCE.update(UPDATE_OP_LATENCY_METRIC, System.nanoTime() - startT);
        }
    }

    /**
     * Deletes the given set of MP entries. Deletes all mp's if 'mpIds' is null.
     * @param resourceId
     * @param mpIds
     * @throws IOException
     */
    public void delete(int resourceId, Set<String> mpIds) throws IOException {
        if (mpIds != null && mpIds.isEmpty()) {
            return;
        }

        ReentrantReadWriteLock lock = getLock(resourceId);
        lock.writeLock().lock();
        try {
            // Deleting everything skips reading the file, so even a corrupted file is removed
            // along with its backup.
            if (mpIds == null) {
                fsDelete(resourceId);
                return;
            }

            StoredMPData data = fsRead(resourceId, true);
            boolean updated = false;
            if (data != null && data.mps != null) {
                for (String mpId : mpIds) {
                    // updated stays false when the file is missing or holds no map, which also
                    // keeps the data.mps access below from running on null.
                    if (data.mps.remove(mpId) != null) {
                        updated = true;
                    }
                }
            }
            if (updated) {
                // A map emptied by this call removes the file rather than writing an empty map;
                // retrieve reports an empty map either way.
                if (data.mps.isEmpty()) {
                    fsDelete(resourceId);
                }
                else {
                    fsWrite(resourceId, data);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Set the accessor object for fsdb.
     * @param fsdbAccessor
     */
    public void setFSDBAccessorClient(FSDBAccessorClientInterface fsdbAccessor) {
        this.fsdbAccessor = fsdbAccessor;
    }

    /**
     * Get the accessor object for fsdb.
     */
    public FSDBAccessorClientInterface getFSDBAccessorClient() {
        return fsdbAccessor;
    }

    /**
     * Reads the MPStore data from the data file.
     * Missing file is considered as non-error case.
     * If the file is corrupted, it will re-read from the backup file, if available.
     * If both the files render to be corrupted, then the file is deleted completely, and returns null.
     * @param resourceId
     * @return
     * @throws IOException
     */
    StoredMPData fsRead(int resourceId, boolean doRecover) throws IOException {
        long startT = System.nanoTime();
        // getFilename also creates the resource directory, so even a read can create directories.
        String filename = getFilename(resourceId);
        FileChannel fc = getFileChannelForRead(filename);
        if (fc == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("no data file found for resource: " + resourceId);
            }
            return null;
        }

        byte[] dataBytes = null;
        try {
            // A zero-length file is treated like a missing one: it returns null without any
            // attempt at recovery.
            int size = (int)fc.size();
            if (size == 0) { // empty file
                return null;
            }
            ByteBuffer buffer = ByteBuffer.allocate(size);
            // The bytes are copied out of the buffer so the channel can be closed before
            // deserializing.
            fc.read(buffer);
            buffer.flip();
            dataBytes = new byte[size];
            buffer.get(dataBytes, 0, size);
        } finally {
            try {
                fc.close();
            } catch (Exception e) {
                logger.error("failed to close file for resource: " + resourceId, e);
            }
            // Recorded for every file that was opened, including empty ones, but not when the file
            // is missing.
            PublishedMetrics.INSTANCE.update(DISK_READ_LATENCY_METRIC, System.nanoTime() - startT);
        }

        try {
            StoredMPData data = deserializeFromByteArray(dataBytes);
            if (logger.isTraceEnabled()) {
                logger.trace("read mp data from fs mpstore: " + resourceId);
            }
            return data;
        } catch (CorruptedDataException e) {
            logger.warn("found corrupted data file for resource, attempting to recover: " + resourceId, e);
            // The corrupt primary is removed first, so fsRecover can copy the backup into its
            // place and a failed recovery leaves no corrupt file behind.
            Files.deleteIfExists(Paths.get(filename));
            if (supportFileRecovery && doRecover) {
                if (fsRecover(filename)) {
                    if (logger.isInfoEnabled()) {
                        logger.info("data file recovered for resource: " + resourceId);
                    }
                    // Re-reads with doRecover false: if the restored copy is also corrupt, it is
                    // deleted and null is returned instead of looping. fsRecover has already
                    // consumed the backup.
                    return fsRead(resourceId, false);
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("unable to recover, no backup file available for resource: " + resourceId);
                }
            }
            // Corruption is never surfaced as an exception; callers see the same null as for a
            // missing file, so update then starts a fresh map.
            return null;
        }
    }

    /**
     * Persists the MP Store data for the given resource.
     * @param resourceId
     * @param data Mp Store Data.
     * @throws IOException
     */
    void fsWrite(int resourceId, StoredMPData data) throws IOException {
        assert(data != null);
        byte[] dataBytes = serializeToByteArray(data);
        if (dataBytes == null || dataBytes.length == 0) {
            logger.warn("null/empty serialized object");
            return;
        }

        long startT = System.nanoTime();
        boolean success = false;
        String filename = getFilename(resourceId);
        // Back up before opening, as opening for write truncates the data file
        if (supportFileRecovery) {
            // If the write below fails partway, this .1 copy survives and a later fsRead can
            // restore it.
            fsBackup(filename);
        }
        // The channel is opened with truncation, so the primary file stays incomplete until the
        // write loop finishes.
        FileChannel fc = getFileChannelForWrite(filename);
        try {
            ByteBuffer buffer = ByteBuffer.allocate(dataBytes.length);
            buffer.put(dataBytes);
            buffer.flip();
            // FileChannel.write may write fewer bytes than remain, so it is repeated until the
            // buffer is drained.
            while (buffer.hasRemaining()) {
                fc.write(buffer);
            }
            success = true; // No IOException. So safe to delete the backup file.

            if (logger.isTraceEnabled()) {
                logger.trace("wrote mp data to fs mpstore: " + resourceId);
            }
        } finally {
            try {
                fc.close();
                // The backup is deleted and write latency recorded only after every byte was
                // written and the channel closed; on failure the backup is kept for recovery.
                if (success) {
                    if (supportFileRecovery) {
                        Files.deleteIfExists(Paths.get(filename + FILENAME_BAK_EXT));
                    }
                    PublishedMetrics.INSTANCE.update(DISK_WRITE_LATENCY_METRIC, System.nanoTime() - startT);
                }
            } catch (Exception e) {
                // Errors from close or from deleting the backup are logged, not thrown; an
                // exception from the write loop still propagates after this block.
                logger.error("failed to close file for resource: " + resourceId, e);
            }
        }
    }

    /**
     * Deletes the MP data & it's backup if any, for the given resource.
     * @param resourceId
     * @throws IOException
     */
    void fsDelete(int resourceId) throws IOException {
        String fname = getFilename(resourceId);

        Path path = Paths.get(fname);
        // A missing file is not an error, so deleting a resource that has no data does nothing.
        Files.deleteIfExists(path);

        if (supportFileRecovery) {
            Path backupPath = Paths.get(fname + FILENAME_BAK_EXT);
            Files.deleteIfExists(backupPath);
        }

        if (logger.isTraceEnabled()) {
            logger.trace("deleted mp datafile from fs mpstore: " + resourceId);
        }
    }

    /**
     * This will try to seek the fsdb to get the resource specific directory.
     * Also, it will create the directory for the resource, if it doesn't exist already.
     * @param resourceId
     * @return absolute file path
     * @throws IOException
     */
    String getFilename(int resourceId) throws IOException {
        try {
            // With separator / and resource 42, a directory of either /data/r or /data/r/ gives
            // /data/r/mps_42.dat.
            String dirPath = fsdbAccessor.getResourceDirectoryPath(resourceId);
            // This RuntimeException is caught and wrapped just below, so callers only ever see an
            // IOException.
            if (dirPath == null || dirPath.isEmpty()) {
                throw new RuntimeException("fsdb provided an invalid directory path (null/empty): " + resourceId);
            }

            // Safely ensure the resource directory is already created
            Path path = Paths.get(dirPath);
            File file = path.toFile();
            if (!file.exists()) {
                // Also creates any missing parent directories.
                file.mkdirs();
            }

            // adding a File-Separator (IFF needed) to ensure correct filepath
            return dirPath + (dirPath.endsWith(File.separator) ? "" : File.separator) + FILENAME_PREFIX + resourceId + FILENAME_EXT;
        } catch (Exception e) {
            // Every failure, including an unset accessor, becomes an IOException carrying the
            // resource id.
            throw new IOException("failed to determine the directory path for the resource: " + resourceId, e);
        }
    }

    /**
     * Returns the file channel for performing write. Creates the file if missing.
     * @param filename
     * @return
     * @throws IOException
     */
    FileChannel getFileChannelForWrite(String filename) throws IOException {
        assert(filename != null);

        Path path = Paths.get(filename);
        // Combined with CREATE_NEW, this lets only one creator win; the loser gets
        // FileAlreadyExistsException and falls through to open the existing file.
        if (!path.toFile().exists()) {
            try {
                FileChannel fc = FileChannel.open(path, StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE);
                // Permissions are set only right after creation, so existing files keep their
                // current mode.
                Files.setPosixFilePermissions(path, filePermissions);
                return fc;
            } catch (FileAlreadyExistsException e ) {
                if (logger.isInfoEnabled()) {
                    logger.info("failed to create file: "+ filename);
                }
            }
        }
        // TRUNCATE_EXISTING discards the old content, which is why fsWrite backs up first; without
        // CREATE, this open fails if the file vanished in the meantime.
        return FileChannel.open(path, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
    }

    /**
     * Returns the file channel for performing read.
     * @param filename
     * @return null if the file is missing.
     * @throws IOException
     */
    FileChannel getFileChannelForRead(String filename) throws IOException {
        assert(filename != null);
        try {
            // Only a missing file maps to null; other open failures, such as denied permission,
            // propagate.
            return FileChannel.open(Paths.get(filename), StandardOpenOption.READ);
        } catch (NoSuchFileException e) {
            return null;
        }
    }

    /**
     * Creates backup copy of the data file.
     * @param filename name of the data file.
     * @throws IOException
     */
    void fsBackup(String filename) throws IOException {
        assert(filename != null);
        long startT = System.nanoTime();
        Path primary = Paths.get(filename);
        File primFile = primary.toFile();
        // A missing or empty primary is never copied, so an empty file can't overwrite a good .1
        // left by an earlier write.
        if (primFile.exists() && primFile.length() > 0) {
            Path backup = Paths.get(filename + FILENAME_BAK_EXT);
            Files.copy(primary, backup, StandardCopyOption.REPLACE_EXISTING);
        }
        // Recorded even when no copy was made.
        PublishedMetrics.INSTANCE.update(FILE_BACKUP_LATENCY_METRIC, System.nanoTime() - startT);
    }

    /**
     * Recover the data file from it's backup.
     * @param filename name of the data file.
     * @return returns true if the data file was recovered successfully.
     * @throws IOException
     */
    boolean fsRecover(String filename) throws IOException {
        assert(filename != null);
        long startT = System.nanoTime();
        boolean recovered = false;

        Path backup = Paths.get(filename + FILENAME_BAK_EXT);
        File bakFile = backup.toFile();
        // Any existing backup is consumed, so each backup supports one recovery; a zero-length
        // backup is discarded without being restored, and the method returns false.
        if (bakFile.exists()) {
            if (bakFile.length() > 0) {
                Path primary = Paths.get(filename);
                Files.copy(backup, primary, StandardCopyOption.REPLACE_EXISTING);
                recovered = true;
            }
            Files.deleteIfExists(backup);
        }
        PublishedMetrics.INSTANCE.update(FILE_RECOVER_LATENCY_METRIC, System.nanoTime() - startT);
        return recovered;
    }

    /**
     * A cache of resource specific locks. To avoid unnecessary synchronization, they are grouped by resource ID.
     * Locks that are not accessed in specified 'x' hours, gets evicted from cache.
     * @param resourceId ID of the resource to lock.
     * @return
     * @throws IOException
     */
    ReentrantReadWriteLock getLock(int resourceId) throws IOException {
        try {
            // Guava wraps loader failures in checked or unchecked exceptions, and both are
            // converted to IOException here.
            return resourceLocks.get(resourceId);
        }
        catch (Exception e) {
            throw new IOException("failed to lock the resource: " + resourceId, e);
        }
    }

    /**
     * Converts the StoredMPData object into a byte array.
     * @param data StoredMPData object instance
     * @return converted byte array
     */
    byte[] serializeToByteArray(StoredMPData data) {
        long startT = System.nanoTime();
        // Null input gives null output, which fsWrite treats as nothing to write.
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream bos = null;
        ObjectOutput oo = null;

        try {
            bos = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bos);
            oo.writeObject(data);
            oo.flush();

            byte[] results = bos.toByteArray();
            PublishedMetrics.INSTANCE.update(SERIALIZE_LATENCY_METRIC, System.nanoTime() - startT);
            return results;
        }
        catch (Exception e) {
            // The exception is unchecked, so a serialization failure escapes fsWrite and update as
            // a RuntimeException rather than an IOException.
            throw new RuntimeException("failed to serialize data: " + e.getMessage());
        }
        finally {
            // Closing byte-array streams frees no system resource, so close failures are only
            // logged.
            if (oo != null) {
                try {
                    oo.close();
                } catch (Exception e) {
                    logger.warn("failed to close ObjectOutput: " + e.getMessage());
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    logger.warn("failed to close ByteArrayOutputStream: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Converts the byte array into a StoredMPData object.
     * @param dataBytes
     * @return
     */
    StoredMPData deserializeFromByteArray(byte[] dataBytes) throws CorruptedDataException {
        long startT = System.nanoTime();
        // Null or empty input yields null rather than a CorruptedDataException.
        if (dataBytes == null || dataBytes.length == 0) {
            return null;
        }
        ByteArrayInputStream bis = null;
        ObjectInput oi = null;

        try {
            bis = new ByteArrayInputStream(dataBytes);
            oi = new ObjectInputStream(bis);
            Object obj = oi.readObject();
            PublishedMetrics.INSTANCE.update(DESERIALIZE_LATENCY_METRIC, System.nanoTime() - startT);
            // The cast sits inside the try, so a file holding a different class is treated as
            // corrupted, just like unreadable bytes.
            return (StoredMPData)obj;
        }
        catch (Exception e) {
            throw new CorruptedDataException("failed to deserialize data", e);
        }
        finally {
            if (oi != null) {
                try {
                    oi.close();
                } catch (Exception e) {
                    logger.warn("failed to close ObjectInput: " + e.getMessage());
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    logger.warn("failed to close ByteArrayInputStream: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Supplies each resource's directory; getFilename rejects a null or empty path.
     */
    public interface FSDBAccessorClientInterface {
        String getResourceDirectoryPath(int resourceId);
    }
}
