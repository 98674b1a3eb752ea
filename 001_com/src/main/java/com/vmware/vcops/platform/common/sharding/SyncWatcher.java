/*
 * Keeps a shard's data-sync bookkeeping consistent after a restart, and publishes a heartbeat
 * while it runs. As a thread it saves the current time to the controller as the shard's last up
 * time every UPDATE_INTERVAL. init reads that value back and merges it with per-resource
 * timestamps from a local file. It clamps each resource's and data key's start sync time, then
 * queues each key in one of two maps: keys this shard leads, and keys led by another shard.
 * Secondary keys are sent to their primary shard, which applies both timestamps in an
 * UpdateSyncTimeThread and reports back through afterUpdatingInitialSyncTimes. Only after the
 * secondary queue is empty are primary keys written locally under a per-key sharding lock.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.util.BaseThread;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.ShardingProperties;
import com.vmware.vcops.platform.common.controller.ControllerClient;
import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;
import com.vmware.vcops.platform.common.sharding.data.ShardingService;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataShard;
import com.vmware.vcops.platform.common.sharding.data.persistence.IDataShardPersistence;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingModule;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * run only refreshes the heartbeat; init and the callbacks run on whichever thread calls them,
 * which is why the two key maps also serve as locks.
 */
public class SyncWatcher extends BaseThread {

    private static final Logger logger = LogManager.getLogger(SyncWatcher.class.getName());
    //Timestamp of 01-01-2015 00:00:00
    private static final long MIN_SYNC_TIME = 1420070400000L;
    //5 minutes
    private static final int UPDATE_INTERVAL = 1000 * 60 * 5;
    /**
     * Key of the line in the sync file whose value replaces lastUpTime instead of naming a
     * resource id.
     */
    private static final String FSDB_LAST_UP_TIME = "FsdbLastUpTime";


    /**
     * Per-process-instance file, named synch_<instance id>.txt under the sync file home, holding
     * key:timestamp lines; it is deleted after an init that read it and succeeded.
     */
    private final String filePath;
    /**
     * Starts as construction time. init overwrites it with the controller's value, then with the
     * file's FsdbLastUpTime line if present, and validateAndUpdateSyncTime clamps it to between
     * MIN_SYNC_TIME and now. It is the upper bound for every start sync time.
     */
    private long lastUpTime;
    private final IResourceShardNameCache resourceShardNameCache;
    private final ShardingManager shardingManager;
    /**
     * Per entry type, maps the name of a primary shard to the keys this shard holds there as
     * secondary, each with the sync time it should get. It also serves as the lock between the
     * sweeps and the callback, and stays null when init finds nothing to do.
     */
    private Map<EntryType, Map<String, Map<LockKey, Long>>> mapKeysToPrimaryShards;
    /**
     * Per entry type, keys for which this shard is primary or the sole owner, with the sync time
     * to write locally; UpdateSyncTimeThread locks it while reading the queued primary times.
     */
    private Map<EntryType, Map<LockKey, Long>> mapKeysToCurrentShard;
    /**
     * Recreated each round in updateSyncTimeForSecondary with one count per contacted primary
     * shard; counted down on a skip, on a failed request, or in afterUpdatingInitialSyncTimes.
     */
    private CountDownLatch countDownLatch;
    /**
     * Store of data shard records, read and rewritten for data keys; taken from the sharding
     * manager at construction.
     */
    IDataShardPersistence dataShardPersistence;

    /**
     * lastUpTime defaults to now so it has a value before init runs; the sharding manager
     * singleton must already exist, since its persistence is read here.
     */
    SyncWatcher(IResourceShardNameCache resourceShardNameCache) {
        super(SyncWatcher.class.getSimpleName());
        this.lastUpTime = System.currentTimeMillis();
        final String syncFileName = "synch_" + PlatformEnvironment.getProcessInstanceId() + ".txt";
        this.filePath = ShardingProperties.getSyncFileHome() + File.separator + syncFileName;
        this.resourceShardNameCache = resourceShardNameCache;
        this.shardingManager = ShardingManager.getShardingManager();
        this.dataShardPersistence = shardingManager.getDataShardPersistence();
    }

    @Override
    public void run() {
        store();
        while(!waitForStopEvent(UPDATE_INTERVAL)) {
            store();
        }
    }

    /**
     * Returns true when there is nothing to do or when all sync times were applied. Returns false
     * if a stop came before the controller answered, or if applying them failed.
     */
    public boolean init() {
        boolean result = false;

        // Copied into a new list, so the shuffle does not reorder the manager's own collection.
        ArrayList<Integer> shardResources = new ArrayList<>(ShardingManager.getShardingManager().getCurrentShardResources());
        Collections.shuffle(shardResources);

        Map<DataKey, DataShard> dataShards = new HashMap<>();
        // Gathers the data keys this shard holds, only for data types whose module supports forced
        // synchronization; other types are left out of init.
        for(ShardedDataType type: ShardedDataType.values()) {
            ShardingService<?> service = ShardingManager.getShardingManager().getDataShardingService(type);
            if (service != null) {
                IDataShardingModule module = service.getDataShardingModule();
                if (module != null && module.supportsForceSynchronization()) {
                    Map<DataKey, DataShard> data = dataShardPersistence.getByShardAndDataType(shardingManager.getName(), type);
                    if (data != null) {
                        dataShards.putAll(data);
                    }
                }
            }
        }

        // This early exit leaves both key maps null.
        if(shardResources.isEmpty() && dataShards.isEmpty()) {
            return true;
        }
        mapKeysToPrimaryShards = new HashMap<>();
        mapKeysToCurrentShard = new HashMap<>();

        // Each entry type gets an empty inner map up front, so later get(type) calls on either map
        // never return null.
        for (EntryType type: EntryType.values()) {
            mapKeysToPrimaryShards.put(type, new HashMap<String, Map<LockKey, Long>>());
            mapKeysToCurrentShard.put(type, new HashMap<LockKey, Long>());
        }
        Long lastUpTimeFromKVStore = getLastUpTimeFromKVStore();
        //if Controller is down, we wait for
        //the Controller to restart, get the last up time from it and
        //then validate and update sync time for all resources and datakeys
        while (lastUpTimeFromKVStore == null && !waitForStopEvent(UPDATE_INTERVAL)) {
            lastUpTimeFromKVStore = getLastUpTimeFromKVStore();
        }
        // Without a controller value, for example when a stop arrived while waiting, the result
        // stays false and no sync time is touched.
        if (lastUpTimeFromKVStore != null) {
            this.lastUpTime = lastUpTimeFromKVStore.longValue();
            // Reading the file after taking the controller value lets the file's FsdbLastUpTime
            // line override lastUpTime.
            Map<Integer, Long> timestampsFromFile = loadTimestampsFromFsdbFile();
            result = validateAndUpdateSyncTime(timestampsFromFile, shardResources, dataShards);
        }
        return result;
    }

