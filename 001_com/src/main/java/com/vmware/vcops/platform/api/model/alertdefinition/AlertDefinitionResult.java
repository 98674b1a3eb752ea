/*
 * Carries the alert definitions and a total count returned by an alert-definition operation,
 * alongside the error message and tracer that PlatformResult holds. Either setter replaces the
 * whole collection, and a null argument turns into an empty list rather than null.
 */
package com.vmware.vcops.platform.api.model.alertdefinition;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alertdefinition.dataobject.AlertDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class AlertDefinitionResult extends PlatformResult {
	
	private static final long serialVersionUID = -167457334645757433L;

    /**
     * Starts as a mutable empty ArrayList; after either setter it may become an immutable list
     * instead.
     */
    private Collection<AlertDefinition> result = new ArrayList<>();
    
    /**
     * Stays -1 until setTotalCount is called, since no constructor sets it.
     */
    private int totalCount = -1;
    
    public AlertDefinitionResult(String errorMessage, PlatformTracer platformTracer) {
        super(errorMessage, platformTracer);
    }
    
    public AlertDefinitionResult() {
        super();
    }
    
    public AlertDefinitionResult(PlatformTracer tracer) {
        super(tracer);
    }
    
    public int getTotalCount() {
        return totalCount;
    }
    
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
    
    public void setAlertDefinitions(final Collection<AlertDefinition> alertDefinitions) {
        // The given collection is stored by reference, not copied, so later changes by the caller
        // show through getAlertDefinitions.
        this.result = alertDefinitions != null ? alertDefinitions : Collections.<AlertDefinition>emptyList();
    }
    
    public void setAlertDefinition(final AlertDefinition alertDefinition) {
        this.result = alertDefinition != null ? Collections.singletonList(alertDefinition) : Collections
                .<AlertDefinition>emptyList();
    }
    
    public Collection<AlertDefinition> getAlertDefinitions() {
        return this.result;
    }
}
