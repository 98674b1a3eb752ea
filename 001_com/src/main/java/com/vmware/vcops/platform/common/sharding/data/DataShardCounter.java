/*
 * Keeps per-shard copy counts for one ShardedDataType and uses them to pick shards for placement.
 * The counts are rebuilt from a supplied map or from persistence at most once an hour, but only
 * when getBestShardMain runs. In between, callers keep them current through update as they plan
 * moves. A shard is chosen by preferring the primary's configured peer, and otherwise by taking
 * the running, non-ignored shard with the lowest count. dataCount holds the load used for
 * choosing; dataCountPrimary holds primary-only counts read by needSwapPrimary.
 */
package com.vmware.vcops.platform.common.sharding.data;

import com.vmware.vcops.platform.common.sharding.ShardingManager;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataShard;
import com.vmware.vcops.platform.common.sharding.data.persistence.IDataShardPersistence;
import com.vmware.vcops.platform.common.sharding.data.persistence.ShardState;
import com.vmware.vcops.platform.gemfire.GemfireProperties;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DataShardCounter {
    /**
     * Filled only when the type's redundancy exceeds SHARD_REDUNDANCY_LEVEL, and then only by
     * primary copies.
     */
    private Map<String, Counter> dataCountPrimary;
    /**
     * Counts primaries always and secondaries only when redundancy exceeds SHARD_REDUNDANCY_LEVEL.
     */
    private Map<String, Counter> dataCount;
    /**
     * Starts at 0, so the first init on a new instance always rebuilds.
     */
    private long counterLastUpdatedTimestamp;

    private final IDataShardPersistence dataShardPersistence;
    private final ShardedDataType dataType;

    /**
     * The configured redundancy level plus one.
     */
    private static final int SHARD_REDUNDANCY_LEVEL = GemfireProperties.getLoadedProperties().getShardRedundancyLevel() + 1;
    private static int REDUNDANCY;

    public DataShardCounter(final ShardedDataType dataType, final IDataShardPersistence dataShardPersistence) {
        this.dataShardPersistence = dataShardPersistence;
        this.dataType = dataType;
        this.dataCountPrimary = new HashMap<>();
        this.dataCount = new HashMap<>();
        this.counterLastUpdatedTimestamp = 0;
    }

    public String getBestShard(String primaryShardName, Set<String> ignoreShards) {
        ShardingManager shardingManager = ShardingManager.getShardingManager();
        // With no primary and a single shard, the local node's own name is returned without
        // consulting any counts.
        if (primaryShardName == null && shardingManager.getAllShards().length == 1) {
            return shardingManager.getName();
        }
        return getBestShardMain(primaryShardName, ignoreShards, null, null);
    }

    public String getBestShard(String primaryShardName,
                               Set<String> ignoreShards,
                               Map<DataKey, DataShard> dataShards,
                               Set<String> destinationShardNames) {
        return getBestShardMain(primaryShardName, ignoreShards, dataShards, destinationShardNames);
    }

    /**
     * Returns true when the primary's shard holds more primaries than the secondary's; for example
     * 7 against 4 gives 3 > 0, so true. The counts are read without init, and computeIfAbsent
     * inserts zero entries for unseen shards.
     */
    public boolean needSwapPrimary(String primaryShardName, String secondaryShardName) {
        int redundancy = ShardingManager.getShardingManager().getDataShardingClient(this.dataType).getRedundancy();
        // When redundancy equals the level, no primary counts are kept, so no swap is reported.
        if (redundancy == SHARD_REDUNDANCY_LEVEL || secondaryShardName == null) {
            return false;
        }

        Counter dataCounter = this.dataCountPrimary.computeIfAbsent(primaryShardName, k -> new Counter(0));

        int count = dataCounter.getCount();

        dataCounter = this.dataCountPrimary.computeIfAbsent(secondaryShardName, k -> new Counter(0));

        count -= dataCounter.getCount();

        return (count > 0);
    }

    /**
     * Moves one copy's count from the old shard to the new one. The same name on both sides is a
     * no-op, and either side may be null to only add or only remove.
     */
    public void update(String shardNameOld, String shardNameNew, boolean primary) {
        if (shardNameOld != null && shardNameNew != null && shardNameOld.equals(shardNameNew)) {
            return;
        }

        if (shardNameOld != null) {
            update(shardNameOld, false, primary);
        }
        if (shardNameNew != null) {
            update(shardNameNew, true, primary);
        }
    }

    public void update(ShardState shardStateOld, ShardState shardStateNew, boolean primary) {
        String shardNameOld = (shardStateOld != null) ? shardStateOld.getShardName() : null;
        String shardNameNew = (shardStateNew != null) ? shardStateNew.getShardName() : null;
        update(shardNameOld, shardNameNew, primary);
    }

    private void init(Map<DataKey, DataShard> dataShards) {
        long currentTimeInMilis = System.currentTimeMillis();
        // counters are rebuilt at most once an hour
        if (currentTimeInMilis > this.counterLastUpdatedTimestamp + 3600000L) {
            // A rebuild replaces both maps, so counts changed through update since the last
            // rebuild are discarded. A null map makes it load all records of this type from
            // persistence.
            this.dataCount = new HashMap<>();
            this.dataCountPrimary = new HashMap<>();
            if (dataShards == null) {
                dataShards = this.dataShardPersistence.getByDataType(this.dataType);
            }
            for (DataShard dataShard : dataShards.values()) {
                if (!dataShard.isMarkForDelete()) {
                    String primaryShardName = dataShard.getPrimaryShard().getShardName();
                    update(primaryShardName, true, true);
                    if (dataShard.hasSecondaryShard()) {
                        update(dataShard.getSecondaryShard().getShardName(), true, false);
                    }
                }
            }
            this.counterLastUpdatedTimestamp = currentTimeInMilis;
        }
    }

    /**
     * For example, if the level is 2 (configured 1 plus one) and redundancy is 2, needCheckPrimary
     * is false: secondary updates then change nothing, and primaries change only dataCount.
     */
    private void update(String shardName, boolean incr, boolean primary) {
        int redundancy = ShardingManager.getShardingManager().getDataShardingClient(this.dataType).getRedundancy();
        boolean needCheckPrimary = (redundancy > SHARD_REDUNDANCY_LEVEL) ? true : false;
        if (shardName != null) {
            if (primary || needCheckPrimary) {
                Counter counter = this.dataCount.computeIfAbsent(shardName, l -> new Counter(0));

                if (incr) {
                    counter.incr();
                } else {
                    counter.decr();
                }
            }

            if (primary && needCheckPrimary) {
                Counter counter = this.dataCountPrimary.computeIfAbsent(shardName, l -> new Counter(0));

                if (incr) {
                    counter.incr();
                } else {
                    counter.decr();
                }
            }
        }
    }

    private String getBestShardMain(String primaryShardName,
                                    Set<String> ignoreShards,
                                    final Map<DataKey, DataShard> dataShards,
                                    final Set<String> destinationShardNames) {
        String bestShard = null;
        if (primaryShardName != null) {
            // A peer of the primary wins outright unless it is ignored; the counts are not
            // consulted.
            bestShard = ShardingManager.getShardingManager().getPeerShard(primaryShardName, false);
            if (bestShard != null && ignoreShards.contains(bestShard)) {
                bestShard = null;
            }
        }
        if (bestShard == null) {
            init(dataShards);
            // The returned set is narrowed in place by removeAll and retainAll.
            Set<String> runningShards = ShardingManager.getShardingManager().getRuningShards();
            runningShards.removeAll(ignoreShards);
            if (destinationShardNames != null) {
                runningShards.retainAll(destinationShardNames);
            }
            bestShard = getShardWithMinCountOfData(runningShards);
        }
        return bestShard;
    }

    /**
     * Returns null for an empty set, and the first shard in iteration order on ties. Shards never
     * seen get a zero counter inserted.
     */
    private String getShardWithMinCountOfData(Set<String> shards) {
        int min = Integer.MAX_VALUE;
        String bestShard = null;
        for (String shard : shards) {
            Counter counter = this.dataCount.computeIfAbsent(shard, k -> new Counter(0));

            if (counter.getCount() < min) {
                min = counter.getCount();
                bestShard = shard;
            }
        }
        return bestShard;
    }

    /**
     * Reads counts without calling init, so they reflect only what update has recorded on this
     * instance. With a peer, the set is cut to that peer alone (empty if the peer was not in it).
     * Otherwise only shards tied at the minimum are kept; for example {A:4, B:2, C:2} becomes {B,
     * C}.
     */
    boolean filterSuitableShards(Set<String> suitableShards, String primaryShardName) {
        Counter counter;
        if (primaryShardName != null) {
            String secondaryShardName = ShardingManager.getShardingManager().getPeerShard(primaryShardName, false);
            if (secondaryShardName != null) {
                //PeerShard
                suitableShards.retainAll(Collections.singletonList(secondaryShardName));
                return true;
            }
        }
        String shardWithMinCountOfData = getShardWithMinCountOfData(suitableShards);
        counter = this.dataCount.computeIfAbsent(shardWithMinCountOfData, k -> new Counter(0));

        int min = counter.getCount();

        Iterator<String> it = suitableShards.iterator();
        while (it.hasNext()) {
            String shard = it.next();

            counter = this.dataCount.computeIfAbsent(shard, k -> new Counter(0));

            if (counter.getCount() > min) {
                it.remove();
            }
        }
        return false;
    }

    /**
     * A mutable count that decr floors at zero, so extra decrements never make it negative.
     */
    public static class Counter {
        private int count;

        public Counter(int initValue) {
            count = initValue;
        }

        public void incr() {
            this.count++;
        }

        public void decr() {
            this.count--;
            if (this.count < 0) {
                this.count = 0;
            }
        }

        public int getCount() {
            return count;
        }

        public int reset() {
            count = 0;
            return count;
        }
    }


}
