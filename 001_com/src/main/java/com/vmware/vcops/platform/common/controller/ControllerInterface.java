/*
 * Declares the controller's callable operations as one Java interface, covering collectors,
 * adapter and resource kinds, resources and their relationships, credentials, super metrics,
 * maintenance, logs, custom groups, actions, units, global settings, licensing, collector groups,
 * placement tags and cloud accounts. Every member is an abstract method and is public whether or
 * not the keyword is written, because interface members are implicitly public. Most methods return
 * a result type such as PlatformResult, GenericResult, MapResult or SetResult; getHomeLDUId
 * returns a bare LDUID, and only onCollectorResponse and purgeObsoleteTasks return void. Many
 * methods take identifiers grouped in a Map keyed by LDUID, so callers must partition their ids by
 * LDUID before the call. The interface fixes no shared state and no required call order; both
 * belong to the implementing class.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.VcopsLicenseEdition;
import com.galvarex.alive.common.adapter3.compatibility.PbmProfileResult;
import com.galvarex.alive.common.communication.task.TaskSyncAdapters;
import com.galvarex.alive.common.controller.AdapterInfoResult;
import com.galvarex.alive.common.controller.TestParam;
import com.galvarex.alive.common.dataobject.property.LduProperties;
import com.galvarex.alive.common.dt.DTMetricInfo;
import com.galvarex.alive.common.dt.DTSubtype;
import com.galvarex.alive.common.dt.DTType;
import com.galvarex.alive.common.dt.plugins.PluginLocalizedNames;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.guestalias.CredentialConfig;
import com.vmware.vcops.businessmgmt.CostCalculationStatus;
import com.vmware.vcops.businessmgmt.TriggerCostCalculationParam;
import com.vmware.vcops.businessmgmt.planning.model.PlanningRequestDto;
import com.vmware.vcops.businessmgmt.planning.model.PlanningResponseDto;
import com.vmware.vcops.businessmgmt.planning.model.privatecloud.ServerConfigSearchParam;
import com.vmware.vcops.businessmgmt.planning.model.privatecloud.ServerConfigs;
import com.vmware.vcops.businessmgmt.planning.model.privatecloud.ServerConfigsInClusters;
import com.vmware.vcops.businessmgmt.planning.model.publiccloud.CloudProviderListDto;
import com.vmware.vcops.businessmgmt.planning.model.vmc.VmcRegionListDto;
import com.vmware.vcops.platform.api.PlatformActionExecutionResult;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.globalsettings.GlobalSetting;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettings;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.RelationshipSearchOption;
import com.vmware.vcops.platform.api.model.common.ResourceFilterDefinition;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.customgroup.CustomGroupExport;
import com.vmware.vcops.platform.api.model.common.customgroup.MembershipDefinition;
import com.vmware.vcops.platform.api.model.common.info.PlatformInfo;
import com.vmware.vcops.platform.api.model.common.param.ActionInfoParam;
import com.vmware.vcops.platform.api.model.common.param.ActionMenuContext;
import com.vmware.vcops.platform.api.model.common.param.ActionStatusSearchParam;
import com.vmware.vcops.platform.api.model.common.param.ActionableAdapterKindParam;
import com.vmware.vcops.platform.api.model.common.param.AdapterInfoParam;
import com.vmware.vcops.platform.api.model.common.param.AdapterKindSearchParam;
import com.vmware.vcops.platform.api.model.common.param.AdapterPluginsParam;
import com.vmware.vcops.platform.api.model.common.param.CollectorSearchParam;
import com.vmware.vcops.platform.api.model.common.param.CountsParamByRelationship;
import com.vmware.vcops.platform.api.model.common.param.CredentialKindSearchParam;
import com.vmware.vcops.platform.api.model.common.param.CredentialParam;
import com.vmware.vcops.platform.api.model.common.param.CredentialSearchParam;
import com.vmware.vcops.platform.api.model.common.param.CustomGroupKindsImportParam;
import com.vmware.vcops.platform.api.model.common.param.CustomGroupParam;
import com.vmware.vcops.platform.api.model.common.param.DRSRulesRetrievalParam;
import com.vmware.vcops.platform.api.model.common.param.DataCountsParam;
import com.vmware.vcops.platform.api.model.common.param.DataPointsParam;
import com.vmware.vcops.platform.api.model.common.param.DeleteParam;
import com.vmware.vcops.platform.api.model.common.param.DiscoverParam;
import com.vmware.vcops.platform.api.model.common.param.LaunchInContextParam;
import com.vmware.vcops.platform.api.model.common.param.LocalizationDeleteParam;
import com.vmware.vcops.platform.api.model.common.param.LocalizationSetParam;
import com.vmware.vcops.platform.api.model.common.param.LogFileSearchParam;
import com.vmware.vcops.platform.api.model.common.param.MaintenanceScheduleParam;
import com.vmware.vcops.platform.api.model.common.param.MaintenanceScheduleSearchParam;
import com.vmware.vcops.platform.api.model.common.param.MergeResourcesParam;
import com.vmware.vcops.platform.api.model.common.param.MergeResourcesWithoutHistoryMergeParam;
import com.vmware.vcops.platform.api.model.common.param.MetricsParam;
import com.vmware.vcops.platform.api.model.common.param.PolicyDirectAssignmentParam;
import com.vmware.vcops.platform.api.model.common.param.PopulateActionParam;
import com.vmware.vcops.platform.api.model.common.param.PublishMetricParam;
import com.vmware.vcops.platform.api.model.common.param.RCAPropertyParam;
import com.vmware.vcops.platform.api.model.common.param.RelationshipParam;
import com.vmware.vcops.platform.api.model.common.param.RelationshipSearchParam;
import com.vmware.vcops.platform.api.model.common.param.RenameSliceParam;
import com.vmware.vcops.platform.api.model.common.param.ResKndSuperMetricsSearchParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceAttributeParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceDataPointsParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindAttributeParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindDefaultsParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindDeleteParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindHierarchyParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindIdentsParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindSearchParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindShowTagsParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceToShardParam;
import com.vmware.vcops.platform.api.model.common.param.RollupDataPointsParam;
import com.vmware.vcops.platform.api.model.common.param.SetDebugModeParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricExportParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricImportParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricResKndsSearchParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricResKndsUpdateParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricSearchParam;
import com.vmware.vcops.platform.api.model.common.param.TaskStatusParam;
import com.vmware.vcops.platform.api.model.common.param.UnitsSearchParam;
import com.vmware.vcops.platform.api.model.common.param.UpdateCustomGroupParam;
import com.vmware.vcops.platform.api.model.common.param.UpdateResourceParam;
import com.vmware.vcops.platform.api.model.common.param.collection.overview.AdapterInstanceOverviewParam;
import com.vmware.vcops.platform.api.model.common.param.collection.overview.CollectorOverviewParam;
import com.vmware.vcops.platform.api.model.common.param.collection.overview.DataCollectionOverviewParam;
import com.vmware.vcops.platform.api.model.common.param.collectorGroup.CollectorGroupMembershipParam;
import com.vmware.vcops.platform.api.model.common.param.collectorGroup.CollectorsGroupsSearchParam;
import com.vmware.vcops.platform.api.model.common.param.collectorGroup.CreateCollectorGroupParam;
import com.vmware.vcops.platform.api.model.common.param.collectorGroup.DeleteCollectorsGroupsParam;
import com.vmware.vcops.platform.api.model.common.param.collectorGroup.UpdateCollectorsGroupsParam;
import com.vmware.vcops.platform.api.model.common.param.conditions.CommonProviderConflictParam;
import com.vmware.vcops.platform.api.model.common.result.ActionInfoResult;
import com.vmware.vcops.platform.api.model.common.result.ActionListResult;
import com.vmware.vcops.platform.api.model.common.result.ActionMenuListResult;
import com.vmware.vcops.platform.api.model.common.result.ActionStatusDetailResult;
import com.vmware.vcops.platform.api.model.common.result.ActionStatusResult;
import com.vmware.vcops.platform.api.model.common.result.AdapterBalancingSchemeResult;
import com.vmware.vcops.platform.api.model.common.result.AdapterKinds;
import com.vmware.vcops.platform.api.model.common.result.AdapterPluginsResult;
import com.vmware.vcops.platform.api.model.common.result.AdaptersDescribeInfoResult;
import com.vmware.vcops.platform.api.model.common.result.AliveSelfProgressInfos;
import com.vmware.vcops.platform.api.model.common.result.CollectorStateResult;
import com.vmware.vcops.platform.api.model.common.result.Collectors;
import com.vmware.vcops.platform.api.model.common.result.CollectorsHeartbeatsResult;
import com.vmware.vcops.platform.api.model.common.result.CollectorsInUpState;
import com.vmware.vcops.platform.api.model.common.result.CollectorsStates;
import com.vmware.vcops.platform.api.model.common.result.CommonProviderConflictResult;
import com.vmware.vcops.platform.api.model.common.result.ControllerStateResult;
import com.vmware.vcops.platform.api.model.common.result.CountsResult;
import com.vmware.vcops.platform.api.model.common.result.CountsResultByCollectors;
import com.vmware.vcops.platform.api.model.common.result.CountsResultByRelationship;
import com.vmware.vcops.platform.api.model.common.result.CredentialKinds;
import com.vmware.vcops.platform.api.model.common.result.Credentials;
import com.vmware.vcops.platform.api.model.common.result.DTPlugins;
import com.vmware.vcops.platform.api.model.common.result.DataCountsResult;
import com.vmware.vcops.platform.api.model.common.result.DataPoints;
import com.vmware.vcops.platform.api.model.common.result.DataPointsRolledUp;
import com.vmware.vcops.platform.api.model.common.result.DiscoveryInfoResult;
import com.vmware.vcops.platform.api.model.common.result.DistributedTasksResult;
import com.vmware.vcops.platform.api.model.common.result.FsdbResourceResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.GlobalSettingResult;
import com.vmware.vcops.platform.api.model.common.result.GlobalSettingsResult;
import com.vmware.vcops.platform.api.model.common.result.GroupExportResult;
import com.vmware.vcops.platform.api.model.common.result.GroupImportResult;
import com.vmware.vcops.platform.api.model.common.result.GroupResult;
import com.vmware.vcops.platform.api.model.common.result.GroupsKindExportResult;
import com.vmware.vcops.platform.api.model.common.result.InternalMetricData;
import com.vmware.vcops.platform.api.model.common.result.LaunchUrlsResult;
import com.vmware.vcops.platform.api.model.common.result.LicenseKeyDecodeResult;
import com.vmware.vcops.platform.api.model.common.result.LogEntityResult;
import com.vmware.vcops.platform.api.model.common.result.LogFileResult;
import com.vmware.vcops.platform.api.model.common.result.LogFileSearchResult;
import com.vmware.vcops.platform.api.model.common.result.ManualDiscoveryResult;
import com.vmware.vcops.platform.api.model.common.result.MapResult;
import com.vmware.vcops.platform.api.model.common.result.MetricsResult;
import com.vmware.vcops.platform.api.model.common.result.PopulatedActionKindResult;
import com.vmware.vcops.platform.api.model.common.result.PropertiesResult;
import com.vmware.vcops.platform.api.model.common.result.RCAPropertiesResult;
import com.vmware.vcops.platform.api.model.common.result.RelationshipPaginationResult;
import com.vmware.vcops.platform.api.model.common.result.ResKndSuperMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKeyUuidResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKeyUuidsResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindAttrInfos;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindHierarchyResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindIdents;
import com.vmware.vcops.platform.api.model.common.result.ResourceKinds;
import com.vmware.vcops.platform.api.model.common.result.ResourceMetricKeyInfos;
import com.vmware.vcops.platform.api.model.common.result.ResourcePropertiesResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceToShardMappingInfo;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.api.model.common.result.RestAuthTokenResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.RulesToBeDisabledResult;
import com.vmware.vcops.platform.api.model.common.result.ScheduleResult;
import com.vmware.vcops.platform.api.model.common.result.SetResult;
import com.vmware.vcops.platform.api.model.common.result.ShardStateMappingInfo;
import com.vmware.vcops.platform.api.model.common.result.ShardStateResult;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricExportResult;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricImportResult;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricResKndsResult;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.TargetProviderPlacementWhiteListResult;
import com.vmware.vcops.platform.api.model.common.result.TaskStatusResult;
import com.vmware.vcops.platform.api.model.common.result.TestResult;
import com.vmware.vcops.platform.api.model.common.result.UnitDefinitionByUnitIdPlatformResult;
import com.vmware.vcops.platform.api.model.common.result.UnitDefinitionPlatformResult;
import com.vmware.vcops.platform.api.model.common.result.UnitDefinitionsForResourceKindKeysPlatformResult;
import com.vmware.vcops.platform.api.model.common.result.UnitTypesResult;
import com.vmware.vcops.platform.api.model.common.result.UuidResult;
import com.vmware.vcops.platform.api.model.common.result.arc.ARCResult;
import com.vmware.vcops.platform.api.model.common.result.cloud.CloudProxyCaSaInfoResult;
import com.vmware.vcops.platform.api.model.common.result.cloud.account.CASCloudAccountsResult;
import com.vmware.vcops.platform.api.model.common.result.cloud.account.CASCloudAccountsSearchParam;
import com.vmware.vcops.platform.api.model.common.result.cloud.account.CASCredentialParam;
import com.vmware.vcops.platform.api.model.common.result.cloud.account.VMCAccountResult;
import com.vmware.vcops.platform.api.model.common.result.cloud.account.VMCOrgInfoParam;
import com.vmware.vcops.platform.api.model.common.result.cloud.account.VMCOrgResult;
import com.vmware.vcops.platform.api.model.common.result.collection.overview.AdapterInstanceOverviewResult;
import com.vmware.vcops.platform.api.model.common.result.collection.overview.CollectorOverviewResult;
import com.vmware.vcops.platform.api.model.common.result.collection.overview.DataCollectionOverviewResult;
import com.vmware.vcops.platform.api.model.common.result.collectorGroup.CollectorsGroupsResult;
import com.vmware.vcops.platform.api.model.common.result.collectorGroup.CreateCollectorGroupResult;
import com.vmware.vcops.platform.api.model.common.result.nmp.task.TaskResult;
import com.vmware.vcops.platform.api.model.common.result.rebalance.AdapterRebalancingStatusResult;
import com.vmware.vcops.platform.api.model.his.HisResourcePropertiesSearchParam;
import com.vmware.vcops.platform.api.model.placement.TagConfigurationStateResult;
import com.vmware.vcops.platform.api.model.placement.WorkloadOptimizationRunInfoResult;
import com.vmware.vcops.platform.api.model.placement.configuration.ResourceTaggingInfoResult;
import com.vmware.vcops.platform.api.model.placement.configuration.TagSettings;
import com.vmware.vcops.platform.api.model.placement.configuration.TagSettingsResult;
import com.vmware.vcops.platform.api.model.profile.CustomProfileConsumersResult;
import com.vmware.vcops.platform.api.model.profile.CustomProfileResourceContainersResult;
import com.vmware.vcops.platform.api.model.service.Service;
import com.vmware.vcops.platform.api.model.service.ServiceType;
import com.vmware.vcops.platform.api.model.service.WhitelistService;
import com.vmware.vcops.platform.api.model.solution.AdapterInstallUninstallProgressInfo;
import com.vmware.vcops.platform.api.model.solution.SolutionContentListParam;
import com.vmware.vcops.platform.api.model.solution.SolutionContentResult;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.ResourceTag;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.common.controller.search.ISearchEngine;
import com.vmware.vcops.platform.utils.UnorderedPair;
import com.vmware.vcops.service.platform.ServiceRequest;
import com.vmware.vcops.service.platform.ServiceResponseResult;
import com.vmware.vrops.nmp.task.TaskParam;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * <b>PRIVATE</b>: This is the actual interface defining all the accessible
 * methods of the controller.
 * 
 */
