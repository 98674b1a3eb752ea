/*
 * Serializable record of one change to a resource: the kind of change, its key before and after,
 * its id and UUID, and optional payloads that callers set after construction. On deserialization,
 * discoveredMetrics is rebuilt with each key replaced by what MetricKeyReferences.getMetricKey
 * returns for it. equals compares every field while hashCode uses only the identity fields, so
 * equal objects still hash alike.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.api.model.policy.PolicyElementType;
import com.vmware.vcops.platform.common.MetricKeyReferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class ResourceChangeParam implements Serializable {
    private static final long serialVersionUID = -9150700427261190878L;

    /**
     * Identity fields are final and set by the constructors; the payload fields below are public,
     * mutable and start as null.
     */
    public final ChangeEnum changeEnum;
    public final ResourceKey oldResourceKey;
    public final ResourceKey newResourceKey;
    public final int resourceId;
    public final UUID resourceUuid;
    /**
     * After deserialization a non-empty map here is always a HashMap, whatever map type was
     * written.
     */
    public Map<MetricKey, Integer> discoveredMetrics;
    public Map<MetricKey, String> updatedProperties;
    public Map<Integer, CommonConstants.ResourceStateEnum> newState;
    public Collection<String> propertyNames;

    public Set<PolicyElementType> policyElementsUpdated;

    public static enum ChangeEnum {
        RESOURCE_CREATED,
        RESOURCE_DELETED,
        RESOURCE_UPDATED,
        EFFECTIVE_POLICY_UPDATED,
        EFFECTIVE_CREDENTIAL_UPDATED,
    }

    /**
     * General constructor: old and new key are the same reference, whatever changeEnum is given.
     */
    public ResourceChangeParam(ChangeEnum changeEnum, ResourceKey resourceKey, UUID resourceUuid, int resourceId, Collection<String> propertyNames) {
        this.changeEnum = changeEnum;
        this.oldResourceKey = resourceKey;
        this.newResourceKey = resourceKey;
        this.resourceUuid = resourceUuid;
        this.resourceId = resourceId;
        this.propertyNames = propertyNames;
    }

    /**
     * Constructor for a key change; changeEnum is fixed to RESOURCE_UPDATED and the two keys may
     * differ.
     */
    public ResourceChangeParam(ResourceKey oldResourceKey, ResourceKey newResourceKey, UUID resourceUuid, int resourceId, Collection<String> propertyNames) {
        this.changeEnum = ChangeEnum.RESOURCE_UPDATED;
        this.oldResourceKey = oldResourceKey;
        this.newResourceKey = newResourceKey;
        this.resourceUuid = resourceUuid;
        this.resourceId = resourceId;
        this.propertyNames = propertyNames;
    }

    /**
     * Java serialization calls this; default fields must be read first so discoveredMetrics is
     * filled before its keys are replaced.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        replaceMetricKeysByReferences();
    }

    /**
     * Copies discoveredMetrics into a new HashMap keyed by MetricKeyReferences.getMetricKey of
     * each key, keeping the values; null and empty maps are left as they are. If two read keys
     * give the same returned key, the entry met later in iteration overwrites the earlier one.
     */
    private void replaceMetricKeysByReferences() {
        if (discoveredMetrics != null && !discoveredMetrics.isEmpty()) {
            Map<MetricKey, Integer> discoveredMetricsRef = new HashMap<MetricKey, Integer>(discoveredMetrics.size());
            for (Map.Entry<MetricKey, Integer> entry : discoveredMetrics.entrySet()) {
                MetricKey metricKey = MetricKeyReferences.getMetricKey(entry.getKey());
                discoveredMetricsRef.put(metricKey, entry.getValue());
            }
            discoveredMetrics = discoveredMetricsRef;
        }
    }

    @Override
    public String toString() {
        // Every payload collection is printed in full, so the text can be long for a resource with
        // many metrics.
        final StringBuilder sb = new StringBuilder(1024);
        sb.append("{changeEnum=").append(changeEnum).append(", oldResourceKey=").append(oldResourceKey);
        sb.append(", newResourceKey=").append(newResourceKey).append(", resourceId=").append(resourceId);
        sb.append(", resourceUuid=").append(resourceUuid);
        sb.append(", discoveredMetrics=").append(discoveredMetrics).append(", updatedProperties=").append(updatedProperties);
        sb.append(", newState=").append(newState).append(", propertyNames=").append(propertyNames);
        sb.append(", policyElementsUpdated=").append(policyElementsUpdated);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Uses only the five identity fields; since equals checks these plus the payloads, equal
        // objects always share a hash, while objects differing only in payload collide.
        return Objects.hash(changeEnum, oldResourceKey, newResourceKey, resourceUuid, resourceId);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // instanceof accepts subclasses; checks stop changing result once one field differs.
        if (obj instanceof ResourceChangeParam) {
            ResourceChangeParam oth = (ResourceChangeParam) obj;
            boolean result = this.changeEnum == oth.changeEnum;
            if (result) {
                // Each reference field matches if both sides are the same reference, including
                // both null, or both are non-null and equal; one null and one non-null never
                // match.
                if (this.oldResourceKey != oth.oldResourceKey) {
                    result = (this.oldResourceKey != null && oth.oldResourceKey != null && this.oldResourceKey.equals(oth.oldResourceKey));
                }
            }
            if (result) {
                if (this.newResourceKey != oth.newResourceKey) {
                    result = (this.newResourceKey != null && oth.newResourceKey != null && this.newResourceKey.equals(oth.newResourceKey));
                }
            }
            if (result) {
                if (this.resourceUuid != oth.resourceUuid) {
                    result = (this.resourceUuid != null && oth.resourceUuid != null && this.resourceUuid.equals(oth.resourceUuid));
                }
            }
            if (result) {
                result = this.resourceId == oth.resourceId;
            }
            if (result) {
                if (this.propertyNames != oth.propertyNames) {
                    result = (this.propertyNames != null && oth.propertyNames != null && this.propertyNames.equals(oth.propertyNames));
                }
            }
            if (result) {
                if (this.discoveredMetrics != oth.discoveredMetrics) {
                    result = (this.discoveredMetrics != null && oth.discoveredMetrics != null && this.discoveredMetrics.equals(oth.discoveredMetrics));
                }
            }
            if (result) {
                if (this.updatedProperties != oth.updatedProperties) {
                    result = (this.updatedProperties != null && oth.updatedProperties != null && this.updatedProperties.equals(oth.updatedProperties));
                }
            }
            if (result) {
                if (this.newState != oth.newState) {
                    result = (this.newState != null && oth.newState != null && this.newState.equals(oth.newState));
                }
            }
            if (result) {
                if (this.policyElementsUpdated != oth.policyElementsUpdated) {
                    result = (this.policyElementsUpdated != null && oth.policyElementsUpdated != null && this.policyElementsUpdated.equals(oth.policyElementsUpdated));
                }
            }
            return result;
        }
        return false;
    }
}
