/*
 * Connects a collector to a Geode client cache and exchanges data with two server groups through
 * two pools. Construction runs in a fixed order: the client cache, then a subscription-enabled
 * controller pool carrying the controller and collector task regions, then an analytics pool
 * carrying the two forward-data regions. Chunks go either into the controller tasks region or,
 * when a reply is needed, to a function on the named controller's own group. Forward data goes to
 * the analytics regions, where a server-side write rejection becomes NotEnoughBufferSpace. A
 * heartbeat whose code is positive registers interest in that collector's task keys and purges its
 * obsolete tasks; remotely created tasks reach the listener, which deletes handled keys through
 * onTaskRemove.
 */
package com.vmware.vcops.platform.common.collector;

import com.galvarex.alive.common.communication.ChunksCommunicator;
import com.galvarex.alive.common.communication.TaskSplitterMerger;
import com.galvarex.alive.common.controller.HeartbeatParam;
import com.galvarex.alive.common.controller.HeartbeatResult;
import com.galvarex.alive.common.dataobject.ForwardData;
import com.galvarex.alive.common.rmi.HeartbeatInterface;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.common.info.GemfireInfo;
import com.vmware.vcops.platform.common.ConnectionInfo;
import com.vmware.vcops.platform.common.IRawDataForwarder;
import com.vmware.vcops.platform.common.controller.ControllerInterface;
import com.vmware.vcops.platform.gemfire.DefaultCacheListener;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.GemfirePoolManager;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.LoggingCacheListener;
import com.vmware.vcops.platform.gemfire.SecureClientCacheFactory;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKey;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyAck;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyChunk;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyForwardData;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyTask;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.geode.cache.CacheClosedException;
import org.apache.geode.cache.CacheWriterException;
import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.EntryExistsException;
import org.apache.geode.cache.NoSubscriptionServersAvailableException;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.client.ClientCache;
import org.apache.geode.cache.client.ClientCacheFactory;
import org.apache.geode.cache.client.ClientRegionFactory;
import org.apache.geode.cache.client.ClientRegionShortcut;
import org.apache.geode.cache.client.Pool;
import org.apache.geode.cache.client.PoolFactory;
import org.apache.geode.cache.client.PoolManager;
import org.apache.geode.cache.client.ServerOperationException;
import org.apache.geode.distributed.DistributedSystem;

/**
 * T is the listener that receives remotely created collector tasks; the first constructor hands it
 * this instance as its remove callback.
 */
