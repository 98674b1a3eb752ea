/*
 * Operations on a store mapping integer resource ids to lists of ResourceShardState: single and
 * bulk insert, update, query and delete, access to the underlying Apache Geode Region, and DB
 * reads and writes used for migration.
 */
package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.common.ResourceShardState;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.geode.cache.Region;

public interface IResourceShardNameCache {

	public Region<Integer, List<ResourceShardState>> getResourceShardsRegion();

	public void updateEntry(Integer resourceid, List<ResourceShardState> shardList);

    public void insertOrUpdateEntryState(Integer resourceId, ResourceShardState resourceShardState);

	public List<ResourceShardState> queryEntry(Integer resourceId);

	public void removeEntry(Integer resourceId, String name);

	public void deleteResources(Collection<Integer> resourcesToBeDeleted);

	public boolean containsKey(Integer resourceId);

	public void insertEntries(Map<Integer, List<ResourceShardState>> map);

	public Map<Integer, List<ResourceShardState>> getAllFromDBForMigration();

	public void insertAllInDBForMigration(Map<Integer, List<ResourceShardState>> map);

	public void updateEntries(Map<Integer, List<ResourceShardState>> map);

	public void fixCacheForResource(Integer resourceId);

	/**
	 * Reads one resource's mapping from the DB as IResourceShardMapping, a marker type that
	 * declares no members.
	 */
	public IResourceShardMapping getShardMappingFromDB(Integer resourceId);

	boolean insertIfAbsent(Integer resourceId, List<ResourceShardState> shardStates, boolean useGlobalServiceName);
}
