/*
 * Base class for the fleet appliance objects, plus a factory that picks the concrete class from
 * the appliance type string. The factory reuses instances by appliance id through a map held by
 * the caller. On every call it copies identity fields from the appliance record. The subclasses
 * shown implement load to pull metrics through the client, then call updateMaxObservedMetric. That
 * method keeps a running maximum per key in metricsCache and republishes it. Because create
 * returns cached instances, that cache and any subclass state persist across calls for as long as
 * the caller keeps the map.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.model.FleetAppliance;
import com.vmware.vcops.adapter3.hcm.model.StretchNetwork;
import com.vmware.vcops.adapter3.vchs.nsx.data.Metric;
import com.vmware.vcops.adapter3.vchs.nsx.data.NSXObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class FleetService extends NSXObject {
    /**
     * Running maximum per max-metric key; nothing in this class clears it, so it spans every load
     * of the same instance.
     */
    protected Map<MetricKey, Metric> metricsCache = new HashMap<MetricKey, Metric>();


    public FleetService(String id, String type, Logger logger) {
        super(id, type, logger);
    }

    /**
     * The type match ignores case. For a known type the instance is taken from the cache by
     * appliance id, or created and stored there, so repeated calls with the same id return the
     * same object. An unknown type logs a warning, leaves the cache untouched and returns null.
     */
    public static FleetService create(FleetAppliance appliance, List<StretchNetwork> stretchNetworkList, Map<String, FleetService> cache, Logger logger) {
        FleetService service = null;
        if (appliance.getApplianceType().equalsIgnoreCase("GATEWAY")) {
            if (cache.containsKey(appliance.getApplianceId())) {
                service = cache.get(appliance.getApplianceId());
            } else {
                service = new GatewayService(appliance.getApplianceId(), logger);
                cache.put(appliance.getApplianceId(), service);
            }
        } else if (appliance.getApplianceType().equalsIgnoreCase("L2C_HT")) {
            if (cache.containsKey(appliance.getApplianceId())) {
                service = cache.get(appliance.getApplianceId());
            } else {
                service = new FastL2CService(appliance.getApplianceId(), logger);
                cache.put(appliance.getApplianceId(), service);
            }

            // Only appliances that report stretched network names get their list replaced;
            // otherwise a reused instance keeps its earlier list.
            if (appliance.getNetworksStretched() != null) {
                List<StretchNetwork> tmp = findStretchNetworks(appliance.getNetworksStretched(), stretchNetworkList);
                ((FastL2CService) service).setStretchNetworkList(tmp);
            }
        } else if (appliance.getApplianceType().equalsIgnoreCase("WANOPT")) {
            // For this type the parent gateway id is re-applied on every call, including for a
            // cached instance.
            if (cache.containsKey(appliance.getApplianceId())) {
                service = cache.get(appliance.getApplianceId());
            } else {
                service = new WanOptService(appliance.getApplianceId(), logger);
                cache.put(appliance.getApplianceId(), service);
            }
            ((WanOptService) service).setParentGatewayAppId(appliance.getParentId());
        } else {
            logger.warn("Unknown appliance type received hence returning null fleet service object");
        }
        // Identity fields are refreshed from the appliance on every call, whether the instance is
        // new or cached.
        if (service != null) {
            service.initFromApp(appliance);
        }
        return service;
    }

    public abstract void load(HCXClient service);

    public String getApplianceMoId() {
        return applianceMoId;
    }

    public String getvCenterId() {
        return vCenterId;
    }

    public String getVdcId() {
        return vdcId;
    }

    public String getPeerApplianceId() {
        return peerApplianceId;
    }

    public void setPeerApplianceId(String peerApplianceId) {
        this.peerApplianceId = peerApplianceId;
    }

    public ResourceKey getPeerApplianceResourceKey() {
        return peerApplianceResourceKey;
    }

    public void setPeerApplianceResourceKey(ResourceKey peerApplianceResourceKey) {
        this.peerApplianceResourceKey = peerApplianceResourceKey;
    }

    public String getEndpointId() {
        return endpointId;
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
    }

    @Override
    public void putName(String name) {
        super.putName(name);
    }

    /**
     * Also overwrites the peer appliance id and endpoint id, so values set through their setters
     * last only until the next create call for this appliance; a null appliance leaves every field
     * as is.
     */
    protected void initFromApp(FleetAppliance appliance) {
        if (appliance == null) {
            return;
        }
        this.applianceMoId = appliance.getApplianceMoId();
        this.putName(appliance.getApplianceName());
        this.vCenterId = appliance.getvCenterId();
        this.vdcId = appliance.getVdcId();
        this.peerApplianceId = appliance.getPeerApplianceId();
        this.endpointId = appliance.getEndpointId();
    }


    /**
     * Keeps, in their original order, the networks whose source network name is in the given set;
     * returns an empty list when none match.
     */
    protected static List<StretchNetwork> findStretchNetworks(Set<String> networkNames, List<StretchNetwork> stretchNetworks) {
        List<StretchNetwork> subset = new ArrayList<>();
        for (StretchNetwork network : stretchNetworks) {
            if (networkNames.contains(network.getSourceNetworkName())) {
                subset.add(network);
            }
        }
        return subset;
    }

    /*
   returns the metric with maximum value from the list of metrics
    */
    protected Metric getMaxMetric(List<Metric> metricList) {
        // Precondition: each formatted value is a Double, otherwise the casts throw. An empty list
        // yields null; on a tie the earlier metric wins, because only a strictly greater value
        // replaces max.
        Metric max = null;
        for (Metric metric : metricList) {
            if (max == null) {
                max = metric;
                continue;
            }
            if (((Double) metric.getFormattedValue()).compareTo((Double) max.getFormattedValue()) > 0) {
                max = metric;
            }
        }
        return max;
    }

    /**
     * Does nothing when key has no metrics. Example: with a cached max of 500 and current values
     * 200, 700 and 300, the current max is 700, which is cached and put under maxKey; a later call
     * with only 100 keeps 700 and republishes it.
     */
    protected void updateMaxObservedMetric(MetricKey key, MetricKey maxKey) {
        Map<MetricKey, List<Metric>> metricsMap = this.getMetrics();
        if (metricsMap.containsKey(key)) {
            Metric max = this.getMaxMetric(metricsMap.get(key));
            if (this.metricsCache.containsKey(maxKey)) {
                Metric curMax = this.metricsCache.get(maxKey);
                List<Metric> tmpList = new ArrayList<>();
                // The new maximum is placed first, so on a tie it replaces the cached metric.
                Collections.addAll(tmpList, max, curMax);
                this.metricsCache.put(maxKey, this.getMaxMetric(tmpList));
            } else {
                this.metricsCache.put(maxKey, max);
            }
            Metric tmp = this.metricsCache.get(maxKey);
            // Timestamp 0 is passed here, as for the other single-value puts in these services.
            this.putMetric(maxKey, tmp.getFormattedValue(), 0L);
        }
    }


    private String applianceMoId;
    private String vCenterId;
    private String vdcId;

    private String peerApplianceId;

    private String endpointId;

    /**
     * Set only through its setter; initFromApp does not touch it, so it survives refreshes from
     * create.
     */
    private ResourceKey peerApplianceResourceKey;
}
