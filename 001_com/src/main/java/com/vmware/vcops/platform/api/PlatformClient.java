/*
 * Implements PlatformInterface as a pass-through client: nearly every override hands its own name
 * as a string, the result class it expects and its arguments in declaration order to the private
 * execute helper. That helper adds PlatformInterface.class, the CONTROLLER_ALL node group and the
 * current UserContext, and asks the PlatformExecutor for the result. Results come back as the
 * executor returns them; no method here inspects, retries or transforms them. The shared state is
 * the fixed executor plus a user context that setUserContext can replace at any time and that each
 * call reads afresh. getHomeLDU is the one override answered by the executor without going through
 * execute.
 */
package com.vmware.vcops.platform.api;

import com.galvarex.alive.common.ComplianceEnvironment;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.VcopsLicenseEdition;
import com.galvarex.alive.common.adapter3.compatibility.PbmProfileResult;
import com.galvarex.alive.common.controller.AdapterInfoResult;
import com.galvarex.alive.common.controller.AdapterInstanceInfoMapResult;
import com.galvarex.alive.common.controller.AdapterInstanceInfoResult;
import com.galvarex.alive.common.controller.TestParam;
import com.galvarex.alive.common.dataobject.property.LduProperties;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.cortex.CortexRequest;
import com.galvarex.alive.common.util.cortex.CortexResponse;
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
import com.vmware.vcops.common.stats.ProviderDetails;
import com.vmware.vcops.platform.api.globalsettings.GlobalSetting;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettings;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants;
import com.vmware.vcops.platform.api.model.action.preview.CustomJobConstants;
import com.vmware.vcops.platform.api.model.action.preview.CustomJobPreviewParam;
import com.vmware.vcops.platform.api.model.action.preview.CustomJobPreviewResult;
import com.vmware.vcops.platform.api.model.action.reboot.RebootableVMParam;
import com.vmware.vcops.platform.api.model.action.reboot.RebootableVMResult;
import com.vmware.vcops.platform.api.model.alarm.AlertResult;
import com.vmware.vcops.platform.api.model.alarm.RCAAlarmResult;
import com.vmware.vcops.platform.api.model.certificate.CertificateTrustObject;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.RelationshipSearchOption;
import com.vmware.vcops.platform.api.model.common.ResourceFilterDefinition;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.customgroup.CustomGroupExport;
import com.vmware.vcops.platform.api.model.common.customgroup.MembershipDefinition;
import com.vmware.vcops.platform.api.model.common.info.MasterXDBInfo;
import com.vmware.vcops.platform.api.model.common.param.ActionInfoParam;
import com.vmware.vcops.platform.api.model.common.param.ActionMenuContext;
import com.vmware.vcops.platform.api.model.common.param.ActionStatusSearchParam;
import com.vmware.vcops.platform.api.model.common.param.ActionableAdapterKindParam;
import com.vmware.vcops.platform.api.model.common.param.ActiveResourceInfoParam;
import com.vmware.vcops.platform.api.model.common.param.AdapterInfoParam;
import com.vmware.vcops.platform.api.model.common.param.AdapterKindSearchParam;
import com.vmware.vcops.platform.api.model.common.param.AdapterPluginsParam;
import com.vmware.vcops.platform.api.model.common.param.CapacityDefinitionPerInstanceSearchParam;
import com.vmware.vcops.platform.api.model.common.param.CollectorSearchParam;
import com.vmware.vcops.platform.api.model.common.param.CountsParamByRelationship;
import com.vmware.vcops.platform.api.model.common.param.CredentialKindSearchParam;
import com.vmware.vcops.platform.api.model.common.param.CredentialParam;
import com.vmware.vcops.platform.api.model.common.param.CredentialSearchParam;
import com.vmware.vcops.platform.api.model.common.param.CustomGroupKindsImportParam;
import com.vmware.vcops.platform.api.model.common.param.CustomGroupParam;
import com.vmware.vcops.platform.api.model.common.param.DRSRulesRetrievalParam;
import com.vmware.vcops.platform.api.model.common.param.DTTransformParam;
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
import com.vmware.vcops.platform.api.model.common.param.MetricCorrelationParam;
import com.vmware.vcops.platform.api.model.common.param.MetricDataAndDTBulkParam;
import com.vmware.vcops.platform.api.model.common.param.MetricDataAndDTParam;
import com.vmware.vcops.platform.api.model.common.param.MetricStringValuesParam;
import com.vmware.vcops.platform.api.model.common.param.MetricValuesParam;
import com.vmware.vcops.platform.api.model.common.param.MetricsParam;
import com.vmware.vcops.platform.api.model.common.param.PolicyDirectAssignmentGetParam;
import com.vmware.vcops.platform.api.model.common.param.PolicyDirectAssignmentParam;
import com.vmware.vcops.platform.api.model.common.param.PopulateActionParam;
import com.vmware.vcops.platform.api.model.common.param.PublishMetricParam;
import com.vmware.vcops.platform.api.model.common.param.RCAEventParam;
import com.vmware.vcops.platform.api.model.common.param.RCAMetricParam;
import com.vmware.vcops.platform.api.model.common.param.RCAPropertyParam;
import com.vmware.vcops.platform.api.model.common.param.RelationshipParam;
import com.vmware.vcops.platform.api.model.common.param.RelationshipSearchParam;
import com.vmware.vcops.platform.api.model.common.param.RenameSliceParam;
import com.vmware.vcops.platform.api.model.common.param.ResKndSuperMetricsSearchParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceAttributeParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceDataPointsParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceDeleteParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceIconsParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindAttributeParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindDefaultsParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindDeleteParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindHierarchyParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindIdentsParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindSearchParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceKindShowTagsParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceParam;
import com.vmware.vcops.platform.api.model.common.param.ResourcePowerStateParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.api.model.common.param.RollupDataPointsParam;
import com.vmware.vcops.platform.api.model.common.param.SparkLineParam;
import com.vmware.vcops.platform.api.model.common.param.StartStopParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricExportParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricImportParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricResKndsSearchParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricResKndsUpdateParam;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricSearchParam;
import com.vmware.vcops.platform.api.model.common.param.TopNAnalysisParam;
import com.vmware.vcops.platform.api.model.common.param.TopNAnalysisParamForAlert;
import com.vmware.vcops.platform.api.model.common.param.UnitsSearchParam;
import com.vmware.vcops.platform.api.model.common.param.UpdateCustomGroupParam;
import com.vmware.vcops.platform.api.model.common.param.UpdateResourceParam;
import com.vmware.vcops.platform.api.model.common.param.VMDKSearchParam;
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
import com.vmware.vcops.platform.api.model.common.result.ActiveResourceInfoResult;
import com.vmware.vcops.platform.api.model.common.result.AdapterBalancingSchemeResult;
import com.vmware.vcops.platform.api.model.common.result.AdapterInstanceInfosOfTheCollectorsResult;
import com.vmware.vcops.platform.api.model.common.result.AdapterKinds;
import com.vmware.vcops.platform.api.model.common.result.AdapterPluginsResult;
import com.vmware.vcops.platform.api.model.common.result.AdaptersDescribeInfoResult;
import com.vmware.vcops.platform.api.model.common.result.AliveSelfProgressInfos;
import com.vmware.vcops.platform.api.model.common.result.CapacityDefinitionPerInstanceResult;
import com.vmware.vcops.platform.api.model.common.result.Collectors;
import com.vmware.vcops.platform.api.model.common.result.CollectorsInUpState;
import com.vmware.vcops.platform.api.model.common.result.CollectorsStates;
import com.vmware.vcops.platform.api.model.common.result.CommonProviderConflictResult;
import com.vmware.vcops.platform.api.model.common.result.ControllerStateResult;
import com.vmware.vcops.platform.api.model.common.result.CorrelationResult;
import com.vmware.vcops.platform.api.model.common.result.CountsResult;
import com.vmware.vcops.platform.api.model.common.result.CountsResultByCollectors;
import com.vmware.vcops.platform.api.model.common.result.CountsResultByRelationship;
import com.vmware.vcops.platform.api.model.common.result.CredentialKinds;
import com.vmware.vcops.platform.api.model.common.result.Credentials;
import com.vmware.vcops.platform.api.model.common.result.DTCalculationInfoResult;
import com.vmware.vcops.platform.api.model.common.result.DTCalculationStateResult;
import com.vmware.vcops.platform.api.model.common.result.DTPlugins;
import com.vmware.vcops.platform.api.model.common.result.DataCollectionStatus;
import com.vmware.vcops.platform.api.model.common.result.DataCountsResult;
import com.vmware.vcops.platform.api.model.common.result.DataPointListResult;
import com.vmware.vcops.platform.api.model.common.result.DataPoints;
import com.vmware.vcops.platform.api.model.common.result.DataPointsRolledUp;
import com.vmware.vcops.platform.api.model.common.result.DictionaryResult;
import com.vmware.vcops.platform.api.model.common.result.DiscoveryInfoResult;
import com.vmware.vcops.platform.api.model.common.result.DistributedTasksResult;
import com.vmware.vcops.platform.api.model.common.result.DistrubutedTaskBalancingSchemeResult;
import com.vmware.vcops.platform.api.model.common.result.FaultsDetailResult;
import com.vmware.vcops.platform.api.model.common.result.ForwardDataInfoResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.GlobalSettingResult;
import com.vmware.vcops.platform.api.model.common.result.GlobalSettingsResult;
import com.vmware.vcops.platform.api.model.common.result.GroupExportResult;
import com.vmware.vcops.platform.api.model.common.result.GroupImportResult;
import com.vmware.vcops.platform.api.model.common.result.GroupResult;
import com.vmware.vcops.platform.api.model.common.result.GroupsKindExportResult;
import com.vmware.vcops.platform.api.model.common.result.HappinessThresholdResult;
import com.vmware.vcops.platform.api.model.common.result.InternalMetricData;
import com.vmware.vcops.platform.api.model.common.result.LDUs;
import com.vmware.vcops.platform.api.model.common.result.LaunchUrlsResult;
import com.vmware.vcops.platform.api.model.common.result.LicenseKeyDecodeResult;
import com.vmware.vcops.platform.api.model.common.result.LogEntityResult;
import com.vmware.vcops.platform.api.model.common.result.LogFileResult;
import com.vmware.vcops.platform.api.model.common.result.LogFileSearchResult;
import com.vmware.vcops.platform.api.model.common.result.ManualDiscoveryResult;
import com.vmware.vcops.platform.api.model.common.result.MapResult;
import com.vmware.vcops.platform.api.model.common.result.MetricDataAndDTBulkResult;
import com.vmware.vcops.platform.api.model.common.result.MetricDataAndDTResult;
import com.vmware.vcops.platform.api.model.common.result.MetricHistogramResult;
import com.vmware.vcops.platform.api.model.common.result.MetricStringValuesResult;
import com.vmware.vcops.platform.api.model.common.result.MetricValuesResult;
import com.vmware.vcops.platform.api.model.common.result.MetricsResult;
import com.vmware.vcops.platform.api.model.common.result.OrphanedVMDKResult;
import com.vmware.vcops.platform.api.model.common.result.OverLimitResult;
import com.vmware.vcops.platform.api.model.common.result.ParentChildRelationshipResult;
import com.vmware.vcops.platform.api.model.common.result.PolicyDirectAssignmentResult;
import com.vmware.vcops.platform.api.model.common.result.PopulatedActionKindResult;
import com.vmware.vcops.platform.api.model.common.result.PropertiesResult;
import com.vmware.vcops.platform.api.model.common.result.RCAMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.RCAPropertiesResult;
import com.vmware.vcops.platform.api.model.common.result.RebalanceProgressResult;
import com.vmware.vcops.platform.api.model.common.result.RelationshipPaginationResult;
import com.vmware.vcops.platform.api.model.common.result.RemoveShardProgressResult;
import com.vmware.vcops.platform.api.model.common.result.ResKndSuperMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceClickRatingResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceIconsResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKeyUuidResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKeyUuidsResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindAttrInfos;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindHierarchyResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceKindIdents;
import com.vmware.vcops.platform.api.model.common.result.ResourceKinds;
import com.vmware.vcops.platform.api.model.common.result.ResourceMetricKeyInfos;
import com.vmware.vcops.platform.api.model.common.result.ResourcePowerStateResult;
import com.vmware.vcops.platform.api.model.common.result.ResourcePropertiesResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceTimeRangeResult;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.api.model.common.result.RestAuthTokenResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.RulesToBeDisabledResult;
import com.vmware.vcops.platform.api.model.common.result.ScheduleResult;
import com.vmware.vcops.platform.api.model.common.result.SetResult;
import com.vmware.vcops.platform.api.model.common.result.ShardBalancingSchemeResult;
import com.vmware.vcops.platform.api.model.common.result.ShardStateMappingInfo;
import com.vmware.vcops.platform.api.model.common.result.ShardStateResult;
import com.vmware.vcops.platform.api.model.common.result.SliceResourceCacheResult;
import com.vmware.vcops.platform.api.model.common.result.SolutionPakInfoResult;
import com.vmware.vcops.platform.api.model.common.result.SparkLineResult;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricExportResult;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricImportResult;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricResKndsResult;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.SynchProgressResult;
import com.vmware.vcops.platform.api.model.common.result.TestResult;
import com.vmware.vcops.platform.api.model.common.result.TopNAnalysisResult;
import com.vmware.vcops.platform.api.model.common.result.TopNAnalysisRootCauseMetricResult;
import com.vmware.vcops.platform.api.model.common.result.TransformedDTBulkResult;
import com.vmware.vcops.platform.api.model.common.result.UnitDefinitionByUnitIdPlatformResult;
import com.vmware.vcops.platform.api.model.common.result.UnitDefinitionPlatformResult;
import com.vmware.vcops.platform.api.model.common.result.UnitDefinitionsForResourceKindKeysPlatformResult;
import com.vmware.vcops.platform.api.model.common.result.UnitTypesResult;
import com.vmware.vcops.platform.api.model.common.result.UuidResult;
import com.vmware.vcops.platform.api.model.common.result.WeatherMapDataResult;
import com.vmware.vcops.platform.api.model.common.result.arc.ARCResult;
import com.vmware.vcops.platform.api.model.common.result.cloud.CloudProxyInfoResult;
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
import com.vmware.vcops.platform.api.model.compliance.ComplianceBreakdownParam;
import com.vmware.vcops.platform.api.model.compliance.ComplianceBreakdownResult;
import com.vmware.vcops.platform.api.model.compliance.ObjectComplianceRuleBreakdownResult;
import com.vmware.vcops.platform.api.model.his.HisResourcePropertiesSearchParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.AggregatedOrphanedVmdkParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.AggregatedOrphanedVmdkResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.AggregatedReclaimableParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.AggregatedReclaimableResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ExcludeVMParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimVMActionsInfo;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableVMParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableVMResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing.AggregatedRightsizingParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing.AggregatedRightsizingResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing.RightsizingVMParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.rightsizing.RightsizingVMResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.settings.CapacityReclamationSettings;
import com.vmware.vcops.platform.api.model.onlineCapacity.settings.CapacityReclamationSettingsResult;
import com.vmware.vcops.platform.api.model.placement.BalanceStatusResult;
import com.vmware.vcops.platform.api.model.placement.RebalanceApplicabilityResult;
import com.vmware.vcops.platform.api.model.placement.TagConfigurationStateResult;
import com.vmware.vcops.platform.api.model.placement.WorkloadOptimizationRunInfoResult;
import com.vmware.vcops.platform.api.model.placement.configuration.ResourceTaggingInfoResult;
import com.vmware.vcops.platform.api.model.placement.configuration.TagSettings;
import com.vmware.vcops.platform.api.model.placement.configuration.TagSettingsResult;
import com.vmware.vcops.platform.api.model.placement.pagination.ContainerResourceResult;
import com.vmware.vcops.platform.api.model.placement.pagination.ContainerResourceSearchParam;
import com.vmware.vcops.platform.api.model.policy.PolicyElementBase;
import com.vmware.vcops.platform.api.model.policy.PolicyElementType;
import com.vmware.vcops.platform.api.model.profile.CapacityConsumerRemainingResult;
import com.vmware.vcops.platform.api.model.profile.CustomProfileConsumersResult;
import com.vmware.vcops.platform.api.model.profile.CustomProfileResourceContainersResult;
import com.vmware.vcops.platform.api.model.service.Service;
import com.vmware.vcops.platform.api.model.service.ServiceType;
import com.vmware.vcops.platform.api.model.service.WhitelistService;
import com.vmware.vcops.platform.api.model.solution.AdapterInstallUninstallProgressInfo;
import com.vmware.vcops.platform.api.model.solution.SolutionContentListParam;
import com.vmware.vcops.platform.api.model.solution.SolutionContentResult;
import com.vmware.vcops.platform.api.model.whatif.result.RelativeRscsResult;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.ResourceTag;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.common.controller.BootstrapStatus;
import com.vmware.vcops.platform.common.controller.GuestAliasesResult;
import com.vmware.vcops.platform.common.controller.ResourceFlags;
import com.vmware.vcops.platform.common.controller.search.ISearchEngine;
import com.vmware.vcops.platform.common.sharding.ShardBalancingScheme;
import com.vmware.vcops.platform.common.supportbundle.MetricGraphConfigResult;
import com.vmware.vcops.platform.distributedtask.DistributedTaskBalancingScheme;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;
import com.vmware.vcops.platform.utils.UnorderedPair;
import com.vmware.vcops.service.platform.ServiceRequest;
import com.vmware.vcops.service.platform.ServiceResponseResult;
import com.vmware.vrops.nmp.task.TaskParam;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every override returns whatever execute produces, and execute is bounded by T extends
 * PlatformResult, so every result class named in this class compiles here only because it is a
 * PlatformResult subtype. That includes LDUs, MasterXDBInfo, ServerConfigs, CostCalculationStatus,
 * InternalMetricData and the nested ResourceKindAttrInfos.ResourceKindAttrInfo. The class-level
 * suppression hides deprecation warnings for deprecated members used inside this body, such as the
 * one-argument constructor delegating and the deprecated getCountsByMaintenanceSchedule override.
 */
