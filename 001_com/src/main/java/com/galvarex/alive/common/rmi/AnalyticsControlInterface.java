/*
 * Declares operations on resource caches and parent-child relationships, event and alert
 * submission, policy and policy-package queries, alert and symptom definition lookups, and job
 * history. The interface holds no state and fixes no call order; both are left to implementations.
 * Resources are named by integer id in some methods and by UUID in others, and policy data is
 * mostly keyed by ResourceKindKey and PolicyElementType. Nine policy queries share a
 * disabledElementsInfo parameter of the same nested map shape, and seven of those also take a
 * resetCache flag.
 */
package com.galvarex.alive.common.rmi;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.dataobject.events.EventBase;
import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.action.jobhistory.JobHistoryDetailsParam;
import com.vmware.vcops.platform.api.model.action.jobhistory.JobHistoryParam;
import com.vmware.vcops.platform.api.model.alarm.query.QueryCompareOperator;
import com.vmware.vcops.platform.api.model.alertdefinition.dataobject.AlertDefinition;
import com.vmware.vcops.platform.api.model.common.result.MapResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.action.jobhistory.JobHistoryDetailsResult;
import com.vmware.vcops.platform.api.model.common.result.action.jobhistory.JobHistoryResult;
import com.vmware.vcops.platform.api.model.policy.ActivePolicy;
import com.vmware.vcops.platform.api.model.policy.PackageEntryCountType;
import com.vmware.vcops.platform.api.model.policy.Policy;
import com.vmware.vcops.platform.api.model.policy.PolicyElementBase;
import com.vmware.vcops.platform.api.model.policy.PolicyElementDetail;
import com.vmware.vcops.platform.api.model.policy.PolicyElementType;
import com.vmware.vcops.platform.api.model.policy.ResourceKindBadge;
import com.vmware.vcops.platform.api.model.policy.affectedResource.AffectedResourceItem;
import com.vmware.vcops.platform.api.model.policy.affectedResource.AffectedResourceSearchParam;
import com.vmware.vcops.platform.api.model.policy.pkg.MetricAttributeInfo;
import com.vmware.vcops.platform.api.model.policy.pkg.PackageEntry;
import com.vmware.vcops.platform.api.model.policy.pkg.Symptom;
import com.vmware.vcops.platform.api.model.policy.pkg.pagination.PackageItem;
import com.vmware.vcops.platform.api.model.policy.pkg.pagination.PackageSearchParam;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefinition;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.policy.ResourceEffectivePolicyAssignment;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface AnalyticsControlInterface {

    /**
     * Answers with a plain boolean, so a caller learns nothing about why the interface is
     * unavailable.
     */
    public boolean isInterfaceAvailable();

    /**
     * Both the collector id and its restart number are passed with the resource ids, which are
     * grouped into sets keyed by adapter kind id, as the inline note states.
     */
    public void setCollectorDown(int collectorId, int instanceRestartNumber, Map<Integer /*adapterKindId*/, Set<Integer>> resourceIds);

    /**
     * The event is paired with an Integer key id, and the boolean result is the only outcome the
     * caller gets back.
     */
    public boolean addEvent(Integer keyId, EventBase eventBase);

    /**
     * The caller supplies the time in milliseconds alongside the removed integer resource ids.
     */
    public void removeResourceCaches(Collection<Integer> removedResourceIds, long currentTimeMillis);

    public void updateRenamedResources(Map<Integer, String> renamedResources);

    /**
     * Works on UUIDs rather than integer ids: one child to add and a collection of children to
     * remove under one adapter kind id, plus an updateAll flag.
     */
    public void addRemoveParentChildRelationship(
            Integer adapterKindId, UUID addChildId, Collection<UUID> removeChildIds, boolean updateAll);

    /**
     * Unlike addRemoveParentChildRelationship, this takes the whole child collection for a single
     * externally managed parent UUID.
     */
    public void setParentChildRelationship(Integer adapterKindId, UUID externallyManagedParentResourceUuid, Collection<UUID> childUuids);

    /**
     * Keys are adapter kind key ids mapping to sets of resource kind key ids, as the inline notes
     * state.
     */
    public void loadResourceAttributeCaches(Map<Integer/*adapterKindKeyId*/, Set<Integer/*resourceKindKeyId*/>> kindKeys);

    public void loadResourceCaches(Collection<Integer> resourceIds, boolean cascade);

    public void addOrRemoveAdapterInstances(Map<Integer/*adapterKindKeyId*/, Set<Integer/*resourceIds*/>> map, boolean remove);

    /**
     * Resource ids and alert definition UUIDs come as sets, with one event timestamp for the whole
     * call.
     */
    public void sendCanceledAlertForAllPlugins(
            Set<Integer> resourceIds, Set<UUID> alertDefinitionIds, long eventTimestamp);

    public Policy getPolicyById(UUID policyId);

    public Policy getPolicyElements(UUID policyId, ResourceKindKey rKindKey, Set<PolicyElementType> types);

    /**
     * Same as the three-argument overload plus disabledElementsInfo, which maps each resource kind
     * to policy elements keyed by element type.
     */
    public Policy getPolicyElements(
            UUID policyId, ResourceKindKey rKindKey, Set<PolicyElementType> types,
            Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> disabledElementsInfo);

    /**
     * Asks for several element types at once, each with its own set of resource kinds, instead of
     * one resource kind per call.
     */
    public Policy getPackagePolicyElements(UUID policyId, Map<PolicyElementType, Set<ResourceKindKey>> typesResourceKinds);

    public ResourceEffectivePolicyAssignment getResourceEffectivePolicyAssignment(UUID resourceInstanceId);

    /**
     * The three effective-policy lookups take a single UUID, a set of UUIDs giving a UUID-keyed
     * map, or a set of integer ids giving an Integer-keyed map.
     */
    public UUID getEffectivePolicyId(UUID resourceId);

    public Map<UUID, UUID> getEffectivePolicyIds(Set<UUID> resourceInstanceIds);

    public Map<Integer, UUID> getEffectivePolicyByIntIds(Set<Integer> resourceIntIds);

    public Policy getPolicyElementDefaultValues(ResourceKindKey rKindKey, Set<PolicyElementType> types);

    public Collection<AlertDefinition> searchAlertDefinitionByName(String nameQueryWord, QueryCompareOperator queryOperator);

    /**
     * Each name search has an includeHidden overload; the shorter form leaves that choice to the
     * implementation.
     */
    public Collection<AlertDefinition> searchAlertDefinitionByName(
            String nameQueryWord, QueryCompareOperator queryOperator, boolean includeHidden);

    public Collection<SymptomDefinition> searchSymptomDefinitionByName(String nameQueryWord, QueryCompareOperator queryOperator);

    public Collection<SymptomDefinition> searchSymptomDefinitionByName(
            String nameQueryWord, QueryCompareOperator queryOperator, boolean includeHidden);

    public String getLocalizedProblemName(String alertDefinitionId);

    public String getLocalizedSymptomName(String symptomDefinitionId);

    /**
     * The batch forms return maps keyed by definition id strings instead of single strings.
     */
    public Map<String, String> getLocalizedProblemNames(Collection<String> alertDefinitionIds);

    public Map<String, String> getLocalizedSymptomNames(Collection<String> symptomDefinitionIds);

    public void policyReportMetricAdd(Set<MetricAttributeInfo> reportAttributeSet);

    public void policyReportAdapterDescribed(Set<String> adapterKinds);

    public void policyReportAdapterKindRemoved(Set<String> removedAdapterKinds);

    public void policyReportSuperMetricUpdate(Set<UUID> updatedSuperMetrics, boolean removed);

    public SymptomThreshold getSymptomDefaultThreshold(
            UUID policyId, ResourceKindKey rKindKey, String symptomName);

    /**
     * startFrom is a primitive long here and in the other package queries that take it, except
     * getBadgeSymptoms.
     */
    public Map<PolicyElementType, Map<PackageEntryCountType, Integer>> getPolicyPackageEntryCountInfo(
            UUID policyId, long startFrom,
            Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> disabledElementsInfo, boolean resetCache);

    public Map<ResourceKindKey, Integer> getPolicyElementCountInfo(
            UUID policyId, Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> disabledElementsInfo, boolean resetCache);

    public Map<ResourceKindKey, Set<PolicyElementType>> getPolicyElementTypeInfo(
            UUID policyId, long startFrom, Set<ResourceKindKey> rKinds,
            Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> disabledElementsInfo, boolean resetCache);

    /**
     * The three getPolicyElementDetails overloads either take one resource kind and key the result
     * by element type, or take one element type and key the result by resource kind.
     */
    public Map<PolicyElementType, PolicyElementDetail> getPolicyElementDetails(UUID policyId, ResourceKindKey rKindKey);

    public Map<PolicyElementType, PolicyElementDetail> getPolicyElementDetails(
            UUID policyId, ResourceKindKey rKindKey,
            Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> disabledElementsInfo, boolean resetCache);

    public Map<ResourceKindKey, PolicyElementDetail> getPolicyElementDetails(
            UUID policyId, PolicyElementType type,
            Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> disabledElementsInfo);

    public Map<String, String> getReferringObjects(
            UUID policyId, PolicyElementType elementType, ResourceKindKey rKindKey, String elementKey);

    public List<PackageItem> getPaginatedPolicyPackageData(
            UUID policyId, long startFrom, PolicyElementType type,
            PackageSearchParam packageSearchParam,
            Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> disabledElementsInfo, boolean resetCache);

    public List<PackageItem> getPaginatedPolicySymptomDataWithBadgeSymptoms(
            UUID policyId, long startFrom, PackageSearchParam packageSearchParam,
            Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> disabledElementsInfo, boolean resetCache);

    /**
     * startFrom is a boxed Long in this method alone, so unlike its siblings a caller can pass
     * null.
     */
    public Map<ResourceKindBadge, Map<EventConstants.AlertCriticalityEnum, Symptom>> getBadgeSymptoms(
            UUID policy, Long startFrom, Set<ResourceKindBadge> resKindBadges,
            Map<ResourceKindKey, Map<PolicyElementType, PolicyElementBase>> disabledElementsInfo, boolean resetCache);

    /**
     * The result nests adapter kind string, then policy UUID, then ResourceKindKey, down to a
     * PackageEntry, all for the single element type given.
     */
    public Map<String, Map<UUID, Map<ResourceKindKey, PackageEntry>>> getPolicyIdsPackageEntriesMapForPolicyElementTypeResourceKindKeys(
            Map<String, Set<ResourceKindKey>> adapterKindToResourceKindMap, Collection<UUID> policyIdCollection, PolicyElementType policyElementType);

    public Map<UUID/*policyUUID*/, Map<ResourceKindKey/*resourceKindKey*/, Set<String/*symptomDefinitionId*/>>>
        getDtEnabledAttributeIds(Set<UUID> policyUUIDs);

    /**
     * Declared void, so through this call the passed ActivePolicy list is the only place the
     * counts can come back.
     */
    public void getActivePolicyAssociationCount(List<ActivePolicy> activePolicyList);

    public List<AffectedResourceItem> getPaginatedAffectedResources(
            UUID policyId, AffectedResourceSearchParam affectedResourceSearchParam);

    /**
     * Written without public, yet interface methods are implicitly public, so it is as visible as
     * the rest.
     */
    Set<UUID> getAffectedResourceUUIDs(UUID policyId);

    public UUID getDefaultPolicyId();

    /**
     * Takes no timeout, while the per-policy wait below takes one in seconds; both report their
     * outcome as a boolean.
     */
    public boolean waitForPolicyCacheInitialized();

    public boolean waitForPolicyCacheUpdate(UUID policyUUID, long timeoutInSeconds);

    public void reLoadPolicyCache();

    /**
     * Returns a boxed Boolean, so null is a possible answer distinct from true and false.
     */
    public Boolean isAlertAutomationStateEnabled(UUID policyUUID, ResourceKindKey resourceKindKey, String definitionId);

    public PlatformResult sendPDRSStats();

    public Map<EventConstants.AlertCriticalityEnum, Symptom> getBasePolicyAllResKindBadgeSymptomsSettings(Badge badge);

    public Collection<ResourceKindKey> getPkgSettingsResourceKinds(Set<PolicyElementType> setElementTypes);

    public JobHistoryResult getJobHistory(JobHistoryParam historyParam);

    public JobHistoryDetailsResult getJobHistoryDetails(JobHistoryDetailsParam param);

    /**
     * The cutoff is in milliseconds; the Result carries a set of UUIDs, the same type
     * deleteOldJobHistoryDetailsEntries accepts, so one can feed the other.
     */
    public Result<Set<UUID>> deleteOldJobHistoryEntries(long deleteBeforeMills);

    public PlatformResult deleteOldJobHistoryDetailsEntries(Set<UUID> jobsuuids);

    public MapResult<UUID, Integer> getJobRunsCount(JobHistoryParam historyParam);
}