    /**
     * Writes 0 as this shard's sync time for the resource under its entry lock; for a single-owner
     * resource, updateResourceSyncTime writes SYNC_STATUS_UP_TO_DATE instead. synchronizeResource
     * is called, with just the named module, only when that write succeeds.
     */
    void markAsCorrupt(int resourceId, String moduleName, IResourceShardNameCache resourceShardNameCache) {
        Set<String> shardingModules = Collections.singleton(moduleName);
        if (updateSyncTime(EntryType.RESOURCE, new ResourceLockKey(resourceId), 0)) {
            shardingManager.synchronizeResource(resourceId, shardingModules);
        }
    }

    /**
     * Handles a request that names keys and a secondary shard. The work runs on a new
     * UpdateSyncTimeThread so the caller returns at once, and that thread reports the outcome back
     * to secondaryShardName.
     */
    void updateSyncTime(String secondaryShardName, Map<EntryType, Map<LockKey, Long>> keys) {
        UpdateSyncTimeThread updateSyncTimeThread = new UpdateSyncTimeThread("UpdateSyncTimeThread", secondaryShardName, keys);
        updateSyncTimeThread.start();
    }

    /**
     * Runs on this shard as secondary, after the named primary applied its updates. Succeeded keys
     * leave that primary's group, and an emptied group is removed. The latch from
     * updateSyncTimeForSecondary is counted down in every case, even when succeededKeys is null,
     * so the wait there can end.
     */
    void afterUpdatingInitialSyncTimes(String primaryShardName, Map<EntryType, Set<LockKey>> succeededKeys) {
        if (succeededKeys != null) {
            synchronized (mapKeysToPrimaryShards) {
                for (EntryType type: EntryType.values()) {
                    Map<LockKey, Long> keysInShard = mapKeysToPrimaryShards.get(type).get(primaryShardName);
                    if (keysInShard != null) {
                        for (LockKey lockKey: succeededKeys.get(type)) {
                            keysInShard.remove(lockKey);
                            if (keysInShard.isEmpty()) {
                                mapKeysToPrimaryShards.get(type).remove(primaryShardName);
                                break;
                            }
                        }
                    }
                }
            }
        }
        countDownLatch.countDown();
    }

