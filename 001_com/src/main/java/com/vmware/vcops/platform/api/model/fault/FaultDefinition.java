/*
 * Describes a fault as a key, a name and a resource kind together with a non-empty set of fault
 * events, each event carrying its own key, name and score. Both types check their arguments when
 * built and throw IllegalArgumentException instead of creating an incomplete object. The event set
 * is stored as passed, so later changes a caller makes to that set show through getFaultEvents.
 */
package com.vmware.vcops.platform.api.model.fault;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class FaultDefinition implements Serializable {
    private static final long serialVersionUID = -2224946379685809844L;
    
    private final String key; // This is the fault key
    private final String name;
    private final ResourceKindKey resourceKind;

    private final Set<FaultEvent> faultEvents;
    
    /**
     * Blank means null, empty or whitespace only, as StringUtils.isBlank tests it. key and name
     * must be non-blank, resourceKind non-null, and faultEvents non-null with at least one
     * element; otherwise no field is assigned and the constructor throws.
     */
    public FaultDefinition(final String key, final String name, final ResourceKindKey resourceKind, final Set<FaultEvent> faultEvents) {
        if (!StringUtils.isBlank(key) && !StringUtils.isBlank(name) && resourceKind != null && faultEvents != null && !faultEvents.isEmpty()) {
            this.key = key;            
            this.name = name;
            this.resourceKind = resourceKind;
            this.faultEvents = faultEvents;
        } else {
            throw new IllegalArgumentException("Invalid parameters found while constructing a Fault definition.");            
        }
    }
    
    public String getKey() {
        return key;
    }
    
    public String getName() {
        return name;
    }
    
    public ResourceKindKey getResourceKind() {
        return resourceKind;
    }
    
    public Set<FaultEvent> getFaultEvents() {
        return faultEvents;
    }


    public static class FaultEvent implements Serializable {
        private static final long serialVersionUID = 6530385902092855269L;
        
        public final String key;
        public final String name;
        public final double score;

        /**
         * Only key and name are checked, in that order of failure; score is accepted as given,
         * including zero or negative values.
         */
        public FaultEvent(final String key, final String name, final double score) {
            if (!StringUtils.isBlank(name) && !StringUtils.isBlank(key)) {
                this.key = key;
                this.name = name;
                this.score = score;                
            } else {
                throw new IllegalArgumentException("Invalid key or name for Fault event.");
            }
        }
    }               
}