@SuppressWarnings("deprecation")
public class PlatformClient implements PlatformInterface {

    /**
     * Fixed at construction and used by every call: all remote operations pass through it via
     * execute, and getHomeLDU reads from it directly. getExecutor exposes this same instance.
     */
    private final PlatformExecutor executor;
    /**
     * Not final, so setUserContext can swap it after construction. execute reads the field on
     * every call, so each call carries whatever context is set at the moment it starts. It may be
     * null when the one-argument constructor was used, and a null value is forwarded to the
     * executor as is.
     */
    private UserContext context;

    /**
     * Creates a PlatformClient to interact with Platform using PlatformInterface
     * Use explicit user context or some user handler to forward it to implicit user context.
     * If user context is not needed then use the method with {@link #PlatformClient(PlatformExecutor, UserContext)}
     * 
     * @param executor runs commands in Platform. Used to communicate with other nodes
     */
    @Deprecated
    public PlatformClient(PlatformExecutor executor) {
        // Chains to the two-argument constructor with a null context. Every call then goes out
        // with a null UserContext until setUserContext installs one.
        this(executor, null);
    }

    /**
     * Creates a PlatformClient to interact with Platform using PlatformInterface.
     * 
     * @param executor runs commands in Platform. Used to communicate with other nodes
     * @param context - facade on UserContext to provide brief view on security member 
     *                  without accessing strict security module
     */
    public PlatformClient(PlatformExecutor executor, UserContext context) {
        // No null check is done on the executor. A null here is stored silently and surfaces as a
        // NullPointerException on the first execute or getHomeLDU call, not at construction.
        this.executor = executor;
        this.context = context;
    }

    /**
     * Not part of PlatformInterface, so it is reachable only through a PlatformClient reference.
     * It returns the very instance given to the constructor, which this client keeps using for its
     * own calls.
     */
    public PlatformExecutor getExecutor() {
        return this.executor;
    }

    /**
     * Replaces the context for all later calls made through this instance; passing null is
     * accepted and leads to null being forwarded. The field is not volatile and this method is not
     * synchronized, so this class itself creates no ordering between this write and calls already
     * running on other threads.
     */
    public void setUserContext(UserContext context) {
        this.context = context;
    }

    /**
     * The common path for the overrides: it fixes the node group to CONTROLLER_ALL and forwards
     * the name, result class and argument array. The args array keeps the caller's order and boxes
     * primitives. For example, getLogFileContent(entity, "a.log", 100, 50, true) yields args
     * [entity, "a.log", Integer 100, Integer 50, Boolean.TRUE], and a zero-argument call yields an
     * empty array, not null.
     */
    private <T extends PlatformResult> T execute(String functionName, Class<T> resultType, Object ... args) {
        return executor.executeForPlatformResult(PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL, PlatformInterface.class, functionName, resultType, context, args);
    }
    
    /**
     * Same forwarding as the helper above but with the node group chosen by the caller instead of
     * CONTROLLER_ALL. The context is still read from the field at call time.
     */
    private <T extends PlatformResult> T execute(PlatformExecutor.ClusterNodeGroup nodeGroup, String functionName, Class<T> resultType, Object ... args) {
        return executor.executeForPlatformResult(nodeGroup, PlatformInterface.class, functionName, resultType, context, args);
    }
    
    /**
     * Unlike every other override this skips execute, so no function name, no node group and no
     * UserContext are involved; the answer is whatever the executor reports as its home LDU.
     */
    @Override
    public LDUID getHomeLDU() {
        return this.executor.getHomeLDU();
    }

    /**
     * Zero-argument call: execute receives an empty args array. The same holds for every override
     * here that takes no parameters.
     */
    @Override
    public LDUs getLDUs() {
        return execute("getLDUs", LDUs.class);
    }

    @Override
    public MasterXDBInfo getMasterXDBInfo() {
        return execute("getMasterXDBInfo", MasterXDBInfo.class);
    }

    /**
     * A null param is still sent as one element. Its static type is CollectorSearchParam, not
     * Object[], so varargs wraps it into a one-element array holding null rather than passing a
     * null array; the same applies to every single-parameter override in this class.
     */
    @Override
    public Collectors getCollectors(CollectorSearchParam param) {
        return execute("getCollectors", Collectors.class, param);
    }

    @Override
    public CloudProxyInfoResult getCloudProxyInfo() {
        return execute("getCloudProxyInfo", CloudProxyInfoResult.class);
    }

    @Override
    public ForwardDataInfoResult getForwardDataInfo(Set<LDUID> ldus) {
        return execute("getForwardDataInfo", ForwardDataInfoResult.class, ldus);
    }

    @Override
    public SliceResourceCacheResult getSliceResourceCachesInfo(Set<LDUID> ldus) {
        return execute("getSliceResourceCachesInfo", SliceResourceCacheResult.class, ldus);
    }

    /**
     * The two boolean flags are boxed to Boolean. A null describeXml still occupies slot 0, so the
     * receiving side sees three arguments in every case.
     */
    @Override
    public PlatformResult doDescribe(String describeXml, boolean forceDescribe, boolean forceUpdateContent) {
        return execute("doDescribe", PlatformResult.class, describeXml, forceDescribe, forceUpdateContent);
    }
    
    /**
     * Convenience overload outside PlatformInterface that fills in a null describe XML and
     * forceUpdateContent false. For example, doDescribe(true) reaches execute with args [null,
     * Boolean.TRUE, Boolean.FALSE] under the name doDescribe.
     */
    public PlatformResult doDescribe(boolean forceDescribe) {
        return doDescribe(null, forceDescribe, false);
    }

    /**
     * Returns a ManualDiscoveryResult, the same type processDiscoveryResult accepts. A caller can
     * hand the object back unchanged in a second call, and this client keeps nothing between the
     * two calls.
     */
    @Override
    public ManualDiscoveryResult doDiscover(DiscoverParam param) {
        return execute("doDiscover", ManualDiscoveryResult.class, param);
    }

    /**
     * Takes the ManualDiscoveryResult produced by doDiscover as its only argument. Any filtering
     * or editing of the discovered items has to happen in the caller before this call.
     */
    @Override
    public PlatformResult processDiscoveryResult(ManualDiscoveryResult param) {
        return execute("processDiscoveryResult", PlatformResult.class, param);
    }
    
