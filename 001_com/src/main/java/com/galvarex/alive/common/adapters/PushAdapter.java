/*
 * Collects monitoring data that outside callers push in, rather than polling for it, and hands it
 * to the platform on each collect cycle. Pushed metrics for known resources go into the shared
 * dataStore, while data for resources the platform has not created yet is parked in
 * resourceDataBuffer and pushed again at the next collect. A count-based buffer limit throttles
 * pushers, who can ask a collect scheduler for an early collect and then wait on collectEvent
 * until onCollect drains the store. Every access to the store, buffer, counters and queued state
 * changes happens under one reentrant lock, and the resource-set methods also take the base class
 * locker first.
 */
package com.galvarex.alive.common.adapters;

import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.AdapterStatus;
import com.galvarex.alive.common.adapter3.CollectResult;
import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceCollectResult;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.TestParam;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.NameDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceIdentifierDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.adapter3.openapi.OpenDataImporter3;
import com.galvarex.alive.common.adapter3.openapi.ResourceData;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.SyncEvent;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * This adapter does not collect any data autonomously but receives all data
 * from external sources.
 *
 */
public abstract class PushAdapter extends AdapterBase implements PushInterface {
	/**
	 * Default for metricCountForScheduler: a non-forced push asks for a collect only once the
	 * collect result holds more than this many metrics.
	 */
	private static int METRIC_COUNT_FOR_SCHEDULER = 100000;
	/**
	 * Default total metric limit across the data buffer and the collect result, used when
	 * collector.properties cannot supply one.
	 */
	private static int DEFAULT_BUFFER_LIMIT = 2000000;

	private final com.galvarex.alive.common.adapter3.Logger logger;

	/**
	 * Checked by addResourceKind to skip kinds already described.
	 */
	private Set<String> createdResourceKinds = new HashSet<>();

	/**
	 * data pushed since the last collect cycle, handed over to the collect
	 * result on the next collect
	 */
	protected volatile CollectResult dataStore;

	/**
	 * Raw metric count of the data parked in resourceDataBuffer; reset when onCollect drains that
	 * buffer.
	 */
	protected int metricCountInDataBuffer = 0;
	/**
	 * Metrics placed in dataStore since the last collect, counted after stopped metrics are
	 * filtered out.
	 */
	protected int metricCountInCollectResult = 0;
	/**
	 * Zero disables the limit: pushResourceData never blocks and getBufferSpace reports -1 free.
	 */
	protected int metricCountLimit = 0;
	protected int metricCountForScheduler = 0;

	/**
	 * Set by onCollect after the store is handed over, waking pushers blocked in waitForFreeSpace.
	 */
	private SyncEvent collectEvent = new SyncEvent();
	
	/**
	 * Guards dataStore, resourceDataBuffer, the metric counters and resourceStateChanges;
	 * reentrant because onCollect calls pushData while already holding it.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * Raw data for resources that had no configuration yet, kept so it can be pushed again once
	 * the platform has created them.
	 */
	private final Collection<ResourceData> resourceDataBuffer = new ArrayList<>();
	/**
	 * State changes queued by changeResourceState, grouped by target state and applied at the next
	 * onCollect.
	 */
	private final Map<DiscoveryResult.StateChange, Set<ResourceKey>> resourceStateChanges = new HashMap<>();

	public PushAdapter() {
		this(null, null);
	}

	public PushAdapter(String instanceName, Integer instanceId) {
		super(instanceName, instanceId);
		this.logger = adapterLoggerFactory.getLogger(PushAdapter.class);
	}

	public boolean isResourceRenameAllowed() {
		return true;
	}

