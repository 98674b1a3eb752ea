/*
 * Wraps a collection of policy attribute package infos, or an error message and tracer when none
 * could be produced; merging is left to the base class.
 */
package com.vmware.vcops.platform.common.analytics.model.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.policy.PolicyAttributePackageInfo;

import java.util.Collection;

public class PolicyAttributePackageInfosResult extends PlatformResult {

    private static final long serialVersionUID = 3772938010637440506L;
    /**
     * Stored as given by the caller; null in an error result.
     */
    private Collection<PolicyAttributePackageInfo> attrPkgInfos;

    public PolicyAttributePackageInfosResult(Collection<PolicyAttributePackageInfo> attrPkgInfos) {
        this.attrPkgInfos = attrPkgInfos;
    }

    public PolicyAttributePackageInfosResult(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
    }

    public Collection<PolicyAttributePackageInfo> getPackageInfos() {
        return attrPkgInfos;
    }
}
