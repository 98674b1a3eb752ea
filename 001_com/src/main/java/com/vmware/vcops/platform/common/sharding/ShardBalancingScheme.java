/*
 * Collects a plan of moves, copies and deletes between shards and splits it into work for each
 * source shard. The record methods file keys into a MoveMaps, a CopyMaps (a MoveMaps subclass) and
 * a DeleteMaps. Each of these holds one nested map per EntryType and a running counter.
 * createServerBalancingScheme slices all three by source shard into a ShardServerBalancingScheme.
 * rebuild replays this plan into another scheme, keeping only the steps that current shard
 * contents still call for, and updateMappingAccordingToScheme marks resource-to-shard lists with
 * COPYING, MOVING, ADDING or DELETING.
 */
package com.vmware.vcops.platform.common.sharding;

import com.vmware.vcops.platform.common.ResourceShardState;
import com.vmware.vcops.platform.common.ResourceShardState.State;
import com.vmware.vcops.platform.common.sharding.ShardServerBalancingScheme.ServerBalancingSchemeCopyMaps;
import com.vmware.vcops.platform.common.sharding.ShardServerBalancingScheme.ServerBalancingSchemeDeleteMaps;
import com.vmware.vcops.platform.common.sharding.ShardServerBalancingScheme.ServerBalancingSchemeMoveMaps;
import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;
import com.vmware.vcops.platform.common.sharding.data.persistence.DataKey;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This class hold the balancing scheme to balance between shards. It contains
 * maps of information regarding data that should be moved, copied or deleted
 * from one shard to another. The maps structure are divided by number of
 * categories
 */

public class ShardBalancingScheme implements Serializable
{
	private static final Logger logger = LogManager
			.getLogger(ShardingManager.class);

	private static final long serialVersionUID = 7374279901124058235L;

	/**
	 * Used only as the initial capacity of the per-shard maps and server sets, not as a limit on
	 * shard count.
	 */
	private static final int MAX_SHARD_COUNT = 16;

	
	/**
	 * The three plan parts are kept independently, so one resource can be listed in more than one
	 * of them at the same time.
	 */
	MoveMaps move = new MoveMaps();
	CopyMaps copy = new CopyMaps();
	DeleteMaps delete = new DeleteMaps();

	//----------------------------------------------------------------------
	public ShardBalancingScheme()
	{
	}

	/**
	 * The primary flag is stored on the key but ignored by key equality, so recording the same
	 * resource again for the same pair keeps the first flag.
	 */
	public void moveResource(String fromShard, String toShard, int resourceId,
			boolean primary)
	{
		move.doMove(EntryType.RESOURCE, fromShard, toShard,
				new ResourceSchemeKey(primary, resourceId));
	}

	public void moveData(String fromShard, String toShard, DataKey dataKey,
			boolean primary)
	{
		move.doMove(EntryType.DATA, fromShard, toShard,
				new DataSchemeKey(primary, dataKey));
	}

	/**
	 * Copies always use a non-primary key; only moves carry a caller-supplied primary flag.
	 */
	public void copyResource(String fromShard, String toShard, int resourceId)
	{
		copy.doCopy(EntryType.RESOURCE, fromShard, toShard,
				new ResourceSchemeKey(false, resourceId));
	}

	public void copyData(String fromShard, String toShard, DataKey dataKey)
	{
		copy.doCopy(EntryType.DATA, fromShard, toShard, new DataSchemeKey(
				false, dataKey));
	}

	/**
	 * A delete has no destination, so it is filed only under the shard the item is removed from.
	 */
	public void deleteResource(String fromShard, int resourceId)
	{
		delete.doDelete(EntryType.RESOURCE, fromShard, new ResourceSchemeKey(
				false, resourceId));
	}

	public void deleteData(String fromShard, DataKey dataKey)
	{
		delete.doDelete(EntryType.DATA, fromShard, new DataSchemeKey(false,
				dataKey));
	}

