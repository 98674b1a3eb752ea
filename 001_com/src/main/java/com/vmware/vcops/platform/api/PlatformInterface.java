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
 * All possible operations between FDP and EPPlatform.
 */
public interface PlatformInterface {

    /**
     * Get current home LDU
     *
     * @return LDUID
     */
    public LDUID getHomeLDU();

    /**
     * Get LDU information.
     */
    public LDUs getLDUs();

    /**
     * Get master XDB information
     */
    public MasterXDBInfo getMasterXDBInfo();

    /**
     * Takes a search parameter, while getCollectorsInUpState and getCollectorsState further down
     * take a set of LDUs. Collectors can therefore be narrowed either by search criteria or by
     * LDU, depending on which method is called.
     */
    public Collectors getCollectors(CollectorSearchParam searchParam) ;

    /**
     * Get cloud proxies information.
     */
    public CloudProxyInfoResult getCloudProxyInfo();

    /**
     * Get the data forward information
     */
    public ForwardDataInfoResult getForwardDataInfo(Set<LDUID> ldus);

    /**
     * Get the slice resource cache information
     */
    public SliceResourceCacheResult getSliceResourceCachesInfo(Set<LDUID> ldus);

    /**
     * Get the adapter kinds.
     */
    public AdapterKinds getAdapterKinds(AdapterKindSearchParam param);

    /**
     * Get the resource kinds.
     *
     */
    public ResourceKinds getResourceKinds(ResourceKindSearchParam param);

    /**
     * Get the resource kind key and adapter kind key map.
     */
    public ResourceKindIdents getResourceKindIdentifiers(ResourceKindIdentsParam param);

    /**
     * Get resource kind's attribute keys.
     *
     */
    public ResourceKindAttrInfos getResourceKindAttributes(ResourceKindAttributeParam param);

    /**
     * Get resource kind's attribute keys by the common attribute key.
     */
    public ResourceKindAttrInfos.ResourceKindAttrInfo getCommonResourceKindAttributes(
            ResourceAttributeParam param);

    /**
     * Get resource kind hierarchy for a given resource type.
     *
     */
    public ResourceKindHierarchyResult getResourceKindHierarchy(ResourceKindHierarchyParam param);

    /**
     * Get available credential kinds for all adapter kinds. User can get credentials from results based on selected adapter kind.
     */
    public CredentialKinds getCredentialKinds(CredentialKindSearchParam param);

    /**
     * Create new resource kind to Alive system.
     */
    public PlatformResult createResourceKind(ResourceKindParam param);

    /**
     * Update a resource kind when specific resource kind's definition is changed.
     */
    public PlatformResult updateResourceKind(ResourceKindParam param);

    /**
     *   update resource kind's show_tags attribute.
     */
    public PlatformResult updateResourceKindShowTags(ResourceKindShowTagsParam param);

    /**
     * update resource kind's autoEnable/lifeState/collectionState attibute.
     */
    public PlatformResult updateResourceKindDefaults(ResourceKindDefaultsParam param);

    /**
     * Delete a resource kind from Alive system.
     *
     */
    public PlatformResult deleteResourceKind(ResourceKindDeleteParam param);

    /**
     * Get credentials for specified searching parameter.
     */
    public Credentials getCredentials(CredentialSearchParam param);

    /**
     * Add new credential to Alive.
     */
    public UuidResult createCredential(CredentialParam param);

    /**
     * Update credential in Alive.
     *
     */
    public PlatformResult updateCredential(CredentialParam param);

    /**
     * Takes the same CredentialParam as createCredential and updateCredential. Only the method
     * chosen marks the request as a partial update, so callers must pick this entry point instead
     * of relying on the param to signal it.
     */
    public PlatformResult partialUpdateCredential(CredentialParam param);

    /**
     * Delete a credential with specified credential identifier.
     */
    public PlatformResult deleteCredential(DeleteParam param);

    /**
     * Get monitored resources for specified searching parameter.
     */
    public Resources getResources(ResourceSearchParam param);

    /**
     * Result is a map keyed by UUID, so a UUID repeated in the list appears only once in the
     * result. Each UUID maps to a single Integer.
     */
    public MapResult<UUID, Integer> getResourcesInternalIds(List<UUID> resourceIds);
    /**
     * The search parameter comes from the placement pagination package, so the result holds the
     * page the parameter describes rather than every container.
     */
    public ContainerResourceResult getContainerResources (ContainerResourceSearchParam searchParam);
    /**
     * Batch form keyed by container UUID; duplicates in the collection collapse into one map
     * entry. getRebalanceApplicability below works on a single container only.
     */
    public MapResult<UUID, BalanceStatusResult> getContainerBalanceStatus(Collection<UUID> containerIds);
    /**
     * Conflicts are looked up through a dedicated param type. Its result is a
     * CommonProviderConflictResult, not a PlatformResult.
     */
    public CommonProviderConflictResult getCommonProviderConflicts(CommonProviderConflictParam param);
    /**
     * Single-container query. For several containers, call it once per UUID or use the batch
     * balance-status call above.
     */
    public RebalanceApplicabilityResult getRebalanceApplicability(UUID containerId);

    /**
     * Get currently active resource ids.
     */
    public ActiveResourceInfoResult getActiveResourceInfo(ActiveResourceInfoParam param);

    /**
     * Power states are returned as one ResourcePowerStateResult for every resource the param
     * names.
     */
    public ResourcePowerStateResult getResourcePowerStates(ResourcePowerStateParam param);

    /**
     * Icons are fetched in bulk through ResourceIconsParam and returned in a single
     * ResourceIconsResult.
     */
    public ResourceIconsResult getResourceIcons(ResourceIconsParam param);

    /**
     * Get list of modifiable properties.
     *
     */
    public ResourcePropertiesResult getResourceProperties(Collection<UUID> resourceIds);
    /**
     * Overload of getResourceProperties(Collection<UUID>). Both return ResourcePropertiesResult. A
     * bare null argument is ambiguous between the two at compile time, so callers passing null
     * must cast it.
     */
    public ResourcePropertiesResult getResourceProperties(HisResourcePropertiesSearchParam searchParam);

    /**
     * Get list of relevent properties linked to RCA alarm.
     */
    public RCAPropertiesResult getRCAProperties(RCAPropertyParam param);

    /**
     * Get RCA event for the resource, within given start and end times.
     */
    public RCAAlarmResult getRCAEvents(RCAEventParam param);

    /**
     * Get RCA metric for the resource, with given property key, within given start and end times.
     */
    public RCAMetricsResult getRCAMetrics(RCAMetricParam param);

    /**
     * Returns a ResourceKeyUuidResult, while the update, rename and delete calls below return only
     * PlatformResult. This is the call whose result carries the new resource's key and UUID.
     */
    public ResourceKeyUuidResult createResource(ResourceParam param);

    /**
     * Single-resource form; updateResources below takes a batch of the same param type.
     */
    public PlatformResult updateResource(UpdateResourceParam param);