public interface ControllerInterface
{
    /**
     * Takes no argument and returns an LDUID, the same key type used by the Map<LDUID, ...>
     * parameters of many methods below.
     */
    public LDUID getHomeLDUId();

    // //////////////// RPC HANDLERS ///////////////////////

    // Collectors
    public Collectors getCollectors(CollectorSearchParam inParam);

    // AdapterKind
    public AdapterKinds getAdapterKinds(AdapterKindSearchParam inParam);

    // Resource Kind
    public ResourceKinds getResourceKinds(ResourceKindSearchParam inParam);

    /**
     * Like the other kind queries, this takes a dedicated parameter object rather than loose
     * arguments, so search fields can be added to the param class without changing this signature.
     */
    public ResourceKindIdents getResourceKindIdentifiers(ResourceKindIdentsParam inParam);

    /**
     * Returns the outer ResourceKindAttrInfos type; getCommonResourceKindAttributes below returns
     * a single nested element instead.
     */
    public ResourceKindAttrInfos getResourceKindAttributes(ResourceKindAttributeParam inParam);

    /**
     * Returns one ResourceKindAttrInfos.ResourceKindAttrInfo, the nested element type, and takes
     * ResourceAttributeParam rather than the ResourceKindAttributeParam used by
     * getResourceKindAttributes.
     */
    public ResourceKindAttrInfos.ResourceKindAttrInfo getCommonResourceKindAttributes(ResourceAttributeParam inParam);