	/**
	 * Each part appends to actualScheme the entries that are still needed according to shards and
	 * dataInShards. This scheme is only read, so actualScheme should be a separate, usually empty,
	 * instance.
	 */
	public void rebuild(Shards shards, ShardBalancingScheme actualScheme,
			Map<String, Set<DataKey>> dataInShards)
	{

		move.rebuild(shards, actualScheme, dataInShards);

		copy.rebuild(shards, actualScheme, dataInShards);

		delete.rebuild(shards, actualScheme, dataInShards);

	}

	/**
	 * Collects the source shards of every move, copy and delete; destinations appear only if they
	 * are also a source somewhere.
	 */
	public Set<String> getAllServers()
	{
		Set<String> servers = new HashSet<String>(MAX_SHARD_COUNT);

		servers.addAll(move.getAllServers());
		servers.addAll(copy.getAllServers());
		servers.addAll(delete.getAllServers());

		return servers;
	}

	/**
	 * Only move sources count here, because only a move takes data off a shard.
	 */
	public Set<String> getShrinkServers()
	{
		Set<String> servers = new HashSet<String>(MAX_SHARD_COUNT);

		servers.addAll(move.getAllServers());

		return servers;
	}

	/**
	 * Each part is sliced by the same source shard; a part with nothing for that shard yields
	 * null.
	 */
	public ShardServerBalancingScheme createServerBalancingScheme(
			String fromShard)
	{
		ServerBalancingSchemeMoveMaps moveScheme = move
				.constructMoveMaps(fromShard);
		ServerBalancingSchemeCopyMaps copyScheme = copy
				.constructCopyMaps(fromShard);
		ServerBalancingSchemeDeleteMaps deleteScheme = delete
				.constructDeleteMaps(fromShard);

		// Null tells the caller that the shard has no work at all. A move part that failed its
		// duplicate check also returns null and is treated the same way.
		if (moveScheme == null && copyScheme == null && deleteScheme == null)
		{
			return null;
		}

		return new ShardServerBalancingScheme(moveScheme, copyScheme,
				deleteScheme);
	}

	/**
	 * HashSet order is unspecified, so which move source is returned is arbitrary; null means no
	 * moves remain.
	 */
	public String getNextShrinkServer()
	{
		Iterator<String> it = move.getAllServers().iterator();
		if (it.hasNext())
		{
			return it.next();
		} else
		{
			return null;
		}
	}

	/**
	 * These are call counts, not distinct keys: recording the same key twice adds two to the total
	 * even though the set holds it once.
	 */
	public int getEntryCountInScheme()
	{
		return getResourceCountInScheme() + getDataKeyCountInScheme();
	}

	public int getResourceCountInScheme()
	{
		return move.getResourceCount() + copy.getResourceCount()
				+ delete.getResourceCount();
	}

	public int getDataKeyCountInScheme()
	{
		return move.getDataKeyCount() + copy.getDataKeyCount()
				+ delete.getDataKeyCount();
	}

	public int getMoveCount()
	{
		return move.getResourceCount() + move.getDataKeyCount();
	}

	public int getCopyCount()
	{
		return copy.getResourceCount() + copy.getDataKeyCount();
	}

	public int getDeleteCount()
	{
		return delete.getResourceCount() + delete.getDataKeyCount();
	}