    /**
     * The batch is a Set, so params that are equal under UpdateResourceParam's equals are sent
     * only once.
     */
    public PlatformResult updateResources(Set<UpdateResourceParam> params);

    /**
     * Takes the UUID and the new name directly instead of a param object. The name is a plain
     * String with no wrapper type.
     */
    public PlatformResult renameResource(UUID id, String name);

    /**
     * Deletes through ResourceDeleteParam, which is a different type from the DeleteParam used for
     * credentials, super metrics and maintenance schedules.
     */
    public PlatformResult deleteResource(ResourceDeleteParam param);

    /**
     * Merge the resource Id to be deleted to the resource id.
     *
     * @param param
     */
    public PlatformResult mergeResources(MergeResourcesParam param);

    /**
     * Counterpart of mergeResources with its own param type. The history behaviour is chosen by
     * which of the two methods is called, not by a flag.
     */
    public PlatformResult mergeResourcesWithoutHistoryMerge(MergeResourcesWithoutHistoryMergeParam param);

    /**
     * Get the counts of adapter instances of specified the collector instances.
     */
    public CountsResultByCollectors getAICountsByCollectors(Map<LDUID, List<Integer>> adapterInstancesInCollectors);

    /**
     * Get resource count by resource group identifier.
     */
    public CountsResult<UUID> getCountsByBS(List<UUID> resourceKeys, boolean includeChildren);

    /**
     * Get resource count by resource tier identifier.
     */
    public CountsResult<UUID> getCountsByTiers(List<UUID> resourceKeys);

    /**
     * Get resource count by credential identifier.
     */
    public CountsResult<UUID> getCountsByCredentials(List<UUID> resourceKeys);

    /**
     * Get resource count by adapter instance identifiers.
     */
    public CountsResult<UUID> getCountsByAdapterInstances(List<UUID> resourceKeys);

    /**
     * Get resource count by adapter Key.
     */
    public CountsResult<String> getCountsByAdapterKinds(List<String> adapterKindKeys);

    /**
     * Get resource count by resource kind keys.
     */
    public CountsResult<ResourceKindKey> getCountsByResourceKinds(List<ResourceKindKey> resourceKindKeys);

    /**
     * Get resource count by resource states keys.
     */
    public CountsResult<CommonConstants.ResourceStateEnum> getCountsByStates(List<CommonConstants.ResourceStateEnum> resourceStateKeys);

    /**
     * Get resource count by resource statuses.
     */
    public CountsResult<CommonConstants.ResourceStatusEnum> getCountsByStatuses(Set<CommonConstants.ResourceStatusEnum> resourceStatuses);

    /**
     * Get resource count by resource key's relationship.
     *
     */
    public CountsResultByRelationship getCountsByRelationship(CountsParamByRelationship param);

    /**
     * Describe the specified adapter kind.
     */
    public PlatformResult doDescribe(String adapterKindKey, boolean includeXMLContent, boolean merge);

    /**
     * Load and start new resources in Alive
     */
    public PlatformResult startMonitoring(StartStopParam param);

    /**
     *  Stop monitoring targeted resources.
     */
    public PlatformResult stopMonitoring(StartStopParam param);

    /***
     * Upload an adapter, the content should be a EP descriptor Solution pak file.
     */
    public PlatformResult uploadAdapter(byte[] buffer, boolean overwrite);

    /**
     * Overload of the two-argument uploadAdapter that adds isIncremental. Only this form can
     * request an incremental upload.
     */
    public PlatformResult uploadAdapter(byte[] buffer, boolean overwrite, boolean isIncremental);

    /**
     * check system is ready for adapter install or not
     */
    public GenericResult<Boolean> isReadyToInstallAdapter();

    /***
     * Unload adapters from FSDB
     */
    public PlatformResult unloadAdapters(Set<String> adapterKindKeys);

    /***
     * Delete an adapterkind from FSDB and AdapterRepo
     */
    public PlatformResult deleteAdapterKind(String adapterKindKey);

    /***
     * Get adapter installation/uninstallation progress
     */
    public AdapterInstallUninstallProgressInfo getAdapterInstallUninstallProgressInfo();

    /***
     * get content information that matches specified key
     */
    public SolutionContentResult getSolutionContentList(SolutionContentListParam param);

    /**
     * Get data point list.
     */
    @Deprecated
    public DataPoints getDataPoints(DataPointsParam param);

    public DataPoints getResourceDataPoints(ResourceDataPointsParam param);

    /**
     * String values have their own param and result types, separate from getMetricValues
     * (MetricValuesParam / MetricValuesResult). The two results are not interchangeable.
     */
    public MetricStringValuesResult getMetricStringValues(MetricStringValuesParam param);

    /**
     * Get resource data point rollup list.
     */
    @Deprecated
    public DataPointsRolledUp getRollupDataPoints(RollupDataPointsParam param);

    /**
     * Get what if data points.
     */
    public DataPoints getWhatIfOffsets(DataPointsParam param);

    /**
     * Get available metrics.
     */
    public ResourceMetricKeyInfos getAvailableMetrics(Collection<ResourceKeyUuid> resourceKeys, long start, long end);

    /**
     * Get shard state mapping information
     */
    public ShardStateMappingInfo getShardStateMappingInfo();

    /**
     * Get shard state information
     *
    */
    public ShardStateResult getShardState(LDUID ldu, String shardId);

    /**
     * Get shard balancing scheme
     */
    public ShardBalancingSchemeResult getShardBalancingScheme(LDUID ldu);

    /**
     * Rebalance the shards
     */
    public PlatformResult rebalanceShards(LDUID ldu, ShardBalancingScheme scheme);

    /**
     * Get shard rebalance progress
     * @param ldu
     */
    public RebalanceProgressResult getShardRebalanceProgress(LDUID ldu);

    /**
     * Get synch progress
     */
    public SynchProgressResult getSynchProgress(LDUID ldu);

    /**
     * Get distributed task balancing scheme
     */
    public DistrubutedTaskBalancingSchemeResult getDistributedTaskBalancingScheme(LDUID ldu);

    /**
     * Pairs with getDistributedTaskBalancingScheme, the same way rebalanceShards pairs with
     * getShardBalancingScheme. The scheme is scoped to one LDU per call.
     */
    public PlatformResult rebalanceDistributedTasks(LDUID ldu, DistributedTaskBalancingScheme scheme);

    /**
     * Remove shards from source cluster
     * @param ldu
     * @param shardIds
     */
    public PlatformResult removeShard(LDUID ldu, Set<String> shardIds);

    /**
     * Get the shard removing progrss
     * @param ldu
     */
    public RemoveShardProgressResult getShardRemoveProgress(LDUID ldu);

    /**
     * Get Adapters Information
     * @param aiIds
     * @return AdapterInstanceInfosOfTheCollectorsResult, a collection of collectors and its' adapter instances' information
     */
    public AdapterInstanceInfosOfTheCollectorsResult getAdaptersInfo(Set<UUID> aiIds);

