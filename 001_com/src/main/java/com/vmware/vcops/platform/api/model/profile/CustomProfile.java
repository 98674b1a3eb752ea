/*
 * Describes one profile as a mutable serializable bean with id, name, description, resource kind
 * and a list of metric values. Equality, hashing and text form are built with the Apache Commons
 * Lang builders, and description takes part in none of them.
 */
package com.vmware.vcops.platform.api.model.profile;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * A user-defined workload shape (for example a VM size) given by metric values for one resource
 * kind; capacity is counted in how many of it still fit. Equal by id, name, kind and values.
 */
public class CustomProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kinds of profile, each with the key of its localized name among the system attribute names.
     */
    public enum ProfileType {
        ;

        private final int nameKey;

        ProfileType(int nameKey) {
            this.nameKey = nameKey;
        }

        public int getNameKey() {
            return nameKey;
        }
    }

    private UUID id;

    private String name;

    private String description;

    private ResourceKindKey resourceKindKey;

    /**
     * Starts as an empty list, so a new profile has no metric values rather than null;
     * setMetricValues may still store null.
     */
    private List<ProfileMetricValueData> metricValues = new ArrayList<ProfileMetricValueData>();

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ResourceKindKey getResourceKindKey() {
        return resourceKindKey;
    }

    public void setResourceKindKey(ResourceKindKey resourceKindKey) {
        this.resourceKindKey = resourceKindKey;
    }

    /**
     * Returns the stored list itself, so adding to it changes this profile and the result of
     * equals.
     */
    public List<ProfileMetricValueData> getMetricValues() {
        return metricValues;
    }

    public void setMetricValues(List<ProfileMetricValueData> metricValues) {
        this.metricValues = metricValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomProfile)) {
            return false;
        }
        CustomProfile o = (CustomProfile) obj;
        // List equality is used for metricValues, so the same values in another order make two
        // profiles unequal.
        return new EqualsBuilder().append(id, o.id).append(name, o.name).append(resourceKindKey, o.resourceKindKey)
                .append(metricValues, o.metricValues).isEquals();
    }

    @Override
    public int hashCode() {
        // Uses only id and name, a subset of the fields equals compares, so equal profiles still
        // hash alike. The builder starts at 23 and multiplies by 67 for each field, and a null
        // adds 0: with both null the result is (23 * 67) * 67 = 103247.
        return new HashCodeBuilder(23, 67).append(id).append(name).toHashCode();
    }

    @Override
    public String toString() {
        // Prints in short-prefix style, as
        // CustomProfile[id=...,name=...,resourceKind=...,metricValues=[...]], without the
        // description.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("id", id).append("name", name)
                .append("resourceKind", resourceKindKey).append("metricValues", metricValues).toString();
    }
}