    @Override
    public PlatformResult publishMetrics(PublishMetricParam publishMetricParam) {
        return execute("publishMetrics", PlatformResult.class, publishMetricParam);
    }

    @Override
    public AdapterKinds getAdapterKinds(AdapterKindSearchParam param) {
        return execute("getAdapterKinds", AdapterKinds.class, param);
    }

    @Override
    public ResourceKinds getResourceKinds(ResourceKindSearchParam param) {
        return execute("getResourceKinds", ResourceKinds.class, param);
    }

    @Override
    public ResourceKindIdents getResourceKindIdentifiers(ResourceKindIdentsParam rkIdentsParam) {
        return execute("getResourceKindIdentifiers", ResourceKindIdents.class, rkIdentsParam);
    }
    
    @Override
    public ResourceKindHierarchyResult getResourceKindHierarchy(ResourceKindHierarchyParam param) {
        return execute("getResourceKindHierarchy", ResourceKindHierarchyResult.class, param);
    }

    @Override
    public CredentialKinds getCredentialKinds(CredentialKindSearchParam param) {
        return execute("getCredentialKinds", CredentialKinds.class, param);
    }

    @Override
    public ResourceKindAttrInfos getResourceKindAttributes(ResourceKindAttributeParam param) {
        return execute("getResourceKindAttributes", ResourceKindAttrInfos.class, param);
    }

    /**
     * The requested class is the nested ResourceKindAttrInfos.ResourceKindAttrInfo, a single entry
     * rather than the ResourceKindAttrInfos container that getResourceKindAttributes returns. That
     * nested type therefore has to remain a PlatformResult subtype for this line to compile.
     */
    @Override
    public ResourceKindAttrInfos.ResourceKindAttrInfo getCommonResourceKindAttributes(ResourceAttributeParam param) {
        return execute("getCommonResourceKindAttributes", ResourceKindAttrInfos.ResourceKindAttrInfo.class, param);
    }

    /**
     * createResourceKind and updateResourceKind send the same ResourceKindParam type. Only the
     * function name string decides which operation runs, so mistyping one name would silently
     * route a create to the other operation or vice versa.
     */
    @Override
    public PlatformResult createResourceKind(ResourceKindParam param) {
        return execute("createResourceKind", PlatformResult.class, param);
    }
    
    @Override
    public PlatformResult updateResourceKind(ResourceKindParam param) {
        return execute("updateResourceKind", PlatformResult.class, param);
    }

    @Override
    public PlatformResult updateResourceKindShowTags(ResourceKindShowTagsParam param) {
        return execute("updateResourceKindShowTags", PlatformResult.class, param);
    }

    @Override
    public PlatformResult updateResourceKindDefaults(ResourceKindDefaultsParam param) {
        return execute("updateResourceKindDefaults", PlatformResult.class, param);
    }
    
    @Override
    public PlatformResult deleteResourceKind(ResourceKindDeleteParam param) {
        return execute("deleteResourceKind", PlatformResult.class, param);
    }
    
    @Override
    public Credentials getCredentials(CredentialSearchParam param) {
        return execute("getCredentials", Credentials.class, param);
    }
    
    /**
     * Creation answers with a UuidResult carrying the new identifier, while updateCredential and
     * partialUpdateCredential return a plain PlatformResult for the same CredentialParam type. As
     * with resource kinds, the name string alone picks the operation.
     */
    @Override
    public UuidResult createCredential(CredentialParam param) {
        return execute("createCredential", UuidResult.class, param);
    }

    @Override
    public PlatformResult updateCredential(CredentialParam param) {
        return execute("updateCredential", PlatformResult.class, param);
    }

    /**
     * Shares CredentialParam with updateCredential; the distinct function name is the only thing
     * separating a partial update from a full one in this client.
     */
    @Override
    public PlatformResult partialUpdateCredential(CredentialParam param) {
        return execute("partialUpdateCredential", PlatformResult.class, param);
    }
    
    /**
     * Uses the generic DeleteParam also used by deleteSuperMetric and deleteMaintenanceSchedule.
     * The function name is what tells the three deletions apart, not the parameter type.
     */
    @Override
    public PlatformResult deleteCredential(DeleteParam param) {
        return execute("deleteCredential", PlatformResult.class, param);
    }

    @Override
    public Resources getResources(ResourceSearchParam param) {
        return execute("getResources", Resources.class, param);
    }

    /**
     * Only the raw MapResult.class reaches the executor, so the UUID-to-Integer types in the
     * signature are not checked when the result is returned (an unchecked conversion). A map
     * holding other types would first fail with a ClassCastException when the caller reads an
     * entry. The same applies to every MapResult, CountsResult, SetResult, GenericResult and
     * Result return in this class.
     */
    @Override
    public MapResult<UUID, Integer> getResourcesInternalIds(List<UUID> resourceUUIDs) {
        return execute("getResourcesInternalIds", MapResult.class, resourceUUIDs);
    }

    @Override
    public ContainerResourceResult getContainerResources(ContainerResourceSearchParam param) {
        return execute("getContainerResources", ContainerResourceResult.class, param);
    }

    /**
     * Raw MapResult again: values are treated as BalanceStatusResult only when the caller reads
     * them. The collection of UUIDs is passed as a single argument.
     */
    @Override
    public MapResult<UUID, BalanceStatusResult> getContainerBalanceStatus(Collection<UUID> resourceUuids) {
        return execute("getContainerBalanceStatus", MapResult.class, resourceUuids);
    }

    @Override
    public CommonProviderConflictResult getCommonProviderConflicts(CommonProviderConflictParam param) {
        return execute("getCommonProviderConflicts", CommonProviderConflictResult.class, param);
    }

    @Override
    public RebalanceApplicabilityResult getRebalanceApplicability(UUID dataCenterUuid) {
        return execute("getRebalanceApplicability", RebalanceApplicabilityResult.class, dataCenterUuid);
    }

    @Override
    public ActiveResourceInfoResult getActiveResourceInfo(ActiveResourceInfoParam param) {
        return execute("getActiveResourceInfo", ActiveResourceInfoResult.class, param);
    }

    @Override
    public ResourcePowerStateResult getResourcePowerStates(ResourcePowerStateParam param) {
        return execute("getResourcePowerStates", ResourcePowerStateResult.class, param);
    }

    @Override
    public ResourceIconsResult getResourceIcons(ResourceIconsParam param) {
        return execute("getResourceIcons", ResourceIconsResult.class, param);
    }

    /**
     * This overload and the one below both use the function name getResourceProperties with one
     * argument. Only the argument's type, a Collection of UUIDs here versus a
     * HisResourcePropertiesSearchParam, tells them apart in the call.
     */
    @Override
    public ResourcePropertiesResult getResourceProperties(Collection<UUID> uuids) {
        return execute("getResourceProperties", ResourcePropertiesResult.class, uuids);
    }

    /**
     * Same name and arity as the collection-based overload above. Passing null here still sends a
     * single null element, which then carries no type that would distinguish the two overloads.
     */
    @Override
    public ResourcePropertiesResult getResourceProperties(HisResourcePropertiesSearchParam params) {
        return execute("getResourceProperties", ResourcePropertiesResult.class, params);
    }

    @Override
    public RCAPropertiesResult getRCAProperties(RCAPropertyParam propertyParam) {
        return execute("getRCAProperties", RCAPropertiesResult.class, propertyParam);
    }

    @Override
    public RCAAlarmResult getRCAEvents(RCAEventParam eventParam) {
        return execute("getRCAEvents", RCAAlarmResult.class, eventParam);
    }

    @Override
    public RCAMetricsResult getRCAMetrics(RCAMetricParam param) {
        return execute("getRCAMetrics", RCAMetricsResult.class, param);
    }
    
    /**
     * Returns a ResourceKeyUuidResult rather than a plain status, so the caller gets the key and
     * UUID of the created resource. The later update, rename and delete calls identify the
     * resource through their own parameters.
     */
    @Override
    public ResourceKeyUuidResult createResource(ResourceParam param) {
        return execute("createResource", ResourceKeyUuidResult.class, param);
    }

    @Override
    public PlatformResult updateResource(UpdateResourceParam param) {
        return execute("updateResource", PlatformResult.class, param);
    }

    /**
     * The whole Set travels as one element of the args array; it is not spread into separate
     * arguments because a Set is not an Object[]. The plural name distinguishes it from
     * updateResource.
     */
    @Override
    public PlatformResult updateResources(Set<UpdateResourceParam> resourcesParam) {
        return execute("updateResources", PlatformResult.class, resourcesParam);
    }

    /**
     * Two arguments, sent in the order UUID then new name. A null name is still forwarded as the
     * second element.
     */
    @Override
    public PlatformResult renameResource(UUID resourceUuid, String newName) {
        return execute("renameResource", PlatformResult.class, resourceUuid, newName);
    }

    @Override
    public PlatformResult deleteResource(ResourceDeleteParam param) {
        return execute("deleteResource", PlatformResult.class, param);
    }

    @Override
    public PlatformResult mergeResources(MergeResourcesParam param) {
        return execute("mergeResources", PlatformResult.class, param);
    }

    /**
     * Same shape as mergeResources but a separate parameter type and function name. The two merge
     * paths are chosen by which override the caller invokes.
     */
    @Override
    public PlatformResult mergeResourcesWithoutHistoryMerge(MergeResourcesWithoutHistoryMergeParam param) {
        return execute("mergeResourcesWithoutHistoryMerge", PlatformResult.class, param);
    }

    @Override
    public CountsResultByCollectors getAICountsByCollectors(Map<LDUID, List<Integer>> collectorIds) {
        return execute("getAICountsByCollectors", CountsResultByCollectors.class, collectorIds);
    }

    /**
     * The declared CountsResult<ResourceStateEnum> is produced from the raw CountsResult class.
     * The key type is whatever the returned object holds, and it is not verified here.
     */
    @Override
    public CountsResult<CommonConstants.ResourceStateEnum> getCountsByStates(List<CommonConstants.ResourceStateEnum> resourceStates) {
        return execute("getCountsByStates", CountsResult.class, resourceStates);
    }

    @Override
    public CountsResult<CommonConstants.ResourceStatusEnum> getCountsByStatuses(
            Set<CommonConstants.ResourceStatusEnum> resourceStatuses) {
        // Takes a Set of statuses while getCountsByStates takes a List of states. The collection
        // is forwarded as given, so duplicates in a List reach the callee unchanged.
        return execute("getCountsByStatuses", CountsResult.class, resourceStatuses);
    }

    @Override
    public CountsResult<UUID> getCountsByBS(List<UUID> bsResourceUuids, boolean isFull) {
        // isFull is boxed to Boolean and sent as the second element after the UUID list.
        return execute("getCountsByBS", CountsResult.class, bsResourceUuids, isFull);
    }

    @Override
    public CountsResult<UUID> getCountsByTiers(List<UUID> tierResourceUuids) {
        return execute("getCountsByTiers", CountsResult.class, tierResourceUuids);
    }

    @Override
    public CountsResult<UUID> getCountsByCredentials(List<UUID> credUuids) {
        return execute("getCountsByCredentials", CountsResult.class, credUuids);
    }

    @Override
    public CountsResult<UUID> getCountsByAdapterInstances(List<UUID> adapterInstancesUuids) {
        return execute("getCountsByAdapterInstances", CountsResult.class, adapterInstancesUuids);
    }

    @Override
    public CountsResult<String> getCountsByAdapterKinds(List<String> adapterKinds) {
        return execute("getCountsByAdapterKinds", CountsResult.class, adapterKinds);
    }

    @Override
    public CountsResult<ResourceKindKey> getCountsByResourceKinds(List<ResourceKindKey> resourceKindKeys) {
        return execute("getCountsByResourceKinds", CountsResult.class, resourceKindKeys);
    }

    @Override
    public CountsResultByRelationship getCountsByRelationship(CountsParamByRelationship param) {
        return execute("getCountsByRelationship", CountsResultByRelationship.class, param);
    }

    /**
     * startMonitoring and stopMonitoring send the same StartStopParam. Only the function name
     * chooses between starting and stopping.
     */
    @Override
    public PlatformResult startMonitoring(StartStopParam param) {
        return execute("startMonitoring", PlatformResult.class, param);
    }

    @Override
    public PlatformResult stopMonitoring(StartStopParam param) {
        return execute("stopMonitoring", PlatformResult.class, param);
    }