    /**
     * Stop shard rebalance process
     */
    public PlatformResult stopShardRebalancing(LDUID ldu);

    /**
     * Get adapter balancing scheme
     */
    public AdapterBalancingSchemeResult getAdapterBalancingScheme(LDUID ldu);

    /**
     * Rebalance adapters in a given collector group
     *
     * @param ldu
     * @param collectorGroupId
     */
    public AdapterRebalancingStatusResult rebalanceAdaptersInCollectorGroup(LDUID ldu, UUID collectorGroupId);

    /**
     * get current adapter rebalancing status
     *
     * @param ldu
     */
    public AdapterRebalancingStatusResult getAdapterRebalancingStatus(LDUID ldu);

    /**
     * Get LogEntityResult info
     *
     * @param ldus
     */
    public LogEntityResult getLogEntityInfos(Set<LDUID> ldus);

    /**
     * Get LogFileResult info
     *
     * @param ldu
     */
    public LogFileResult getLogFileInfos(LDUEntity ldu);

    /**
     * Get log file content
     * @param ldu
     * @param fileName
     * @param offset
     * @param length
     * @param tail
     */
    public LogFileResult getLogFileContent(LDUEntity ldu, String fileName, int offset, int length, boolean tail);

    /**
     * Search log file
     *
     * @param param
     */
    public LogFileSearchResult searchLogFileContent(LogFileSearchParam param);

    /**
     * Delete log file
     *
     * @param ldu
     * @param fileName
     */
    public PlatformResult deleteLogFile(LDUEntity ldu, String fileName);

    /**
     * Delete log files
     *
     * @param files
     */
    public PlatformResult deleteLogFiles(Map<LDUEntity, List<String>> files);

    /**
     * Get description from FSDB.
     *
     * @param ldu
     * @param adapterKindKey
     */
    public DiscoveryInfoResult getDiscoveryInfo(LDUID ldu, String adapterKindKey);

    /**
     * Do discover analysis
     */
    public ManualDiscoveryResult doDiscover(DiscoverParam param);

    /**
     * Start dt calculation
     */
    public DTCalculationStateResult startDTCalculation(LDUID ldu);

    /**
     * stop dt calculation
     */
    public PlatformResult stopDTCalculation(LDUID ldu);

    /**
     * Get details and progress of dt calculation
     */
    public DTCalculationInfoResult getDTCalculationInfo(LDUID ldu);

    /**
     * Get super metrics
     */
    public SuperMetricsResult getSuperMetrics(SuperMetricSearchParam param);

    /**
     * Create super metric
     */
    public UuidResult createSuperMetric(SuperMetricParam param);

    /**
     * Delete super metric
     *
     * @param param
     */
    public PlatformResult deleteSuperMetric(DeleteParam param);

    /**
     * Update super metric
     *
     * @param param
     */
    public PlatformResult updateSuperMetric(SuperMetricParam param);

    /**
     * Get super metric resKnd
     */
    public SuperMetricResKndsResult getSuperMetricResKnds(SuperMetricResKndsSearchParam param);

    /**
     * Get resKnd super metrics
     *
     * @param param
     */
    public ResKndSuperMetricsResult getResKndSuperMetrics(ResKndSuperMetricsSearchParam param);

    /**
     * Update super metric resKnd
     *
     * @param param
     */
    public PlatformResult updateSuperMetricResKnds(SuperMetricResKndsUpdateParam param);

    /**
     * exportSuperMetrics
     * @param param
     */
    public SuperMetricExportResult exportSuperMetric(SuperMetricExportParam param);

    /**
     * importSuperMetrics
     * @param param
     */
    public SuperMetricImportResult importSuperMetric(SuperMetricImportParam param);

    /**
     * Process discovery result
     *
     * @param result
     */
    public PlatformResult processDiscoveryResult(ManualDiscoveryResult result);

    /**
     * Publish metric data. Users provides resource mapping information and the metric data.
     *
     * @param param
     * @return PlatformResult
     */
    public PlatformResult publishMetrics(PublishMetricParam param);

    /**
     * Get topology relationship between parent and child for the specified instance ids.
     */
    public ParentChildRelationshipResult getParentChildRelationship(Set<UUID> instanceIds);

    /**
     * Get simple information between resources by specified relationship option.
     */
    public RelationshipPaginationResult getResourceRelationship(RelationshipSearchParam param);

    /**
     * Add parent child relationship.
     *
     * @param param
     */
    public PlatformResult addParentChildRelationship(RelationshipParam param);

    /**
     * Remove specified parent child relationship.
     *
     * @param param
     */
    public PlatformResult removeParentChildRelationship(RelationshipParam param);

    /**
     * Set parent child relationship.
     *
     * @param param
     */
    public PlatformResult setParentChildRelationship(RelationshipParam param);

    /**
     * Get data points for metric with startTime, endTime and optional set of property ids
     */
    public DataPointListResult generateComputedMetricPreview(ResourceKeyUuid resourceKey, String sScript, long startTime, long endTime,
            int intervalSeconds, boolean isCounter);

    /**
     * Remove resources from maintenance.
     *
     * @param resources
     */
    public PlatformResult removeMaintainedResources(Collection<ResourceKeyUuid> resources);

    /**
     * Set manually maintained resources.
     *
     * @param resources type of ResourceKeyUuid.
     * @param timeOutMins
     */
    public PlatformResult setManuallyMaintainedResources(Collection<ResourceKeyUuid> resources, Long timeOutMins);

    /**
     * Set maintained resources.
     *
     * @param resources type of ResourceKeyUuid.
     * @param guid
     */
    public PlatformResult setMaintainedResources(Collection<ResourceKeyUuid> resources, UUID guid);

    /**
     * Resume monitoring for the resources that were on maintanence.
     *
     * @param resources
     */
    public PlatformResult resumeMonitoringFromMaintenance(Collection<ResourceKeyUuid> resources);

    /**
     * Create a maintenance schedule.
     *
     * @param maintenanceScheduleParam type of MaintenanceScheduleParam
     */
    public UuidResult createMaintenanceSchedule(MaintenanceScheduleParam maintenanceScheduleParam);

    /**
     * Search side of the maintenance schedule calls. createMaintenanceSchedule returns the new
     * schedule's UuidResult, which can then be used to find or delete it.
     */
    public ScheduleResult getMaintenanceSchedules(MaintenanceScheduleSearchParam searchParam);

    /**
     * Shares DeleteParam with deleteCredential and deleteSuperMetric. Only the method chosen
     * decides what kind of object is deleted.
     */
    public PlatformResult deleteMaintenanceSchedule(DeleteParam param);

    /**
     * Takes the same MaintenanceScheduleParam as createMaintenanceSchedule. It returns only a
     * PlatformResult, with no new UUID.
     */
    public PlatformResult updateMaintenanceSchedule(MaintenanceScheduleParam updateEvent);

