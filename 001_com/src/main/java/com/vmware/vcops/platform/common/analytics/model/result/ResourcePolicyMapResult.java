package com.vmware.vcops.platform.common.analytics.model.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.policy.ResourcePolicyMap;

/**
 * Result of a resource policy map.
 */
public class ResourcePolicyMapResult extends PlatformResult {
    private static final long serialVersionUID = 1L;

    /**
     * Final, so merge folds other maps into this instance's map instead of replacing it. Error
     * results hold null here.
     */
    private final ResourcePolicyMap resourcePolicyMap;

    /**
     * Construct a <code>ResourcePolicyMapResult</code> with specified resource policy map
     *
     * @param policyMap : resource policy map
     */
    public ResourcePolicyMapResult(ResourcePolicyMap policyMap) {
        resourcePolicyMap = policyMap;
    }

    /**
     * Construct a <code>ResourcePolicyMapResult</code> with specified error
     * message and the tracer.
     *
     * @param errMsg : specified error message.
     * @param tracer : To trace the behavior of call this API in Analytics.
     */
    public ResourcePolicyMapResult(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
        resourcePolicyMap = null;
    }

    public ResourcePolicyMap getResourcePolicyMap() {
        return resourcePolicyMap;
    }

    @Override
    public void merge(PlatformResult resourcePolicyMapResult) {
        // A result of another type is ignored, including the base-class merge.
        if (!(resourcePolicyMapResult instanceof ResourcePolicyMapResult)) {
            return;
        }
        // Base-class state is merged before the policy map.
        super.merge(resourcePolicyMapResult);
        ResourcePolicyMap resourcePolicyMap = ((ResourcePolicyMapResult)resourcePolicyMapResult).resourcePolicyMap;
        if (this.resourcePolicyMap != null && resourcePolicyMap != null) {
            this.resourcePolicyMap.mergeWithOtherPolicyMap(resourcePolicyMap);
        }
    }

}
