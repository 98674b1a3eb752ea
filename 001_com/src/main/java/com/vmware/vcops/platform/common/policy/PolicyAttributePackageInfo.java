/*
 * Pairs a policy id with a resource kind and an attribute info record. The record may be filled in
 * after construction through the public field or the setter.
 */
package com.vmware.vcops.platform.common.policy;

import com.vmware.vcops.platform.api.model.common.result.ResourceKindAttrInfos;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.UUID;

public class PolicyAttributePackageInfo implements Serializable {

    private static final long serialVersionUID = -1521246547852884472L;

    public final UUID policyId;

    public final ResourceKindKey resourceKindKey;

    public ResourceKindAttrInfos.ResourceKindAttrInfo rkAttributeInfo; // may be null until set

    /**
     * Neither argument is checked for null, unlike PolicyAttributePackage.
     */
    public PolicyAttributePackageInfo(UUID policyId, ResourceKindKey resourceKindKey) {
        this.policyId = policyId;
        this.resourceKindKey = resourceKindKey;
    }

    public void setResourceKindAttrInfo(ResourceKindAttrInfos.ResourceKindAttrInfo rkAttributeInfo) {
        this.rkAttributeInfo = rkAttributeInfo;
    }

    public ResourceKindAttrInfos.ResourceKindAttrInfo getResourceKindAttrInfo() {
        return this.rkAttributeInfo;
    }
}