    @Override
    public ShardStateMappingInfo getShardStateMappingInfo() {
        return execute("getShardStateMappingInfo", ShardStateMappingInfo.class);
    }

    /**
     * Shares the name uploadAdapter with the three-argument overload below. A byte[] is not an
     * Object[], so the zip always stays one element: this form sends two arguments and the other
     * sends three.
     */
    @Override
    public PlatformResult uploadAdapter(byte[] adapterZip, boolean isForceInstall) {
        return execute("uploadAdapter", PlatformResult.class, adapterZip, isForceInstall);
    }

    /**
     * Adds forceUpdateContent as a third boxed Boolean. With isForceInstall true and
     * forceUpdateContent false, the args are [zip bytes, Boolean.TRUE, Boolean.FALSE].
     */
    @Override
    public PlatformResult uploadAdapter(byte[] adapterZip, boolean isForceInstall, boolean forceUpdateContent) {
        return execute("uploadAdapter", PlatformResult.class, adapterZip, isForceInstall, forceUpdateContent);
    }

    /**
     * Raw GenericResult: the Boolean payload type in the signature is not checked on return. A
     * caller reading a non-Boolean value would fail at that point.
     */
    @Override
    public GenericResult<Boolean> isReadyToInstallAdapter() {
        return execute("isReadyToInstallAdapter", GenericResult.class);
    }

    @Override
    public PlatformResult unloadAdapters(Set<String> pakIds) {
        return execute("unloadAdapters", PlatformResult.class, pakIds);
    }

    /**
     * Single String key; null is forwarded as one null element like every other single-argument
     * call.
     */
    @Override
    public PlatformResult deleteAdapterKind(String adapterKindKey) {
        return execute("deleteAdapterKind", PlatformResult.class, adapterKindKey);
    }
    @Override
    public AdapterInstallUninstallProgressInfo getAdapterInstallUninstallProgressInfo() {
        return execute("getAdapterInstallUninstallProgressInfo", AdapterInstallUninstallProgressInfo.class);
    }

    @Override
    public SolutionContentResult getSolutionContentList(SolutionContentListParam param) {
        return execute("getSolutionContentList", SolutionContentResult.class, param);
    }

    @Override
    public DataPoints getDataPoints(DataPointsParam param) {
        return execute("getDataPoints", DataPoints.class, param);
    }

    @Override
    public DataPoints getResourceDataPoints(ResourceDataPointsParam param) {
        return execute("getResourceDataPoints", DataPoints.class, param);
    }

    @Override
    public DataPointsRolledUp getRollupDataPoints(RollupDataPointsParam param) {
        return execute("getRollupDataPoints", DataPointsRolledUp.class, param);
    }

    @Override
    public MetricStringValuesResult getMetricStringValues(MetricStringValuesParam param) {
        return execute("getMetricStringValues", MetricStringValuesResult.class, param);
    }

    @Override
    public DataPoints getWhatIfOffsets(DataPointsParam param) {
        return execute("getWhatIfOffsets", DataPoints.class, param);
    }

    /**
     * Convenience overload outside PlatformInterface that fills both time bounds with 0L. What a
     * zero start and end select is decided by the receiving side, not here.
     */
    public ResourceMetricKeyInfos getAvailableMetrics(Collection<ResourceKeyUuid> resourceKeyUuids) {
        return getAvailableMetrics(resourceKeyUuids, 0L, 0L);
    }

    /**
     * The two long bounds are boxed to Long and follow the collection in the args array:
     * [resourceKeyUuids, Long start, Long end].
     */
    @Override
    public ResourceMetricKeyInfos getAvailableMetrics(Collection<ResourceKeyUuid> resourceKeyUuids, long startTime, long endTime) {
        return execute("getAvailableMetrics", ResourceMetricKeyInfos.class, resourceKeyUuids, startTime, endTime);
    }

    

    /**
     * The final modifier on shardName only forbids reassignment inside this body. The value is
     * forwarded exactly as received, after lduId.
     */
    @Override
    public ShardStateResult getShardState(LDUID lduId, final String shardName) {
        return execute("getShardState", ShardStateResult.class, lduId, shardName);
    }

    @Override
    public ShardBalancingSchemeResult getShardBalancingScheme(LDUID lduId) {
        return execute("getShardBalancingScheme", ShardBalancingSchemeResult.class, lduId);
    }

    /**
     * Starts a rebalance for one LDU. The progress and stop calls below take only the LDUID, so
     * following or stopping this run means passing the same lduId again; the client keeps no
     * handle.
     */
    @Override
    public PlatformResult rebalanceShards(LDUID lduId, ShardBalancingScheme balancingScheme) {
        return execute("rebalanceShards", PlatformResult.class, lduId, balancingScheme);
    }

    /**
     * Returns a RebalanceProgressResult for the given LDU; it is independent of getSynchProgress
     * and getShardRemoveProgress, which report on other operations.
     */
    @Override
    public RebalanceProgressResult getShardRebalanceProgress(LDUID lduId) {
        return execute("getShardRebalanceProgress", RebalanceProgressResult.class, lduId);
    }
    
    @Override
    public SynchProgressResult getSynchProgress(LDUID lduId) {
    	return execute("getSynchProgress", SynchProgressResult.class, lduId);
    }

    /**
     * The set of source shard names is sent as one element. Progress is read back with
     * getShardRemoveProgress using the same lduId.
     */
    @Override
    public PlatformResult removeShard(LDUID lduId, Set<String> sourceShardNames) {
        return execute("removeShard", PlatformResult.class, lduId, sourceShardNames);
    }

    @Override
    public RemoveShardProgressResult getShardRemoveProgress(LDUID lduId) {
        return execute("getShardRemoveProgress", RemoveShardProgressResult.class, lduId);
    }

    @Override
    public AdapterInstanceInfosOfTheCollectorsResult getAdaptersInfo(Set<UUID> nodeUUIDs) {
        return execute("getAdaptersInfo", AdapterInstanceInfosOfTheCollectorsResult.class, nodeUUIDs);
    }

    /**
     * Takes the same LDUID as rebalanceShards; nothing in this client checks that a rebalance was
     * started before this call.
     */
    @Override
    public PlatformResult stopShardRebalancing(LDUID lduId) {
        return execute("stopShardRebalancing", PlatformResult.class, lduId);
    }

    @Override
    public DistrubutedTaskBalancingSchemeResult getDistributedTaskBalancingScheme(LDUID lduId) {
        return execute("getDistributedTaskBalancingScheme", DistrubutedTaskBalancingSchemeResult.class, lduId);
    }

    /**
     * Mirrors rebalanceShards for distributed tasks. The scheme would typically come from
     * getDistributedTaskBalancingScheme, though the client does not enforce that.
     */
    @Override
    public PlatformResult rebalanceDistributedTasks(LDUID lduId, DistributedTaskBalancingScheme balancingScheme) {
        return execute("rebalanceDistributedTasks", PlatformResult.class, lduId, balancingScheme);
    }

    @Override
    public DistributedTasksResult getRunningDistributedTasks(LDUID lduId) {
        return execute("getRunningDistributedTasks", DistributedTasksResult.class, lduId);
    }

    @Override
    public LogEntityResult getLogEntityInfos(Set<LDUID> lduIds) {
        return execute("getLogEntityInfos", LogEntityResult.class, lduIds);
    }

    @Override
    public LogFileResult getLogFileInfos(LDUEntity entity) {
        return execute("getLogFileInfos", LogFileResult.class, entity);
    }

    /**
     * Five arguments in fixed order: entity, fileName, linePosition, lineLimit, seekFromStart,
     * with the ints boxed to Integer and the flag boxed to Boolean. For example, (e, "x.log", 0,
     * 200, false) sends [e, "x.log", 0, 200, Boolean.FALSE].
     */
    @Override
    public LogFileResult getLogFileContent(LDUEntity entity, String fileName, int linePosition, int lineLimit, boolean seekFromStart) {
        return execute("getLogFileContent", LogFileResult.class, entity, fileName, linePosition, lineLimit, seekFromStart);
    }

    @Override
    public LogFileSearchResult searchLogFileContent(LogFileSearchParam param) {
        return execute("searchLogFileContent", LogFileSearchResult.class, param);
    }

    /**
     * Deletes one file; deleteLogFiles below takes a map from entity to file names instead and
     * uses its own function name, so the two are separate operations and not overloads.
     */
    @Override
    public PlatformResult deleteLogFile(LDUEntity entity, String fileName) {
        return execute("deleteLogFile", PlatformResult.class, entity, fileName);
    }

    @Override
    public PlatformResult deleteLogFiles(Map<LDUEntity, List<String>> logFiles) {
        return execute("deleteLogFiles", PlatformResult.class, logFiles);
    }

    @Override
    public DiscoveryInfoResult getDiscoveryInfo(LDUID lduId, final String adapterKind) {
        return execute("getDiscoveryInfo", DiscoveryInfoResult.class, lduId, adapterKind);
    }

    @Override
    public SuperMetricsResult getSuperMetrics(SuperMetricSearchParam param) {
        return execute("getSuperMetrics", SuperMetricsResult.class, param);
    }

    /**
     * Starting answers with a DTCalculationStateResult, the same type getDTCalculationState
     * returns. Stopping answers only with a plain PlatformResult.
     */
    @Override
    public DTCalculationStateResult startDTCalculation(LDUID lduId) {
        return execute("startDTCalculation", DTCalculationStateResult.class, lduId);
    }

    @Override
    public PlatformResult stopDTCalculation(LDUID lduId) {
        return execute("stopDTCalculation", PlatformResult.class, lduId);
    }

    @Override
    public DTCalculationInfoResult getDTCalculationInfo(LDUID lduId) {
        return execute("getDTCalculationInfo", DTCalculationInfoResult.class, lduId);
    }

    /**
     * Creation returns a UuidResult with the new identifier. updateSuperMetric sends the same
     * SuperMetricParam type, so the function name alone separates create from update.
     */
    @Override
    public UuidResult createSuperMetric(SuperMetricParam param) {
        return execute("createSuperMetric", UuidResult.class, param);
    }

    @Override
    public PlatformResult updateSuperMetric(SuperMetricParam param) {
        return execute("updateSuperMetric", PlatformResult.class, param);
    }

    @Override
    public PlatformResult deleteSuperMetric(DeleteParam param) {
        return execute("deleteSuperMetric", PlatformResult.class, param);
    }

    @Override
    public SuperMetricResKndsResult getSuperMetricResKnds(SuperMetricResKndsSearchParam param) {
        return execute("getSuperMetricResKnds", SuperMetricResKndsResult.class, param);
    }
    @Override
    public ResKndSuperMetricsResult getResKndSuperMetrics(ResKndSuperMetricsSearchParam param) {
        return execute("getResKndSuperMetrics", ResKndSuperMetricsResult.class, param);
    }
    @Override
    public PlatformResult updateSuperMetricResKnds(SuperMetricResKndsUpdateParam param) {
        return execute("updateSuperMetricResKnds", PlatformResult.class, param);
    }
    /**
     * Export and import use distinct result types. Whatever the export result carries has to be
     * turned into a SuperMetricImportParam by the caller; this client does no conversion.
     */
    @Override
    public SuperMetricExportResult exportSuperMetric(SuperMetricExportParam param) {
        return execute("exportSuperMetric", SuperMetricExportResult.class, param);
    }
    @Override
    public SuperMetricImportResult importSuperMetric(SuperMetricImportParam param) {
        return execute("importSuperMetric", SuperMetricImportResult.class, param);
    }
    
    @Override
    public ParentChildRelationshipResult getParentChildRelationship(Set<UUID> parentsUuids) {
        return execute("getParentChildRelationship", ParentChildRelationshipResult.class, parentsUuids);
    }

    @Override
    public RelationshipPaginationResult getResourceRelationship(RelationshipSearchParam param) {
        return execute("getResourceRelationship", RelationshipPaginationResult.class, param);
    }

    @Override
    public PlatformResult addParentChildRelationship(RelationshipParam param) {
        return execute("addParentChildRelationship", PlatformResult.class, param);
    }

    @Override
    public PlatformResult removeParentChildRelationship(RelationshipParam param) {
        return execute("removeParentChildRelationship", PlatformResult.class, param);
    }