    public ResourceKindHierarchyResult getResourceKindHierarchy(ResourceKindHierarchyParam inParam);

    public CredentialKinds getCredentialKinds(CredentialKindSearchParam inParam);

    /**
     * createResourceKind and updateResourceKind take the same ResourceKindParam type, so the
     * method called, not the argument, selects create versus update.
     */
    public PlatformResult createResourceKind(ResourceKindParam platformResourceKindParam);

    public PlatformResult updateResourceKind(ResourceKindParam platformResourceKindParam);

    /**
     * This and updateResourceKindDefaults are separate entry points with their own narrow param
     * types, apart from the whole-kind updateResourceKind.
     */
    public PlatformResult updateResourceKindShowTags(ResourceKindShowTagsParam inParam);

    public PlatformResult updateResourceKindDefaults(ResourceKindDefaultsParam inParam);

    /**
     * Takes ResourceKindDeleteParam, not the shared DeleteParam used for credentials, super
     * metrics and maintenance schedules.
     */
    public PlatformResult deleteResourceKind(ResourceKindDeleteParam inParam);
    
    // Adapter

    /**
     * Sends out a describe request to one adapter kind
     * @param adapterKind
     * @param dryrun
     * @param retry
     */
    public PlatformResult doDescribe(String adapterKind, boolean dryrun, boolean retry);

    /**
     * Takes a DRSRulesRetrievalParam and returns a RulesToBeDisabledResult.
     */
    public RulesToBeDisabledResult getConflictingDRSRules(DRSRulesRetrievalParam inParam);

    /**
     * Accepts any Serializable and returns void, so the signature puts no limit on the object's
     * type and gives the caller no result to check.
     */
    public void onCollectorResponse(Serializable obj);

    // Resource
    public Resources getResources(ResourceSearchParam inParam);

    /**
     * Overloaded: this form takes only the LDUID-to-UUID map, while the next form adds a
     * HisResourcePropertiesSearchParam; both return ResourcePropertiesResult.
     */
    public ResourcePropertiesResult getResourceProperties(Map<LDUID, List<UUID>> labelResourceMap);

    /**
     * Same map shape as the one-argument overload, with an added search param to narrow the
     * request.
     */
    public ResourcePropertiesResult getResourceProperties(Map<LDUID, List<UUID>> labelResourceMap, HisResourcePropertiesSearchParam inParam);

    /**
     * Uses the same LDUID-to-UUID map shape as getResourceProperties, but with RCAPropertyParam
     * and its own RCAPropertiesResult.
     */
    public RCAPropertiesResult getRCAProperties(Map<LDUID, List<UUID>> labelResourceMap, RCAPropertyParam inParam);

    /**
     * Creation returns a ResourceKeyUuidResult, giving the caller a key-bearing result, while the
     * update, rename and delete methods below return only PlatformResult.
     */
    public ResourceKeyUuidResult createResource(ResourceParam platformResourceParam);

    public PlatformResult updateResource(UpdateResourceParam inParam);

    /**
     * Batch form of updateResource; since the argument is a Set, it holds no two params that are
     * equal by equals.
     */
    public PlatformResult updateResources(final Set<UpdateResourceParam> resourceParamSet);

    /**
     * Takes a bare UUID rather than an LDUID-keyed map, so no LDUID accompanies the resource id.
     */
    public PlatformResult renameResource(UUID resourceId, String name);

    /**
     * deleteHistory is one flag applied to the whole map, not chosen per resource or per LDUID.
     */
    public PlatformResult deleteResource(Map<LDUID, List<UUID>> labelResourceMap, boolean deleteHistory);