    /**
     * Removes the sync file so its timestamps are not merged again at the next init.
     */
    void delete() {
        final File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes one key's sync time for this shard while holding its INIT_SYNC_TIME entry lock. A
     * failed lock attempt is retried after each UPDATE_INTERVAL wait; if a stop arrives first,
     * false is returned without writing. The finally block releases the lock only when it is held.
     */
    private boolean updateSyncTime(EntryType type, LockKey lockKey, long syncTime) {
        // Passed to lockEntry as its acquire timeout; the unit is the one ShardingLockManager
        // uses.
        int tryAcquireTimeout = 60;
        final ShardingLockManager shardingLockManager = shardingManager.getShardingLockManager();
        String currentShardName = shardingManager.getName();
        ShardingLock lock = shardingLockManager.lockEntry(lockKey,
                ShardingLockManager.Operation.INIT_SYNC_TIME, tryAcquireTimeout);
        try {
            boolean lockStatus = lock.getLockStatus();
            while (!lockStatus && !waitForStopEvent(UPDATE_INTERVAL)) {
                lock = shardingLockManager.lockEntry(lockKey, ShardingLockManager.Operation.INIT_SYNC_TIME, tryAcquireTimeout);
                lockStatus = lock.getLockStatus();
            }
            if (!lockStatus) {
                return false;
            }
            // The casts follow the entry type, so callers must pair RESOURCE with ResourceLockKey
            // and DATA with DataShardLockKey.
            if (type == EntryType.RESOURCE) {
                return updateResourceSyncTime((ResourceLockKey)lockKey, syncTime, currentShardName);
            } else if (type == EntryType.DATA) {
                return updateDataKeySyncTime((DataShardLockKey)lockKey, syncTime, currentShardName);
            }
            return false;
        } finally {
            if (lock.getLockStatus()) {
                shardingLockManager.unlockEntry(lock);
            }
        }
    }

    /**
     * With several shard states, only this shard's state is set to syncTime, and the result is
     * true only if this shard was found. With a single state it is marked SYNC_STATUS_UP_TO_DATE,
     * whatever syncTime is, and true is returned. Any change is pushed to the name cache as one
     * mapping entry holding the whole state list.
     */
    private boolean updateResourceSyncTime(ResourceLockKey resourceLockKey, long syncTime, String currentShardName) {
        boolean syncTimeUpdated = false;
        if (resourceLockKey != null) {
            int resourceId = resourceLockKey.getResourceId();
            TreeMap<Integer, List<ResourceShardState>> mapping = new TreeMap<>();

            List<ResourceShardState> resourceShardStates = shardingManager
                    .getResourceShards(resourceId);
            if (resourceShardStates != null && !resourceShardStates.isEmpty()) {
                int count = resourceShardStates.size();
                if (count > 1) {
                    for (ResourceShardState resourceShardState : resourceShardStates) {
                        if (currentShardName.equals(resourceShardState.getShardName())) {
                            if (syncTime != resourceShardState.getSyncTimestamp()) {
                                resourceShardState.setSyncTimestamp(syncTime);
                                mapping.put(resourceId, resourceShardStates);
                            }
                            // True once this shard's state is found, since the value was just set
                            // when it differed.
                            syncTimeUpdated = (syncTime == resourceShardState.getSyncTimestamp());
                            break;
                        }
                    }
                } else if (count == 1) {
                    ResourceShardState resourceShardState = resourceShardStates.get(0);
                    if (resourceShardState.getSyncTimestamp() != ShardingManager.SYNC_STATUS_UP_TO_DATE) {
                        resourceShardState.setSyncTimestamp(ShardingManager.SYNC_STATUS_UP_TO_DATE);
                        mapping.put(resourceId, resourceShardStates);
                    }
                    syncTimeUpdated = true;
                }
                if (!mapping.isEmpty()) {
                    resourceShardNameCache.updateEntries(mapping);
                }
            }
        }

        return syncTimeUpdated;
    }

    /**
     * Same rules as updateResourceSyncTime, applied to a data key. With a secondary, the state
     * that belongs to this shard gets syncTime; without one, the primary state is marked up to
     * date. The record is written back only when a value changed. A missing record, or a record
     * naming this shard in neither state, gives false.
     */
    private boolean updateDataKeySyncTime(DataShardLockKey dataShardLockKey, long syncTime, String currentShardName) {
        boolean syncTimeUpdated = false;
        if (dataShardLockKey != null) {
            DataKey dataKey = dataShardLockKey.getDataKey();
            DataShard dataShard = dataShardPersistence.get(dataKey);
            if (dataShard != null) {
                com.vmware.vcops.platform.common.sharding.data.persistence.ShardState shardState = null;
                if (dataShard.hasSecondaryShard()) {
                    if (currentShardName.equals(dataShard.getPrimaryShard().getShardName())) {
                        shardState = dataShard.getPrimaryShard();
                    } else if (currentShardName.equals(dataShard.getSecondaryShard().getShardName())) {
                        shardState = dataShard.getSecondaryShard();
                    }
                    if (shardState != null) {
                        if (syncTime != shardState.getSyncTimestamp()) {
                            shardState.setSyncTimestamp(syncTime);
                            dataShardPersistence.put(dataShard);
                        }
                        syncTimeUpdated = (syncTime == shardState.getSyncTimestamp());
                    }
                } else {
                    shardState = dataShard.getPrimaryShard();
                    if (shardState.getSyncTimestamp() != ShardingManager.SYNC_STATUS_UP_TO_DATE) {
                        shardState.setSyncTimestamp(ShardingManager.SYNC_STATUS_UP_TO_DATE);
                        dataShardPersistence.put(dataShard);
                    }
                    syncTimeUpdated = true;
                }
            }
        }

        return syncTimeUpdated;
    }

    /**
     * Parses lines of the form id:timestamp; for example, 42:1700 maps resource 42 to 1700, while
     * a FsdbLastUpTime line sets lastUpTime directly. A missing file gives an empty map. Any read
     * or parse error gives null, which makes validation ignore the file and keeps it from being
     * deleted.
     */
    private Map<Integer, Long> loadTimestampsFromFsdbFile() {
        Map<Integer, Long> timestampsFromFile = new HashMap<>();
        logger.information("Loading synchronize timestamps from file");
        File file =  new File(filePath);
        if (file.exists()) {
            try(BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // A line without a colon yields -1 here; then either the number parse or the
                    // substring below throws, and the whole load returns null.
                    int resEndIndex = line.indexOf(":");
                    String times = line.substring(resEndIndex + 1);
                    long timeOfLastData = Long.valueOf(times);
                    String resIdStr = line.substring(0, resEndIndex);
                    if (resIdStr.equals(FSDB_LAST_UP_TIME)) {
                        lastUpTime = timeOfLastData;
                    } else {
                        Integer resId = Integer.valueOf(resIdStr);
                        timestampsFromFile.put(resId, Long.valueOf(timeOfLastData));
                    }
                }
            } catch(Exception e) {
                logger.error("Error to load synchronize file: " + e.getMessage(), e);
                // Suppressed exceptions come from closing the reader after the primary failure.
                for (Throwable th: e.getSuppressed()) {
                    logger.error("Exception thrown while closing synchronize file : " + th.getMessage(), th);
                }
                timestampsFromFile = null;
            }
        }
        logger.information("Done loading timestamps from file");
        return timestampsFromFile;
    }

