/*
 * Runs this process's shard server. It publishes this shard's state and its module registry in
 * replicated Geode regions, reads the resource-to-shard and data-key-to-shard mappings, and drives
 * two background jobs. Sync starts from doRun: InitSyncThread starts a SyncWatcher and a
 * SynchronizeThread, which finds every entry whose timestamp on this shard is not
 * SYNC_STATUS_UP_TO_DATE and syncs it with its peer shard on a thread pool, under per-entry
 * sharding locks and one sync semaphore. Rebalance and shard removal go through one
 * DistributedTaskRebalanceShards task: the coordinator sends each shard its server scheme through
 * rebalanceShard and polls shard states until they leave BALANCING. Each shard then copies, moves
 * or deletes entries on a worker pool and rewrites the mappings. Retry counters, progress counters
 * and the currentIndex/totalEntries pair are shared by these threads and by remote calls.
 */
package com.vmware.vcops.platform.common.sharding;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.BaseThread;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.CommonConstants.ResourceFlagEnum;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.RebalanceProgressResult;
import com.vmware.vcops.platform.api.model.common.result.RebalanceProgressResult.RebalanceState;
import com.vmware.vcops.platform.api.model.common.result.RemoveShardProgressResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.ShardStateResult;
import com.vmware.vcops.platform.api.model.common.result.SynchProgressResult;
import com.vmware.vcops.platform.api.model.common.result.SynchProgressResult.RebalanceType;
import com.vmware.vcops.platform.common.InitParam;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.PlatformEventSender;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.ShardingProperties;
import com.vmware.vcops.platform.common.analytics.AnalyticsClient;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.common.cluster.config.ShardPairs;
import com.vmware.vcops.platform.common.controller.ControllerClient;
import com.vmware.vcops.platform.common.controller.Status;
import com.vmware.vcops.platform.common.controller.StatusContainer;
import com.vmware.vcops.platform.common.sharding.ShardBalancingScheme.DataSchemeKey;
import com.vmware.vcops.platform.common.sharding.ShardBalancingScheme.ResourceSchemeKey;
import com.vmware.vcops.platform.common.sharding.ShardBalancingScheme.SchemeKey;
import com.vmware.vcops.platform.common.sharding.ShardServerBalancingScheme.ServerBalancingSchemeCopyMaps;
import com.vmware.vcops.platform.common.sharding.ShardServerBalancingScheme.ServerBalancingSchemeDeleteMaps;
import com.vmware.vcops.platform.common.sharding.ShardServerBalancingScheme.ServerBalancingSchemeMoveMaps;
import com.vmware.vcops.platform.common.sharding.SynchProgressInfo.EntryCount;
import com.vmware.vcops.platform.common.sharding.data.DataShardBalancingSchemeBuilder;
import com.vmware.vcops.platform.common.sharding.data.DataShardCounter.Counter;
import com.vmware.vcops.platform.common.sharding.data.DataShardingContainer;
import com.vmware.vcops.platform.common.sharding.data.IDataShardBalancingSchemeBuilder;
import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;
import com.vmware.vcops.platform.common.sharding.data.ShardingService;
import com.vmware.vcops.platform.common.sharding.data.client.DataShardedClient;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataShard;
import com.vmware.vcops.platform.common.sharding.data.persistence.IDataShardPersistence;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingModule;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingServer;
import com.vmware.vcops.platform.distributedtask.DistributedTask;
import com.vmware.vcops.platform.distributedtask.DistributedTask.DistributedTaskState;
import com.vmware.vcops.platform.distributedtask.DistributedTaskException;
import com.vmware.vcops.platform.distributedtask.DistributedTaskExecutor;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.LoggingCacheListener;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.geode.distributed.DistributedMember;
import org.apache.geode.distributed.DistributedSystem;

/**
 * One instance per process is kept in the static field shardingManager. initAndgetShardServer
 * creates it and registers it as a Geode function handler, so its IShardingManagerServer methods
 * can be invoked by other members through ShardingManagerClient and
 * ShardingGemfireFunctionExecutor.
 */
public class ShardingManager implements IShardingManagerServer {

    private static final Logger logger = LogManager.getLogger(ShardingManager.class);

    /**
     * Read once when the class loads. updateResourceShardStateList expects REDUNDANCY_LEVEL + 1
     * shard entries per resource, so level 1 means a primary plus one secondary, and level 0 means
     * a single shard.
     */
    private static final int REDUNDANCY_LEVEL = GemfireProperties.getLoadedProperties().getShardRedundancyLevel();
    /**
     * Once an entry's failed-sync counter in syncRetryCounters reaches this value,
     * getResourcesForSync and getDataKeysForSyncByType drop it from the sync set, until the
     * counters are replaced by a new map.
     */
    private static final int MAX_SYNC_RETRY_COUNT = ShardingProperties.getSyncRetryCounts();
    /**
     * Applied with DistributedSystem.setThreadsSocketPolicy at the start of each sync work item,
     * because the policy is set per thread and pool threads are shared.
     */
    private static final boolean CONSERVE_SOCKETS = GemfireProperties.getLoadedProperties().getConserveSockets();

    /**
     * Sentinel timestamp meaning that a shard's copy of an entry is current. Any other value is
     * the time from which that shard must catch up with its peer, and it is handed to the module
     * synchronize calls as the start of the sync.
     */
    public static long SYNC_STATUS_UP_TO_DATE = -1;

    private static ShardingManager shardingManager = null;

    private final String name;
    /**
     * Local state object. It is changed in place with setState and then put again into
     * shardStateRegion under name, so other members and the coordinator's polling loops see each
     * transition.
     */
    private ShardState shardState;
    final InitParam initParams;
    private final Map<String, IShardingModule> localModules; // mainly used to init and doRun modules
    /**
     * Replicated region of ModuleInfo keyed by module name. doCopy and deleteResource walk all of
     * its values but act only on entries whose process instance id equals this process's id.
     */
    private Region<String, ModuleInfo> moduleInfosRegion;
    private final ShardBalancer shardBalancer; // a shard balancer responsible to calculate rebalance scheme
    /**
     * Replicated region of ShardState keyed by shard name. getAllShards, getRuningShards and
     * existsEntriesForSync read it, and cluster_membership_changed removes the states of shards
     * being removed.
     */
    private Region<String, ShardState> shardStateRegion;
    private final IResourceShardNameCache resourceShardNameCache;
    private SynchronizeThread syncThread;
    private InitSyncThread initSyncThread;
    /**
     * Set to true by the SynchronizeThread constructor and cleared in that thread's finally block.
     * synchronize and restartSync check it so that a second sync thread is not started while one
     * is active.
     */
    private final AtomicBoolean isSyncStarted = new AtomicBoolean(false);
    /**
     * Maps each key of the server scheme being run to its completion state.
     * initProceedingResources replaces it with a ConcurrentHashMap, because worker threads mark
     * entries done while updateCurrentIndexAndPercentage removes finished ones from the polling
     * thread.
     */
    private Map<SchemeKey, ProceedingEntryState> dataForRebalancing = new HashMap<>();
    /**
     * Retry ceiling for shard-removal tasks. getNextTask turns a RUNNING ShardRemoveInfo whose
     * retry count is above 10 into FAILED. The remove method declares its own local variable of
     * the same name for its wait cycles.
     */
    private final int retryCount = 10;
    private DistributedTaskExecutor taskExecutor;
    /**
     * Target shards that threw LowSpaceException during a copy in the current rebalance.
     * processRebalanceShard resets it, and worker threads read and add to it under
     * synchronized(lowSpaceShards), so later copies to such a shard fail at once instead of being
     * tried.
     */
    private Set<String> lowSpaceShards;
    /**
     * Set only by disableSync. runSynchronization then skips localSynchronize but still runs its
     * final checks, so the pass still fails while entries remain unsynced.
     */
    private boolean syncDisabled = false;
    /**
     * Shard names in the cluster-wide rebalance started by rebalance. getShardRebalanceProgress
     * sums the per-shard progress over this set, so it is a concurrent set that can be read while
     * rebalance clears and refills it.
     */
    private final Set<String> rebalancingServers;
    /**
     * Count of entries that finished successfully in this shard's current rebalance, raised by
     * updateCurrentIndexAndPercentage. It is reported by getCurrentIndex and
     * getRebalanceProgressByShard, and remote callers can overwrite it through setCurrentIndex.
     */
    private Integer currentIndex = 0;
    /**
     * Number of entries in the scheme being run. On the coordinator it is set by rebalance and
     * remove; on a shard doing the work it is set by doRebalanceShards. It is the denominator for
     * progress reports.
     */
    private Integer totalEntries = 0;

    /**
     * Size of the fixed pool in processSync. It can be changed through setMaxResourceSyncThreads.
     */
    private int maxSyncThreads = 8;
    /**
     * Size of the fixed pool in doRebalanceShards. With the default of 1, work items run one at a
     * time in the order createRebalanceWorkItems submits them.
     */
    private int maxRebalanceThreads = 1;
    /**
     * How long stop waits, in seconds, to take resourceSyncLock from a running localSynchronize
     * before shutdown goes on without it.
     */
    private int syncShutdownTimeout = 30; // seconds
    /**
     * Volatile because stop sets it on one thread while sync and rebalance loops poll it on others
     * to stop submitting work and cancel queued items.
     */
    private volatile boolean isShuttingDown = false;
    /**
     * localSynchronize holds this single permit for a whole sync pass, and tryAcquire makes a
     * second concurrent pass return at once. stop acquires it so shutdown waits for the pass to
     * finish. The semaphore is fair, so waiters are served in arrival order.
     */
    private final Semaphore resourceSyncLock = new Semaphore(1, true); // fair
    /**
     * Failed sync attempts per lock key, for resources and data keys alike. Changes go through
     * synchronized(syncRetryCounters). InitSyncThread replaces it with a new map, and so does
     * SynchronizeThread when it ends, which resets every retry count.
     */
    private Map<LockKey, Counter> syncRetryCounters = new HashMap<LockKey, Counter>();

    /**
     * Upper time bound passed to module synchronize calls. It is refreshed before each
     * SynchronizeThread starts and on every synchronizeResource call.
     */
    private long syncEndTime = System.currentTimeMillis();
    /**
     * Total, succeeded and failed resource counts for the current sync pass. A total of -1 marks
     * that no pass is being counted; runSynchronization sets that before each pass.
     */
    private final EntryCount resurceSyncCounters;
    /**
     * Same counters per data type. The constructor fills an entry for every ShardedDataType, which
     * setDataToSync and the data work items rely on.
     */
    private final Map<ShardedDataType, EntryCount> dataKeySyncCounters;
    private IShardRetriever shardRetriever;

    /**
     * Picks shards for new resources. It stays null until initCriterias or
     * rebuildRebalanceCriterias runs, and until then getShardsForNewResource returns null.
     */
    private ShardBinderHelper shardBinderHelper = null;
    private SyncWatcher syncWatcher = null;
    private ShardingLockManager shardingLockManager = null;
    /**
     * Counts reported by getSynchProgressInfo. Each new SynchronizeThread replaces it, and the
     * getResourcesForSync and getDataKeysForSyncByType calls refresh its totals.
     */
    private SynchProgressInfo synchProgressInfo = null;

    private ShardCleaner shardCleaner = null;
    private final DataShardingContainer dataShardingContainer = new DataShardingContainer();

    /**
     * Increment failed resources count.
     * @param resourceId
     * @return true if the resource is mapped to shards, otherwise false. The failed counter is incremented only if
     * the resource exists in central db.
     */
    private boolean incrementFailedResources(int resourceId) {
        // A null mapping means the resource is no longer in the shard map. The failure is then not
        // counted, and ResourceSyncWorkItem logs nothing for it.
        List<ResourceShardState> shardGroups = getResourceShards(resourceId);
        if (shardGroups == null) {
            return false;
        }
        ControllerClient controllerClient = initParams.controllerClient;
        BooleanResult result = controllerClient.checkResourceExistsInCentralDB(resourceId);
        // Starts as true, so a failed existence query still counts the failure. Only a successful
        // answer of false skips the counter.
        boolean resourceExistsInCenralDb = true;
        if (result.anyFailure()) {
            // Do not change anything
            logger.error(result.getErrorMessage());
        } else {
            resourceExistsInCenralDb = result.getValue();
        }
        if (resourceExistsInCenralDb) {
            resurceSyncCounters.incrementFailed();
        } else {
            logger.error("Resource " + resourceId + " not exists in central db");
        }
        // Returns true whenever the resource is still mapped, even if the central DB said it no
        // longer exists and the counter was left alone.
        return true;
    }

    /**
     * Resets the succeeded and failed counts together with the total, so the counts of one pass
     * never mix with the next.
     */
    private void setResourcesToSync(int total) {
        resurceSyncCounters.setTotal(total);
        resurceSyncCounters.setSucceed(0);
        resurceSyncCounters.setFailed(0);
    }

    /**
     * -1 as the total marks that no pass is being counted; runSynchronization calls this before
     * every pass.
     */
    private void clearResourcesToSync() {
        setResourcesToSync(-1);
    }

    /**
     * Requires an entry for the type in dataKeySyncCounters; the constructor creates one for every
     * ShardedDataType.
     */
    private void setDataToSync(ShardedDataType type, int total) {
        dataKeySyncCounters.get(type).setTotal(total);
        dataKeySyncCounters.get(type).setSucceed(0);
        dataKeySyncCounters.get(type).setFailed(0);
    }

    private void clearDataToSync(ShardedDataType type) {
        setDataToSync(type, -1);
    }

