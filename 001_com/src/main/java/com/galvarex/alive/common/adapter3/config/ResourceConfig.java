package com.galvarex.alive.common.adapter3.config;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A resource as the collector hands it to an adapter: its key, its id (0 until the platform has
 * given it one), the collection interval in minutes, its credential fields and the last known
 * property values. Two configs of the same resource key are equal, so configs handed over in
 * different calls find each other in maps and sets.
 */
public class ResourceConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ResourceKey resourceKey;
    private int resourceId;
    private Integer interval = 5;
    private String information;
    private boolean disableResourceCreation;
    private Map<MetricKey, MetricData> propertyData = new HashMap<MetricKey, MetricData>();
    private final Set<CredentialFieldConfig> credentialFields = new LinkedHashSet<CredentialFieldConfig>();
    private final Set<MetricKey> stoppedMetrics = new LinkedHashSet<MetricKey>();

    public ResourceConfig(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    public ResourceConfig(ResourceKey resourceKey, int resourceId) {
        this.resourceKey = resourceKey;
        this.resourceId = resourceId;
    }

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceKey.getResourceName();
    }

    public String getResourceKind() {
        return resourceKey.getResourceKind();
    }

    public String getAdapterKind() {
        return resourceKey.getAdapterKind();
    }

    public List<ResourceIdentifierConfig> getResourceIdentifiers() {
        return resourceKey.getIdentifiers();
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public boolean isDisableResourceCreation() {
        return disableResourceCreation;
    }

    public void setDisableResourceCreation(boolean disableResourceCreation) {
        this.disableResourceCreation = disableResourceCreation;
    }

    public Map<MetricKey, MetricData> getPropertyData() {
        return propertyData;
    }

    public void setPropertyData(Map<MetricKey, MetricData> propertyData) {
        this.propertyData = propertyData;
    }

    public Set<CredentialFieldConfig> getCredentialFields() {
        return credentialFields;
    }

    /** Metrics whose collection the user stopped for this resource. */
    public Set<MetricKey> getStoppedMetrics() {
        return stoppedMetrics;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ResourceConfig && resourceKey.equals(((ResourceConfig) obj).resourceKey);
    }

    @Override
    public int hashCode() {
        return resourceKey.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceConfig[id=" + resourceId + ", " + resourceKey + "]";
    }
}