    /**
     * Clamps lastUpTime, fills both key maps while holding mapKeysToCurrentShard, then runs the
     * secondary-then-primary update. Any exception makes the result false. The file is deleted
     * only when everything succeeded and the file was readable, so after a failure its timestamps
     * are used again at the next init.
     */
    private boolean validateAndUpdateSyncTime(Map<Integer, Long> timestampsFromFile,
            ArrayList<Integer> shardResources, Map<DataKey, DataShard> dataShards) {

        boolean result = true;
        long curTime = System.currentTimeMillis();

        // Example: a stored last up time below MIN_SYNC_TIME becomes MIN_SYNC_TIME, and one later
        // than the current time becomes the current time.
        if (lastUpTime < MIN_SYNC_TIME) {
            logger.warn("Last update time is less than allowed minimum sync time. Resetting.");
            lastUpTime = MIN_SYNC_TIME;
        } else if (lastUpTime > curTime) {
            logger.warn("Last update time is greather than current time. Resetting.");
            lastUpTime = curTime;
        }
        logger.information("Last update time is {}", lastUpTime);

        try {
            // UpdateSyncTimeThread takes this same lock to read the queued primary times, so a
            // request arriving now waits until the maps are filled.
            synchronized (mapKeysToCurrentShard) {
                validateAndUpdateSyncTimeForResources(timestampsFromFile, shardResources);
                validateAndUpdateSyncTimeForData(dataShards);
            }
            logger.info("Updating sync timestamps");
            result = updateSyncTimeForEntry();
            logger.information("Timestamps were updated");
        } catch(Exception e) {
            result = false;
            logger.error(e.getMessage(), e);
        } finally {
            if (result && timestampsFromFile != null) {
                delete();
            }
        }
        return result;
    }

    /**
     * For each owned resource, the start sync time is the earlier of this shard's stored time and
     * the file's time, then clamped to between MIN_SYNC_TIME and lastUpTime; a stored up-to-date
     * status counts as lastUpTime. Example: stored up to date, lastUpTime L and file time T
     * earlier than L gives T; a file time later than L leaves L.
     */
    private void validateAndUpdateSyncTimeForResources(Map<Integer, Long> timestampsFromFile,
            ArrayList<Integer> shardResources) {

        for (Integer resId : shardResources) {
            // Also yields SYNC_STATUS_UP_TO_DATE when this shard is not listed for the resource,
            // so lastUpTime is used.
            long syncTime = getLastSyncTime(resId.intValue());
            if (syncTime == ShardingManager.SYNC_STATUS_UP_TO_DATE) {
                syncTime = lastUpTime;
            }
            if (timestampsFromFile != null) {
                Long syncTimeFromFile = timestampsFromFile.get(resId);
                if ((syncTimeFromFile != null) && (syncTime > syncTimeFromFile.longValue())) {
                    syncTime = syncTimeFromFile.longValue();
                }
            }

            if (syncTime > lastUpTime) {
                logger.warn("Start sync time for resource is greather than last update time.."
                        + " ResId: " + resId + ", Start sync time:  " + syncTime
                        + " Resetting.");
                syncTime = lastUpTime;
            } else if (syncTime < MIN_SYNC_TIME) {
                logger.warn("Start sync time for resource is less than allowed minimum sync time."
                        + " ResId: " + resId + ", Start sync time:  " + syncTime + " Resetting.");
                syncTime = MIN_SYNC_TIME;
            }
            addResourceForInit(resId, syncTime);
        }
    }

    /**
     * Same derivation as for resources but without file times, because the file map is keyed by
     * resource id; a null map is skipped.
     */
    private void validateAndUpdateSyncTimeForData(Map<DataKey, DataShard> dataShards) {
        if (dataShards != null) {
            for (Entry<DataKey, DataShard> entry: dataShards.entrySet()) {
                DataKey dataKey = entry.getKey();
                DataShard dataShard = entry.getValue();
                // Up to date is also returned when this shard is neither primary nor secondary for
                // the key.
                long syncTime = getLastSyncTime(dataShard);

                if (syncTime == ShardingManager.SYNC_STATUS_UP_TO_DATE) {
                    syncTime = lastUpTime;
                }

                if (syncTime > lastUpTime) {
                    logger.warn("Start sync time for dataKey is greather than last update time.."
                            + " Id: " + dataKey.getId() + ", Start sync time:  " + syncTime
                            + " Resetting.");
                    syncTime = lastUpTime;
                } else if (syncTime < MIN_SYNC_TIME) {
                    logger.warn("Start sync time for resource is less than allowed minimum sync time."
                            + " Id: " + dataKey.getId() + ", Start sync time:  " + syncTime
                            + " Resetting.");
                    syncTime = MIN_SYNC_TIME;
                }
                addDataKeyForInit(dataKey, dataShard, syncTime);
            }
        }
    }

    /**
     * Queues a resource only when its chosen sync time differs from the stored one. The first
     * shard state is taken as primary. If this shard is that primary, the key goes to
     * mapKeysToCurrentShard, compared against state 0; otherwise it goes to the primary's group in
     * mapKeysToPrimaryShards, compared against state 1. A single-owner resource is queued as up to
     * date unless already marked so.
     */
    private void addResourceForInit(Integer resourceId, long syncTime) {

        EntryType type = EntryType.RESOURCE;
        List<ResourceShardState> resourceShardStates = shardingManager.getResourceShards(resourceId);
        if(resourceShardStates != null && !resourceShardStates.isEmpty()) {
            String primaryShardName = resourceShardStates.get(0).getShardName();
            int count = resourceShardStates.size();
            if (count > 1) {
                Map<LockKey, Long> resourcesInShard;
                long currentTimestamp;
                if (primaryShardName.equals(shardingManager.getName())) {
                    resourcesInShard = mapKeysToCurrentShard.get(type);
                    currentTimestamp = resourceShardStates.get(0).getSyncTimestamp();
                } else {
                    resourcesInShard = mapKeysToPrimaryShards.get(type).computeIfAbsent(
                                    primaryShardName, k -> new HashMap<LockKey, Long>());
                    currentTimestamp = resourceShardStates.get(1).getSyncTimestamp();
                }
                if (syncTime != currentTimestamp) {
                    resourcesInShard.put(new ResourceLockKey(resourceId), Long.valueOf(syncTime));
                }
            } else if (count == 1) {
                ResourceShardState resourceShardState = resourceShardStates.get(0);
                if (resourceShardState.getSyncTimestamp() != ShardingManager.SYNC_STATUS_UP_TO_DATE) {
                    mapKeysToCurrentShard.get(type).put(new ResourceLockKey(resourceId),
                            Long.valueOf(ShardingManager.SYNC_STATUS_UP_TO_DATE));
                }
            }
        }
    }