    public void setDistributedTaskExecutor(DistributedTaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    /**
     * Builds and initialises the binder helper used by getShardsForNewResource and
     * updateCriterias. Until this or rebuildRebalanceCriterias runs, new resources get no shards
     * from this class.
     */
    public void initCriterias() {
        shardBinderHelper = new ShardBinderHelper();
        shardBinderHelper.init();
    }


    /**
     * Returns null until initAndgetShardServer has created the instance.
     */
    public static ShardingManager getShardingManager() {
        return shardingManager;
    }


    public IShardRetriever getShardRetriever() {
        return shardRetriever;
    }


    public void setShardRetriever(IShardRetriever shardRetriever) {
        this.shardRetriever = shardRetriever;
    }

    /**
     * Returns the live module map, not a copy; changes made by the caller reach initModules, doRun
     * and stop.
     */
    public Map<String, IShardingModule> getAllRegisteredModules() {
        return localModules;
    }


    public PlatformEventSender getPlatformEventSender() {
        return initParams.platformEventSender;
    }

    public ControllerClient getControllerClient() {
        return initParams.controllerClient;
    }


    /**
     * Synchronized so that concurrent first callers create only one instance. Later calls return
     * that instance and ignore params. Construction errors are logged and rethrown to the caller.
     */
    public static synchronized ShardingManager initAndgetShardServer(InitParam params) throws Exception {
        if (shardingManager == null) {
            try {
                shardingManager = new ShardingManager(params);
                logger.info("Registering shard server");
                params.gemfireFunctionHandler.registerHandler(shardingManager);
            } catch (Exception e) {
                logger.error("Error initializing shard server " + e);
                throw e;
            }
        }
        return shardingManager;
    }


    /**
     * Order matters here. The module and shard-state regions are created before anything is put
     * into them, the shard is published as UNKNOWN, and the sync counters start with a total of -1
     * for resources and for each data type.
     */
    private ShardingManager(InitParam params) throws Exception {
        assert params != null;
        this.name = PlatformEnvironment.getShardInstanceName();
        this.initParams = params;
        this.localModules = new HashMap<String, IShardingModule>();

        createModuleNamesRegion(params.gemfireCache, params);

        createShardStateRegion(params.gemfireCache, params);
        shardState = new ShardState(ShardState.State.UNKNOWN);
        // Announces this shard as UNKNOWN until doRun publishes INITIALIZING and InitSyncThread
        // later publishes RUNNING.
        shardStateRegion.put(name, shardState);

        this.resourceShardNameCache = initParams.resourceShardNameCache;

        this.shardBalancer = new ShardBalancer();
        rebalancingServers = ConcurrentHashMap.newKeySet();

        // Default retriever. setShardRetriever can replace it; the balancer and removal code read
        // it through this field.
        this.shardRetriever = new ShardRetriever();

        shardingLockManager = new ShardingLockManager();

        this.synchProgressInfo = new SynchProgressInfo();

        this.resurceSyncCounters = new EntryCount(-1, 0, 0);
        this.dataKeySyncCounters = new HashMap<>();
        for (ShardedDataType type : ShardedDataType.values()) {
            dataKeySyncCounters.put(type, new EntryCount(-1, 0, 0));
        }
    }

    /**
     * Retrying variant. It blocks until the put succeeds or the thread is interrupted.
     */
    private boolean putShardStateInRegion(String name, ShardState state) {
        return putShardStateInRegion(name, state, false);
    }

    /**
     * With doNotRetry the put is done once and exceptions reach the caller. Otherwise it retries
     * forever with growing sleeps and returns false only when interrupted. Trace: the first
     * failure sleeps 10 s, the next ones 20, 30, 40, 50 s, and every later one 60 s.
     */
    private boolean putShardStateInRegion(String name, ShardState state, boolean doNotRetry) {
        if (doNotRetry) {
            shardStateRegion.put(name, state);
            return true;
        }
        int count = 0;
        int time = 10; // initial retry time is 10 seconds.
        while (true) {
            try {
                shardStateRegion.put(name, state);
                if (count != 0) {
                    logger.info("Finally put the shard state to the shard region. shardName:" + name + " state:"
                            + state.getState());
                }
                return true;
            } catch (Exception e) {
                // Logs on the first failure and then on every hundredth, so an outage of many
                // hours still produces only a few warnings.
                if (count % 100 == 0) {
                    logger.warn("Unable to put the shard state to the shard region. shardName:" + name + " state:"
                            + state.getState() + ". retrying...", e);
                }
                try {
                    // The first retry keeps the initial 10 seconds, and each later retry adds 10
                    // more until the 60-second cap below.
                    if (count != 0) {
                        time = 10 + time;
                    }

                    // max sleep time is 60 seconds.
                    if (time > 60) {
                        time = 60;
                    }

                    count++;
                    Thread.sleep(time * 1000);
                } catch (InterruptedException e1) {
                    logger.error("Unable to put the shard state to the shard region. shardName:" + name + " state:"
                            + state.getState(), e);
                    return false;
                }
            }
        }
    }

    /**
     * Delegates to the balancer, which decides from the scheme whether every shard it names is
     * running.
     */
    public boolean areAllShardsRunning(ShardBalancingScheme scheme) {
        return shardBalancer.areAllShardsRunning(scheme);
    }

    /**
     * Used by remove to hold off shard removal until every shard in the removal infos is up.
     */
    private boolean checkAllShardsAreRunning(List<ShardRemoveInfo> infos) {
        return shardBalancer.checkAllShardsAreRunning(infos);
    }

    /**
     * Queries the state of each up shard by a remote call and stops at the first one in BALANCING.
     * If the up-shards query itself fails, it reports false.
     */
    public boolean checkRebalanceIsRunning() {
        boolean result = false;
        ShardingGemfireFunctionExecutor shardClient = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor();
        com.vmware.vcops.platform.api.model.common.result.Shards upShards = shardClient.getUpShards();
        if (!upShards.anyFailure()) {
            for (com.vmware.vcops.platform.api.model.common.result.Shards.Shard shard : upShards.getShards()) {
                ShardStateResult res = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().getShardState(
                        shard.name);
                if (res.getShardState().getState() == ShardState.State.BALANCING) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }



    /**
     * Creates a REPLICATE region, so each member keeps a full copy of the module registry. Nothing
     * happens when there is no cache or the field is already set. The logging listener is added
     * only at debug level.
     */
    private void createModuleNamesRegion(Cache cache, InitParam params) {
        if (cache != null) {
            if (moduleInfosRegion == null) { // create region only if it does not exist
                String regionName = "MODULE_NAMES_REGION";
                logger.debug("Creating region " + regionName + " ...");
                RegionFactory<String, ModuleInfo> factory = cache.createRegionFactory(RegionShortcut.REPLICATE);
                if (logger.isDebugEnabled()) {
                    factory.addCacheListener(new LoggingCacheListener<String, ModuleInfo>());
                }
                moduleInfosRegion = factory.create(regionName);
                logger.debug("Done.");
            }
        }
    }

    /**
     * Same pattern as the module region: a REPLICATE region of shard states, created only when a
     * cache exists and the field is unset.
     */
    private void createShardStateRegion(Cache cache, InitParam initParam) {
        if (cache != null) {
            if (shardStateRegion == null) { // create region only if it does not exist
                String regionName = "SHARD_STATE_REGION";
                logger.debug("Creating region " + regionName + " ...");
                RegionFactory<String, ShardState> factory = cache.createRegionFactory(RegionShortcut.REPLICATE);
                if (logger.isDebugEnabled()) {
                    factory.addCacheListener(new LoggingCacheListener<String, ShardState>());
                }
                shardStateRegion = factory.create(regionName);
                logger.debug("Done.");
            }
        }
    }

    /**
     * Returns null and logs when the name cache is missing. getResourceShards,
     * getResourcePrimaryShardName and syncResource use the result directly, so the cache must be
     * present before they run.
     */
    private Region<Integer, List<ResourceShardState>> getResourceToShardRegion() {
        if (resourceShardNameCache != null) {
            return resourceShardNameCache.getResourceShardsRegion();
        }
        logger.error("resourceShardNameCache not ready");
        return null;
    }


    public void disableSync() {
        syncDisabled = true;
    }

    /**
     * Index 0 of the returned list is the primary shard and index 1, when present, is the
     * secondary; the sync and rebalance code relies on this order.
     */
    public List<ResourceShardState> getResourceShards(Integer resourceId) {
        return getResourceToShardRegion().get(resourceId);
    }

    public String getResourcePrimaryShardName(Integer resourceId) {
        List<ResourceShardState> shardStateList = getResourceToShardRegion().get(resourceId);
        return getResourcePrimaryShardName(shardStateList, resourceId);
    }

    public IDataShardPersistence getDataShardPersistence() {
        return dataShardingContainer.getDataShardPersistence();
    }

    /**
     * Resolves the primary shard by the kind of lock key: resource keys through the resource map,
     * data keys through data-shard persistence. Unknown key kinds and unmapped data keys give
     * null.
     */
    String getPrimaryShardName(LockKey lockKey) {
        if (lockKey instanceof ResourceLockKey) {
            ResourceLockKey resourceLockKey = (ResourceLockKey) lockKey;
            return getResourcePrimaryShardName(resourceLockKey.getResourceId());
        } else if (lockKey instanceof DataShardLockKey) {
            DataShardLockKey dataShardLockKey = (DataShardLockKey) lockKey;
            DataKey dataKey = dataShardLockKey.getDataKey();
            DataShard dataShard = getDataShardPersistence().get(dataKey);
            if (dataShard != null) {
                return dataShard.getPrimaryShard().getShardName();
            }
        }
        return null;
    }

    /**
     * Takes the first entry as the primary. A null list or a null first entry gives null and a
     * warning, which updateEntriesWithRegionsRebalance treats as no primary change.
     */
    public String getResourcePrimaryShardName(List<ResourceShardState> shardStateList, Integer resourceId) {
        String result = null;
        if (shardStateList != null) {
            ResourceShardState primaryShardState = shardStateList.get(0);
            if (primaryShardState != null) {
                result = primaryShardState.getShardName();
            }
        }
        if (result == null) {
            logger.warn("Resource " + resourceId + " doesn't belong to any shard");
        }
        return result;
    }

    /**
     * Copies the region into a TreeMap sorted by resource id, so the caller iterates a fixed key
     * set even if the region changes meanwhile.
     */
    public Map<Integer, List<ResourceShardState>> getResourceToShardMapping() {
        return new TreeMap<Integer, List<ResourceShardState>>(getResourceToShardRegion());
    }

    /**
     * The first module registered under a name wins and later ones with the same name are ignored.
     * Each new module is also published as a ModuleInfo so that the process hosting it and its
     * rebalance support are visible cluster-wide. Modules must be added before doRun, which
     * initialises only those present then.
     */
    public void addModule(IShardingModule module) {
        assert module != null;
        String moduleName = module.getModuleName();
        assert moduleName != null && !moduleName.isEmpty();

        if (localModules.get(moduleName) == null) {
            localModules.put(moduleName, module);
            moduleInfosRegion.put(moduleName, new ModuleInfo(module));
        }
    }


    /**
     * For each local module: init it with the cache and this shard's name, then register its
     * server and any extra servers as function handlers so remote calls can reach them.
     */
    private void initModules() {
        logger.info("Registering shard modules");
        for (Entry<String, IShardingModule> moduleEntry : this.localModules.entrySet()) {
            moduleEntry.getValue().init(initParams.gemfireCache, this.name);
            initParams.gemfireFunctionHandler.registerHandler(moduleEntry.getValue().getServer());
            Collection<Object> additionalServers = moduleEntry.getValue().getAdditionalServers();
            if (additionalServers != null) {
                for (Object entry : additionalServers) {
                    initParams.gemfireFunctionHandler.registerHandler(entry);
                }
            }
        }
    }

    /**
     * Delegates to the data-sharding container, which holds one client and one service per
     * ShardedDataType registered through registerShardingServiceAndClient.
     */
    public DataShardedClient<? extends Serializable> getDataShardingClient(ShardedDataType dataType) {
        return dataShardingContainer.getDataShardingClient(dataType);
    }

    public ShardingService<? extends Serializable> getDataShardingService(ShardedDataType dataType) {
        return dataShardingContainer.getDataShardingService(dataType);
    }

    /**
     * Corrects data key redundancy if data move from one shard to another. For example, if there are 2 or more shards
     * and redundancy equals 0.
     * 
     * @return true if data key redundancy is changed, otherwise false.
     */
    public boolean checkAndCorrectDataShardRedundancy() {
        Set<String> removingShards = getRemovingShards();
        if (removingShards != null && !removingShards.isEmpty()) {
            // Example: the shards are {A, B, C} and {B, C} are being removed, so {A} is left. With
            // redundancy level 0 this switches data sharding to non-HA redundancy and returns
            // true. If only {B} were removing, two shards would remain and the default redundancy
            // would be restored.
            Set<String> allShards = new HashSet<String>(Arrays.asList(getAllShards()));
            allShards.removeAll(removingShards);
            if (allShards.size() == 1 && GemfireProperties.getLoadedProperties().getShardRedundancyLevel() == 0) {
                dataShardingContainer.setNonHARedundancy();
                return true;
            }
        }
        restoreDefaultDataShardRedundancy();
        return false;
    }

    public void restoreDefaultDataShardRedundancy() {
        dataShardingContainer.restoreDefaultRedundancy();
    }

    public void doRun() {
        // Modules are initialised and their handlers registered before data sharding starts and
        // before the shard is marked INITIALIZING, so remote calls find the handlers once the
        // state is visible.
        initModules();

        dataShardingContainer.initDataSharding(initParams);

        shardState = new ShardState(ShardState.State.INITIALIZING);
        shardStateRegion.put(name, shardState);


        for (Entry<String, IShardingModule> moduleEntry : this.localModules.entrySet()) {
            logger.info("Registering sharding module: " + moduleEntry.getKey() + ": " + getName());
            // Each module's doRun is called on this thread in map order, before sync begins.
            moduleEntry.getValue().doRun();
        }

        // Returns at once. The shard becomes RUNNING only when InitSyncThread finds that
        // SyncWatcher.init succeeded, and otherwise stays INITIALIZING.
        synchronize();
    }


    /**
     * A null name throws; an unknown name returns null.
     */
    public IShardingModule getModuleByName(String moduleName) {
        if (moduleName == null) {
            throw new RuntimeException("cannot request null module name");
        }
        return localModules.get(moduleName);
    }

    public ShardingLockManager getShardingLockManager() {
        return shardingLockManager;
    }

    public ShardState getLocalShardState() {
        return shardState;
    }


    /**
     * The tracer name joins the LDU id, shard name, simple class name and method name with dots.
     */
    private PlatformTracer newTracer(String methodName) {
        return new PlatformTracer(getLDUId() + "." + getName() + "." + this.getClass().getSimpleName() + "."
                + methodName);
    }

    /**
     * Wraps the live state object. Any exception becomes a failure result carrying the message,
     * and the tracer is ended in both cases.
     */
    @Override
    public ShardStateResult getShardState() {
        PlatformTracer tracer = newTracer("getShardState");
        ShardStateResult result = null;
        try {
            result = new ShardStateResult(shardState);
            result.setTracer(tracer);
        } catch (Exception e) {
            String errMsg = "getShardState failed: " + getExceptionMessage(e);
            result = new ShardStateResult(errMsg, tracer);
            logger.error(errMsg);
            logger.info(getExceptionMessage(e), e);
        }

        tracer.end();
        return result;
    }

    @Override
    public String getName() {
        return name;
    }

    public LDUID getLDUId() {
        return initParams.lduService.getThisLDUId();
    }

    /**
     * Order: set the shutdown flag so the sync and rebalance loops stop submitting, stop the
     * watcher and the cleaner, wait for a running sync to release its permit, then stop the
     * modules. The finally block publishes DOWN with the retrying put even when interrupted, but
     * an interrupt skips the module stops.
     */
    public void stop() {
        isShuttingDown = true;
        try {
            syncWatcher.signalStopAndWait(100);
            if (shardCleaner != null) {
                shardCleaner.signalStopAndWait(100);
            }
            if (resourceSyncLock.availablePermits() == 0) { // We need to await unless Sync process has already released
                                                            // permits
                if (logger.isDebugEnabled()) {
                    logger.debug("Resource sync shutdown timeout is " + syncShutdownTimeout + " seconds.");
                }
                // Getting the permit means localSynchronize has finished and released it. On
                // timeout, shutdown goes on and the sync may still be running.
                if (!resourceSyncLock.tryAcquire(syncShutdownTimeout, TimeUnit.SECONDS)) {
                    logger.warn("Resource sync process timed out.  Continue shutting down sharding manager.");
                }
            }
            for (IShardingModule module : localModules.values()) {
                module.stop();
            }
        } catch (InterruptedException e) {
            logger.warn("Sharding Manager process interrupted while shutting down.", e);
            return;
        } finally {
            shardState.setState(ShardState.State.DOWN);
            putShardStateInRegion(name, shardState);
        }
    }

    /**
     * Starts InitSyncThread unless a SynchronizeThread is active. The flag is set only when
     * InitSyncThread constructs that thread, not at this point.
     */
    private void synchronize() {
        if (!isSyncStarted.get()) {
            initSyncThread = new InitSyncThread("InitSyncThread");
            initSyncThread.start();
        } else {
            logger.info("Synchronization is already in progress for server " + name);
        }
    }

    public ShardBalancingScheme getBalancingScheme(Map<Integer, List<ResourceShardState>> resourceMapping) {
        return getBalancingScheme(resourceMapping, false);
    }

    /**
     * leveling is passed straight to the balancer along with the retriever that says which shards
     * exist.
     */
    public ShardBalancingScheme getBalancingScheme(Map<Integer, List<ResourceShardState>> resourceMapping,
            boolean leveling) {
        return shardBalancer.getBalancingScheme(resourceMapping, shardRetriever, leveling);
    }

    /**
     * Built from a deep copy of the mapping (getResourceToShardMapping(true)), so the balancer
     * works on ResourceShardState objects detached from the region.
     */
    public ShardBalancingScheme getSelfMonitoringAndPrimaryBalancingScheme() {
        Map<Integer, List<ResourceShardState>> resourceMapping = getResourceToShardMapping(true);
        return shardBalancer.getSelfMonitoringAngPrimaryBalancingScheme(resourceMapping, shardRetriever);
    }

    /**
     * True only when the cluster's current resource redundancy equals the configured level and the
     * data-shard scheme builder also reports correct redundancy; both values are logged.
     */
    public boolean checkRedundancy() {
        int currentResourceRedundancy = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor()
                .getCurrentRedundancy();
        int desiredRedundancy = GemfireProperties.getLoadedProperties().getShardRedundancyLevel();
        IDataShardBalancingSchemeBuilder builder = new DataShardBalancingSchemeBuilder();

        logger.info("currentRedundancy: " + currentResourceRedundancy);
        logger.info("desired: " + desiredRedundancy);

        return currentResourceRedundancy == desiredRedundancy && builder.checkRedundancy();
    }

    /**
     * Returns null when there is no next task or no scheme, which ends the removal loop. The
     * removal scheme is rebuilt when asked to, or when the scheme's next shrink server is not the
     * info's shard. Example: the scheme's next shrink server is B but the info names C, so a
     * scheme removing C toward C's destinations is built and stored in the task. A null next
     * shrink server returns the scheme unchanged.
     */
    @SuppressWarnings("unchecked")
    private ShardBalancingScheme getRemovingScheme(ShardRemoveInfo info, Set<String> sourceShardNames,
            ShardBalancingScheme scheme, boolean rebuildScheme) {
        if (info == null || scheme == null) {
            return null;
        }
        String sourceShardName = scheme.getNextShrinkServer();
        if (sourceShardName != null && (rebuildScheme || !sourceShardName.equals(info.getShardName()))) {
            Set<String> destinashionNames = new HashSet<String>(info.getDestination());
            scheme = shardBalancer.getRemovingScheme(getResourceToShardRegion(), shardRetriever, info.getShardName(),
                    sourceShardNames, destinashionNames);
            updateScheme(scheme);
        }
        return scheme;
    }

    public Set<String> getRemovingShards() {
        // Reads the removing shards through the static instance's parameters, which belong to the
        // same single instance.
        return shardingManager.initParams.clusterCoordinator.getRemovingShards();
    }

    /**
     * If the scheme's next shrink server has no valid resources left and no data for shrink, its
     * remove info is marked FINISHED before the next task is chosen, so a drained shard is not
     * picked again.
     */
    private ShardRemoveInfo checkAndGetNextTask(ShardBalancingScheme scheme) {
        if (scheme != null) {
            String sourceShardName = scheme.getNextShrinkServer();
            if (sourceShardName != null) {
                Shards shards = shardRetriever.getExistingShards(getResourceToShardRegion());
                Set<Integer> resourcesForShrink = shards.getValidResources(sourceShardName);
                IDataShardBalancingSchemeBuilder builder = new DataShardBalancingSchemeBuilder();
                boolean hasDataForShrink = builder.hasDataForShrink(sourceShardName);
                if ((resourcesForShrink == null || resourcesForShrink.isEmpty()) && !hasDataForShrink) {
                    updateState(sourceShardName, ShardRemoveState.FINISHED, scheme);
                }
            }
        }
        return getNextTask();
    }

    /**
     * Picks the first RUNNING info whose retry count is at most retryCount, else the first NONE
     * info, else null. RUNNING infos over the limit are set FAILED on the way. Example: [A
     * FINISHED, B NONE, C RUNNING retry 3] gives C; [B NONE, C RUNNING retry 11] sets C to FAILED
     * and gives B.
     */
    public ShardRemoveInfo getNextTask() {
        ShardRemoveInfo none = null;
        ShardRemoveInfo result = null;
        List<ShardRemoveInfo> infos = null;
        DistributedTaskRebalanceShards task = (DistributedTaskRebalanceShards) taskExecutor
                .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        if (task != null) {
            infos = task.getShardRemoveInfo();
        }
        if (infos != null) {
            for (ShardRemoveInfo info : infos) {
                if (info.getState() == ShardRemoveState.RUNNING) {
                    if (info.getRetry() > retryCount) {
                        info.setState(ShardRemoveState.FAILED);
                    } else {
                        result = info;
                        break;
                    }
                } else if (info.getState() == ShardRemoveState.NONE && none == null) {
                    none = info;
                }
            }
        }
        if (result == null) {
            result = none;
        }
        return result;
    }

    /**
     * Reads the stop flag from ANALYTICS_SHARED_REGION. A missing region or key reads as not
     * stopped. setStopingState writes the flag, and stopRebalancing sets it to true.
     */
    public boolean isShardRebalancingStoped() {
        boolean result = false;
        Region<String, Object> analyticssharedRegion = initParams.gemfireCache
                .<String, Object>getRegion("ANALYTICS_SHARED_REGION");
        if (analyticssharedRegion != null) {
            Boolean value = (Boolean) analyticssharedRegion.get("stopDiskRebalancingTask");
            if (value != null) {
                result = value.booleanValue();
            }
        }
        return result;
    }

    @Override
    public GenericResult<Integer> getCurrentIndex() {
        GenericResult<Integer> result = new GenericResult<Integer>(currentIndex);
        return result;
    }

    @Override
    public PlatformResult setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return new PlatformResult();
    }

    @SuppressWarnings("unchecked")
    public void updateState(String sourceShardName, ShardRemoveState state, ShardBalancingScheme scheme) {
        ShardRemoveInfo shardRemoveInfo = null;
        DistributedTaskRebalanceShards task = (DistributedTaskRebalanceShards) taskExecutor
                .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        if (task != null) {
            shardRemoveInfo = task.getShardRemoveInfo(sourceShardName);
        }
        if (shardRemoveInfo != null) {
            shardRemoveInfo.setState(state);
            ShardRemoveState currentState = shardRemoveInfo.getState();
            if (currentState == ShardRemoveState.RUNNING) {
                shardRemoveInfo.setRetry(1 + shardRemoveInfo.getRetry());
                if (scheme != null) {
                    int index = 0;
                    int countToDo = scheme.getMoveCount();
                    int count = shardRemoveInfo.getCount();
                    if (countToDo > count) {
                        count = countToDo;
                        shardRemoveInfo.setCount(count);
                    } else {
                        index = count - countToDo;
                    }
                    shardRemoveInfo.setCurrentIndex(index);
                }
            } else if (currentState == ShardRemoveState.FAILED || currentState == ShardRemoveState.FINISHED) {
                shardRemoveInfo.setCurrentIndex(shardRemoveInfo.getCount());
            }
            taskExecutor.updateTask(task);
        }
    }

    /**
     * Stores the new scheme in the shared task so that a later read of the task sees the rebuilt
     * removal scheme.
     */
    private void updateScheme(ShardBalancingScheme scheme) {
        @SuppressWarnings("unchecked")
        DistributedTaskRebalanceShards task = (DistributedTaskRebalanceShards) taskExecutor
                .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        if (task != null) {
            task.setScheme(scheme);
            taskExecutor.updateTask(task);
        }
    }

    /**
     * Has the balancer recompute the scheme against the shards the retriever finds in the current
     * mapping.
     */
    public ShardBalancingScheme createActualScheme(ShardBalancingScheme scheme) {
        Shards shards = shardRetriever.getExistingShards(getResourceToShardRegion());
        return shardBalancer.createActualScheme(scheme, shards);
    }

    /**
     * Returns an empty result when there is no task or it has no removal infos.
     */
    public RemoveShardProgressResult getShardRemoveProgress() {
        DistributedTaskRebalanceShards task = (DistributedTaskRebalanceShards) taskExecutor
                .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        List<ShardRemoveInfo> shardRemoveInfo = null;
        if (task != null) {
            shardRemoveInfo = task.getShardRemoveInfo();
        }
        RemoveShardProgressResult result;
        if (shardRemoveInfo != null) {
            result = new RemoveShardProgressResult(shardRemoveInfo);
        } else {
            result = new RemoveShardProgressResult();
        }
        return result;
    }

    public SynchProgressResult getSyncProgress() {
        // Counts as running unless there is no task or the task is FINISHED or FAILED. The type is
        // UNKNOWN without a task; with a task FORCE_REBALANCE wins over SHRINK, which wins over
        // REBALANCE. Per-shard progress is gathered from every shard through the client.
        boolean isRebalaceRunning = true;
        RebalanceType rebalanceType = RebalanceType.UNKNOWN;

        DistributedTaskRebalanceShards task = (DistributedTaskRebalanceShards) taskExecutor
                .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        if (task == null || task.getState().getStatus() == DistributedTaskState.Status.FINISHED
                || task.getState().getStatus() == DistributedTaskState.Status.FAILED) {
            isRebalaceRunning = false;
        }

        if (task != null) {
            boolean removeMode = task.getShardRemoveInfo() != null && !task.getShardRemoveInfo().isEmpty();
            rebalanceType = RebalanceType.REBALANCE;
            if (task.getEnforce()) {
                rebalanceType = RebalanceType.FORCE_REBALANCE;
            } else if (removeMode) {
                rebalanceType = RebalanceType.SHRINK;
            }
        }


        ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
        Map<String, SynchProgressInfo> synchProgressInfos = shardingManagerClient.getSynchProgressInfo();

        SynchProgressResult result = new SynchProgressResult(rebalanceType, synchProgressInfos, isRebalaceRunning);
        return result;
    }

    @SuppressWarnings("unchecked")
    public void updateCurrentIndex(String shardName) {
        DistributedTaskRebalanceShards task = (DistributedTaskRebalanceShards) taskExecutor
                .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        if (task != null) {
            ShardRemoveInfo shardRemoveInfo = task.getShardRemoveInfo(shardName);
            ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
            int currentIndex = shardingManagerClient.getCurrentIndex(shardName);
            shardRemoveInfo.setCurrentIndex(currentIndex);
            taskExecutor.updateTask(task);
        }
    }

    /**
     * With clone false the live region is returned. With clone true every list is rebuilt from new
     * ResourceShardState objects with the same name, state and timestamp, in a map sorted by
     * resource id, so callers can change the copy freely.
     */
    public Map<Integer, List<ResourceShardState>> getResourceToShardMapping(boolean clone) {
        Region<Integer, List<ResourceShardState>> resourceShardsRegion = resourceShardNameCache
                .getResourceShardsRegion();
        if (!clone) {
            return resourceShardsRegion;
        }
        TreeMap<Integer, List<ResourceShardState>> map = new TreeMap<Integer, List<ResourceShardState>>();
        for (Entry<Integer, List<ResourceShardState>> entry : resourceShardsRegion.entrySet()) {
            List<ResourceShardState> list = new ArrayList<ResourceShardState>();
            for (ResourceShardState fsdbState : entry.getValue()) {
                list.add(new ResourceShardState(fsdbState.getShardName(), fsdbState.getState(),
                        fsdbState.getSyncTimestamp()));
            }
            map.put(entry.getKey(), list);
        }
        return map;
    }

    /**
     * Only one rebalance or removal task exists at a time, because tasks are looked up by the
     * class's simple name. A new removal starts only when there is no task or the old one finished
     * or failed; otherwise this throws.
     */
    public void removeShards(Set<String> sourceShardNames) throws DistributedTaskException {
        logger.information("Shrink is started.");
        DistributedTask task = taskExecutor.getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        if (task == null || task.getState().getStatus() == DistributedTaskState.Status.FINISHED
                || task.getState().getStatus() == DistributedTaskState.Status.FAILED) {
            DistributedTaskRebalanceShards rebalanceTask = new DistributedTaskRebalanceShards(sourceShardNames);
            taskExecutor.execute(rebalanceTask);
        } else {
            throw new DistributedTaskException("Can't remove data because task is still running");
        }
    }

    public ShardBalancingScheme getShardBalancingScheme() {
        Map<Integer, List<ResourceShardState>> resourceMapping = getResourceToShardMapping(true);
        return getBalancingScheme(resourceMapping);
    }

    /**
     * Same single-task rule as removeShards. Without a scheme, the task is built from a deep copy
     * of the current mapping.
     */
    public void rebalanceShards(ShardBalancingScheme balancingScheme) throws DistributedTaskException {
        DistributedTask task = taskExecutor.getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        if (task == null || task.getState().getStatus() == DistributedTaskState.Status.FINISHED
                || task.getState().getStatus() == DistributedTaskState.Status.FAILED) {
            DistributedTaskRebalanceShards rebalanceTask;
            if (balancingScheme != null) {
                rebalanceTask = new DistributedTaskRebalanceShards(balancingScheme);
            } else {
                rebalanceTask = new DistributedTaskRebalanceShards(getResourceToShardMapping(true));
            }
            taskExecutor.execute(rebalanceTask);
        } else {
            throw new DistributedTaskException("Can't rebalance fsdbs as fsdb shutdown process is is still running");
        }
    }

    @SuppressWarnings("unchecked")
    public void endAllTasks(boolean end) {
        ShardRemoveState newState;
        if (end) {
            newState = ShardRemoveState.FINISHED;
        } else {
            newState = ShardRemoveState.FAILED;
        }
        DistributedTaskRebalanceShards task = (DistributedTaskRebalanceShards) taskExecutor
                .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        if (task != null) {
            List<ShardRemoveInfo> infos = task.getShardRemoveInfo();
            if (infos != null) {
                for (ShardRemoveInfo info : infos) {
                    ShardRemoveState currentState = info.getState();
                    boolean isEmptyShard = getShardResources(info.getShardName(), false).isEmpty();
                    IDataShardBalancingSchemeBuilder builder = new DataShardBalancingSchemeBuilder();
                    boolean hasDataForShrink = builder.hasDataForShrink(info.getShardName());
                    isEmptyShard = isEmptyShard && !hasDataForShrink;
                    if (currentState == ShardRemoveState.NONE || currentState == ShardRemoveState.RUNNING
                            || !isEmptyShard) {
                        if (!isEmptyShard) {
                            newState = ShardRemoveState.FAILED;
                        }
                        info.setCurrentIndex(info.getCount());
                        info.setState(newState);
                        taskExecutor.updateTask(task);
                    }
                }
            }
        }
    }

    /**
     * Reports NOT_RUNNING unless a task exists in removal mode with a status. INITIAL, PENDING and
     * STARTED map to RUNNING. FINISHED maps to FINISHED or FAILED according to the task's shrink
     * flag, and any other status maps to FAILED.
     */
    public RebalanceState getShrinkState() {
        @SuppressWarnings("unchecked")
        DistributedTaskRebalanceShards task = (DistributedTaskRebalanceShards) taskExecutor
                .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        RebalanceState state = RebalanceState.NOT_RUNNING;
        if (task != null) {
            boolean removeMode = task.getShardRemoveInfo() != null && !task.getShardRemoveInfo().isEmpty();
            if (removeMode) {
                DistributedTaskState.Status taskStatus = task.getState().getStatus();
                if (taskStatus != null) {
                    switch (taskStatus) {
                        case INITIAL:
                        case PENDING:
                        case STARTED:
                            state = RebalanceState.RUNNING;
                            break;
                        case FINISHED:
                            state = task.getShrinkState() ? RebalanceState.FINISHED : RebalanceState.FAILED;
                            break;
                        case FAILED:
                            state = RebalanceState.FAILED;
                            break;
                        default:
                            state = RebalanceState.FAILED;
                            break;
                    }
                }
            }
        }
        if (state == RebalanceState.FAILED) {
            logger.information("Shrink state is FAILED");
        }
        return state;
    }

    /**
     * Enforce-mode tasks, missing tasks and tasks without status report NOT_RUNNING with 0 of 0.
     * While STARTED, progress comes from the local task when this executor runs it, and otherwise
     * from the executing member through the analytics client.
     */
    public RebalanceProgressResult getRebalanceProgress() {

        @SuppressWarnings("unchecked")
        DistributedTaskRebalanceShards rebalanceTask = (DistributedTaskRebalanceShards) taskExecutor
                .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
        if (rebalanceTask == null) {
            logger.info("Rebalance task not found");
            return new RebalanceProgressResult(0, 0, RebalanceProgressResult.RebalanceState.NOT_RUNNING);
        }

        if (rebalanceTask.getEnforce()) {
            logger.info("Rebalance task is in enforce mode");
            return new RebalanceProgressResult(0, 0, RebalanceProgressResult.RebalanceState.NOT_RUNNING);
        }

        DistributedTaskState.Status taskStatus = rebalanceTask.getState().getStatus();
        if (taskStatus == null) {
            logger.info("Rebalance task does not have a status");
            return new RebalanceProgressResult(0, 0, RebalanceProgressResult.RebalanceState.NOT_RUNNING);
        }
        switch (taskStatus) {
            case INITIAL:
            case PENDING:
                logger.debug("Rebalance task is queued for execution");
                return new RebalanceProgressResult(0, 0, RebalanceProgressResult.RebalanceState.RUNNING);
            case STARTED:
                logger.debug("Rebalance task is executing");
                final String strName = rebalanceTask.getState().getExecutorName();
                if (taskExecutor.getExecutorName().equals(strName)) {
                    // Get the status from the locally running rebalance task
                    return rebalanceTask.getShardRebalanceProgress();
                } else {
                    // Get the status from the cluster member that executes the task
                    return initParams.analyticsClient.getShardRebalanceProgress(strName);
                }
            case FINISHED:
                logger.debug("Rebalance task has completed execution: " + taskStatus);
                return new RebalanceProgressResult(0, 0, RebalanceProgressResult.RebalanceState.FINISHED);
            case FAILED:
                logger.debug("Rebalance task has completed execution: " + taskStatus);
                return new RebalanceProgressResult(0, 0, RebalanceProgressResult.RebalanceState.FAILED);
            default:
                logger.error("Rebalance task has an invalid status: " + taskStatus);
                return new RebalanceProgressResult(0, 0, RebalanceProgressResult.RebalanceState.NOT_RUNNING);
        }
    }

    /**
     * Sets the shared stop flag that the rebalance loops poll. With wait, polls the task every
     * second until it is FINISHED or FAILED; interrupts are swallowed and polling goes on.
     */
    public void stopRebalancing(boolean wait) {
        setStopingState(true);
        if (wait && taskExecutor != null) {
            DistributedTaskRebalanceShards task = (DistributedTaskRebalanceShards) taskExecutor
                    .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
            if (task != null) {
                do {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    task = (DistributedTaskRebalanceShards) taskExecutor
                            .getTask(DistributedTaskRebalanceShards.class.getSimpleName());
                } while (task.getState().getStatus() != DistributedTaskState.Status.FINISHED
                        && task.getState().getStatus() != DistributedTaskState.Status.FAILED);
            }
        }
    }

    /**
     * Drops the states of shards being removed from the shared region and tells analytics to reset
     * its removing-node list.
     */
    public void cluster_membership_changed() {
        logger.information("Cluster_membership_changed function is called");
        Set<String> removingShards = getRemovingShards();
        if (removingShards != null && !removingShards.isEmpty()) {
            shardStateRegion.removeAll(removingShards);
            initParams.analyticsClient.resetRemovingNodes(removingShards);
        }
    }

    /**
     * Writes the flag only when the shared region exists; otherwise the call has no effect.
     */
    private void setStopingState(boolean state) {
        Region<String, Object> analyticssharedRegion = initParams.gemfireCache
                .<String, Object>getRegion("ANALYTICS_SHARED_REGION");
        if (analyticssharedRegion != null) {
            analyticssharedRegion.put("stopDiskRebalancingTask", new Boolean(state));
        }
    }

    /**
     * Coordinator side of a full rebalance. It clears the stop flag, records the servers and
     * totals, sends each server its per-server scheme, then polls every 500 ms each server whose
     * call succeeded until it leaves BALANCING or its state query fails. The result is true only
     * if every send succeeded. Example: servers A and B where A's call succeeds and B's fails
     * gives false, and only A is waited on.
     */
    public boolean rebalance(ShardBalancingScheme scheme) {
        long startTime = System.currentTimeMillis();
        boolean done = true;
        setStopingState(false);
        rebalancingServers.clear();
        rebalancingServers.addAll(scheme.getAllServers());
        totalEntries = scheme.getEntryCountInScheme();
        int totalResources = scheme.getResourceCountInScheme(); 
        int totalDataKeys = scheme.getDataKeyCountInScheme();
        logger.information("Shard rebalancing started. Rebalancing " + totalResources + " resources. and " + totalDataKeys + " data keys");
        // Publishes cluster-wide rebalance progress as 0 of totalEntries.
        StatusContainer.addOrUpdateStatus(Status.StatusType.REBALANCE, "rebalance", 0, totalEntries, "rebalancing",
                "rebalancing", "CLUSTER");
        Map<String, Boolean> callStatuses = new HashMap<String, Boolean>();
        ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
        for (String shardName : rebalancingServers) {
            ShardServerBalancingScheme serverScheme = scheme.createServerBalancingScheme(shardName);
            // A server with no work in the scheme gets no call and no callStatuses entry, so the
            // wait loop below skips it.
            if (serverScheme != null) {
                boolean callStatus = shardingManagerClient.rebalanceShard(shardName, serverScheme);
                callStatuses.put(shardName, callStatus);
                done &= callStatus;
            }
        }
        logger.info("Waiting until shard rebalancing is done ...");

        for (String shardName : rebalancingServers) {
            Boolean callStatus = callStatuses.get(shardName);
            if (callStatus != null && callStatus.equals(Boolean.TRUE)) {
                ShardStateResult result = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().getShardState(
                        shardName);
                while (result.isSucceeded() && result.getShardState() != null
                        && result.getShardState().getState() == ShardState.State.BALANCING) {
                    try {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Waiting until SHARD " + shardName + " has finished rebalancing ...");
                        }
                        Thread.sleep(500);
                        result = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().getShardState(shardName);
                    } catch (InterruptedException e) {
                        logger.info("Thread was interrupted");
                    }
                }
            }
        }
        // refresh rebalance criterias
        ShardingGemfireFunctionExecutor shardClient = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor();
        // Every shard rebuilds its shard-choice criteria once the mapping has changed.
        shardClient.rebuildRebalanceCriterias();
        logger.information("Shard rebalancing finished in {}", System.currentTimeMillis() - startTime);
        return done;
    }

    /**
     * Coordinator side of shard removal. It drives one source shard at a time until no task is
     * left, the user stops it, or an error marks all infos FAILED.
     */
    public boolean remove(ShardBalancingScheme scheme, List<ShardRemoveInfo> infos) {
        final int MAX_WAITING_TIME = 180 * 1000; // three minutes
        // 24 h divided by 3 min gives 480 wait cycles, so the loop below waits up to 24 hours for
        // the shards to come up.
        final int MAX_WAITING_CYCLES = (24 * 60 * 60 * 1000) / MAX_WAITING_TIME; // 24 hours
        long startTime = System.currentTimeMillis();
        setStopingState(false);

        Set<String> sourceShardNames = new HashSet<String>();
        for (ShardRemoveInfo info : infos) {
            sourceShardNames.add(info.getShardName());
        }

        // The first call forces a scheme rebuild for the first task, whatever scheme was stored in
        // the task.
        scheme = getRemovingScheme(checkAndGetNextTask(scheme), sourceShardNames, scheme, true);
        while (true) {
            if (scheme == null) {
                break;
            }

            int retryCount = 0;
            // Waits in 3-minute steps until every shard named in the infos is running or the user
            // stops removal; an interrupt only logs and the cycle still counts.
            while (retryCount < MAX_WAITING_CYCLES && !isShardRebalancingStoped()) {
                if (checkAllShardsAreRunning(infos)) {
                    logger.debug("all shards are runnning, triggering Remove");
                    break;
                } else {
                    logger.debug("all shards have not shown up yet, sleeping");
                    try {
                        Thread.sleep(MAX_WAITING_TIME);
                    } catch (InterruptedException e) {
                        logger.error("error occurred waiting for all shards to come up", e);
                    }
                }
                retryCount++;
            }

            // A user stop breaks out to the normal ending, which marks tasks FINISHED. Shards
            // still down after all the cycles mark every info FAILED and return false.
            if (isShardRebalancingStoped()) {
                logger.information("Shard removing canceled by user");
                break;
            } else if (!checkAllShardsAreRunning(infos)) {
                logger.error("All shards are not up, exceeded wait time.  Giving up.");
                endAllTasks(false);
                return false;
            }
            // Marks a drained shard FINISHED, then picks the next info; the scheme is rebuilt only
            // when that info's shard is not the scheme's next shrink server.
            ShardRemoveInfo shardRemoveInfo = checkAndGetNextTask(scheme);

            scheme = getRemovingScheme(shardRemoveInfo, sourceShardNames, scheme, false);

            if (scheme == null) {
                break;
            }
            // Setting RUNNING adds a retry and sets the info's index from the scheme's move count,
            // so the retry limit in getNextTask bounds repeated attempts on a shard.
            updateState(shardRemoveInfo.getShardName(), ShardRemoveState.RUNNING, scheme);
            ShardBalancingScheme actualScheme = createActualScheme(scheme);
            String removingServer = actualScheme.getNextShrinkServer();
            if (removingServer != null) {
                // Progress for this shard is measured against the recomputed scheme, not the
                // original one.
                totalEntries = actualScheme.getMoveCount();
                logger.information("Shard remove started.");
                StatusContainer.addOrUpdateStatus(Status.StatusType.REBALANCE, "rebalance", 0, totalEntries, "rebalancing",
                        "rebalancing", "CLUSTER");
                boolean callStatus = false;
                ShardServerBalancingScheme serverScheme = actualScheme.createServerBalancingScheme(removingServer);
                if (serverScheme != null) {
                    ShardStateResult result = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor()
                            .getShardState(removingServer);
                    // Only a shard that is RUNNING or OUT_OF_BALANCE is told to start. Otherwise
                    // callStatus stays false and the loop waits 2 minutes before trying again.
                    if (result.getShardState().getState() == ShardState.State.RUNNING
                            || result.getShardState().getState() == ShardState.State.OUT_OF_BALANCE) {
                        ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
                        // Sends the info's stored index to the shard before it starts rebalancing.
                        shardingManagerClient.setCurrentIndex(removingServer, shardRemoveInfo.getCurrentIndex());
                        callStatus = shardingManagerClient.rebalanceShard(removingServer, serverScheme);
                    }
                }
                logger.info("Waiting until shard removing is done ...");

                if (callStatus) {
                    String message = "Started data migration for shard: " + removingServer + ", retrying count = "
                            + shardRemoveInfo.getRetry();
                    message += ", resource count = " + shardRemoveInfo.getCount();
                    logger.information(message);
                    ShardStateResult result = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor()
                            .getShardState(removingServer);
                    // Polls once a minute while the shard is BALANCING, copying its progress into
                    // the task each time, until it leaves that state or its state query fails.
                    while (result.isSucceeded() && result.getShardState() != null
                            && result.getShardState().getState() == ShardState.State.BALANCING) {
                        try {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Waiting until SHARD " + removingServer + " has finished removing ...");
                            }
                            Thread.sleep(60 * 1000);

                            updateCurrentIndex(removingServer);
                            result = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor().getShardState(
                                    removingServer);
                        } catch (InterruptedException e) {
                            logger.info("Thread was interrupted");
                        }
                    }
                } else {
                    try {
                        Thread.sleep(2 * 60 * 1000);
                    } catch (InterruptedException e) {
                        logger.error("error occurred waiting for all shards to come up", e);
                    }
                }
                String message = "Finished data migration for shard: " + removingServer + ", status = "
                        + shardRemoveInfo.getState();
                message += ", progress = " + shardRemoveInfo.getProgress() + "%";
                logger.information(message);
                // A user stop during a shard's migration marks all tasks FINISHED and returns
                // true.
                if (isShardRebalancingStoped()) {
                    logger.information("Shard removing canceled by user");
                    endAllTasks(true);
                    return true;
                }
            } else {
                // A recomputed scheme with no shrink server marks all infos FAILED and ends
                // removal.
                logger.error("Shard remove stopped. Shard name is empty");
                endAllTasks(false);
                return false;
            }
        }
        logger.information("Shard removing finished in " + (System.currentTimeMillis() - startTime));
        // After the loop ends normally, every still-open info becomes FINISHED unless its shard
        // still holds entries, and the criteria are rebuilt on all shards.
        endAllTasks(true);
        // refresh rebalance criterias
        ShardingGemfireFunctionExecutor shardClient = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor();
        shardClient.rebuildRebalanceCriterias();
        return true;
    }