	/**
	 * Order matters: buffered data is pushed again first so it lands in dataStore, then the
	 * previous result is pruned, then the store is merged in, and only then are waiters woken.
	 */
	public void onCollect(ResourceConfig adapterInstResource,
			Collection<ResourceConfig> monitoringResources) {
		try
		{
			lock.lock();
			
			// The buffer is copied and emptied before the push because processResourceData may add
			// still-unknown resources back to the same buffer.
			Collection<ResourceData> copy = null;
			if (!resourceDataBuffer.isEmpty()) {
				copy = new ArrayList<>(resourceDataBuffer);
				resourceDataBuffer.clear();
				// Reset before the push so that data re-buffered during it is counted once, not
				// twice.
				metricCountInDataBuffer = 0;
			}
			
			if (copy != null) {
				if (logger.isInfoEnabled()) logger.info("There are " + copy.size() + " resource data buffered. Processing...");
				// No scheduler and a null timeout, so resources that would overflow the limit fail
				// instead of waiting; the lock is still held.
				pushData(copy);
			}
			
			if (logger.isDebugEnabled()) logger.debug("Starting collect");

			// Drops every resource entry except the adapter instance's own from the inherited
			// collectResult, so data from the previous cycle is not delivered twice.
			Iterator<ResourceCollectResult> it = collectResult.getResourceCollectResultMap().values().iterator();
			while (it.hasNext()) {
				ResourceCollectResult resourceCollectResult = it.next();
				if (resourceCollectResult.getResourceId() != getAdapterInstResourceId()) {
					it.remove();
				}
			}
			
			if (dataStore != null) {
				for (ResourceCollectResult resourceCollectResult : dataStore.getResourceCollectResultMap().values()) {
					collectResult.addResourceCollectResult(resourceCollectResult);
				}
				// The discovery result, which carries the new resources and kinds registered
				// during pushes, is handed over with the metrics.
				collectResult.setDiscoveryResult(dataStore.getDiscoveryResult());
				
				AdapterStatus adapterStatus = dataStore.getAdapterStatus();
				if (adapterStatus != null) {
					for (Integer resourceId : adapterStatus.getResourceStatusMap().keySet()) {
						ResourceConfig resConfig = getMonitoringResource(resourceId);
						if (resConfig != null) {
							ResourceStatus resourceStatus = adapterStatus.getResourceStatus(resourceId);
							if (resourceStatus != null) {
								if (CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DOWN.equals(resourceStatus.getStatus())) {
									// A pushed down status goes through setResourceDown with the
									// current time; any other status is applied directly.
									setResourceDown(resConfig, System.currentTimeMillis(), true, resourceStatus.getLocalizedMessage());
								} else {
									setResourceStatus(resConfig, resourceStatus.getStatus());
								}
							}
						}
					}
				}
				
				// Nulling the store frees its space; push paths recreate it on demand, and the
				// counter reset lets waiting pushers see room again.
				dataStore = null;
				metricCountInCollectResult = 0;
			}
			
			collectEvent.setEvent();

			// Each key is looked up among monitoring resources first, then among stopped ones, so
			// a state change can also target a stopped resource.
			for (Map.Entry<DiscoveryResult.StateChange, Set<ResourceKey>> entry : resourceStateChanges.entrySet()) {
				for (ResourceKey rk : entry.getValue()) {
					ResourceConfig resConf = getMonitoringResource(rk);
					if (resConf == null) {
						resConf = getStoppedResource(rk);
					}
					changeResourceState(resConf, entry.getKey());
				}
				if (logger.isInfoEnabled()) logger.info("Changed resource states to " + entry.getKey() + " for " + entry.getValue().size() + " resources.");
			}
			resourceStateChanges.clear();
		}
		finally
		{
			lock.unlock();
		}

		if (logger.isDebugEnabled()) logger.debug("Finished collect");
	}

