/*
 * Grants per-resource locks to shards through a replicated cache region that maps a resource id to
 * the owning node name, operation and last update time. One process-wide instance is created by
 * initialize and fetched with getInstance, which throws if called first. Locks rely on the
 * region's conditional putIfAbsent, remove and replace, so two nodes racing for one resource
 * cannot both win. A lock older than the expiration interval can be taken over. Holders refresh it
 * with updateLockTimestamp and release it with unlockObject or clearLocks.
 */
package com.vmware.vcops.platform.common.sharding.v2;

import com.vmware.vcops.platform.common.ShardingProperties;
import com.vmware.vcops.platform.gemfire.LoggingCacheListener;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionExistsException;
import org.apache.geode.cache.RegionFactory;
import org.apache.geode.cache.RegionShortcut;
import org.apache.log4j.Logger;

public class ShardingLockManager {
	private static final Logger logger = Logger.getLogger(ShardingLockManager.class);
	
	private Region<Integer ,NodeOperation> nodeOperationRegion;
	/**
	 * Configured in seconds and converted to milliseconds; this class only stores and returns it.
	 */
	private long lockUpdateIntervalInMillis = TimeUnit.SECONDS.toMillis(ShardingProperties.getLockUpdateInterval());
	/**
	 * Configured in minutes, unlike the update interval. Example: a value of 5 gives 300000 ms.
	 */
	private long lockExpirationIntervalInMillis = TimeUnit.MINUTES.toMillis(ShardingProperties.getLockExpirationInterval());
	private static ShardingLockManager instance;
	
	
	
	public static ShardingLockManager getInstance() {
		if(instance == null) {
			throw new RuntimeException("ShardingLockManager not initialized");
		}
		return instance;
	}
	
	/**
	 * A second call returns the first instance and ignores the cache passed in.
	 */
	public static synchronized ShardingLockManager initialize(Cache cache) {
		if(instance != null) {
			return instance;
		}
		instance = new ShardingLockManager(cache);
		return instance;
	}
	
	private ShardingLockManager(Cache cache) {
		createNodeOperationRegion(cache);
	}
	
	private void createNodeOperationRegion(Cache cache) {
		// With a null cache the region is left unset.
		if(cache != null && nodeOperationRegion==null) {
			String regionName = "NODE_OPERATION_REGION";
			logger.debug("Creating region " + regionName + " ...");
			RegionFactory<Integer, NodeOperation> factory = cache.createRegionFactory(RegionShortcut.REPLICATE);
			if(logger.isDebugEnabled()) {
				// The listener is added only if debug logging is on at the moment the region is
				// created.
				factory.addCacheListener(new LoggingCacheListener<>());
			}
			try {
				nodeOperationRegion = factory.create(regionName);
			}catch(RegionExistsException ex) {
				logger.info("region :" +  regionName + " exists already");
				nodeOperationRegion = cache.getRegion(regionName);
			}
			logger.debug("Done.");
		}
	}
	
	NodeOperation getNodeOperationForTest(int res) {
		return nodeOperationRegion.get(res);
	}
	
	public long getLockUpdateIntervalInMillis() {
		return lockUpdateIntervalInMillis;
	}
	public void setLockUpdateIntervalInMillis(long lockUpdateInterval) {
		this.lockUpdateIntervalInMillis = lockUpdateInterval;
	}
	
	public void setLockExpirationIntervalInMillis(long lockExpirationInterval) {
		this.lockExpirationIntervalInMillis = lockExpirationInterval;
	}
	
