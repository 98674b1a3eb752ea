/*
 * Query for the property history of a set of resources. It carries either a time window or a
 * single instant, optional filters on metric and attribute keys, and a flag for retrieving last
 * values. The constructors each set a subset of these, and the rest stay null. Only the two
 * longest constructors set the last-values flag, and the five-argument one delegates to the
 * seven-argument one.
 */
package com.vmware.vcops.platform.api.model.his;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class HisResourcePropertiesSearchParam implements Serializable {
    private static final long serialVersionUID = -3254326909610873018L;

    private Date startTime;
    private Date endTime;
    /**
     * A boxed Long, so null means no instant was requested, unlike a primitive that would default
     * to 0.
     */
    private Long atTime;
    private Collection<UUID> resourceIds;
    private Collection<String> metricKeys;
    private Collection<String> attributeKeys;
    /**
     * A boxed Boolean with three states, and null when any constructor but the two longest one was
     * used.
     */
    private Boolean isRetrieveLastValues;

    public HisResourcePropertiesSearchParam() {
    }

    public HisResourcePropertiesSearchParam(Collection<UUID> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public HisResourcePropertiesSearchParam(Collection<UUID> resourceIds, Long atTime) {
        this.resourceIds = resourceIds;
        this.atTime = atTime;
    }

    public HisResourcePropertiesSearchParam(Collection<UUID> resourceIds, Collection<String> metricKeys,
        Collection<String> attributeKeys) {
        this.resourceIds = resourceIds;
        this.metricKeys = metricKeys;
        this.attributeKeys = attributeKeys;
    }

    public HisResourcePropertiesSearchParam(Collection<UUID> resourceIds, Date startTime, Date endTime) {
        this.resourceIds = resourceIds;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Delegates with atTime null and isRetrieveLastValues true, so a time-window query asks for
     * last values by default.
     */
    public HisResourcePropertiesSearchParam(Collection<UUID> resourceIds, Collection<String> metricKeys,
        Collection<String> attributeKeys, Date startTime, Date endTime) {
        this(resourceIds, metricKeys, attributeKeys, startTime, endTime, null, true);
    }

    /**
     * Stores every argument as given, with no check that the window is ordered or that atTime and
     * the window are not both set.
     */
    public HisResourcePropertiesSearchParam(Collection<UUID> resourceIds, Collection<String> metricKeys,
        Collection<String> attributeKeys, Date startTime, Date endTime, Long atTime, Boolean isRetrieveLastValues) {
        this.resourceIds = resourceIds;
        this.metricKeys = metricKeys;
        this.attributeKeys = attributeKeys;
        this.startTime = startTime;
        this.endTime = endTime;
        this.atTime = atTime;
        this.isRetrieveLastValues = isRetrieveLastValues;
    }

    /**
     * Leaves out atTime and isRetrieveLastValues, so two queries that differ only in those fields
     * print the same.
     */
    @Override
    public String toString() {
        return "HisResourcePropertiesSearchParam{" +
            "startTime=" + startTime +
            ", endTime=" + endTime +
            ", resourceIds=" + resourceIds +
            ", metricKeys=" + metricKeys +
            ", attributeKeys=" + attributeKeys +
            '}';
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Collection<UUID> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(Collection<UUID> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public Collection<String> getMetricKeys() {
        return metricKeys;
    }

    public void setMetricKeys(Collection<String> metricKeys) {
        this.metricKeys = metricKeys;
    }

    public Collection<String> getAttributeKeys() {
        return attributeKeys;
    }

    public void setAttributeKeys(Collection<String> attributeKeys) {
        this.attributeKeys = attributeKeys;
    }

    public Long getAtTime() {
        return atTime;
    }

    public void setAtTime(Long atTime) {
        this.atTime = atTime;
    }

    /**
     * Returns the boxed value, so unboxing it in a condition throws NullPointerException when the
     * flag was never set.
     */
    public Boolean isRetrieveLastValues() {
        return isRetrieveLastValues;
    }

    public void setRetrieveLastValues(Boolean isRetrieveLastValues) {
        this.isRetrieveLastValues = isRetrieveLastValues;
    }
}