    @Override
    public PlatformResult setParentChildRelationship(RelationshipParam param) {
        return execute("setParentChildRelationship", PlatformResult.class, param);
    }
    
    /**
     * Six values forwarded in order: key, expression, start, end, interval and the active-only
     * flag. The longs become Long, the interval becomes Integer and the flag becomes Boolean.
     */
    @Override
    public DataPointListResult generateComputedMetricPreview(ResourceKeyUuid resourceKeyUuid, String expr, long startTime, long endTime, int interval, boolean activeResourcesOnly) {
        return execute("generateComputedMetricPreview", DataPointListResult.class, resourceKeyUuid, expr, startTime, endTime, interval, activeResourcesOnly);
    }
    /**
     * Still forwarded like any other call. Its deprecation warning is silenced inside this class
     * by the class-level suppression.
     */
    @Override
    @Deprecated
    public CountsResult<UUID> getCountsByMaintenanceSchedule(List<UUID> msUuids) {
        return execute("getCountsByMaintenanceSchedule", CountsResult.class, msUuids);
    }

    @Override
    public PlatformResult removeMaintainedResources(Collection<ResourceKeyUuid> resourceIds) {
        return execute("removeMaintainedResources", PlatformResult.class, resourceIds);
    }

    /**
     * The duration is a boxed Long, so a null value is forwarded as a null second element instead
     * of failing here.
     */
    @Override
    public PlatformResult setManuallyMaintainedResources(Collection<ResourceKeyUuid> resourceKeyUuids, Long duration) {
        return execute("setManuallyMaintainedResources", PlatformResult.class, resourceKeyUuids, duration);
    }

    /**
     * Differs from setManuallyMaintainedResources only in the second argument, a schedule UUID
     * instead of a duration, and in the function name.
     */
    @Override
    public PlatformResult setMaintainedResources(Collection<ResourceKeyUuid> resourceKeyUuids, UUID maintenanceScheduleUuid) {
        return execute("setMaintainedResources", PlatformResult.class, resourceKeyUuids, maintenanceScheduleUuid);
    }

    @Override
    public PlatformResult resumeMonitoringFromMaintenance(Collection<ResourceKeyUuid> resourceIds) {
        return execute("resumeMonitoringFromMaintenance", PlatformResult.class, resourceIds);
    }

    @Override
    public UuidResult createMaintenanceSchedule(MaintenanceScheduleParam param) {
        return execute("createMaintenanceSchedule", UuidResult.class, param);
    }

    @Override
    public ScheduleResult getMaintenanceSchedules(MaintenanceScheduleSearchParam param) {
        return execute("getMaintenanceSchedules", ScheduleResult.class, param);
    }

    @Override
    public PlatformResult deleteMaintenanceSchedule(DeleteParam param) {
        return execute("deleteMaintenanceSchedule", PlatformResult.class, param);
    }

    @Override
    public PlatformResult updateMaintenanceSchedule(MaintenanceScheduleParam param) {
        return execute("updateMaintenanceSchedule", PlatformResult.class, param);
    }

    @Override
    public PlatformResult updateProperties(Map<LDUID, LduProperties> properties) {
        return execute("updateProperties", PlatformResult.class, properties);
    }

    @Override
    public PropertiesResult getProperties(Set<LDUID> ldus) {
        return execute("getProperties", PropertiesResult.class, ldus);
    }

    @Override
    public HappinessThresholdResult getHappinessProperties() {
        return execute("getHappinessProperties", HappinessThresholdResult.class);
    }

    /**
     * instanceId is a boxed Integer and may be null; it is forwarded after lduId without checking.
     * deleteAlertPlugin below takes the same pair.
     */
    @Override
    public PlatformResult configureAlertPlugin(LDUID lduId, Integer instanceId) {
        return execute("configureAlertPlugin", PlatformResult.class, lduId, instanceId);
    }

    @Override
    public PlatformResult deleteAlertPlugin(LDUID lduId, Integer instanceId) {
        return execute("deleteAlertPlugin", PlatformResult.class, lduId, instanceId);
    }

    @Override
    public AlertResult getResourceActiveAlertsFromCache(UUID resourceUUID) {
        return execute("getResourceActiveAlertsFromCache", AlertResult.class, resourceUUID);
    }

    @Override
    public DTPlugins getDTPluginInfo() {
        return execute("getDTPluginInfo", DTPlugins.class);
    }

    @Override
    public AliveSelfProgressInfos getAliveSelfProgressInfo(Set<LDUID> lduIds) {
        return execute("getAliveSelfProgressInfo", AliveSelfProgressInfos.class, lduIds);
    }

    @Override
    public CollectorsInUpState getCollectorsInUpState(Set<LDUID> lduIds) {
        return execute("getCollectorsInUpState", CollectorsInUpState.class, lduIds);
    }

    @Override
    public CollectorsStates getCollectorsState(Set<LDUID> lduIds) {
        return execute("getCollectorsState", CollectorsStates.class, lduIds);
    }

    @Override
    public ControllerStateResult getControllerState(Set<LDUID> ldus) {
        return execute("getControllerState", ControllerStateResult.class, ldus);
    }

    @Override
    public DTCalculationStateResult getDTCalculationState(LDUID lduId) {
        return execute("getDTCalculationState", DTCalculationStateResult.class, lduId);
    }

    @Override
    public TestResult testMonitoring(TestParam testParam) {
        return execute("testMonitoring", TestResult.class, testParam);
    }

    /**
     * The resource collection comes first, then both Long-boxed time bounds.
     */
    @Override
    public WeatherMapDataResult getWeatherMapData(Collection<UUID> resources, long startTime, long endTime) {
        return execute("getWeatherMapData", WeatherMapDataResult.class, resources, startTime, endTime);
    }

    /**
     * Arguments are sent as key, metric key, start, end and the distribution flag boxed to
     * Boolean, in that order.
     */
    @Override
    public MetricHistogramResult getMetricDistributionDensityHistogram(ResourceKeyUuid resourceKeyUuid,
            MetricKey metricKey, long startTime, long endTime, boolean distribution) {
        return execute("getMetricDistributionDensityHistogram", MetricHistogramResult.class, resourceKeyUuid, metricKey,
                startTime, endTime, distribution);
    }

    @Override
    public MetricDataAndDTResult getMetricDataAndDT(MetricDataAndDTParam param) {
        return execute("getMetricDataAndDT", MetricDataAndDTResult.class, param);
    }

    @Override
    public MetricDataAndDTBulkResult getMetricDataAndDTBulk(MetricDataAndDTBulkParam param) {
        return execute("getMetricDataAndDTBulk", MetricDataAndDTBulkResult.class, param);
    }

    /**
     * Two separate parameter objects are sent as two elements, the data request first and the
     * transform second.
     */
    @Override
    public TransformedDTBulkResult getTransformedDTBulk(MetricDataAndDTBulkParam dtParam, DTTransformParam dtTransformParam) {
        return execute("getTransformedDTBulk", TransformedDTBulkResult.class, dtParam, dtTransformParam);
    }

    @Override
    public SparkLineResult getSparkLines(SparkLineParam param) {
        return execute("getSparkLines", SparkLineResult.class, param);
    }

    /**
     * Order is key, start, end, totalAlarms, normalize, the last two boxed to Boolean. For
     * example, (k, 0L, 10L, true, false) sends [k, 0L, 10L, Boolean.TRUE, Boolean.FALSE].
     */
    @Override
    public DataPointListResult getTotalOrNewAlarmsMetricDataForResource(ResourceKeyUuid resourceKeyUuid, long startTime,
            long endTime, boolean totalAlarms, boolean normalize) {
        return execute("getTotalOrNewAlarmsMetricDataForResource", DataPointListResult.class, resourceKeyUuid,
                startTime, endTime, totalAlarms, normalize);
    }

    @Override
    public MetricValuesResult getMetricValues(MetricValuesParam metricValuesParam) {
        return execute("getMetricValues", MetricValuesResult.class, metricValuesParam);
    }

    @Override
    public OverLimitResult isOverLimit(Set<LDUID> ldus) {
        return execute("isOverLimit", OverLimitResult.class, ldus);
    }
    
    @Override
    public ResourceTimeRangeResult getAvailableTimerange(List<ResourceMetricKeyInfos.ResourceMetricKeyInfo> resourceMetricKeys) {
        return execute("getAvailableTimerange", ResourceTimeRangeResult.class, resourceMetricKeys);
    }

    @Override
    public InternalMetricData collectInternalMetricData() {
        return execute("collectInternalMetricData", InternalMetricData.class);
    }

    /**
     * Returns the key and UUID of the new group. deleteCustomGroup later takes a ResourceKeyUuid,
     * the same kind of identifier.
     */
    @Override
    public ResourceKeyUuidResult createCustomGroup(CustomGroupParam groupParam) {
        return execute("createCustomGroup", ResourceKeyUuidResult.class, groupParam);
    }

    @Override
    public PlatformResult updateCustomGroup(UpdateCustomGroupParam updateGroupParam) {
        return execute("updateCustomGroup", PlatformResult.class, updateGroupParam);
    }

    @Override
    public PlatformResult deleteCustomGroup(ResourceKeyUuid resourceKeyUuid) {
        return execute("deleteCustomGroup", PlatformResult.class, resourceKeyUuid);
    }

    /**
     * This overload and the next both use the name getCustomGroups. Only the argument count, two
     * here and one below, separates them.
     */
    @Override
    public GroupResult getCustomGroups(Collection<ResourceKeyUuid> groupResourceKeyUuids,
            Collection<CommonConstants.ResourceStateEnum> resourceStates) {
        return execute("getCustomGroups", GroupResult.class, groupResourceKeyUuids, resourceStates);
    }

    /**
     * One-argument form of getCustomGroups; no state filter is added client-side, so the call
     * carries exactly one element.
     */
    @Override
    public GroupResult getCustomGroups(Collection<ResourceKeyUuid> groupResourceKeyUuids) {
        return execute("getCustomGroups", GroupResult.class, groupResourceKeyUuids);
    }

    @Override
    public GroupResult getCustomGroupsByResKnd(ResourceKindKey groupKindKey) {
        return execute("getCustomGroupsByResKnd", GroupResult.class, groupKindKey);
    }

    /**
     * Two-argument form of getCustomGroupsByResKnd; the argument count again distinguishes it from
     * the one-argument form above.
     */
    @Override
    public GroupResult getCustomGroupsByResKnd(ResourceKindKey groupKindKey, Collection<CommonConstants.ResourceStateEnum> resourceStates) {
        return execute("getCustomGroupsByResKnd", GroupResult.class, groupKindKey, resourceStates);
    }

    @Override
    public ResourceKeyUuidsResult testCustomGroupMembers(MembershipDefinition memDef) {
        return execute("testCustomGroupMembers", ResourceKeyUuidsResult.class, memDef);
    }

    /**
     * Like testCustomGroupMembers but with the group UUID sent first, so the result is computed
     * against an existing group.
     */
    @Override
    public ResourceKeyUuidsResult testCustomGroupMembersForExistingGroup(UUID groupUUID, MembershipDefinition memDef) {
        return execute("testCustomGroupMembersForExistingGroup", ResourceKeyUuidsResult.class, groupUUID, memDef);
    }

    @Override
    public ResourceKeyUuidsResult getResourcesByFilterDefinition(ResourceFilterDefinition resourceFilterDefinition) {
        return execute("getResourcesByFilterDefinition", ResourceKeyUuidsResult.class, resourceFilterDefinition);
    }

    @Override
    public PlatformResult resolveCustomGroupMembers(ResourceKeyUuid groupUuid) {
        return execute("resolveCustomGroupMembers", PlatformResult.class, groupUuid);
    }

    /**
     * Shares the name getAdapterInstanceInfo with the collection overload below. The result class
     * changes too: AdapterInstanceInfoResult for one UUID, AdapterInstanceInfoMapResult for many.
     */
    @Override
    public AdapterInstanceInfoResult getAdapterInstanceInfo(UUID adapterInstanceUuid) {
        return execute("getAdapterInstanceInfo", AdapterInstanceInfoResult.class, adapterInstanceUuid);
    }

    /**
     * The collection is sent as one element. The requested class AdapterInstanceInfoMapResult is
     * what makes this overload return a map-shaped result.
     */
    @Override
    public AdapterInstanceInfoMapResult getAdapterInstanceInfo(Collection<UUID> adapterInstanceUuids) {
        return execute("getAdapterInstanceInfo", AdapterInstanceInfoMapResult.class, adapterInstanceUuids);
    }