    @Override
    public PlatformResult rebalanceShard(ShardServerBalancingScheme scheme) {
        PlatformResult result = new PlatformResult();
        setStopingState(false);
        if (shardState.getState() != ShardState.State.BALANCING) {
            shardState.setState(ShardState.State.BALANCING);
            putShardStateInRegion(name, shardState);
            new RebalanceShardThread("Shard Rebalance", scheme).start();
        } else {
            logger.info("Rebalancing is already in progress for server " + name);
            result.addErrorMessage("Rebalancing is already in progress for server " + name);
        }
        return result;
    }


    /**
     * Runs the sync start-up off the caller's thread. It resets the retry counters and lock
     * manager and creates the watcher. Only if the watcher initialises does it start the watcher
     * and the SynchronizeThread and publish RUNNING.
     */
    private class InitSyncThread extends BaseThread {
        public InitSyncThread(String name) {
            super(name);
        }

        public void run() {
            syncRetryCounters = new HashMap<LockKey, Counter>();
            syncWatcher = new SyncWatcher(resourceShardNameCache);
            shardingLockManager = new ShardingLockManager();
            if (syncWatcher.init()) {
                syncWatcher.start();
                syncEndTime = System.currentTimeMillis();
                syncThread = new SynchronizeThread("SyncShardThread");
                syncThread.start();
                shardState.setState(ShardState.State.RUNNING);
                shardStateRegion.put(name, shardState);
            }
        }
    }

