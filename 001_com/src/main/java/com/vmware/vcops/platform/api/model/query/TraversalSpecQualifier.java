package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.galvarex.alive.common.util.HierarchyType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * TraversalSpecQualifiers are part of the {@link ListViewSearchParam} definitions and can be used
 * to define the mechanism of traversing the resource structure
 */
public class TraversalSpecQualifier implements Serializable {

    private static final long serialVersionUID = 8177700306109930483L;

    /**
     * Defines how many hops from the current resource to traverse
     */
    private int maxHops;

    /**
     * Defines which kind of hierarchy to use
     */
    private HierarchyType hierarchyType;

    /**
     * The filterExpression is used to filter the traversalSpec resultset
     */
    private String filterExpression;

    /**
     * The variableToMetricKey maps the variables in filterExpression to the corresponding metrics
     */
    private Map<String, String> variableToMetricKey = new HashMap<String, String>();

    /**
     * Create a new TraversalSpecQualifier
     *
     * @param maxHops       Number of hops to traverse from start resource; -1 means unlimited
     * @param hierarchyType The type of hierarchy to use for traversal
     */
    public TraversalSpecQualifier(int maxHops, HierarchyType hierarchyType) {
        // -1 is stored as Integer.MAX_VALUE, so the "unlimited" case needs no special check
        // downstream. Any other value, including other negatives, is stored unchanged.
        if(maxHops==-1)
            this.maxHops = Integer.MAX_VALUE;
        else
            this.maxHops = maxHops;
        this.hierarchyType = hierarchyType;
    }

    public TraversalSpecQualifier(int maxHops, HierarchyType hierarchyType, String filterExpression,
                                  Map<String, String> variableToMetricKey) {
        if(maxHops==-1)
            this.maxHops = Integer.MAX_VALUE;
        else
            this.maxHops = maxHops;
        this.hierarchyType = hierarchyType;
        this.filterExpression = filterExpression;
        // The default empty map is replaced by the caller's map, which may be null and is shared
        // by reference.
        this.variableToMetricKey = variableToMetricKey;

    }

    /**
     * Create an empty traversal spec
     */
    public TraversalSpecQualifier() {
    }

    /**
     * Returns Integer.MAX_VALUE, never -1, for an unlimited traversal set through the constructors
     * or the setter. The no-arg constructor leaves it at 0.
     */
    public int getMaxHops() {
        return maxHops;
    }

    public void setMaxHops(int maxHops) {
        // Same -1 mapping as the constructors, so setter and constructor input produce the same
        // stored value.
        if(maxHops==-1)
            this.maxHops = Integer.MAX_VALUE;
        else
            this.maxHops = maxHops;
    }

    public HierarchyType getHierarchyType() {
        return hierarchyType;
    }

    public void setHierarchyType(HierarchyType hierarchyType) {
        this.hierarchyType = hierarchyType;
    }

    public String getFilterExpression() {
        return filterExpression;
    }

    public void setFilterExpression(String filterExpression) {
        this.filterExpression = filterExpression;
    }

    public Map<String, String> getVariableToMetricKey() {
        return variableToMetricKey;
    }

    public void setVariableToMetricKey(Map<String, String> variableToMetricKey) {
        this.variableToMetricKey = variableToMetricKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TraversalSpecQualifier that = (TraversalSpecQualifier) o;
        // Because -1 is normalised on the way in, a qualifier built with -1 equals one built with
        // Integer.MAX_VALUE.
        return Objects.equal(maxHops, that.maxHops) && Objects.equal(hierarchyType, that.hierarchyType) &&
                Objects.equal(filterExpression, that.filterExpression) && Objects.equal(variableToMetricKey, that.variableToMetricKey);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, with maxHops boxed.
        return Arrays.hashCode(new Object[]{maxHops, hierarchyType, filterExpression, variableToMetricKey});
    }

    @Override
    public String toString() {
        return "TraversalSpecQualifier [maxHops=" + maxHops + ", hierarchyType=" + hierarchyType +
                ", filterExpression=" + filterExpression + ", variableToMetricKey=" + variableToMetricKey + "]";
    }

}
