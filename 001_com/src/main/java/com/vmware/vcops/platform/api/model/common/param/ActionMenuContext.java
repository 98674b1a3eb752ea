/*
 * Carries the filters for looking up applicable actions: a set of resource UUIDs, an optional
 * triggering source and an optional set of adapter kind and action key pairs.
 * triggeringSourceParam can only be given through the two-argument constructor, since it has no
 * setter.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

/**
 * Context with filters to get applicable actions.
 *
 */
public class ActionMenuContext implements Serializable {
    private static final long serialVersionUID = -8533489290855937252L;

    private Set<UUID> resourceUuids;
    private TriggeringSourceParam triggeringSourceParam;
    private Set<AdapterActionPair> actionsFilter;
    
    public ActionMenuContext()
    {    
    }
    
    public ActionMenuContext(Set<UUID> resourceUuids) {
        this.resourceUuids = resourceUuids;
    }
    
    /**
     * Delegates to the one-argument constructor for resourceUuids, then sets the triggering
     * source.
     */
    public ActionMenuContext(Set<UUID> resourceUuids, TriggeringSourceParam triggeringSourceParam) {
        this(resourceUuids);
        this.triggeringSourceParam = triggeringSourceParam;
    }
    
    public Set<UUID> getResourceUuids() {
        return resourceUuids;
    }
 
    public void setResourceUuids(Set<UUID> resourceUuids) {
        this.resourceUuids = resourceUuids;
    }
   
    public TriggeringSourceParam getTriggeringSourceParam() {
       return triggeringSourceParam;
    }

    public Set<AdapterActionPair> getActionsFilter() {
        return this.actionsFilter;
    }

    public void setActionsFilter(Set<AdapterActionPair> actionsFilter) {
        this.actionsFilter = actionsFilter;
    }

    @Override
    public String toString() {
        return "ActionMenuContext [resourceUuids=" + resourceUuids + "]";
    }

    /**
     * equals and hashCode are not overridden, so two pairs holding the same strings count as
     * distinct members of a hash-based Set such as actionsFilter.
     */
    public static class AdapterActionPair implements Serializable {
        public final String adapterKind;
        public final String actionKey;

        public AdapterActionPair(String adapterKind, String actionKey) {
            this.adapterKind = adapterKind;
            this.actionKey = actionKey;
        }
    }
}