	/**
	 * Updates the given lists in place, keyed by resource id. It visits copy and move resource
	 * entries as source to destination pairs, then marks delete entries. Data keys are not
	 * touched.
	 */
	public void updateMappingAccordingToScheme(Map<Integer, List<ResourceShardState>> resourceMapping)
	{
		int COPY = 1;
		int MOVE = 2;
		// Tags each map with an integer so the shared loop below can tell copy entries from move
		// entries.
		Map<Integer, Map<String, Map<String, Set<SchemeKey>>>> dataSource = new HashMap<>();
		dataSource.put(COPY, copy.getResources());
		dataSource.put(MOVE, move.getResources());
		for (Entry<Integer, Map<String, Map<String, Set<SchemeKey>>>> dataSourceEntry : dataSource.entrySet())
		{
			for (Entry<String, Map<String, Set<SchemeKey>>> entry : dataSourceEntry.getValue().entrySet())
			{
				for (Entry<String, Set<SchemeKey>> entry2 : entry.getValue().entrySet())
				{
					for (SchemeKey key : entry2.getValue())
					{
						// Only RESOURCE entries are read here, so every key is a
						// ResourceSchemeKey.
						ResourceSchemeKey resourceSchemeKey = (ResourceSchemeKey) key;
						List<ResourceShardState> list = resourceMapping.get(resourceSchemeKey.resourceId);
						// Boxed map key compared with an int constant, so it unboxes and compares
						// by value.
						if (dataSourceEntry.getKey() == COPY)
						{
							updateForCopy(list, entry.getKey(), entry2.getKey());
						} else
						{
							updateForMove(list, entry.getKey(), entry2.getKey());
						}
					}
				}
			}
		}

		// A delete marks only the first list entry whose shard name matches the delete's shard; a
		// resource without such an entry is left unchanged.
		for (Entry<String, Set<SchemeKey>> entry : delete.getResources().entrySet())
		{
			for (SchemeKey schemeKey : entry.getValue())
			{

				ResourceSchemeKey resourceSchemeKey = (ResourceSchemeKey) schemeKey;
				List<ResourceShardState> list = resourceMapping.get(resourceSchemeKey.resourceId);
				for (ResourceShardState shard : list)
				{
					String shardName = shard.getShardName();
					if (shardName.equals(entry.getKey()))
					{
						shard.setState(State.DELETING);
						break;
					}
				}
			}
		}
	}

	/**
	 * The scan stops at the source entry. A destination entry placed before the source is set to
	 * ADDING, but one placed after it is never reached. In that case a new ADDING entry is
	 * appended.
	 */
	private void updateForCopy(List<ResourceShardState> list, String sourceShardName, String destinationShardName)
	{
		boolean added = false;
		for (ResourceShardState shard : list)
		{
			String shardName = shard.getShardName();
			if (shardName.equals(sourceShardName))
			{
				shard.setState(State.COPYING);
				break;
			}
			if (shardName.equals(destinationShardName))
			{
				shard.setState(State.ADDING);
				added = true;
			}
		}

		// Example: list [A, B] with copy B to A sets A to ADDING, then B to COPYING, and adds
		// nothing; copy A to B sets A to COPYING and appends B as ADDING.
		if (!added)
		{
			ResourceShardState shard = new ResourceShardState(destinationShardName, State.ADDING,ShardingManager.SYNC_STATUS_UP_TO_DATE);
			list.add(shard);
		}
	}

