/*
 * Plans moves of resource copies between shards, choosing each destination through the balance
 * criteria and shard filters of the base class. init prepares the criteria and the resource lookup
 * map, and generateScheme then walks resource ids in ascending order. For each resource it treats
 * the first shard state as the primary copy and the second, if any, as the secondary, and picks a
 * destination for each. Planned moves are stored in groups keyed by a hash of the resource's
 * criteria, and opposite moves within a group cancel out. createScheme turns what is left, in
 * shuffled order, into the ShardBalancingScheme returned by getScheme.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.controller.ControllerClient;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RebalanceSchemeCreator extends BalanceSchemeCreatorBase {

    private static final Logger logger = LogManager.getLogger(RebalanceSchemeCreator.class);
    /**
     * Stays null until generateScheme has run createScheme.
     */
    private ShardBalancingScheme scheme = null;
    /**
     * Groups of planned moves keyed by getHash. Nothing in this class clears the groups, so a
     * second generateScheme call on the same instance rebuilds the scheme from the old moves as
     * well as the new ones.
     */
    private Map<String, Set<ShardBalancingSchemeElement>> shardBalancingSchemeElements = new HashMap<String, Set<ShardBalancingSchemeElement>>();
    /**
     * Null until init runs, so init must come before generateScheme, getBestShard or either
     * criteria update that takes an id.
     */
    private Map<Integer, Resources.Resource> resourceIdToResources = null;

    public RebalanceSchemeCreator() {
        super();
    }

    public RebalanceSchemeCreator(Shards shards) {
        super(shards);
    }

    /**
     * One planned move of one copy of a resource, from currentShard to destinationShard. A primary
     * move may point through otherCopy to the secondary move it is paired with. equals and
     * hashCode are not overridden, so sets of these compare by identity.
     */
    static class ShardBalancingSchemeElement {

        private int resourceId;
        private String currentShard;
        private String destinationShard;
        private boolean primary;
        private ShardBalancingSchemeElement otherCopy;

        public ShardBalancingSchemeElement(int aResourceId, String aCurrentShard, String aDestinationShard, boolean aPrimary) {
            resourceId = aResourceId;
            currentShard = aCurrentShard;
            destinationShard = aDestinationShard;
            primary = aPrimary;
        }

        public int getResourceId() {
            return resourceId;
        }

        public String getCurrentShard() {
            return currentShard;
        }

        public String getDestinationShard() {
            return destinationShard;
        }

        public boolean getPrimary() {
            return primary;
        }

        public ShardBalancingSchemeElement getOtherCopy() {
            return otherCopy;
        }

        public void setOtherCopy(ShardBalancingSchemeElement aOtherCopy) {
            otherCopy = aOtherCopy;
        }
    }

    /**
     * Should be called before generate scheme method
     */
    public void init(boolean primaryOnly) {
        // The base criteria are reset first. The mapping fetched next only sets the initial
        // capacity of resourceIdToResources, which fillCriterias then receives together with
        // primaryOnly.
        super.init();
        ShardingManager shardingManager = ShardingManager.getShardingManager();
        Map<Integer, List<ResourceShardState>> resourceToshardMaping = shardingManager.getResourceToShardMapping(false);
        resourceIdToResources = new HashMap<Integer, Resources.Resource>(resourceToshardMaping.entrySet().size());
        super.fillCriterias(resourceIdToResources, true, primaryOnly);
    }

    public void reset() {
        // Only re-runs the base init; resourceIdToResources, the element groups and scheme keep
        // their values.
        super.init();
    }

    public void generateScheme(Map<Integer, List<ResourceShardState>> resourceMapping, boolean onlySelfMonitoringAndPrimary) {
    	
    	// The keys are copied because calling retainAll on the map's own keySet view would remove
    	// entries from the caller's map.
    	List<Integer> resources = new ArrayList<Integer>(resourceMapping.keySet());
        //Keep only resources that still exist in the central DB
        final ControllerClient controllerClient = ShardingManager.getShardingManager().getControllerClient();
        GenericResult<Collection<Integer>> result = controllerClient.getResourcesExistingInCentralDBByFlag(
        		EnumSet.of(CommonConstants.ResourceFlagEnum.RESOURCE_STATE_NORMAL, CommonConstants.ResourceFlagEnum.RESOURCE_STATE_INVALID));
        // If the query fails or returns nothing, the filter is skipped and every mapped resource
        // is still considered; only an error is logged.
        if (!result.anyFailure()){
        	final Collection<Integer> resourcesExistingInCentralDB = result.getValue();
        	if (resourcesExistingInCentralDB != null && !resourcesExistingInCentralDB.isEmpty()){
            	resources.retainAll(resourcesExistingInCentralDB);
        	} else {
                logger.error("Query result is empty");
            }
        } else {
            logger.error(result.getErrorMessage());
        }
     
        
        // Ascending ids make placements happen in the same order on every run, because each
        // primary placement updates the criteria used for later resources.
        Collections.sort(resources);

        for (Integer resourceId : resources) {

            List<ResourceShardState> shardStates = resourceMapping.get(resourceId);
            if (shardStates == null) {
                continue;
            }

            // Only one or two copies are handled. Any other count is logged, and the resource is
            // left out of the scheme.
            if (shardStates.size() > 2) {
                logger.error("Shard count for resource must not be greater than 2");
                continue;
            } else if (shardStates.isEmpty()) {
                logger.error("Shard count for resource must be greater than 1");
                continue;
            }

            //Do 2 iterations - rebalance primary copy and then secondary

            String primaryShardName = null;
            // Index 0 is the primary copy and index 1 the secondary. The old shard names are kept
            // so the secondary pass can detect swaps.
            String oldPrimaryShardName = shardStates.get(0).getShardName();
            String oldSecondaryShardName = shardStates.size() > 1 ? shardStates.get(1).getShardName() : null;
            boolean primary = true;
            ShardBalancingSchemeElement primaryBalancingSchemeElement = null;
            // Resources with the same hash share a group, and checkRedundancy compares moves only
            // within one group.
            BalanceCriteriaParam rebalanceCriteriaParam = new BalanceCriteriaParam(resourceIdToResources.get(resourceId));
            String hash = getHash(rebalanceCriteriaParam);
            for (ResourceShardState shardState : shardStates) {

                String currentShardName = shardState.getShardName();
                Set<String> suitableShards = new HashSet<String>(16);
                // In restricted mode, a resource that is not self-monitoring may only stay on or
                // swap between the shards it already holds. Otherwise any shard that fillShards
                // offers, apart from the primary's new shard, is a candidate.
                if (onlySelfMonitoringAndPrimary && !isSelfMonitoringresource(rebalanceCriteriaParam)) {
                    fillAndFilter(suitableShards, shardStates, primaryShardName, rebalanceCriteriaParam);
                } else {
                    fillShards(suitableShards, null, primary);
                    if (primaryShardName != null) {
                        //secondary copy cannot be placed to the shard where primary one is 
                        suitableShards.remove(primaryShardName);
                    }
                    //can be shards with same score
                    filterSuitableShards(suitableShards, primaryShardName, rebalanceCriteriaParam);
                }

                String destinationShardName = null;
                assert !suitableShards.isEmpty();
                
                // A copy already on a best-scored shard stays put even when other shards tie with
                // it. Otherwise the first shard in HashSet iteration order is taken, so the choice
                // among ties is arbitrary.
                if (!suitableShards.contains(currentShardName)) {
                    destinationShardName = suitableShards.iterator().next();
                }

                ShardBalancingSchemeElement balancingSchemeElement = null;

                if (destinationShardName == null) {

                    //Resource already placed to optimal shard
                    destinationShardName = currentShardName;

                    if (primary) {
                        primaryShardName = destinationShardName;
                        // Only primary placements update the criteria, whether the copy moves or
                        // stays; this method never updates them for secondary copies.
                        updateCriterias(destinationShardName, rebalanceCriteriaParam);
                    } else if (primaryBalancingSchemeElement != null) {
                        //flush primary copy because secondary will be on the same place with primary copy
                        addSchemeElement(primaryBalancingSchemeElement, hash);
                    }
                    primary = false;
                    continue;
                }

                if (primary) {
                    primaryShardName = destinationShardName;
                    // A single-copy resource has no secondary to pair with, so its move is
                    // recorded at once.
                    if (shardStates.size() == 1) {
                        //flush primary copy right now because it should not be paired with secondary
                        primaryBalancingSchemeElement = new ShardBalancingSchemeElement(resourceId, currentShardName,
                                destinationShardName, true);
                        //flush primary copy
                        addSchemeElement(primaryBalancingSchemeElement, hash);
                    } else {
                        // If the primary goes to the shard that holds the secondary, no pending
                        // element is made. The secondary pass then sees that primaryShardName
                        // equals its current shard and records a back assignment.
                        if (!destinationShardName.equals(oldSecondaryShardName)) {
                            //pair primary and secondary copy
                            primaryBalancingSchemeElement = new ShardBalancingSchemeElement(resourceId, currentShardName,
                                    destinationShardName, true);
                        }
                    }

                    updateCriterias(destinationShardName, rebalanceCriteriaParam);
                } else {
                    if (primaryBalancingSchemeElement != null) {
                        // Example: copies on A (primary) and B. The primary is planned A→C and the
                        // secondary B→D, so a primary element paired with B→D is made, and both
                        // elements are added. If the secondary's destination is A instead, the two
                        // become one primary move B→C, and the pending element is dropped.
                        if (!destinationShardName.equals(oldPrimaryShardName)) {
                            //pair primary and secondary copy
                            balancingSchemeElement = new ShardBalancingSchemeElement(resourceId, currentShardName,
                                    destinationShardName, false);
                            primaryBalancingSchemeElement.setOtherCopy(balancingSchemeElement);
                            addSchemeElement(primaryBalancingSchemeElement, hash);
                        } else {
                            //primary and secondary copy reverted
                            balancingSchemeElement = new ShardBalancingSchemeElement(resourceId, currentShardName,
                                    primaryBalancingSchemeElement.destinationShard, true);
                            primaryBalancingSchemeElement = null;
                        }
                    } else {
                        // Example of the back assignment: the primary on A chose B, the
                        // secondary's shard. B is excluded for the secondary, so it picks, say, C,
                        // and the move is recorded as a secondary move A→C.
                        if (!primaryShardName.equals(currentShardName)) {
                            balancingSchemeElement = new ShardBalancingSchemeElement(resourceId, currentShardName,
                                    destinationShardName, false);
                        } else {
                            //it is back assignment of primary resource
                            balancingSchemeElement = new ShardBalancingSchemeElement(resourceId, oldPrimaryShardName,
                                    destinationShardName, false);
                        }
                    }

                    // Adds the secondary move, or the merged primary move from the reverted case,
                    // to the same hash group as its primary.
                    addSchemeElement(balancingSchemeElement, hash);
                }

                primary = false;
            }

            // The element is null when no primary move was planned or when it was merged into a
            // reverted move; in both cases there is nothing to cancel.
            if (primaryBalancingSchemeElement != null) {
                //drop the move if an opposite move with the same hash is already planned
                checkRedundancy(primaryBalancingSchemeElement, hash, shardStates.size());
            }

        }

        // The scheme is built from every group collected so far, not only from this call's
        // resources.
        createScheme();
    }

    /**
     * Does not consider the resource's current shard. Returns the first shard left after
     * filtering, or null when none is left.
     */
    public String getBestShard(int resourceId, Set<String> ignoreShards, String primaryShard) {

        BalanceCriteriaParam param = new BalanceCriteriaParam(resourceIdToResources.get(resourceId));
        String bestShard = null;

        Set<String> suitableShards = getSuitableShards(ignoreShards);
        filterSuitableShards(suitableShards, primaryShard, param);
        for (String shardName : suitableShards) {
            bestShard = shardName;
            break;
        }

        return bestShard;
    }

    /**
     * Null until generateScheme has run.
     */
    public ShardBalancingScheme getScheme() {
        return scheme;
    }

    /**
     * Overload for callers that hold only an id; the resource comes from the map that init
     * prepared.
     */
    public void updateCriterias(String destinationShardName, int resourceId) {
        super.updateCriterias(destinationShardName,
                new BalanceCriteriaParam(resourceIdToResources.get(resourceId)), true);
    }

    protected void updateCriteriasForceRebelance(String destinationShardName, int resourceId) {
        //just update criteria without sorting
        for (IRebalanceCriteria criteria : rebalanceCriterias) {
            criteria.updateCriteriaForResource(destinationShardName,
                    new BalanceCriteriaParam(resourceIdToResources.get(resourceId)), false);
        }
    }

    /**
     * Both the group order and the element order within each group are shuffled, so the order of
     * moves differs between runs even for the same input.
     */
    private void createScheme() {

        scheme = new ShardBalancingScheme();
        List<String> keys = new ArrayList<String>(shardBalancingSchemeElements.keySet());
        Collections.shuffle(keys);
        for (String key : keys) {

            List<ShardBalancingSchemeElement> schemeElements = new ArrayList<ShardBalancingSchemeElement>(shardBalancingSchemeElements.get(key));
            Collections.shuffle(schemeElements);
            for (ShardBalancingSchemeElement element : schemeElements) {

                // Skips a primary move whose paired secondary goes to the same shard. The
                // secondary element is also in the set and is emitted on its own.
                if (element.otherCopy != null && element.destinationShard.equals(element.otherCopy.destinationShard)) {
                    //the operation with the same shard has been added so skip it
                    continue;
                }

                scheme.moveResource(element.currentShard, element.destinationShard,
                        element.resourceId, element.primary);
            }
        }
    }

    /**
     * Example: resource 7 is planned A→B, and resource 9, with the same hash, is later planned
     * B→A. The net effect on each shard is nil, so both moves and their paired secondaries are
     * removed. Only the first match is removed.
     */
    private void checkRedundancy(ShardBalancingSchemeElement newElement, String hash, int copyCount) {

        Set<ShardBalancingSchemeElement> schemeElements = shardBalancingSchemeElements.get(hash);
        if (schemeElements != null) {
            for (ShardBalancingSchemeElement existingElement : schemeElements) {

                if (isElementsEqual(newElement, existingElement, copyCount)) {

                    //the resources already are on their places so the operation can be skipped
                    removeElement(schemeElements, existingElement);
                    removeElement(schemeElements, newElement);
                    return;
                }
            }
        }
    }

    /**
     * Returns false for the same object, so an element never cancels itself. Two moves are
     * opposite when each goes from the other's destination to the other's source. With two copies,
     * their paired secondaries must be opposite too, and a missing pair counts as not equal.
     */
    private boolean isElementsEqual(ShardBalancingSchemeElement element1, ShardBalancingSchemeElement element2, int copyCount) {

        if (element1 == element2) {
            return false;
        }

        boolean result = element1.currentShard.equals(element2.destinationShard)
                && element1.destinationShard.equals(element2.currentShard);
        if (result && copyCount == 2) {
            if (element1.otherCopy != null && element2.otherCopy != null) {
                result = element1.otherCopy.currentShard.equals(element2.otherCopy.destinationShard)
                        && element1.otherCopy.destinationShard.equals(element2.otherCopy.currentShard);
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Removal is by identity. The paired secondary is removed as well because it was added to the
     * set as a separate element.
     */
    private void removeElement(Set<ShardBalancingSchemeElement> schemeElements, ShardBalancingSchemeElement element) {
        schemeElements.remove(element);
        if (element.otherCopy != null) {
            schemeElements.remove(element.otherCopy);
        }
    }

    /**
     * Joins each non-null criterion hash in list order, putting a separator after each one, so
     * parts "ab","c" and "a","bc" give different keys.
     */
    private String getHash(BalanceCriteriaParam param) {

        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < rebalanceCriterias.size(); index++) {
            IRebalanceCriteria criteria = rebalanceCriterias.get(index);
            String hash = criteria.getHash(param);
            if (hash != null) {
                sb.append(hash);
                sb.append("_##_");
            }
        }

        return sb.toString();
    }

    /**
     * Creates the group's set the first time a hash is seen.
     */
    private void addSchemeElement(ShardBalancingSchemeElement element, String hash) {

        Set<ShardBalancingSchemeElement> schemeElements = shardBalancingSchemeElements.get(hash);
        if (schemeElements == null) {
            schemeElements = new HashSet<ShardBalancingSchemeElement>();
            shardBalancingSchemeElements.put(hash, schemeElements);
        }

        schemeElements.add(element);
    }

    /**
     * The candidates are the existing shards that the resource already occupies. Example: copies
     * on A and B, both existing. The primary pass scores both, and the secondary pass removes the
     * primary's shard and keeps the other one. If only one of the two still exists, that single
     * shard is kept without scoring.
     */
    private void fillAndFilter(Set<String> suitableShards, List<ResourceShardState> shardStates,
            String primaryShardName, BalanceCriteriaParam rebalanceCriteriaParam) {
        
        suitableShards.addAll(shards.getExistingShardsNames());
        Set<String> shardNames = new HashSet<String>(16);
        for (ResourceShardState shardState : shardStates) {
            shardNames.add(shardState.getShardName());
        }
        suitableShards.retainAll(shardNames);

        if (suitableShards.size() == 2) {
            if (primaryShardName != null) {
                //secondary copy cannot be placed to the shard where primary one is 
                suitableShards.remove(primaryShardName);
            }
            //can be shards with same score
            if (suitableShards.size() > 1) {
                filterSuitableShards(suitableShards, primaryShardName, rebalanceCriteriaParam);
            }
        }
    }

    /**
     * True only when a resource key is present and its adapter kind equals the literal; a missing
     * key counts as not self-monitoring.
     */
    private boolean isSelfMonitoringresource(BalanceCriteriaParam rebalanceCriteriaParam) {
        ResourceKey resourceKey = rebalanceCriteriaParam.getResourceKey();
        if (resourceKey != null) {
            if ("vCenter Operations Adapter".equals(resourceKey.getAdapterKind())) {
                return true;
            }
        }

        return false;
    }
}