    /**
     * Deprecated. Counts are keyed by schedule UUID in the returned CountsResult.
     */
    @Deprecated
    public CountsResult<UUID> getCountsByMaintenanceSchedule(List<UUID> scheduleIds);

    /**
     * Update properties for a collection of loads dispatch units to target FSDB.
     *
     * @param propsMap
     */
    public PlatformResult updateProperties(Map<LDUID, LduProperties> propsMap);

    /**
     * Get all properties related to a collection of loads dispatch units.
     *
     * @param ldus
     */
    public PropertiesResult getProperties(Set<LDUID> ldus);

    /**
     * Get happiness thresholds from fsdb
     */
    public HappinessThresholdResult getHappinessProperties();

    /**
     * Get various controller state.
     *
     * @param ldus
     */
    public ControllerStateResult getControllerState(Set<LDUID> ldus);

    /**
     * configure an alert plugin.
     */
    public PlatformResult configureAlertPlugin(LDUID ldu, Integer instanceId);

    /**
     * delete configured alert plugin properties
     */
    public PlatformResult deleteAlertPlugin(LDUID ldu, Integer instanceId);

    /**
     * Get all active alerts for resource
     *
     * @return AlertResult
     */
    public AlertResult getResourceActiveAlertsFromCache(UUID resourceId);

    /**
     * Get DistributedTask plugins status
     */
    public DTPlugins getDTPluginInfo();

    /**
     * Test target system with specified credential. See describe xml in
     * response object.
     */
    public TestResult testMonitoring(TestParam param);

    /**
     * Get ALIVE progress information(resource kind, file stream, queue, part files).
     *
     * @param ldus
     */
    public AliveSelfProgressInfos getAliveSelfProgressInfo(Set<LDUID> ldus);

    /**
     * Get intakes that in "UP" state.
     *
     * @param ldus
     */
    public CollectorsInUpState getCollectorsInUpState(Set<LDUID> ldus);

    /**
     * Get Root and Node's intake state.
     *
     * @param ldus
     */
    public CollectorsStates getCollectorsState(Set<LDUID> ldus);

    /**
     * Get the root distributed task calculation state.
     *
     * @param ldu
     */
    public DTCalculationStateResult getDTCalculationState(LDUID ldu);

    /**
     * Get the adapter instance's information.
     */
    public AdapterInstanceInfoResult getAdapterInstanceInfo(UUID aiId);

    /**
     * Get the adapter instances' information.
     */
    public AdapterInstanceInfoMapResult getAdapterInstanceInfo(Collection<UUID> aiIds);

    /**
     * Get the adapter's last collection time.
     *
     * @param aiIds
     */
    public MapResult<UUID, Long> getAdapterLastCollectionTime(Collection<UUID> aiIds);

    /**
     * Get the adapter instance information for slice.
     *
     * @param param
     */
    public AdapterInfoResult getAdapterInfoForSlices(AdapterInfoParam param);

    /**
     * Get weather info for given time range.
     */
    public WeatherMapDataResult getWeatherMapData(Collection<UUID> resourceIds, long start, long end);

    /**
     * Get the distribution density histogram of a metric.
     */
    public MetricHistogramResult getMetricDistributionDensityHistogram(ResourceKeyUuid resourceKey, MetricKey metricKey, long startTime, long endTime,
            boolean includeRawData);

    /**
     * Get metric data and dt's output together.
     *
     * @param param
     * @return MetricDataAndDTResult
     */
    public MetricDataAndDTResult getMetricDataAndDT(MetricDataAndDTParam param);

    /**
     * Get metric data for multiple resources in bulk.
     *
     * @param param
     * @return MetricDataAndDTBulkResult
     */
    public MetricDataAndDTBulkResult getMetricDataAndDTBulk(MetricDataAndDTBulkParam param);

    /**
     * Get metric data and dt output for multiple resources and metrics in bulk.
     *
     * @param paramBulk
     * @param param
     * @return TransformedDTBulkResult
     */
    public TransformedDTBulkResult getTransformedDTBulk(MetricDataAndDTBulkParam paramBulk, DTTransformParam param);

    /**
     * Get data points for spark lines.
     */
    public SparkLineResult getSparkLines(SparkLineParam param);

    /**
     * Get data points of total alarms or new alarms for a resource.
     */
    public DataPointListResult getTotalOrNewAlarmsMetricDataForResource(ResourceKeyUuid resourceKey, long startTimeForMetricQuery,
            long endTimeForMetricQuery, boolean newAlarms, boolean total);

    /**
     * Get the raw metric values from FSDB.
     *
     * @param param
     */
    public MetricValuesResult getMetricValues(MetricValuesParam param);

    /**
     * Get available time ranges for a group of resource metrics.
     *
     * @param metricKeyInfos
     */
    public ResourceTimeRangeResult getAvailableTimerange(List<ResourceMetricKeyInfos.ResourceMetricKeyInfo> metricKeyInfos);

    /**
     * Get the LDUs are over the limit or not.
     *
     * @param ldus
     */
    public OverLimitResult isOverLimit(Set<LDUID> ldus);

    /**
     * Collect internal metric data for means of self provided analytics.
     */
    public InternalMetricData collectInternalMetricData();

    /**
     * Create a custom group.
     */
    public ResourceKeyUuidResult createCustomGroup(CustomGroupParam customGroupParam);

    /**
     * Delete a custom group by key.
     */
    public PlatformResult deleteCustomGroup(ResourceKeyUuid resourceKey);

    /**
     * Update custom group.
     *
     * @param updateParam
     */
    public PlatformResult updateCustomGroup(UpdateCustomGroupParam updateParam);

    /**
     * Get custom groups by resource keys
     *
     * @param resourceKeys
     */
    public GroupResult getCustomGroups(Collection<ResourceKeyUuid> resourceKeys);

    /**
     * Get custom groups by resource keys and resource states.
     *
     * @param resourceKeys
     * @param resourceStates
     */
    public GroupResult getCustomGroups(Collection<ResourceKeyUuid> resourceKeys, Collection<CommonConstants.ResourceStateEnum> resourceStates);

    /**
     * Get custom groups by resource kind
     */
    public GroupResult getCustomGroupsByResKnd(ResourceKindKey resourceKindKey);

    /**
     * Get custom groups by resource kind and resource states
     */
    public GroupResult getCustomGroupsByResKnd(ResourceKindKey resourceKindKey, Collection<CommonConstants.ResourceStateEnum> resourceStates);

    /**
     * Get resources by membership definition at custom group's creation UI.
     *
     * @param def
     */
    public ResourceKeyUuidsResult testCustomGroupMembers(MembershipDefinition def);

    /**
     * Get resources by membership definition for the exsiting custom group.
     *
     * @param resourceId
     * @param def
     */
    public ResourceKeyUuidsResult testCustomGroupMembersForExistingGroup(UUID resourceId, MembershipDefinition def);

    /**
     * Get resources by adapter instance id, resource kind ids and resource name pattern.
     * @param filter
     */
    public ResourceKeyUuidsResult getResourcesByFilterDefinition(ResourceFilterDefinition filter);

