/*
 * Carries a collection of event type/subtype pairs as a platform result, with an error constructor
 * for failed calls.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.symptomdefinition.EventTypeSubType;

import java.util.ArrayList;
import java.util.Collection;

public class EventTypeSubTypeResult extends PlatformResult {
    
    private Collection<EventTypeSubType> types;
    
    public EventTypeSubTypeResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public EventTypeSubTypeResult() {
        types = new ArrayList<EventTypeSubType>();
    }
    
    /**
     * Copies the given entries into a fresh list, so later changes to the caller's collection
     * don't show here; null becomes an empty list.
     */
    public void setEventTypeSubTypes(final Collection<EventTypeSubType> types) {
        if(types == null) {
            this.types = new ArrayList<EventTypeSubType>();
        } else {
            this.types = new ArrayList<EventTypeSubType>(types.size());
            for (EventTypeSubType type: types) {
                this.types.add(type);
            }
        }
    }
        
    /**
     * Returns the internal list itself; it is null for results built with the error constructor,
     * which never assigns it.
     */
    public Collection<EventTypeSubType> getEventTypeSubTypes() {
        return types;
    }
    
    
    
}
