/*
 * Carries, for each policy key, the set of container names reported as enabled, or an error
 * message with a tracer when the lookup failed.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActiveResourceContainersResult extends PlatformResult {
    private static final long serialVersionUID = -8616924001470724018L;

    
    public final Map<String, Set<String>> containersEnabledPerPolicy;
    
    
    public ActiveResourceContainersResult(Map<String, Set<String>> containersEnabledPerPolicy) {
        this.containersEnabledPerPolicy = containersEnabledPerPolicy;
    }

    public ActiveResourceContainersResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        // The error path still gets an empty map, so readers of this field find no entries rather
        // than null.
        containersEnabledPerPolicy = new HashMap<String, Set<String>>();
    }

}