	/**
	 * An existing destination entry is taken as the move already being reflected, so the list is
	 * left untouched, including the source's state.
	 */
	private void updateForMove(List<ResourceShardState> list, String sourceShardName, String destinationShardName)
	{
		boolean add = true;
		for (ResourceShardState shard : list)
		{
			String shardName = shard.getShardName();
			if (shardName.equals(destinationShardName))
			{
				add = false;
				break;
			}
		}
		if (add)
		{
			// Only the first entry with the source name is marked MOVING, and the destination is
			// then appended as ADDING.
			for (ResourceShardState shard : list)
			{
				String shardName = shard.getShardName();
				if (shardName.equals(sourceShardName))
				{
					shard.setState(State.MOVING);
					break;
				}
			}

			ResourceShardState shard = new ResourceShardState(destinationShardName, State.ADDING,ShardingManager.SYNC_STATUS_UP_TO_DATE);
			list.add(shard);
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("move: ").append(move).append("\n");
		sb.append("copy: ").append(copy).append("\n");
		sb.append("delete: ").append(delete).append("\n");
		return sb.toString();
	}

	//----------------------------------------------------------------------
	abstract static class SchemeKey implements Serializable
	{
		private static final long serialVersionUID = -7981032918975783466L;
		private final boolean primary;

		public SchemeKey(boolean primary)
		{
			this.primary = primary;
		}

		public boolean getPrimary()
		{
			return primary;
		}
	}

	static class ResourceSchemeKey extends SchemeKey
	{
		private static final long serialVersionUID = 6625449245832246484L;
		private final int resourceId;

		public ResourceSchemeKey(boolean primary, int resourceId)
		{
			super(primary);
			this.resourceId = resourceId;
		}

		/**
		 * The resource id is its own hash, so ids spread directly across HashSet buckets.
		 */
		@Override
		public int hashCode()
		{
			return resourceId;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			// Exact class comparison keeps a ResourceSchemeKey from ever equalling a
			// DataSchemeKey.
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}

			ResourceSchemeKey resourceSchemeKey = (ResourceSchemeKey) o;

			return resourceId == resourceSchemeKey.resourceId;
		}

		@Override
		public String toString()
		{
			return "Resource " + resourceId;
		}

		int getResourceId()
		{
			return resourceId;
		}
	}

	/**
	 * Wraps a DataKey so sharded data items can share the sets used for resources. Equality and
	 * hash come from the DataKey alone.
	 */
	static class DataSchemeKey extends SchemeKey
	{
		private static final long serialVersionUID = 6354669938789955686L;
		private final DataKey dataKey;

		DataSchemeKey(boolean primary, DataKey dataKey)
		{
			super(primary);
			this.dataKey = dataKey;
		}

		@Override
		public int hashCode()
		{
			return dataKey.hashCode();
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}

			DataSchemeKey dataSchemeKey = (DataSchemeKey) o;

			return dataKey.equals(dataSchemeKey.dataKey);
		}

		@Override
		public String toString()
		{
			return "Data id:" + dataKey.getId() + ", type: " + dataKey.getDataType();
		}