	boolean lockObject(int resourceId, OperationEnum operation, String currentShardName) {
		NodeOperation prevOpr = nodeOperationRegion.get(resourceId);
		
		if(prevOpr != null) {
			// Example: with a 300000 ms interval, a lock last touched 300000 ms or more ago counts
			// as expired.
			boolean lockExpired = (System.currentTimeMillis() - prevOpr.timestamp) >= lockExpirationIntervalInMillis;
			if(logger.isDebugEnabled()) {
				logger.debug(System.currentTimeMillis() + ": lockExpired time :" + (System.currentTimeMillis() - prevOpr.timestamp) + " : " + lockExpired);
			}
			logger.info("This resource is already locked. resId:" + resourceId + " by shard : " + prevOpr.nodeName + " lastUpdatedTS: " + prevOpr.timestamp + " expired:" + lockExpired);
			
			if(!lockExpired) {
				// Locking again from the same shard for the same operation succeeds but does not
				// refresh the timestamp.
				if((currentShardName.equals(prevOpr.nodeName)) && ((prevOpr.operation == operation)) ) {
					return true;
				}else {
					return false;
				}
			}else {
				// remove existing lock and add new one. Make sure only one remove is successful if the lock is already expired. 
				if(logger.isDebugEnabled()) {
					logger.debug("Remove lock for resource :" + resourceId);
				}
				// The conditional remove matches by NodeOperation.equals, that is, by node name
				// and operation. If another node has already replaced the expired lock, the remove
				// fails and the caller gets false.
				boolean ret = nodeOperationRegion.remove(resourceId, prevOpr);
				if(!ret) {
					logger.info("Unable to remove lock on resource :" + resourceId + ", maybe some other node acquired it");
					return false;
				}
			}
		}
		
		NodeOperation nodeOpr = new NodeOperation(currentShardName, operation, System.currentTimeMillis());
		// putIfAbsent returns null only when this call stored the entry.
		NodeOperation put = nodeOperationRegion.putIfAbsent(resourceId, nodeOpr);
		if(put==null) {
			return true;
		}else { // some other node has locked it in parallel.
			return false;
		}
	}
	
	
	boolean unlockObject(int resourceId, OperationEnum operation, String currentShardName) throws LockNotFoundException {
		NodeOperation opr = nodeOperationRegion.get(resourceId);
		if (opr == null) {
			return true; // If lock not found, always return true.
		}

		// Only the same shard and operation may release the lock. The remove is conditional, so a
		// lock that another owner has taken in the meantime stays.
		if ((currentShardName.equals(opr.nodeName)) && (operation == opr.operation)) {
			return nodeOperationRegion.remove(resourceId, opr);
		} else {
			logger.info("The resource : " + resourceId + " is owned by operation " + opr.operation + " in shard: "
					+ opr.getNodeName() + ", can't remove lock in current shard: " + currentShardName + " operation:"
					+ operation);
			return false;
		}

	}
	
	/**
	 * Releases every lock held by the shard, whatever its operation, and returns how many removes
	 * succeeded. Entries taken by others during the scan are left alone and not counted.
	 */
	int clearLocks(String currentShardName) {
		int count = 0;
		for(Map.Entry<Integer, NodeOperation> entry: nodeOperationRegion.entrySet()) {
			Integer resId = entry.getKey();
			NodeOperation nodeOpr= entry.getValue();
			if(currentShardName.equals(nodeOpr.nodeName)) {
				boolean removed = nodeOperationRegion.remove(resId, nodeOpr);
				if(removed) {
					count++;
				}
			}
		}
		logger.info("Total cleaned locks : " + count);
		return count;
	}
	
	boolean updateLockTimestamp(int resourceId, OperationEnum operation, String currentShardName) throws LockNotFoundException {
		NodeOperation currOpr = nodeOperationRegion.get(resourceId);
		if (currOpr == null) {
			throw new LockNotFoundException("Resource :" + resourceId + " is not locked.");
		}
		
		if ((currentShardName.equals(currOpr.nodeName)) && (operation == currOpr.operation)) {
			// Sets the new time on the fetched value. Because equals ignores the timestamp,
			// replace succeeds while the stored entry still has this node and operation, and it
			// writes the refreshed value.
			currOpr.setTimestamp(System.currentTimeMillis());
			return nodeOperationRegion.replace(resourceId, currOpr, currOpr);
		} else {
			return false;
		}
	}
	
	
	
	
	/**
	 * Lock value stored per resource id in the region.
	 */
	public static class NodeOperation implements Serializable {
		
		
		private static final long serialVersionUID = 1L;
		private final String nodeName;
		private final OperationEnum operation;
		private long timestamp;

		public NodeOperation(String nodeName, OperationEnum operation, long ts) {
			this.nodeName = nodeName;
			this.operation = operation;
			this.timestamp = ts;
		}

		public String getNodeName() {
			return nodeName;
		}

		public OperationEnum getOperation() {
			return operation;
		}

		
		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		/**
		 * equals and hashCode leave out the timestamp, so conditional region operations match a
		 * lock no matter when it was last refreshed.
		 */
		@Override
		public int hashCode() {
			HashCodeBuilder hashBuilder = new HashCodeBuilder(13, 197);
			return hashBuilder.append(this.nodeName).append(this.operation).toHashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if (!(obj instanceof NodeOperation)) {
				return false;
			}

			NodeOperation o = (NodeOperation) obj;
			return new EqualsBuilder().append(this.nodeName, o.nodeName)
					.append(this.operation, o.operation).isEquals();
		}

		@Override
		public String toString() {
			return "NodeOperation [nodeName=" + nodeName + ", operation=" + operation + ", timestamp=" + timestamp
					+ "]";
		}
		
		
	}
	/**
	 * Kinds of work a shard may lock a resource for; a held lock only matches a request of the
	 * same kind.
	 */
	public static enum OperationEnum {
		SYNC, REBALANCE, DELETE;
	}
}