    /**
     * Data-key counterpart of addResourceForInit, using the record's primary and secondary states
     * in place of list positions.
     */
    private void addDataKeyForInit(DataKey dataKey, DataShard dataShard, long syncTime) {
        EntryType type = EntryType.DATA;
        if (dataShard != null) {
            String primaryShardName = dataShard.getPrimaryShard().getShardName();
            if (dataShard.hasSecondaryShard()) {
                Map<LockKey, Long> dataKeysInShard;
                long currentTimestamp;
                if (primaryShardName.equals(shardingManager.getName())) {
                    dataKeysInShard = mapKeysToCurrentShard.get(type);
                    currentTimestamp = dataShard.getPrimaryShard().getSyncTimestamp();
                } else {
                    dataKeysInShard = mapKeysToPrimaryShards.get(type).computeIfAbsent(primaryShardName,
                            k -> new HashMap<LockKey, Long>());
                    currentTimestamp = dataShard.getSecondaryShard().getSyncTimestamp();
                }

                if (syncTime != currentTimestamp) {
                    dataKeysInShard.put(new DataShardLockKey(dataKey), Long.valueOf(syncTime));
                }
            } else {

                if (dataShard.getPrimaryShard().getSyncTimestamp() != ShardingManager.SYNC_STATUS_UP_TO_DATE) {
                    mapKeysToCurrentShard.get(type).put(new DataShardLockKey(dataKey),
                            Long.valueOf(ShardingManager.SYNC_STATUS_UP_TO_DATE));
                }
            }
        }
    }

    /**
     * Each round starts with a 180000 wait, then sends requests and rechecks the stored states. A
     * stop before the secondary queue empties returns false, and primary keys are not touched.
     */
    private boolean updateSyncTimeForEntry() {
        boolean isDone = false;
        while (!isDone && !waitForStopEvent(180000L)) {
            if (logger.isDebugEnabled()) {
                logger.info("Timestamps for secondary entries were not updated. Retrying...");
            }
            updateSyncTimeForSecondary();
            isDone = checkIfSecondaryInitIsFinished();
        }
        if (isDone) {
            logger.information("Timestamps were updated for secondary entries");
            isDone = updateSyncTimeForPrimary();
        }
        return isDone;
    }