    private class SynchronizeThread extends BaseThread {
        /**
         * Back-off steps in minutes, indexed by trial and capped at the last entry.
         */
        private int[] BACKOFF_TIMES = {5, 15, 30, 60};

        public SynchronizeThread(String name) {
            super(name);
            isSyncStarted.set(true);
            synchProgressInfo = new SynchProgressInfo();
        }

        /**
         * Example: trial 0 sleeps 5 min (300000 ms), trial 1 15 min, trial 2 30 min, and trial 3
         * or more 60 min.
         */
        private int getSleepTime(int trial) {
            if (trial > 3) {
                trial = 3;
            }
            return BACKOFF_TIMES[trial] * 60 * 1000;
        }

        /**
         * False when the up-shards query fails or any other shard is INITIALIZING or DOWN. This
         * shard's own state is skipped, because InitSyncThread publishes RUNNING only after
         * starting this thread.
         */
        private boolean checkAllShardsUp() {
            ShardingGemfireFunctionExecutor shardClient = ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor();
            com.vmware.vcops.platform.api.model.common.result.Shards upShards = shardClient.getUpShards();
            if (upShards.anyFailure()) {
                logger.error(upShards.formatErrorMessage("Failed to get running shards in FullSynchronizeThread: "));
                return false;
            } else {
                List<com.vmware.vcops.platform.api.model.common.result.Shards.Shard> shardList = upShards.getShards();
                if (shardList != null) {
                    for (com.vmware.vcops.platform.api.model.common.result.Shards.Shard shard : shardList) {
                        String shardName = shard.name;
                        if (!name.equals(shardName)) {
                            if (shard.state.getState() == ShardState.State.INITIALIZING
                                    || shard.state.getState() == ShardState.State.DOWN) {
                                return false;
                            }
                        }
                    }
                }
                return true;
            }
        }


        /**
         * Clears the counters to -1, runs one local sync pass, then in finally counts what is
         * still unsynced; any remaining resource or data key makes the pass fail. Entries past the
         * retry limit are excluded there, so they do not keep the pass failing.
         */
        private boolean runSynchronization() {
            boolean result = true;

            clearResourcesToSync();
            for (ShardedDataType type : ShardedDataType.values()) {
                clearDataToSync(type);
            }

            try {
                if (!syncDisabled) {
                    logger.info("Running Synchronization for server " + name);
                    localSynchronize();
                } else {
                    logger.warn("Skipping sync, destructive debugging enabled.");
                }
            } catch (Throwable e) {
                logger.warn("Failed to synchronize Shard: " + getExceptionMessage(e));
                logger.info(getExceptionMessage(e), e);
                result = false;
            } finally {
                // Also refreshes synchProgressInfo totals as a side effect.
                Set<Integer> notSynchronizedResources = getResourcesForSync();
                if (!notSynchronizedResources.isEmpty()) {
                    result = false;
                    int notSynchronizedResourceCount = notSynchronizedResources.size();
                    int failedCount = resurceSyncCounters.getFailed();
                    String msg = "The shard is not synchronized. Not synchronized resource Count: "
                            + notSynchronizedResourceCount + ", Submitted count: " + resurceSyncCounters.getTotal();
                    if (failedCount > 0) {
                        msg += ", Failed resource count:" + failedCount;
                        logger.warn(msg);
                    } else {
                        logger.info(msg);
                    }
                }
                for (ShardedDataType type : ShardedDataType.values()) {
                    Set<DataKey> keys = getDataKeysForSyncByType(type);
                    if (!keys.isEmpty()) {
                        result = false;
                        int notSynchronizedKeyCount = keys.size();
                        int failedCount = dataKeySyncCounters.get(type).getFailed();
                        String msg = "The shard is not synchronized. " + "Type = " + type;
                        msg += " Not synchronized Count: " + notSynchronizedKeyCount + ", Submitted count: "
                                + dataKeySyncCounters.get(type).getTotal();
                        if (failedCount > 0) {
                            msg += ", Failed entry count:" + failedCount;
                            logger.warn(msg);
                        } else {
                            logger.info(msg);
                        }
                    }
                }
                // Runs after every pass, failed or not, and asks each other shard that still holds
                // unsynced entries to restart its sync; true leaves this shard out.
                checkAndRestartSyncForAllShards(true);
            }
            return result;
        }

        /**
         * Loops until a pass succeeds or a stop event arrives. It waits 3 minutes when other
         * shards are not up, and otherwise uses the back-off. trial grows on both kinds of wait,
         * so a pass after two not-up waits that fails sleeps 30 minutes. Exceptions wait one
         * minute. The finally block resets retry counters and clears isSyncStarted so restartSync
         * can start a new thread.
         */
        public void run() {
            int trial = 0;
            try {
                while (!checkStopEvent()) {
                    try {
                        boolean allshardUp = checkAllShardsUp();
                        if (allshardUp) {
                            boolean success = runSynchronization();
                            if (success) {
                                logger.info("SynchronizeThread completes successfully for server " + name);
                                return;
                            }
                        }

                        long sleepTime = 3 * 60 * 1000; // shard startup time
                        if (allshardUp) {
                            sleepTime = getSleepTime(trial);
                        }

                        trial++;
                        logger.info("SynchronizeThread sleeping for " + sleepTime + " ms. (trial:" + trial + ")");
                        waitForStopEvent(sleepTime);
                    } catch (Exception e) {
                        logger.error("Exception in SynchronizeThread: ", e);
                        waitForStopEvent(60000); // sleep a minute to avoid particularly bad loop
                    }
                }
            } finally {
                syncRetryCounters = new HashMap<LockKey, Counter>();
                isSyncStarted.set(false);
            }
        }
    }

    @Override
    public RebalanceProgressResult getShardRebalanceProgress() {
        Integer count = 0;
        ShardingManagerClient shardClient = new ShardingManagerClient();
        for (String strName : rebalancingServers) {
            GenericResult<Integer> result = shardClient.getRebalanceProgressByShard(strName);
            if (result.isSucceeded()) {
                count += result.getValue();
            }
        }

        return new RebalanceProgressResult(totalEntries, count, RebalanceProgressResult.RebalanceState.RUNNING);
    }

    @Override
    public GenericResult<Integer> getRebalanceProgressByShard() {
        return new GenericResult<Integer>(currentIndex);
    }

    @Override
    public Result<Collection<Status>> getStatus() {
        Collection<Status> result = new ArrayList<Status>();
        result.addAll(StatusContainer.getLocalStatus());
        return Result.success(result);
    }


    /**
     * Shard-side rebalance worker. A normal end moves BALANCING to RUNNING and an exception moves
     * it to OUT_OF_BALANCE. Both changes happen only if the state is still BALANCING, because
     * setShardState may have replaced it meanwhile. The finally block publishes the state, drops
     * the REBALANCE status and restores the default data redundancy.
     */
    private class RebalanceShardThread extends BaseThread {
        private final ShardServerBalancingScheme scheme;
        public RebalanceShardThread(String name, ShardServerBalancingScheme scheme) {
            super(name);
            this.scheme = scheme;
        }

        public void run() {
            try {
                // Switches data sharding to non-HA redundancy when only one shard will remain
                // after removal; the finally block below restores the default.
                checkAndCorrectDataShardRedundancy();
                processRebalanceShard(scheme);
                if (shardState.getState() == ShardState.State.BALANCING) {
                    shardState.setState(ShardState.State.RUNNING);
                }
            } catch (Exception e) {
                if (shardState.getState() == ShardState.State.BALANCING) {
                    shardState.setState(ShardState.State.OUT_OF_BALANCE);
                }
                logger.warn("Failed to balance Shard: " + getExceptionMessage(e));
                logger.info(getExceptionMessage(e), e);
            } finally {
                putShardStateInRegion(name, shardState);
                StatusContainer.removeStatus(Status.StatusType.REBALANCE);
                restoreDefaultDataShardRedundancy();
            }
        }
    }


    /**
     * Builds the set of keys to track from the move, copy and delete parts for resources and for
     * every data type. A key named in more than one part is tracked once. Progress starts at zero.
     */
    private void initProceedingResources(ShardServerBalancingScheme scheme) {
        currentIndex = 0;
        dataForRebalancing = new ConcurrentHashMap<>();
        ServerBalancingSchemeMoveMaps move = scheme.getMoveMaps();
        ServerBalancingSchemeCopyMaps copy = scheme.getCopyMaps();
        ServerBalancingSchemeDeleteMaps delete = scheme.getDeleteMaps();
        Set<SchemeKey> rebalanceKeys = new HashSet<>();
        if (move != null && move.hasResources()) {
            rebalanceKeys.addAll(move.getResources().keySet());
        }
        if (copy != null && copy.hasResources()) {
            rebalanceKeys.addAll(copy.getResources().keySet());
        }
        if (delete != null && delete.hasResources()) {
            rebalanceKeys.addAll(delete.getResources());
        }
        for (ShardedDataType dataType : ShardedDataType.values()) {
            if (move != null && move.hasData(dataType)) {
                rebalanceKeys.addAll(move.getData(dataType).keySet());
            }
            if (copy != null && copy.hasData(dataType)) {
                rebalanceKeys.addAll(copy.getData(dataType).keySet());
            }
            if (delete != null && delete.hasData(dataType)) {
                rebalanceKeys.addAll(delete.getData(dataType));
            }
        }

        for (SchemeKey key : rebalanceKeys) {
            ProceedingEntryState proceedingEntryState = new ProceedingEntryState();
            dataForRebalancing.put(key, proceedingEntryState);
        }
    }

    /**
     * Order matters: tracking state and the low-space set are reset before any work item runs,
     * because work items read both.
     */
    protected void processRebalanceShard(ShardServerBalancingScheme scheme) throws Exception {
        initProceedingResources(scheme);
        lowSpaceShards = new HashSet<String>();
        if (logger.isDebugEnabled()) {
            logger.debug("processRebalance " + scheme);
        }
        doRebalanceShards(scheme);
    }

    /**
     * Removes finished entries and adds only the succeeded ones to currentIndex, so failed entries
     * leave the map without raising progress. Entries never marked done stay in the map and never
     * count. Percentage is integer division: 37 of 150 gives 24%. It is logged only when it rises
     * or is 100.
     */
    private int updateCurrentIndexAndPercentage(int oldPercentage, int total) {
        String instanceId = PlatformEnvironment.getProcessInstanceId();
        Iterator<Entry<SchemeKey, ProceedingEntryState>> it = dataForRebalancing.entrySet().iterator();

        while (it.hasNext()) {
            Entry<SchemeKey, ProceedingEntryState> entry = it.next();
            boolean done = entry.getValue().isFinished();
            boolean succeeded = entry.getValue().getState();
            if (done) {
                if (succeeded) {
                    currentIndex = currentIndex + 1;
                }
                it.remove(); // remove the key from dataForRebalancing
            }
        }

        int percentage = 0;
        if (total != 0) {
            percentage = currentIndex * 100 / total;
        }
        if (percentage > oldPercentage || percentage == 100) {
            logger.information("Shard {} rebalance progress = {}%", instanceId, percentage);
        }
        StatusContainer.updateStatus(Status.StatusType.REBALANCE, currentIndex, total);
        return percentage;
    }

    @Override
    public void deleteResources(Map<Integer, List<String>> resources, int start, int end, String moduleName) {
        List<Integer> list = new ArrayList<Integer>(resources.keySet());
        IShardingModule module = localModules.get(moduleName);
        try {
            for (int i = start; i != end; i++) {
                module.deleteResource(list.get(i));
            }
        } catch (Exception e) {
            logger.error("Failed to delete resources, moduleName: " + moduleName, e);
        }
    }

    @Override
    public void deleteResource(Integer resource, String moduleName) {
        IShardingModule module = localModules.get(moduleName);
        try {
            module.deleteResource(resource);
        } catch (Exception e) {
            logger.error("Failed to delete resource: " + resource + " moduleName: " + moduleName, e);
        }
    }

    /**
     * Runs the server scheme on a fixed pool. After submitting all items, it checks every 5
     * seconds whether the pool has finished, updating progress in between. A shutdown or user stop
     * cancels items not yet started and allows them 30 seconds to end. The finally block always
     * records final progress and forces the pool down if needed.
     */
    public void doRebalanceShards(ShardServerBalancingScheme scheme) {
        totalEntries = scheme.getEntryCount();
        int percentage = 0;
        try {
            // A stop requested before the pool exists cancels the whole scheme without touching
            // tracked entries.
            if (isShuttingDown || isShardRebalancingStoped()) {
                if (isShuttingDown) {
                    logger.warn("Sharding manager is shutting down. Cancelling all rebalance requests.");
                } else {
                    logger.warn("Rebalancing is stopping by user. Cancelling all rebalance requests.");
                }
                return;
            }
            ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("RebalanceResourceWorker-%d")
                    .build();
            ExecutorService executor = Executors.newFixedThreadPool(maxRebalanceThreads, threadFactory);
            // The queue only holds futures and is sized to the scheme's entry count.
            BlockingQueue<Future<?>> queue = new LinkedBlockingQueue<>(totalEntries);

            createRebalanceWorkItems(scheme, executor, queue);

            if (logger.isInfoEnabled()) {
                if (totalEntries > 0) {
                    logger.info("Submitted " + totalEntries + " resources to resource rebalance thread pool.");
                } else {
                    logger.info("No resources to submit to resource sync thread pool.");
                }
            }
            try {
                // shutdown lets already submitted items finish but accepts no new ones, so
                // awaitTermination below means every item has ended.
                executor.shutdown();

                do {
                    if (executor.awaitTermination(5, TimeUnit.SECONDS)) {
                        return; // normal shutdown
                    }
                    if (isShuttingDown || isShardRebalancingStoped()) {
                        executor.shutdownNow();
                        if (isShuttingDown) {
                            logger.warn("Sharding manager is shutting down. Cancelling rebalance requests that have not yet started.");
                        } else {
                            logger.warn("Rebalancing is stopping by user. Cancelling rebalance requests that have not yet started.");
                        }
                        executor.awaitTermination(30, TimeUnit.SECONDS); // small delay to allow any
                                                                          // cancelled requests to
                                                                          // terminate
                        return;
                    }
                    percentage = updateCurrentIndexAndPercentage(percentage, totalEntries);
                } while (true);
            } catch (Exception e) {
                logger.warn("Resource rebalance thread pool did not shut down normally: " + ExceptionUtils.getMessage(e), e);
            } finally {
                updateCurrentIndexAndPercentage(percentage, totalEntries);
                if (!executor.isShutdown()) {
                    logger.warn("Resource rebalance thread pool forced to shut down.");
                    executor.shutdownNow();
                }
            }
        } catch (Exception e) {
            logger.warn("Failed to start rebalance thread pool.", e);
        }
    }