    /**
     * The two merge methods have distinct param types and are separate entry points; neither
     * returns more than a PlatformResult.
     */
    public PlatformResult mergeResources(MergeResourcesParam inParam);

    public PlatformResult mergeResourcesWithoutHistoryMerge(MergeResourcesWithoutHistoryMergeParam inParam);

    /**
     * Keyed by LDUID like the resource maps, but with Integer lists rather than UUID lists.
     */
    public CountsResultByCollectors getAICountsByCollectors(Map<LDUID, List<Integer>> aiLabelIntegerMap);
    
    /**
     * The count methods return CountsResult typed by what they count: UUID here and for tiers,
     * credentials and adapter instances, String for adapter kinds, ResourceKindKey for resource
     * kinds and ResourceStateEnum for states. uniqueBS is one flag for the whole request.
     */
    public CountsResult<UUID> getCountsByBS(Map<LDUID, List<UUID>> labelResourceMap, boolean uniqueBS);

    public CountsResult<UUID> getCountsByTiers(Map<LDUID, List<UUID>> labelResourceMap);

    /**
     * Takes a flat List<UUID> rather than an LDUID-keyed map, unlike the neighbouring UUID counts.
     */
    public CountsResult<UUID> getCountsByCredentials(List<UUID> labelCredentialList);

    public CountsResult<UUID> getCountsByAdapterInstances(Map<LDUID, List<UUID>> labelAIMap);

    /**
     * Flat list of String keys, returning counts keyed by the same String type.
     */
    public CountsResult<String> getCountsByAdapterKinds(List<String> adapterKindList);

    public CountsResult<ResourceKindKey> getCountsByResourceKinds(List<ResourceKindKey> resourceKindKeyList);

    /**
     * Keyed by the enum, so only states in CommonConstants.ResourceStateEnum can be requested.
     */
    public CountsResult<CommonConstants.ResourceStateEnum> getCountsByStates(List<CommonConstants.ResourceStateEnum> states);

    /**
     * Uses ResourceKeyUuid lists instead of plain UUIDs and returns the relationship-specific
     * CountsResultByRelationship, configured by CountsParamByRelationship.
     */
    public CountsResultByRelationship getCountsByRelationship(Map<LDUID, List<ResourceKeyUuid>> labelResourceMap, CountsParamByRelationship inParam);

    public ResourceToShardMappingInfo getResourceToShardMappingInfo(ResourceToShardParam inParam);

    /**
     * Returns void and takes a raw int; the signature does not state its unit.
     */
    public void purgeObsoleteTasks(int purgeInterval);

    /**
     * Adapter content arrives as a raw byte array with two booleans; txtBasedContent marks the
     * content as text-based.
     */
    public PlatformResult uploadAdapter(byte[] content, boolean txtBasedContent, boolean validatontent);

    /**
     * Declared without public, which changes nothing in an interface; returns a
     * GenericResult<Boolean>.
     */
    GenericResult<Boolean> isReadyToInstallAdapter();

    /**
     * unloadAdapters and removeAdapters have the same Set<String> argument and return type, so
     * only the method chosen separates them; deleteAdapterKind handles a single String key.
     */
    public PlatformResult unloadAdapters(Set<String> adapterKindList);

    public PlatformResult deleteAdapterKind(String key);

    /**
     * Takes no argument and returns the install and uninstall progress object.
     */
    public AdapterInstallUninstallProgressInfo getAdapterInstallUninstallProgressInfo();

    public SolutionContentResult getSolutionContentList(SolutionContentListParam inParam);

    /**
     * Takes no argument and returns only a PlatformResult.
     */
    public PlatformResult extractAdapters();

    public PlatformResult removeAdapters(Set<String> adapterKindList);

    /**
     * getDataPoints and getWhatIfOffsets have identical parameter and return types (LDUID map plus
     * DataPointsParam to DataPoints); getResourceDataPoints keeps the map but uses
     * ResourceDataPointsParam.
     */
    public DataPoints getDataPoints(Map<LDUID, List<UUID>> resourceSet, DataPointsParam inParam);

    public DataPoints getResourceDataPoints(Map<LDUID, List<UUID>> resourceSet, ResourceDataPointsParam inParam);

    public DataPoints getWhatIfOffsets(Map<LDUID, List<UUID>> resourceSet, DataPointsParam inParam);

    /**
     * Same map shape as getDataPoints, but with RollupDataPointsParam and a DataPointsRolledUp
     * result.
     */
    public DataPointsRolledUp getRollupDataPoints(Map<LDUID, List<UUID>> resourceSet, RollupDataPointsParam inParam);

    /**
     * The time range is two long values named in milliseconds, and resources are given as
     * ResourceKeyUuid lists rather than UUIDs.
     */
    public ResourceMetricKeyInfos getAvailableMetrics(Map<LDUID, List<ResourceKeyUuid>> resourceSet, long startTimeMillis, long endTimeMillis);

    /**
     * Both shard queries take no argument and differ only in their result types.
     */
    public ShardStateResult getShardState();

    public ShardStateMappingInfo getShardStateMappingInfo();

    /**
     * startMonitoring and stopMonitoring share the same two-map signature, resIds and origResIds,
     * each mapping LDUID to Integer lists.
     */
    public PlatformResult startMonitoring(Map<LDUID, List<Integer>> resIds, Map<LDUID, List<Integer>> origResIds);

    public PlatformResult stopMonitoring(Map<LDUID, List<Integer>> resIds, Map<LDUID, List<Integer>> origResIds);

    /**
     * Looks up discovery info by adapter instance name as a String, not by UUID.
     */
    public DiscoveryInfoResult getDiscoveryInfo(String adapterInstanceName);

    public ManualDiscoveryResult doDiscover(DiscoverParam obj);

    /**
     * Uses the generic DeleteParam, also taken by deleteSuperMetric and deleteMaintenanceSchedule,
     * so the method called decides which kind of object is deleted.
     */
    public PlatformResult deleteCredential(DeleteParam obj);

    public Credentials getCredentials(CredentialSearchParam obj);

    /**
     * Creation returns a UuidResult; updateCredential and partialUpdateCredential take the same
     * CredentialParam and return PlatformResult.
     */
    public UuidResult createCredential(CredentialParam obj);

    public PlatformResult updateCredential(CredentialParam obj);

    /**
     * Same argument and return type as updateCredential; only the method chosen separates a
     * partial update from a full one.
     */
    public PlatformResult partialUpdateCredential(CredentialParam obj);

    public SuperMetricsResult getSuperMetrics(SuperMetricSearchParam obj);

    /**
     * Super metric CRUD mirrors the credential methods: create returns UuidResult, update and
     * delete return PlatformResult.
     */
    public UuidResult createSuperMetric(SuperMetricParam obj);

    public PlatformResult updateSuperMetric(SuperMetricParam obj);

    public PlatformResult deleteSuperMetric(DeleteParam obj);

