/*
 * Shared base for deciding which shard a resource goes to, using an ordered list of rebalance
 * criteria. init fills that list in priority order and primes each criterion with the known
 * shards. fillCriterias replays the current resource-to-shard mapping into the criteria.
 * filterSuitableShards then narrows a candidate set, which getSuitableShards or fillShards build,
 * by asking each criterion in turn. The list starts empty, so init must run before filtering or
 * updating has any effect.
 */
package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.controller.ControllerClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.geode.internal.Assert;

public abstract class BalanceSchemeCreatorBase {
    protected Shards shards;
    protected List<IRebalanceCriteria> rebalanceCriterias = null;

    /**
     * Takes the shard layout from the ShardingManager singleton, passing true to
     * getResourceToShardMapping; the other constructor accepts a given Shards instead.
     */
    protected BalanceSchemeCreatorBase() {
        this.rebalanceCriterias = new ArrayList<IRebalanceCriteria>();

        ShardingManager shardingManager = ShardingManager.getShardingManager();
        shards = shardingManager.getShardRetriever().getExistingShards(shardingManager.getResourceToShardMapping(true));
    }

    protected BalanceSchemeCreatorBase(Shards shards) {
        this.rebalanceCriterias = new ArrayList<IRebalanceCriteria>();

        this.shards = shards;
    }

    /**
     * The order sets priority. filterSuitableShards applies the criteria in this order and stops
     * once one shard or none is left, so the peer-shard rule decides first and creation time only
     * breaks ties the others leave. Clearing first means a second call replaces the criteria
     * rather than adding duplicates.
     */
    protected void init() {
        rebalanceCriterias.clear();

        rebalanceCriterias.add(new CriteriaPeerShard());
        rebalanceCriterias.add(new CriteriaSelfMonitoringResource());
        rebalanceCriterias.add(new CriteriaResourceCount());
        rebalanceCriterias.add(new CriteriaResourceKind());
        rebalanceCriterias.add(new CriteriaResourceCreationTime());

        for(IRebalanceCriteria rebalanceCriteria: rebalanceCriterias) {
            rebalanceCriteria.init(shards);
        }
    }

    /**
     * Records a resource placed on destinationShardName, always as an increment. With
     * needRefreshing false, only criteria whose refreshAllways is true are updated, which is the
     * same set that fillCriterias rebuilds when it does not refresh.
     */
    protected void updateCriterias(String destinationShardName, BalanceCriteriaParam param, boolean needRefreshing) {
        for(IRebalanceCriteria rebalanceCriteria: rebalanceCriterias) {
            if ((needRefreshing) || (rebalanceCriteria.refreshAllways())) {
                rebalanceCriteria.updateCriteriaForResource(destinationShardName, param, true);
            }
        }
    }

    protected void updateCriterias(String destinationShardName, BalanceCriteriaParam param) {
        updateCriterias(destinationShardName, param, true);    
    }

    /**
     * @param shardStates -shardState.shardName: shard where the Resource is registered.
     */
    private void updateCriterias(List<ResourceShardState> shardStates,
                                 BalanceCriteriaParam param, ArrayList<IRebalanceCriteria> criterias) {

        for(ResourceShardState state: shardStates) {
            for (IRebalanceCriteria rebalanceCriteria : criterias) {
                rebalanceCriteria.updateCriteriaForResource(state.getShardName(), param, true);
            }
        }
    }

    /**
     * @param shardStates - shards of the resource; the first one is used as the primary
     */
    private void updateCriteriasForPrimary(List<ResourceShardState> shardStates,
                                           BalanceCriteriaParam param, ArrayList<IRebalanceCriteria> criterias) {
        // The first state in the list counts as the primary; fillCriterias only calls this with a
        // non-empty list.
        ResourceShardState state = shardStates.get(0);

        for(IRebalanceCriteria rebalanceCriteria: criterias) {
            rebalanceCriteria.updateCriteriaForResource(state.getShardName(), param, true);
        }
    }

    /**
     * Changes suitableShards in place. With candidates {A, B, C}, if the peer-shard criterion
     * keeps only B, the loop stops at once. Otherwise the count criterion might leave {A, C} for
     * the later criteria to narrow further.
     */
    protected void filterSuitableShards(Set<String> suitableShards, String primaryShard,
                                        BalanceCriteriaParam param) {
        for(IRebalanceCriteria rebalanceCriteria:rebalanceCriterias) {
            rebalanceCriteria.filteringSuitableShards(suitableShards, primaryShard, param);
            if(suitableShards.size() <= 1) {
                break;
            }
        }
    }

