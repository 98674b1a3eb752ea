package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.client.SuiteClient;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObject;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXSubObject;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class defines all the common members of any data collector.
 *
 */
public abstract class BaseDataCollector
{
    /**
     * Returns list of Inactive resources
     */
    public List<ResourceConfig> getInactiveResources()
    {
        return resources.getInactiveResources();
    }
    
    /**
     * Returns list of Active resources
     */
    public List<ResourceConfig> getActiveResources()
    {
        return resources.getActiveResources();
    }

    public long getStartTimeForMetrics()
    {
        return startTimeForMetrics;
    }

    public void setStartTimeForMetrics(long startTimeForMetrics)
    {
        this.startTimeForMetrics = startTimeForMetrics;
    }

    public long getEndTimeForMetrics()
    {
        return endTimeForMetrics;
    }

    public void setEndTimeForMetrics(long endTimeForMetrics)
    {
        this.endTimeForMetrics = endTimeForMetrics;
    }

    /**
     * The resource cache is seeded with every monitored resource passed in.
     */
    public BaseDataCollector(long startTime, long endTime, Collection<ResourceConfig> monitoringResources, HCXAdapterBase adapter)
    {
        this.adapter = adapter;
        startTimeForMetrics = startTime;
        endTimeForMetrics = endTime;
        this.resources.add(monitoringResources);
        this.monitoringResources = monitoringResources;
    }

    /**
     * Updates information in HCX client which needs to change for every request
     * @param hcxClient
     * @return the end time used for metric queries
     */
    public long updateHCXClient(HCXClient hcxClient)
    {
    	// Picks the metric query window. The first cycle is when startTimeForMetrics is still 0.
    	// Later cycles start at the stored start time but never earlier than historicalGoBackTime
    	// before the query-lagged time. For example, with a lagged time of 10:00, a go-back of 1h
    	// and a stored start of 8:30, the start becomes max(9:00, 8:30) = 9:00. This method reads
    	// startTimeForMetrics but never writes it, so the first-cycle branch repeats until the
    	// setter changes it.
    	long adjustedNow;
        long startTime;
        long endTimeForMetricQueries;
        long adjustedQueryLaggedCollectionTime;
        
        // For the first cycle, if the startTime is not set, we need to set the startTime and endTime for metrics
        if (startTimeForMetrics == 0) 
        {
            // Without an adapter start time, the window reaches back the full
            // historicalGoBackTime. Migration metrics reach back maxRetentionOnServer. Both start
            // times are aligned to the collection interval.
            if (this.adapter.adapterStartTime == null)
            {
                startTime = this.adapter.getQueryLaggedCollectionTime() - this.adapter.ai.historicalGoBackTime;
                endTimeForMetricQueries = this.adapter.getQueryLaggedCollectionTime();
                adjustedQueryLaggedCollectionTime = this.adapter.getQueryLaggedCollectionTime() - this.adapter.ai.maxRetentionOnServer;

                //aggregation code round to a multiple of the collection interval
                startTime = HCMUtil.calculateStartTimeAsMultipleOfInterval(startTime, endTimeForMetricQueries, this.adapter.getCollectionInterval());
                adjustedQueryLaggedCollectionTime = HCMUtil.calculateStartTimeAsMultipleOfInterval(adjustedQueryLaggedCollectionTime, endTimeForMetricQueries, this.adapter.getCollectionInterval());
            }
            else
            {
                // With an adapter start time, neither start may fall before it. Here the end time
                // is aligned instead of the start.
                startTime = Math.max(this.adapter.getQueryLaggedCollectionTime() - this.adapter.ai.historicalGoBackTime,
                            this.adapter.adapterStartTime.getTime());
                adjustedQueryLaggedCollectionTime = Math.max(this.adapter.getQueryLaggedCollectionTime()
                        - this.adapter.ai.maxRetentionOnServer, this.adapter.adapterStartTime.getTime());

                endTimeForMetricQueries = this.adapter.getQueryLaggedCollectionTime();

                //aggregation code round to a multiple of the collection interval
                endTimeForMetricQueries = HCMUtil.calculateEndTimeAsMultipleOfInterval(startTime, endTimeForMetricQueries, this.adapter.getCollectionInterval());
                adjustedQueryLaggedCollectionTime = HCMUtil.calculateStartTimeAsMultipleOfInterval(adjustedQueryLaggedCollectionTime, endTimeForMetricQueries, this.adapter.getCollectionInterval());
            }
            logger.debug("vDCVmsMinLastCollectTime is null and startTime " + new Date(startTime) + " endTime " + new Date(endTimeForMetricQueries)); 
        }
        else
        {
            adjustedNow = this.adapter.getQueryLaggedCollectionTime();
            adjustedQueryLaggedCollectionTime = adjustedNow - this.adapter.ai.historicalGoBackTime;
            // Taking the later of the two caps a long gap between cycles at historicalGoBackTime
            // of history.
            startTime      = Math.max(adjustedQueryLaggedCollectionTime, startTimeForMetrics);
            //aggregation code round to a multiple of the collection interval
            startTime = HCMUtil.calculateStartTimeWithBuffer(startTime, this.adapter.getCollectionInterval());

            endTimeForMetricQueries = this.adapter.getQueryLaggedCollectionTime();

            //aggregation code round to a multiple of the collection interval
            endTimeForMetricQueries = HCMUtil.calculateEndTimeAsMultipleOfInterval(startTime, endTimeForMetricQueries, this.adapter.getCollectionInterval());

            // After the first cycle, migration metrics use the same start as the other metrics.
            adjustedQueryLaggedCollectionTime = startTime;
        }

        hcxClient.setStartTimeForMetrics(startTime);
        hcxClient.setEndTimeForMetrics(endTimeForMetricQueries);
        hcxClient.setStartTimeForMigrationMetrics(adjustedQueryLaggedCollectionTime);
        // The aligned end time doubles as the collection time stamped on the client.
        hcxClient.setCurrentCollectionTime(endTimeForMetricQueries);

        return endTimeForMetricQueries;
    }

