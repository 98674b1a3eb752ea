/*
 * Carries a map from resource UUID to its PolicyDirectAssignment, or an error through the error
 * constructors, which leave the map null. merge combines the maps of several results of this kind
 * into one.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.policy.PolicyDirectAssignment;

import java.util.Map;
import java.util.UUID;

/**
 * Encapsulates a direct assignment for each resource
 */
public class PolicyDirectAssignmentResult extends PlatformResult {
    private static final long serialVersionUID = -5953606847278367346L;
    
    /**
     * Null after either error constructor. The map passed to the first constructor is stored as
     * given, not copied.
     */
    private Map<UUID, PolicyDirectAssignment> policyDirectAssignments;
    
    public PolicyDirectAssignmentResult(Map<UUID, PolicyDirectAssignment> policyDirectAssignments, PlatformTracer tracer) {
        super(tracer);
        this.policyDirectAssignments = policyDirectAssignments;
    }
    
    public PolicyDirectAssignmentResult(PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
    }
    
    public PolicyDirectAssignmentResult(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }
    
    public Map<UUID, PolicyDirectAssignment> getPolicyDirectAssignments() {
        return policyDirectAssignments;
    }
    
    /**
     * When this map is null, the other result's map object is adopted as is. Otherwise its entries
     * are copied in with putAll, so on a shared UUID the other result's assignment replaces this
     * one's. Input of any other type is ignored, and super.merge is not called for it.
     */
    @Override
    public void merge(PlatformResult obj) {
        if(obj instanceof PolicyDirectAssignmentResult) {
            Map<UUID, PolicyDirectAssignment> othPolicyDirectAssignments = ((PolicyDirectAssignmentResult)obj).policyDirectAssignments;
            if(othPolicyDirectAssignments != null) {
                if(this.policyDirectAssignments == null) {
                    this.policyDirectAssignments = othPolicyDirectAssignments;
                } else {
                    this.policyDirectAssignments.putAll(othPolicyDirectAssignments);
                }
            }
            super.merge(obj);
        }
    }
    
}