    /**
     * getSuperMetricResKnds and getResKndSuperMetrics look up the link between super metrics and
     * resource kinds from opposite sides, each with its own param and result types.
     */
    public SuperMetricResKndsResult getSuperMetricResKnds(SuperMetricResKndsSearchParam obj);

    public ResKndSuperMetricsResult getResKndSuperMetrics(ResKndSuperMetricsSearchParam obj);

    /**
     * Updates the super metric to resource kind links through SuperMetricResKndsUpdateParam.
     */
    public PlatformResult updateSuperMetricResKnds(SuperMetricResKndsUpdateParam obj);

    /**
     * Export and import each have their own param and result types.
     */
    public SuperMetricExportResult exportSuperMetric(SuperMetricExportParam obj);

    public SuperMetricImportResult importSuperMetric(SuperMetricImportParam obj);

    /**
     * Takes a DiscoveryResult object rather than a platform param type.
     */
    public PlatformResult processDiscoveryResult(DiscoveryResult discoveryResult);

    /**
     * The three relationship edits, add, remove and set, all take RelationshipParam, so the method
     * chosen decides the edit.
     */
    public PlatformResult addParentChildRelationship(RelationshipParam relationshipParam);

    public PlatformResult removeParentChildRelationship(RelationshipParam relationshipParam);

    public PlatformResult setParentChildRelationship(RelationshipParam relationshipParam);

    /**
     * Takes RelationshipSearchParam and returns a pagination result.
     */
    public RelationshipPaginationResult getResourceRelationship(RelationshipSearchParam searchCriteria);

    /**
     * The maintenance calls take LDUID-keyed maps of ResourceKeyUuid lists rather than plain
     * UUIDs.
     */
    public PlatformResult removeMaintainedResources(Map<LDUID, List<ResourceKeyUuid>> map);

    /**
     * The Long is boxed, so null can be passed; the signature does not say what null means.
     */
    public PlatformResult setManuallyMaintainedResources(Map<LDUID, List<ResourceKeyUuid>> map, Long param);

    /**
     * Same map shape as setManuallyMaintainedResources, but the extra argument is a UUID instead
     * of a Long.
     */
    public PlatformResult setMaintainedResources(Map<LDUID, List<ResourceKeyUuid>> map, UUID param);

    public PlatformResult resumeMonitoringFromMaintenance(Map<LDUID, List<ResourceKeyUuid>> map);

    /**
     * Schedule create returns UuidResult; update reuses MaintenanceScheduleParam and returns
     * PlatformResult.
     */
    public UuidResult createMaintenanceSchedule(MaintenanceScheduleParam maintenanceScheduleParam);

    public ScheduleResult getMaintenanceSchedules(MaintenanceScheduleSearchParam maintenanceScheduleSearchParam);

    /**
     * The schedule to delete comes wrapped in the generic DeleteParam.
     */
    public PlatformResult deleteMaintenanceSchedule(DeleteParam maintenanceScheduleUuid);

    public PlatformResult updateMaintenanceSchedule(MaintenanceScheduleParam maintenanceScheduleParam);

    /**
     * Takes one resource UUID plus a list of metric keys and returns Result<List<String>>.
     */
    public Result<List<String>> listInstanceMetricKeysFor(UUID resourceID, List<String> metricKeys);

    /**
     * The argument is the nested PlatformInfo.PlatformInfoArgs type.
     */
    PlatformInfo getPlatformInfoForLdu(PlatformInfo.PlatformInfoArgs args);

    /**
     * Writes LduProperties per LDUID from the map; getPropertiesForLdu below takes no argument.
     */
    PlatformResult updatePropertiesForLdu(Map<LDUID, LduProperties> data);

    PropertiesResult getPropertiesForLdu();

    ControllerStateResult getControllerState();

    /**
     * Takes a TestParam and returns a TestResult.
     */
    public TestResult testMonitoring(TestParam param);

    /**
     * currencyCode is a plain String; byUser is a separate flag passed with it.
     */
    public PlatformResult setSystemCurrencyInfo(String currencyCode, boolean byUser);

    /**
     * getLogEntityInfos and retrieveLocalLogEntityInfos have identical signatures with no
     * arguments, so callers cannot tell them apart by type.
     */
    LogEntityResult getLogEntityInfos();

    LogEntityResult retrieveLocalLogEntityInfos();

    /**
     * Same signature as retrieveLocalLogFileInfos below: one LDUEntity in, LogFileResult out.
     */
    LogFileResult getLogFileInfos(LDUEntity ldu);

    LogFileResult retrieveLocalLogFileInfos(LDUEntity ldu);

    /**
     * startPos, startingLine and applyRegEx are all passed through; retrieveLocalLogFileContent
     * has exactly the same parameters and return type.
     */
    LogFileResult getLogFileContent(LDUEntity obj, String fileName, int startPos, int startingLine, boolean applyRegEx);

    /**
     * searchLogFileContent and searchLocalLogFileContent share LogFileSearchParam and
     * LogFileSearchResult.
     */
    LogFileSearchResult searchLogFileContent(LogFileSearchParam obj);

    LogFileResult retrieveLocalLogFileContent(LDUEntity obj, String fileName, int startPos, int startingLine, boolean applyRegEx);

    LogFileSearchResult searchLocalLogFileContent(LogFileSearchParam obj);

    /**
     * Single-file delete; deleteLogFiles takes a list of names, while the local variant handles
     * one file only.
     */
    PlatformResult deleteLogFile(LDUEntity obj, String fileName);

    PlatformResult deleteLogFiles(LDUEntity obj, List<String> fileNames);

    PlatformResult deleteLocalLogFile(LDUEntity obj, String fileName);

    /**
     * The self-progress and collector state queries take no arguments.
     */
    public AliveSelfProgressInfos getAliveSelfProgressInfo();

    public CollectorsInUpState getCollectorsInUpState();

    public CollectorsStates getCollectorsState();

    public InternalMetricData getCollectorsMetricData();

    /**
     * Creation returns ResourceKeyUuidResult; delete and update identify the group by
     * ResourceKeyUuid.
     */
    public ResourceKeyUuidResult createCustomGroup(CustomGroupParam inParam);

    public PlatformResult deleteCustomGroup(ResourceKeyUuid customGroupId);

    public PlatformResult updateCustomGroup(ResourceKeyUuid customGroupId, UpdateCustomGroupParam inParam);

    /**
     * Overloaded with the next method; the map values are Collections rather than Lists, unlike
     * most LDUID-keyed maps here.
     */
    public GroupResult getCustomGroups(Map<LDUID, Collection<ResourceKeyUuid>> labelCustomGroupMap);

    /**
     * Adds a collection of ResourceStateEnum values to the one-argument form.
     */
    public GroupResult getCustomGroups(Map<LDUID, Collection<ResourceKeyUuid>> labelCustomGroupMap,
            Collection<CommonConstants.ResourceStateEnum> resourceStateList);

    /**
     * Overloaded like getCustomGroups: one form takes only the ResourceKindKey, the other adds a
     * state collection.
     */
    public GroupResult getCustomGroupsByResKnd(ResourceKindKey resourceKindKey);