    /**
     * Creates the Connected To Relationship from the NSX object to its connected parent (result of lswitch)
     * @param source
     * @param resource
     * @param parentKey
     * @param resourceParentKey
     * @param relationProps
     */
    protected void createConnectedToRelationships(NSXObject source, ResourceKey resource, ResourceKey parentKey, ResourceKey resourceParentKey, Set<String> relationProps)
    {
        // Resources the adapter does not monitor get no relationship.
        ResourceConfig resourceConfig = adapter.getMonitoringResource(resource);
        if(resourceConfig == null)
        	return;
        logger.debug("Creating Connected To Relationship for object " + source.getName());

        StringBuilder propKey = new StringBuilder();
        // Key shape is relation|<adapter instance name>|connectedTo|LNET, plus |<sub-object key>
        // for sub-objects.
        propKey.append(String.format("relation|%s|",
                adapter.getAdapterConfig().getAdapterInstResource().getResourceKey().getResourceName()));
        propKey.append("connectedTo|LNET");

        if (source instanceof NSXSubObject)
        {
            propKey.append("|");
            propKey.append(getLWMetricKey((NSXSubObject)source));
        }

        // create new relation parent
        MetricKey relationProp = MetricKey.parseMetricKey(propKey.toString());
        relationProp.setProperty(true);
        // relationProps keeps every key set so far, so the cleanup below, in this or a later call
        // that shares the set, leaves those keys alone.
        relationProps.add(propKey.toString());
        String value = "";
        // The relationship is carried by the key; the property value is empty.
        addMetricValue(resourceConfig, relationProp, value);
        logger.debug("Adding Coonected to relation prop " + relationProp.getMetricName() +"with resource " + resourceConfig.getResourceName() + " value " + value);

        // remove all previous relation parent(s) of same type
        if (resourceConfig.getPropertyData() != null)
        {
            for (Map.Entry<MetricKey, com.galvarex.alive.common.adapter3.MetricData> prop : resourceConfig.getPropertyData().entrySet())
            {
                // Only relation properties whose second node starts with HCM or NSP are candidates
                // for removal.
                if (prop.getKey().getNodes().get(0).name.equals("relation")
                        && prop.getKey().getNodes().size() != 1
                        && (prop.getKey().getNodes().get(1).name.startsWith("HCM") || prop.getKey().getNodes().get(1).name.startsWith("NSP")))
                {
                    String relationKey = prop.getKey().toString();
                    // For a sub-object, only relations ending in that object's own key are
                    // cleared. Keys already written through relationProps are kept.
                    if ((source instanceof NSXSubObject && !relationKey.endsWith(getLWMetricKey((NSXSubObject)source)))
                            || relationProps.contains(relationKey))
                    {
                        continue;
                    }

                    // set dummy value for deletion
                    addMetricValue(resourceConfig, prop.getKey(), "");
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(String.format("Removed %s relationship from %s.", relationKey, resource.toString()));
                    }
                }
            }
        }
    }

    /**
     * Returns Logical switch like metric key
     * @param lw
     */
    protected String getLWMetricKey(NSXSubObject lw)
    {
        StringBuilder key;

        // if the logical switch has no parent
        if (!(lw.getContainerObject() instanceof NSXSubObject))
        {
            // A switch whose container is not a sub-object gives type:id alone, e.g. "A:1".
            return String.format("%s:%s", lw.getType(), lw.getId());
        }

        key = new StringBuilder();
        // Walks up through sub-object containers and prepends each one, so the outermost comes
        // first. For example, A:1 inside B:2 gives "B:2|A:1".
        while (lw != null)
        {
            if (key.length() > 0)
            {
                key.insert(0, String.format("%s:%s|", lw.getType(), lw.getId()));
            }
            else
            {
                key.append(String.format("%s:%s", lw.getType(), lw.getId()));
            }

            if (lw.getContainerObject() instanceof NSXSubObject)
            {
                lw = (NSXSubObject)lw.getContainerObject();
            }
            else
            {
                lw = null;
            }
        }

        return key.toString();
    }

    /**
     * Handles moving to next cycle, removing the inactive resources from last cycle
     */
    protected void ageInactiveResources()
    {
        // Age counters are kept only for resources still inactive. A resource that comes back
        // loses its count and starts again from zero if it drops out later.
        List<ResourceConfig> inactive = resources.getInactiveResources();
        
        // refresh the list of inactive resources
        Iterator<Map.Entry<ResourceConfig, Integer>> removedIter = this.inactiveResources.entrySet().iterator();

        while (removedIter.hasNext())
        {
            ResourceConfig resource = removedIter.next().getKey();

            if (!inactive.contains(resource))
            {
                removedIter.remove();
            }
        }
        
        // remove resources that age
        for (ResourceConfig resource : this.resources.getInactiveResources())
        {
            logger.debug("Setting resource as inactive = " + resource.getResourceName() + ", Adapter:  " + resource.getAdapterKind());
            
            // Only resources of this adapter kind are aged and eventually marked NOTEXIST.
            if (resource.getAdapterKind().equals("HCXAdapter"))
            {
	            Integer age = this.inactiveResources.get(resource);
	
	            if (age == null)
	            {
	                age = new Integer(0);
	                this.inactiveResources.put(resource, age);
	            }
	
	            // The first inactive cycle stores 1. With DEFAULT_MAX_AGE 3, the third consecutive
	            // inactive cycle triggers NOTEXIST.
	            age = age.intValue() + 1;
	
	            // The equality test fires once. Later cycles push the age to 4, 5 and so on
	            // without a second state change.
	            if (age.intValue() == DEFAULT_MAX_AGE)
	            {
	                // remove forcefully the resources of the inactive list
	                this.adapter.changeResourceState(resource, DiscoveryResult.StateChangeEnum.NOTEXIST);
	                logger.info("State change NOTEXIST = " + resource.getResourceName() + ", Adapter:  " + resource.getAdapterKind());
	            }
	            
	            this.inactiveResources.put(resource, age);
            }
        }
    }

    protected void addMetricValue(ResourceConfig resource, MetricKey key, Object value)
    {
        // A timestamp of 0 means the current collection time.
        addMetricValue(resource, key, value, 0);
    }

    /**
     * Helper method to create a site pairing resource that contains a resource key (managed by the Integration Framework).
     * These resources are the ones exchanged through the adapter framework.
     *
     * @param object
     */
    protected ResourceKey createResource(SitePairing object)
    {
        // The key is registered with the collect result before it is cached under makeId().
        ResourceKey key = createResourceKey(object);

        adapter.addNewResourceToCollectResult(key);

        if (logger.isDebugEnabled())
        {
            logger.debug("Creating Site pairing object resource of type=" + object.getType() + ", id=" + object.makeId());
        }

        resources.add(object.makeId(), key);

        return key;
    }

    /**
     * Helper method to create a site pairing resource key
     * @param object
     */
    protected ResourceKey createResourceKey(SitePairing object)
    {
        // ID and the two endpoint ids make up the resource identity.
        ResourceKey key = new ResourceKey();

        key.setAdapterKind("HCXAdapter");
        key.setResourceKind(object.getType());
        key.setResourceName(object.getName());
        key.addIdentifier(new ResourceIdentifierConfig("ID", object.makeId(), true));
        key.addIdentifier(new ResourceIdentifierConfig("SourceEndpointId", object.getSourceEndpointId(), true));
        key.addIdentifier(new ResourceIdentifierConfig("DestinationEndpointId", object.getDestEndpointId(), true));
        // site names are not part of the resource identity
        key.addIdentifier(new ResourceIdentifierConfig("SourceSiteName", object.getSourceName(), false));
        key.addIdentifier(new ResourceIdentifierConfig("DestinationSiteName", object.getDestName(), false));

        return key;
    }

    /**
     * Helper method to create site pairing metrics data and properties.
     *
     * @param object
     * @param resource
     */
    protected void addMetrics(SitePairing object, ResourceConfig resource)
    {
        // Each metric keeps its own timestamp; a timestamp of 0 falls back to the current
        // collection time.
        for (Map.Entry<MetricKey, List<Metric>> metricEntry : object.getMetrics().entrySet())
        {
            for (Metric metric : metricEntry.getValue())
            {
                addMetricValue(resource, metricEntry.getKey(), metric.getFormattedValue(), metric.getTimestamp());
            }
        }

        // Any call marks the resource as receiving data, even when it has no metrics.
        ResourceStatus resStatus =
            new ResourceStatus(resource, adapter.getAdapterInstResource(),
                               CommonConstants.ResourceStatusEnum.RESOURCE_STATUS_DATA_RECEIVING);
        adapter.setResourceStatusInCollectResult(resStatus);
    }

    /**
     * Helper method to update a site pairing resource
     *
     * @param key
     * @param object
     */
    protected ResourceKey updateResource(ResourceKey key, SitePairing object)
    {
        // The lookup uses a key rebuilt from the object, not the key passed in.
        ResourceKey newKey = createResourceKey(object);
        ResourceConfig resource = adapter.getMonitoringResource(newKey);

        resources.add(object.makeId(), resource);
        // Marking it active keeps it off the inactive list for this cycle.
        resources.markActive(object.makeId());

        return newKey;
    }

    /**
     * Helper method to specify a metric data
     *
     * @param resource
     * @param key
     * @param value
     * @param timestamp 0 for the current collection time
     */
    protected MetricData addMetricValue(ResourceConfig resource, MetricKey key, Object value, long timestamp)
    {
        MetricData data;

        // Null values are skipped, as are values of types other than String, Double, Long and
        // Integer (see the final else). Nothing is added and null is returned.
        if (value == null)
        {
            return null;
        }

        timestamp = timestamp == 0 ? collectInfo.getCurrentCollectionTime() : timestamp;

        if (value instanceof String)
        {
            data = new MetricData(key, timestamp, (String)value);
        }
        else if (value instanceof Double)
        {
            Double doubleValue = (Double)value;
            // new BigDecimal(double) takes the exact binary value before rounding. For example,
            // 2.675 rounds to 2.67 because it is stored slightly below 2.675.
            BigDecimal decimalValue = new BigDecimal(doubleValue);
            data = new MetricData(key, timestamp, decimalValue.setScale(2, RoundingMode.HALF_UP).doubleValue());
        }
        else if (value instanceof Long)
        {
            data = new MetricData(key, timestamp, ((Long)value).longValue());
        }
        else if (value instanceof Integer)
        {
            data = new MetricData(key, timestamp, ((Integer)value).intValue());
        }
        else
        {
            return null;
        }

        adapter.addMetricData(resource, data);

        return data;
    }

    /**
     * Helper method to specify a metric data with an instance id
     *
     * @param resource
     * @param key
     * @param instance
     * @param value
     * @param timestamp
     */
    protected MetricData addMetricValue(ResourceConfig resource, MetricKey key, String instance, Object value, long timestamp)
    {
        MetricKey instanceKey = null;

        if (value == null)
        {
            return null;
        }

        // The key must have at least two nodes. The instance is attached to the first node, and
        // nodes after the second are dropped.
        instanceKey = new MetricKey(key.isProperty());
        instanceKey.add(key.getNodes().get(0).name, instance);
        instanceKey.add(key.getNodes().get(1).name);

        return addMetricValue(resource, instanceKey, value, timestamp);
    }

    /**
     * Maps object ids to resources and tracks which are active or inactive in the current cycle.
     */
    protected ResourceCache resources = new ResourceCache();
    /** stores current collection information */
    protected CollectInfo collectInfo = new CollectInfo();
    /** Key for a resource and a count of how many times it was absent from a collection cycle */
    protected Map<ResourceConfig, Integer> inactiveResources = new HashMap<ResourceConfig, Integer>();
    
    /** stores created relationship resources */
    protected Set<String> relations = new HashSet<String>();
    
    /** max number of iterations to attempt detecting a resourceType as missing */
    protected static final int DEFAULT_MAX_AGE = 3;
    
    protected Collection<ResourceConfig> monitoringResources;
    
    /**
     * Both bounds are milliseconds since the epoch; 0 start means no cycle has set it yet.
     */
    protected long startTimeForMetrics;
    protected long endTimeForMetrics;
    
    protected Logger logger = null;
    protected AdapterLoggerFactory loggerFactory = null;
    
    protected HCXAdapterBase adapter;
    protected SuiteClient sclient;
}
