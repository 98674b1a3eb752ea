/*
 * Stores, loads and deletes values of one ShardedDataType across cluster shards, keeping a
 * persisted DataShard record per id that names the shards holding its copies. putData picks shards
 * through DataShardCounter when the record is missing, deleted or short of copies. It saves each
 * copy in-process through the local sharding server or by a remote function call, and persists the
 * record once any copy succeeds. getData tries the record's shards local first; deleteData only
 * marks the record. The redundancy field sets the copy count and can change at runtime.
 */
package com.vmware.vcops.platform.common.sharding.data.client;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.ShardingProperties;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.common.sharding.ShardingManager;
import com.vmware.vcops.platform.common.sharding.data.DataShardCounter;
import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataShard;
import com.vmware.vcops.platform.common.sharding.data.persistence.IDataShardPersistence;
import com.vmware.vcops.platform.common.sharding.data.persistence.ShardState;
import com.vmware.vcops.platform.common.sharding.data.server.DataShardedServer;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardedServer;
import com.vmware.vcops.platform.common.sharding.data.server.IDataShardingServer;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class DataShardedClient<T extends Serializable> implements IDataShardedClient<T> {
    private static final Logger logger = LogManager.getLogger(DataShardedClient.class);

    /**
     * Copy counts per id: two for HA data, one when HA is switched off or the cluster has a single
     * shard.
     */
    private static final int HIGH_REDUNDANCY = 2;
    private static final int NON_HA_REDUNDANCY  = 1;
    /**
     * Sync timestamp given to each newly chosen shard in getBestShards.
     */
    private static final int SYNCRONIZED = -1;

    /**
     * Remote calls get up to three attempts. The timeout is read once when the class loads and
     * counts minutes, because executeOnMemberWithRetry passes TimeUnit.MINUTES.
     */
    private static final int CALL_RETRY_COUNT = 3;
    private static final int CALL_TIMEOUT = ShardingProperties.getShardingManagerGemfireFunctionCallTimeout() ;

    /**
     * Number of copies putData aims for; set by setDefaultRedundancy in the constructor and
     * changed through setNonHARedundancy and restoreDefaultRedundancy.
     */
    private int redundancy;

    private final ShardedDataType dataType;
    private final IDataShardPersistence dataShardPersistence;
    private final String currentShardName;
    private final ShardingManager shardingManager;

    private final DataShardCounter dataShardCounter;
    private final IDataShardingServer dataShardingServer;

    /**
     * dataType is assigned before setDefaultRedundancy because that method reads its strategy. The
     * member's own shard name is captured once, for the local-versus-remote choice in doSave and
     * doLoad.
     */
    public DataShardedClient(ShardedDataType dataType, IDataShardPersistence dataShardPersistence, IDataShardingServer dataShardingServer) {
        this.dataType = dataType;
        setDefaultRedundancy();
        this.dataShardPersistence = dataShardPersistence;
        this.shardingManager = ShardingManager.getShardingManager();
        this.currentShardName = shardingManager.getName();
        this.dataShardCounter = new DataShardCounter(dataType, dataShardPersistence);
        this.dataShardingServer = dataShardingServer;
    }

    @Override
    public PlatformResult putData(String id, T data) {
        DataKey dataKey = new DataKey(id, dataType);
        DataShard dataShard = dataShardPersistence.get(dataKey);
        ShardState primaryShardStateOld = null;
        ShardState secondaryShardStateOld = null;

        // Shards are chosen again when there is no live record, no primary, or no secondary while
        // two copies are wanted. Example: with redundancy 2, a record with primary A and no
        // secondary keeps A and adds the best other shard B; the pair may then be swapped.
        if (dataShard == null || dataShard.isMarkForDelete() || dataShard.getPrimaryShard() == null || (!dataShard.hasSecondaryShard() && redundancy == HIGH_REDUNDANCY)) {
            // For a live record the old states are kept so the counter can move counts from them;
            // for a missing or deleted record they stay null.
            if (dataShard != null && !dataShard.isMarkForDelete()) {
                primaryShardStateOld = dataShard.getPrimaryShard();
                secondaryShardStateOld = dataShard.getSecondaryShard();
            }
            ArrayList<ShardState> shardStates = getBestShards(primaryShardStateOld);
            ShardState primaryShardState = shardStates.isEmpty() ? null : shardStates.get(0);
            ShardState secondaryShardState = shardStates.size() < 2 ? null : shardStates.get(1);
            if (primaryShardState != null) {
                String primaryShardName = primaryShardState.getShardName();
                String secondaryShardName = (secondaryShardState != null) ? secondaryShardState.getShardName() : null;
                // The counter may ask for the pair reversed, making the second chosen shard the
                // primary.
                if (dataShardCounter.needSwapPrimary(primaryShardName, secondaryShardName)) {
                    dataShard = new DataShard(dataKey, false, secondaryShardState, primaryShardState);
                } else {
                    dataShard = new DataShard(dataKey, false, primaryShardState, secondaryShardState);
                }
            } else {
                // No shard was available, for example because all were being removed, so nothing
                // is saved and an error result follows.
                dataShard = null;
            }
        }

        List<PlatformError> errors = new ArrayList<>();
        boolean succedded = false;

        PlatformResult result;

        if (dataShard != null) {
            List<ShardState> shardStates = dataShard.getShards();

            // Each copy is written independently; one failure does not stop the remaining writes.
            for (ShardState state : shardStates) {
                PlatformResult result1 = doSave(state, id, data);
                if (result1.anyFailure()) {
                    // A failed copy gets a sync timestamp five minutes (300000 ms) before now. It
                    // is stored with the record if another copy succeeds.
                    state.setSyncTimestamp(System.currentTimeMillis() - 5 * 60 * 1000);
                    logger.error(result1.getErrorMessage());
                    errors.addAll(result1.getErrors());
                } else {
                    succedded = true;
                }
            }

            // One successful copy is enough. The record is persisted and success is returned, and
            // errors from failed copies are dropped from the result.
            if (succedded) {
                dataShardPersistence.put(dataShard);

                // The counter receives old and new states, with true for the primary slot and
                // false for the secondary.
                dataShardCounter.update(primaryShardStateOld, dataShard.getPrimaryShard(), true);
                dataShardCounter.update(secondaryShardStateOld, dataShard.getSecondaryShard(), false);

                result = new PlatformResult();
            } else {
                // Every copy failed, so the record is not persisted and all collected errors are
                // returned.
                result = new PlatformResult(errors, null);
            }

        } else {
            String msg = "Data Shard is null, data not saved, id = " + id;
            logger.error(msg);
            result = new PlatformResult(msg, null);
        }
        return result;
    }

    /**
     * Soft delete: the record is flagged and persisted, and the counter is told each copy is gone.
     * The data on the shards is left in place. A missing id still returns success.
     */
    @Override
    public PlatformResult deleteData(String id) {
        DataKey dataKey = new DataKey(id, dataType);
        DataShard dataShard = dataShardPersistence.get(dataKey);
        if (dataShard != null) {
            dataShard.markForDelete();
            dataShardPersistence.put(dataShard);
            dataShardCounter.update(dataShard.getPrimaryShard(), null, true);
            if (dataShard.hasSecondaryShard())  {
                dataShardCounter.update(dataShard.getSecondaryShard(), null, false);
            }
        }
        return new PlatformResult();
    }

    /**
     * Returns a failure result for a missing or deleted record. Otherwise it returns the first
     * successful load, the last failure if every shard fails, or null if the record lists no shard
     * names.
     */
    @Override
    public GenericResult<T> getData(String id) {
        GenericResult<T> result = null;
        DataKey dataKey = new DataKey(id, dataType);
        DataShard dataShard = dataShardPersistence.get(dataKey);
        if (dataShard == null || dataShard.isMarkForDelete()) {
            String msg = "Data Shard is null, no data exists for this data key";
            logger.warn(msg);
            result = new GenericResult<>(msg, null);
        } else {
            List<String> shardNames = dataShard.getShardNames();

            // Prefer loading from the local shard when it holds a copy
            if ((shardNames.size() == 2) && (currentShardName.equals(shardNames.get(1)))) {
                Collections.swap(shardNames, 0, 1);
            }

            for (String shardName : shardNames) {
                result = doLoad(shardName, id);
                if (result.anyFailure()) {
                    logger.warn(result.getErrorMessages());
                } else {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Recomputes the default from the data type and the current shard count, rather than restoring
     * the value held before setNonHARedundancy.
     */
    public void restoreDefaultRedundancy() {
        setDefaultRedundancy();
    }

    public void setNonHARedundancy() {
        redundancy = NON_HA_REDUNDANCY;
    }

    public int getRedundancy() {
        return redundancy;
    }

    /**
     * Remote store on a named shard through the IDataShardedServer.putData function. Exceptions,
     * including the empty-name check, become an error result instead of propagating.
     */
    public PlatformResult putData(String shardName, String id, T data) {
        String funcName = "putData";

        PlatformTracer tracer = newTracer(funcName);
        PlatformResult result;
        try {
            result = executeOnMemberWithRetry(funcName, shardName, PlatformResult.class, tracer, dataType, id, data);

        } catch (Exception e) {
            String errorMsg = "putData failed on shard " + shardName + " : " + e.getMessage();
            logger.error(errorMsg, e);
            result = new GenericResult<>(errorMsg, tracer);
        }
        tracer.end();
        return result;
    }

    /**
     * Same pattern for removal on one shard; deleteData(id) does not call it, since it only marks
     * the record.
     */
    public PlatformResult deleteData(String shardName, String id) {
        String funcName = "deleteData";

        PlatformTracer tracer = newTracer(funcName);
        PlatformResult result;
        try {
            result = executeOnMemberWithRetry(funcName, shardName, PlatformResult.class, tracer, dataType, id);
        } catch (Exception e) {
            String errorMsg = "deleteData failed on shard " + shardName + " : " + e.getMessage();
            logger.error(errorMsg, e);
            result = new BooleanResult(errorMsg, tracer);
        }
        tracer.end();
        return result;
    }

    public GenericResult<T> getData(String shardName, String id) {
        String funcName = "getData";

        PlatformTracer tracer = newTracer(funcName);
        GenericResult<T> result;
        try {
            result = executeOnMemberWithRetry(funcName, shardName, GenericResult.class, tracer, dataType, id);
        } catch (Exception e) {
            String errorMsg = "getData failed on shard " + shardName + " : " + e.getMessage();
            logger.error(errorMsg, e);
            result = new GenericResult<>(errorMsg, tracer);
        }
        tracer.end();
        return result;
    }

    /**
     * Sends the save to the in-process server when the shard is this member and to a remote call
     * otherwise; a null state returns null.
     */
    private PlatformResult doSave(ShardState shardState, String id, T data) {
        PlatformResult result = null;
        if (shardState != null) {
            String shardName = shardState.getShardName();
            if (shardName.equals(currentShardName)) {
                result = dataShardingServer.putDataLocally(id, data);
            } else {
                result = putData(shardName, id, data);
            }
        }
        return result;
    }

    /**
     * Local reads skip the function call; every other shard is read through getData(shardName,
     * id).
     */
    private GenericResult<T> doLoad(String shardName, String id) {
        GenericResult<T> result = null;
        if (shardName.equals(currentShardName)) {
            result = dataShardingServer.getDataLocally(id);
        } else {
            result = getData(shardName, id);
        }
        return result;
    }

    /**
     * Builds up to redundancy shard states: the kept primary first, then counter picks not already
     * chosen or being removed. It stops early when the counter returns null, so the list may be
     * shorter or empty. Example: redundancy 2, no old primary, counter gives C then D, result [C,
     * D].
     */
    private ArrayList<ShardState> getBestShards(ShardState primaryShardState) {
        Set<String> ignoreShards = new HashSet<>();
        ArrayList<ShardState> shardStates = new ArrayList<>();
        String primaryShardName = null;
        if (primaryShardState != null) {
            primaryShardName = primaryShardState.getShardName();
            ignoreShards.add(primaryShardName);
            shardStates.add(primaryShardState);
        }

        Set<String> removingShards = ShardingManager.getShardingManager().getRemovingShards();
        if ((removingShards != null) && (!removingShards.isEmpty())) {
            ignoreShards.addAll(removingShards);
        }

        while (shardStates.size() < redundancy) {
            String shardName = dataShardCounter.getBestShard(primaryShardName, ignoreShards);
            if (shardName == null) {
                break;
            }
            ignoreShards.add(shardName);
            ShardState shardState = new ShardState(shardName, SYNCRONIZED);
            shardStates.add(shardState);
            // The first pick becomes the primary name passed to later getBestShard calls, so with
            // C chosen first, D is sought relative to C.
            if (primaryShardName == null) {
                primaryShardName = shardName;
            }
        }
        return shardStates;
    }

    /**
     * Trace names carry the server class name, for example DataShardedServer.putData.
     */
    private PlatformTracer newTracer(String methodName) {
        return new PlatformTracer(DataShardedServer.class.getSimpleName() + "." + methodName);
    }

    /**
     * HIGH data keeps two copies unless the cluster has one shard. Other data keeps the Gemfire
     * redundancy level plus the primary, so level 1 gives 2 copies.
     */
    private void setDefaultRedundancy() {
        if (dataType.getReplicationStrategy() == ShardedDataType.RedundancyStrategy.HIGH) {
            this.redundancy = (ShardingManager.getShardingManager().getAllShards().length == 1) ? NON_HA_REDUNDANCY : HIGH_REDUNDANCY;
        } else {
            this.redundancy = GemfireProperties.getLoadedProperties().getShardRedundancyLevel() + 1;
        }
    }

    /**
     * Runs funcName on the member named shardName, waiting one second after each failed attempt.
     * It retries only while every error on the result has code 500; a success, another error code
     * or an interrupt ends the loop, and the last result is returned. Example: 500, 500, then
     * success makes three calls. A null or empty name throws first.
     */
    private <P extends PlatformResult> P executeOnMemberWithRetry( String funcName, String shardName, Class<P> resultType, PlatformTracer tracer, Object... args) {
        P result = null;
        String funcFullName = IDataShardedServer.class.getSimpleName() + "." + funcName;
        if (shardName == null || shardName.isEmpty()) {
            throw new RuntimeException("Could not execute function '" +funcFullName+". Empty incorrect name");
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Executing data shard function '" + funcFullName + "' on server "+shardName);
        }

        // Retry only while every error is a 500 (function call timeout)
        boolean functionCallTimeout = true;
        for (int i = 0; i < CALL_RETRY_COUNT; i++) {
            result = GemfireFunctionExecutor.onMembersWithTimeOut(funcFullName, shardName, CALL_TIMEOUT,
                    TimeUnit.MINUTES, false, UserContextHolder.get(), args, resultType, tracer);
            if (!result.anyFailure()) {
                break;
            }
            for (PlatformError error : result.getErrors()) {
                // The scan stops at the first error with another code, so one such error ends
                // retrying.
                functionCallTimeout = error.code == 500;
                if (!functionCallTimeout) {
                    break;
                }
            }
            if (!functionCallTimeout) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                logger.info("Sleep has been interrupted");
                // Restores the interrupt flag for the caller and stops retrying.
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Succeeded executing data shard function '" + funcFullName + "' on server "+shardName);
        }
        return result;
    }


}