    public GroupResult getCustomGroupsByResKnd(ResourceKindKey resourceKindKey,
            Collection<CommonConstants.ResourceStateEnum> resourceStateList);

    /**
     * Tests a membership definition without a group id; the next method adds the UUID of an
     * existing group.
     */
    public ResourceKeyUuidsResult testCustomGroupMembers(MembershipDefinition membershipDef);

    public ResourceKeyUuidsResult testCustomGroupMembersForExistingGroup(UUID customGroupId,
            MembershipDefinition membershipDef);

    /**
     * Takes a ResourceFilterDefinition and returns ResourceKeyUuidsResult, the same result type as
     * the membership tests.
     */
    public ResourceKeyUuidsResult getResourcesByFilterDefinition(ResourceFilterDefinition inParam);

    /**
     * The final modifier on the parameter does not bind callers or implementations.
     */
    public PlatformResult resolveCustomGroupMembers(final ResourceKeyUuid resourcKey);

    /**
     * The balancing and rebalancing status queries take no arguments; rebalancing itself is scoped
     * to one collector group UUID.
     */
    public AdapterBalancingSchemeResult getAdapterBalancingScheme();

    public AdapterRebalancingStatusResult rebalanceAdaptersInCollectorGroup(UUID collectorGroupId);

    public AdapterRebalancingStatusResult getAdapterRebalancingStatus();

    public MetricsResult getMetrics(MetricsParam obj);

    /**
     * Both types are nested in MetricIdReques, which is named here as it stands.
     */
    public MetricIdReques.MetricIdRequestResult processMetricIdRequest(MetricIdReques.MetricIdRequestParam obj);

    public DistributedTasksResult getRunningDistributedTasks();

    public DataCountsResult getDataCounts(DataCountsParam inParam);

    /**
     * Returns PlatformActionExecutionResult rather than the plain PlatformResult.
     */
    public PlatformActionExecutionResult doAction(ActionableAdapterKindParam obj);

    /**
     * Overloaded: no-argument form and a form filtered by ActionStatusSearchParam.
     */
    public ActionStatusResult getActionStatuses();

    public ActionStatusResult getActionStatuses(ActionStatusSearchParam obj);

    /**
     * The action id is a String, unlike the UUID ids used elsewhere.
     */
    public ActionStatusDetailResult getActionStatusDetail(String id);

    /**
     * Declared with the concrete ArrayList type, so a caller holding another List implementation
     * must copy it into an ArrayList first.
     */
    public PlatformResult deleteActionRecords(ArrayList<String> actionRecordIdList);

    /**
     * Action lookups each take their own param type; getAllActions takes none.
     */
    public PopulatedActionKindResult populateAction(PopulateActionParam searchParam);

    public ActionMenuListResult getActionList(ActionMenuContext searchParam);

    public ActionListResult getAllActions();
    
    public ActionInfoResult getActionInfo(ActionInfoParam obj);

    /**
     * Takes LaunchInContextParam and returns LaunchUrlsResult.
     */
    public LaunchUrlsResult getLaunchUrls(LaunchInContextParam obj);

    public AdapterPluginsResult getAdapterPlugins(AdapterPluginsParam searchParam);

    /**
     * Keyed by a single resource UUID.
     */
    public CollectorStateResult getCollectorStateForAdapterInstance(UUID resourceID);

    public DTPlugins getDTPluginInfo();

    /**
     * unregisteredOnly is one flag; the result is a set of Integer ids.
     */
    public GenericResult<Set<Integer>> getDTEnabledResources(boolean unregisteredOnly);

    /**
     * Input maps Integer ids to UUIDs; the result nests a map from Integer to a map from Long to
     * DTMetricInfo.
     */
    public GenericResult<Map<Integer, Map<Long, DTMetricInfo>>> getDTEnabledMetricIdsByResources(Map<Integer, UUID> resourceIdsUuids);

    /**
     * Four inputs, the source String, DTType, DTSubtype and localized names, yield one Integer
     * wrapped in GenericResult.
     */
    public GenericResult<Integer> getPluginID(String pluginSource, DTType dtType, DTSubtype dtSubtype,
            PluginLocalizedNames localizedNames);

    /**
     * Slice methods take their own param types.
     */
    public AdapterInfoResult getAdapterInfoForSlices(AdapterInfoParam obj);

    public PlatformResult renameSlice(RenameSliceParam param);

    public PlatformResult setDebugMode(SetDebugModeParam param);

    /**
     * getResourceKeyUuidByInternalId and getResourceInternalIdByResourceKey map in opposite
     * directions between an int id and a resource key.
     */
    public ResourceKeyUuidResult getResourceKeyUuidByInternalId(int id);

    public GenericResult<Integer> getResourceInternalIdByResourceKey(ResourceKey resourceKey);

    /**
     * Both unit lookups take one UnitsSearchParam; getUnitDefinitionsForResourceKindKeys takes a
     * list of them.
     */
    public UnitDefinitionPlatformResult getUnitDefinitions(UnitsSearchParam searchCriteria);

    public UnitDefinitionByUnitIdPlatformResult getUnitDefinitionsByUnitId(UnitsSearchParam searchCriteria);

    public UnitDefinitionsForResourceKindKeysPlatformResult getUnitDefinitionsForResourceKindKeys(
            List<UnitsSearchParam> searchCriteria);

    /**
     * Takes no argument.
     */
    public UnitTypesResult getCommonUnitTypes();
    /**
     * Provides a central access point to the global settings
     */
    public GlobalSettingsResult getGlobalSettings();

    /**
     * Reads one setting selected by the nested GlobalSettingConfig type.
     */
    public GlobalSettingResult getGlobalSetting(GlobalSettingsConstants.GlobalSettingConfig globalSetting);

    /**
     * Bulk write with GlobalSettings; setGlobalSetting writes a single GlobalSetting.
     */
    public PlatformResult setGlobalSettings(GlobalSettings settings);

    public PlatformResult setGlobalSetting(GlobalSetting setting);

    public PlatformResult shutdownGemfire();

    /**
     * Both arguments are plain Strings: a node name and a region path.
     */
    public PlatformResult revokeNodeDiskstores(String nodeName, String regionPath);

    /**
     * Takes two String forms of a license key.
     */
    public LicenseKeyDecodeResult doDecodeLicenseKey(String licenseKey, String encryptedLicenseKey);

    /**
     * featureInfo maps String keys to Date values; escapeCheck is one flag for the whole update.
     */
    public PlatformResult doUpdateLicense(String licenseKey, VcopsLicenseEdition licenseEdition,
            Map<String, Date> featureInfo, boolean escapeCheck);

    /**
     * Looks up by adapter kind String.
     */
    public FsdbResourceResult getFsdbResourceId(String adapterKind);

    /**
     * Handle Sync Adapter Kinds change
     * @param param
     */
    public PlatformResult handleSyncAdapters(final TaskSyncAdapters param);

    /**
     * Takes a Set<Integer>, so each id appears at most once.
     */
    public ResourceConfigResult getResourceConfigs(Set<Integer> param);