    /**
     * Raw MapResult: the Long values are treated as such only when the caller reads them.
     */
    @Override
    public MapResult<UUID, Long> getAdapterLastCollectionTime(Collection<UUID> adapterInstanceUuids) {
        return execute("getAdapterLastCollectionTime", MapResult.class, adapterInstanceUuids);
    }

    @Override
    public AdapterInfoResult getAdapterInfoForSlices(AdapterInfoParam param) {
        return execute("getAdapterInfoForSlices", AdapterInfoResult.class, param);
    }

    @Override
    public AdapterBalancingSchemeResult getAdapterBalancingScheme(LDUID lduId) {
        return execute("getAdapterBalancingScheme", AdapterBalancingSchemeResult.class, lduId);
    }

    /**
     * Two arguments, LDU first then collector group UUID. Its outcome type matches
     * getAdapterRebalancingStatus below, so both report in the same form.
     */
    @Override
    public AdapterRebalancingStatusResult rebalanceAdaptersInCollectorGroup(LDUID lduId, UUID collectorGroupUuid) {
        return execute("rebalanceAdaptersInCollectorGroup", AdapterRebalancingStatusResult.class, lduId, collectorGroupUuid);
    }

    @Override
    public AdapterRebalancingStatusResult getAdapterRebalancingStatus(LDUID lduId) {
        return execute("getAdapterRebalancingStatus", AdapterRebalancingStatusResult.class, lduId);
    }

    @Override
    public MetricsResult getMetrics(MetricsParam param) {
        return execute("getMetrics", MetricsResult.class, param);
    }

    @Override
    public SolutionPakInfoResult getSolutionPakInfos() {
        return execute("getSolutionPakInfos", SolutionPakInfoResult.class);
    }

    @Override
    public CorrelationResult getCorrelatedMetricsDataPoints(MetricCorrelationParam param) {
        return execute("getCorrelatedMetricsDataPoints", CorrelationResult.class, param);
    }

    @Override
    public TopNAnalysisResult getTopNAnalysis(TopNAnalysisParam param) {
        return execute("getTopNAnalysis", TopNAnalysisResult.class, param);
    }
    
    @Override
    public TopNAnalysisResult getTopNAnalysisResourceViolation(TopNAnalysisParamForAlert param) {
        return execute("getTopNAnalysisResourceViolation", TopNAnalysisResult.class, param);
    }
    
    @Override
    public TopNAnalysisResult getTopNAnalysisMetricAbnormalStates(TopNAnalysisParamForAlert param) {
        return execute("getTopNAnalysisMetricAbnormalStates", TopNAnalysisResult.class, param);
    }
    
    @Override
    public TopNAnalysisRootCauseMetricResult getTopNRootCauseMetric(TopNAnalysisParamForAlert param) {
        return execute("getTopNRootCauseMetric", TopNAnalysisRootCauseMetricResult.class, param);
    }
    
    @Override
    public TopNAnalysisResult getTopNRootCauseResources(TopNAnalysisParamForAlert param) {
        return execute("getTopNRootCauseResources", TopNAnalysisResult.class, param);
    }
    
    @Override
    public RulesToBeDisabledResult getConflictingDRSRules(DRSRulesRetrievalParam param) {
        return execute("getConflictingDRSRules", RulesToBeDisabledResult.class, param);
    }
    
    /**
     * PlatformActionExecutionResult is used without an import, so it lives in this same package.
     */
    @Override
    public PlatformActionExecutionResult doAction(ActionableAdapterKindParam actionableAdapter) {
        return execute("doAction", PlatformActionExecutionResult.class, actionableAdapter);
    }
    
    /**
     * Shares the name getActionStatuses with the one-argument overload; this form sends an empty
     * args array.
     */
    @Override
    public ActionStatusResult getActionStatuses() {
        return execute("getActionStatuses", ActionStatusResult.class);
    }
    
    /**
     * Sends the search parameter as one element; a null parameter still gives a one-element array
     * and so stays distinct from the zero-argument form.
     */
    @Override
    public ActionStatusResult getActionStatuses(ActionStatusSearchParam actionStatusSearchParam) {
        return execute("getActionStatuses", ActionStatusResult.class, actionStatusSearchParam);
    }
    
    /**
     * Looks up by correlation ID; deleteActionRecords below takes a list of such IDs.
     */
    @Override
    public ActionStatusDetailResult getActionStatusDetail(String correlationId) {
        return execute("getActionStatusDetail", ActionStatusDetailResult.class, correlationId);
    }
    
    /**
     * The parameter is declared as ArrayList, so callers must pass that class and not any List.
     * The answer comes back as a DataCollectionStatus rather than a PlatformResult subtype named
     * for actions.
     */
    @Override
    public DataCollectionStatus deleteActionRecords(ArrayList<String> correlationIds) {
        return execute("deleteActionRecords", DataCollectionStatus.class, correlationIds);
    }
    
    @Override
    public FaultsDetailResult getFaultsDetail(UUID resourceUUID) {
        return execute("getFaultsDetail", FaultsDetailResult.class, resourceUUID);
    }
    
    @Override
    public PopulatedActionKindResult populateAction(PopulateActionParam populateActionParam) {
        return execute("populateAction", PopulatedActionKindResult.class, populateActionParam);
    }
    
    @Override
    public ActionMenuListResult getActionList(ActionMenuContext actionMenuContext) {
        return execute("getActionList", ActionMenuListResult.class, actionMenuContext);
    }
    
    @Override
    public ActionListResult getAllActions() {
        return execute("getAllActions", ActionListResult.class);
    }

    @Override
    public ActionInfoResult getActionInfo(ActionInfoParam actionInfoParam) {
        return execute("getActionInfo", ActionInfoResult.class, actionInfoParam);
    }

    @Override
    public LaunchUrlsResult getLaunchUrls(LaunchInContextParam lincParam) {
        return execute("getLaunchUrls", LaunchUrlsResult.class, lincParam);
    }
    
    @Override
    public AdapterPluginsResult getAdapterPlugins(AdapterPluginsParam param) {
        return execute("getAdapterPlugins", AdapterPluginsResult.class, param);
    }

    @Override
    public DataCountsResult getDataCounts(DataCountsParam param) {
        return execute("getDataCounts", DataCountsResult.class, param);
    }
    @Override
    public DataCountsResult getBillingDataCounts() {
        return execute("getBillingDataCounts", DataCountsResult.class);
    }
    @Override
    public MetricGraphConfigResult retrieveMetricKeysForSupportBundle() {
        return execute("retrieveMetricKeysForSupportBundle", MetricGraphConfigResult.class);
    }

    @Override
    public RelativeRscsResult getRelativeResources(UUID resourceId) {
        return execute("getRelativeResources", RelativeRscsResult.class, resourceId);
    }

    @Override
    public UnitDefinitionPlatformResult getUnitDefinitions(UnitsSearchParam param) {
        return execute("getUnitDefinitions", UnitDefinitionPlatformResult.class, param);
    }

    @Override
    public UnitDefinitionByUnitIdPlatformResult getUnitDefinitionsByUnitId(UnitsSearchParam param) {
        return execute("getUnitDefinitionsByUnitId", UnitDefinitionByUnitIdPlatformResult.class, param);
    }

    @Override
    public UnitDefinitionsForResourceKindKeysPlatformResult getUnitDefinitionsForResourceKindKeys(List<UnitsSearchParam> params) {
        return execute("getUnitDefinitionsForResourceKindKeys", UnitDefinitionsForResourceKindKeysPlatformResult.class, params);
    }
    
    @Override
    public UnitTypesResult getCommonUnitTypes() {
        return execute("getCommonUnitTypes", UnitTypesResult.class);
    }

    /**
     * Reads all settings at once. getGlobalSetting below reads one by its config key, and the set
     * methods mirror the same plural and singular split.
     */
    @Override
    public GlobalSettingsResult getGlobalSettings() {
        return execute("getGlobalSettings", GlobalSettingsResult.class);
    }
    
    @Override
    public GlobalSettingResult getGlobalSetting(GlobalSettingsConstants.GlobalSettingConfig globalSettingConfig) {
        return execute("getGlobalSetting", GlobalSettingResult.class, globalSettingConfig);
    }
    
    @Override
    public PlatformResult setGlobalSettings(GlobalSettings globalSettings) {
        return execute("setGlobalSettings", PlatformResult.class, globalSettings);
    }
    
    @Override
    public PlatformResult setGlobalSetting(GlobalSetting globalSetting) {
        return execute("setGlobalSetting", PlatformResult.class, globalSetting);
    }

    @Override
    public LicenseKeyDecodeResult doDecodeLicenseKey(String solutionId, String licenseKey) {
        return execute("doDecodeLicenseKey", LicenseKeyDecodeResult.class, solutionId, licenseKey);
    }

    /**
     * Four arguments in order: solution ID, edition, map of keys to dates and the changed flag
     * boxed to Boolean.
     */
    @Override
    public PlatformResult doUpdateLicense(String solutionId, VcopsLicenseEdition vcopsEdition,
            Map<String, Date> licenseKeys, boolean hasLicenseKeyChanged) {
        return execute("doUpdateLicense", PlatformResult.class, solutionId, vcopsEdition, licenseKeys,
                hasLicenseKeyChanged);
    }

    @Override
    public CapacityDefinitionPerInstanceResult getCapacityDefinitionPerInstanceByMaxWorkLoad(CapacityDefinitionPerInstanceSearchParam instanceParam) {
        return execute("getCapacityDefinitionPerInstanceByMaxWorkLoad", CapacityDefinitionPerInstanceResult.class, instanceParam);
    }

    /**
     * Raw MapResult whose values are themselves maps. Neither level of generic type is checked on
     * return.
     */
    @Override
    public MapResult<ResourceKindKey, Map<String, String>> getResourceKindsWithAllocModel() {
        return execute("getResourceKindsWithAllocModel", MapResult.class);
    }

    /**
     * Three arguments, policy UUID, resource kind key and element type; the PolicyElementBase
     * payload inside the raw GenericResult is not type-checked here.
     */
    @Override
    public GenericResult<PolicyElementBase> getPolicyElement(UUID policyId, ResourceKindKey resourceKindKey,
            PolicyElementType type) {
        return execute("getPolicyElement", GenericResult.class, policyId, resourceKindKey, type);
    }

    @Override
    public DictionaryResult getDictionary() {
        return execute("getDictionary", DictionaryResult.class);
    }
    
    @Override
    public PlatformResult checkLicensing() {
        return execute("checkLicensing", PlatformResult.class);
    }
    
    /**
     * Order is LDUID then instance ID string; both go out unchanged.
     */
    @Override
    public PlatformResult removeCollector(LDUID lduid, String instanceId) {
        return execute("removeCollector", PlatformResult.class, lduid, instanceId);
    }
    
    @Override
    public AdaptersDescribeInfoResult getAdaptersDescribeInfo() {
        return execute("getAdaptersDescribeInfo", AdaptersDescribeInfoResult.class);
    }
    
    @Override
    public CreateCollectorGroupResult createCollectorGroup(CreateCollectorGroupParam param) {
        return execute("createCollectorGroup", CreateCollectorGroupResult.class, param);
    }
    
    @Override
    public PlatformResult updateCollectorsGroups(UpdateCollectorsGroupsParam param) {
        return execute("updateCollectorsGroups", PlatformResult.class, param);
    }
    
    @Override
    public PlatformResult deleteCollectorsGroups(DeleteCollectorsGroupsParam param) {
        return execute("deleteCollectorsGroups", PlatformResult.class, param);
    }
    
    @Override
    public CollectorsGroupsResult getCollectorsGroups(CollectorsGroupsSearchParam param) {
        return execute("getCollectorsGroups", CollectorsGroupsResult.class, param);
    }
    
    @Override
    public PlatformResult setCollectorGroupMembership(CollectorGroupMembershipParam param) {
        return execute("setCollectorGroupMembership", PlatformResult.class, param);
    }

    @Override
    public BooleanResult isEntitledToRebalance() {
        return execute("isEntitledToRebalance", BooleanResult.class);
    }