    /**
     * Resolve custom group's membership in background.
     *
     * @param groupKey
     *            group key.
     */
    public PlatformResult resolveCustomGroupMembers(ResourceKeyUuid groupKey);

    /**
     * Get interleaved metrics of the resource.
     *
     * @param metricsParam
     */
    public MetricsResult getMetrics(MetricsParam metricsParam);

    /**
     * Get solution pak info.
     */
    public SolutionPakInfoResult getSolutionPakInfos();

    /**
     * Return correlation coefficients of each metric pairs between
     * the primary and secondary resource key based on correlation mode.
     *
     * @param param
     */
    public CorrelationResult getCorrelatedMetricsDataPoints(MetricCorrelationParam param);

    /**
     * Get the DT output with metric name.
     *
     * @param param
     */
    public TopNAnalysisResult getTopNAnalysis(TopNAnalysisParam param);

    /**
     * Return weight for each alert based on resource weight and provided alarms.
     *
     * @param param
     */
    public TopNAnalysisResult getTopNAnalysisResourceViolation(TopNAnalysisParamForAlert param);

    /**
     * Return weight for each alert based on resource weight and provided alarms.
     *
     * @param param
     */
    public TopNAnalysisResult getTopNAnalysisMetricAbnormalStates(TopNAnalysisParamForAlert param);

    /**
     * The only TopN call taking TopNAnalysisParamForAlert that returns
     * TopNAnalysisRootCauseMetricResult. The others return TopNAnalysisResult.
     */
    public TopNAnalysisRootCauseMetricResult getTopNRootCauseMetric(TopNAnalysisParamForAlert param);

    /**
     * For every alert, find its parents and get weights
     *
     * @param param
     */
    public TopNAnalysisResult getTopNRootCauseResources(TopNAnalysisParamForAlert param);

    /**
     * Get running DT.
     *
     * @param ldu
     */
    public DistributedTasksResult getRunningDistributedTasks(LDUID ldu);

    /**
     * Get the conflicting DRS rules for given set of closed group resource IDs
     */
    public RulesToBeDisabledResult getConflictingDRSRules(DRSRulesRetrievalParam param);

    /**
     * Start action
     */
    public PlatformActionExecutionResult doAction(ActionableAdapterKindParam param);

    /**
     * Get status of all actions
     */
    public ActionStatusResult getActionStatuses();

    /**
     * Get detailed status of all actions based on search parameter
     */
    public ActionStatusResult getActionStatuses(ActionStatusSearchParam param);

    /**
     * Get detailed status of a single action
     */
    public ActionStatusDetailResult getActionStatusDetail(String actionId);

    /**
     * Delete action records
     *
     * @return DataCollectionStatus
     */
    public DataCollectionStatus deleteActionRecords(ArrayList<String> actionIds);

    /**
     * get fault details.
     */
    public FaultsDetailResult getFaultsDetail(UUID jobId);

    /**
     * Populate action in EPPlatform
     */
    public PopulatedActionKindResult populateAction(PopulateActionParam param);

    /**
     * Context sensitive get action list.
     */
    public ActionMenuListResult getActionList(ActionMenuContext context);

    /**
     * Get all actions list
     */
    public ActionListResult getAllActions();

    /**
     *  Get action meta data for given adapter kind.
     */
    public ActionInfoResult getActionInfo(ActionInfoParam param);

    /**
     * Get launch URL in-context
     */
    public LaunchUrlsResult getLaunchUrls(LaunchInContextParam param);

    /**
     * Get adapters plugin data
     */
    public AdapterPluginsResult getAdapterPlugins(AdapterPluginsParam param);

    /**
     * Get data counts
     */
    public DataCountsResult getDataCounts(DataCountsParam param);

    /**
     * Takes no parameter, unlike getDataCounts(DataCountsParam), yet returns the same
     * DataCountsResult type.
     */
    public DataCountsResult getBillingDataCounts();

    /**
     * Get MetricGraphConfig metric keys.
     */
    public MetricGraphConfigResult retrieveMetricKeysForSupportBundle();

    /**
     * Get active relative resources
     */
    public RelativeRscsResult getRelativeResources(UUID resourceId);

    /**
     * Get unit definitions (SDK protocol: unit_definitions)
     *
     * @param param
     */
    public UnitDefinitionPlatformResult getUnitDefinitions(UnitsSearchParam param);

    /**
     * Get unit definitions by unit id.
     *
     * @param param
     */
    public UnitDefinitionByUnitIdPlatformResult getUnitDefinitionsByUnitId(UnitsSearchParam param);

    /**
     * Get unit definitions for multiple resourceKindKeys
     *
     * @param params
     */
    public UnitDefinitionsForResourceKindKeysPlatformResult getUnitDefinitionsForResourceKindKeys(List<UnitsSearchParam> params);

    /**
     * Get common unit types
     */
    public UnitTypesResult getCommonUnitTypes();

    /**
     * Get global settings.
     */
    public GlobalSettingsResult getGlobalSettings();

    /**
     * Get global setting.
     */
    public GlobalSettingResult getGlobalSetting(GlobalSettingsConstants.GlobalSettingConfig globalSettingConfig);

    /**
     * Set global settings.
     */
    public PlatformResult setGlobalSettings(GlobalSettings settings);

    /**
     * Set global setting.
     *
     * @param param
     */
    public PlatformResult setGlobalSetting(GlobalSetting param);

    /**
     * decode license key
     */
    public LicenseKeyDecodeResult doDecodeLicenseKey(String licenseType, String licensedTo);

    /**
     * check Licensing
     */
    public PlatformResult checkLicensing();

    /**
     * Update license
     */
    public PlatformResult doUpdateLicense(String name, VcopsLicenseEdition edition, Map<String, Date> purchaseDates, boolean isPermanent);

    /**
     * Get capacity definitions per instance
     */
    public CapacityDefinitionPerInstanceResult getCapacityDefinitionPerInstanceByMaxWorkLoad(CapacityDefinitionPerInstanceSearchParam param);

    /**
     * Get resource kinds with their allocation model settings.
     */
    public MapResult<ResourceKindKey, Map<String, String>> getResourceKindsWithAllocModel();

    /**
     * Get the policy element of the given type for a policy and resource kind.
     */
    public GenericResult<PolicyElementBase> getPolicyElement(UUID policyId, ResourceKindKey resourceKindKey, PolicyElementType elementType);

    /**
     * Get the dictionary map from the dictionary table.
     */
    public DictionaryResult getDictionary();

    /**
     * remove historic records when the collector is removed
     */
    public PlatformResult removeCollector(LDUID ldu, String aliveVersion);

    /**
     * get describe info for adapter kind
     */
    public AdaptersDescribeInfoResult getAdaptersDescribeInfo();

