/*
 * Reports the greatest depth reached while processing parent resources, and merge keeps the larger
 * depth of two results.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class ProcessParentResourcesResult extends PlatformResult {

    private static final long serialVersionUID = -225232842133170171L;
    /**
     * Stays 0 when the object is built with the error constructor.
     */
    private int maxDepth = 0;
    
    public ProcessParentResourcesResult(int maxDepth) {
        super();
        this.maxDepth = maxDepth;
    }
    
    public ProcessParentResourcesResult(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }
    
    @Override
    public void merge(PlatformResult obj) {
        
        if(obj instanceof ProcessParentResourcesResult) {
            ProcessParentResourcesResult result = (ProcessParentResourcesResult) obj;
            // Keeps the larger value, so merging depths 3 and 5 in either order gives 5. Results
            // of other types are ignored, and super.merge is not called for them.
            this.maxDepth = this.maxDepth < result.maxDepth ? result.maxDepth: this.maxDepth;
            super.merge(obj);
        }
    }
    
    public int getMaxDepth() {
        return this.maxDepth;
    }

}