    @Override
    public PlatformResult importCustomGroupsResourceKinds(CustomGroupKindsImportParam groupKindsImportParam) {
        return execute("importCustomGroupsResourceKinds", PlatformResult.class, groupKindsImportParam);
    }

    @Override
    public GroupsKindExportResult exportCustomGroupsResourceKinds(Collection<ResourceKeyUuid> customGroups) {
        return execute("exportCustomGroupsResourceKinds", GroupsKindExportResult.class, customGroups);
    }

    @Override
    public GroupExportResult exportCustomGroups(Collection<ResourceKeyUuid> customGroups) {
        return execute("exportCustomGroups", GroupExportResult.class, customGroups);
    }

    /**
     * forceUpdate is boxed to Boolean and follows the collection. The input type CustomGroupExport
     * matches what exportCustomGroups produces only if the caller extracts it from the
     * GroupExportResult.
     */
    @Override
    public GroupImportResult importCustomGroups(Collection<CustomGroupExport> customGroups, boolean forceUpdate) {
        return execute("importCustomGroups", GroupImportResult.class, customGroups, forceUpdate);
    }

    @Override
    public PlatformResult updateAllAIRestUserPasswords() {
        return execute("updateAllAIRestUserPasswords", PlatformResult.class);
    }

    /**
     * The user name and password travel as plain String elements of the args array together with
     * the adapter UUID and the force flag. The unregister call below takes the same first three
     * values but no force flag.
     */
    @Override
    public PlatformResult registerPDRSProvider(UUID adapterId, String username, String password, boolean force) {
        return execute("registerPDRSProvider", PlatformResult.class, adapterId, username, password, force);
    }

    @Override
    public PlatformResult unRegisterPDRSProvider(UUID adapterId, String username, String password) {
        return execute("unRegisterPDRSProvider", PlatformResult.class, adapterId, username, password);
    }

    /**
     * Raw Result class: the ProviderDetails type in the signature is not checked when the value is
     * returned.
     */
    @Override
    public Result<ProviderDetails> getSelfPDRSProviderDetails() {
        return execute("getSelfPDRSProviderDetails", Result.class);
    }

    /**
     * All favorite-group operations take the ResourceKindKey first and the group key second; the
     * move and rename forms add a from key and a to key in that order.
     */
    @Override
    public PlatformResult createMetricFavoriteGroup(ResourceKindKey resourceKind, String groupKey) {
        return execute("createMetricFavoriteGroup", PlatformResult.class, resourceKind, groupKey);
    }
    
    @Override
    public PlatformResult deleteMetricFavoriteGroup(ResourceKindKey resourceKind, String groupKey) {
        return execute("deleteMetricFavoriteGroup", PlatformResult.class, resourceKind, groupKey);
    }
    
    @Override
    public BooleanResult validateMetricFavoriteGroup(ResourceKindKey resourceKind, String groupKey) {
        return execute("validateMetricFavoriteGroup", BooleanResult.class, resourceKind, groupKey);
    }
    
    @Override
    public PlatformResult addMetricsToFavoriteGroup(ResourceKindKey resourceKind, String groupKey,
            Collection<MetricKey> metrics) {
        return execute("addMetricsToFavoriteGroup", PlatformResult.class, resourceKind, groupKey, metrics);
    }
    
    @Override
    public PlatformResult removeMetricsFromFavoriteGroup(ResourceKindKey resourceKind, String groupKey,
            Collection<MetricKey> metrics) {
        return execute("removeMetricsFromFavoriteGroup", PlatformResult.class, resourceKind, groupKey, metrics);
    }
    
    /**
     * Argument order is kind, source group, target group, metrics. Swapping the two keys would
     * move the metrics the other way, since nothing here checks them.
     */
    @Override
    public PlatformResult moveMetricsToFavoriteGroup(ResourceKindKey resourceKind, String fromGroupKey,
            String toGroupKey, Collection<MetricKey> metrics) {
        return execute("moveMetricsToFavoriteGroup", PlatformResult.class, resourceKind, fromGroupKey, toGroupKey, metrics);
    }
    
    @Override
    public PlatformResult renameMetricsFavoriteGroup(ResourceKindKey resourceKind, String fromGroupKey,
            String toGroupKey) {
        return execute("renameMetricsFavoriteGroup", PlatformResult.class, resourceKind, fromGroupKey, toGroupKey);
    }
    
    @Override
    public PlatformResult resetMetricFavoriteGroup(ResourceKindKey resourceKind) {
        return execute("resetMetricFavoriteGroup", PlatformResult.class, resourceKind);
    }
    
    @Override
    public PlatformResult setLocalization(LocalizationSetParam param) {
        return execute("setLocalization", PlatformResult.class, param);
    }

    @Override
    public PlatformResult deleteLocalization(LocalizationDeleteParam param) {
        return execute("deleteLocalization", PlatformResult.class, param);
    }

    @Override
    public PlatformResult setPolicyDirectAssignment(PolicyDirectAssignmentParam param) {
        return execute("setPolicyDirectAssignment", PlatformResult.class, param);
    }

    @Override
    public PolicyDirectAssignmentResult getPolicyDirectAssignment(PolicyDirectAssignmentGetParam param) {
        return execute("getPolicyDirectAssignment", PolicyDirectAssignmentResult.class, param);
    }
    
    /**
     * The Certificate[] is the second argument, so it stays one element of the args array. If a
     * Certificate[] were ever the only argument, Java varargs would spread its entries into
     * separate arguments instead.
     */
    @Override
    public RestAuthTokenResult getRestAuthToken(String vcIp, Certificate[] vropsCertificates) {
        return execute("getRestAuthToken", RestAuthTokenResult.class, vcIp, vropsCertificates);
    }
    
    @Override
    public ServiceResponseResult executeServiceRequest(ServiceRequest request) {
        return execute("executeServiceRequest", ServiceResponseResult.class, request);
    }

    @Override
    public ReclaimableVMResult getReclaimableVmsInfo(ReclaimableVMParam param) {
        return execute("getReclaimableVmsInfo", ReclaimableVMResult.class, param);
    }

    @Override
    public PlatformResult applyReclaimVmActionsInfo(ReclaimVMActionsInfo reclaimVMActionsInfo) {
        return execute("applyReclaimVmActionsInfo", PlatformResult.class, reclaimVMActionsInfo);
    }

    /**
     * addReclamationExcludeVMs, addRightsizingExcludeVMs and addRebootExcludeVMs all send an
     * ExcludeVMParam. Only the function name decides which exclusion list is changed.
     */
    @Override
    public PlatformResult addReclamationExcludeVMs(ExcludeVMParam param) {
        return execute("addReclamationExcludeVMs", PlatformResult.class, param);
    }

    /**
     * Shares the name getAggregatedReclaimableValues with the orphaned-VMDK overload further down.
     * Both send one argument, so only the parameter type tells them apart, and each asks for its
     * own result class.
     */
    @Override
    public AggregatedReclaimableResult getAggregatedReclaimableValues(AggregatedReclaimableParam param) {
        return execute("getAggregatedReclaimableValues", AggregatedReclaimableResult.class, param);
    }

    @Override
    public RightsizingVMResult getRightsizingVmsInfo(RightsizingVMParam param) {
        return execute("getRightsizingVmsInfo", RightsizingVMResult.class, param);
    }

    @Override
    public AggregatedRightsizingResult getAggregatedRightsizingValues(AggregatedRightsizingParam param) {
        return execute("getAggregatedRightsizingValues", AggregatedRightsizingResult.class, param);
    }

    @Override
    public PlatformResult addRightsizingExcludeVMs(ExcludeVMParam param) {
        return execute("addRightsizingExcludeVMs", PlatformResult.class, param);
    }
    
    /**
     * The currency string is sent first and the check flag, boxed to Boolean, second.
     */
    @Override
    public PlatformResult setSystemCurrencyInfo(String systemCurrency, boolean checkSystemCurrency) {
        return execute("setSystemCurrencyInfo", PlatformResult.class, systemCurrency, checkSystemCurrency);
    }

    /**
     * Triggering and polling both answer with CostCalculationStatus. getCostCalculationStatus
     * takes no argument, so the status is not tied to a particular trigger call in this client.
     */
    @Override
    public CostCalculationStatus triggerCostCalculation(TriggerCostCalculationParam param) {
        return execute("triggerCostCalculation", CostCalculationStatus.class, param);
    }

    @Override
    public CostCalculationStatus getCostCalculationStatus() {
        return execute("getCostCalculationStatus", CostCalculationStatus.class);
    }
    
    @Override
    public CapacityReclamationSettingsResult getCapacityReclamationSettings() {
        return execute("getCapacityReclamationSettings", CapacityReclamationSettingsResult.class);
    }

    @Override
    public PlatformResult saveCapacityReclamationSettings(CapacityReclamationSettings param) {
        return execute("saveCapacityReclamationSettings", PlatformResult.class, param);
    }
    
    /**
     * The map from resource UUID to status is sent whole. getBootstrapStatus and
     * getResourcesByBootstrapStatus below read the same data keyed by resource or by status.
     */
    @Override
    public PlatformResult setBootstrapStatus(Map<UUID, BootstrapStatus> statuses) {
        return execute("setBootstrapStatus", PlatformResult.class, statuses);
    }
    
    @Override
    public GenericResult<Map<UUID, BootstrapStatus>> getBootstrapStatus(Set<UUID> resourceIds) {
        return execute("getBootstrapStatus", GenericResult.class, resourceIds);
    }
    
    /**
     * Raw MapResult keyed by status with sets of UUIDs as values; types are checked only when
     * entries are read.
     */
    @Override
    public MapResult<BootstrapStatus, Set<UUID>> getResourcesByBootstrapStatus(Set<BootstrapStatus> statuses) {
        return execute("getResourcesByBootstrapStatus", MapResult.class, statuses);
    }
    
    /**
     * Like the other raw GenericResult calls, the DTO type inside is only assumed by the
     * signature.
     */
    @Override
    public GenericResult<CloudProviderListDto> getPublicCloudProviders() {
        return execute("getPublicCloudProviders", GenericResult.class);
    }

    @Override
    public GenericResult<PlanningResponseDto> computePlanningCost(PlanningRequestDto planningRequestParam) {
        return execute("computePlanningCost", GenericResult.class, planningRequestParam);
    }

    @Override
    public GenericResult<VmcRegionListDto> getVmcRegions() {
        return execute("getVmcRegions", GenericResult.class);
    }

    @Override
    public ServerConfigs getServerHardwareConfigurations(ServerConfigSearchParam serverConfigSearchParam) {
        return execute("getServerHardwareConfigurations", ServerConfigs.class, serverConfigSearchParam);
    }

    @Override
    public ServerConfigsInClusters getServerHardwareConfigurationsCountByClusters(Set<UUID> clusterIds) {
        return execute("getServerHardwareConfigurationsCountByClusters", ServerConfigsInClusters.class, clusterIds);
    }
    
    @Override
    public MapResult<UUID, Set<ResourceTag>> getResourceTags(Set<UUID> resourceUuids) {
        return execute("getResourceTags",MapResult.class, resourceUuids);
    }

    /**
     * The enum type comes first and the ID second; the certificate collection comes back inside a
     * raw GenericResult.
     */
    @Override
    public GenericResult<Collection<Certificate>> getCertificates(CertificateTrustObject.CertificateTrustObjectType type, String id) {
        return execute("getCertificates", GenericResult.class, type, id);
    }
    
    @Override
    public ComplianceBreakdownResult getComplianceScoreBreakdown(ComplianceBreakdownParam complianceBreakdownParam, String source) {
        return execute("getComplianceScoreBreakdown", ComplianceBreakdownResult.class, complianceBreakdownParam, source);
    }
    
    /**
     * Three arguments, resource UUID, breakdown parameter and source string, in that order.
     */
    @Override
    public ObjectComplianceRuleBreakdownResult getComplianceRuleSummary(UUID resourceId, ComplianceBreakdownParam complianceBreakdownParam, String source) {
        return execute("getComplianceRuleSummary", ObjectComplianceRuleBreakdownResult.class, resourceId, complianceBreakdownParam, source);
    }

    @Override
    public GenericResult<Boolean> isAutomationEnabled(UUID dataCenterId) {
        return execute("isAutomationEnabled", GenericResult.class, dataCenterId);
    }

