/*
 * Policy-specific attribute settings for one policy and resource kind, plus the per-attribute
 * flags they carry. The constructor copies the caller's map into its own, lower-casing keys and
 * dropping null or empty ones, then computes and caches the hash code once. Readers get only
 * unmodifiable views, and no field is reassigned after construction, so the cached hash stays
 * valid and instances can serve as hash keys. contains lower-cases its argument before the lookup,
 * but getAttributeInfo and isKpi look the key up exactly as given.
 */
package com.vmware.vcops.platform.common.policy;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.policy.pkg.MetricAttributeData;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.StringReferenceCache;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Class for policy sensitive data
 *
 */
public class PolicyAttributePackage implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final UUID               policyId;

    private final ResourceKindKey    resourceKindKey;

    private final Map<String, AttributeInfo> attributeInfos;     // attribute keys are lower-cased
    /**
     * Cached in the constructor from the policyId string, the resource kind's hash and the built
     * map's hash, and returned by hashCode on every call.
     */
    private final int hashcode;

    /**
     * @param policyId
     * @param resourceKindKey
     * @param attributeInfos
     * @throws IllegalArgumentException if any parameters are null
     */
    public PolicyAttributePackage(UUID policyId, ResourceKindKey resourceKindKey, Map<String, AttributeInfo> attributeInfos)
    {
        if (policyId == null || resourceKindKey == null || attributeInfos == null)
        {
            throw new IllegalArgumentException("Null values are not valid");
        }

        this.policyId = policyId;
        this.resourceKindKey = resourceKindKey;

        // A fresh map is filled here, so later changes to the caller's map do not reach this
        // package or its cached hash.
        this.attributeInfos = new HashMap<String, AttributeInfo>(attributeInfos.size());
        for (final Map.Entry<String, AttributeInfo> attribute : attributeInfos.entrySet())
        {
            final String key = attribute.getKey();
            /* Do not add null or empty keys */
            if (key != null && !key.isEmpty())
            {
                this.attributeInfos.put(StringReferenceCache.getInstance().get(key.toLowerCase()), attribute.getValue());
            }
        }
        //Since this is immutable structure, calculate hashcode only during init and cache it for further use in hashCode().
        this.hashcode = new HashCodeBuilder(23, 47)
            .append(policyId.toString())
            .append(resourceKindKey.hashCode())
            .append(this.attributeInfos.hashCode())
            .toHashCode();
    }

    /**
     * @return the policyId
     */
    public UUID getPolicyId()
    {
        return policyId;
    }

    /**
     * @return the resourceKindKey
     */
    public ResourceKindKey getResourceKindKey()
    {
        return resourceKindKey;
    }

    /**
     * @return the attributes
     */
    public Map<String, AttributeInfo> getAttributes()
    {
        // Read-only view of the internal map, so its keys are the lower-cased ones.
        return Collections.unmodifiableMap(attributeInfos);
    }

    /**
     * Returns unmodifiable list of attribute keys represented by this {@link PolicyAttributePackage} instance
     *
     * @return
     */
    public Set<String> getAttributeKeys()
    {
        return Collections.unmodifiableSet(attributeInfos.keySet());
    }

    public boolean contains(String attribute)
    {
        if (attribute == null)
        {
            return false;
        }
        else
        {
            // Lower-casing makes this check case-insensitive: with "cpu|usage" stored,
            // contains("CPU|Usage") returns true.
            return attributeInfos.containsKey(attribute.toLowerCase());
        }
    }

    public boolean contains(MetricKey metricKey)
    {
        if (metricKey == null)
        {
            return false;
        }
        else
        {
            // Uses the same rule as contains(String), applied to the metric key's attribute name.
            return attributeInfos.containsKey(metricKey.getAttribute().toLowerCase());
        }
    }

    public boolean isKpi(String attributeKey)
    {
        // Returns false both when the attribute is absent and when it is present but not a KPI.
        // The key must already be lower case, as in getAttributeInfo.
        final AttributeInfo attrInfo = getAttributeInfo(attributeKey);
        return attrInfo != null && attrInfo.isKpi;
    }

    public AttributeInfo getAttributeInfo(String attributeKey)
    {
        if (attributeKey == null)
        {
            throw new NullPointerException("attributeKey is null");
        }
        // The key is not lower-cased. With "cpu|usage" stored, getAttributeInfo("CPU|Usage")
        // returns null even though contains returns true. A null key throws here, whereas contains
        // returns false.
        return attributeInfos.get(attributeKey);
    }

    /**
     * Per-attribute KPI and instance-collection flags with optional instance-name conditions. It
     * has value equality, so the outer package's equals and hash depend on these contents.
     */
    public static class AttributeInfo implements Serializable {
        private static final long serialVersionUID = 611520995514219478L;
        private final boolean isKpi;
        private final boolean collectInstances;
        private final TreeSet<MetricAttributeData.InstNameCondition> instanceNameConditions;

        public AttributeInfo(boolean isKpi, boolean collectInstances, TreeSet<MetricAttributeData.InstNameCondition> instanceNameConditions) {
            this.isKpi = isKpi;
            this.collectInstances = collectInstances;
            this.instanceNameConditions = instanceNameConditions;
        }

        public boolean isKpi() {
            return isKpi;
        }

        public boolean isCollectInstances() {
            return collectInstances;
        }

        public Set<MetricAttributeData.InstNameCondition> getInstanceNameConditions() {
            // A null condition set is returned as null; otherwise the caller gets a read-only view
            // of the stored TreeSet.
            return instanceNameConditions != null? Collections.unmodifiableSet(instanceNameConditions) : null;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("kpi: " + isKpi + " collectInstances: " + collectInstances);
            if (instanceNameConditions != null) {
                sb.append(" instanceNameConditions: ").append(instanceNameConditions);
            }
            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AttributeInfo)) return false;

            AttributeInfo ai = (AttributeInfo) o;

            // The condition sets are compared by set equality, and two null sets count as equal.
            return this.isKpi == ai.isKpi && this.collectInstances == ai.collectInstances &&
                    Objects.equals(this.instanceNameConditions, ai.instanceNameConditions);
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(23, 47)
                    .append(isKpi)
                    .append(collectInstances)
                    .append(instanceNameConditions)
                    .toHashCode();
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return hashcode;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof PolicyAttributePackage))
        {
            return false;
        }

        PolicyAttributePackage other = (PolicyAttributePackage) o;
        // Compares the same three parts the cached hash is built from, which keeps equals and
        // hashCode consistent.
        return policyId.equals(other.policyId) && resourceKindKey.equals(other.resourceKindKey) && attributeInfos.equals(other.attributeInfos);

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(policyId + ":" + resourceKindKey + " ::\n");
        for (Map.Entry<String, AttributeInfo> a : attributeInfos.entrySet()) {
            sb.append("   >  " + a.getKey() + ":" + a.getValue());
        }
        return sb.toString();
    }

}
