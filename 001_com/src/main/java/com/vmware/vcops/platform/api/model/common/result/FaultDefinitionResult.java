/*
 * Holds a set of fault definitions as a platform result; the set starts null unless given to a
 * constructor or setter, and the error constructor leaves it null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.fault.FaultDefinition;

import java.util.Set;

public class FaultDefinitionResult extends PlatformResult {
    private static final long serialVersionUID = 7666544424299720611L;
    
    private Set<FaultDefinition> faultDefinitions = null;

    public FaultDefinitionResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);  
    }

    public FaultDefinitionResult(Set<FaultDefinition> defs) {
        faultDefinitions = defs;
    }
    
    public FaultDefinitionResult(){
    }

    /**
     * Stores the reference as given, without copying, so the caller's later edits show through and
     * null is accepted.
     */
    public void setFaultDefinitions(Set<FaultDefinition> faults){
        this.faultDefinitions = faults;
    }

    public Set<FaultDefinition> getFaultDefinitions(){
        return this.faultDefinitions;
    }
}