    /**
     * Sends each live primary shard its group of keys, then blocks up to ten minutes on a latch
     * with one count per shard contacted. Empty groups are pruned first; if none remain, nothing
     * is sent. Shards that have no state, or are DOWN, SHUTTING_DOWN or UNKNOWN, are counted down
     * at once, as are requests reporting failure. Successful requests are counted down when the
     * primary calls afterUpdatingInitialSyncTimes.
     */
    private void updateSyncTimeForSecondary() {
        logger.information("Updating sync timestamps for secondary entries");
        synchronized (mapKeysToPrimaryShards) {
            Set<String> shardNames = new HashSet<>();
            for (EntryType type: EntryType.values()) {
                // The key set is copied so that groups can be removed while looping over it.
                Set<String> keys = new HashSet<>(mapKeysToPrimaryShards.get(type).keySet());
                for (String key: keys) {
                    if (mapKeysToPrimaryShards.get(type).get(key).isEmpty()) {
                        mapKeysToPrimaryShards.get(type).remove(key);
                    }
                }
                if (!mapKeysToPrimaryShards.get(type).keySet().isEmpty()){
                    shardNames.addAll(mapKeysToPrimaryShards.get(type).keySet());
                }
            }

            if (shardNames.isEmpty()) {
                return;
            }
            countDownLatch = new CountDownLatch(shardNames.size());
            ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
            for (String primaryShardName: shardNames) {
                ShardState.State state = null;
                ShardState shardState = shardingManager.getShardState(primaryShardName);
                if (shardState != null) {
                    state = shardState.getState();
                }
                if (state == null || state == ShardState.State.DOWN || state == ShardState.State.SHUTTING_DOWN
                        || state == ShardState.State.UNKNOWN) {
                    countDownLatch.countDown();
                } else {
                    Map<EntryType, Map<LockKey, Long>> keys = new HashMap<>();
                    for (EntryType type: EntryType.values()) {
                        keys.put(type, new HashMap<>());
                        Map<LockKey, Long> keysInPrimaryShard = mapKeysToPrimaryShards.get(type).get(primaryShardName);
                        if (keysInPrimaryShard != null) {
                            // A copy is sent, so the request does not share the live group that
                            // the callback later trims.
                            keys.put(type, new HashMap<>(keysInPrimaryShard));
                        } else {
                            keys.put(type, new HashMap<>());
                        }
                    }
                    PlatformResult platformResult = shardingManagerClient.updateSyncTimeForSecondary(
                            primaryShardName, shardingManager.getName(), keys);

                    if (platformResult.anyFailure()) {
                        countDownLatch.countDown();
                        logger.warn(platformResult.getErrorMessage() + ", Shard name " + primaryShardName);
                    }
                }
            }
        }

        try {
            // The wait ends on the last count-down or after ten minutes; either way,
            // checkIfSecondaryInitIsFinished decides from the stored states.
            countDownLatch.await(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {

        }
    }

    /**
     * For each entry type, passes over the queued keys repeatedly and removes each key once its
     * stored time matches, waiting UPDATE_INTERVAL between passes. This continues until the type
     * is empty or a stop arrives. Returns true only if every type ended empty.
     */
    private boolean updateSyncTimeForPrimary() {
        boolean result = true;
        logger.information("Updating sync timestamps for primary");
        for (Entry<EntryType, Map<LockKey, Long>> dataForUpdate: mapKeysToCurrentShard.entrySet()) {
            EntryType type = dataForUpdate.getKey();

            do {
                for (Iterator<Entry<LockKey, Long>> it = dataForUpdate.getValue().entrySet().iterator(); it.hasNext();) {
                    Entry<LockKey, Long> entry = it.next();
                    LockKey lockKey = entry.getKey();
                    long timestamp = entry.getValue().longValue();
                    boolean canRemove = false;

                    if (lockKey instanceof ResourceLockKey) {
                        canRemove = updateSyncTimeForPrimaryResource(lockKey, timestamp);
                    } else if (lockKey instanceof DataShardLockKey) {
                        canRemove = updateSyncTimeForPrimaryData(lockKey, timestamp);
                    }
                    if (canRemove) {
                        synchronized (mapKeysToCurrentShard) {
                            // Removal takes the map's lock because UpdateSyncTimeThread reads
                            // these same inner maps under that lock.
                            it.remove();
                        }
                    }
                }

            } while (!mapKeysToCurrentShard.get(type).isEmpty()
                    && !waitForStopEvent(UPDATE_INTERVAL));

            result &= mapKeysToCurrentShard.get(type).isEmpty();
        }
        logger.information("Timestamps were updated for primary resources");
        return result;
    }

    /**
     * Returns true when no write is needed: the resource has no states or more than two, or this
     * shard's state already holds timestamp. With one state it writes through updateSyncTime,
     * which marks the resource up to date. With two states that do not include this shard, it
     * stays false, so the key is retried on the next pass.
     */
    private boolean updateSyncTimeForPrimaryResource(LockKey lockKey, long timestamp) {
        boolean updated = false;
        String currentShardName = ShardingManager.getShardingManager().getName();
        int resourceId = ((ResourceLockKey)lockKey).getResourceId();
        List<ResourceShardState> resourceShardStates = shardingManager.getResourceShards(resourceId);
        if(resourceShardStates != null && !resourceShardStates.isEmpty() && resourceShardStates.size() <= 2) {
            if (resourceShardStates.size() == 2) {
                for (ResourceShardState resourceShardState: resourceShardStates) {
                    if (currentShardName.equals(resourceShardState.getShardName())) {
                        if (resourceShardState.getSyncTimestamp() == timestamp) {
                            updated = true;
                        } else {
                            updated = updateSyncTime(EntryType.RESOURCE, lockKey, timestamp);
                        }
                    }
                }
            } else {
                updated = updateSyncTime(EntryType.RESOURCE, lockKey, timestamp);
            }
        } else {
            updated = true;
        }
        return updated;
    }

    /**
     * Data-key counterpart. A missing record counts as done. With a secondary, this shard's state
     * is compared before writing; without one, the write marks the primary up to date. A record
     * that names this shard in neither state gives false.
     */
    private boolean updateSyncTimeForPrimaryData(LockKey lockKey, long timestamp) {
        boolean updated = false;
        String currentShardName = ShardingManager.getShardingManager().getName();
        DataKey dataKey = ((DataShardLockKey)lockKey).getDataKey();
        DataShard dataShard = dataShardPersistence.get(dataKey);
        if (dataShard != null) {
            if (dataShard.hasSecondaryShard()){
                com.vmware.vcops.platform.common.sharding.data.persistence.ShardState shardState = null;
                if (currentShardName.equals(dataShard.getPrimaryShard().getShardName())) {
                    shardState = dataShard.getPrimaryShard();
                } else if (currentShardName.equals(dataShard.getSecondaryShard().getShardName())) {
                    shardState = dataShard.getSecondaryShard();
                }
                if (shardState != null) {
                    if (shardState.getSyncTimestamp() == timestamp) {
                        updated = true;
                    } else {
                        updated = updateSyncTime(EntryType.DATA, lockKey, timestamp);
                    }
                }
            } else {
                updated = updateSyncTime(EntryType.DATA, lockKey, timestamp);
            }
        } else {
            updated = true;
        }
        return updated;
    }

    /**
     * Drops every queued secondary key whose stored state now shows the target time, and every
     * group left empty. It then reports whether both entry types are empty. The map lock keeps
     * afterUpdatingInitialSyncTimes from changing groups during the sweep.
     */
    private boolean checkIfSecondaryInitIsFinished() {
        boolean result = true;
        String currentShardName = ShardingManager.getShardingManager().getName();
        synchronized (mapKeysToPrimaryShards) {
            for (Entry<EntryType, Map<String, Map<LockKey, Long>>> dataForCheck: mapKeysToPrimaryShards.entrySet()) {
                EntryType type = dataForCheck.getKey();
                for (Iterator<Entry<String, Map<LockKey, Long>>> it = dataForCheck.getValue().entrySet().iterator(); it.hasNext();) {
                    Entry<String, Map<LockKey, Long>> entry = it.next();
                    Map<LockKey, Long> keysToCheck = entry.getValue();
                    if (keysToCheck != null) {
                        for (Iterator<Entry<LockKey, Long>> it1 = keysToCheck.entrySet().iterator(); it1.hasNext();) {
                            Entry<LockKey, Long> entry1 = it1.next();
                            long timestamp = entry1.getValue().longValue();
                            LockKey lockKey = entry1.getKey();
                            if (type == EntryType.RESOURCE) {
                                if (isResourceInitializationFinished(lockKey, currentShardName, timestamp)) {
                                    it1.remove();
                                }
                            } else if (type == EntryType.DATA) {
                                if (isDataInitializationFinished(lockKey, currentShardName, timestamp)) {
                                    it1.remove();
                                }
                            }
                        }
                    }

                    if (keysToCheck == null || keysToCheck.isEmpty()) {
                        it.remove();
                    }
                }
                result &= mapKeysToPrimaryShards.get(type).isEmpty();
            }
        }
        return result;
    }

    /**
     * Done when this shard's state holds the target time, or when the resource no longer has
     * exactly two shard states.
     */
    private boolean isResourceInitializationFinished(LockKey lockKey,
            String currentShardName, long timestamp) {

        boolean finished = false;
        ResourceLockKey resourceLockKey = (ResourceLockKey)lockKey;
        List<ResourceShardState> resourceShardStates = shardingManager.getResourceShards(resourceLockKey.getResourceId());
        if(resourceShardStates != null && resourceShardStates.size() == 2) {
            for(ResourceShardState resourceShardState : resourceShardStates) {
                if (currentShardName.equals(resourceShardState.getShardName())
                        && resourceShardState.getSyncTimestamp() == timestamp) {
                    finished = true;
                    break;
                }
            }
        } else {
            finished = true;
        }
        return finished;
    }

    /**
     * Done when the record is gone or has no secondary, when it names this shard in neither state,
     * or when this shard's state holds the target time.
     */
    private boolean isDataInitializationFinished(LockKey lockKey,
            String currentShardName, long timestamp) {

        boolean finished = false;
        DataShardLockKey dataShardLockKey = (DataShardLockKey)lockKey;
        DataShard dataShard = dataShardPersistence.get(dataShardLockKey.getDataKey());
        if (dataShard != null && dataShard.hasSecondaryShard()) {
            com.vmware.vcops.platform.common.sharding.data.persistence.ShardState shardState = null;
            if (currentShardName.equals(dataShard.getPrimaryShard().getShardName())) {
                shardState = dataShard.getPrimaryShard();
            } else if (currentShardName.equals(dataShard.getSecondaryShard().getShardName())) {
                shardState = dataShard.getSecondaryShard();
            }
            if (shardState == null || shardState.getSyncTimestamp() == timestamp) {
                finished = true;
            }
        } else {
            finished = true;
        }
        return finished;
    }

    /**
     * Returns null only when the controller call fails, which keeps init retrying. A successful
     * call with no stored value gives the current time, which then becomes lastUpTime.
     */
    private Long getLastUpTimeFromKVStore() {
        Long lastUpTimeFromKVStore = null;
        GenericResult<Long> result = shardingManager.getControllerClient().getShardLastUpTime(shardingManager.getName());
        if (!result.anyFailure()) {
            Long value = result.getValue();
            if (value != null) {
                lastUpTimeFromKVStore = value;
            } else {
                lastUpTimeFromKVStore = System.currentTimeMillis();
            }
        } else {
            logger.error(result.getErrorMessage());
        }
        return lastUpTimeFromKVStore;
    }

    /**
     * Returns this shard's stored sync time for the resource, or SYNC_STATUS_UP_TO_DATE when the
     * resource has no states or none for this shard.
     */
    private long getLastSyncTime(int resourceId) {
        long lastSyncTime = ShardingManager.SYNC_STATUS_UP_TO_DATE;

        List<ResourceShardState> shardStates = shardingManager.getResourceShards(resourceId);
        if (shardStates != null) {
            for(ResourceShardState shardState : shardStates) {
                if(shardingManager.getName().equals(shardState.getShardName())) {
                    lastSyncTime = shardState.getSyncTimestamp();
                    break;
                }
            }
        }
        return lastSyncTime;
    }

    /**
     * Checks the primary state first, then the secondary if present; returns
     * SYNC_STATUS_UP_TO_DATE when the record is null or names this shard in neither state.
     */
    private long getLastSyncTime(DataShard dataShard) {
        long lastSyncTime = ShardingManager.SYNC_STATUS_UP_TO_DATE;
        if (dataShard != null) {
            if(shardingManager.getName().equals(dataShard.getPrimaryShard().getShardName())) {
                lastSyncTime = dataShard.getPrimaryShard().getSyncTimestamp();
            } else if (dataShard.hasSecondaryShard() && shardingManager.getName().equals(dataShard.getSecondaryShard().getShardName())) {
                lastSyncTime = dataShard.getSecondaryShard().getSyncTimestamp();
            }
        }
        return lastSyncTime;
    }

    /**
     * The saved time is what getLastUpTimeFromKVStore reads at the next init.
     */
    private void store() {
        String shardName = shardingManager.getName();
        ControllerClient controllerClient = shardingManager.getControllerClient();
        controllerClient.saveShardLastUpTime(shardName, System.currentTimeMillis());
    }

    /**
     * Updates each requested key under its entry lock, then replies to the requesting secondary
     * with the keys whose secondary state it set.
     */
    private class UpdateSyncTimeThread extends BaseThread {
        private final String secondaryShardName;
        private final Map<EntryType, Map<LockKey, Long>> keys;

        public UpdateSyncTimeThread(String name, String secondaryShardName,
                Map<EntryType, Map<LockKey, Long>> keys) {
            super(name);
            this.secondaryShardName = secondaryShardName;
            this.keys = keys;
        }

        @Override
        public void run() {
            // Both entry types start with an empty set, so the reply carries a set for each type
            // even when nothing succeeded.
            Map<EntryType, Set<LockKey>> succeededKeys = new HashMap<>();
            for (EntryType type: EntryType.values()) {
                succeededKeys.put(type, new HashSet<>());
            }
            updateSyncTimes(succeededKeys);
            ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
            shardingManagerClient.sendResultsAfterUpdateingInitialSyncTimes(
                    secondaryShardName, shardingManager.getName(), succeededKeys);
        }

        /**
         * For each requested key, takes the INIT_SYNC_TIME lock, retrying after UPDATE_INTERVAL
         * until it is held or a stop arrives, then writes both timestamps. A key whose lock is
         * never obtained is left out of succeededKeys.
         */
        private void updateSyncTimes(Map<EntryType, Set<LockKey>> succeededKeys) {
            int tryAcquireTimeout = 60;
            final ShardingLockManager shardingLockManager = shardingManager.getShardingLockManager();
            Map<EntryType, Map<LockKey, Long>> primaryKeys;
            synchronized (mapKeysToCurrentShard) {
                // Copies only the outer map; the inner per-type maps are the live ones, which is
                // why each lookup below takes the lock again.
                primaryKeys = new HashMap<>(mapKeysToCurrentShard);
            }
            for(Entry<EntryType, Map<LockKey, Long>> entry: keys.entrySet()) {
                EntryType type = entry.getKey();
                for (Entry<LockKey, Long> entry2 : entry.getValue().entrySet()) {
                    LockKey lockKey = entry2.getKey();
                    long secondaryTimestamp = entry2.getValue().longValue();
                    Long primaryTimestamp;
                    synchronized (mapKeysToCurrentShard) {
                        // Null when this shard has no queued primary time for the key; in that
                        // case its own state is left as it is.
                        primaryTimestamp = primaryKeys.get(type).get(lockKey);
                    }

                    ShardingLock lock = shardingLockManager.lockEntry(lockKey,
                            ShardingLockManager.Operation.INIT_SYNC_TIME, tryAcquireTimeout);
                    try {
                        boolean lockStatus = lock.getLockStatus();
                        while (!lockStatus && !waitForStopEvent(UPDATE_INTERVAL)) {
                            lock = shardingLockManager.lockEntry(lockKey,
                                    ShardingLockManager.Operation.INIT_SYNC_TIME, tryAcquireTimeout);
                            lockStatus = lock.getLockStatus();
                        }
                        if (lockStatus) {
                            if (type == EntryType.RESOURCE) {
                                updateResourceSyncTimes(succeededKeys, lockKey, secondaryTimestamp,
                                        primaryTimestamp);
                            } else if (type == EntryType.DATA) {
                                updateDataSyncTimes(succeededKeys, lockKey, secondaryTimestamp, primaryTimestamp);
                            }
                        }
                    } finally {
                        if (lock.getLockStatus()) {
                            shardingLockManager.unlockEntry(lock);
                        }
                    }
                }
            }
        }

        /**
         * Only resources with exactly two states are touched. This shard's state gets the queued
         * primary time if one exists and differs. The named secondary's state always gets
         * secondaryTimestamp, and the key is marked as succeeded. One cache update carries the
         * changed list.
         */
        private void updateResourceSyncTimes(Map<EntryType, Set<LockKey>> succeededKeys,
                LockKey lockKey, long secondaryTimestamp, Long primaryTimestamp) {

            String shardName = shardingManager.getName();
            ResourceLockKey resourceLockKey = (ResourceLockKey)lockKey;
            TreeMap<Integer, List<ResourceShardState>> mapping = new TreeMap<>();
            List<ResourceShardState> resourceShardStates = shardingManager.getResourceShards(resourceLockKey.getResourceId());
            if(resourceShardStates != null && resourceShardStates.size() == 2) {
                for(ResourceShardState resourceShardState : resourceShardStates) {
                    if (shardName.equals(resourceShardState.getShardName())) {
                        if (primaryTimestamp != null &&
                                resourceShardState.getSyncTimestamp() != primaryTimestamp.longValue()) {
                            resourceShardState.setSyncTimestamp(primaryTimestamp.longValue());
                            mapping.put(resourceLockKey.getResourceId(), resourceShardStates);
                        }
                    } else if (secondaryShardName.equals(resourceShardState.getShardName())) {
                        resourceShardState.setSyncTimestamp(secondaryTimestamp);
                        mapping.put(resourceLockKey.getResourceId(), resourceShardStates);
                        succeededKeys.get(EntryType.RESOURCE).add(resourceLockKey);
                    }
                }
            }
            if (!mapping.isEmpty()) {
                resourceShardNameCache.updateEntries(mapping);
            }
        }

        /**
         * Same as updateResourceSyncTimes, for a data record with a secondary; the record is
         * written back once if any state changed.
         */
        private void updateDataSyncTimes(Map<EntryType, Set<LockKey>> succeededKeys,
                LockKey lockKey, long secondaryTimestamp, Long primaryTimestamp) {

            String shardName = shardingManager.getName();
            DataShardLockKey dataShardLockKey = (DataShardLockKey)lockKey;
            DataShard dataShard = dataShardPersistence.get(dataShardLockKey.getDataKey());
            if (dataShard != null && dataShard.hasSecondaryShard()) {
                List<com.vmware.vcops.platform.common.sharding.data.persistence.ShardState> shardSatates = dataShard.getShards();
                boolean changed = false;
                for(com.vmware.vcops.platform.common.sharding.data.persistence.ShardState shardState: shardSatates) {
                    if (shardName.equals(shardState.getShardName())) {
                        if (primaryTimestamp != null &&
                                shardState.getSyncTimestamp() != primaryTimestamp.longValue()) {
                            shardState.setSyncTimestamp(primaryTimestamp.longValue());
                            changed = true;
                        }
                    } else if (secondaryShardName.equals(shardState.getShardName())) {
                        shardState.setSyncTimestamp(secondaryTimestamp);
                        changed = true;
                        succeededKeys.get(EntryType.DATA).add(dataShardLockKey);
                    }
                }
                if (changed) {
                    dataShardPersistence.put(dataShard);
                }
            }
        }
    }
}