    /**
     * Asks the executor for a GenericResult and hands it back typed as PlatformResult. This
     * compiles only because GenericResult is a PlatformResult subtype, and callers needing the
     * GenericResult view must cast.
     */
    @Override
    public PlatformResult setAutomationEnabled(UUID dataCenterId, boolean enable) {
        return execute("setAutomationEnabled", GenericResult.class, dataCenterId, enable);
    }
    
    @Override
    public WorkloadOptimizationRunInfoResult getWorkloadOptimizationRunInfo(UUID dataCenterId) {
        return execute("getWorkloadOptimizationRunInfo", WorkloadOptimizationRunInfoResult.class, dataCenterId);
    }

    @Override
    public TagConfigurationStateResult getDRSConfigurationStatus(UUID dataCenterId) {
        return execute("getDRSConfigurationStatus", TagConfigurationStateResult.class, dataCenterId);
    }

    @Override
    public TagSettingsResult getPlacementIntent(UUID dataCenterId) {
        return execute("getPlacementIntent", TagSettingsResult.class, dataCenterId);
    }

    /**
     * Both set and disable return the same TagSettingsResult type as getPlacementIntent, so
     * callers can read the settings in effect from the reply.
     */
    @Override
    public TagSettingsResult setPlacementIntent(UUID dataCenterId, TagSettings tagSettings) {
        return execute("setPlacementIntent", TagSettingsResult.class, dataCenterId, tagSettings);
    }

    @Override
    public TagSettingsResult disablePlacementIntent(UUID dataCenterId) {
        return execute("disablePlacementIntent", TagSettingsResult.class, dataCenterId);
    }
    
    @Override
    public GenericResult<ISearchEngine> getSearchEngine() {
        return execute("getSearchEngine", GenericResult.class);
    }
    
    /**
     * Three arguments: the resource UUID, the set of kind keys and the tag settings, sent in that
     * order.
     */
    @Override
    public ResourceTaggingInfoResult getResourcesWithMoreThanOneTag(UUID resourceId,
            Set<ResourceKindKey> resourceKindKeys, TagSettings tagSettings) {
        return execute("getResourcesWithMoreThanOneTag", ResourceTaggingInfoResult.class, resourceId, resourceKindKeys, tagSettings);
    }

    /**
     * Requests GenericResult.class but is declared to return PlatformResult, the same pattern as
     * setAutomationEnabled.
     */
    @Override
    public PlatformResult cleanupVropsRules(Set<UUID> adapterInstanceIds) {
        return execute("cleanupVropsRules", GenericResult.class, adapterInstanceIds);
    }
    
    /**
     * startTime is boxed to Long and follows the resource UUID.
     */
    @Override
    public PlatformResult resetMPs(UUID resourceUUID, long startTime) {
        return execute("resetMPs", PlatformResult.class, resourceUUID, startTime);
    }

    @Override
    public BooleanResult isHistoricViewModeEnabled() {
        return execute("isHistoricViewModeEnabled", BooleanResult.class);
    }

    @Override
    public SetResult<String> getRelationshipTypes() {
        return execute("getRelationshipTypes", SetResult.class);
    }

    /**
     * depth is boxed to Integer. The pairs in the raw SetResult are treated as UnorderedPair of
     * UUIDs only when the caller reads them.
     */
    @Override
    public SetResult<UnorderedPair<UUID, UUID>> getRelatedResources(UUID resourceId, String relationshipType,
            int depth, RelationshipSearchOption relationshipSearchOption) {
        return execute("getRelatedResources", SetResult.class, resourceId, relationshipType, depth, relationshipSearchOption);
    }

    /**
     * Sends the resource set and the relationship type string; the answer uses the same raw
     * SetResult of pairs as getRelatedResources.
     */
    @Override
    public SetResult<UnorderedPair<UUID, UUID>> groupByRelationshipType(Set<UUID> resources, String relationshipType) {
        return execute("groupByRelationshipType", SetResult.class, resources, relationshipType);
    }

    @Override
    public CustomProfileConsumersResult getCustomProfileConsumers(Set<ResourceKindKey> resourceKindKeys) {
        return execute("getCustomProfileConsumers", CustomProfileConsumersResult.class, resourceKindKeys);
    }

    @Override
    public CustomProfileResourceContainersResult getCustomProfileResourceContainers(ResourceKindKey resourceKindKey) {
        return execute("getCustomProfileResourceContainers", CustomProfileResourceContainersResult.class, resourceKindKey);
    }
    
    @Override
    public CapacityConsumerRemainingResult getCapacityRemainingByEnabledProfiles(UUID resourceUUID) {
        return execute("getCapacityRemainingByEnabledProfiles", CapacityConsumerRemainingResult.class, resourceUUID);
    }
    
    @Override
    public CapacityConsumerRemainingResult getCapacityConsumerRemaining(UUID resourceUUID) {
        return execute("getCapacityConsumerRemaining", CapacityConsumerRemainingResult.class, resourceUUID);
    }

    @Override
    public GuestAliasesResult addGuestAliases(Map<UUID, CredentialConfig> guestAliasesParams) {
        return execute("addGuestAliases", GuestAliasesResult.class, guestAliasesParams);
    }

    @Override
    public MapResult<String, Service> getSupportedServices(ServiceType serviceType) {
        return execute("getSupportedServices", MapResult.class, serviceType);
    }
    
    /**
     * The map of UUIDs to path sets goes first and the Boolean-boxed isExcluded flag second.
     */
    @Override
    public PlatformResult setOrphanedVMDKIncludeFlag(Map<UUID, Set<String>> paths, boolean isExcluded) {
        return execute("setOrphanedVMDKIncludeFlag", PlatformResult.class, paths, isExcluded);
    }

    @Override
    public OrphanedVMDKResult getReclaimableOrphanedVmdkInfo(VMDKSearchParam param) {
        return execute("getReclaimableOrphanedVmdkInfo", OrphanedVMDKResult.class, param);
    }

    /**
     * Second getAggregatedReclaimableValues overload; its AggregatedOrphanedVmdkParam type is the
     * only thing separating it from the VM form, and it requests AggregatedOrphanedVmdkResult.
     */
    @Override
    public AggregatedOrphanedVmdkResult getAggregatedReclaimableValues(AggregatedOrphanedVmdkParam param) {
        return execute("getAggregatedReclaimableValues", AggregatedOrphanedVmdkResult.class, param);
    }

    /**
     * Declared as ArrayList, so callers must supply that class; the list goes out as one element.
     */
    @Override
    public PlatformResult setWhitelistServices(ArrayList<WhitelistService> whitelistServices) {
        return execute("setWhitelistServices", PlatformResult.class, whitelistServices);
    }
    
    @Override
    public MapResult<UUID, PbmProfileResult.PbmProfile> getPbmProfiles(Set<UUID> datastores) {
        return execute("getPbmProfiles", MapResult.class, datastores);
    }

    @Override
    public CASCloudAccountsResult getCASCloudAccounts(CASCloudAccountsSearchParam accountsSearchParam) {
        return execute("getCASCloudAccounts", CASCloudAccountsResult.class, accountsSearchParam);
    }

    @Override
    public UuidResult saveCASCloudAccountCredential(CASCredentialParam credentialParam) {
        return execute("saveCASCloudAccountCredential", UuidResult.class, credentialParam);
    }

    @Override
    public MapResult<UUID, Boolean> isAutomationEnabledForResources(Collection<UUID> resourceUuids) {
        return execute("isAutomationEnabledForResources", MapResult.class, resourceUuids);
    }
    
    @Override
    public MapResult<ComplianceEnvironment, List<ResourceKeyUuid>> getAdaptersByEnvironment() {
        return execute("getAdaptersByEnvironment", MapResult.class);
    }
    
    @Override
    public PlatformResult renameSlice(RenameSliceParam param) {
        return execute("renameSlice", PlatformResult.class, param);
    }

    @Override
    public GenericResult<String> getBaseUrl() {
        return execute("getBaseUrl", GenericResult.class);
    }
    
    @Override
    public MapResult<UUID, Map<UUID, Long>> getResourcesStateModificationTime(Set<UUID> resources) {
        return execute("getResourcesStateModificationTime", MapResult.class, resources);
    }

    /**
     * collectorId is boxed to Integer. The byte[] request is not an Object[], so it stays one
     * element, giving args [Integer id, request bytes].
     */
    @Override
    public ARCResult signArcClientCertificate(int collectorId, byte[] certRequest) {
        return execute("signArcClientCertificate", ARCResult.class, collectorId, certRequest);
    }
    
    /**
     * Two arguments, adapter UUID then task parameter, passed straight through.
     */
    @Override
    public TaskResult executeNMPTask(UUID adapterUUID, TaskParam param) {
        return execute("executeNMPTask", TaskResult.class, adapterUUID, param);
    }

    @Override
    public VMCAccountResult getVMCAccountDetails(UUID resourceId) {
        return execute("getVMCAccountDetails", VMCAccountResult.class, resourceId);
    }

    @Override
    public VMCOrgResult getVMCOrgInfo(VMCOrgInfoParam param) {
        return execute("getVMCOrgInfo", VMCOrgResult.class, param);
    }
    
    @Override
    public GenericResult<String> getVRopsCollectorInstanceId() {
        return execute("getVRopsCollectorInstanceId", GenericResult.class);
    }
    
    /**
     * Raw MapResult from definition ID to sets of related IDs; element types are not checked on
     * return.
     */
    @Override
    public MapResult<String, Set<String>> getSymptomRelationships(Set<String> symptomDefinitionIds) {
        return execute("getSymptomRelationships", MapResult.class, symptomDefinitionIds);
    }
    
    @Override
    public GenericResult<CortexResponse> handleCortexRequest(CortexRequest request) {
        return execute("handleCortexRequest", GenericResult.class, request);
    }

    /**
     * Sends the resource UUID and the click type. getResourceClickRatings below reads the
     * accumulated ratings for a set of UUIDs.
     */
    @Override
    public PlatformResult incrementResourceClick(UUID resUUID, ResourceFlags clickType) {
        return execute("incrementResourceClick", PlatformResult.class, resUUID, clickType);
    }

    @Override
    public ResourceClickRatingResult getResourceClickRatings(Set<UUID> resUUIDs) {
        return execute("getResourceClickRatings",ResourceClickRatingResult.class, resUUIDs);
    }

    /**
     * The function name string includes the underscores exactly as in the method name. No
     * arguments are sent, so execute receives an empty args array.
     */
    @Override
    public PlatformResult cluster_membership_changed() {
        return execute("cluster_membership_changed", PlatformResult.class);
    }
    
    @Override
    public CustomJobPreviewResult previewCustomJob(CustomJobPreviewParam param) {
        return execute("previewCustomJob", CustomJobPreviewResult.class, param);
    }

    /**
     * Raw MapResult keyed by CustomJobConstants.MetricKey, which is a different MetricKey type
     * from the imported adapter3 MetricKey.
     */
    @Override
    public MapResult<CustomJobConstants.MetricKey, UnitDefinition> getJobMetricUnits() {
        return execute("getJobMetricUnits", MapResult.class);
    }
    
    @Override
    public RebootableVMResult getRebootableVMsInfo(RebootableVMParam param) {
        return execute("getRebootableVMsInfo", RebootableVMResult.class, param);
    }
    
    /**
     * Same ExcludeVMParam type as the reclamation and rightsizing exclusions; the name
     * addRebootExcludeVMs alone selects the reboot list.
     */
    @Override
    public PlatformResult addRebootExcludeVMs(ExcludeVMParam param) {
        return execute("addRebootExcludeVMs", PlatformResult.class, param);
    }
    
    /**
     * The three overview calls each take their own parameter type and return a matching result
     * type. They are independent requests that need no particular order.
     */
    @Override
    public DataCollectionOverviewResult getDataCollectionOverview(DataCollectionOverviewParam param) {
        return execute("getDataCollectionOverview", DataCollectionOverviewResult.class, param);
    }

    @Override
    public CollectorOverviewResult getCollectorOverview(CollectorOverviewParam param) {
        return execute("getCollectorOverview", CollectorOverviewResult.class, param);
    }

    @Override
    public AdapterInstanceOverviewResult getAdapterInstanceOverview(AdapterInstanceOverviewParam param) {
        return execute("getAdapterInstanceOverview", AdapterInstanceOverviewResult.class, param);
    }

}