public class GemfireCommunicator<T extends GemfireCommunicator.ICollectorTaskCreateListener> implements HeartbeatInterface,
		ICollectorChunkSender, IRawDataForwarder, ITaskRemoveCallback {

	protected static final Logger logger = LogManager.getLogger(GemfireCommunicator.class);

	/**
	 * Subscription redundancy level for the controller pool: one backup server queue in addition
	 * to the primary, so interest events survive the loss of one server.
	 */
	private final static int SUBSCRIPTION_REDUNDANCY = 1;

	/**
	 * Used as the cache "name" property and, with hyphens replaced by underscores, in the
	 * statistics archive file name.
	 */
	private String collectorName = null;
	private GemfireProperties gemfireProperties;
	// Gemfire client cache
	private ClientCache cache = null;
	/**
	 * Proxy region on the controller pool; interest in it is registered per collector id, and
	 * handled entries are removed through onTaskRemove.
	 */
	private Region<String, Object> collectorTasksRegion = null;
	/**
	 * Region where sendChunk creates chunk and ACK entries for the controllers.
	 */
	private Region<String, Object> controllerTasksRegion = null;
	/**
	 * Receives batches from sendForwardData; stays null if its creation failed to reach the
	 * analytics group, since that error is only logged.
	 */
	private Region<String, ForwardData> forwardDataRegion = null;
	/**
	 * Receives single entries from sendForwardDataAlt; stays null under the same failure as the
	 * region above.
	 */
	private Region<String, ForwardData> forwardDataAltRegion = null;

	/**
	 * Created once; it carries the heartbeat and purge functions and both task regions.
	 */
	private Pool controllerPool = null;
	private Pool analyticsPool = null;

	/**
	 * Stays null when the second constructor is used.
	 */
	protected T taskListener = null;
	/**
	 * Collector ids whose interest patterns are currently registered; this set keeps
	 * registerInterest and unregisterInterest from repeating work.
	 */
	protected final HashSet<Integer> registeredCollectors = new HashSet<Integer>();

	/**
	 * One Gemfire client per collector
	 *
	 * @param collectorName
	 *            collector name
	 */
	public GemfireCommunicator(String collectorName, GemfireProperties gemfireProps, T taskListener) {

		this.collectorName = collectorName;
		this.taskListener = taskListener;
		// The listener must be non-null here; it gets this instance so it can delete processed
		// task keys from the collector tasks region.
		this.taskListener.setTaskRemoveCallback(this);
		gemfireProperties = gemfireProps;
		// Set Gemfire Client System Properties
		setGemfireClientSystemProperties(gemfireProps);
		// Create gemfire cache
		logger.info("Creating gemfire client ... ");
		// The cache must exist before the pools and regions, because each pool and region step
		// does nothing while the cache is null.
		createCache(gemfireProps);
		// create pool-based region for sending tasks to all controllers
		String controllerPoolName = createContollerPool(gemfireProps);
		// The controller pool must be created first, because its name ties both task regions to
		// the controller group.
		createControllerTasksRegion(controllerPoolName);
		// Create the collector task requests Region.
		createCollectorTasksRegion(controllerPoolName);
		// create pool-based region for sending forward data to analytics
		String analyticsPoolName = createAnalyticsPool(gemfireProps);
		// Both forward-data regions share the analytics pool; a failure to reach that group is
		// logged and construction still completes.
		createForwardDataRegion(analyticsPoolName);
		createForwardDataAltRegion(analyticsPoolName);

		logger.info("Successfully created gemfire client");
	}

	/**
	 * Builds the same pools and regions but attaches no CollectorRequestListener, so remotely
	 * created tasks are not delivered anywhere and taskListener stays null.
	 */
	public GemfireCommunicator(String collectorName, GemfireProperties gemfireProps) {
		this.collectorName = collectorName;
		// Set Gemfire Client System Properties
		gemfireProperties = gemfireProps;
		// gemfireProperties is assigned on the line above because setGemfireClientSystemProperties
		// reads the field, not its parameter.
		setGemfireClientSystemProperties(gemfireProps);
		// Create gemfire cache
		logger.info("Creating gemfire client ... ");
		createCache(gemfireProps);
		// create pool-based region for sending tasks to all controllers
		String controllerPoolName = createContollerPool(gemfireProps);
		createControllerTasksRegion(controllerPoolName);
		// Create the collector task requests Region.
		createCollectorTasksRegionWithoutListener(controllerPoolName);

		// create pool-based region for sending forward data to analytics
		String analyticsPoolName = createAnalyticsPool(gemfireProps);
		createForwardDataRegion(analyticsPoolName);
		createForwardDataAltRegion(analyticsPoolName);

		logger.info("Successfully created gemfire client");
	}

	@Override
	public HeartbeatResult heartbeat(HeartbeatParam hbParam) {
		// A positive heartbeat code is taken as the collector id the controller assigned.
		HeartbeatResult result = doHeartbeat(hbParam);

		// For example, a code of 7 registers interest in collector 7's keys and purges its
		// obsolete tasks; a null or non-positive code falls through to the down check.
		if (result.getHBCode() != null && result.getHBCode() > 0) {
			Integer collectorId = result.getHBCode();

			// register interest
			registerInterest(collectorId);

			// purge obsolete tasks
			purgeObsoleteTasks(collectorId);
		} else if (hbParam.isDown()) {
			// Only a heartbeat reporting the collector as down drops its interest, using the id
			// carried in the parameter rather than in the result.
			unregisterInterest(hbParam.getCollectorId());
		}

		return result;
	}

	/**
	 * Runs the server function "HeartbeatInterface.heartbeat" on the controller pool with the
	 * current user context; it is protected so subclasses can replace the remote call.
	 */
	protected HeartbeatResult doHeartbeat(HeartbeatParam hbParam) {
		logger.debug("Executing heartbeat function ...");
		assert controllerPool != null;

		String funcFullName = HeartbeatInterface.class.getSimpleName() + ".heartbeat";
		List<?> list = GemfireFunctionExecutor.onServer(funcFullName, controllerPool, UserContextHolder.get(),
				new Object[] { hbParam });

		logger.debug("Done.");
		// Only the first returned element is used; an empty list throws IndexOutOfBoundsException
		// here.
		HeartbeatResult result = (HeartbeatResult) list.get(0);
		return result;
	}

	@Override
	public void sendForwardData(Collection<ForwardData> forwardDataList) throws NotEnoughBufferSpace {
		if (logger.isDebugEnabled()) {
			logger.debug("GemfireCommunicator -> sendForwardData: " + CommonUtils.getStringContentForCollection(forwardDataList));
		}
		try {
		// Each item is keyed by its AIR id and resource id, so two items with the same pair in one
		// batch collapse to the later one.
		Map<String, ForwardData> forwardDataMap = new HashMap<String, ForwardData>();
		ForwardData fd;
		for (Iterator<ForwardData> iter = forwardDataList.iterator(); iter.hasNext(); ) {
			fd = iter.next();
			RegionKeyForwardData regionKey = new RegionKeyForwardData(fd.getAirId(), fd.getResourceId());
			forwardDataMap.put(regionKey.toString(), fd);
		}
		// The whole batch goes to the server in one putAll call.
		forwardDataRegion.putAll(forwardDataMap);
		} catch (ServerOperationException e) {
			// A CacheWriterException from the server means the write was rejected and is reported
			// as buffer shortage; any other server error propagates unchanged.
			if (e.getCause() instanceof CacheWriterException) {
		        throw new NotEnoughBufferSpace(e.getCause());
			}
			throw e;
		}
	}

    @Override
    public void sendForwardDataAlt(ForwardData forwardData) throws NotEnoughBufferSpace {
        if (logger.isDebugEnabled()) {
            logger.debug("GemfireCommunicator -> sendForwardDataAlt: AIR=" + forwardData.getAirId() + ", RID=" + forwardData.getResourceId());
        }
        try {
            RegionKeyForwardData regionKey = new RegionKeyForwardData(forwardData.getAirId(), forwardData.getResourceId());
            String key = regionKey.toString();
            // Uses create rather than put, so an existing entry under this key is not overwritten.
            forwardDataAltRegion.create(key, forwardData);
        } catch (ServerOperationException e) {
            if (e.getCause() instanceof CacheWriterException) {
                throw new NotEnoughBufferSpace(e.getCause());
            }
            throw e;
        }
    }

	/**
	 * Synchronized so concurrent callers close at most once; cache is set to null afterwards, so
	 * later calls do nothing. The pool and region fields are not reset.
	 */
	public void close() {
		synchronized (this) {
			if (cache != null && !cache.isClosed()) {
				// false tells Geode not to keep durable subscription queues alive on the servers
				// after this client leaves.
				cache.close(false);
				DistributedSystem ds = cache.getDistributedSystem();
				ds.disconnect();
				cache = null;
			}
		}
	}

	@Override
	public void sendChunk(TaskSplitterMerger.Chunk chunk) {

		if (logger.isDebugEnabled()) {
			logger.debug("GemfireCommunicator -> sendTask (collectorId = " + chunk.getCollectorId() + ", taskId = " + chunk.getTaskId()
					+ ", chunkId = " + chunk.getChunkId() + ")");
		}

		// A chunk that needs a reply bypasses the region and goes straight to a function on the
		// controller named in the chunk.
		if (chunk.isResponceToCallerNeeded()) {
			// send response back to controller
			sendResponseBackToController(chunk.getControllerName(), chunk);
		} else {
			// put task to the region
			RegionKey regionKey;
			// ACKs and data chunks are built from the same three ids but use different key
			// classes.
			if (chunk instanceof TaskSplitterMerger.ACK) {
				regionKey = new RegionKeyAck(chunk.getCollectorId(), chunk.getTaskId(), chunk.getChunkId());
			} else {
				regionKey = new RegionKeyChunk(chunk.getCollectorId(), chunk.getTaskId(), chunk.getChunkId());
			}
			String key = regionKey.toString();
			String name = "CONTROLLER_TASKS_REGION";
			try {
				logger.debug("Creating an entry[key = " + key + "] in region " + name);
				controllerTasksRegion.create(key, chunk);
				logger.debug("Done.");
			} catch (Exception e) {
				logger.error("Failed to create entry[key = " + key + "] in region " + name, e);
				// A duplicate key is rethrown as CreateEntryException with the key attached; every
				// other failure is logged and rethrown as is.
				if (e instanceof EntryExistsException) {
					throw new ChunksCommunicator.CreateEntryException((EntryExistsException)e, key);
				}
				throw e;
			}
		}
	}

	/**
	 * Takes the pool for the controller's own server group, built from the configured locators and
	 * named after it (controller "ctl1" gives "CollectorToctl1Pool"), then runs
	 * ControllerInterface.onCollectorResponse with the value; every error is logged and rethrown.
	 */
	private void sendResponseBackToController(String controllerName, Serializable value) {
		try {
			Pool pool = GemfirePoolManager.getPoolForGroup(controllerName, "CollectorTo"
					+ controllerName + "Pool", gemfireProperties.getLocators());

			String funcFullName = ControllerInterface.class.getSimpleName() + ".onCollectorResponse";
			GemfireFunctionExecutor.onServer(funcFullName, pool, UserContextHolder.get(), new Object[] { value });
		} catch (NoSubscriptionServersAvailableException e) {
			logger.error("Failed to connect to the group: " + e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			logger.error("Failed to send response back", e);
			throw e;
		}
	}

	/**
	 * Reports only the two forward-data regions, plus the loaded properties when any have been
	 * loaded.
	 */
	public GemfireInfo getGemfireInfo() {
		GemfireInfo info = new GemfireInfo();
		info.putRegionInfo(new GemfireInfo.RegionInfo(forwardDataRegion));
		info.putRegionInfo(new GemfireInfo.RegionInfo(forwardDataAltRegion));
		// put properties
		GemfireProperties loadedProperties = GemfireProperties.getLoadedProperties();
		if (loadedProperties != null) {
			info.setProperties(loadedProperties.getProperties());
		}
		return info;
	}

	/**
	 * Copies two entries into JVM system properties. The client handshake timeout is stored under
	 * the name "SSL.handShakeCustomTimeout". The client function timeout keeps its own name and is
	 * copied only when the configured maximum function timeout is positive.
	 */
	private void setGemfireClientSystemProperties(GemfireProperties props) {
		PropertiesConfiguration systemProperties = props.getSystemPropertiesConfiguration();
		Iterator<String> propertyIter = systemProperties.getKeys();
		while (propertyIter.hasNext()) {
			String propertyKey = propertyIter.next();

			if (propertyKey.equals("SSL.clientHandShakeCustomTimeout")) {
				String propertyValue = systemProperties.getString(propertyKey);
				String sysPropName = "SSL.handShakeCustomTimeout";
				System.setProperty(sysPropName, propertyValue);
			}
			// Reads the field, so the constructor must assign gemfireProperties before calling
			// this method.
			if (gemfireProperties.getFunctionMaxTimeout() > 0) {
				if (propertyKey.equals("gemfire.CLIENT_FUNCTION_TIMEOUT")) {
					String propertyValue = systemProperties.getString(propertyKey);
					System.setProperty("gemfire.CLIENT_FUNCTION_TIMEOUT", propertyValue);
				}
			}
		}
	}

	private void createCache(GemfireProperties props) {
		try {
			// Reuses a client cache already open in this JVM; CacheClosedException signals that
			// none exists yet.
			cache = ClientCacheFactory.getAnyInstance();
		} catch (CacheClosedException e) {
			// no running client cache yet - create a new one
			if (cache == null) {
				// Cache statistics
				String aliveBase = System.getProperty("ALIVE_BASE");
				// The system property takes precedence over the environment variable; if both are
				// missing, the path starts with the text "null".
				if (aliveBase == null) {
					aliveBase = System.getenv("ALIVE_BASE");
				}
				String userLogDir = aliveBase + File.separator + "user" + File.separator + "log";
				// For example, ALIVE_BASE "/opt/a" and collector "my-coll" on a "/" separator
				// system give the archive "/opt/a/user/log/gemfire_my_coll.gfs".
				String logFile = userLogDir + "/gemfire_" + collectorName.replace('-', '_');
				// Settings are applied to this factory before create, because the cache reads them
				// only at creation.
				ClientCacheFactory factory = new SecureClientCacheFactory();

				// TODO: we should avoid "name" literal!!!
				factory.set("name", collectorName);
				factory.set("archive-file-size-limit", Integer.toString(props.getArchiveFileSizeLimit()));
				factory.set("archive-disk-space-limit", Integer.toString(props.getArchiveDiskSpaceLimit()));
				factory.set("statistic-archive-file", logFile + ".gfs");

				// TODO: if we add locators, then init timeouts here

				cache = factory.create();
			}
		}
	}

	/**
	 * Builds the pool once, from every configured locator and restricted to CONTROLLER_GROUP; it
	 * returns the name of the pool, whether new or existing.
	 */
	private String createContollerPool(GemfireProperties gemfireProps) {
		if (cache != null && controllerPool == null) {
			logger.info("Connecting to group " + "CONTROLLER_GROUP" + " ...");

			String poolName = "CollectorControllerPool";
			PoolFactory factory = PoolManager.createFactory();
			ConnectionInfo[] gemfireLocators = gemfireProps.getLocators();
			for (ConnectionInfo e : gemfireLocators) {
				factory.addLocator(e.host, e.port);
			}
			factory.setServerGroup("CONTROLLER_GROUP");
			// Subscription must be on, or the interest registered on the collector tasks region
			// would deliver no events.
			factory.setSubscriptionEnabled(true);
			factory.setSubscriptionRedundancy(SUBSCRIPTION_REDUNDANCY);
			// Added pool attributes
			Integer retryAttempts = gemfireProps.getClientRetryAttempts();
			if (retryAttempts != null)
				factory.setRetryAttempts(retryAttempts);

			Integer readTimeout = gemfireProps.getClientReadTimeout();
			if (readTimeout != null)
				factory.setReadTimeout(readTimeout);

			Integer idleTimeout = gemfireProps.getClientIdleTimeout();
			if (idleTimeout != null)
				factory.setIdleTimeout(idleTimeout);

			Integer pingInterval = gemfireProps.getClientPingInterval();
			if (pingInterval != null)
				factory.setPingInterval(pingInterval);

			controllerPool = factory.create(poolName);

			logger.info("done ");
		}
		return controllerPool.getName();
	}

	/**
	 * PROXY keeps no local copy, so every operation goes to the servers through the named pool.
	 */
	private void createControllerTasksRegion(String poolName) {
		try {
			if (cache != null && controllerTasksRegion == null) {
				String regionName = "CONTROLLER_TASKS_REGION";

				logger.info("Creating region " + regionName + " ...");
				ClientRegionFactory<String, Object> factory = cache.createClientRegionFactory(ClientRegionShortcut.PROXY);
				factory.setPoolName(poolName);
				// Set listeners
				if (logger.isDebugEnabled()) {
					// The logging listener is attached only if debug is enabled when the region is
					// created; changing the log level later has no effect.
					factory.addCacheListener(new LoggingCacheListener<String, Object>());
				}

				controllerTasksRegion = factory.create(regionName);

				logger.info("done ");
			}
		} catch (NoSubscriptionServersAvailableException e) {
			logger.error("Cannot connect to Controller Group: " + e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Same region as createCollectorTasksRegion, but with no listeners, so creation events are not
	 * handed on.
	 */
	private void createCollectorTasksRegionWithoutListener(String poolName) {
		try {
			if (cache != null && collectorTasksRegion == null) {
				String regionName = "COLLECTOR_TASKS_REGION";

				logger.info("Creating region " + regionName + " ...");
				ClientRegionFactory<String, Object> factory = cache.createClientRegionFactory(ClientRegionShortcut.PROXY);
				factory.setPoolName(poolName);

				collectorTasksRegion = factory.create(regionName);

				logger.info("Done ");
			}
		} catch (NoSubscriptionServersAvailableException e) {
			logger.error("Cannot connect to Controller Group: " + e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Adds a CollectorRequestListener after the optional logging listener; that listener is what
	 * feeds remote task creations to taskListener.
	 */
	private void createCollectorTasksRegion(String poolName) {
		try {
			if (cache != null && collectorTasksRegion == null) {
				String regionName = "COLLECTOR_TASKS_REGION";

				logger.info("Creating region " + regionName + " ...");
				ClientRegionFactory<String, Object> factory = cache.createClientRegionFactory(ClientRegionShortcut.PROXY);
				factory.setPoolName(poolName);
				// Set listeners
				if (logger.isDebugEnabled()) {
					// listener is only for logging
					factory.addCacheListener(new LoggingCacheListener<String, Object>());
				}
				// listener is needed for notifying taskListener
				factory.addCacheListener(new CollectorRequestListener());

				collectorTasksRegion = factory.create(regionName);

				logger.info("Done ");
			}
		} catch (NoSubscriptionServersAvailableException e) {
			logger.error("Cannot connect to Controller Group: " + e.getMessage(), e);
			throw e;
		}
	}

	public void registerInterest(int collectorId) {
		// Does nothing if the region is missing or the id is already registered.
		if (collectorTasksRegion != null && !registeredCollectors.contains(collectorId)) {
			logger.info("Registering interest in collector id " + collectorId);
			// Three regex patterns cover the task, chunk and ACK keys of this collector.
			collectorTasksRegion.registerInterestRegex(RegionKeyTask.getInterestRegexKey(collectorId));
			collectorTasksRegion.registerInterestRegex(RegionKeyChunk.getInterestRegexKey(collectorId));
			collectorTasksRegion.registerInterestRegex(RegionKeyAck.getInterestRegexKey(collectorId));
			// The id is recorded only after all three registrations succeed; if one fails, the
			// next heartbeat retries all three.
			registeredCollectors.add(collectorId);
			logger.info("Done ");
		}
	}

	public void unregisterInterest(int collectorId) {

		if (collectorTasksRegion != null && registeredCollectors.contains(collectorId)) {
			logger.info("Unregistering interest in collector id " + collectorId);
			// The id is removed before the patterns are unregistered, so a failure part way leaves
			// it unrecorded and a later registerInterest registers all three again.
			registeredCollectors.remove(collectorId);
			collectorTasksRegion.unregisterInterestRegex(RegionKeyTask.getInterestRegexKey(collectorId));
			collectorTasksRegion.unregisterInterestRegex(RegionKeyChunk.getInterestRegexKey(collectorId));
			collectorTasksRegion.unregisterInterestRegex(RegionKeyAck.getInterestRegexKey(collectorId));
			logger.info("Done ");
		}
	}

	/**
	 * Returns null when the cache is null or the pool already exists; otherwise it builds the pool
	 * once and returns its name.
	 */
	private String createAnalyticsPool(GemfireProperties gemfireProps) {
		String poolName = null;
		if (cache != null && analyticsPool == null) {
			// create analytics pool
			String groupName = "ANALYTICS_GROUP";
			logger.info("Connecting to ServerGroup: " + groupName);
			poolName = "CollectorAnalyticsPool";

			PoolFactory factory = PoolManager.createFactory();
			ConnectionInfo[] gemfireLocators = gemfireProps.getLocators();
			for (ConnectionInfo e : gemfireLocators) {
				factory.addLocator(e.host, e.port);
			}
			// Unlike the controller pool, this pool has no subscription, because it is used only
			// for writes.
			factory.setServerGroup(groupName);

			// Added pool attributes
			Integer retryAttempts = gemfireProps.getClientRetryAttempts();
			if (retryAttempts != null)
				factory.setRetryAttempts(retryAttempts);

			Integer readTimeout = gemfireProps.getClientReadTimeout();
			if (readTimeout != null)
				factory.setReadTimeout(readTimeout);

			Integer idleTimeout = gemfireProps.getClientIdleTimeout();
			if (idleTimeout != null)
				factory.setIdleTimeout(idleTimeout);

			Integer pingInterval = gemfireProps.getClientPingInterval();
			if (pingInterval != null)
				factory.setPingInterval(pingInterval);

			Integer socketBufferSize = gemfireProps.getSocketBufferSize();
			if (socketBufferSize != null)
				factory.setSocketBufferSize(socketBufferSize);
			
			// With single hop off, the client does not route each operation to the server that
			// owns the bucket; it sends it to any server in the group.
			factory.setPRSingleHopEnabled(Boolean.FALSE);

			analyticsPool = factory.create(poolName);

			logger.info("Done");

			return analyticsPool.getName();
		}
		return poolName;
	}

	/**
	 * Same PROXY setup as the controller regions, but on the analytics pool.
	 */
	private void createForwardDataRegion(String poolName) {
		try {
			if (cache != null && forwardDataRegion == null) {
				String regionName = "FORWARD_DATA_REGION";

				logger.info("Creating region " + regionName + " ...");
				ClientRegionFactory<String, ForwardData> factory = cache.createClientRegionFactory(ClientRegionShortcut.PROXY);
				factory.setPoolName(poolName);

				forwardDataRegion = factory.create(regionName);

				logger.info("Done ");
			}
		} catch (NoSubscriptionServersAvailableException e) {
			// Only logged, not rethrown, so the field stays null and construction goes on.
			logger.error("Cannot connect to analytics group: " + e, e);
		}
	}

	private void createForwardDataAltRegion(String poolName) {
		try {
			if (cache != null && forwardDataAltRegion == null) {
				String regionName = "FORWARD_DATA_ALT_REGION";

				logger.info("Creating region " + regionName + " ...");
				ClientRegionFactory<String, ForwardData> factory = cache.createClientRegionFactory(ClientRegionShortcut.PROXY);
				factory.setPoolName(poolName);

				forwardDataAltRegion = factory.create(regionName);

				logger.info("Done ");
			}
		} catch (NoSubscriptionServersAvailableException e) {
			// Same handling as for the main forward-data region: the field stays null.
			logger.error("Cannot connect to analytics group: " + e, e);
		}
	}

	protected void purgeObsoleteTasks(int collectorId) {
		// -1 is rejected only when assertions are enabled.
		assert collectorId != -1;

		logger.info("Purging obsolete tasks for collector " + collectorId + "...");

		// Runs ControllerInterface.purgeObsoleteTasks for this collector, and is skipped when the
		// controller pool was never created.
		if (controllerPool != null) {
			GemfireFunctionExecutor.onServer(ControllerInterface.class.getSimpleName() + ".purgeObsoleteTasks", controllerPool, UserContextHolder.get(),
					new Object[] { collectorId });

			logger.info("Done.");
		}
	}

	/**
	 * Receives the key and value of each remotely created collector task, and is given the
	 * callback it uses to remove handled keys.
	 */
	public static interface ICollectorTaskCreateListener {
		void onTaskCreate(String key, Object value);

		void setTaskRemoveCallback(ITaskRemoveCallback taskRemoveCallback);
	}

	/**
	 * Forwards only server-originated creations to taskListener; a local creation that is not a
	 * local load is only warned about.
	 */
	private class CollectorRequestListener extends DefaultCacheListener<String, Object> {
		@Override
		public void afterCreate(EntryEvent<String, Object> event) {
			// Every exception is caught and logged so none escapes into Geode's event dispatch.
			try {
				if (event.isOriginRemote()) {
					taskListener.onTaskCreate(event.getKey(), event.getNewValue());
				}
				else if (!event.getOperation().isLocalLoad()) {
					// this is bad if this ever happens! Local events are
					// originated on client!!
					logger.warn("Received creation event which origin is local. This should not have happenned!");
				}
			} catch (Exception e) {
				// catch everything here so that any exception gets logged
				logger.error("Exception occurred while handling collector request: ", e);
			}
		}
	}

	@Override
	public void onTaskRemove(String key) {
		// A null key is ignored; otherwise the entry is removed through the proxy region on the
		// servers.
		if (key != null) {
			collectorTasksRegion.remove(key);
		}
	}
}