    /**
     * Remove a collector that is not joining the cluster anymore.
     *
     * @param collectorInstanceName the name of the collector to remove
     */
    public PlatformResult removeCollector(String collectorInstanceName);

    /**
     * Takes no argument.
     */
    public AdaptersDescribeInfoResult getAdaptersDescribeInfo();

    /**
     * Collector group create returns CreateCollectorGroupResult; update, delete and membership
     * return PlatformResult.
     */
    public CreateCollectorGroupResult createCollectorGroup(CreateCollectorGroupParam inParam);

    public PlatformResult updateCollectorsGroups(UpdateCollectorsGroupsParam inParam);

    public PlatformResult deleteCollectorsGroups(DeleteCollectorsGroupsParam inParam);

    public CollectorsGroupsResult getCollectorsGroups(CollectorsGroupsSearchParam inParam);

    public PlatformResult setCollectorGroupMembership(CollectorGroupMembershipParam inParam);

    /**
     * Takes TaskStatusParam; the next method takes a map from String to Pair<Integer, Integer>
     * instead.
     */
    public TaskStatusResult getAllTaskStatuses(TaskStatusParam inParam);

    TaskStatusResult getTaskStatusesFromRegion(Map<String, Pair<Integer, Integer>> pendingTaskIdsAndClusters);

    /**
     * The argument is a Set of Strings named pakName.
     */
    PlatformResult updatePoliciesProblemPackageData(Set<String> pakName);

    /**
     * Custom group kinds and custom groups each have separate import and export methods.
     */
    PlatformResult importCustomGroupsResourceKinds(CustomGroupKindsImportParam inParam);

    public GroupsKindExportResult exportCustomGroupsResourceKinds(Collection<ResourceKeyUuid> customGroupKeyList);

    public GroupExportResult exportCustomGroups(Map<LDUID, Collection<ResourceKeyUuid>> labelCustomGroupMap);

    /**
     * isNewManagementPack is one flag for the whole collection.
     */
    public GroupImportResult importCustomGroups(Collection<CustomGroupExport> customGroupExportList, boolean isNewManagementPack);

    /**
     * Both heartbeat queries take no arguments and return CollectorsHeartbeatsResult.
     */
    CollectorsHeartbeatsResult getCollectorsHeartbeats();

    public CollectorsHeartbeatsResult getHeartbeatsFromStatusChecker();

    /**
     * Takes no argument.
     */
    public PlatformResult updateAllAIRestUserPasswords();

    /**
     * Takes a raw int array and returns a collection of Integer ids.
     */
    public GenericResult<Collection<Integer>> getFilteredFSDBInactiveResources(int[] resourseIds);

    /**
     * The favorite group methods all identify the group by ResourceKindKey plus group name.
     */
    public PlatformResult createMetricFavoriteGroup(ResourceKindKey resourceKindKey, String groupName);
    /**
     * Same arguments as createMetricFavoriteGroup.
     */
    public PlatformResult deleteMetricFavoriteGroup(ResourceKindKey resourceKindKey, String groupName);
    /**
     * Returns BooleanResult instead of PlatformResult.
     */
    public BooleanResult validateMetricFavoriteGroup(ResourceKindKey resourceKindKey, String groupName);
    /**
     * Add and remove take the metric keys as a Collection of MetricKey.
     */
    public PlatformResult addMetricsToFavoriteGroup(ResourceKindKey resourceKindKey, String groupName,
            Collection<MetricKey> metricKeys);
    public PlatformResult removeMetricsFromFavoriteGroup(ResourceKindKey resourceKindKey, String groupName,
            Collection<MetricKey> metricKeys);
    /**
     * Moves metrics from groupNameStart to groupNameEnd within one resource kind.
     */
    public PlatformResult moveMetricsToFavoriteGroup(ResourceKindKey resourceKindKey, String groupNameStart,
            String groupNameEnd, Collection<MetricKey> metricKeys);
    /**
     * Renames from previousGroupName to newGroupName.
     */
    public PlatformResult renameMetricsFavoriteGroup(ResourceKindKey resourceKindKey, String previousGroupName,
            String newGroupName);
    /**
     * Takes only the ResourceKindKey, with no group name.
     */
    public PlatformResult resetMetricFavoriteGroup(ResourceKindKey resourceKindKey);

    /**
     * Localization set and delete each have their own param types.
     */
    public PlatformResult setLocalization(LocalizationSetParam inParam);

    public PlatformResult deleteLocalization(LocalizationDeleteParam inParam);

    public PlatformResult setPolicyDirectAssignment(PolicyDirectAssignmentParam inParam);

    /**
     * Takes a username and a Certificate array.
     */
    public RestAuthTokenResult getRestAuthToken(String username, Certificate[] certChain);

    /**
     * Takes one int id and returns BooleanResult.
     */
    BooleanResult checkResourceExistsInCentralDB(int filteredResourceId);

    /**
     * Filters by an EnumSet of ResourceFlagEnum values.
     */
    GenericResult<Collection<Integer>> getResourcesExistingInCentralDBByFlag(
            EnumSet<CommonConstants.ResourceFlagEnum> resourceFlagEnum);
    
    /**
     * Takes no argument.
     */
    GenericResult<Collection<Integer>> getResourcesMarkedForDeletion();
    
    /**Execute Service Requests like CIS requests by the service platform Middleware*/
    public ServiceResponseResult executeServiceRequest(ServiceRequest serviceRequest);

    /**
     * The bootstrap methods map UUIDs to BootstrapStatus values; getResourcesByBootstrapStatus
     * inverts that to status keys with UUID sets.
     */
    public PlatformResult setBootstrapStatus(Map<UUID, BootstrapStatus> uuidStatusMap);

    public GenericResult<Map<UUID, BootstrapStatus>> getBootstrapStatus(Set<UUID> uuids);

	public MapResult<BootstrapStatus, Set<UUID>> getResourcesByBootstrapStatus(Set<BootstrapStatus> statuses);

	/**
	 * Returns a set of ResourceTag per UUID.
	 */
	public MapResult<UUID, Set<ResourceTag>> getResourceTags(Set<UUID> uuids);

	/**
	 * Planning queries wrap their DTOs in GenericResult.
	 */
	public GenericResult<CloudProviderListDto> getPublicCloudProviders();

	public GenericResult<PlanningResponseDto> computePlanningCost(PlanningRequestDto requestDto);

    public GenericResult<VmcRegionListDto> getVmcRegions();

    /**
     * The server configuration count is grouped by a Set of cluster UUIDs.
     */
    public ServerConfigs getServerHardwareConfigurations(ServerConfigSearchParam searchParam);

    public ServerConfigsInClusters getServerHardwareConfigurationsCountByClusters(Set<UUID> clusterUuids);

    /**
     * Takes no argument.
     */
    public PlatformResult handleSystemAuditMonthlyReport();

    /**
     * Single-resource read; isAutomationEnabledForResources below answers many at once as a map of
     * UUID to Boolean.
     */
    public GenericResult<Boolean> isAutomationEnabled(UUID resourceID);

