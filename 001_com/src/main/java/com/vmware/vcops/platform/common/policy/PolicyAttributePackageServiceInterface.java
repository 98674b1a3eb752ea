package com.vmware.vcops.platform.common.policy;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Collection;
import java.util.UUID;

/**
 * Interface to retrieve PolicyAttributePackage for UUID
 */
public interface PolicyAttributePackageServiceInterface {

    /**
     * Policy id that applies when a resource has no other assignment.
     */
    public UUID getDefaultPolicyId();
    public boolean isValidPolicyId(UUID policyId);

    /**
     * Returns an PolicyAttributePackage for input UUID based on what policy is associated with uuid and ResourceKingKey
     * of the uuid
     * @param resUuid
     * @return PolicyAttributePackage
     */
    public PolicyAttributePackage getResourceAttributePackage(UUID resUuid);

    /**
     * Returns an PolicyAttributePackage for the given policy id and resource kind.
     * 
     * @param policyId
     * @param resourceKindKey
     * @return PolicyAttributePackage
     */
    public PolicyAttributePackage getPolicyAttributePackage(UUID policyId, ResourceKindKey resourceKindKey);

    /**
     * One info object is returned per requested policy and resource kind pair. Each carries a
     * resource kind attribute info that may still be null.
     */
    public Collection<PolicyAttributePackageInfo> getAttributePackagesInfo(Collection<PolicyResourceKindKey> policyResourceKindKeys);
    
    /**
     * Returns a PolicySuperMetricPackage for the input UUID based on the policy associated with uuid
     * 
     * @param resUuid
     * @return PolicySuperMetricPackage
     */
    public PolicySuperMetricPackage getResourceSuperMetricPackage(UUID resUuid);

    /**
     * Returns a PolicySuperMetricPackage for the given policy Id.
     * 
     * @param policyId
     * @return PolicySuperMetricPackage
     */
    public PolicySuperMetricPackage getPolicySuperMetricPackage(UUID policyId);

    /**
     * Returns the effective policy id for a single resource id.
     */
    public UUID getResourcePolicyId(UUID id);

    /**
     * Batch form of getResourcePolicyId. The result maps each resource id to its policy id.
     */
    public ResourcePolicyMap getResourcesPolicyIds(Collection<UUID> out);
}