    /**
     * Submission order is resource copies, moves and deletes, then for each data type copies,
     * moves and deletes. With a single rebalance thread, items run in this order.
     */
    private void createRebalanceWorkItems(ShardServerBalancingScheme scheme, ExecutorService executor,
            BlockingQueue<Future<?>> queue) {
        ServerBalancingSchemeMoveMaps move = scheme.getMoveMaps();
        ServerBalancingSchemeCopyMaps copy = scheme.getCopyMaps();
        ServerBalancingSchemeDeleteMaps delete = scheme.getDeleteMaps();
        if (copy != null && copy.hasResources()) {
            for (Entry<SchemeKey, String> entry : copy.getResources().entrySet()) {
                createRebalanceWorkItemForResource(executor, queue, entry.getKey(), entry.getValue(), false);
            }
        }
        if (move != null && move.hasResources()) {
            for (Entry<SchemeKey, String> entry : move.getResources().entrySet()) {
                createRebalanceWorkItemForResource(executor, queue, entry.getKey(), entry.getValue(), true);
            }
        }
        if (delete != null && delete.hasResources()) {
            for (SchemeKey key : delete.getResources()) {
                createRebalanceWorkItemForResource(executor, queue, key, null, true);
            }
        }
        for (ShardedDataType dataType : ShardedDataType.values()) {
            if (copy != null && copy.hasData(dataType)) {
                for (Entry<SchemeKey, String> entry : copy.getData(dataType).entrySet()) {
                    createRebalanceWorkItemForDataKey(executor, queue, entry.getKey(), entry.getValue(), false);
                }
            }
            if (move != null && move.hasData(dataType)) {
                for (Entry<SchemeKey, String> entry : move.getData(dataType).entrySet()) {
                    createRebalanceWorkItemForDataKey(executor, queue, entry.getKey(), entry.getValue(), true);
                }
            }
            if (delete != null && delete.hasData(dataType)) {
                for (SchemeKey key : delete.getData(dataType)) {
                    createRebalanceWorkItemForDataKey(executor, queue, key, null, true);
                }
            }
        }
    }

    private void createRebalanceWorkItemForResource(ExecutorService executor, BlockingQueue<Future<?>> queue,
            SchemeKey key, String copyTo, boolean deleteFromSource) {
        // Items are not submitted once the pool is shut down. The key is cast to
        // ResourceSchemeKey, so only resource parts of the scheme may reach here.
        if (!executor.isShutdown() && !executor.isTerminated()) {
            try {
                RebalanceWorkItemForResourceSharding workItem = new RebalanceWorkItemForResourceSharding(
                        (ResourceSchemeKey) key, copyTo, deleteFromSource);
                queue.add(executor.submit(workItem));
            } catch (Exception e) {
                logger.warn("Unable to submit RebalanceShardingWorkItem for resourceId = " + key, e);
            }
        }
    }

    /**
     * Same as the resource variant, but the key must be a DataSchemeKey.
     */
    private void createRebalanceWorkItemForDataKey(ExecutorService executor, BlockingQueue<Future<?>> queue,
            SchemeKey key, String copyTo, boolean deleteFromSource) {
        if (!executor.isShutdown() && !executor.isTerminated()) {
            try {
                RebalanceWorkItemForDataSharding workItem = new RebalanceWorkItemForDataSharding(
                        (DataSchemeKey) key, copyTo, deleteFromSource);
                queue.add(executor.submit(workItem));
            } catch (Exception e) {
                logger.warn("Unable to submit RebalanceShardingWorkItem for dayaId = " + key, e);
            }
        }
    }

    /**
     * Completion flag and outcome for one scheme key. The fields are volatile because a worker
     * thread writes them while the monitoring thread reads them. The outcome defaults to success.
     */
    private static class ProceedingEntryState {

        private volatile boolean finished = false;
        private volatile boolean state = true; // success by default



        ProceedingEntryState() {}


        public boolean isFinished() {
            return finished;
        }

        public void done() {
            finished = true;
        }