	/**
	 * Resets the store and counters, discarding anything pushed before, then reads the limits from
	 * collector.properties in the directory named by the COLLECTOR_CONF system property. If
	 * reading fails, the limit stays at DEFAULT_BUFFER_LIMIT and metricCountForScheduler keeps its
	 * previous value.
	 */
	public void onConfigure(ResourceStatus resStatus,
			ResourceConfig adapterInstResource) {
		logger.info("PushAdapter resource onConfigure ResourceConfig");
		dataStore = new CollectResult(adapterInstResource.getAdapterKind(), adapterInstResource.getResourceId());

		metricCountLimit = DEFAULT_BUFFER_LIMIT;
		metricCountInCollectResult = 0;
		metricCountInDataBuffer = 0;

		FileReader reader = null;
		try {
			String fileName = System.getProperty("COLLECTOR_CONF") + File.separator
					+ "collector.properties";
			reader = new FileReader(fileName);
			PropertiesConfiguration props = new PropertiesConfiguration();
			props.load(reader);
			
			// Negative settings are clamped to 0, which for the limit means unlimited.
			metricCountLimit = Math.max(0, props.getInteger("pushAdapterBufferLimit", DEFAULT_BUFFER_LIMIT));
			metricCountForScheduler = Math.max(0, props.getInteger("pushAdapterMetricCountForScheduler",  METRIC_COUNT_FOR_SCHEDULER));

		} catch (Exception e) {
			logger.error("Failed to read buffer limit: " + e.getMessage(), e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		
	}

	public DiscoveryResult onDiscover(DiscoveryParam discParam) {
		return new DiscoveryResult(discParam.getAdapterInstResource());
	}

	/**
	 * A null timeout means never wait: a resource that does not fit is reported as failed.
	 */
	private OpenDataImporter3.PushResult pushData(Collection<ResourceData> resourceData) {
		return pushData(resourceData, null, null, false);
	}

	/**
	 * A timeout of 0 means wait for space with no deadline, since waitForFreeSpace only counts
	 * down non-zero timeouts.
	 */
	@Override
	public OpenDataImporter3.PushResult pushData(Collection<ResourceData> resourceData, ScheduleCollectInterface collectScheduler) {
		return pushData(resourceData, collectScheduler, 0L, false);
	}

	@Override
	public OpenDataImporter3.PushResult pushData(Collection<ResourceData> resourceData, ScheduleCollectInterface collectScheduler, long timeout) {
		return pushData(resourceData, collectScheduler, new Long(timeout), false);
	}

	@Override
	public OpenDataImporter3.PushResult pushData(Collection<ResourceData> resourceData, ScheduleCollectInterface collectScheduler, long timeout, boolean forcePush) {
		return pushData(resourceData, collectScheduler, new Long(timeout), forcePush);
	}

	/**
	 * Pushes each resource in turn, threading the remaining timeout from one resource to the next
	 * so the whole batch shares a single deadline.
	 */
	private OpenDataImporter3.PushResult pushData(Collection<ResourceData> resourceData, ScheduleCollectInterface collectScheduler, Long timeout, boolean forcePush) {
		OpenDataImporter3.PushResult result = new OpenDataImporter3.PushResult();

		try
		{
			lock.lock();

			// onCollect nulls the store after each handover, so it is recreated lazily here.
			if (dataStore == null) {
				dataStore = new CollectResult(getAdapterKind(), getAdapterInstResourceId());
			}

			if (logger.isInfoEnabled()) logger.info("Push data for " + resourceData.size() + " resources.");
			
			for (Iterator<ResourceData> iterator = resourceData.iterator(); iterator.hasNext();) {
			    ResourceData resource = iterator.next();
				try {
					timeout = pushResourceData(resource, collectScheduler, timeout, result);
				} catch (InterruptedException e) {
					result.addFailedResource(resource.getResourceKey());
					while (iterator.hasNext()) {
						resource = iterator.next();
						result.addFailedResource(resource.getResourceKey());
					}
					return result;
				}
			}

			// After a complete batch a collect is requested only when forced or when the collect
			// result has passed the scheduler threshold.
			scheduleCollect(forcePush, collectScheduler);

			return result;
		}
		finally
		{
			// This is checked rather than assumed because an interrupted wait in waitForFreeSpace
			// returns without taking the lock again. Example: limit 2000000, buffer 500000 and
			// collect result 1200000 report 300000 free.
			if (lock.isHeldByCurrentThread()) {
				result.setBufferSpace(new OpenDataImporter3.BufferSpace(
						metricCountLimit - metricCountInDataBuffer - metricCountInCollectResult,
						metricCountLimit));
				
				lock.unlock();
			}
		}
	}

	/**
	 * Loops while the resource would bring the total to the limit or beyond, returning the
	 * remaining timeout. Example with limit 2000000: a 2000000-metric resource fails at once
	 * because it can never fit, and with a null timeout a 10-metric resource fails when 1999990
	 * are already counted.
	 */
	private Long pushResourceData(ResourceData resource, ScheduleCollectInterface collectScheduler, Long timeout, OpenDataImporter3.PushResult result) throws InterruptedException {
		assert lock.isHeldByCurrentThread();
		
		int metricsSize = resource.getMetricObservations().size();
		
		while ((metricCountLimit != 0)
				&& (metricsSize != 0)
				&& (metricsSize + metricCountInDataBuffer + metricCountInCollectResult >= metricCountLimit)) {
			
			// Also reached after waitForFreeSpace times out and returns null, which turns the wait
			// into a failure for this resource.
			if ((timeout == null) || (metricsSize >= metricCountLimit)) {
				result.addFailedResource(resource.getResourceKey());
				return timeout;
			}
			
			assert collectScheduler != null;
			timeout = waitForFreeSpace(timeout, metricsSize, collectScheduler);

			// A collect may have run while the lock was released, leaving dataStore null.
			if (dataStore == null) {
				dataStore = new CollectResult(getAdapterKind(), getAdapterInstResourceId());
			}
		}
		
		processResourceData(resource);
		
		return timeout;
	}

	/**
	 * First asks the scheduler for a forced collect, polling every 200 ms with the lock released
	 * until the scheduler accepts, space frees up or time runs out. It then waits on collectEvent
	 * for onCollect to drain the store. Returns the remaining timeout, or null when the deadline
	 * passed.
	 */
	private Long waitForFreeSpace(Long timeout, int metricsSize, ScheduleCollectInterface collectScheduler) throws InterruptedException {
		assert lock.isHeldByCurrentThread();
		assert timeout != null;
		assert metricCountLimit > 0;
		long time;
		
		while ((timeout != null) && (metricsSize + metricCountInDataBuffer + metricCountInCollectResult >= metricCountLimit)) {
			// try to schedule a collection
			boolean done = scheduleCollect(true, collectScheduler);
			
			// while space is still insufficient && we have some time
			logger.info("Waiting until collect has been scheduled ...");
			while (!done && (timeout != null) && (metricsSize + metricCountInDataBuffer + metricCountInCollectResult >= metricCountLimit)) {
				lock.unlock();
				time = System.currentTimeMillis();
				Thread.sleep(200);
				lock.lock();
				
				// A timeout of 0 is never decremented, so the wait has no deadline. Example:
				// timeout 1000 and a sleep measured at 210 ms leave 790.
				if (timeout != 0) {
					timeout -= System.currentTimeMillis() - time;
					if (timeout <= 0) {
						timeout = null;
					}
				}
				// Treated as done once space is free, so the later event wait is skipped.
				done = true;
				// try to schedule another collect
				if (metricsSize + metricCountInDataBuffer + metricCountInCollectResult >= metricCountLimit) {
					done = scheduleCollect(true, collectScheduler);
				}
			}
			
			// only wait if still space is insufficient
			if (metricsSize + metricCountInDataBuffer + metricCountInCollectResult >= metricCountLimit) {
				lock.unlock();
				time = System.currentTimeMillis();

				logger.info("Waiting until buffer space is freed ...");
				// On timeout this returns with the lock taken again, and the caller sees null.
				final boolean freed = collectEvent.waitForEvent(timeout);
				lock.lock();
				if (!freed) {
					return null;
				}
				
				if (timeout != 0) {
					timeout -= System.currentTimeMillis() - time;
					if (timeout <= 0) {
						timeout = null;
					}
				}
		
				// Reset so the next wait blocks until the following collect rather than returning
				// at once.
				collectEvent.resetEvent();
			}
		}
		
		return timeout;
	}
	
	/**
	 * Schedules a collect when forced or when enough metrics are in the local
	 * collect result.
	 * 
	 * @return  the result of the collect scheduler, or false if the metric
	 *          count is too low or no collect scheduler is available.
	 */
	private boolean scheduleCollect(boolean force, ScheduleCollectInterface collectScheduler) {
		assert lock.isHeldByCurrentThread();
		
		if (collectScheduler != null) {
			// Strictly greater: with the default of 100000, a count of 100000 does not schedule,
			// but 100001 does.
			if (force || (metricCountInCollectResult > metricCountForScheduler)) {
				return collectScheduler.scheduleCollect(getAdapterInstResource().getAdapterKind());
			}
		}
		return false;
	}

	@Override
	public OpenDataImporter3.BufferSpace getBufferSpace() {
		// Read without the lock; returns -1 free with a limit of 0 when the limit is off.
		if (metricCountLimit == 0) {
			return new OpenDataImporter3.BufferSpace(-1, 0);
		} else {
			try {
				lock.lock();
				return new OpenDataImporter3.BufferSpace(
						metricCountLimit - metricCountInCollectResult - metricCountInDataBuffer,
						metricCountLimit);
			} finally {
				lock.unlock();
			}
		}
	}
	
	/**
	 * Three cases: a monitoring resource gets its metrics added to dataStore; a new resource is
	 * registered there and its raw data parked in the buffer; data for a stopped resource is
	 * dropped with a warning. Must be called with the lock held.
	 */
	private void processResourceData(ResourceData resource) {
		int metricsSize = resource.getMetricObservations().size();
		ResourceKey resKey = resource.getResourceKey();
		ResourceConfig resConf = getMonitoringResource(resKey);

		if (resConf != null) {
			if (logger.isDebugEnabled()) logger.debug("Resource " + resKey + " is monitoring, pushing data to local collect result.");

			ResourceCollectResult resourceCollectResult = dataStore.getResourceCollectResult(resConf.getResourceId());
			if (resourceCollectResult == null) {
				resourceCollectResult = new ResourceCollectResult(resConf.getResourceId());
				dataStore.addResourceCollectResult(resourceCollectResult);
			}

			List<MetricData> metricDataList = new ArrayList<>(metricsSize);
			for (MetricData metricData : resource.getMetricObservations()) {
				// Stopped metrics are skipped, so they never count toward the buffer limit.
				if (isMetricStopped(resConf, metricData.getMetricKey())) {
					// attribute has been stopped so skip it
					logger.debug("skipping '" + metricData.getMetricKey() + "' attribute");
					continue;
				}

				metricDataList.add(metricData);
			}

			// The counter below uses the list that processProperties returns, not the size that
			// was pushed.
			metricDataList = processProperties(dataStore, resourceCollectResult, resConf, metricDataList);
			resourceCollectResult.addMetricData(metricDataList);
			// The flag is set per resource, so the last push in a cycle decides it for all of that
			// resource's data.
			resourceCollectResult.setStoreOnly(resource.isDisableAnalyticsProcessing());
			
			if (logger.isDebugEnabled()) logger.debug("Added " + metricDataList.size() + " metric data to local collect result for resource " + resConf);
			for (ExternalEvent event : resource.getEvents()) {
				resourceCollectResult.addEvent(event);
			}
			if (resource.getStatus() != null) {
				dataStore.setResourceStatus(new ResourceStatus(resConf, getAdapterInstResource(), resource.getStatus()));
			}

			metricCountInCollectResult += metricDataList.size();
		}
		else if (isNewResource(resKey)) {
			if (logger.isDebugEnabled()) logger.debug("Found new resource " + resKey + ", adding to resource data buffer.");

			// A kind that is new gets a description in the discovery result so the platform can
			// create resources of it.
			if (isNewResourceKind(resKey.getAdapterKind(), resKey.getResourceKind())) {
				addResourceKind(dataStore, resKey);
				if (logger.isDebugEnabled()) logger.debug("New resource kind '" + resKey.getResourceKind() + "', adapter kind '" + resKey.getAdapterKind() + "'");	
			}

			resConf = new ResourceConfig(resKey);
			resConf.setInterval(resource.getMonitoringInterval());
			resConf.setInformation(resource.getResourceDescription());
			resConf.setDisableResourceCreation(resource.isDisableResourceCreation());
			dataStore.addNewResource(resConf);
			// The raw data, stopped metrics included, waits here until the platform has created
			// the resource, and is pushed again by the next onCollect.
			resourceDataBuffer.add(resource);
			metricCountInDataBuffer += metricsSize;
		}
		else if (getStoppedResource(resKey) != null) {
			logger.warn("Resource " + resKey + " is stopped, data cannot be pushed for stopped resource.");
		}
	}

	/**
	 * Running counter for name keys across every kind described by this instance; it is never
	 * reset.
	 */
	private int nameKey = 1;
	/**
	 * Describes a kind and its identifiers, each with an English name under its own name key.
	 * Example: with nameKey at 1 and two identifiers, the kind gets key 1, the identifiers get 2
	 * and 3 with display orders 1 and 2, and nameKey ends at 4.
	 */
	private void addResourceKind(CollectResult collectResult, ResourceKey resKey) {
		MultiLanguageDescriptionsDescribe enDescriptionsDescribe = new MultiLanguageDescriptionsDescribe("en");

		if (!createdResourceKinds.contains(resKey.getResourceKind())) {
			ResourceKindDescribe resourceKindDescribe = new ResourceKindDescribe();
			resourceKindDescribe.setKey(resKey.getResourceKind());
			resourceKindDescribe.setNameKey(nameKey);
			enDescriptionsDescribe.addName(new NameDescribe(resKey.getResourceKind(), null, nameKey++));
	
			int i = 1;
			for (ResourceIdentifierConfig ric : resKey.getIdentifiers()) {
				ResourceIdentifierDescribe rid = new ResourceIdentifierDescribe();
				rid.setType("string");
				rid.setLength(100);
				rid.setRequired(true);
				rid.setReadOnly(false);
				rid.setHidden(false);
				rid.setAdvanced(false);
				rid.setDisplayOrder(i++);
				rid.setKey(ric.getKey());
				rid.setNameKey(nameKey);
				// 1 marks an identifier that is part of the resource's uniqueness, 2 one that is
				// not.
				rid.setIdentType(ric.isPartOfUniqueness() ? 1 : 2);
				enDescriptionsDescribe.addName(new NameDescribe(ric.getKey(), ric.getKey(), nameKey++));
	
				resourceKindDescribe.getResourceIdentifiers().add(rid);
			}
			collectResult.addResourceKind(resKey.getAdapterKind(), resourceKindDescribe, enDescriptionsDescribe);
		}
	}

	@Override
	public boolean pushRelationships(Relationships relationships) {
		try {
			lock.lock();

			if (dataStore == null) {
				dataStore = new CollectResult(getAdapterKind(), getAdapterInstResourceId());
			}

			dataStore.addRelationships(relationships);
		} finally {
			lock.unlock();
		}

		return false;
	}

	@Override
	public List<Integer> addResources(Collection<ResourceData> resources) {
		List<Integer> list = new ArrayList<Integer>();
		try {
			super.locker.acquire();
			lock.lock();
			if (dataStore == null) {
				dataStore = new CollectResult(getAdapterKind(), getAdapterInstResourceId());
			}

			for (ResourceData resData : resources) {
				ResourceKey resKey = resData.getResourceKey();
				ResourceConfig resourceConfig = super.getStoppedResource(resKey);
				if (resourceConfig != null) {
					if (logger.isDebugEnabled()) logger.debug("Resource " + resKey + " for adapter instance exists for " + getAdapterInstResource() + " but stopped. Adding to start list ");
					list.add(resourceConfig.getResourceId());
				} else {
					resourceConfig = getMonitoringResource(resKey);
					if (resourceConfig == null) {
						if (isNewResourceKind(resKey.getAdapterKind(), resKey.getResourceKind())) {
							if (logger.isDebugEnabled()) logger.debug("Adding new resource kind " + resKey.getResourceKind() + " to adapter kind " + resKey.getAdapterKind());
							addResourceKind(dataStore, resKey);
						}
						if (logger.isDebugEnabled()) logger.debug("Adding new resource " + resKey + " to adapter instance " + getAdapterInstResource());

						resourceConfig = new ResourceConfig(resKey);
						resourceConfig.setInterval(resData.getMonitoringInterval());
						resourceConfig.setDisableResourceCreation(resData.isDisableResourceCreation());
						dataStore.addNewResource(resourceConfig);
					}
				}
			}
		} catch (Exception e) {
			logger.error("Failed to add resources: " + e.getMessage(), e);
		} finally {
			lock.unlock();
			super.locker.release();
		}
		
		return list;
	}

	@Override
	public List<Integer> stopResources(Collection<ResourceKey> resources) {
		List<Integer> list = new ArrayList<Integer>();
		try {
			super.locker.acquire();
			for (ResourceKey resKey : resources) {
				ResourceConfig resourceConfig = super.getMonitoringResource(resKey);
				if (resourceConfig != null) {
					if (logger.isDebugEnabled()) logger.debug("Resource " + resKey + " for adapter instance is in started state for " + getAdapterInstResource() + " . Adding to stop list ");
					list.add(resourceConfig.getResourceId());
				} else{
					if (logger.isDebugEnabled()) logger.debug("Resource " + resKey + " for adapter instance is not in monitoring state for " + getAdapterInstResource());
				}
			}
		} catch (Exception e) {
			logger.error("Failed to stop resources: " + e.getMessage(), e);
		} finally {
			super.locker.release();
		}

		return list;
	}

	@Override
	public void changeResourceState(Collection<ResourceKey> resources, DiscoveryResult.StateChangeEnum state) {
		DiscoveryResult.StateChange stateChange = new DiscoveryResult.StateChange(state);
		changeResourceState(resources, stateChange);
	}

	@Override
	public void changeResourceState(Collection<ResourceKey> resources, DiscoveryResult.StateChange state) {
		if (resources == null) {
			logger.error("Could not change resource state, resources is null.");
			return;
		}

		if (logger.isInfoEnabled()) logger.info("Change resource state to " + state + " for " + resources.size() + " resources.");

		try {
			lock.lock();
			Set<ResourceKey> resourceKeys = resourceStateChanges.get(state);
			if (resourceKeys == null) {
				resourceKeys = new TreeSet<>();
				resourceStateChanges.put(state, resourceKeys);
			}
			resourceKeys.addAll(resources);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public List<ResourceKey> getMonitoringResources() {
		List<ResourceKey> result = null;
		try {
			super.locker.acquire();
			result = copyResourceKeys(adapterCache.getMonitoringResources());
		} catch (Exception e) {
			logger.error("Failed to get monitoring resources: " + e.getMessage(), e);
		} finally {
			super.locker.release();
		}
		return result;
	}

	@Override
	public List<ResourceKey> getStoppedResources() {
		List<ResourceKey> result = null;
		try {
			super.locker.acquire();
			result = copyResourceKeys(adapterCache.getStoppedResources());
		} catch (Exception e) {
			logger.error("Failed to get stopped resources: " + e.getMessage(), e);
		} finally {
			super.locker.release();
		}

		return result;
	}

	/**
	 * Builds new key objects with copies of each identifier, so callers cannot change the keys
	 * held in the adapter cache.
	 */
	private List<ResourceKey> copyResourceKeys(Collection<ResourceConfig> resourceConfigs) {
		List<ResourceKey> result = Collections.emptyList();
		if ((resourceConfigs != null) && (resourceConfigs.size() > 0)) {
			result = new ArrayList<ResourceKey>(resourceConfigs.size());
			for (ResourceConfig resConf : resourceConfigs) {
				ResourceKey resKey = resConf.getResourceKey();
				ResourceKey resKeyCopy = new ResourceKey(resKey.getResourceName(), resKey.getResourceKind(), resKey.getAdapterKind());
				for (ResourceIdentifierConfig iden : resKey.getIdentifiers()) {
					resKeyCopy.addIdentifier(
							new ResourceIdentifierConfig(iden.getKey(), iden.getValue(), iden.isPartOfUniqueness()));
				}
				
				result.add(resKeyCopy);
			}
		}
		return result;
	}

	/**
	 * Always reports success, since there is no source to reach.
	 */
	public boolean onTest(TestParam testParam) {
		return true;
	}
}