    public PlatformResult setAutomationEnabled(UUID resourceID, boolean enabled);

    /**
     * Both queries take a single UUID.
     */
    public WorkloadOptimizationRunInfoResult getWorkloadOptimizationRunInfo(UUID dcUuid);

    public TagConfigurationStateResult getDRSConfigurationStatus(UUID dcUuid);

    /**
     * Get, set and disable of placement intent all return TagSettingsResult.
     */
    public TagSettingsResult getPlacementIntent(UUID resourceID);

    public TagSettingsResult setPlacementIntent(UUID resourceID, TagSettings tagSettings);

    public TagSettingsResult disablePlacementIntent(UUID resourceUUID);

    /**
     * Takes a map from UUID to UUID lists.
     */
    public PlatformResult upgradeWLPTagSettingsFromPolicyToDC(final Map<UUID, List<UUID>> userDcUuidMap);

    /**
     * Returns the search engine wrapped in GenericResult.
     */
    public GenericResult<ISearchEngine> getSearchEngine();

    /**
     * Takes a user UUID, a set of ResourceKindKey values and TagSettings to exclude.
     */
    public ResourceTaggingInfoResult getResourcesWithMoreThanOneTag(final UUID userId,
                               final Set<ResourceKindKey> userSelectedKinds, final TagSettings excludingSettings);

    /**
     * Takes CommonProviderConflictParam and returns CommonProviderConflictResult.
     */
    public CommonProviderConflictResult getCommonProviderConflicts(CommonProviderConflictParam inParam);

    /**
     * Takes a set of UUIDs.
     */
    public PlatformResult cleanupVropsRules(Set<UUID> taggingInfoUuidSet);

    @Deprecated
    public TargetProviderPlacementWhiteListResult getTargetProviderPlacementWhiteList(UUID userID);

    /**
     * resourcePoolId is a boxed Integer, so null can be passed.
     */
    public TargetProviderPlacementWhiteListResult getTargetProviderPlacementWhiteList(Integer resourcePoolId, UUID vmwId);

    /**
     * Returns a set of String relationship types.
     */
    public SetResult<String> getRelationshipTypes();

    /**
     * Walks from one UUID by relationship type, int depth and direction, returning UnorderedPair
     * values of two UUIDs.
     */
    public SetResult<UnorderedPair<UUID, UUID>> getRelatedResources(UUID uuidFrom, String relationshipType, int depth,
            RelationshipSearchOption direction);

    /**
     * Takes a set of start UUIDs and a relationship type, with no depth or direction.
     */
    public SetResult<UnorderedPair<UUID, UUID>> groupByRelationshipType(Set<UUID> uuidFrom,
            String relationshipType);

    /**
     * Trigger returns CostCalculationStatus, the same type as the no-argument
     * getCostCalculationStatus.
     */
    public CostCalculationStatus triggerCostCalculation(TriggerCostCalculationParam costParams);

    /**
     * Takes PublishMetricParam.
     */
    public PlatformResult publishMetrics(PublishMetricParam obj);

    public CostCalculationStatus getCostCalculationStatus();

    /**
     * Stores a long per node name; getShardLastUpTime reads it back for the same String key.
     */
    public PlatformResult saveShardLastUpTime(final String nodeName, final long lastUpTime);

    public GenericResult<Long> getShardLastUpTime(final String nodeName);

    /**
     * Takes a set of ResourceKindKey values.
     */
    public CustomProfileConsumersResult getCustomProfileConsumers(final Set<ResourceKindKey> customProfileKeys);

    /**
     * Maps UUIDs to CredentialConfig values.
     */
    public GuestAliasesResult addGuestAliases(final Map<UUID, CredentialConfig> aliases);

    /**
     * Keyed by String service names per ServiceType.
     */
    public MapResult<String, Service> getSupportedServices(ServiceType category);

    public CustomProfileResourceContainersResult getCustomProfileResourceContainers(final ResourceKindKey resourceKindKey);

    /**
     * The getter returns a map from UUID to UUID sets for one cluster; setNetworkMapping takes a
     * map from UUID to one UUID.
     */
    public MapResult<UUID, Set<UUID>> getNetworkMapping(final UUID clusterUUID);

    public PlatformResult setNetworkMapping(final Map<UUID, UUID> networkMap);

    /**
     * The task type is a raw int; the timeout is a long whose unit the signature does not state.
     */
    public PlatformResult pollTask(final int enumTaskType, long timeout);

    /**
     * Removes a Set of String task ids for one int task type.
     */
    public PlatformResult removeTasks(final int enumTaskType, Set<String> taskIDs);

    /**
     * Declared with the concrete ArrayList type.
     */
    public PlatformResult setWhitelistServices(ArrayList<WhitelistService> whitelistServices);

    /**
     * Returns nested PbmProfileResult.PbmProfile values keyed by UUID.
     */
    public MapResult<UUID, PbmProfileResult.PbmProfile> getPbmProfiles(Set<UUID> uuids);

    /**
     * Cloud account search and credential save have their own param types; the save returns
     * UuidResult.
     */
    public CASCloudAccountsResult getCASCloudAccounts(CASCloudAccountsSearchParam inParam);

    public UuidResult saveCASCloudAccountCredential(CASCredentialParam inParam);

    public MapResult<UUID, Boolean> isAutomationEnabledForResources(final Collection<UUID> resourceUuids);

    /**
     * Returns a String wrapped in GenericResult.
     */
    public GenericResult<String> getBaseUrl();

    public CloudProxyCaSaInfoResult getCloudProxyInfo();

    /**
     * Returns a map from UUID to a map from UUID to Long.
     */
    public MapResult<UUID, Map<UUID, Long>> getResourcesStateModificationTime(final Set<UUID> resourceUuids);

    /**
     * Takes an int id and a byte array.
     */
    public ARCResult signArcClientCertificate(final int vrID, final byte[] csr);

    /**
     * Takes a task UUID and a TaskParam and returns a TaskResult.
     */
    public TaskResult executeNMPTask(final UUID taskId, final TaskParam param);

    /**
     * Account details by UUID; org info by VMCOrgInfoParam.
     */
    public VMCAccountResult getVMCAccountDetails(final UUID vmcId);

    public VMCOrgResult getVMCOrgInfo(final VMCOrgInfoParam orgId);

    /**
     * Returns a String wrapped in GenericResult.
     */
    public GenericResult<String> getVRopsCollectorInstanceId();

    /**
     * Takes a set of symptom names and returns a map from String to String sets.
     */
    public MapResult<String, Set<String>> getSymptomRelationships(Set<String> symptomNames);

    /**
     * The three overview queries each pair their own param type with a matching result type.
     */
    public DataCollectionOverviewResult getDataCollectionOverview(final DataCollectionOverviewParam param);

    public CollectorOverviewResult getCollectorOverview(final CollectorOverviewParam collectorOverviewParam);

    public AdapterInstanceOverviewResult getAdapterInstanceOverview(final AdapterInstanceOverviewParam adapterInstanceOverviewParam);
}