        public boolean getState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }

    }

    /**
     * Balances one resource under a BALANCING lock taken with a 60-second timeout. It acts only if
     * the resource is still mapped to this shard, and it always unlocks in finally. If the lock
     * fails, the entry is skipped and stays unfinished.
     */
    private class RebalanceWorkItemForResourceSharding implements Runnable {
        ResourceSchemeKey resourceKey;
        private final String copyTo;
        private final boolean deleteFromSource;

        public RebalanceWorkItemForResourceSharding(ResourceSchemeKey resourceKey, String copyTo, boolean deleteFromSource) {
            this.resourceKey = resourceKey;
            this.copyTo = copyTo;
            this.deleteFromSource = deleteFromSource;
        }

        @Override
        public void run() {
            int tryAcquireTimeout = 60; // seconds
            int resourceId = resourceKey.getResourceId();
            ResourceLockKey lockKey = new ResourceLockKey(resourceId);
            ShardingLock lock = shardingLockManager.lockEntry(lockKey, ShardingLockManager.Operation.BALANCING,
                    tryAcquireTimeout);
            boolean resourceLockStatus = lock.getLockStatus();

            try {
                if (resourceLockStatus) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Lock for rebalance, resourecId = " + resourceId);
                    }

                    if (existsResourceInShard(resourceId)) {
                        processShardingRebalance();
                    }
                } else {
                    logger.warn("Rebalance is skipping resource " + resourceId + " as couldn't it acquire lock");
                }
            } catch (Exception e) {
                logger.warn("Failed to balance Shard: " + getExceptionMessage(e));
                logger.info(getExceptionMessage(e), e);
            } finally {
                shardingLockManager.unlockEntry(lock);
            }
        }

        /**
         * Three cases. copyTo equal to this shard is a swap: nothing is copied and only the order
         * in the mapping changes. Another copyTo copies the resource; on success the mapping is
         * rewritten and, for a move, the local copy is deleted. No copyTo with deleteFromSource
         * drops this shard from the mapping and deletes locally. Example: moving resource 7 to S2
         * calls doCopy(7, S2), writes a mapping with S2 and without this shard, then deletes 7
         * here.
         */
        private void processShardingRebalance() throws Exception {
            int resourceId = resourceKey.getResourceId();
            boolean primary = resourceKey.getPrimary();
            boolean result = true;
            if (copyTo != null) {
                boolean swapOnly = copyTo.equals(name) ? true : false;
                result = swapOnly ? true : doCopy(resourceId, copyTo);
                if (result) {
                    updateDBMapping(resourceId, copyTo, primary, deleteFromSource);
                    if (deleteFromSource && !swapOnly) {
                        deleteResource(resourceId);
                    }
                }
            } else if (deleteFromSource) {
                updateDBMapping(resourceId, null, primary, deleteFromSource);
                deleteResource(resourceId);
            }
            // Marks the entry done with the copy result, so a failed copy leaves the mapping
            // untouched and the entry is not counted as progress.
            ProceedingEntryState proceedingEntryState = dataForRebalancing.get(resourceKey);
            if (proceedingEntryState != null) {
                proceedingEntryState.setState(result);
                proceedingEntryState.done();
            }
        }
    }

    /**
     * Balances one data key under a BALANCING lock taken with a 60-second timeout. Unlike the
     * resource item, the entry is marked done only when the key exists in this shard and no
     * exception occurs; otherwise it stays unfinished.
     */
    private class RebalanceWorkItemForDataSharding implements Runnable {
        private final DataSchemeKey dataSchemeKey;
        private final String copyTo;
        private final boolean deleteFromSource;

        public RebalanceWorkItemForDataSharding(DataSchemeKey dataSchemeKey, String copyTo,
                boolean deleteFromSource) {
            this.dataSchemeKey = dataSchemeKey;
            this.copyTo = copyTo;
            this.deleteFromSource = deleteFromSource;
        }

        @Override
        public void run() {
            DataKey dataKey = dataSchemeKey.getDataKey();
            ShardedDataType type = dataKey.getDataType();
            int tryAcquireTimeout = 60; // seconds
            DataShardLockKey lockKey = new DataShardLockKey(dataKey);
            ShardingLock lock = shardingLockManager.lockEntry(lockKey, ShardingLockManager.Operation.BALANCING,
                    tryAcquireTimeout);
            boolean resourceLockStatus = lock.getLockStatus();
            try {
                if (resourceLockStatus) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Lock for rebalance, id = " + dataKey.getId() + ", type = " + type);
                    }

                    if (getDataShardPersistence().existsDataKeyInShard(dataKey)) {
                        boolean processResult = processShardingRebalance();
                        ProceedingEntryState proceedingEntryState = dataForRebalancing.get(dataSchemeKey);
                        if (proceedingEntryState != null) {
                            proceedingEntryState.setState(processResult);
                            proceedingEntryState.done();
                        }
                    }
                } else {
                    logger.warn("Rebalance is skipping as couldn't it acquire lock, id = " + dataKey.getId() + ", type = "
                            + type);
                }
            } catch (Exception e) {
                logger.warn("Failed to balance Shard: " + getExceptionMessage(e));
                logger.info(getExceptionMessage(e), e);
            } finally {
                shardingLockManager.unlockEntry(lock);
            }
        }

        @SuppressWarnings("unchecked")
        private boolean processShardingRebalance() {
            String currentShardName = null;
            String peerShardName = null;
            ArrayList<String> shardNames = new ArrayList<String>(); // The first is primary.
            long copyShardSyncTimestamp = -1;
            long peerShardSyncTimestamp = -1;
            DataKey dataKey = dataSchemeKey.getDataKey();
            ShardedDataType type = dataKey.getDataType();
            IDataShardingModule dataShardingModule = getDataShardingService(type).getDataShardingModule();
            DataShard dataShard = getDataShardPersistence().get(dataKey);
            if (dataShard == null) {
                logger.error("Data not belongs any shard, id = " + dataKey);
                return false;
            } else {
                if (name.equals(dataShard.getPrimaryShard().getShardName())) {
                    currentShardName = dataShard.getPrimaryShard().getShardName();
                    if (dataShard.hasSecondaryShard()) {
                        peerShardName = dataShard.getSecondaryShard().getShardName();
                    }
                } else if (dataShard.hasSecondaryShard() && name.equals(dataShard.getSecondaryShard().getShardName())) {
                    currentShardName = dataShard.getSecondaryShard().getShardName();
                    peerShardName = dataShard.getPrimaryShard().getShardName();
                }
            }
            // Covers data mapped to neither this shard's primary nor its secondary slot; such a
            // key is refused.
            if (currentShardName == null) {
                logger.error("Data not belongs current shard, id = " + dataKey.getId());
                return false;
            }
            boolean swapOnly = currentShardName.equals(copyTo);
            if (!deleteFromSource) {
                shardNames.add(currentShardName);
            }
            if (peerShardName != null) {
                shardNames.add(peerShardName);
            }
            if (copyTo != null) {
                shardNames.add(copyTo);
            }

            // Refuses an empty list, more shards than the client's redundancy, or a copy onto the
            // existing peer.
            if (!checkPossibilityToMakeCopyOrMove(shardNames, peerShardName)) {
                return false;
            }

            boolean isInHAState = peerShardName != null;
            boolean isInMoveState = deleteFromSource && copyTo != null;

            // Timestamps are carried over only for HA moves or swaps. Then the shard taking this
            // shard's place inherits this shard's sync timestamp and the peer keeps its own; in
            // every other case both stay at -1.
            if (isInHAState && (isInMoveState || swapOnly)) {
                if (name.equals(dataShard.getPrimaryShard().getShardName())) {
                    copyShardSyncTimestamp = dataShard.getPrimaryShard().getSyncTimestamp();
                    peerShardSyncTimestamp = dataShard.getSecondaryShard().getSyncTimestamp();
                } else {
                    copyShardSyncTimestamp = dataShard.getSecondaryShard().getSyncTimestamp();
                    peerShardSyncTimestamp = dataShard.getPrimaryShard().getSyncTimestamp();
                }
            }

            if (copyTo != null && !swapOnly) {
                // A target shard that already ran low on space in this rebalance is refused
                // without trying the copy.
                synchronized (lowSpaceShards) {
                    if (lowSpaceShards.contains(copyTo)) {
                        return false;
                    }
                }
                try {
                    if (!dataShardingModule.copyData(dataKey.getId(), copyTo)) {
                        logger.error("Data copy/move error, id = " + dataKey.getId());
                        return false;
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    return false;
                }
            }
            checkAndRestorePrimary(shardNames);
            String primaryShardName = shardNames.get(0);
            // Continuing the example: S3 becomes primary with S1's timestamp, and S2 stays
            // secondary with its own.
            long syncTimestamp = primaryShardName.equals(copyTo) ? copyShardSyncTimestamp : peerShardSyncTimestamp;
            com.vmware.vcops.platform.common.sharding.data.persistence.ShardState primaryShardState =
                    new com.vmware.vcops.platform.common.sharding.data.persistence.ShardState(primaryShardName,
                            syncTimestamp);
            com.vmware.vcops.platform.common.sharding.data.persistence.ShardState secondaryShardState = null;

            if (shardNames.size() > 1) {
                String secondaryShardName = shardNames.get(1);
                syncTimestamp = secondaryShardName.equals(copyTo) ? copyShardSyncTimestamp : peerShardSyncTimestamp;
                secondaryShardState = new com.vmware.vcops.platform.common.sharding.data.persistence.ShardState(
                        secondaryShardName, syncTimestamp);
            }

            // The mapping is saved before the local delete, so a failure in between leaves the
            // data on both shards rather than on none.
            dataShard = new DataShard(dataKey, false, primaryShardState, secondaryShardState);
            getDataShardPersistence().put(dataShard);

            if (deleteFromSource && !swapOnly) {
                dataShardingModule.deleteData(dataKey.getId());
            }
            return true;
        }

        /**
         * Example with redundancy 2: a plain copy on a key with a peer gives [S1, S2, S3], which
         * is more than 2 and is refused.
         */
        private boolean checkPossibilityToMakeCopyOrMove(ArrayList<String> shardNames, String peerShardName) {
            DataKey dataKey = dataSchemeKey.getDataKey();
            ShardedDataType type = dataKey.getDataType();
            DataShardedClient<? extends Serializable> client = shardingManager.getDataShardingClient(type);
            int redundancy = client.getRedundancy();
            if (shardNames.isEmpty()) {
                logger.error("Data not belongs any shard, id = " + dataKey.getId());
                return false;
            }
            if (shardNames.size() > redundancy) {
                logger.error("Shard count is not equal to redundancy, id = " + dataKey.getId() + ", redundancy = "
                        + redundancy);
                return false;
            }
            if (peerShardName != null && copyTo != null && peerShardName.equals(copyTo)) {
                logger.error("Inposiible operation, id = " + dataKey.getId());
                return false;
            }
            return true;
        }

        /**
         * The key's primary flag says whether copyTo should end up first. The first two names are
         * swapped when copyTo sits in the wrong slot: second with the flag set, or first with it
         * clear.
         */
        private void checkAndRestorePrimary(List<String> shardNames) {
            boolean primary = dataSchemeKey.getPrimary();
            if (shardNames.size() > 1) {
                String primaryShardName = shardNames.get(0);
                String secondaryShardName = shardNames.get(1);
                if ((primary && secondaryShardName.equals(copyTo)) || (!primary && primaryShardName.equals(copyTo))) {
                    Collections.swap(shardNames, 0, 1);
                }
            }
        }
    }

    /**
     * Builds a resource's new shard list. With deleteFromSource this shard is dropped and its
     * timestamp goes to the new shard; on a copy, the kept entries are marked up to date.
     * Duplicate names are dropped and the target is appended. A single remaining shard is marked
     * up to date. With two, they are ordered so the target is primary when primary is set, and
     * secondary otherwise. Example: [S1 (this, 500), S2] moved to S3 as primary gives [S2,
     * S3(500)], then the swap gives [S3(500), S2].
     */
    private List<ResourceShardState> updateResourceShardStateList(int resourceId, String shardName, boolean primary,
            boolean deleteFromSource) {
        int redundancy = REDUNDANCY_LEVEL + 1;
        Map<Integer, List<ResourceShardState>> resourceShardsRegion = resourceShardNameCache.getResourceShardsRegion();
        List<ResourceShardState> originalShardStateList = resourceShardsRegion.get(resourceId);
        List<ResourceShardState> shardStateList = new ArrayList<ResourceShardState>();
        Iterator<ResourceShardState> iterator = originalShardStateList.iterator();
        long timestamp = SYNC_STATUS_UP_TO_DATE;
        while (iterator.hasNext()) {
            ResourceShardState resourceShardState = iterator.next();
            if (deleteFromSource && resourceShardState.getShardName().equals(name)) {
                timestamp = resourceShardState.getSyncTimestamp();
            } else if (!checkExistsSardInStateList(shardStateList, resourceShardState.getShardName())) {
                if (!deleteFromSource) {
                    // The kept entries come from the region's own list and are changed in place
                    // before being reused in the new list.
                    resourceShardState.setSyncTimestamp(SYNC_STATUS_UP_TO_DATE);
                }
                shardStateList.add(resourceShardState);
            }
        }

        if (shardName != null && !checkExistsSardInStateList(shardStateList, shardName)) {
            shardStateList.add(new ResourceShardState(shardName, ResourceShardState.State.NONE, timestamp));
        }
        if (shardStateList.size() == 1) {
            ResourceShardState shardState = shardStateList.get(0);
            shardState.setSyncTimestamp(SYNC_STATUS_UP_TO_DATE);
        } else if (shardStateList.size() == 2) {
            String toShardName = primary ? shardStateList.get(0).getShardName() : shardStateList.get(1).getShardName();
            if (!toShardName.equals(shardName)) {
                Collections.swap(shardStateList, 0, 1);
            }
        }

        // A list length other than REDUNDANCY_LEVEL + 1 is only logged; the list is still returned
        // and written.
        if (shardStateList.size() != redundancy) {
            logger.warn("Shards count not equal with redundancy for the resource " + resourceId);
        }

        return shardStateList;
    }

    private boolean checkExistsSardInStateList(List<ResourceShardState> shardStateList, String shardName) {
        boolean exists = false;
        for (ResourceShardState shardState : shardStateList) {
            if (shardName.equals(shardState.getShardName())) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Wraps the single rebuilt list in a one-entry map so it goes through the same path as bulk
     * updates.
     */
    private void updateDBMapping(int resourceId, String shardName, boolean primary, boolean deleteFromSource) {
        List<ResourceShardState> shardStateList = updateResourceShardStateList(resourceId, shardName, primary,
                deleteFromSource);
        TreeMap<Integer, List<ResourceShardState>> mapping = new TreeMap<Integer, List<ResourceShardState>>();
        mapping.put(resourceId, shardStateList);
        updateEntriesWithRegionsRebalance(mapping);
    }

    /**
     * The old primary of each resource must be read before updateEntries overwrites the mapping.
     * Resources whose primary changes are grouped by old primary, and analytics is then asked to
     * move their partitioned region data out of each old primary. Example: resources 3 and 4
     * moving from S1 to S2 give one call with {3, 4} and S1.
     */
    private void updateEntriesWithRegionsRebalance(Map<Integer, List<ResourceShardState>> map) {

        Map<String, Set<Integer>> fromPrimaryShardToResources = new HashMap<String, Set<Integer>>(); // keep track of
                                                                                                    // from where we are
                                                                                                    // rebalancing
        for (Entry<Integer, List<ResourceShardState>> entry : map.entrySet()) {
            /*
             * Check if the primary shard of a resource is going to change In that case, make sure the
             * entries/metadata and data is moved from the old primary shard to the new one
             */
            Integer resourceId = entry.getKey();
            List<ResourceShardState> shardStateList = entry.getValue();
            String fromPrimaryShard = getResourcePrimaryShardName(resourceId);
            String toPrimaryShard = getResourcePrimaryShardName(shardStateList, resourceId);
            if (fromPrimaryShard != null && toPrimaryShard != null && !(fromPrimaryShard.equals(toPrimaryShard))) {
                Set<Integer> shardResources = fromPrimaryShardToResources.get(fromPrimaryShard);
                if (shardResources == null) {
                    shardResources = new HashSet<Integer>();
                    fromPrimaryShardToResources.put(fromPrimaryShard, shardResources);
                }
                shardResources.add(resourceId);
                logger.debug("Rebalance resource: " + resourceId + " from " + fromPrimaryShard + " to "
                        + toPrimaryShard);
            }
        }
        // rebalance in servers
        resourceShardNameCache.updateEntries(map);

        // rebalance in metadata
        AnalyticsClient analyticsClient = initParams.analyticsClient;
        for (Entry<String, Set<Integer>> entry : fromPrimaryShardToResources.entrySet()) {
            String fromPrimaryShard = entry.getKey();
            Set<Integer> resourceIds = entry.getValue();
            analyticsClient.rebalanceResourcePartitionedRegions(resourceIds, fromPrimaryShard);
        }
    }

    /**
     * Fails at once for a target already marked low on space. Otherwise the resource is copied
     * through each rebalance-capable module hosted in this process, stopping at the first failure;
     * a LowSpaceException also adds the target to lowSpaceShards.
     */
    private boolean doCopy(Integer resourceId, String shardName) {
        boolean result = true;
        String instanceId = PlatformEnvironment.getProcessInstanceId();
        synchronized (lowSpaceShards) {
            if (lowSpaceShards.contains(shardName)) {
                result = false;
            }
        }

        if (result) {
            for (ModuleInfo moduleInfo : moduleInfosRegion.values()) {
                if (moduleInfo.supportsRebalance) {
                    if (instanceId.equals(moduleInfo.processIntanceId)) {
                        String moduleName = moduleInfo.moduleName;
                        IShardingModule module = localModules.get(moduleName);
                        try {
                            logger.debug("Starting to copy resource: " + resourceId + " moduleName: " + moduleName);
                            module.copyResource(resourceId, shardName);
                            logger.debug("Ending to copy resource: " + resourceId + " moduleName: " + moduleName);
                        } catch (LowSpaceException e) {
                            logger.error("Disk space is low. Failed to copy resource: " + resourceId + " moduleName: "
                                    + moduleName, e);
                            synchronized (lowSpaceShards) {
                                lowSpaceShards.add(shardName);
                                result = false;
                                break;
                            }
                        } catch (Exception e) {
                            logger.error("Failed to copy resource: " + resourceId + " moduleName: " + moduleName, e);
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Tries every rebalance-capable module hosted in this process; failures are logged per module
     * and do not stop the rest.
     */
    private void deleteResource(Integer resourceId) {
        String instanceId = PlatformEnvironment.getProcessInstanceId();
        for (ModuleInfo moduleInfo : moduleInfosRegion.values()) {
            if (moduleInfo.supportsRebalance) {
                if (instanceId.equals(moduleInfo.processIntanceId)) {
                    IShardingModule module = localModules.get(moduleInfo.moduleName);
                    try {
                        module.deleteResource(resourceId);
                    } catch (Exception e) {
                        logger.error("Failed to delete resource: " + resourceId
                                + " moduleName: " + moduleInfo.moduleName, e);
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Resource removed, resourceID: " + resourceId);
        }
    }

    @Override
    public PlatformResult synchronizeResource(int resourceId, Set<String> shardingModules) {
        PlatformTracer tracer = new PlatformTracer("synchronizeResource");
        PlatformResult result = new PlatformResult(tracer);
        syncEndTime = System.currentTimeMillis();
        syncResource(resourceId, shardingModules);
        tracer.end();
        return result;
    }

    /**
     * Delegates to the watcher, which InitSyncThread creates, so it needs sync start-up to have
     * run.
     */
    public void markAsCorrupt(int resourceId, String moduleName) {
        syncWatcher.markAsCorrupt(resourceId, moduleName, resourceShardNameCache);
    }


    /**
     * One local sync pass. It gets the semaphore without waiting, collects unsynced resources and
     * data keys in shuffled order, and publishes totals. Modules that support synchronization get
     * prepareForSynch and finaliseSynch around the work. The finally block releases the permit
     * whenever it was taken.
     */
    public void localSynchronize() {
        boolean lockAcquired = false;
        try {
            if (isShuttingDown) {
                if (isShuttingDown) {
                    logger.warn("Sync cannot start while sharding manager is shutting down.");
                }
                return;
            }
            if (!resourceSyncLock.tryAcquire()) {
                if (isShuttingDown) {
                    logger.warn("Sync cannot start while sharding manager is shutting down.");
                } else {
                    logger.warn("Sync is already started.");
                }
                return;
            }
            lockAcquired = true;
            if (logger.isDebugEnabled()) {
                logger.debug("Sync lock acquired.");
            }
            ArrayList<Integer> resources = new ArrayList<Integer>(getResourcesForSync());
            Collections.shuffle(resources);
            int total = resources.size();
            setResourcesToSync(total);
            Map<ShardedDataType, ArrayList<DataKey>> keys = new HashMap<ShardedDataType, ArrayList<DataKey>>(
                    ShardedDataType.values().length);
            for (ShardedDataType type : ShardedDataType.values()) {
                ArrayList<DataKey> dataKeys = new ArrayList<DataKey>(getDataKeysForSyncByType(type));
                Collections.shuffle(dataKeys);
                keys.put(type, dataKeys);
                setDataToSync(type, dataKeys.size());
                total += dataKeys.size();
            }

            // Nothing to sync: the permit is released here, and lockAcquired is cleared so the
            // finally block does not release it a second time.
            if (total == 0) {
                resourceSyncLock.release();
                lockAcquired = false;
                if (logger.isDebugEnabled()) {
                    logger.debug("Nothing to sync. Resource sync lock released.");
                }
                return;
            }

            int submittedEntryCount = 0;
            long synchingTime = System.currentTimeMillis();
            StatusContainer.addOrUpdateStatus(Status.StatusType.SYNC, "sync", submittedEntryCount, total, "syncing",
                    "syncing", name);

            // For supportsSynchronization services, execute prepareForSynch before syncing resources with peers
            // and finaliseSynch afterwards
            for (IShardingModule module : localModules.values()) {
                if (module.supportsSynchronization()) {
                    module.prepareForSynch();
                }
            }
            if (logger.isInfoEnabled()) {
                logger.info("Initialize resource sync thread pool (maxResourceSyncThreads=" + maxSyncThreads + ")");
            }

            // exit if shutdown started
            if (isShuttingDown) {
                logger.warn("Stop submitting to sync thread pool. Sharding manager is shutting down.");
                // Returns after prepareForSynch but before finaliseSynch; the finally block still
                // releases the permit.
                return;
            }
            processSync(total, resources, keys);

            for (IShardingModule module : localModules.values()) {
                if (module.supportsSynchronization()) {
                    module.finaliseSynch();
                }
            }
            synchingTime = System.currentTimeMillis() - synchingTime;
            if (logger.isInfoEnabled()) {
                logger.info("Finished synchronizing shard server " + getName() + " in time - " + synchingTime + " ms");
            }
        } finally {
            if (lockAcquired) {
                resourceSyncLock.release();
                if (logger.isDebugEnabled()) {
                    logger.debug("Sync lock released.");
                }
            }
        }
    }

    /**
     * Waits in 5-second steps for all submitted items. If shutdown starts first, queued items are
     * cancelled and running ones get 30 seconds; the pool is forced down if it is not already shut
     * down.
     */
    private void processSync(int total, ArrayList<Integer> resources, Map<ShardedDataType, ArrayList<DataKey>> keys) {
        ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat("SyncResourceWorker-%d").build();
        ExecutorService executor = Executors.newFixedThreadPool(maxSyncThreads, threadFactory);
        // The queue only holds futures; callers reach here only with a total above zero.
        BlockingQueue<Future<?>> queue = new LinkedBlockingQueue<>(total);
        int submittedEntryCount = createSyncWorkItems(executor, queue, resources, keys, total);

        if (logger.isInfoEnabled()) {
            if (submittedEntryCount > 0) {
                logger.info("Submitted " + submittedEntryCount + " of " + total
                        + " entries to sync thread pool.");
            } else {
                logger.info("No resources to submit to resource sync thread pool.");
            }
        }
        try {
            executor.shutdown();
            
            do {
                if (executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    return; // normal shutdown
                }
            } while (!isShuttingDown);
            executor.shutdownNow();
            logger.warn("Sharding manager is shutting down. Cancelling requests that have not yet started.");
            executor.awaitTermination(30, TimeUnit.SECONDS); // small delay to allow any
                                                              // cancelled requests to
                                                              // terminate
        } catch (Exception e) {
            logger.warn("Sync thread pool did not shut down normally: " + ExceptionUtils.getMessage(e), e);
        } finally {
            if (!executor.isShutdown()) {
                logger.warn("Sync thread pool forced to shut down.");
                executor.shutdownNow();
            }
        }
    }

    /**
     * Submits resources first, then data keys by type. The SYNC status is updated with the count
     * submitted so far, which tracks submission rather than completion. Returns the number of
     * items accepted by the pool.
     */
    private int createSyncWorkItems(ExecutorService executor, BlockingQueue<Future<?>> queue,
            ArrayList<Integer> resources, Map<ShardedDataType, ArrayList<DataKey>> keys, int total) {
        int numSubmited = 0;
        for (Integer resourceId : resources) {
            if (!executor.isShutdown() && !executor.isTerminated()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Submit new ResourceSyncWorkItem for resourceId = " + resourceId);
                }
                try {
                    ResourceSyncWorkItem resourceSyncWorkItem = new ResourceSyncWorkItem(resourceId);
                    queue.add(executor.submit(resourceSyncWorkItem));
                    ++numSubmited;
                    StatusContainer.updateStatus(Status.StatusType.SYNC, numSubmited, total);
                } catch (Exception e) {
                    logger.warn("Unable to submit ResourceSyncWorkItem for resourceId =" + resourceId, e);
                }
            }
        }
        for (Entry<ShardedDataType, ArrayList<DataKey>> entry : keys.entrySet()) {
            ShardedDataType type = entry.getKey();
            for (DataKey dataKey : entry.getValue()) {
                if (!executor.isShutdown() && !executor.isTerminated() && logger.isDebugEnabled()) {
                    logger.debug("Submit new DataKeySyncWorkItem for id = " + dataKey);
                }
                try {
                    DataKeySyncWorkItem dataKeySyncWorkItem = new DataKeySyncWorkItem(dataKey);
                    queue.add(executor.submit(dataKeySyncWorkItem));
                    ++numSubmited;
                    StatusContainer.updateStatus(Status.StatusType.SYNC, numSubmited, total);
                } catch (Exception e) {
                    logger.warn("Unable to submit DataKeySyncWorkItem for id = " + dataKey);
                }
            }
        }
        return numSubmited;
    }

    /**
     * Starts from every resource this shard shares with another shard that is not up to date, then
     * removes those whose retry counter reached MAX_SYNC_RETRY_COUNT, and records totals in
     * synchProgressInfo. Example: 10 shared resources, 3 not up to date, 1 of them past the limit,
     * gives total 10, succeeded 7, failed 1, and 2 ids returned.
     */
    private Set<Integer> getResourcesForSync() {
        int[] toalAndSucceedCount = new int[2];
        int faliedResourceCount = 0;
        Set<Integer> resources = getAllNotSyncronizedResources(toalAndSucceedCount);
        for (Entry<LockKey, Counter> entry : syncRetryCounters.entrySet()) {
            ResourceLockKey resourceLockKey = entry.getKey() instanceof ResourceLockKey
                    ? (ResourceLockKey) entry.getKey() : null;
            if (resourceLockKey != null) {
                Counter count = entry.getValue();
                if (count.getCount() >= MAX_SYNC_RETRY_COUNT) {
                    resources.remove(resourceLockKey.getResourceId());
                    ++faliedResourceCount;
                }
            }
        }
        synchProgressInfo.setTotalResourceCount(toalAndSucceedCount[0]);
        synchProgressInfo.setSucceedResourceCount(toalAndSucceedCount[1]);
        synchProgressInfo.setFailedResourceCount(faliedResourceCount);
        return resources;
    }

    /**
     * Same as the resource variant for one data type. Candidates are keyed by data key id, so
     * retry-exhausted keys are removed by id before the remaining keys are returned as a set.
     */
    private Set<DataKey> getDataKeysForSyncByType(ShardedDataType type) {
        int[] toalAndSucceedCount = new int[2];
        int faliedCount = 0;
        Map<String, DataKey> keys = getAllNotSyncronizedDataKeys(type, toalAndSucceedCount);
        for (Entry<LockKey, Counter> entry : syncRetryCounters.entrySet()) {
            DataShardLockKey dataShardLockKey = entry.getKey() instanceof DataShardLockKey
                    ? (DataShardLockKey) entry.getKey() : null;
            if (dataShardLockKey != null) {
                Counter count = entry.getValue();
                if (count.getCount() >= MAX_SYNC_RETRY_COUNT) {
                    keys.remove(dataShardLockKey.getDataKey().getId());
                    ++faliedCount;
                }
            }
        }

        synchProgressInfo.setTotalDataCountByType(type, toalAndSucceedCount[0]);
        synchProgressInfo.setSucceedDataCountByType(type, toalAndSucceedCount[1]);
        synchProgressInfo.setFailedDataCountByType(type, faliedCount);
        return new HashSet<DataKey>(keys.values());
    }

    /**
     * Collects every shard holding a non-current timestamp on a resource with more than one shard,
     * or on a data shard not marked for delete. Resources marked for deletion are skipped, but if
     * that query fails none are skipped. With sync set, this shard is left out, and each remaining
     * shard is asked to restart its sync.
     */
    public void checkAndRestartSyncForAllShards(boolean sync) {
        Set<String> shardsNeedSync = new HashSet<String>();
        Collection<Integer> resourcesMarkedForDeletion = null;
        ControllerClient controllerClient = initParams.controllerClient;
        Map<Integer, List<ResourceShardState>> resourcesToshardMaping = getResourceToShardMapping();
        GenericResult<Collection<Integer>> result = controllerClient.getResourcesMarkedForDeletion();
        if (result.anyFailure()) {
            logger.error(result.getErrorMessage());
        } else {
            resourcesMarkedForDeletion = result.getValue();
        }
        for (int resourceId : resourcesToshardMaping.keySet()) {
            if (resourcesMarkedForDeletion != null && resourcesMarkedForDeletion.contains(resourceId)) {
                continue;
            }
            List<ResourceShardState> resourceShardStates = getResourceShards(resourceId);
            if (resourceShardStates != null && resourceShardStates.size() > 1) {
                for (ResourceShardState resourceShardState : resourceShardStates) {
                    if (resourceShardState.getSyncTimestamp() != SYNC_STATUS_UP_TO_DATE) {
                        shardsNeedSync.add(resourceShardState.getShardName());
                    }
                }
            }
        }
        for (ShardedDataType type : ShardedDataType.values()) {
            Map<DataKey, DataShard> dataShards = getDataShardPersistence().getByDataType(type);
            for (DataShard dataShard : dataShards.values()) {
                if (!dataShard.isMarkForDelete()) {
                    if (dataShard.getPrimaryShard().getSyncTimestamp() != SYNC_STATUS_UP_TO_DATE) {
                        shardsNeedSync.add(dataShard.getPrimaryShard().getShardName());
                    }
                    if (dataShard.hasSecondaryShard()
                            && dataShard.getSecondaryShard().getSyncTimestamp() != SYNC_STATUS_UP_TO_DATE) {
                        shardsNeedSync.add(dataShard.getSecondaryShard().getShardName());
                    }
                }
            }
        }
        if (sync) { // Remove current shards.
            shardsNeedSync.remove(getName());
        }
        if (!shardsNeedSync.isEmpty()) {
            ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
            for (String shardName : shardsNeedSync) {
                shardingManagerClient.restartSync(shardName);
            }
        }
    }

    /**
     * True if any shard is not RUNNING, if progress info cannot be fetched, or if any shard's info
     * is null or shows a sync in progress.
     */
    public boolean existsEntriesForSync() {
        boolean res = false;
        for (ShardState shardState : shardStateRegion.values()) {
            if (shardState.getState() != ShardState.State.RUNNING) {
                return true;
            }
        }
        ShardingManagerClient shardingManagerClient = new ShardingManagerClient();
        Map<String, SynchProgressInfo> infos = shardingManagerClient.getSynchProgressInfo();
        if (infos != null) {
            for (final SynchProgressInfo info : infos.values()) {
                if (info != null && !info.isSynchRunning()) {
                    continue;
                } else {
                    res = true;
                    break;
                }
            }
        } else {
            res = true;
        }
        return res;
    }

    /**
     * When the central DB query succeeds with a non-empty answer, candidates are limited to
     * resources that are there in a normal or invalid state; otherwise every mapped resource is a
     * candidate. Only resources with at least two shards, of which this shard is the first or
     * second, are counted. Index 0 of the array gets the total and index 1 the up-to-date count.
     */
    private Set<Integer> getAllNotSyncronizedResources(int[] toalAndSucceedCount) {
        Set<Integer> resourcesForSync = new HashSet<Integer>();
        ControllerClient controllerClient = initParams.controllerClient;
        Map<Integer, List<ResourceShardState>> resourcesToshardMaping = getResourceToShardMapping();
        Set<Integer> keys = new HashSet<Integer>(resourcesToshardMaping.keySet());
        GenericResult<Collection<Integer>> result = controllerClient
                .getResourcesExistingInCentralDBByFlag(EnumSet.of(ResourceFlagEnum.RESOURCE_STATE_NORMAL,
                        ResourceFlagEnum.RESOURCE_STATE_INVALID));
        Collection<Integer> resourcesExistingInCentralDB = null;
        if (!result.anyFailure()) {
            resourcesExistingInCentralDB = result.getValue();
            if (resourcesExistingInCentralDB != null && !resourcesExistingInCentralDB.isEmpty()) {
                keys.retainAll(resourcesExistingInCentralDB);
            } else {
                logger.error("Query result is empty");
            }
        } else {
            logger.error(result.getErrorMessage());
        }

        for (int resourceId : keys) {
            List<ResourceShardState> resourceShardStates = getResourceShards(resourceId);
            if (resourceShardStates != null && resourceShardStates.size() > 1) {
                ResourceShardState primary = resourceShardStates.get(0);
                ResourceShardState secondary = resourceShardStates.get(1);
                ResourceShardState current = null;
                if (name.equals(primary.getShardName())) {
                    current = primary;
                } else if (name.equals(secondary.getShardName())) {
                    current = secondary;
                } else {
                    continue;
                }
                ++toalAndSucceedCount[0];
                if (current.getSyncTimestamp() != SYNC_STATUS_UP_TO_DATE) {
                    resourcesForSync.add(resourceId);
                } else {
                    ++toalAndSucceedCount[1];
                }
            }
        }
        return resourcesForSync;
    }

    /**
     * Counts data shards not marked for delete where this shard is primary or secondary, using the
     * same array layout, and returns the unsynced ones keyed by id.
     */
    private Map<String, DataKey> getAllNotSyncronizedDataKeys(ShardedDataType type,
            int[] toalAndSucceedCount) {
        Map<String, DataKey> dataKeysForSync = new HashMap<String, DataKey>();
        Map<DataKey, DataShard> dataKeys = getDataShardPersistence().getByDataType(type);
        for (Entry<DataKey, DataShard> entry : dataKeys.entrySet()) {
            DataKey dataKey = entry.getKey();
            DataShard dataShard = entry.getValue();
            if (!dataShard.isMarkForDelete()) {
                com.vmware.vcops.platform.common.sharding.data.persistence.ShardState current = null;
                if (name.equals(dataShard.getPrimaryShard().getShardName())) {
                    current = dataShard.getPrimaryShard();
                } else if (dataShard.hasSecondaryShard() && name.equals(dataShard.getSecondaryShard().getShardName())) {
                    current = dataShard.getSecondaryShard();
                } else {
                    continue;
                }
                ++toalAndSucceedCount[0];
                if (current.getSyncTimestamp() != SYNC_STATUS_UP_TO_DATE) {
                    dataKeysForSync.put(dataKey.getId(), dataKey);
                } else {
                    ++toalAndSucceedCount[1];
                }

            }
        }
        return dataKeysForSync;
    }

    /**
     * A resource with fewer than two shards, or already current here, is skipped and counts as
     * success. The peer is the last listed shard other than this one. The lock is tried for one
     * second; if it fails, the resource is reported failed but its retry counter is not touched.
     * All modules get beforResourceSync and afterResourceSync, and the first failing selected
     * module stops the rest. Example: [S1(1000), S2] on S1 syncs from S2 with 1000 as the sync
     * time and syncEndTime as the end.
     */
    private boolean syncResource(int resourceId, Set<String> shardingModules) {
        boolean syncSuccess = true;
        if (isShuttingDown) {
            return syncSuccess;
        }
        List<ResourceShardState> shardGroups = getResourceToShardRegion().get(resourceId);
        if (shardGroups == null || shardGroups.size() < 2) {
            logger.debug("skipping synchronization as there are no shardGroups to sync with");
        } else {
            String syncingShardName = null;
            long syncTime = SYNC_STATUS_UP_TO_DATE;
            for (ResourceShardState resourceShardState : shardGroups) {
                if (!name.equals(resourceShardState.getShardName())) {
                    syncingShardName = resourceShardState.getShardName();
                } else {
                    syncTime = resourceShardState.getSyncTimestamp();
                }
            }

            if (syncTime == SYNC_STATUS_UP_TO_DATE) {
                logger.debug("skipping synchronization as resource Id =" + resourceId + " is Synhcronized");
            } else if (syncingShardName == null) {
                logger.debug("skipping synchronization as there are no shardGroups to sync with");
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Synchronizing resource Id = " + resourceId + " with shard = " + syncingShardName);
                }
                long startTime = System.currentTimeMillis();
                int tryAcquireTimeout = 1; // seconds
                ResourceLockKey lockKey = new ResourceLockKey(resourceId);
                ShardingLock lock = shardingLockManager.lockEntry(lockKey, ShardingLockManager.Operation.SYNCHING,
                        tryAcquireTimeout);
                boolean resourceLockStatus = lock.getLockStatus();
                boolean existsResource = false;
                try {
                    if (resourceLockStatus) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Lock for Sync, resourecId = " + resourceId);
                        }

                        existsResource = existsResourceInShard(resourceId);
                        if (existsResource) {

                            for (IShardingModule module : localModules.values()) {
                                module.beforResourceSync(resourceId);
                            }

                            for (IShardingModule module : localModules.values()) {
                                if (module.supportsSynchronization() && checkModuleName(module, shardingModules)) {
                                    try {
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Start synchronizing Sharding module "
                                                    + module.getModuleName());
                                        }
                                        if (module.synchronize(resourceId, syncingShardName, syncTime, syncEndTime)) {
                                            if (logger.isDebugEnabled()) {
                                                logger.debug("Sharding module " + module.getModuleName()
                                                        + " is syncronized");
                                            }
                                        } else {
                                            logger.warn(
                                                    "Sharding module " + module.getModuleName()
                                                            + " failed to sync resource " + resourceId
                                                            + " with shard = " + syncingShardName);
                                            syncSuccess = false;
                                            break;
                                        }
                                    } catch (Throwable t) {
                                        logger.warn("Sharding module " + module.getModuleName()
                                                + " failed to sync resource " + resourceId + " with shard = "
                                                + syncingShardName + ": " + getExceptionMessage(t));
                                        syncSuccess = false;
                                        break;
                                    }
                                }
                            }

                            for (IShardingModule module : localModules.values()) {
                                module.afterResourceSync(resourceId, syncSuccess);
                            }
                        }
                    } else {
                        logger.info("Synchronize is skipping resource " + resourceId
                                + " from current iteration as couldn't it acquire lock");
                        syncSuccess = false;
                    }
                } finally {
                    // The timestamp or retry counter changes only when the lock was held and the
                    // resource is still mapped here.
                    if (lock.getLockStatus()) {
                        if (existsResource) {
                            updateResourceSyncStatus(lock, syncSuccess);
                        }
                        shardingLockManager.unlockEntry(lock);
                    }
                }
                long endTime = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug("Finished synchronizing resource Id = " + resourceId + " with shard = "
                            + syncingShardName + " in time - " + (endTime - startTime) + " ms");
                }
            }
        }
        return syncSuccess;
    }

    /**
     * Data-key counterpart of syncResource. A key without a secondary, or already current here,
     * counts as success. The peer is whichever of primary or secondary is not this shard. A lock
     * failure reports failure without touching the retry counter.
     */
    private boolean syncDataKey(DataKey dataKey) {
        boolean syncSuccess = true;
        if (isShuttingDown) {
            return syncSuccess;
        }
        DataShard dataShard = getDataShardPersistence().get(dataKey);
        if (dataShard == null || !dataShard.hasSecondaryShard()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Skipping synchronization as there are no shard to sync with");
            }
        } else {
            String syncingShardName = null;
            long syncTime = SYNC_STATUS_UP_TO_DATE;
            syncTime =
                    name.equals(dataShard.getPrimaryShard().getShardName()) ? dataShard.getPrimaryShard()
                            .getSyncTimestamp()
                            : dataShard.getSecondaryShard().getSyncTimestamp();
            if (syncTime != SYNC_STATUS_UP_TO_DATE) {
                syncingShardName =
                        name.equals(dataShard.getPrimaryShard().getShardName()) ? dataShard.getSecondaryShard()
                                .getShardName() : dataShard
                                .getPrimaryShard().getShardName();
                if (logger.isDebugEnabled()) {
                    logger.debug("Synchronizing dataKey Id:" + dataKey + " with shard = " + syncingShardName);
                }
                long startTime = System.currentTimeMillis();
                int tryAcquireTimeout = 1; // seconds
                DataShardLockKey lockKey = new DataShardLockKey(dataKey);
                ShardingLock lock = shardingLockManager.lockEntry(lockKey, ShardingLockManager.Operation.SYNCHING,
                        tryAcquireTimeout);
                boolean lockStatus = lock.getLockStatus();
                boolean existsDataKey = false;
                try {
                    if (lockStatus) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("Lock for Sync, Id:" + dataKey);
                        }
                        existsDataKey = getDataShardPersistence().existsDataKeyInShard(dataKey);
                        if (existsDataKey) {
                            try {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Start synchronizing module, id:" + dataKey);
                                }
                                IDataShardingModule module = getDataShardingService(dataKey.getDataType())
                                        .getDataShardingModule();
                                if (!module.synchronizeData(dataKey.getId(), syncingShardName, syncTime, syncEndTime)) {
                                    syncSuccess = false;
                                    logger.warn("Failed to sync id:" + dataKey + " with shard = " + syncingShardName);
                                }
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Module Id:" + dataKey + " is syncronized");
                                }
                            } catch (Exception e) {
                                syncSuccess = false;
                                logger.warn("Failed to Sync, Id:" + dataKey + " with shard = " + syncingShardName
                                        + ": " + getExceptionMessage(e));
                            }
                        }
                    } else {
                        logger.warn("Synchronize is skipping, id:" + dataKey
                                + ", from current iteration as couldn't it acquire lock");
                        syncSuccess = false;
                    }
                } finally {
                    if (lock.getLockStatus()) {
                        if (existsDataKey) {
                            updateDataKeySyncStatus(lock, syncSuccess);
                        }
                        shardingLockManager.unlockEntry(lock);
                    }
                }
                long endTime = System.currentTimeMillis();
                if (logger.isDebugEnabled()) {
                    logger.debug("Finished synchronizing id:" + dataKey.getId() + ", type:" + dataKey.getDataType()
                            + " with shard = " + syncingShardName + " in time - " + (endTime - startTime) + " ms");
                }
            } else if (logger.isDebugEnabled()) {
                logger.debug("Skipping synchronization as dataKey Id:" + dataKey + "is synchronized");
            }
        }
        return syncSuccess;
    }

    /**
     * True when this shard's name appears anywhere in the resource's shard list.
     */
    private boolean existsResourceInShard(int resourceId) {
        boolean exists = false;
        List<ResourceShardState> resourceShards = getResourceShards(resourceId);
        if (resourceShards != null) {
            for (ResourceShardState resourceShard : resourceShards) {
                if (name.equals(resourceShard.getShardName())) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }

    /**
     * On success the retry counter is dropped and this shard's entry is marked up to date, then
     * written back through the name cache. On failure the counter goes up, and reaching
     * MAX_SYNC_RETRY_COUNT records the entry as finished but failed.
     */
    private void updateResourceSyncStatus(ShardingLock lock, boolean syncSuccess) {
        ResourceLockKey resourceLockKey = (ResourceLockKey) lock.getLockKey();
        if (syncSuccess) {
            synchronized (syncRetryCounters) {
                syncRetryCounters.remove(resourceLockKey);
            }
            List<ResourceShardState> shardStateList = getResourceToShardRegion().get(resourceLockKey.getResourceId());
            for (ResourceShardState resourceShardState : shardStateList) {
                if (name.equals(resourceShardState.getShardName())) {
                    resourceShardState.setSyncTimestamp(SYNC_STATUS_UP_TO_DATE);
                    TreeMap<Integer, List<ResourceShardState>> mapping = new TreeMap<Integer, List<ResourceShardState>>();
                    mapping.put(resourceLockKey.getResourceId(), shardStateList);
                    resourceShardNameCache.updateEntries(mapping);
                    synchProgressInfo.updateFinishedCountForResources(true);
                    break;
                }
            }
        } else {
            synchronized (syncRetryCounters) {

                Counter count = syncRetryCounters.computeIfAbsent(resourceLockKey, k -> {
                    return new Counter(0);
                });
                count.incr();

                if (count.getCount() >= MAX_SYNC_RETRY_COUNT) {
                    // resource sync failed MAX_SYNC_RETRY_COUNT times
                    // we will ignore its sync
                    synchProgressInfo.updateFinishedCountForResources(false);
                }
            }
        }
    }


    /**
     * Same as updateResourceSyncStatus for a data key; the updated DataShard is saved through
     * persistence.
     */
    private void updateDataKeySyncStatus(ShardingLock lock, boolean syncSuccess) {
        DataShardLockKey dataShardLockKey = (DataShardLockKey) lock.getLockKey();
        IDataShardPersistence dataShardPersistence = getDataShardPersistence();
        if (syncSuccess) {
            synchronized (syncRetryCounters) {
                syncRetryCounters.remove(dataShardLockKey);
            }
            DataShard dataShard = dataShardPersistence.get(dataShardLockKey.getDataKey());
            if (dataShard != null) {
                if (name.equals(dataShard.getPrimaryShard().getShardName())) {
                    dataShard.getPrimaryShard().setSyncTimestamp(SYNC_STATUS_UP_TO_DATE);
                } else if (name.equals(dataShard.getSecondaryShard().getShardName())) {
                    dataShard.getSecondaryShard().setSyncTimestamp(SYNC_STATUS_UP_TO_DATE);
                }
                dataShardPersistence.put(dataShard);
                synchProgressInfo.updateFinishedCountForDataType(true, dataShardLockKey.getDataKey().getDataType());
            }
        } else {
            synchronized (syncRetryCounters) {
                Counter count = syncRetryCounters.computeIfAbsent(dataShardLockKey, k -> {
                    return new Counter(0);
                });
                count.incr();
                if (count.getCount() >= MAX_SYNC_RETRY_COUNT) {
                    // dataKey sync failed MAX_SYNC_RETRY_COUNT times
                    // we will ignore its sync
                    synchProgressInfo.updateFinishedCountForDataType(false, dataShardLockKey.getDataKey().getDataType());
                }
            }
        }
    }

    /**
     * A null set selects every module; otherwise only listed module names are synced.
     */
    private boolean checkModuleName(IShardingModule module, Set<String> shardingModules) {
        if (shardingModules == null) {
            return true; // we should sync any resource
        } else {
            if (shardingModules.contains(module.getModuleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With primaryOnly only the first entry of each list is checked. Example: list [S2, S1] with
     * name S1 is left out when primaryOnly is true and included when it is false.
     */
    private Set<Integer> getShardResources(String name, boolean primaryOnly) {
        Region<Integer, List<ResourceShardState>> allResources = getResourceToShardRegion();
        Set<Integer> resources = new HashSet<Integer>();
        if (allResources != null) {
            for (Entry<Integer, List<ResourceShardState>> entry : allResources.entrySet()) {
                // add the resource if it belongs to the shard
                for (ResourceShardState resourceShardState : entry.getValue()) {
                    if (resourceShardState.getShardName().equals(name)) {
                        resources.add(entry.getKey());
                        break;
                    }
                    if (primaryOnly) {
                        break;
                    }
                }
            }
        }
        return resources;
    }

    public Set<Integer> getCurrentShardResources() {
        return getShardResources(getName(), false);
    }

    public Set<Integer> getCurrentShardPrimaryResources() {
        return getShardResources(getName(), true);
    }

    /**
     * Removes, in place, ids whose mapping lacks the given shard; ids with no mapping at all are
     * kept.
     */
    public void retainShardResources(String name, Set<Integer> resourceIds) {
        Region<Integer, List<ResourceShardState>> region = resourceShardNameCache.getResourceShardsRegion();
        for (Iterator<Integer> it = resourceIds.iterator(); it.hasNext();) {
            Integer resourceId = it.next();
            List<ResourceShardState> lstRSS = region.get(resourceId);
            if (lstRSS != null) {
                boolean found = false;
                for (ResourceShardState rss : lstRSS) {
                    if (rss.getShardName().equals(name)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    it.remove();
                }
            }
        }
    }

    public void retainCurrentShardResources(Set<Integer> resourceIds) {
        retainShardResources(getName(), resourceIds);
    }

    public ShardingGemfireFunctionExecutor getShardingManagerClient() {
        return ShardingGemfireFunctionExecutor.getGemfireFunctionExecutor();
    }

    public ShardState getShardState(String shardName) {
        return shardStateRegion.get(shardName);
    }

    @Override
    public com.vmware.vcops.platform.api.model.common.result.Shards getUpShards() {
        return new com.vmware.vcops.platform.api.model.common.result.Shards(
                new com.vmware.vcops.platform.api.model.common.result.Shards.Shard(getName(), getLocalShardState()));
    }

    @Override
    public PlatformResult rebuildRebalanceCriterias() {
        PlatformResult result = new PlatformResult();
        ShardBinderHelper shardBinderHelper = new ShardBinderHelper();
        shardBinderHelper.init();
        this.shardBinderHelper = shardBinderHelper;
        return result;
    }

    /**
     * Synchronized on this, as is updateCriterias, so a helper call does not overlap with another
     * update through these methods.
     */
    public synchronized List<ResourceShardState> getShardsForNewResource(ResourceKey resourceKey,
            boolean rebuildCriterias) {
        List<ResourceShardState> shardsToAdd = null;
        if (shardBinderHelper != null) {
            shardsToAdd = shardBinderHelper.getShards(resourceKey, rebuildCriterias);
        }
        return shardsToAdd;
    }

    public synchronized void updateCriterias(List<ResourceShardState> shardsToAdd, ResourceKey resourceKey) {
        if (shardBinderHelper != null && shardsToAdd != null) {
            shardBinderHelper.update(shardsToAdd, resourceKey);
        }
    }

    /**
     * Always includes this shard. Other members whose name contains VCOPS + " Analytics-" are
     * mapped to the shard named VCOPS + " Shard-" followed by the text after that prefix; that
     * shard is included only when its published state is not UNKNOWN, DOWN or SHUTTING_DOWN.
     */
    public Set<String> getRuningShards() {
        Set<String> upMemberNames = new HashSet<String>();
        upMemberNames.add(name);
        String analyticsPrefix = CommonConstants.VCOPS + " " + "Analytics-";
        // Loop thru DistributedMembers
        for (DistributedMember other : initParams.gemfireCache.getDistributedSystem().getAllOtherMembers()) {
            if (!other.getName().isEmpty() && other.getName().contains(analyticsPrefix)) {
                String[] split = other.getName().split(analyticsPrefix);
                String instance = split[1];
                String shardName = CommonConstants.VCOPS + " " + "Shard-" + instance;
                ShardState state = shardStateRegion.get(shardName);
                if (state != null && state.getState() != ShardState.State.UNKNOWN
                        && state.getState() != ShardState.State.DOWN
                        && state.getState() != ShardState.State.SHUTTING_DOWN) {
                    upMemberNames.add(shardName);
                }
            }
        }
        return upMemberNames;
    }


    public Map<String, ShardState> getShardStateMapping() {
        // Sorted copy of the shard-state region, so getAllShards returns names in order.
        return new TreeMap<String, ShardState>(shardStateRegion);
    }

    public String[] getAllShards() {
        Map<String, ShardState> shardStateMapping = getShardStateMapping();
        return shardStateMapping.keySet().toArray(new String[shardStateMapping.size()]);
    }


    @Override
    public PlatformResult purgeResource(Integer resourceId) {

        PlatformResult retVal = new PlatformResult();
        logger.info("purge resource id = " + resourceId);
        for (final IShardingModule module : this.localModules.values()) {
            try {
                module.purgeResource(resourceId);
            } catch (final Exception e) {
                logger.error("caught an exception:" + e);
                retVal.addErrorMessage(e.getMessage());
            }
        }

        return retVal;
    }


    @Override
    public PlatformResult mergeResources(int sourceResourceId, int targetResourceId, ResourceKey targetResourceKey) {
        final PlatformTracer tracer = new PlatformTracer(PlatformEnvironment.getControllerResourceName() + "."
                + this.getClass().getSimpleName() + ".mergeResources");
        PlatformResult result = new PlatformResult(tracer);

        int failureCount = 0;
        for (IShardingModule module : this.localModules.values()) {
            if (!module.supportMergeResource()) {
                continue;
            }

            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("merge resources on sharding module " + module.getClass().getSimpleName());
                }
                PlatformResult mergeResources = module.mergeResources(sourceResourceId, targetResourceId,
                        targetResourceKey);
                assert mergeResources != null;

                if (mergeResources.isFailedCompletely()) {
                    failureCount++;
                }
                if (logger.isDebugEnabled()) {
                    logger.debug("merge result for module " + module.getClass().getSimpleName() + ": "
                            + mergeResources);
                }
                result.merge(mergeResources);

            } catch (Exception e) {
                failureCount++;
                logger.error("caught an exception:" + e);
                result.addErrorMessage("failed to unifu resources in module " + module.getClass().getSimpleName() + ": "
                        + ExceptionUtils.getMessage(e));
            }
        }

        if (failureCount == localModules.size()) {
            result.setSucceededPartially(false);
        }
        return result;
    }


    /**
     * Some exceptions have no message, so the exception's own string form is used instead.
     */
    private String getExceptionMessage(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }


    @Override
    @Deprecated
    public PlatformResult setShardState(ShardState state) {
        logger.info("manually setting shard state to =" + state);
        this.shardState = state;
        shardStateRegion.put(name, shardState);
        return new PlatformResult();
    }

    public void setMaxResourceSyncThreads(int maxResourceSyncThreads) {
        // Asserts run only when assertions are enabled; otherwise any value is accepted.
        assert (maxResourceSyncThreads > 0);
        this.maxSyncThreads = maxResourceSyncThreads;
    }

    public void setSyncShutdownTimeout(int syncShutdownTimeout) {
        assert (syncShutdownTimeout >= 30);
        this.syncShutdownTimeout = syncShutdownTimeout;
    }

    public void setMaxResourceRebalanceThreads(int maxResourceRebalanceThreads) {
        // Values of zero or less are ignored and the current pool size is kept.
        if (maxResourceRebalanceThreads > 0) {
            this.maxRebalanceThreads = maxResourceRebalanceThreads;
        }
    }

    public void setDataShardPersistence(IDataShardPersistence dataShardPersistence) {
        dataShardingContainer.setDataShardPersistence(dataShardPersistence);
    }

    public void registerShardingServiceAndClient(ShardedDataType dataType,
            DataShardedClient<? extends Serializable> dataShardedClient,
            IDataShardingServer<? extends Serializable> dataShardingServer,
            IDataShardingModule dataShardingModule) {
        dataShardingContainer.registerShardingServiceAndClient(dataType, dataShardedClient, dataShardingServer,
                dataShardingModule);
    }

    public Map<DataKey, DataShard> getDataShards(ShardedDataType type) {
        return getDataShardPersistence().getByDataType(type);
    }

    /**
     * Serializable because it is stored in the replicated module region. processIntanceId records
     * the process that registered the module, so doCopy and deleteResource act only on modules
     * hosted in the calling process.
     */
    public static class ModuleInfo implements Serializable {

        private static final long serialVersionUID = 3570894249608948015L;
        public final String moduleName;
        public final String gemfireServerName;
        public final String processIntanceId;
        public final boolean supportsRebalance;

        public ModuleInfo(IShardingModule module) {
            assert module.getModuleName() != null;
            assert module.getGemfireServerName() != null;
            this.moduleName = module.getModuleName();
            this.gemfireServerName = module.getGemfireServerName();
            this.processIntanceId = PlatformEnvironment.getProcessInstanceId();
            this.supportsRebalance = module.supportsRebalance();
        }
    }


    /**
     * Removes a shard from every resource mapping without copying data. The node is marked as
     * removing and any running rebalance is stopped and waited for. Resources left with no shard
     * get the best shard chosen while ignoring the revoked one. The mappings are then written,
     * analytics moves region data, and data-shard persistence revokes the node. Example: [R, S2]
     * becomes [S2]; [R] becomes a single up-to-date entry on the best shard.
     */
    public boolean revokeNode(String name) {
        if (name != null && !name.isEmpty()) {
            logger.information("RevokeNode function is started for shard " + name + ". ALL RESOURCES, existing in "
                    + "shard, is deleted from shard map without DATA COPYING.");
            initParams.analyticsClient.addRemovingNodes(Collections.singleton(name));
            stopRebalancing(true);

            RebalanceSchemeCreator currentSchemeCreator = new RebalanceSchemeCreator();
            currentSchemeCreator.init(true);
            Map<Integer, List<ResourceShardState>> mapping = getResourceToShardMapping();
            TreeMap<Integer, List<ResourceShardState>> modifiedMappings = new TreeMap<Integer, List<ResourceShardState>>();
            ArrayList<Integer> orphanResources = new ArrayList<Integer>();

            for (Entry<Integer, List<ResourceShardState>> entry : mapping.entrySet()) {
                // Works on a copy of each list, so the mapping read from the region is not changed
                // before the final write.
                final List<ResourceShardState> mappings = new ArrayList<ResourceShardState>(entry.getValue());

                // remove revoked node from the mapping if present
                Iterator<ResourceShardState> nodeIter = mappings.iterator();
                while (nodeIter.hasNext()) {
                    ResourceShardState node = nodeIter.next();
                    if (node != null && node.getShardName() != null) {
                        if (node.getShardName().equals(name)) {
                            nodeIter.remove();

                            modifiedMappings.put(entry.getKey(), mappings);

                            if (mappings.size() == 0) {
                                orphanResources.add(entry.getKey());
                            }

                        }
                    }
                }
            }

            // resources left without any shard get a new primary shard
            if (!orphanResources.isEmpty()) {
                com.vmware.vcops.platform.api.model.common.result.Shards upShards = ShardingGemfireFunctionExecutor
                        .getGemfireFunctionExecutor().getUpShards();
                if (upShards.anyFailure()) {
                    logger.error(upShards.formatErrorMessage("Failed to get running shards: "));
                    // Fails before any mapping is written when the up shards cannot be listed.
                    return false;
                }

                Set<String> ignoreShards = new HashSet<String>();
                ignoreShards.add(name);
                for (Integer resourceId : orphanResources) {
                    String primaryShardName = currentSchemeCreator.getBestShard(resourceId, ignoreShards, null);
                    if (primaryShardName != null) {
                        ResourceShardState primaryShardState = new ResourceShardState(primaryShardName,
                                ResourceShardState.State.NONE, SYNC_STATUS_UP_TO_DATE);
                        modifiedMappings.put(resourceId, Arrays.asList(primaryShardState));
                        // update threshold and capacity of new shard
                        currentSchemeCreator.updateCriterias(primaryShardName, resourceId);
                    } else {
                        logger.error("Failed to find available shard: " + resourceId);
                    }
                }
            }


            // refresh rebalance criterias
            final ShardingGemfireFunctionExecutor shardClient = ShardingGemfireFunctionExecutor
                    .getGemfireFunctionExecutor();
            shardClient.rebuildRebalanceCriterias();

            logger.debug("revoking the following mappings: " + modifiedMappings);
            updateEntriesWithRegionsRebalance(modifiedMappings);

            // also revoke the node in dataShardPersistence
            getDataShardPersistence().revoke(name);

            return true;
        } else {
            logger.error("cannot revoke null or empty node name");
        }
        return false;
    }

    /**
     * Compares against the shard instance name from PlatformEnvironment, the same source the
     * constructor uses for name. Any position in the list counts as local.
     */
    public boolean isLocalResource(int resourceId) {
        Region<Integer, List<ResourceShardState>> region = resourceShardNameCache.getResourceShardsRegion();
        List<ResourceShardState> list = region.get(resourceId);
        if (list != null && list.size() > 0) {
            for (ResourceShardState shard : list) {
                if (shard.getShardName().equals(PlatformEnvironment.getShardInstanceName()))
                    return true;
            }
        } else {
            logger.warn("Resource " + resourceId + " doesn't belong to any shard");
        }
        return false;
    }

    /**
     * Only the first entry, the primary, counts.
     */
    public boolean isLocalPrimaryResource(int resourceId) {
        Region<Integer, List<ResourceShardState>> region = resourceShardNameCache.getResourceShardsRegion();
        List<ResourceShardState> list = region.get(resourceId);
        if (list != null && list.size() > 0) {
            ResourceShardState shard = list.get(0); // get primary ResourceShardState
            if (shard.getShardName().equals(PlatformEnvironment.getShardInstanceName()))
                return true;
        } else {
            logger.warn("Resource " + resourceId + " doesn't belong to any shard");
        }
        return false;
    }

    /**
     * Remote entry points that wrap the lock manager's results, so locks can be taken or released
     * on this shard by other members.
     */
    @Override
    public BooleanResult lockPrimaryShard(LockKey lockKey, ShardingLockManager.Operation operation, String shardName,
            long analyticsStartTime, int tryAcquireTimeout) {
        boolean result = shardingLockManager.lockPrimaryShard(lockKey, operation, shardName, analyticsStartTime,
                tryAcquireTimeout);
        return new BooleanResult(result);
    }

    @Override
    public PlatformResult unlockPrimaryShard(LockKey lockKey) {
        shardingLockManager.unlockPrimaryShard(lockKey);
        return new PlatformResult();
    }

    @Override
    public GenericResult getLockFromSecondary(LockKey lockKey) {
        ShardingLock lock = shardingLockManager.getLockFromSecondary(lockKey);
        return new GenericResult<ShardingLock>(lock);
    }

    @Override
    public GenericResult<ShardingLock> lockEntry(LockKey lockKey, ShardingLockManager.Operation operation,
            int tryAcquireTimeout) {
        ShardingLock lock = shardingLockManager.lockEntry(lockKey, operation, tryAcquireTimeout);
        return new GenericResult<ShardingLock>(lock);
    }

    @Override
    public PlatformResult unlockEntry(ShardingLock lock) {
        shardingLockManager.unlockEntry(lock);
        return new PlatformResult();
    }

    /**
     * Returns an error result until InitSyncThread has created the watcher.
     */
    @Override
    public PlatformResult updateSyncTimeForSecondary(String secondaryShardName,
            Map<EntryType, Map<LockKey, Long>> keys) {
        PlatformResult platformResult = null;
        if (syncWatcher != null) {
            syncWatcher.updateSyncTime(secondaryShardName, keys);
            platformResult = new PlatformResult();
        } else {
            platformResult = new PlatformResult("Sharding Manager is not initialised properly", null);
        }
        return platformResult;
    }

    @Override
    public PlatformResult sendResultsAfterUpdateingInitialSyncTimes(String primaryShardName,
            Map<EntryType, Set<LockKey>> succeededKeys) {
        PlatformResult platformResult = null;
        if (syncWatcher != null) {
            syncWatcher.afterUpdatingInitialSyncTimes(primaryShardName, succeededKeys);
            platformResult = new PlatformResult();
        } else {
            platformResult = new PlatformResult("Sharding Manager is not initialised properly", null);
        }
        return platformResult;
    }

    /**
     * Starts a new SynchronizeThread directly, without InitSyncThread, so the existing watcher is
     * reused. This happens only when no sync thread is active and unsynced resources remain; the
     * check looks at resources only and also refreshes the progress totals.
     */
    @Override
    public PlatformResult restartSync() {
        if (!isSyncStarted.get() && !getResourcesForSync().isEmpty()) {
            syncEndTime = System.currentTimeMillis();
            syncThread = new SynchronizeThread("SyncShardThread");
            syncThread.start();
        }
        return new PlatformResult();
    }

    @Override
    public GenericResult<Long> getAnalyticsStartTime() {
        return new GenericResult<>(shardingLockManager.getAnalyticsStartTime());
    }


    /**
     * Collects resources whose first entry, the primary, is this shard's instance name.
     */
    public Collection<Integer> getAllLocalPrimaryResources() {
        Region<Integer, List<ResourceShardState>> region = resourceShardNameCache.getResourceShardsRegion();
        List<Integer> localResourceIds = new ArrayList<Integer>();
        for (Map.Entry<Integer, List<ResourceShardState>> en : region.entrySet()) {
            List<ResourceShardState> resShardStatesList = en.getValue();
            assert resShardStatesList != null;
            if (!resShardStatesList.isEmpty()
                    && resShardStatesList.get(0).getShardName().equals(PlatformEnvironment.getShardInstanceName())) {
                localResourceIds.add(en.getKey());
            }
        }
        return localResourceIds;
    }

    /**
     * Syncs one resource on a pool thread. Success raises the succeeded count. A failure or
     * exception is counted only if the resource is still mapped and exists in the central DB.
     */
    private class ResourceSyncWorkItem implements Runnable {
        int resourceId;

        ResourceSyncWorkItem(int resourceId) {
            this.resourceId = resourceId;
        }

        @Override
        public void run() {
            try {
                DistributedSystem.setThreadsSocketPolicy(CONSERVE_SOCKETS);
                if (syncResource(resourceId, null)) {
                    resurceSyncCounters.incrementSucceed();
                    if (logger.isDebugEnabled()) {
                        logger.debug("Successfully synced resources :" + resurceSyncCounters.getSucceed() + " of "
                                + resurceSyncCounters.getTotal() + " resourceId:" + resourceId);

                    }
                } else { // the failure is counted only if the resource still exists in central DB
                    if (incrementFailedResources(resourceId)) {
                        logger.warn("Failed to execute syncResource for resourceId = " + resourceId
                                + ". Failed resoures count:" + resurceSyncCounters.getFailed());
                    }
                }
            } catch (Exception e) {
                if (incrementFailedResources(resourceId)) {
                    logger.warn("Failed to execute syncResource for resourceId = " + resourceId, e);
                }
            }
        }
    }

    /**
     * Syncs one data key on a pool thread. Unlike the resource item, every failure or exception
     * raises the failed count for its data type.
     */
    private class DataKeySyncWorkItem implements Runnable {
        DataKey dataKey;

        DataKeySyncWorkItem(DataKey dataKey) {
            this.dataKey = dataKey;
        }

        @Override
        public void run() {
            try {
                DistributedSystem.setThreadsSocketPolicy(CONSERVE_SOCKETS);
                if (syncDataKey(dataKey)) {
                    dataKeySyncCounters.get(dataKey.getDataType()).incrementSucceed();
                    if (logger.isDebugEnabled()) {
                        logger.debug("Successfully synced data key :"
                                + dataKeySyncCounters.get(dataKey.getDataType()).getSucceed() + " of "
                                + dataKeySyncCounters.get(dataKey.getDataType()).getTotal() + " id:" + dataKey);
                    }
                } else {
                    dataKeySyncCounters.get(dataKey.getDataType()).incrementFailed();
                    logger.warn("Failed to execute syncDataKey for data key, id:= " + dataKey + ". Failed count:"
                            + dataKeySyncCounters.get(dataKey.getDataType()).getFailed());
                }
            } catch (Exception e) {
                dataKeySyncCounters.get(dataKey.getDataType()).incrementFailed();
                logger.warn("Failed to execute syncDataKey for data key, id:= " + dataKey);
            }
        }
    }


    /**
     * Without reverse, returns the configured pair of shardName. With reverse, returns the shard
     * whose configured pair is shardName, or null when there is none.
     */
    public String getPeerShard(String shardName, boolean reverse) {
        ShardPairs shardPairs = initParams.clusterCoordinator.getShardPairs();
        if (reverse) {
            Map<String, String> shardPairsMap = shardPairs.getPairs();
            if (shardPairs != null) {
                for (Entry<String, String> entry : shardPairsMap.entrySet()) {
                    if (shardName.equals(entry.getValue())) {
                        return entry.getKey();
                    }
                }
            }
            return null;
        } else {
            return shardPairs.getPair(shardName);
        }
    }

    /**
     * Starts the cleaner once; later calls do nothing, and stop waits for it.
     */
    public void startShardCleaner() {
        if (shardCleaner == null) {
            shardCleaner = new ShardCleaner(resourceShardNameCache, getDataShardPersistence());
            shardCleaner.start();
        }
    }


    @Override
    public Result<Pair<String, SynchProgressInfo>> getSynchProgressInfo() {
        boolean isSynchRunning = isSyncStarted.get();
        this.synchProgressInfo.updateProgress();
        EntryCount resourceInfo = new EntryCount(this.synchProgressInfo.getTotalResourceCount(),
                this.synchProgressInfo.getSucceedResourceCount(), this.synchProgressInfo.getFailedResourceCount());
        Map<ShardedDataType, EntryCount> synchronizingDataKeyInfo = new HashMap<>();
        for (final ShardedDataType type : ShardedDataType.values()) {
            EntryCount info = new EntryCount(this.synchProgressInfo.getTotalDataCountByType(type),
                    this.synchProgressInfo.getSucceedDataCountByType(type),
                    this.synchProgressInfo.getFailedDataCountByType(type));
            synchronizingDataKeyInfo.put(type, info);
        }

        int percent = this.synchProgressInfo.getProgress();

        SynchProgressInfo synchProgressInfo = new SynchProgressInfo(isSynchRunning, resourceInfo,
                synchronizingDataKeyInfo, percent);
        final Pair<String, SynchProgressInfo> result = new Pair<String, SynchProgressInfo>(getName(), synchProgressInfo);
        return Result.<Pair<String, SynchProgressInfo>>success(result);
    }

}