    /**
     * Starts from the running shards minus ignoreShards. If none remain, it falls back to every
     * existing shard minus ignoreShards. The assertions then require at least one candidate.
     */
    protected Set<String> getSuitableShards(Set<String> ignoreShards) {
        Set<String> suitableShards;

        ShardingManager shardingManager = ShardingManager.getShardingManager();
        suitableShards = shardingManager.getRuningShards();
        //Remove from running shards the one that are not available
        suitableShards.removeAll(ignoreShards);
        if(suitableShards.isEmpty()) {
            suitableShards.addAll(this.shards.getExistingShardsNames());
            suitableShards.removeAll(ignoreShards);
        }

        Assert.assertTrue(suitableShards != null);
        Assert.assertTrue(!suitableShards.isEmpty());

        return  suitableShards;
    }

    /**
     * Adds every existing shard. When the resource sits on two or more shards, one of them is
     * dropped: index 1 when primary is true, index 0 otherwise. For states [A, B] with primary
     * true, B is removed and A stays a candidate.
     */
    protected void fillShards(Set<String> suitableShards, List<ResourceShardState> shardStates, boolean primary) {
        //fill list of all existing shards
        suitableShards.addAll(this.shards.getExistingShardsNames());

        if (null != shardStates && (shardStates.size() > 1)) { // Remove the primary or the secondary shard from the list
            int index = 0;
            if (primary) {
                index = 1;  // remove the secondary
            }
            ResourceShardState shardToRemove = shardStates.get(index);
            if (null != shardToRemove) 
                suitableShards.remove(shardToRemove.getShardName());
        }
    }

    protected boolean fillCriterias(Map<Integer, Resources.Resource> resourceIdToResources, boolean needRefreshing) {
        return fillCriterias(resourceIdToResources, needRefreshing, true);
    }

    /**
     * Returns true only when a refresh from the controller was asked for and succeeded.
     */
    protected boolean fillCriterias(Map<Integer, Resources.Resource> resourceIdToResources, boolean needRefreshing, boolean primaryOnly) {
        boolean result = false;
        ShardingManager shardingManager = ShardingManager.getShardingManager();
        Map<Integer, List<ResourceShardState>> resourceToshardMaping = shardingManager.getResourceToShardMapping(false);

        //if there is no information about resources (internalId), start with an empty map
        if(null==resourceIdToResources) {
            // Without a caller map, an empty one sized to the mapping is used, so unless a refresh
            // fills it, every param below is built from a null resource.
            int resourceCount = resourceToshardMaping.entrySet().size();

            resourceIdToResources = new HashMap<Integer, Resources.Resource>(resourceCount);
        }

        // A refresh fetches resources with a default search param and stores them by internal id,
        // updating a caller-supplied map in place.
        if(needRefreshing) {
            ControllerClient controllerClient = shardingManager.getControllerClient();
            ResourceSearchParam param = new ResourceSearchParam();
            Resources resources = controllerClient.getResources(param);

            if(!resources.anyFailure()) {
                result = true;
                for(Resources.Resource resource: resources.getResources()) {
                    resourceIdToResources.put(resource.internalId, resource);
                }
            } else {
                // On failure the refresh is dropped, so only the always-refreshing criteria are
                // reset and rebuilt and the others keep their earlier state.
                needRefreshing = false; //There is a failure! Continue and use what we have already in cache
            }
        }

        // Only the criteria reset here are replayed below; the others keep their counts.
        ArrayList<IRebalanceCriteria> criterias = new ArrayList<IRebalanceCriteria>();
        //Reset Criteria
        for(IRebalanceCriteria rebalanceCriteria:rebalanceCriterias) {
            if(needRefreshing || rebalanceCriteria.refreshAllways()) {
                rebalanceCriteria.reset();
                criterias.add(rebalanceCriteria);
            }
        }

        // Entries with no shard states are skipped. A resource missing from the map gives a param
        // with a null key and the current time as its creation time.
        for(Map.Entry<Integer, List<ResourceShardState>> entry:resourceToshardMaping.entrySet()) {
            if(entry.getValue().size() > 0) {
                Resources.Resource resource = resourceIdToResources.get(entry.getKey());

                BalanceCriteriaParam param = new BalanceCriteriaParam(resource);

                if (primaryOnly) {
                    updateCriteriasForPrimary(entry.getValue(), param, criterias);
                } else {
                    updateCriterias(entry.getValue(), param, criterias);
                }
            }
        }

        return result;
    }
}