    /**
     * Creating a group returns a CreateCollectorGroupResult. The update and delete calls below
     * return only PlatformResult.
     */
    public CreateCollectorGroupResult createCollectorGroup(CreateCollectorGroupParam param);

    /**
     * Plural param type; updates can cover more than one collector group in a single call.
     */
    public PlatformResult updateCollectorsGroups(UpdateCollectorsGroupsParam param);

    /**
     * Plural param type; deletes can cover more than one collector group in a single call.
     */
    public PlatformResult deleteCollectorsGroups(DeleteCollectorsGroupsParam param);

    /**
     * Lookup for collector groups; the filter criteria live in CollectorsGroupsSearchParam.
     */
    public CollectorsGroupsResult getCollectorsGroups(CollectorsGroupsSearchParam param);

    /**
     * Membership is set through its own call, separate from createCollectorGroup and
     * updateCollectorsGroups. Changing which collectors belong to a group goes through here.
     */
    public PlatformResult setCollectorGroupMembership(CollectorGroupMembershipParam param);

    /**
     * check geo edition is entitled/enabled to perform rebalance slices
     */
    public BooleanResult isEntitledToRebalance();

    /**
     * import resource kinds for custom groups
     * */
    public PlatformResult importCustomGroupsResourceKinds(CustomGroupKindsImportParam param);

    /**
     * export custom groups resource kinds
     */
    public GroupsKindExportResult exportCustomGroupsResourceKinds(Collection<ResourceKeyUuid> groupKeys);

    /**
     * export custom groups
     */
    public GroupExportResult exportCustomGroups(Collection<ResourceKeyUuid> groupKeys);

    /**
     * import custom groups
     */
    public GroupImportResult importCustomGroups(Collection<CustomGroupExport> customGroups, boolean overwrite);

    /**
     * Takes no argument, so it always applies to every AI REST user and cannot be limited to a
     * subset.
     */
    public PlatformResult updateAllAIRestUserPasswords();

    /**
     * The force flag exists only on register. unRegisterPDRSProvider takes the same instance id,
     * provider and token but has no force option.
     */
    public PlatformResult registerPDRSProvider(UUID instanceId, String provider, String token, boolean force);
    /**
     * Must be given the same provider and token strings used when registering. Unlike
     * registration, it has no force flag.
     */
    public PlatformResult unRegisterPDRSProvider(UUID instanceId, String provider, String token);
    /**
     * Takes no argument and returns details only for this system's own PDRS provider.
     */
    public Result<ProviderDetails> getSelfPDRSProviderDetails();

    /**
     * Favorite groups are identified by the pair of resource kind key and group name. Every
     * favorite-group call below takes both.
     */
    public PlatformResult createMetricFavoriteGroup(ResourceKindKey resourceKindKey, String name);

    /**
     * Identifies the group by resource kind key and name, as createMetricFavoriteGroup does.
     */
    public PlatformResult deleteMetricFavoriteGroup(ResourceKindKey resourceKindKey, String name);

    /**
     * Returns a BooleanResult rather than a PlatformResult, so the check's answer arrives as a
     * boolean value.
     */
    public BooleanResult validateMetricFavoriteGroup(ResourceKindKey resourceKindKey, String name);

    /**
     * Adds a collection of MetricKey values (the adapter3 type imported above) to the named group
     * under the given resource kind.
     */
    public PlatformResult addMetricsToFavoriteGroup(ResourceKindKey resourceKindKey, String name, Collection<MetricKey> metricKeys);

    /**
     * Removes metric keys from the group identified by resource kind and name, taking the same
     * collection type as addMetricsToFavoriteGroup.
     */
    public PlatformResult removeMetricsFromFavoriteGroup(ResourceKindKey resourceKindKey, String name, Collection<MetricKey> metricKeys);

    /**
     * Source and destination groups must belong to the same resource kind, since only one
     * ResourceKindKey is passed.
     */
    public PlatformResult moveMetricsToFavoriteGroup(ResourceKindKey resourceKindKey, String srcGroup, String destGroup,
            Collection<MetricKey> metricKeys);

    /**
     * Renames within one resource kind; the old and new names are both plain strings.
     */
    public PlatformResult renameMetricsFavoriteGroup(ResourceKindKey resourceKindKey, String groupName, String newGroupName);

    /**
     * Takes only the resource kind, so it cannot target a single named group. It applies at the
     * level of the whole kind.
     */
    public PlatformResult resetMetricFavoriteGroup(ResourceKindKey resourceKindKey);

    // Return rest auth token for the user.
    public RestAuthTokenResult getRestAuthToken(String userName, Certificate[] clientCertificateChain);

    /**
     * Localization is written through LocalizationSetParam and removed through the separate
     * LocalizationDeleteParam below.
     */
    public PlatformResult setLocalization(LocalizationSetParam param);

    /**
     * Removal counterpart of setLocalization, with its own param type.
     */
    public PlatformResult deleteLocalization(LocalizationDeleteParam param);

    /**
     * API to set Policy direct assignment. Saves the policy name for the passed
     * in resource Id
     *
     * @param param
     */
    public PlatformResult setPolicyDirectAssignment(PolicyDirectAssignmentParam param);

    /**
     * API to get Policy direct assignment. It retrieves the policy id for the
     * passed in resource Id
     *
     * @param param
     */
    public PolicyDirectAssignmentResult getPolicyDirectAssignment(PolicyDirectAssignmentGetParam param);

    /**
     * API to execute service request.
     *
     * @param request
     */
    public ServiceResponseResult executeServiceRequest(ServiceRequest request);

    /**
     * Gets the certificates of the specified type
     *
     * @param trustObjectType  Type of certificate
     * @param trustObjectId    Target system id
     */
    GenericResult<Collection<Certificate>> getCertificates(
            CertificateTrustObject.CertificateTrustObjectType trustObjectType, String trustObjectId);

    /**
     * Get the compliance score breakdown for the given resource.
    */
    public ComplianceBreakdownResult getComplianceScoreBreakdown(ComplianceBreakdownParam param, String resourceId);
    
    /**
     * Like getComplianceScoreBreakdown, but adds a collector instance UUID. The resource id stays
     * a String while the collector id is a UUID.
     */
    public ObjectComplianceRuleBreakdownResult getComplianceRuleSummary(UUID collectorInstanceId, ComplianceBreakdownParam param, String resourceId);

    /**
     * Query side of VM reclamation. Applying actions and excluding VMs are separate calls below.
     */
    public ReclaimableVMResult getReclaimableVmsInfo(ReclaimableVMParam reclaimableVMParam);
    
    /**
     * Applies reclaim actions described by ReclaimVMActionsInfo. Only success or failure comes
     * back, as a PlatformResult.
     */
    public PlatformResult applyReclaimVmActionsInfo(ReclaimVMActionsInfo reclaimVMActionsInfo);
    
    /**
     * Takes the same ExcludeVMParam as addRightsizingExcludeVMs and addRebootExcludeVMs. The
     * method called, not the param, decides which exclusion list is changed.
     */
    public PlatformResult addReclamationExcludeVMs(ExcludeVMParam param);
    
