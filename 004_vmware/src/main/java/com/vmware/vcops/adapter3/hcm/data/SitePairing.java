/*
 * Holds one site pairing: the names, ids and UUIDs of its source and destination endpoints, the
 * appliance fleets on each side, its migrations and service meshes, and its link and remote
 * status. loadMetrics turns link and remote status into metrics, stored per MetricKey as a list of
 * Metric with one entry per timestamp. They go through putMetric and getOrCreateMetric, the same
 * path MobilityGroup and ServiceMesh use. The fleet and migration setters append to lists this
 * object owns, while setServiceMeshes swaps in the caller's list.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.model.FleetAppliance;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric.MetricType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SitePairing {
    public String getName() {
        return this.m_name;
    }

    public void setName(String name) {
        this.m_name = name;
    }

    public String getSourceEndpointId() {
        return this.m_sourceEndpointId;
    }

    public void setSourceEndpointId(String id) {
        this.m_sourceEndpointId = id;
    }

    public String getDestEndpointId() {
        return this.m_destEndpointId;
    }

    public void setDestEndpointId(String id) {
        this.m_destEndpointId = id;
    }

    public String getSourceName() {
        return this.m_sourceName;
    }

    public void setSourceName(String name) {
        this.m_sourceName = name;
    }

    public String getDestName() {
        return this.m_destName;
    }

    public void setDestName(String name) {
        this.m_destName = name;
    }

    public String getSourceUuid() {
        return this.m_sourceUuid;
    }

    public void setSourceUuid(String uuid) {
        this.m_sourceUuid = uuid;
    }

    public String getDestUuid() {
        return this.m_destUuid;
    }

    public void setDestUuid(String uuid) {
        this.m_destUuid = uuid;
    }

    /**
     * Returns the owned list itself, so callers that add to it change this pairing's fleet.
     */
    public List<FleetAppliance> getOnpremFleet() {
        return this.onpremFleet;
    }

    /**
     * Appends rather than replaces, so calling with [a] then [b] leaves the fleet as [a, b].
     * Elements are copied in, so later changes to the passed list do not show here.
     */
    public void setOnpremFleet(List<FleetAppliance> fleet) {
        this.onpremFleet.addAll(fleet);
    }

    public void addToOnPremFleet(FleetAppliance appliance) {
        this.onpremFleet.add(appliance);
    }

    public List<FleetAppliance> getCloudFleet() {
        return this.cloudFleet;
    }

    /**
     * Same append behaviour as setOnpremFleet, for the cloud-side fleet.
     */
    public void setCloudFleet(List<FleetAppliance> fleet) {
        this.cloudFleet.addAll(fleet);
    }

    public void addToCloudFleet(FleetAppliance appliance) {
        this.cloudFleet.add(appliance);
    }

    public void addToMigrations(Migration m) {
        this.migrations.add(m);
    }

    public List<Migration> getMigrations() {
        return this.migrations;
    }

    /**
     * Appends to the existing migrations. Only the list returned by getMigrations can empty it.
     */
    public void setMigrations(List<Migration> migrations) {
        this.migrations.addAll(migrations);
    }

    public String getSourceVcUuid() {
        return this.sourceVcUuid;
    }

    public void setSourceVcUuid(String vcUuid) {
        this.sourceVcUuid = vcUuid;
    }

    public String getType() {
        return this.m_type;
    }

    public String getDestVcUuid() {
        return this.destVcUuid;
    }

    public void setDestVcUuid(String destVcUuid) {
        this.destVcUuid = destVcUuid;
    }

    public void setType(String m_type) {
        this.m_type = m_type;
    }

    public String getContainerType() {
        return this.containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public String getResourceId() {
        return this.resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getDestResourceName() {
        return this.destResourceName;
    }

    public void setDestResourceName(String destResourceName) {
        this.destResourceName = destResourceName;
    }

    /**
     * Joins name and resourceId with a hyphen, so "pair1" and "r7" give "pair1-r7"; both default
     * to empty, giving "-".
     */
    public String makeId() {
        return String.format("%s-%s", this.m_name, this.resourceId);
    }

    public String getHcmResourceId() {
        return hcmResourceId;
    }

    public void setHcmResourceId(String hcmResourceId) {
        this.hcmResourceId = hcmResourceId;
    }

    public ResourceKey getResourceKey() {
        return this.resourceKey;
    }

    public void setResourceKey(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getLinkStatus() {
        return this.linkStatus;
    }

    public void setLinkStatus(String linkStatus) {
        this.linkStatus = linkStatus;
    }

    public String getRemoteStatus() {
        return this.remoteStatus;
    }

    public void setRemoteStatus(String remoteStatus) {
        this.remoteStatus = remoteStatus;
    }

    public List<Metric> getMetric(MetricKey metricKey) {
        return metrics.get(metricKey);
    }

    /**
     * Returns null when no Metric has that time. The key must already have a list, as after
     * putMetric or loadMetrics, because the list is iterated directly.
     */
    public Metric getMetric(MetricKey metricKey, long time) {
        List<Metric> tempMetricList = metrics.get(metricKey);

        for (Metric tempMetric : tempMetricList) {
            if(tempMetric.getTimestamp() == time) {
                return tempMetric;
            }
        }
        return null;
    }

    /**
     * Returns the Metric at a matching time, or creates one of metricType and appends it; a new
     * key gets a fresh list with only that Metric. The loop runs to the end, so the last match
     * wins.
     */
    protected Metric getOrCreateMetric(MetricKey metricKey, MetricType metricType, long time) {
        Metric m = null;
        List<Metric> tempMetricList = getMetric(metricKey);

        if (tempMetricList == null) {
            tempMetricList =  new ArrayList<Metric>();

            //create new metric instance with passed metricType
            m = new Metric(metricType);
            m.setTimestamp(time);
            tempMetricList.add(m);
            metrics.put(metricKey, tempMetricList);
        }

        else {
            for (Metric tempMetric : tempMetricList) {
                if (tempMetric.getTimestamp() == time) {
                    m = tempMetric;
                }
            }

            if(m == null) {
                //create new metric instance with passed metricType

                m = new Metric(metricType);
                m.setTimestamp(time);
                tempMetricList.add(m);
            }
        }

        return m;
    }

    public Map<MetricKey, List<Metric>> getMetrics(){
        return metrics;
    }

    /**
     * A null list is ignored. Each sample is stored as a double at its own millisecond timestamp,
     * and samples sharing a timestamp feed one Metric.
     */
    public void putMetrics(MetricKey metric, List<VMMetric> vmMetricList) {
        if ((vmMetricList == null)) {
            return;
        }

        for (VMMetric vmMetric : vmMetricList) {
            //If time is not matching than create new Metric for that particular time otherwise return existing Metric
            Metric m = getOrCreateMetric(metric, MetricType.DISCRETE, vmMetric.getTimestampInMS());

            //update passed metric value
            m.update(vmMetric.getValueAsDouble());
        }
    }

    /**
     * Stores any value as a DISCRETE Metric at time. A second call with the same key and time
     * passes the value to update on the existing Metric.
     */
    public void putMetric(MetricKey metric, Object value, long time) {

        //If time is not matching than create new Metric for that particular time otherwise return existing Metric
        Metric m = getOrCreateMetric(metric, MetricType.DISCRETE, time);

        //update passed metric value
        m.update(value);
    }

    /**
     * Removes the key together with all its timestamps.
     */
    public void removeMetric(MetricKey metric) {
        metrics.remove(metric);
    }

    /**
     * Both statuses go in at timestamp 0, so calling again after changing them updates the same
     * two Metrics rather than adding new ones.
     */
    public void loadMetrics() {
        putMetric(HCMConstants.METRIC_KEY_LINK_STATUS, getLinkStatus(), 0l);
        putMetric(HCMConstants.METRIC_KEY_REMOTE_STATUS, getRemoteStatus(), 0l);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<ServiceMesh> getServiceMeshes() {
        return serviceMeshes;
    }

    /**
     * Unlike the fleet and migration setters, this replaces the list with the caller's own,
     * without copying.
     */
    public void setServiceMeshes(List<ServiceMesh> serviceMeshes) {
        this.serviceMeshes = serviceMeshes;
    }

    private String m_name = "";
    private String m_sourceEndpointId = "";
    private String m_destEndpointId = "";
    private String m_sourceName = "";
    private String m_destName = "";
    private String m_sourceUuid = "";
    private String m_destUuid = "";
    private String sourceVcUuid = "";
    private String destVcUuid = "";
    private String hcmResourceId = "";
    private String resourceId = "";
    private String destResourceName = "";
    private List<FleetAppliance> onpremFleet = new ArrayList<FleetAppliance>();
    private List<FleetAppliance> cloudFleet = new ArrayList<FleetAppliance>();
    private List<Migration> migrations = new ArrayList<Migration>();
    private String m_type = "SitePairing";
    private String containerType= "";
    private String linkStatus = "";
    private String remoteStatus = "";
    private String version    = "";
    /**
     * Has no default, so getResourceKey returns null until setResourceKey is called.
     */
    private ResourceKey resourceKey;
    private List<ServiceMesh> serviceMeshes = new ArrayList<ServiceMesh>();
    protected Map<MetricKey, List<Metric>> metrics = new ConcurrentHashMap<MetricKey, List<Metric>>();

    /**
     * Public and mutable; it starts as UNKNOWN and no method of this class changes it.
     */
    public HCMConstants.CloudType cloudType = HCMConstants.CloudType.UNKNOWN;
}
