/*
 * Contract for policy management: creating, updating, reordering and deleting policies; reading
 * whole policies, summaries or selected element types per resource kind; paging package data such
 * as symptoms; counting entries; and importing and exporting policies as strings. Most calls
 * return a PolicyResult or a Result wrapper rather than bare values. Many queries come in pairs:
 * one takes an existing policy id, and a ForCreate twin takes an adapter group id in its place.
 * Both accept a list of PolicyAction objects.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.SetResult;
import com.vmware.vcops.platform.api.model.policy.affectedResource.AffectedResourceResult;
import com.vmware.vcops.platform.api.model.policy.affectedResource.AffectedResourceSearchParam;
import com.vmware.vcops.platform.api.model.policy.pkg.PackageEntry;
import com.vmware.vcops.platform.api.model.policy.pkg.Symptom;
import com.vmware.vcops.platform.api.model.policy.pkg.pagination.PackageResult;
import com.vmware.vcops.platform.api.model.policy.pkg.pagination.PackageSearchParam;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.policy.ResourceEffectivePolicyAssignment;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface IPolicyService {

    @Deprecated
    PolicyResult createDefaultPolicy(Policy policy);

    /**
     * The one-argument createPolicy and updatePolicy have overloads below that also take a
     * PolicyAction list and, in a third form, a boolean flag.
     */
    PolicyResult createPolicy(Policy policy);

    PolicyResult updatePolicy(Policy policy);

    PolicyResult updatePolicyGroup(Policy policy);

    PolicyResult setDefaultPolicy(UUID policyID);

    PolicyResult deletePolicyCascade(UUID policyID);

    PolicyResult disableAlertDefinitions(String kindKey, Set<UUID> policyIDs);

    PolicyResult deletePolicyUpdateDependent(UUID policyId, UUID dependentPolicyId);

    PolicyResult getAllPolicySummary();

    PolicyResult getPolicySummaryById(UUID policyID);

    /**
     * Batch form of getPolicySummaryById; it returns a UUID-keyed map inside a Result instead of a
     * PolicyResult.
     */
    Result<Map<UUID, Policy>> getPolicySummaryByIds(Set<UUID> policyIdSet);

    PolicyResult getDescendantPolicySummary(UUID policyID);

    PolicyResult getPolicyByIdLocalSettingsOnly(UUID policyID);

    PolicyResult getPolicyById(UUID policyID);

    /**
     * Limited to one resource kind; elementTypes selects which element types are returned.
     */
    PolicyResult getPolicyElements(UUID policyID, ResourceKindKey resourceKindKey, Set<PolicyElementType> elementTypes);

    /**
     * Batch form of getPolicyElements over a set of policy ids, with the same kind and type
     * filters applied to each.
     */
    Result<Map<UUID, Policy>> getPolicyElementsByIds(Set<UUID> policyIdSet, ResourceKindKey resourceKindKey,
            Set<PolicyElementType> elementTypes);

    /**
     * Unlike getPolicyElements, this takes a map from each element type to its own set of resource
     * kinds, so different types can ask for different kinds.
     */
    PolicyResult getPackagePolicyElements(UUID policyID,
            Map<PolicyElementType, Set<ResourceKindKey>> elementTypesToResourceKindKeys);

    /**
     * The list gives the new order as policy ids.
     */
    PolicyResult reorderPolicy(List<UUID> policyIdList);

    @Deprecated
    PolicyResult getDefaultPolicyFromDB();

    Result<ResourceEffectivePolicyAssignment> getResourceEffectivePolicyAssignment(UUID policyID);

    Result<UUID> getEffectivePolicyId(UUID objectId);

    /**
     * Batch form of getEffectivePolicyId, taking a set of object ids and returning a UUID-to-UUID
     * map.
     */
    Result<Map<UUID, UUID>> getEffectivePolicyIds(Set<UUID> objectIds);

    PolicyResult getPolicyElementDefaultValues(ResourceKindKey resourceKindKey, Set<PolicyElementType> policyElementTypes);

    PolicyResult getPolicyWithoutPackageInfo(UUID policyID);

    /**
     * Pages are addressed by a long page number and filtered by the search parameters.
     */
    PackageResult getPaginatedPackageData(UUID policyId, long pageNumber, PolicyElementType elementType,
            PackageSearchParam searchParams);

    PackageResult getPaginatedPolicySymptomDataWithBadgeSymptoms(UUID policyId, long pageNumber,
            PackageSearchParam searchParams);

    Result<SymptomThreshold> getSymptomDefaultThreshold(UUID policyId, ResourceKindKey typeAdpKind,
            String symptomDefinitionId);

    Result<UUID> getGroupPolicyAssociation(UUID uuID);

    /**
     * Batch form of getGroupPolicyAssociation over a set of group ids.
     */
    Result<Map<UUID, UUID>> getCustomGroupsPolicyAssociation(Set<UUID> groupUuIDs);

    Result<Map<PolicyElementType, Map<PackageEntryCountType, Integer>>> getPolicyPackageEntryCountInfo(UUID policyId);

    Result<Map<ResourceKindKey, Integer>> getPolicyElementCountInfo(UUID policyId);

    Result<Map<ResourceKindKey, PolicyElementDetail>> getPolicyElementDetails(UUID policyId,
            PolicyElementType policyElementType);

    PolicyResult deleteMaintainenceSchedule(UUID msUUID);

    PolicyResult deleteProfile(UUID profUUID);

    /**
     * The result nests two maps: badge, then alert criticality, then symptom;
     * getBadgeSymptomIdsWithCreate returns the same nesting with string ids.
     */
    Result<Map<ResourceKindBadge, Map<EventConstants.AlertCriticalityEnum, Symptom>>> getBadgeSymptoms(UUID policyId, long page,
            Set<ResourceKindBadge> badges);

    Result<Map<ResourceKindBadge, Map<EventConstants.AlertCriticalityEnum, String>>> getBadgeSymptomIdsWithCreate(
            Set<ResourceKindBadge> badgeKinds);

    /**
     * Three-level map, keyed by string, then policy UUID, then resource kind, down to one
     * PackageEntry.
     */
    Result<Map<String, Map<UUID, Map<ResourceKindKey, PackageEntry>>>>
            getPolicyIdsPackageEntriesMapForPolicyElementTypeResourceKindKeys(
            Map<String, Set<ResourceKindKey>> typeDesribeCollectionKinds, Collection<UUID> policyUUIDs,
            PolicyElementType elementtype);

    Result<Map<UUID, Map<ResourceKindKey, Set<String>>>> getDtEnabledAttributeIds(Set<UUID> policyIds);

    /**
     * Returns nothing. It takes the policies, a list of child-policy lists and a flag for adding
     * meta packages.
     */
    void processDescribe(List<Policy> policies, List<List<Policy>> children, boolean addMetaPackages);

    /**
     * Deprecated overload with search parameters; a no-argument overload sits beside it, and
     * getAllActivePolicySummary follows the same pattern.
     */
    @Deprecated
    PolicyTemplateTreeNodeResult getAllPolicyTemplateSummary(PolicyTemplateSearchParam searchParams);

    PolicyTemplateTreeNodeResult getAllPolicyTemplateSummary();

    PolicyTemplateTreeNodeResult getAllActivePoliciesTreeSummary();

    @Deprecated
    ActivePolicyResult getAllActivePolicySummary(ActivePolicySearchParam searchParams);

    ActivePolicyResult getAllActivePolicySummary();

    PolicyResult createPolicy(Policy policy, List<PolicyAction> actions);

    /**
     * Same as the two-argument createPolicy plus one boolean option; updatePolicy has the matching
     * three-argument form.
     */
    PolicyResult createPolicy(Policy policy, List<PolicyAction> actions,
            boolean useDerivedPolicyForGroupMembership);

    PolicyResult updatePolicy(Policy policy, List<PolicyAction> actions);

    PolicyResult updatePolicy(Policy policy, List<PolicyAction> actions,
            boolean useDerivedPolicyForUpdate);

    PolicyResult getPolicyElements(UUID policyId, List<PolicyAction> policyActions, ResourceKindKey resourceKindKey,
            Set<PolicyElementType> policyElementTypes);

    PackageResult getPaginatedPackageData(UUID policyId, List<PolicyAction> policyActions, long pageNumber,
            PolicyElementType elementType, PackageSearchParam searchParams);

    /**
     * The ForCreate variant takes an adapter group id in place of a policy id and otherwise has
     * the same parameters as getPaginatedPackageData.
     */
    PackageResult getPaginatedPackageDataForCreate(UUID adapterGroupId, List<PolicyAction> policyActions, long pageNumber,
            PolicyElementType elementType, PackageSearchParam searchParams);

    /**
     * The policy-id form takes a long offset, while its ForCreate twin takes a long filterBitMask
     * in that position.
     */
    Result<Map<PolicyElementType, Map<PackageEntryCountType, Integer>>> getPolicyPackageEntryCountInfo(UUID policyId,
            long offset, List<PolicyAction> actions);

    Result<Map<PolicyElementType, Map<PackageEntryCountType, Integer>>> getPolicyPackageEntryCountInfoForCreate(UUID adapterGroupId,
            long filterBitMask, List<PolicyAction> actions);

    Result<Map<ResourceKindKey, Integer>> getPolicyElementCountInfo(UUID policyId, List<PolicyAction> actions);

    Result<Map<ResourceKindKey, Integer>> getPolicyElementCountInfoForCreate(UUID adapterGroupId,
            List<PolicyAction> actions);

    /**
     * Two overloads per form: one filters kinds by a bitmask, the other by an explicit set of
     * resource kinds.
     */
    Result<Map<ResourceKindKey, Set<PolicyElementType>>> getPolicyElementTypeInfo(UUID policyId, long filterBitMask, List<PolicyAction> actions);

    Result<Map<ResourceKindKey, Set<PolicyElementType>>> getPolicyElementTypeInfoForCreate(UUID adapterGroupId, long filterBitMask, List<PolicyAction> actions);

    Result<Map<ResourceKindKey, Set<PolicyElementType>>> getPolicyElementTypeInfo(UUID policyId,
            Set<ResourceKindKey> kindKeys, List<PolicyAction> actions);

    Result<Map<ResourceKindKey, Set<PolicyElementType>>> getPolicyElementTypeInfoForCreate(UUID adapterGroupId,
            Set<ResourceKindKey> kindKeys, List<PolicyAction> actions);

    Result<Map<PolicyElementType, PolicyElementDetail>> getPolicyElementDetails(UUID policyId,
            List<PolicyAction> actions, ResourceKindKey resourceKindKey);

    Result<Map<PolicyElementType, PolicyElementDetail>> getPolicyElementDetailsForCreate(UUID adapterGroupId,
            List<PolicyAction> actions, ResourceKindKey resourceKindKey);

    Result<Map<ResourceKindBadge, Map<EventConstants.AlertCriticalityEnum, Symptom>>> getBadgeSymptoms(UUID policyId,
            List<PolicyAction> actions, long typeFilterBitmask, Set<ResourceKindBadge> resourceKindBadges);

    Result<Map<ResourceKindBadge, Map<EventConstants.AlertCriticalityEnum, Symptom>>> getBadgeSymptomsForCreate(UUID adapterGroupId,
            List<PolicyAction> actions, long typeFilterBitmask, Set<ResourceKindBadge> resourceKindBadges);

    /**
     * Lookup by a single out-of-the-box key string; the generate overloads take a list of such
     * keys, with or without an adapter kind.
     */
    PolicyResult getPolicyByOotbKey(String ootbKey);

    PolicyResult generatePolicyByOotbKey(String adapterKind, List<String> ootbKeys);

    PolicyResult generatePolicyByOotbKey(List<String> ootbKeys);

    Map<Locale, String> getLocalizedPolicyNames(Policy policy);

    /**
     * Both export calls return the exported content as a single string inside a Result.
     */
    Result<String> exportPolicy(Set<UUID> policyIds);

    Result<String> exportPolicyOnly(Set<UUID> policyIds);

    /**
     * Takes the file content as a string; importPolicyDefinition also takes schema content. Both
     * report through ImportPolicyResult's created, updated and skipped lists and its imported-id
     * sets.
     */
    ImportPolicyResult importPolicy(String policyFileContent, boolean createNewVersionAlerts);

    ImportPolicyResult importPolicyDefinition(String policyFileContent, boolean createNewVersionAlerts, String schemaFileContent);

    AffectedResourceResult getPaginatedAffectedResources(UUID policyId, AffectedResourceSearchParam searchParam);

    SetResult<UUID> getPolicyAssociatedResources(UUID policyId);

    /**
     * Takes a map keyed by string, each key holding a collection of strings.
     */
    PlatformResult reportAdapterResourceKindsRemove(Map<String, Collection<String>> adapterKinds);

    Result<Boolean> isAlertAutomationStateEnabled(UUID resourceId, ResourceKindKey resourceKindKey,
                                                  String alertDefinitionId);

    void updatePoliciesProblemPackageData(Map<ResourceKindKey, Set<String>> toCreate);

    Map<UUID, Map<ResourceKindKey, Set<Policy>>> getMaintenanceSchedulePolicyMap(Set<UUID> msObjectIds);

    Collection<UUID> getOotbPoliciesByAdapterKind(String adapterKind);

    Collection<ResourceKindKey> getPkgResourceKinds(Set<PolicyElementType> elementTypes);
}
