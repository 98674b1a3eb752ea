package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Set;

/**
 * Result class to hold solution pak names
 * 
 */
public class SolutionPakInfoResult extends PlatformResult {

    private static final long serialVersionUID = -6225801432569664045L;
    private Set<String>       solutionPakNames;

    /**
     * Constructor for this class.
     */
    public SolutionPakInfoResult() {
        super();
    }

    /**
     * Constructor for this class.
     * 
     * @param errorMessage
     * @param parentTracer
     */
    public SolutionPakInfoResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    /**
     * Get solution pak names
     * 
     * @return
     */
    public Set<String> getSolutionPakNames() {
        // Null until a set is given through the setter. The stored set is returned, not a copy.
        return solutionPakNames;
    }

    /**
     * Set solution pak names
     * 
     * @param solutionPakNames
     */
    public void setSolutionPakNames(Set<String> solutionPakNames) {
        // Stores the set as passed, so later changes by the caller show in this result.
        this.solutionPakNames = solutionPakNames;
    }
}