    /**
     * Overloaded with getAggregatedReclaimableValues(AggregatedOrphanedVmdkParam). The return type
     * differs by overload, and a bare null argument will not compile without a cast.
     */
    public AggregatedReclaimableResult getAggregatedReclaimableValues(AggregatedReclaimableParam param);
    
    /**
     * Query side of VM rightsizing. Aggregates and exclusions come from the calls that follow.
     */
    public RightsizingVMResult getRightsizingVmsInfo(RightsizingVMParam param);
    
    /**
     * Rightsizing aggregates have their own param and result types, separate from the reclaimable
     * aggregates.
     */
    public AggregatedRightsizingResult getAggregatedRightsizingValues(AggregatedRightsizingParam param);
    
    /**
     * Same ExcludeVMParam as the reclamation and reboot exclusion calls. This method targets
     * rightsizing only.
     */
    public PlatformResult addRightsizingExcludeVMs(ExcludeVMParam param);

    /**
     * Currency type is a plain String; doNotRound travels with it in the same call.
     */
    public PlatformResult setSystemCurrencyInfo(String systemCurrencyType, boolean doNotRound);

    /**
     * Returns a CostCalculationStatus, the same type getCostCalculationStatus returns, so the
     * status after triggering can be compared with later polls.
     */
    public CostCalculationStatus triggerCostCalculation(TriggerCostCalculationParam param);

    /**
     * Takes no argument and returns the same status type triggerCostCalculation returns. It is the
     * polling side of that call.
     */
    public CostCalculationStatus getCostCalculationStatus();

    /**
    * interfaces to handle rightsizing reclamation settings
    */
    public CapacityReclamationSettingsResult getCapacityReclamationSettings();
    /**
     * Write side of getCapacityReclamationSettings. It takes the settings object itself rather
     * than a result wrapper.
     */
    public PlatformResult saveCapacityReclamationSettings(CapacityReclamationSettings capacityReclamationSettingsParam);

    /**
     * Keyed by UUID, so each resource carries exactly one BootstrapStatus per call.
     */
    public PlatformResult setBootstrapStatus(Map<UUID, BootstrapStatus> bootstrapStatusByUUID);

    /**
     * Returns the status per requested UUID, wrapped in a GenericResult of the same map shape
     * setBootstrapStatus takes.
     */
    public GenericResult<Map<UUID, BootstrapStatus>> getBootstrapStatus(Set<UUID> resourceIds);

    /**
     * Reverse index of getBootstrapStatus: statuses map to sets of resource UUIDs. A resource
     * appears under at most the status it holds.
     */
    public MapResult<BootstrapStatus, Set<UUID>> getResourcesByBootstrapStatus(Set<BootstrapStatus> statuses);

    /** Methods for cloud providers for planning and budgeting */
    public GenericResult<CloudProviderListDto> getPublicCloudProviders();

    /**
     * Planning cost is computed from a request DTO and returned wrapped in a GenericResult.
     */
    public GenericResult<PlanningResponseDto> computePlanningCost(PlanningRequestDto planningRequestDto);

    /**
     * Takes no argument and returns the full region list wrapped in a GenericResult.
     */
    public GenericResult<VmcRegionListDto> getVmcRegions();

    /** Methods for infrastructure planning and budgeting */
    public ServerConfigs getServerHardwareConfigurations(ServerConfigSearchParam searchCriteria);

    /**
     * Takes a set of cluster UUIDs, so a repeated cluster is queried once.
     */
    public ServerConfigsInClusters getServerHardwareConfigurationsCountByClusters(Set<UUID> clusterIds);

    /**
     * Each resource UUID maps to a set of ResourceTag, so one resource can carry several tags.
     */
    public MapResult<UUID, Set<ResourceTag>> getResourceTags(Set<UUID> resourceIds);

    /**
     * Per-cluster check. isAutomationEnabledForResources below answers the same kind of question
     * for a collection of resource ids.
     */
    public GenericResult<Boolean> isAutomationEnabled(UUID clusterId);

    /**
     * Enable and disable go through the same call, selected by the boolean.
     */
    public PlatformResult setAutomationEnabled(UUID clusterId, boolean enable);

    /**
     * Scoped to one cluster UUID per call.
     */
    public WorkloadOptimizationRunInfoResult getWorkloadOptimizationRunInfo(UUID clusterId);

    /**
     * Takes a resource UUID, not a cluster UUID, unlike the placement calls around it.
     */
    public TagConfigurationStateResult getDRSConfigurationStatus(UUID resourceId);

    /**
     * Read side of placement intent for one cluster.
     */
    public TagSettingsResult getPlacementIntent(UUID clusterId);

    /**
     * Returns a TagSettingsResult, the same type getPlacementIntent returns, rather than a
     * PlatformResult.
     */
    public TagSettingsResult setPlacementIntent(UUID clusterId, TagSettings tagSettings);

    /**
     * Also returns a TagSettingsResult, matching the get and set calls.
     */
    public TagSettingsResult disablePlacementIntent(UUID clusterId);

    /**
     * The search engine comes back wrapped in a GenericResult; callers must unwrap it before use.
     */
    public GenericResult<ISearchEngine> getSearchEngine();
    
    /** Methods for new tag based UI for compute optimization */
    public ResourceTaggingInfoResult getResourcesWithMoreThanOneTag(UUID clusterId, Set<ResourceKindKey> consumerTypes, TagSettings tagSettings);
    
    /**
     * Takes a set of cluster UUIDs despite the singular parameter name. One call can cover several
     * clusters.
     */
    public PlatformResult cleanupVropsRules(Set<UUID> clusterId);

    /**
     * Scoped to one cluster UUID and a long timestamp.
     */
    public PlatformResult resetMPs(UUID clusterId, long timeStamp);

    /** Whether historic view mode is enabled. */
    public BooleanResult isHistoricViewModeEnabled();

/**
     * API to get all relationship types
     * @return SetResult<String> relationship types
     */
    public SetResult<String> getRelationshipTypes();


    /**
     * API to search related resources based on a starting resource, relationship type, search type and etc
     * @param startingResourceId the starting resource ID, the result depends on this starting point
     * @param relationshipType relationship type that links resources together, for example, Parent-Child
     * @param depth search depth, 1 means resources connected to the starting resource
     * @param searchOption refer to enum RelationshipSearchOption
     * @return SetResult<UnorderedPair<UUID, UUID>> links of resources based on given relationship type
     */
    public SetResult<UnorderedPair<UUID, UUID>> getRelatedResources(UUID startingResourceId, String relationshipType, int depth, RelationshipSearchOption searchOption);

    /**
     * API to group resources into maps based on given relationship type
     * @param resourceIds a set of resource UUIDs
     * @param relationshipType relationship type that links resources together, for example, Parent-Child
     * @return SetResult<UnorderedPair<UUID, UUID>> links of resources based on given relationship type
     */
    public SetResult<UnorderedPair<UUID, UUID>> groupByRelationshipType(Set<UUID> resourceIds, String relationshipType);

