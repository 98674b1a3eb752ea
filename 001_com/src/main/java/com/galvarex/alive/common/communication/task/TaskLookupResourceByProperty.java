/*
 * Looks up resources of an adapter kind and resource kind whose property, named by a MetricKey,
 * has one of a set of values. The request constructor copies the values into this task's own set.
 * The reply constructor sets only the map from value string to matching resource keys. processTask
 * sends the task to the handler's by-property lookup.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TaskLookupResourceByProperty extends Task {

    private static final long serialVersionUID = -7833462182945501420L;
    private String adapterKindKey;
    private String resourceKindKey;
    private MetricKey propertyKey;
    /**
     * The set is sorted without regard to case, so values that differ only in case collapse into
     * one. For example, {"db1","DB1","app"} holds two entries: "app", then whichever db1 spelling
     * the given set yields first. The set starts empty, so on a reply it is empty rather than
     * null.
     */
    private Set<String> propertyValues = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    
    // Parameters for collector to update
    private Map<String, Collection<ResourceKey>> resourceKeyMap;

    public TaskLookupResourceByProperty(final int collectorId, final String adapterKindKey, final String resourceKindKey, final MetricKey propertyKey, final Set<String> propertyValues) {
        super(collectorId);
        
        this.adapterKindKey = adapterKindKey;
        this.resourceKindKey = resourceKindKey;
        this.propertyKey = propertyKey;
        // Copies the caller's set rather than keeping it. A null set, or a null value inside it,
        // throws NullPointerException here.
        this.propertyValues.addAll(propertyValues);
    }
    
    public TaskLookupResourceByProperty(final TaskLookupResourceByProperty task, final Map<String, Collection<ResourceKey>> resourceKeyMap) {
        super(task);
        
        this.resourceKeyMap = resourceKeyMap;
    }
    
    @Override
    public String getName() {
        return "Lookup Resource By Property";
    }
    
    @Override    
    public void processTask(final ITaskHandler handler) {
        handler.handleLookupResourceByProperty(this);
    }

    public String getAdapterKindKey() {
        return adapterKindKey;
    }

    public String getResourceKindKey() {
        return resourceKindKey;
    }

    public MetricKey getPropertyKey() {
        return propertyKey;
    }

    /**
     * Returns the internal set itself, so changes the caller makes alter this task's values.
     */
    public Set<String> getPropertyValues() {
        return propertyValues;
    }

    public Map<String, Collection<ResourceKey>> getResourceKeyMap() {
        return this.resourceKeyMap;
    }

}
