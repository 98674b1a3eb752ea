/*
 * Plans how sharded data should be copied, deleted or moved between shards, and records each step
 * on a caller-supplied ShardBalancingScheme instead of moving anything itself. Every planning
 * method loops over all ShardedDataType values, reads current placements from the persistence
 * layer and skips records marked for delete. Shard choice goes through a fresh DataShardCounter
 * for each type, and that counter is updated as each destination is chosen, so later picks in the
 * same pass see the load added by earlier ones. Rebalancing computes primary moves first and then
 * secondary moves that depend on where each primary will end up.
 */
package com.vmware.vcops.platform.common.sharding.data;

import com.vmware.vcops.platform.common.sharding.ShardBalancingScheme;
import com.vmware.vcops.platform.common.sharding.ShardingManager;
import com.vmware.vcops.platform.common.sharding.Shards;
import com.vmware.vcops.platform.common.sharding.data.client.DataShardedClient;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataShard;
import com.vmware.vcops.platform.common.sharding.data.persistence.IDataShardPersistence;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataShardBalancingSchemeBuilder implements IDataShardBalancingSchemeBuilder {
    private static final Logger logger = LogManager.getLogger(DataShardBalancingSchemeBuilder.class);
    private final IDataShardPersistence dataShardPersistence;
    /**
     * Captured once at construction, while several methods below fetch the singleton again.
     */
    private final ShardingManager shardingManager = ShardingManager.getShardingManager();

    public DataShardBalancingSchemeBuilder() {
        this.dataShardPersistence = ShardingManager.getShardingManager().getDataShardPersistence();
    }

    @Override
    public boolean hasDataForShrink(final String shardName) {
        return checkHasDataForShrink(shardName);
    }

    @Override
    public boolean checkRedundancy() {
        return doCheckRedundancy();
    }

    @Override
    public void constructRestoreRedundancyScheme(final ShardBalancingScheme scheme) {
        doConstructRestoreRedundancyScheme(scheme);
    }

    @Override
    public void constructRebalanceScheme(final ShardBalancingScheme scheme) {
        doConstructRebalanceScheme(scheme);
    }

    @Override
    public void constructShrinkScheme(final String sourceShardName,
                                      final String destinationShardName,
                                      final ShardBalancingScheme scheme) {
        doCreateShrinkScheme(sourceShardName, destinationShardName, scheme);
    }

    @Override
    public void constructShrinkScheme(final Shards shards, final String sourceShardName, final Set<String> destinationShardNames, final ShardBalancingScheme scheme) {
        doCreateShrinkScheme(shards, sourceShardName, destinationShardNames, scheme);
    }

    /**
     * Checks whether the shard still holds data that is not marked for delete.
     */
    private boolean checkHasDataForShrink(final String shardName) {
        // A null or empty map means the shard holds nothing, so the result is false.
        Map<DataKey, DataShard> allStates = dataShardPersistence.getByShard(shardName);
        if (allStates != null && !allStates.isEmpty()) {
            for (Map.Entry<DataKey, DataShard> entry : allStates.entrySet()) {
                // Stops at the first record not marked for delete, so a shard that holds only
                // records awaiting deletion counts as empty for shrinking.
                if (!entry.getValue().isMarkForDelete()) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    private boolean doCheckRedundancy() {
        // The correction runs before any counts are read, and its boolean result is not used here.
        ShardingManager.getShardingManager().checkAndCorrectDataShardRedundancy();
        for (ShardedDataType dataType : ShardedDataType.values()) {
            Map<DataKey, DataShard> dataShards = this.dataShardPersistence.getByDataType(dataType);
            final DataShardedClient<?> dataShardedClient = shardingManager.getDataShardingClient(dataType);
            // The configured number of copies for this type, compared with the copies each record
            // actually has.
            int redundancy = dataShardedClient.getRedundancy();
            for (DataShard dataShard : dataShards.values()) {
                if (!dataShard.isMarkForDelete()) {
                    int currentRedundancy = 0;
                    // The copy count is 0 to 2: one for a primary, one more for a secondary. For
                    // example, with redundancy 2 and only a primary the count is 1, so the check
                    // returns false at once; with redundancy 1 and both copies it is 2, which also
                    // returns false.
                    if (dataShard.getPrimaryShard() != null) {
                        currentRedundancy++;
                    }
                    if (dataShard.hasSecondaryShard()) {
                        currentRedundancy++;
                    }
                    if (currentRedundancy != redundancy) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void doConstructRestoreRedundancyScheme(final ShardBalancingScheme scheme) {
        ShardingManager shardingManager = ShardingManager.getShardingManager();

        // Set only when the correction call returns true, and then to whichever non-removing shard
        // the HashSet iterator yields first. Later it decides which of two surplus copies is kept.
        String singleShardNameForNonHA = null;
        if (shardingManager.checkAndCorrectDataShardRedundancy()) {
            Set<String> allShards = new HashSet<>(Arrays.asList(shardingManager.getAllShards()));
            Set<String> removingShards = ShardingManager.getShardingManager().getRemovingShards();
            if (removingShards != null) {
                allShards.removeAll(removingShards);
            }
            if (!allShards.isEmpty()) {
                singleShardNameForNonHA = allShards.iterator().next();
            }
        }

        for (ShardedDataType dataType : ShardedDataType.values()) {
            Map<DataKey, DataShard> dataShards = this.dataShardPersistence.getByDataType(dataType);
            final DataShardedClient<?> dataShardedClient = shardingManager.getDataShardingClient(dataType);
            int redundancy = dataShardedClient.getRedundancy();

            DataShardCounter dataCounter = new DataShardCounter(dataType, this.dataShardPersistence);

            // Shards being removed are never chosen as a new secondary.
            Set<String> removingShard = ShardingManager.getShardingManager().getRemovingShards();
            for (Map.Entry<DataKey, DataShard> entry : dataShards.entrySet()) {
                DataKey dataKey = entry.getKey();
                DataShard dataShard = entry.getValue();
                if (!dataShard.isMarkForDelete()) {
                    // The primary counts as the first copy.
                    int count = 1;

                    // Excluding the primary's shard keeps the new secondary off the shard that
                    // already holds the data.
                    Set<String> ignoreShards = new HashSet<>();
                    String primaryShardName = dataShard.getPrimaryShard().getShardName();
                    if (removingShard != null) {
                        ignoreShards.addAll(removingShard);
                    }
                    ignoreShards.add(primaryShardName);

                    if (dataShard.hasSecondaryShard()) {
                        count++;
                    }

                    // For example, with redundancy 2 and only a primary, the count is 1 < 2, so a
                    // secondary shard is picked and a copy from the primary is scheduled.
                    if (count < redundancy) {
                        String secondaryShardName = dataCounter.getBestShard(primaryShardName, ignoreShards, dataShards, null);
                        if (secondaryShardName != null) {
                            // Counted at once, as a non-primary copy, so the next record in this
                            // loop sees the added load on that shard.
                            dataCounter.update(null, secondaryShardName, false);
                            scheme.copyData(primaryShardName, secondaryShardName, dataKey);
                            if (logger.isDebugEnabled()) {
                                logger.debug("Adding : " + dataKey + " to shard: " + secondaryShardName);
                            }
                        } else {
                            // With no candidate the record is only logged and no step is added;
                            // the scheme carries on with the other records.
                            logger.warn("Not sufficient shards to accommodate required redundancy level for : " + dataKey + ", redundancy = " + redundancy);
                        }
                    } else {
                        //Delete the surplus copy of data
                        if (count > redundancy && dataShard.hasSecondaryShard() &&
                                dataShard.getPrimaryShard().getSyncTimestamp() == -1 && dataShard.getSecondaryShard().getSyncTimestamp() == -1) {
                            // Reached when there are more copies than needed and neither copy has
                            // a sync timestamp, as with redundancy 1 and both copies present.
                            // Normally the secondary copy is deleted, but if the secondary sits on
                            // the chosen single shard the primary copy is deleted instead, so the
                            // data stays on that shard.
                            if (singleShardNameForNonHA != null && dataShard.getSecondaryShard().getShardName().equals(singleShardNameForNonHA)) {
                                scheme.deleteData(dataShard.getPrimaryShard().getShardName(), dataKey);
                            } else {
                                scheme.deleteData(dataShard.getSecondaryShard().getShardName(), dataKey);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The boolean passed to moveData marks whether the step concerns the primary copy. Each live
     * key yields one or two steps, depending on which of its copies have a planned element.
     */
    private void doConstructRebalanceScheme(final ShardBalancingScheme scheme) {
        for (ShardedDataType dataType : ShardedDataType.values()) {
            Map<DataKey, DataShard> dataShards = this.dataShardPersistence.getByDataType(dataType);
            // One counter is shared by both passes, so the secondary pass sees the load the
            // primary pass has assigned.
            DataShardCounter counter = new DataShardCounter(dataType, this.dataShardPersistence);
            Map<DataKey, ShardBalancingSchemeElement> primaryElements = getBalancingSchemeElements(counter, dataShards, null);
            // Passing the primary elements makes the secondary pass avoid each primary's planned
            // destination rather than its current shard.
            Map<DataKey, ShardBalancingSchemeElement> secondaryElements = getBalancingSchemeElements(counter, dataShards, primaryElements);

            for (Map.Entry<DataKey, DataShard> entry : dataShards.entrySet()) {
                DataKey dataKey = entry.getKey();
                DataShard dataShard = entry.getValue();
                if (!dataShard.isMarkForDelete()) {
                    ShardBalancingSchemeElement primaryElement = primaryElements.get(dataKey);
                    ShardBalancingSchemeElement secondaryElement = secondaryElements.get(dataKey);

                    if (primaryElement != null && secondaryElement != null) {
                        // Here the primary's target is the shard that currently holds the
                        // secondary.
                        if (primaryElement.getDestinationShard().equals(secondaryElement.getCurrentShard())) {
                            // If the two copies simply trade shards, a single primary-flagged step
                            // is recorded on the secondary's shard. Otherwise the secondary's
                            // shard becomes the primary location, and one secondary step moves
                            // data from the primary's current shard to the secondary's
                            // destination.
                            if (secondaryElement.getDestinationShard().equals(primaryElement.getCurrentShard())) {
                                //swap
                                scheme.moveData(secondaryElement.getCurrentShard(), primaryElement.getDestinationShard(), dataKey, true);
                            } else {
                                //move secondary first
                                scheme.moveData(primaryElement.getCurrentShard(), secondaryElement.getDestinationShard(), dataKey, false);
                            }
                        } else {
                            // The secondary's target is the primary's old shard, so one
                            // primary-flagged step runs from the secondary's shard to the
                            // primary's destination.
                            if (secondaryElement.getDestinationShard().equals(primaryElement.getCurrentShard())) {
                                //move primary first
                                scheme.moveData(secondaryElement.getCurrentShard(), primaryElement.getDestinationShard(), dataKey, true);
                            } else {
                                // The two moves are independent: the primary step is recorded
                                // before the secondary step.
                                scheme.moveData(primaryElement.getCurrentShard(), primaryElement.getDestinationShard(), dataKey, true);
                                scheme.moveData(secondaryElement.getCurrentShard(), secondaryElement.getDestinationShard(), dataKey, false);
                            }
                        }
                    } else if (primaryElement != null) {
                        // If the secondary already sits on the primary's destination, the step
                        // starts from the secondary's shard with the primary flag. Otherwise the
                        // primary copy moves directly.
                        if (!dataShard.hasSecondaryShard() || !dataShard.getSecondaryShard().getShardName().equals(primaryElement.getDestinationShard())) {
                            scheme.moveData(primaryElement.getCurrentShard(), primaryElement.getDestinationShard(), dataKey, true);
                        } else {
                            scheme.moveData(dataShard.getSecondaryShard().getShardName(), primaryElement.getDestinationShard(), dataKey, true);
                        }
                    } else if (secondaryElement != null) {
                        // Only the secondary moves, so the primary flag is false.
                        scheme.moveData(secondaryElement.getCurrentShard(), secondaryElement.getDestinationShard(), dataKey, false);
                    }
                    primaryElements.remove(dataKey);
                    secondaryElements.remove(dataKey);
                }
            }
        }
    }


    //This works for primary shard and if primary-map is not null, it also works for secondary shard
    private Map<DataKey, ShardBalancingSchemeElement> getBalancingSchemeElements
            (DataShardCounter counter,
             Map<DataKey, DataShard> dataShards,
             Map<DataKey, ShardBalancingSchemeElement> primaryElements) {
        // Returns a planned element only for keys whose copy must leave its current shard; keys
        // that stay are absent. In the primary pass the current shard is the primary's. In the
        // secondary pass it is the secondary's, and the primary's planned destination (or its
        // present shard if it does not move) is excluded and drives the peer lookup.
        Map<DataKey, ShardBalancingSchemeElement> balancingSchemeElements = new HashMap<>(dataShards.size());
        ShardingManager shardingManager = ShardingManager.getShardingManager();

        List<DataKey> dataKeys = new ArrayList<>(dataShards.keySet());
        // we sort the keys, making sure the relocation is deterministic
        dataKeys.sort((a1, a2) -> a1.getId().compareTo(a2.getId()));

        for (DataKey id : dataKeys) {
            DataShard dataShard = dataShards.get(id);
            if (!dataShard.isMarkForDelete()) {
                // Candidates start as every shard from getAllShards, built anew for each key.
                Set<String> suitableShards = new HashSet<>(Arrays.asList(shardingManager.getAllShards()));
                String primaryShardName = null;
                String currentShardName = null;
                if (primaryElements == null) {
                    //primary elements
                    currentShardName = dataShard.getPrimaryShard().getShardName();
                } else {
                    //secondary elements
                    ShardBalancingSchemeElement primaryElement = primaryElements.get(id);
                    primaryShardName = (primaryElement != null) ? primaryElement.destinationShard : dataShard.getPrimaryShard().getShardName();
                    if (dataShard.hasSecondaryShard()) {
                        currentShardName = dataShard.getSecondaryShard().getShardName();
                    }
                }

                // In the secondary pass, keys with no secondary copy get no element.
                if (currentShardName == null) {
                    continue;
                }

                if (primaryShardName != null) {
                    suitableShards.remove(primaryShardName);
                }

                // Narrows the candidates either to the primary's configured peer (returns true) or
                // to the shards tied for the lowest count (returns false).
                boolean isPeerShard = counter.filterSuitableShards(suitableShards, primaryShardName);

                // Checked only when assertions are enabled; the hasNext test below is the runtime
                // guard.
                assert !suitableShards.isEmpty();
                // For example, with counts A=5, B=3, C=3 and current shard A, the candidates
                // become {B, C}. A is not among them, so the copy moves to whichever of B or C the
                // iterator yields first.
                if (!suitableShards.contains(currentShardName)) {
                    if (suitableShards.iterator().hasNext()) {
                        String destinationShardName = suitableShards.iterator().next();
                        ShardBalancingSchemeElement newElement = new ShardBalancingSchemeElement(currentShardName, destinationShardName, id);
                        balancingSchemeElements.put(id, newElement);

                        // Peer placement is fixed by the peer mapping, so it does not add to the
                        // load counts.
                        if (!isPeerShard) {
                            counter.update(null, destinationShardName, true);
                            // Runs after the new element is stored, so it can cancel this move
                            // together with an earlier one that mirrors it.
                            checkRedundancy(balancingSchemeElements, newElement);
                        }
                    }
                } else {
                    if (!isPeerShard) {
                        // The copy stays put, but its shard is still counted so later keys see its
                        // load.
                        counter.update(null, currentShardName, true);
                    }
                }
            }
        }
        return balancingSchemeElements;
    }

    /*
     ex: 1) pt1 --> bd2; st1 --> bd1 -->this is not valid
         2) pt1 --> bd2; st1 --> bd3; st2 --> bd1 -->this is valid
     */
    private void checkRedundancy(Map<DataKey, ShardBalancingSchemeElement> balancingSchemeElements, ShardBalancingSchemeElement newElement) {
        // Looks for an earlier element that is the mirror image of the new one, for example key1
        // A→B and key2 B→A. Such a pair would only trade load between A and B, so both are
        // dropped: the match through the iterator, the new element by its key. Only the first
        // match found is removed.
        Iterator<Map.Entry<DataKey, ShardBalancingSchemeElement>> itr = balancingSchemeElements.entrySet().iterator();
        boolean found = false;
        while (itr.hasNext()) {
            Map.Entry<DataKey, ShardBalancingSchemeElement> entry = itr.next();
            if (isElementsEqual(newElement, entry.getValue())) {
                found = true;
                break;
            }
        }

        if (found) {
            itr.remove();
            balancingSchemeElements.remove(newElement.dataKey);
        }
    }

    private boolean isElementsEqual(ShardBalancingSchemeElement element1, ShardBalancingSchemeElement element2) {
        // The new element is already in the map when checked, so the identity check stops it from
        // matching itself.
        if (element1 == element2) {
            return false;
        }

        return element1.getCurrentShard().equals(element2.getDestinationShard()) && element1.getDestinationShard().equals(element2.getCurrentShard());
    }

    /**
     * Moves every live record on the source to one destination. The primary flag is set when the
     * source held the primary copy.
     */
    protected void doCreateShrinkScheme(final String sourceShardName,
                                        final String destinationShardName,
                                        final ShardBalancingScheme scheme) {

        for (ShardedDataType dataType : ShardedDataType.values()) {
            Map<DataKey, DataShard> dataInSourceShard = this.dataShardPersistence.getByShardAndDataType(sourceShardName, dataType);

            for (Map.Entry<DataKey, DataShard> entry : dataInSourceShard.entrySet()) {
                DataKey id = entry.getKey();
                DataShard dataShard = entry.getValue();

                if (!dataShard.isMarkForDelete()) {

                    String primaryShardName = dataShard.getPrimaryShard().getShardName();
                    String secondaryShardName = (dataShard.hasSecondaryShard() ? dataShard.getSecondaryShard().getShardName() : null);

                    boolean primary = primaryShardName.equals(sourceShardName);

                    // A destination that already holds either copy would end up with both copies.
                    // Steps already added to the scheme for earlier records stay in place when
                    // this throws.
                    if (primaryShardName.equals(destinationShardName) || (secondaryShardName != null && secondaryShardName.equals(destinationShardName))) {
                        logger.error("data id = " + entry.getKey() + " exists in shard destination shard  " + destinationShardName);
                        throw new IllegalArgumentException("Failed to find available shard data id = " + entry.getKey());
                    }
                    scheme.moveData(sourceShardName, destinationShardName, id, primary);
                }
            }
        }
    }

    /**
     * Unlike the single-destination form, each record goes to the least-loaded allowed
     * destination. Allowed means listed in destinationShardNames, not being removed, and not
     * already holding a copy.
     */
    public void doCreateShrinkScheme(final Shards shards, final String sourceShardName, final Set<String> destinationShardNames, final ShardBalancingScheme scheme) {
        for (ShardedDataType dataType : ShardedDataType.values()) {
            Map<DataKey, DataShard> dataShards = this.dataShardPersistence.getByDataType(dataType);
            DataShardCounter dataCounter = new DataShardCounter(dataType, this.dataShardPersistence);
            Set<String> removingShards = ShardingManager.getShardingManager().getRemovingShards();

            Set<String> ignoreShardsBase = new HashSet<>();
            // Every shard known to shards that is not a destination is excluded up front.
            for (String shardName : shards.getShards().keySet()) {
                if (!destinationShardNames.contains(shardName)) {
                    ignoreShardsBase.add(shardName);
                }
            }

            if (removingShards != null) {
                ignoreShardsBase.addAll(removingShards);
            }
            Map<DataKey, DataShard> data = this.dataShardPersistence.getByShardAndDataType(sourceShardName, dataType);
            for (Map.Entry<DataKey, DataShard> entry : data.entrySet()) {
                DataKey dataKey = entry.getKey();
                DataShard dataShard = entry.getValue();
                if (!dataShard.isMarkForDelete()) {
                    // Copied per record, so one record's own shards are not excluded for the next
                    // record.
                    Set<String> ignoreShards = new HashSet<>(ignoreShardsBase);

                    // Set to the first existing copy, primary before secondary, that already sits
                    // on a destination. That shard drives the peer lookup, and when it is null the
                    // moved copy is flagged as primary. For example, with the primary on the
                    // source and the secondary on destination D1, primaryShard is D1 and the step
                    // is not flagged primary.
                    String primaryShard = null;
                    String shardName = dataShard.getPrimaryShard().getShardName();
                    ignoreShards.add(shardName);
                    if (destinationShardNames.contains(shardName)) {
                        primaryShard = shardName;
                    }

                    if (dataShard.hasSecondaryShard()) {
                        shardName = dataShard.getSecondaryShard().getShardName();
                        ignoreShards.add(shardName);
                        if (primaryShard == null && destinationShardNames.contains(shardName)) {
                            primaryShard = shardName;
                        }
                    }

                    // Passing destinationShardNames limits the candidates to destination shards.
                    shardName = dataCounter.getBestShard(primaryShard, ignoreShards, dataShards, destinationShardNames);
                    if (shardName != null) {
                        dataCounter.update(null, shardName, primaryShard == null);
                        scheme.moveData(sourceShardName, shardName, dataKey, primaryShard == null);
                        if (logger.isDebugEnabled()) {
                            logger.debug("Adding data: " + dataKey + " to shard: " + shardName);
                        }
                    } else {
                        // Steps recorded for earlier records remain in the scheme when this
                        // throws.
                        logger.error("Failed to find available shard data id = " + dataKey);
                        throw new IllegalArgumentException("Failed to find available shard data id = " + dataKey);
                    }
                }
            }
        }
    }

    /**
     * An immutable plan for one copy of one key: the shard it is on and the shard it should go to.
     * The outer class also reads its fields directly.
     */
    static class ShardBalancingSchemeElement {

        private final String currentShard;

        private final String destinationShard;

        private final DataKey dataKey;

        public ShardBalancingSchemeElement(final String currentShard,
                                           final String destinationShard,
                                           final DataKey dataKey) {
            this.currentShard = currentShard;
            this.destinationShard = destinationShard;
            this.dataKey = dataKey;
        }

        public String getCurrentShard() {
            return currentShard;
        }

        public String getDestinationShard() {
            return destinationShard;
        }

        public DataKey getDataKey() {
            return dataKey;
        }


    }
}