    /**
     * Takes a set of consumer resource kinds; repeated kinds collapse.
     */
    public CustomProfileConsumersResult getCustomProfileConsumers(Set<ResourceKindKey> consumerResourceKinds);

    /**
     * Takes a single provider resource kind, unlike getCustomProfileConsumers, which takes a set
     * of consumer kinds.
     */
    public CustomProfileResourceContainersResult getCustomProfileResourceContainers(ResourceKindKey providerResourceKind);

    /**
     * Per-resource call; shares its result type with getCapacityConsumerRemaining.
     */
    public CapacityConsumerRemainingResult getCapacityRemainingByEnabledProfiles(UUID resourceId);

    /**
     * Same result type and argument as getCapacityRemainingByEnabledProfiles. Only the method
     * chosen separates the two queries.
     */
    public CapacityConsumerRemainingResult getCapacityConsumerRemaining(UUID resourceId);

    /**
     * The map is keyed by UUID with a CredentialConfig as value, so each UUID gets exactly one
     * config per call.
     */
    public GuestAliasesResult addGuestAliases(Map<UUID, CredentialConfig> credentialConfigToResourceId);

    /**
     * Services are returned in a map keyed by String, filtered by the given ServiceType.
     */
    public MapResult<String, Service> getSupportedServices(final ServiceType serviceType);

    /**
     * Sets the flag indicating whether or not the orphaned VMDKs are included.
     * 
     * @param vmdks
     * @param include
     */
    public PlatformResult setOrphanedVMDKIncludeFlag(Map<UUID, Set<String>> vmdks, boolean include);

    /**
     * Get reclaimable orphaned VMDKs
     * 
     * @param searchParam
     */
    public OrphanedVMDKResult getReclaimableOrphanedVmdkInfo(VMDKSearchParam searchParam);
    
    /**
     * Overload of getAggregatedReclaimableValues(AggregatedReclaimableParam) with a different
     * return type. A bare null argument is ambiguous between the two.
     */
    public AggregatedOrphanedVmdkResult getAggregatedReclaimableValues(AggregatedOrphanedVmdkParam param);

    /**
     * The parameter type is ArrayList, not List, so a List from another implementation must be
     * copied into an ArrayList before calling.
     */
    public PlatformResult setWhitelistServices(ArrayList<WhitelistService> serviceList);
    /**
     * One PbmProfile per VM UUID; repeated ids in the set are queried once.
     */
    public MapResult<UUID, PbmProfileResult.PbmProfile> getPbmProfiles(Set<UUID> vmIds);

    /**
     * Get cloud account details for specified searching parameter.
    */
    public CASCloudAccountsResult getCASCloudAccounts(CASCloudAccountsSearchParam param);

    /**
     * Create cloud account credentials
     */
    public UuidResult saveCASCloudAccountCredential(CASCredentialParam param);

    /**
     * get is_autoextended attribute for the passed in resource Ids
     * @param resourceIds
     */
    MapResult<UUID, Boolean> isAutomationEnabledForResources(Collection<UUID> resourceIds);

    /**
     * Takes no argument; adapters are grouped by ComplianceEnvironment into lists of
     * ResourceKeyUuid.
     */
    MapResult<ComplianceEnvironment, List<ResourceKeyUuid>> getAdaptersByEnvironment();

    /**
     * Rename a slice.
     */
    public PlatformResult renameSlice(RenameSliceParam param);

    /**
     * The base URL comes back as a String wrapped in a GenericResult.
     */
    public GenericResult<String> getBaseUrl();

    /**
     * Result is a two-level map. The outer key is each requested resource UUID, and the inner map
     * pairs UUIDs with Long values.
     */
    public MapResult<UUID, Map<UUID, Long>> getResourcesStateModificationTime(Set<UUID> resourceIds);

    /**
     * The type is a plain int, so the compiler does not restrict which values can be passed. The
     * request body is raw bytes.
     */
    public ARCResult signArcClientCertificate(int type, byte[] csr);

    /**
     * Runs the task against one adapter instance given by UUID and returns a TaskResult.
     */
    public TaskResult executeNMPTask(UUID adapterInstanceId, TaskParam param);

    /**
     * Looks up account details by a single UUID.
     */
    public VMCAccountResult getVMCAccountDetails(UUID id);

    /**
     * Takes a VMCOrgInfoParam, not a raw id, despite the parameter name.
     */
    public VMCOrgResult getVMCOrgInfo(VMCOrgInfoParam accoundId);
    /**
     * Get the vRealize Operations Collector's instanceID
     */

    public GenericResult<String> getVRopsCollectorInstanceId() ;

    /**
     * Each symptom id maps to a set of related ids, all plain Strings.
     */
    public MapResult<String,Set<String>> getSymptomRelationships(final Set<String> symptomIds);
    
    /**
     * The Cortex response is wrapped in a GenericResult; callers must unwrap it before use.
     */
    public GenericResult<CortexResponse> handleCortexRequest(CortexRequest request);

    /**
     * Increments the count for one resource per call; the ResourceFlags travel with the increment.
     */
    public PlatformResult incrementResourceClick(UUID resourceId, final ResourceFlags resourceFlags);

    /**
     * Bulk read side of incrementResourceClick, keyed by a set of resource UUIDs.
     */
    public ResourceClickRatingResult getResourceClickRatings(final Set<UUID> resourceIds);

    /**
     * Publishes membership changed on vc to cortex.
     */
    public PlatformResult cluster_membership_changed();
    
    /**
     * Preview only; the result comes back as a CustomJobPreviewResult.
     */
    public CustomJobPreviewResult previewCustomJob(CustomJobPreviewParam requestParam);

    /**
     * Keyed by CustomJobConstants.MetricKey, not the adapter3 MetricKey imported above. Because of
     * that import, the nested type has to be written qualified.
     */
    public MapResult<CustomJobConstants.MetricKey, UnitDefinition> getJobMetricUnits();
    /**
     * Query side of reboot handling; exclusions go through addRebootExcludeVMs below.
     */
    public RebootableVMResult getRebootableVMsInfo(RebootableVMParam rebootableVMParam);

    /**
     * Same ExcludeVMParam as the reclamation and rightsizing exclusion calls; this method affects
     * reboot only.
     */
    public PlatformResult addRebootExcludeVMs(ExcludeVMParam param);

    /**
     * Get Data Collection Overview
     */
    DataCollectionOverviewResult getDataCollectionOverview(DataCollectionOverviewParam dataCollectionOverviewParams);

    /**
     * Get Collectors Overview
     */
    CollectorOverviewResult getCollectorOverview(CollectorOverviewParam collectorOverviewParams);

    /**
     * Get Adapter Instance Overview
     */
    AdapterInstanceOverviewResult getAdapterInstanceOverview(AdapterInstanceOverviewParam adapterInstanceOverviewParams);
}