		DataKey getDataKey()
		{
			return dataKey;
		}

	}

	//----------------------------------------------------------------------
	static class MoveMaps implements Serializable
	{
		/**
		 * Records source to destination assignments: for each EntryType, source shard, then
		 * destination shard, then a set of keys.
		 */
		private static final long serialVersionUID = 4027943951208020155L;
		private final Map<EntryType, Map<String, Map<String, Set<SchemeKey>>>> data;
		/**
		 * A one-element array per type, so the count can be changed in place through the map
		 * without putting the value back.
		 */
		private final Map<EntryType, Integer[]> counters = new HashMap<EntryType, Integer[]>();

		MoveMaps()
		{
			data = new HashMap<EntryType, Map<String, Map<String, Set<SchemeKey>>>>();
			for (EntryType type : EntryType.values())
			{
				data.put(type, new HashMap<String, Map<String, Set<SchemeKey>>>(
						MAX_SHARD_COUNT));
				counters.put(type, new Integer[] { 0 });
			}
		}

		protected void doMove(EntryType type, String fromShard,
				String toShard, SchemeKey schemeKey)
		{
			Map<String, Map<String, Set<SchemeKey>>> moveMap = data.get(type);

			// Inner maps and sets are created on first use, so a shard appears in getAllServers
			// only once something was recorded from it.
			Map<String, Set<SchemeKey>> map = moveMap.computeIfAbsent(
					fromShard, k -> new HashMap<String, Set<SchemeKey>>(
							MAX_SHARD_COUNT));
			Set<SchemeKey> keys = map.computeIfAbsent(toShard,
					k -> new HashSet<>());

			keys.add(schemeKey);

			Integer[] integers = counters.get(type);
			// Increments even when the key was already in the set, so the counter counts calls.
			integers[0] = integers[0].intValue() + 1;
		}

		/**
		 * Builds what one source shard sends where. Resources go into one key-to-destination map,
		 * and data goes into a map per ShardedDataType. A key headed for two destinations makes
		 * the whole result null.
		 */
		protected ServerBalancingSchemeMoveMaps constructMoveMaps(
				String fromShard)
		{
			Map<SchemeKey, String> resultResources = null;
			Map<ShardedDataType, Map<SchemeKey, String>> resultData = null;

			for (EntryType entryType : EntryType.values())
			{
				Map<String, Set<SchemeKey>> dataOnShard = data.get(entryType)
						.get(fromShard);

				if (dataOnShard != null)
				{
					Map<SchemeKey, String> keys = null;
					if (entryType.equals(EntryType.DATA))
					{
						// A fresh result map is created only for types that have entries from this
						// shard, so a type with none stays null in the result.
						resultData = new HashMap<>();
					} else
					{
						resultResources = new HashMap<>();
						keys = resultResources;
					}

					for (Entry<String, Set<SchemeKey>> entry : dataOnShard
							.entrySet())
					{
						String toShard = entry.getKey();

						for (SchemeKey key : entry.getValue())
						{
							if (entryType.equals(EntryType.DATA))
							{
								DataSchemeKey dataSchemeKey = (DataSchemeKey) key;
								keys = resultData.computeIfAbsent(dataSchemeKey.dataKey.getDataType(), k -> new HashMap<SchemeKey, String>());
							}

							// The sets are per destination, so a repeat can only come from the
							// same key going to a second destination. Such a plan is ambiguous for
							// this shard and is rejected entirely.
							if (keys.containsKey(key))
							{
								logger.error("Scheme is not correct. Moving "+key+ " exists more than one time");
								return null;
							}
							// canAdd is overridden by CopyMaps, so this call accepts every move
							// but skips a copy whose source and destination are the same shard.
							if(canAdd(fromShard, toShard,false))
							{
								keys.put(key, toShard);
							}
						}
					}
				}
			}
			// Entries filtered out by canAdd still leave an empty, non-null map, so the result is
			// null only when the shard had no entries of either type.
			if (resultResources == null && resultData == null)
			{
				return null;
			}

			return new ServerBalancingSchemeMoveMaps(resultResources, resultData);
		}

		/**
		 * Outside rebuild a move is always allowed. During rebuild this is asked only when the
		 * destination already holds the item, and the move is kept only if it stays on the same
		 * shard.
		 */
		protected boolean canAdd(String fromShard, String toShard, boolean rebuild)
		{
			if(rebuild)
			{
				return fromShard.equals(toShard);
			}
			return true;
		}
		
		/**
		 * Re-adds each planned entry to actualScheme unless the destination already has it.
		 * Example: a move of resource 7 from A to B is dropped when B already lists 7, but kept
		 * for A to A. A copy in the same case is always dropped.
		 */
		protected void rebuild(Shards shards, ShardBalancingScheme actualScheme,
				Map<String, Set<DataKey>> dataInShards)
		{
			for (EntryType entryType : EntryType.values())
			{
				for (Entry<String, Map<String, Set<SchemeKey>>> entry : data
						.get(entryType).entrySet())
				{
					String fromShard = entry.getKey();
					for (Entry<String, Set<SchemeKey>> entry2 : entry.getValue()
							.entrySet())
					{

						String toShard = entry2.getKey();
						// Current resource ids of the destination, copied into a set so each key
						// is checked in constant time.
						HashSet<Integer> resources = new HashSet<Integer>(
								shards.getResourcesOfShard(toShard));

						// A destination missing from dataInShards is taken as holding no data, so
						// every data entry for it is kept.
						Set<DataKey> dataInShard = dataInShards.get(toShard);

						for (SchemeKey key : entry2.getValue())
						{
							if (entryType == EntryType.RESOURCE)
							{
								ResourceSchemeKey resourceSchemeKey = (ResourceSchemeKey) key;
								int resourceId = resourceSchemeKey.resourceId;
								if (resources.contains(resourceId))
								{
									if(!canAdd(fromShard, toShard, true))
									{
										continue;
									}
								}
								// The same code serves both subclasses, and the runtime type
								// decides whether the entry is replayed as a copy or a move.
								if (this instanceof CopyMaps)
								{
									actualScheme.copyResource(fromShard, toShard,
											resourceId);
								} else
								{
									actualScheme.moveResource(fromShard, toShard,
											resourceId,
											resourceSchemeKey.getPrimary());
								}
								
							} else if (entryType == EntryType.DATA)
							{
								DataSchemeKey dataSchemeKey = (DataSchemeKey) key;
								DataKey dataKey = dataSchemeKey.getDataKey();

								if (dataInShard != null
										&& dataInShard.contains(dataKey))
								{
									if(!canAdd(fromShard, toShard, true))
									{
										continue;
									}
								}
								if (this instanceof CopyMaps)
								{
									actualScheme.copyData(fromShard, toShard,
											dataKey);
								} else
								{
									actualScheme.moveData(fromShard, toShard,
											dataKey, dataSchemeKey.getPrimary());
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Returns the live inner map, so changes by the caller alter this plan.
		 */
		protected Map<String, Map<String,Set<SchemeKey>>> getResources()
		{
			return data.get(EntryType.RESOURCE);
		}
		/**
		 * Only source shards are collected, since they are the outer keys of each type map.
		 */
		protected Set<String> getAllServers()
		{
			Set<String> servers = new HashSet<String>(MAX_SHARD_COUNT);

			for (EntryType type : EntryType.values())
			{
				servers.addAll(data.get(type).keySet());
			}
			return servers;
		}

		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append("resources and data: ").append(data).append("\n");
			return sb.toString();
		}

		public int getResourceCount()
		{
			return counters.get(EntryType.RESOURCE)[0];
		}

		public int getDataKeyCount()
		{
			return counters.get(EntryType.DATA)[0];
		}
	}

	/**
	 * Stores copies in the same nested layout as moves. It reuses that class's recording, slicing
	 * and rebuild logic, and differs only in which entries canAdd accepts.
	 */
	static class CopyMaps extends MoveMaps
	{
		private static final long serialVersionUID = 2012958393177788282L;

		protected void doCopy(EntryType type, String fromShard, String toShard,
				SchemeKey schemeKey)
		{
			doMove(type, fromShard, toShard, schemeKey);
		}

		protected ServerBalancingSchemeCopyMaps constructCopyMaps(
				String fromShard)
		{
			ServerBalancingSchemeMoveMaps moveMaps = super
					.constructMoveMaps(fromShard);
			if (moveMaps != null)
			{
				return new ServerBalancingSchemeCopyMaps(moveMaps
						.getResources(), moveMaps.getAllData());
			}
			return null;
		}
		@Override
		protected boolean canAdd(String fromShard, String toShard, boolean rebuild)
		{
			if(rebuild)
			{
				return false;
			}else
			{
				return !fromShard.equals(toShard);
			}
		}
	}

	//----------------------------------------------------------------------
	static class DeleteMaps implements Serializable
	{
		private static final long serialVersionUID = -5189741109513969506L;
		/**
		 * Keyed by EntryType, then shard to delete from, then the set of keys to delete there.
		 */
		private final Map<EntryType, Map<String, Set<SchemeKey>>> data;
		private final Map<EntryType, Integer[]> counters = new HashMap<EntryType, Integer[]>();

		DeleteMaps()
		{
			data = new HashMap<EntryType, Map<String, Set<SchemeKey>>>();
			for (EntryType type : EntryType.values())
			{
				data.put(type, new HashMap<String, Set<SchemeKey>>(
						MAX_SHARD_COUNT));
				counters.put(type, new Integer[] { 0 });
			}
		}

		private void doDelete(EntryType type, String fromShard,
				SchemeKey schemeKey)
		{
			Map<String, Set<SchemeKey>> dataToDelete = data.get(type);

			Set<SchemeKey> keys = dataToDelete.computeIfAbsent(fromShard,
					k -> new HashSet<>());

			keys.add(schemeKey);

			Integer[] integers = counters.get(type);
			integers[0] = integers[0].intValue() + 1;
		}

		private ServerBalancingSchemeDeleteMaps constructDeleteMaps(
				String fromShard)
		{

			// Resources are passed on as the stored set itself, while data keys are regrouped by
			// their ShardedDataType.
			Set<SchemeKey> resultResources = data.get(EntryType.RESOURCE).get(
					fromShard);
			Map<ShardedDataType, Set<SchemeKey>> resultData = null;

			Set<SchemeKey> schemeKeys = data.get(EntryType.DATA).get(fromShard);
			if (schemeKeys != null)
			{
				resultData = new HashMap<ShardedDataType, Set<SchemeKey>>();

				for (SchemeKey schemeKey : schemeKeys)
				{
					DataSchemeKey dataSchemeKey = (DataSchemeKey) schemeKey;
					Set<SchemeKey> dataSchemeKeys = resultData.computeIfAbsent(
							dataSchemeKey.dataKey.getDataType(),
							k -> new HashSet<SchemeKey>());
					dataSchemeKeys.add(dataSchemeKey);
				}

			}

			if (resultResources == null && resultData == null)
			{
				return null;
			}
			return new ServerBalancingSchemeDeleteMaps(resultResources,
					resultData);
		}

		/**
		 * Keeps a delete only while the shard still holds the item. A shard missing from
		 * dataInShards is taken as holding no data, so its data deletes are dropped.
		 */
		protected void rebuild(Shards shards, ShardBalancingScheme actualScheme,
				Map<String, Set<DataKey>> dataInShards)
		{
			for (EntryType entryType : EntryType.values())
			{
				for (Entry<String, Set<SchemeKey>> entry : data
						.get(entryType).entrySet())
				{
					String fromShard = entry.getKey();
					HashSet<Integer> resources = new HashSet<Integer>(
							shards.getResourcesOfShard(fromShard));

					Set<DataKey> dataInShard = dataInShards.get(fromShard);

					for (SchemeKey key : entry.getValue())
					{
						if (entryType == EntryType.RESOURCE)
						{
							ResourceSchemeKey resourceSchemeKey = (ResourceSchemeKey) key;
							int resourceId = resourceSchemeKey.resourceId;

							if (resources.contains(resourceId))
							{
								actualScheme.deleteResource(fromShard,
										resourceId);
							}

						} else if (entryType == EntryType.DATA)
						{
							DataSchemeKey dataSchemeKey = (DataSchemeKey) key;
							DataKey dataKey = dataSchemeKey.getDataKey();

							if (dataInShard != null
									&& dataInShard.contains(dataKey))
							{
								actualScheme.deleteData(fromShard, dataKey);
							}
						}
					}
				}
			}

		}
		/**
		 * Lists every shard that has at least one delete of either type.
		 */
		private Set<String> getAllServers()
		{
			Set<String> servers = new HashSet<String>(MAX_SHARD_COUNT);
			for (EntryType type : EntryType.values())
			{
				servers.addAll(data.get(type).keySet());
			}
			return servers;
		}

		/**
		 * Returns the live map of shard to resource keys, read by updateMappingAccordingToScheme
		 * to mark DELETING states.
		 */
		protected Map<String, Set<SchemeKey>> getResources()
		{
			return data.get(EntryType.RESOURCE);
		}

		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append("Resources and data: ").append(data).append("\n");
			return sb.toString();
		}

		public int getResourceCount()
		{
			return counters.get(EntryType.RESOURCE)[0];
		}

		public int getDataKeyCount()
		{
			return counters.get(EntryType.DATA)[0];
		}
	}
}
