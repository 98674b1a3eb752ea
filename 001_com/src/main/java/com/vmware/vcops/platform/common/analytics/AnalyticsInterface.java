/*
 * Declares the calls a client makes to an analytics service. They cover alert and alarm lifecycle,
 * metric and dynamic-threshold data, resource caches, policies, shard and distributed-task
 * balancing, message requests routed to resources or nodes, metric ingestion configuration,
 * capacity reclamation and rightsizing, compliance and outbound notifications. Resources are
 * addressed in several forms: integer ids, UUIDs, maps pairing the two, ResourceKeyUuid and LDUID,
 * so callers must pick the form each method takes. No method returns void or a primitive; each
 * answers with an object, mostly a result wrapper. A few groups imply a call order, such as
 * starting, processing and finishing parent-resource work, or reading a balancing scheme before
 * passing one back.
 */
package com.vmware.vcops.platform.common.analytics;

import com.galvarex.alive.common.ComplianceEnvironment;
import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.config.AlertTransmissionConfig;
import com.galvarex.alive.common.controller.AdapterInstanceInfoMapResult;
import com.galvarex.alive.common.dataobject.events.AlertBase;
import com.galvarex.alive.common.dataobject.events.EventBase;
import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.galvarex.alive.common.dt.DTMetricInfo;
import com.galvarex.alive.common.dt.DTObjectList;
import com.galvarex.alive.common.dt.DTType;
import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.businessmgmt.CostCalculationStatus;
import com.vmware.vcops.businessmgmt.TriggerCostCalculationParam;
import com.vmware.vcops.common.stats.ProviderDetails;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.action.preview.CustomJobConstants;
import com.vmware.vcops.platform.api.model.action.preview.CustomJobPreviewParam;
import com.vmware.vcops.platform.api.model.action.preview.CustomJobPreviewResult;
import com.vmware.vcops.platform.api.model.action.reboot.RebootableVMParam;
import com.vmware.vcops.platform.api.model.action.reboot.RebootableVMResult;
import com.vmware.vcops.platform.api.model.alarm.AlarmResult;
import com.vmware.vcops.platform.api.model.alarm.AlertResult;
import com.vmware.vcops.platform.api.model.alarm.RCAAlarmResult;
import com.vmware.vcops.platform.api.model.alarm.dataobject.Alert;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationPlugin;
import com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate.NotificationTemplate;
import com.vmware.vcops.platform.api.model.alertdefinition.AlertDefinitionResult;
import com.vmware.vcops.platform.api.model.alertdefinition.dataobject.AlertDefQuerySpec;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.SliceMetricData;
import com.vmware.vcops.platform.api.model.common.param.ActiveResourceInfoParam;
import com.vmware.vcops.platform.api.model.common.param.CapacityDefinitionPerInstanceSearchParam;
import com.vmware.vcops.platform.api.model.common.param.DTTransformParam;
import com.vmware.vcops.platform.api.model.common.param.DataCountsParam;
import com.vmware.vcops.platform.api.model.common.param.MetricCorrelationParam;
import com.vmware.vcops.platform.api.model.common.param.MetricDataAndDTBulkParam;
import com.vmware.vcops.platform.api.model.common.param.MetricDataAndDTParam;
import com.vmware.vcops.platform.api.model.common.param.MetricStringValuesParam;
import com.vmware.vcops.platform.api.model.common.param.MetricValueConditionsParam;
import com.vmware.vcops.platform.api.model.common.param.MetricValuesParam;
import com.vmware.vcops.platform.api.model.common.param.PolicyDirectAssignmentGetParam;
import com.vmware.vcops.platform.api.model.common.param.PublishMetricParam;
import com.vmware.vcops.platform.api.model.common.param.RCAEventParam;
import com.vmware.vcops.platform.api.model.common.param.RCAMetricParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceByKindAndMetricParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceIconsParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.api.model.common.param.SparkLineParam;
import com.vmware.vcops.platform.api.model.common.param.SynchronizeResourceShardsParam;
import com.vmware.vcops.platform.api.model.common.param.TopNAnalysisParam;
import com.vmware.vcops.platform.api.model.common.param.TopNAnalysisParamForAlert;
import com.vmware.vcops.platform.api.model.common.param.VMDKSearchParam;
import com.vmware.vcops.platform.api.model.common.result.ActiveResourceInfoResult;
import com.vmware.vcops.platform.api.model.common.result.AnalyticsInstances;
import com.vmware.vcops.platform.api.model.common.result.CapacityDefinitionPerInstanceResult;
import com.vmware.vcops.platform.api.model.common.result.CorrelationResult;
import com.vmware.vcops.platform.api.model.common.result.CountsResult;
import com.vmware.vcops.platform.api.model.common.result.DataPointListResult;
import com.vmware.vcops.platform.api.model.common.result.DistributedTasksResult;
import com.vmware.vcops.platform.api.model.common.result.DistrubutedTaskBalancingSchemeResult;
import com.vmware.vcops.platform.api.model.common.result.FaultsDetailResult;
import com.vmware.vcops.platform.api.model.common.result.ForwardDataInfoResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.HappinessThresholdResult;
import com.vmware.vcops.platform.api.model.common.result.MapResult;
import com.vmware.vcops.platform.api.model.common.result.MetricDataAndDTBulkResult;
import com.vmware.vcops.platform.api.model.common.result.MetricDataAndDTResult;
import com.vmware.vcops.platform.api.model.common.result.MetricDetailsResult;
import com.vmware.vcops.platform.api.model.common.result.MetricHistogramResult;
import com.vmware.vcops.platform.api.model.common.result.MetricStringValuesResult;
import com.vmware.vcops.platform.api.model.common.result.MetricValuesByResourceKindResult;
import com.vmware.vcops.platform.api.model.common.result.MetricValuesResult;
import com.vmware.vcops.platform.api.model.common.result.NotificationPluginResult;
import com.vmware.vcops.platform.api.model.common.result.OrphanedVMDKResult;
import com.vmware.vcops.platform.api.model.common.result.OverLimitResult;
import com.vmware.vcops.platform.api.model.common.result.PolicyDirectAssignmentResult;
import com.vmware.vcops.platform.api.model.common.result.ProcessParentResourcesResult;
import com.vmware.vcops.platform.api.model.common.result.RCAMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.RebalanceProgressResult;
import com.vmware.vcops.platform.api.model.common.result.RemoveShardProgressResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceClickRatingResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceHealthResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceIconsResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceMetricKeyInfos;
import com.vmware.vcops.platform.api.model.common.result.ResourcePowerStateResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceTimeRangeResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.SetResult;
import com.vmware.vcops.platform.api.model.common.result.ShardBalancingSchemeResult;
import com.vmware.vcops.platform.api.model.common.result.SliceResourceCacheResult;
import com.vmware.vcops.platform.api.model.common.result.SparkLineResult;
import com.vmware.vcops.platform.api.model.common.result.SymptomDefinitionResult;
import com.vmware.vcops.platform.api.model.common.result.SynchProgressResult;
import com.vmware.vcops.platform.api.model.common.result.SystemAlertExistenceResult;
import com.vmware.vcops.platform.api.model.common.result.TopNAnalysisResult;
import com.vmware.vcops.platform.api.model.common.result.TopNAnalysisRootCauseMetricResult;
import com.vmware.vcops.platform.api.model.common.result.TransformedDTBulkResult;
import com.vmware.vcops.platform.api.model.common.result.UuidResult;
import com.vmware.vcops.platform.api.model.common.result.UuidsResult;
import com.vmware.vcops.platform.api.model.common.result.VcopsHealth;
import com.vmware.vcops.platform.api.model.common.result.WeatherMapDataResult;
import com.vmware.vcops.platform.api.model.common.result.collection.overview.DataCollectionOverviewResult;
import com.vmware.vcops.platform.api.model.compliance.ComplianceBreakdownParam;
import com.vmware.vcops.platform.api.model.compliance.ComplianceBreakdownResult;
import com.vmware.vcops.platform.api.model.compliance.ObjectComplianceRuleBreakdownResult;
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
import com.vmware.vcops.platform.api.model.policy.PolicyElementBase;
import com.vmware.vcops.platform.api.model.policy.PolicyElementType;
import com.vmware.vcops.platform.api.model.profile.CapacityConsumerRemainingResult;
import com.vmware.vcops.platform.api.model.recommendation.RecommendationQuerySpec;
import com.vmware.vcops.platform.api.model.recommendation.RecommendationResult;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefQuerySpec;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefinition;
import com.vmware.vcops.platform.api.model.whatif.result.RelativeRscsResult;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.ResourceTag;
import com.vmware.vcops.platform.common.analytics.model.param.ResourceStatusParam;
import com.vmware.vcops.platform.common.analytics.model.result.AnalyticsDataCountsResult;
import com.vmware.vcops.platform.common.analytics.model.result.BadgeStateResult;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.common.analytics.model.result.LoadCacheResult;
import com.vmware.vcops.platform.common.analytics.model.result.LoadedMetricIdsResult;
import com.vmware.vcops.platform.common.analytics.model.result.PolicyAttributePackageInfosResult;
import com.vmware.vcops.platform.common.analytics.model.result.PolicyAttributePackageResult;
import com.vmware.vcops.platform.common.analytics.model.result.ResourcePolicyMapResult;
import com.vmware.vcops.platform.common.analytics.model.result.ResourcesStateStatusResult;
import com.vmware.vcops.platform.common.analytics.model.result.SystemAlarmMetricIdsResult;
import com.vmware.vcops.platform.common.controller.ActionChangeParam;
import com.vmware.vcops.platform.common.controller.ResourceChangeParam;
import com.vmware.vcops.platform.common.controller.ResourceFlags;
import com.vmware.vcops.platform.common.customgroup.FilterResolveInfos;
import com.vmware.vcops.platform.common.customgroup.ResourceFilterResult;
import com.vmware.vcops.platform.common.policy.PolicyResourceKindKey;
import com.vmware.vcops.platform.common.sharding.ShardBalancingScheme;
import com.vmware.vcops.platform.distributedtask.DistributedTaskBalancingScheme;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;
import com.vmware.vcops.platform.notification.NotificationConfig;
import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;
import com.vmware.vcops.service.analytics.MetricData;
import com.vmware.vcops.service.analytics.internal.ConfigKey;
import com.vmware.vcops.service.ingestion.ConfigChange;
import com.vmware.vcops.service.ingestion.IngestionConfigResult;
import com.vmware.vcops.service.platform.DistributedServiceResponsesResult;
import com.vmware.vcops.service.platform.MultipleResourcesServiceRequest;
import com.vmware.vcops.service.platform.ServiceRequest;
import com.vmware.vcops.service.platform.ServiceResponseResult;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Members of an interface are implicitly public and abstract, so the explicit public modifiers
 * change nothing, and queueOutboundNotification, which omits the modifier, is just as public as
 * the rest.
 */
public interface AnalyticsInterface {

	/**
	 * As a member of an interface this nested type is implicitly static. It is generic in the
	 * PlatformResult subtype it yields. Because it extends Serializable, an instance can be
	 * serialized only if every non-transient field it holds is serializable too. In this interface
	 * it appears only as the operation argument of performOperationOnResourceCaches and
	 * performOperationOnAllResources.
	 */
	@Deprecated
	public static interface ResourceCacheOperation <T extends PlatformResult> extends Serializable {
		/**
		 * Takes a map from integer resource id to UUID and yields a T. Generics are erased at run
		 * time, so the Class<T> passed with the operation is the only run-time record of that
		 * result type.
		 */
		public T process(Map<Integer, UUID> resourceUuidMap);
	}

    // Returns the data points computed from the given formula for the resource over the given time range and period.
	public DataPointListResult generateComputedMetricPreview(ResourceKeyUuid resourceKey, String formula,
			long startTime, long endTime, int period, boolean includeAutoComputedMetric);

	/**
	 * Takes no resource scope and returns VcopsHealth, a type not built on the generic boolean
	 * results that isMemberAvailable and isInitialAnalyticsCacheLoadCompleted use.
	 */
	public VcopsHealth getVcopsHealth();

	/**
	 * WARNING: It cancels ALL the alarms in the server without any condition.
	 * Don't invoke it unless you clearly know the consequence.
	 */
	public AlarmResult cancelAllContributingAlarms();

	/**
	 * Resources are selected by UUID, and the two filter sets narrow by AlertStateEnum and
	 * Alert.AlertImpact values. The signature does not fix what an empty or null filter set means,
	 * so callers should not assume it matches everything.
	 */
	public AlertResult getActiveAlerts(Set<UUID> resourceIds, Set<CommonConstants.AlertStateEnum> stateFilter, Set<Alert.AlertImpact> impactFilter);

	/**
	 * Takes no scope at all, so it cannot be limited to chosen resources; cancelAlerts below is
	 * the scoped form, taking the alerts themselves.
	 */
	public AlertResult cancelAllAlerts();

	/**
	 * The alerts are passed as AlertBase objects, not ids. Because the parameter is a Collection,
	 * duplicates and order are whatever the caller supplies.
	 */
	public AlertResult cancelAlerts(Collection<AlertBase> alerts);

	/**
	 * The map goes from integer resource id to the UUIDs of that resource's alerts. The same shape
	 * is used by assignAlertsOwnership, releaseOwnershipAlerts and updateExpiredSuspendedAlerts.
	 * The duration is in minutes, so 90 asks for one and a half hours.
	 */
	public AlertResult suspendAlerts(Map<Integer, Set<UUID>> resourceAlerts, int suspendDurationMins);

	/**
	 * The owner is named by a String here, while releaseOwnershipAlertsByOwnerId identifies an
	 * owner by UUID, so the two calls do not share an owner key type.
	 */
	public AlertResult assignAlertsOwnership(String ownerName, Map<Integer, Set<UUID>> resourceAlerts);

	/**
	 * Has no owner argument. The alerts to release are named directly by the resource-to-alert
	 * map, unlike releaseOwnershipAlertsByOwnerId, which selects them through their owner.
	 */
	public AlertResult releaseOwnershipAlerts(Map<Integer, Set<UUID>> resourceAlerts);

	/**
	 * @param ownerId
	 * @return the AlertResult which succeed to get resources and release ownerId's all alerts.
	 *         AlertResult.getOperationReturnStatus() can NOT be get as a failed result since we do NOT know which ownerIds are real and which
	 *         ones are not.
	 */
	public AlertResult releaseOwnershipAlertsByOwnerId(UUID ownerId);

	/**
	 * The caller passes the resource-to-alert map this update applies to, in the same shape
	 * suspendAlerts takes.
	 */
	public AlertResult updateExpiredSuspendedAlerts(Map<Integer, Set<UUID>> resourceAlertMap);

	/**
	 * Alarms are chosen here by event UUIDs. The answer is an AlarmResult, as with
	 * cancelAllContributingAlarms, rather than the AlertResult the alert methods return.
	 */
	public AlarmResult cancelEventAlarms(Collection<UUID> eventIDs);

	/**
	 * Configuring takes the whole NotificationPlugin object, whereas deleteAlertPlugin needs only
	 * the plugin's String id.
	 */
	public PlatformResult configureAlertPlugin(NotificationPlugin alertPluginDTO);

	/**
	 * Counterpart of configureAlertPlugin; the plugin is identified by its String id alone.
	 */
	public PlatformResult deleteAlertPlugin(String pluginId);

	/**
	 * Scope is one resource given as a ResourceKeyUuid. There are no state or impact filters here,
	 * unlike getActiveAlerts.
	 */
	public AlertResult getResourceActiveAlertsFromCache(ResourceKeyUuid resourceKeyUuid);

	/**
	 * Asks about one point in time given as a long. The answer is a dedicated
	 * SystemAlertExistenceResult rather than a generic boolean result.
	 */
	public SystemAlertExistenceResult isAnyActiveSystemAlert(long timestamp);

	/**
	 * The test is driven entirely by the transmission config and template passed in, not by a
	 * stored plugin id, so the settings tried need not match any plugin set up by
	 * configureAlertPlugin.
	 */
	public NotificationPluginResult testAlertPlugin(AlertTransmissionConfig alertTransmissionConfig, NotificationTemplate notificationTemplate);

	/**
	 * Scope is a plain set of integer resource ids; no UUIDs are needed, unlike the map-based
	 * lookups.
	 */
	public ResourceHealthResult getCurrentHealthsFromMemory(Set<Integer> resourceIds);


	/**
	 * The result nests two maps. The outer key is a resource platform id from the given set, and
	 * the inner map goes from a long metric id to its DTMetricInfo. The boolean flag has the same
	 * name and type as the one getMetricValuesFromMemory takes.
	 */
	public GenericResult<Map<Integer, Map<Long, DTMetricInfo>>> getDTEnabledMetricIdsByResources(Set<Integer> resourcePlatformIds,
			boolean includeTransformedDTForVizOnly);

    /**
     * Takes no arguments, so the metric ids it returns are not scoped to any resource.
     */
    public SystemAlarmMetricIdsResult getSystemAlarmMetricIds();

	/**
	 * Scope is the map from integer resource id to UUID that many lookups in this interface share.
	 */
	public AdapterInstanceInfoMapResult getAdapterInstanceInfo(Map<Integer, UUID> resourceIdUuidMap);

    /**
     * The input is keyed by integer id but the result is keyed by UUID, with a Long per entry.
     * Callers match answers through the UUID side of each input entry, and must handle a UUID with
     * no result entry.
     */
    public MapResult<UUID, Long> getAdapterLastCollectionTime(Map<Integer, UUID> resourceIdUuidMap);

	/**
	 * The time window is two longs, startTime and endTime, the same pair used by the histogram and
	 * preview calls.
	 */
	public WeatherMapDataResult getWeatherMapData(Map<Integer, UUID> resourceIdUuidMap, long startTime, long endTime);

    /**
     * Covers one resource and one MetricKey over the startTime to endTime window. The isRollup
     * flag is the caller's choice of which stored data the histogram is built from.
     */
    public MetricHistogramResult getMetricDistributionDensityHistogram(ResourceKeyUuid key, MetricKey metricKey, long startTime, long endTime,
            boolean isRollup);

    /**
     * Single-resource form. getMetricDataAndDTBulk below serves many resources in one call, taking
     * a map from integer id to ResourceKeyUuid and a bulk parameter object.
     */
    public MetricDataAndDTResult getMetricDataAndDT(ResourceKeyUuid key, MetricDataAndDTParam param);

    /**
     * The map pairs each integer id with its ResourceKeyUuid, so the result can be keyed by either
     * form without a second lookup.
     */
    public MetricDataAndDTBulkResult getMetricDataAndDTBulk(Map<Integer, ResourceKeyUuid> idKeyMap, MetricDataAndDTBulkParam param);

    /**
     * Takes the same id map and bulk parameter as getMetricDataAndDTBulk, here named rawDataParam,
     * plus a separate DTTransformParam, so choosing the raw data and describing the transform are
     * specified independently.
     */
    public TransformedDTBulkResult getTransformedDTBulk(Map<Integer, ResourceKeyUuid> idKeyMap, MetricDataAndDTBulkParam rawDataParam,
            DTTransformParam transformParam);

    /**
     * Scope is the integer-id-to-UUID map, and SparkLineParam carries the rest of the request.
     */
    public SparkLineResult getSparkLines(Map<Integer, UUID> resourceIdUuidMap, SparkLineParam param);

	/**
	 * The two booleans are independent, so the signature allows both, either or neither to be
	 * true. Which combinations are meaningful is left to the implementation.
	 */
	public DataPointListResult getTotalOrNewAlarmsMetricDataForResource(ResourceKeyUuid resourcekey, long start, long end, boolean total,
			boolean newAlarm);

	/**
	 * Lookup by a single String id. querySymptomDef below searches by a query spec and returns the
	 * same result type.
	 */
	public SymptomDefinitionResult retrieveSymptomDef(String symptomDefId);

	/**
	 * Search form of retrieveSymptomDef; any criteria come only from the SymptomDefQuerySpec.
	 */
	public SymptomDefinitionResult querySymptomDef(SymptomDefQuerySpec querySpec);

    /**
     * Takes base symptom definition ids and returns a String-to-String map. A caller looking up a
     * base id must handle a missing key.
     */
    public MapResult<String, String> getOverridingBadgeSymptomDefinitions(Collection<String> baseSymptomDefIds);

	/**
	 * Alert definitions are only searched through a spec here. updateAlertDefinitionInCache
	 * further down works by a single String id.
	 */
	public AlertDefinitionResult queryAlertDef(AlertDefQuerySpec querySpec);

	/**
	 * Recommendations are only reachable through a query spec in this interface; there is no
	 * single-id lookup.
	 */
	public RecommendationResult queryRecommendations(RecommendationQuerySpec querySpec);

	/**
	 * Scope is the integer-id-to-UUID map, and MetricValuesParam selects the values.
	 * getMetricValuesFromMemory returns the same result type from a different input shape.
	 */
	public MetricValuesResult getMetricValues(Map<Integer, UUID> resourceIdUuidMap, MetricValuesParam param);

	/**
	 * Unlike getMetricValues, no resource map is passed; any scope has to travel inside
	 * MetricStringValuesParam.
	 */
	public MetricStringValuesResult getMetricStringValues(MetricStringValuesParam param);

	/**
	 * Each integer id maps to the set of MetricKeys wanted for that resource, so different
	 * resources can request different metrics in one call.
	 */
	public MetricDetailsResult getMetricDetails(Map<Integer, Set<MetricKey>> resAdapterResourceMetricKeys);

	/**
	 * The only method here keyed by LDUID. Each key carries the metric key infos whose available
	 * time range is asked for.
	 */
	public ResourceTimeRangeResult getAvailableTimerange(
	        Map<LDUID, Collection<ResourceMetricKeyInfos.ResourceMetricKeyInfo>> resourceMetricKeyInfos);

	/**
	 * Takes no arguments, so it reports a single service-wide over-limit answer.
	 */
	public OverLimitResult isOverLimit();

	/**
	 * Takes no arguments. It returns the AnalyticsInstances type rather than the boolean result
	 * isMemberAvailable gives.
	 */
	public AnalyticsInstances getAnalyticsInstances();

	/**
	 * First step of parent-resource processing. It takes a queue size and returns a
	 * ProcessParentResourcesResult. processParentResources and finishProcessingParentResources
	 * then work in terms of an int version.
	 */
	public ProcessParentResourcesResult startProcessingParentResources(int queueSize);

	/**
	 * Works in batches of batchSize. The versionId argument is the only link, visible in these
	 * signatures, to the run that startProcessingParentResources began.
	 */
	public PlatformResult processParentResources(int versionId, int batchSize);

	/**
	 * Last step, naming the run by the same kind of int version passed to processParentResources.
	 */
	public PlatformResult finishProcessingParentResources(int version);

	/**
	 * Each resource id carries its own ResourceCacheAction, so different actions can be mixed in
	 * one call. ignoreIfMoving is the caller's switch for resources that are being moved.
	 */
	public LoadCacheResult loadResourceCaches(Map<Integer, PlatformConstants.ResourceCacheAction> loadActions, boolean ignoreIfMoving);

	/**
	 * Lets a caller check initial cache loading before relying on cache-backed calls such as
	 * getCurrentHealthsFromMemory or getMetricValuesFromMemory.
	 */
	public GenericResult<Boolean> isInitialAnalyticsCacheLoadCompleted();

	/**
	 * Returns the current task balancing scheme in a DistrubutedTaskBalancingSchemeResult.
	 * rebalanceDistributedTasks takes a DistributedTaskBalancingScheme, so the two pair as read
	 * and apply.
	 */
	public DistrubutedTaskBalancingSchemeResult getDistributedTaskBalancingScheme();

	/**
	 * Applies the given scheme. stopTasksForRebalance and executeTasksForRebalance are the other
	 * task-level calls tied to rebalancing.
	 */
	public PlatformResult rebalanceDistributedTasks(DistributedTaskBalancingScheme balancingScheme);

	/**
	 * The id is a boxed Integer, so null compiles. What the result holds in that case depends on
	 * the implementation.
	 */
	public Result<Boolean> isResourceActive(Integer resourceId);

	/**
	 * Same boxed-id caveat as isResourceActive. The Long is wrapped in a Result, so a missing
	 * timestamp can be signalled without using a primitive sentinel.
	 */
	public Result<Long> getLastTimestamp(Integer resourceId);

    /**
     * General top-N entry point on TopNAnalysisParam. The next four methods take
     * TopNAnalysisParamForAlert instead.
     */
    public TopNAnalysisResult getTopNAnalysis(TopNAnalysisParam params);

    /**
     * Shares the alert-oriented parameter type with the following three methods, so one param
     * object can drive several of these views.
     */
    public TopNAnalysisResult getTopNAnalysisResourceViolation(TopNAnalysisParamForAlert params);

    /**
     * Same input and result types as getTopNAnalysisResourceViolation; only the kind of analysis
     * differs.
     */
    public TopNAnalysisResult getTopNAnalysisMetricAbnormalStates(TopNAnalysisParamForAlert params);

    /**
     * The only top-N method returning TopNAnalysisRootCauseMetricResult instead of
     * TopNAnalysisResult.
     */
    public TopNAnalysisRootCauseMetricResult getTopNRootCauseMetric(TopNAnalysisParamForAlert params);

    /**
     * Root-cause form that, unlike getTopNRootCauseMetric, returns the common TopNAnalysisResult.
     */
    public TopNAnalysisResult getTopNRootCauseResources(TopNAnalysisParamForAlert params);

    /**
     * All correlation inputs come in the single MetricCorrelationParam.
     */
    public CorrelationResult getCorrelatedMetricsDataPoints(MetricCorrelationParam correlationAnalysis);

	/**
	 * The operation is run with the given integer-id-to-UUID map. classOfT supplies the erased
	 * result type, so it must name the same T the operation produces.
	 */
	@Deprecated
	public <T extends PlatformResult> T performOperationOnResourceCaches(Map<Integer, UUID> resourceUuidMap,
			ResourceCacheOperation<T> operation, Class<T> classOfT);

	/**
	 * Has no resource map argument, yet the operation's process method still takes a Map<Integer,
	 * UUID>, so the implementation is what supplies the resources.
	 */
	@Deprecated
	public <T extends PlatformResult> T performOperationOnAllResources(ResourceCacheOperation<T> operation, Class<T> classOfT);

	/**
	 * Takes no arguments and reports forward-data information for the whole service.
	 */
	public ForwardDataInfoResult getForwardDataInfo();

	/**
	 * Takes no arguments and returns slice cache information rather than per-resource data.
	 */
	public SliceResourceCacheResult getSliceResourceCachesInfo();

    /**
     * All root-cause metric inputs are packed into RCAMetricParam.
     */
    public RCAMetricsResult getRCAMetrics(RCAMetricParam rcAnalysis);

    /**
     * Returns an RCAAlarmResult, an alarm result type, although the input is described as events.
     */
    public RCAAlarmResult getRCAEvents(RCAEventParam rcEventInfos);

	/**
	 * Scope is one resource given as a ResourceKeyUuid.
	 */
	public FaultsDetailResult getFaultsDetail(ResourceKeyUuid resKeyUuid);

	/**
	 * The integer-id scope limits the candidates, and the conditions come from
	 * MetricValueConditionsParam. Matches are returned as UUIDs, not ids.
	 */
	public UuidsResult getResourceUuidsByMetricValues(Set<Integer> scope, MetricValueConditionsParam param);

	/**
	 * All inputs, kind and metric, travel inside ResourceByKindAndMetricParam; no separate scope
	 * is passed.
	 */
	public MetricValuesByResourceKindResult getMetricValuesByResourceKind(ResourceByKindAndMetricParam resourceMetric);

	/**
	 * Same integer-id scope and UUID result as getResourceUuidsByMetricValues, with ResourceTag
	 * values replacing metric conditions.
	 */
	public UuidsResult getResourceUuidsByTags(Set<Integer> scope, Set<ResourceTag> tags);

	/**
	 * Scope is the integer-id-to-UUID map. The filter is a set of PowerStateEnum values.
	 */
	public ResourcePowerStateResult getResourcePowerStates(Map<Integer, UUID> resourceIdUuidMap, Set<PlatformConstants.PowerStateEnum> powerstateFilter);

	/**
	 * Scope is the usual integer-id-to-UUID map, with icon options in ResourceIconsParam.
	 */
	public ResourceIconsResult getResourceIcons(Map<Integer, UUID> resourceIdUuidMap, ResourceIconsParam param);

	/**
	 * Combines three filters over the given integer ids: resource statuses, badge states per badge
	 * metric, and power states. Each is a separate argument, so callers can set them
	 * independently.
	 */
	public ResourcesStateStatusResult getResourcesStateStatus(Collection<Integer> resources, Set<CommonConstants.ResourceStatusEnum> statusFilter,
	        Map<VMConstants.BadgeMetricEnum, ResourceSearchParam.BadgeStates> badgeFilter, Set<PlatformConstants.PowerStateEnum> powerstateFilter);

	/**
	 * Criteria-object form. The overload below takes an explicit resource map, filter and request
	 * instead.
	 */
	public ActiveResourceInfoResult getActiveResourceInfo(ActiveResourceInfoParam criteria);

	/**
	 * Explicit-argument overload of getActiveResourceInfo. The filter and request types are the
	 * nested types of ActiveResourceInfoParam.
	 */
	public ActiveResourceInfoResult getActiveResourceInfo(Map<Integer, UUID> resourceIdUuidMap, ActiveResourceInfoParam.ActiveResourceFilter filter,
	        ActiveResourceInfoParam.ActiveResourceInfoRequest requests);

	/**
	 * Applies one ResourceStatusParam to every id in the set.
	 */
	public PlatformResult updateResourceStatuses(Set<Integer> resources, ResourceStatusParam param);

	/**
	 * Takes the names of the currently working tasks. executeTasksForRebalance takes task class
	 * names, so the two calls are keyed by different kinds of string.
	 */
	public PlatformResult stopTasksForRebalance(Collection<String> currentWorkingTasks);

	/**
	 * Tasks are named by class name strings.
	 */
	public PlatformResult executeTasksForRebalance(Collection<String> taskClassNames);

	/**
	 * Nested input: each integer id maps to UUIDs, and each UUID maps to its metric keys.
	 * maxSampleCount caps samples per request. The flag matches the one
	 * getDTEnabledMetricIdsByResources takes.
	 */
	public MetricValuesResult getMetricValuesFromMemory(Map<Integer, Map<UUID, Set<MetricKey>>> resourceIdResourceMetricKeys, int maxSampleCount,
	        boolean includeTransformedDTForVizOnly);

	/**
	 * The resource id comes back wrapped in a GenericResult<Integer>, not as a primitive.
	 */
	public GenericResult<Integer> getAnalyticsResourceId();

	/**
	 * Each integer key carries a DTObjectList to be cached.
	 */
	public PlatformResult cacheDTObjects(Map<Integer, DTObjectList> dtTypeDTObjects);

    /**
     * The threshold owner is given by dtTypeDTId, and the target by resource id and DTType. All
     * ids are boxed, so nulls compile.
     */
    public GenericResult<DTObject> retrieveThresholds(Integer dtTypeDTId, Integer targetResourceId, DTType targetDTType);

    /**
     * All filter input comes in FilterResolveInfos, and the answer is a ResourceFilterResult.
     */
    public ResourceFilterResult performFilter(FilterResolveInfos filterContext);

    /**
     * Single-resource policy lookup. getResourcesPolicyIds below is the batch form over a UUID
     * map.
     */
    public UuidResult getResourcePolicyId(ResourceKeyUuid resourceKeyUuid);

    /**
     * A policy attribute package is selected by policy UUID and adapter kind together.
     */
    public PolicyAttributePackageResult getPolicyAttributePackage(UUID policyId,
            ResourceKindKey adapterKind);

    /**
     * Same result type as getPolicyAttributePackage but keyed only by policy UUID.
     */
    public PolicyAttributePackageResult getPolicySuperMetricPackage(
			UUID policyId);

    /**
     * Takes no arguments and returns the default policy's id in a UuidResult.
     */
    public UuidResult getDefaultPolicyId();

    /**
     * All lookup input comes in PolicyDirectAssignmentGetParam.
     */
    public PolicyDirectAssignmentResult getPolicyDirectAssignment(PolicyDirectAssignmentGetParam param);

    /**
     * Answers through BooleanResult rather than GenericResult<Boolean>.
     */
    public BooleanResult isValidPolicyId(UUID policyId);

	/**
	 * Batch lookup over policy and resource-kind key pairs.
	 */
	public PolicyAttributePackageInfosResult getAttributePackagesInfo(
			Collection<PolicyResourceKindKey> policyResourceKinds);

	/**
	 * Batch counterpart of getResourcePolicyId, taking the integer-id-to-UUID map.
	 */
	public ResourcePolicyMapResult getResourcesPolicyIds(
            Map<Integer, UUID> resourceUuids);

    /**
     * Scope is one resource given as a ResourceKeyUuid.
     */
    public RelativeRscsResult getRelativeResources(ResourceKeyUuid key);

	/**
	 * Attaches one EventBase to a resource named by a boxed integer id.
	 */
	public PlatformResult addEvent(Integer resourceId, EventBase event);

    /**
     * T is inferred from the call site, and erasure means the compiler cannot check it against the
     * region's contents, so a wrong T may surface as a ClassCastException only when elements are
     * used.
     */
    public <T> SetResult<T> getRegionKeySet(String regionName);

	/**
	 * Single-resource form taking its points as a List, which keeps duplicates.
	 * getResourceBadgeStates takes a Set per resource, so the list [1.0, 1.0, 2.0] here becomes
	 * {1.0, 2.0} there.
	 */
	@Deprecated
	public BadgeStateResult getBadgeState(UUID resourceUuid, Badge badge, List<Double> points);

	/**
	 * Batch form: each resource UUID maps to its own set of points, all evaluated against one
	 * Badge.
	 */
	public BadgeStateResult getResourceBadgeStates(Map<UUID, Set<Double>> resourceUuidsWithPoints, Badge badge);

	/**
	 * Scope is one resource; the search options come in CapacityDefinitionPerInstanceSearchParam.
	 */
	public CapacityDefinitionPerInstanceResult getCapacityDefinitionPerInstanceByMaxWorkLoad(ResourceKeyUuid resourceKeyUuid,
            CapacityDefinitionPerInstanceSearchParam param);

	/**
	 * Takes no arguments. Each resource kind maps to a String-to-String map.
	 */
	public MapResult<ResourceKindKey, Map<String, String>> getResourceKindsWithAllocModel();

	/**
	 * A policy element is selected by policy UUID, resource kind and element type together.
	 */
	public GenericResult<PolicyElementBase> getPolicyElement(UUID policyId, ResourceKindKey resourceKindKey,
	        PolicyElementType policyElementType);

	// Map<ResourceId, Set<AlarmId>>
	public Result<Map<UUID, Set<String>>> getSymptomDefIdsForAlarms(Map<Integer, Set<UUID>> resourceAlarms);

	// notify analytics vcops is licensed and local host is master server
	public PlatformResult checkLicensing();

    /**
     * Id overload. The next overload takes the SymptomDefinition object itself; a bare null
     * argument would be ambiguous between them and fail to compile.
     */
    public PlatformResult updateSymptomDefinitionInCache(String symptomDefId);

    /**
     * Object overload of updateSymptomDefinitionInCache. Callers holding the definition can pass
     * it directly instead of its id.
     */
    public PlatformResult updateSymptomDefinitionInCache(SymptomDefinition symptomDef);

	/**
	 * Id-only cache update. Unlike symptom definitions, there is no overload taking the alert
	 * definition object.
	 */
	public PlatformResult updateAlertDefinitionInCache(String alertDefId);

	/**
	 * The data types to count are chosen by the enum set. countMetrics and countRealtimeOnly are
	 * independent booleans.
	 */
	public AnalyticsDataCountsResult getDataCounts(Collection<Integer> resources,
			boolean countMetrics, Set<DataCountsParam.DataTypeEnum> requestedDataTypes,
			boolean countRealtimeOnly);

    /**
     * Scope pairs integer ids with ResourceKeyUuids. rootResourceId names the root separately as a
     * boxed Integer.
     */
    public TopNAnalysisResult getTopNAnalysisOnLatestValue(Map<Integer, ResourceKeyUuid> scopeResources,
                                                           Integer rootResourceId, TopNAnalysisParam param);

	/**
	 * Takes no arguments, so the preparation covers the service as a whole.
	 */
	public PlatformResult prepareClusterServicesForShutdown();

	/**
	 * Takes no arguments and returns the tasks currently running.
	 */
	public DistributedTasksResult getRunningDistributedTasks();

	/**
	 * Events are identified by an adapter id and metric ids. removeNoDataReceivingEvents takes the
	 * same pair of arguments.
	 */
	public PlatformResult addNoDataReceivingEvents(Integer adapterId, Set<Integer> metricIds);

	/**
	 * Mirrors addNoDataReceivingEvents with the same argument pair.
	 */
	public PlatformResult removeNoDataReceivingEvents(Integer adapterId, Set<Integer> metricIds);

	/**
	 * Removal keyed by resource id and a boxed node number, not by metric ids as in the two
	 * methods above.
	 */
	public PlatformResult removeNDREventsOnAdapterStop(Integer resourceId, Integer node);

	/**
	 * Each integer key carries a map from ResourceChangeParam to String values for that entry.
	 */
	public PlatformResult sendControllerListenerResourceChangeEvent(Map<Integer, Map<ResourceChangeParam, String>> toSend);

	/**
	 * Same shape as sendControllerListenerResourceChangeEvent, keyed by ActionChangeParam instead.
	 */
	public PlatformResult sendControllerListenerActionChangeEvent(Map<Integer, Map<ActionChangeParam, String>> toSend);

	/**
	 * This method checks if current clustered Analytics member is available and is usable.
	 * <p>
	 * This method is separate from {@link AnalyticsInterface#getAnalyticsInstances()}, which checks if the Analytics service is up and running.
	 * However, this method may return false when Analytics is up, if the node cannot join the cluster, for example, because of out-of-sync
	 * time.
	 * 
	 * @return {@link GenericResult} with {@link GenericResult#getReturnValue()} {@code true} if Analytics member is available and running
	 */
	public GenericResult<Boolean> isMemberAvailable();

	/**
	 * Scope is a set of integer resource ids.
	 */
	public LoadedMetricIdsResult getLoadedMetricIds(Set<Integer> resourceIds);

	/**
	 * Counts are grouped by the requested ResourceStatusEnum values.
	 */
	public CountsResult<CommonConstants.ResourceStatusEnum> getCountsByStatuses(Set<CommonConstants.ResourceStatusEnum> statuses);

	/**
	 * Registration takes the integer-id-to-UUID map, a provider id, a class id string and an
	 * enabled flag.
	 */
	public PlatformResult registerPDRSProvider(Map<Integer, UUID> resourceUuidMap, String providerId, String classIdString, boolean enabled);

	/**
	 * Takes the same identifiers as registerPDRSProvider but no enabled flag.
	 */
	public PlatformResult unRegisterPDRSProvider(Map<Integer, UUID> resourceUuidMap, String providerId, String classIdString);

	/**
	 * Takes no arguments and reports this node's own provider details.
	 */
	public Result<ProviderDetails> getSelfPDRSProviderDetails();

	/**
	 * Read side of shard balancing; rebalanceShards takes a ShardBalancingScheme.
	 */
	public ShardBalancingSchemeResult getShardBalancingScheme();

	/**
	 * Progress is read through getShardRebalanceProgress, and stopShardRebalancing halts the
	 * rebalance.
	 */
	public PlatformResult rebalanceShards(ShardBalancingScheme scheme);

	/**
	 * Shards are named by strings. Progress is read through getShardRemoveProgress.
	 */
	public PlatformResult removeShard(Set<String> shardsToExclude);

	/**
	 * Progress reader paired with removeShard.
	 */
	public RemoveShardProgressResult getShardRemoveProgress();

	/**
	 * Progress of synchronization; synchronizeResourceShards starts one.
	 */
	public SynchProgressResult getSynchProgress();

	/**
	 * Returns a bare PlatformResult, not a typed result, despite being a query.
	 */
	public PlatformResult getAdaptersInfo(Map<Integer, UUID> map);

	/**
	 * Counterpart to rebalanceShards.
	 */
	public PlatformResult stopShardRebalancing();

	/**
	 * Progress reader paired with rebalanceShards.
	 */
	public RebalanceProgressResult getShardRebalanceProgress();

	/**
	 * Takes all its input in one parameter object.
	 */
	public PlatformResult synchronizeResourceShards(SynchronizeResourceShardsParam message);

	/**
	 * The input is keyed by integer id, but the result is keyed by container UUID.
	 */
	public MapResult<UUID, BalanceStatusResult> getContainerBalanceStatus(
            Map<Integer, UUID> resourceUuids);

    /**
     * Single-container form, taking a UUID.
     */
    public RebalanceApplicabilityResult getRebalanceApplicability(UUID containerId);

	/*
	 * MQFC APIs
	 */
	/**
	 * This method sends a message to analytics for the given resource. The resource identifier being passed will be used for shard identifier.
	 * The local node must be registered as the data provider for the given resource before any other node can send a MQFC data request to it.
	 * 
	 * @param resourceIdForShard
	 * @param serviceRequest
	 */
	public ServiceResponseResult executeServiceRequestOnResource(int resourceIdForShard, ServiceRequest serviceRequest);

	/**
	 * This method is used to send messages to a specified set of resources. It uses normal protocol to get resource location IDs for its
	 * resources, but supplies different requests for each resource, if the map resourcesToRequests has the resource with a specific request
	 * object. The purpose clas is needed to differentiate the responses, so that the client code can know which response is for which kind of
	 * request. If you want to send same request to all resources, then use
	 * {@link #executeServiceRequestOnResources(Collection, MultipleResourcesServiceRequest)}
	 * 
	 * @param resourcesToRequests
	 * @param purpose
	 */
	public DistributedServiceResponsesResult executeServiceRequestOnResources(Map<Integer, ?> resourcesToRequests,
	        MultipleResourcesServiceRequest<?> purpose);

	/**
	 * This method is used to send messages to a specified set of resources. It uses normal protocol to get resource location IDs for its
	 * resources. Same request object is supplied for all resources. The purpose clas is needed to differentiate the responses, so that the
	 * client code can know which response is for which kind of request.
	 * 
	 * @param resources
	 * @param purpose
	 */
	public DistributedServiceResponsesResult executeServiceRequestOnResources(Collection<Integer> resources,
	        MultipleResourcesServiceRequest<?> purpose);

	/**
	 * This method broadcasts a message to all known nodes. That is, this analytics server will use the normal protocol to discover nodes that
	 * it is aware of, and it will send the message request to all of them, even if the node was not used by the particular service. If you
	 * send a broadcast using custom data that is not relevant to the service implementation, the user code must be prepared to handle such
	 * situations gracefully, without throwing exceptions or logging errors.
	 * 
	 * @param serviceRequest
	 */
	public DistributedServiceResponsesResult executeServiceRequestOnAllNodes(ServiceRequest serviceRequest);

	/*
	 * Metric Ingestion APIs
	 */
	/**
	 * Add/update/remove metric configurations for given metric adapter instance.
	 * 
	 * @param metricConfigs
	 */
	public PlatformResult metricIngestionUpdateConfig(Map<Integer, ConfigChange[]> metricConfigs);

	/**
	 * Query metric configurations for given metric adapter instance.
	 * 
	 * @param metricAdapterIds
	 */
	public IngestionConfigResult metricIngestionQueryConfig(Collection<Integer> metricAdapterIds);

	/**
	 * Delete metric configuration for given metric adapter instance.
	 * 
	 * @param metricAdapterIds
	 */
	public PlatformResult metricIngestionDeleteConfig(Collection<Integer> metricAdapterIds);

	/**
	 * Takes no arguments and acts only on the local ingestion server.
	 */
	public PlatformResult shutdownLocalIngestionServer();

	/**
	 * Overload on MetricData. The PublishMetricParam overload is chosen by the argument's static
	 * type, and a bare null would be ambiguous.
	 */
	public PlatformResult publishMetrics(MetricData data);

	/**
	 * Parameter-object overload of publishMetrics.
	 */
	public PlatformResult publishMetrics(PublishMetricParam param);

	/**
	 * Each ConfigKey maps to a String.
	 */
	public MapResult<ConfigKey, String> getMetricProcessors(Collection<ConfigKey> adapterAndResourceKinds);

    /**
     * Reclamation candidates; their actions are applied through applyReclaimVmActionsInfo.
     */
    public ReclaimableVMResult getReclaimableVmsInfo(ReclaimableVMParam param);

    /**
     * Scope is the integer-id-to-UUID map, with the actions in ReclaimVMActionsInfo.
     */
    public PlatformResult applyReclaimVmActionsInfo(Map<Integer, UUID> resourceUuidMap, ReclaimVMActionsInfo actionsReclaimVmInfo);

    /**
     * Uses ExcludeVMParam, the same type taken by addRightsizingExcludeVMs and
     * addRebootExcludeVMs.
     */
    public PlatformResult addReclamationExcludeVMs(Map<Integer, UUID> resourceUuidMap, ExcludeVMParam param);

    /**
     * Overloaded with the AggregatedOrphanedVmdkParam form further down; a bare null argument
     * would be ambiguous.
     */
    public AggregatedReclaimableResult getAggregatedReclaimableValues(AggregatedReclaimableParam param);

    /**
     * Returns CostCalculationStatus directly, the same type getCostCalculationStatus gives.
     */
    public CostCalculationStatus triggerCostCalculation(TriggerCostCalculationParam param);

    /**
     * Takes no arguments and reads the current cost calculation status.
     */
    public CostCalculationStatus getCostCalculationStatus();

    /**
     * Per-VM rightsizing; getAggregatedRightsizingValues gives the aggregate.
     */
    public RightsizingVMResult getRightsizingVmsInfo(RightsizingVMParam param);

    /**
     * Aggregate counterpart of getRightsizingVmsInfo.
     */
    public AggregatedRightsizingResult getAggregatedRightsizingValues(AggregatedRightsizingParam param);

    /**
     * Same map-plus-ExcludeVMParam shape as addReclamationExcludeVMs.
     */
    public PlatformResult addRightsizingExcludeVMs(Map<Integer, UUID> resourceUuidMap, ExcludeVMParam param);

    /**
     * Read side; saveCapacityReclamationSettings writes the settings.
     */
    public CapacityReclamationSettingsResult getCapacityReclamationSettings();

    /**
     * Write side of getCapacityReclamationSettings.
     */
    public PlatformResult saveCapacityReclamationSettings(CapacityReclamationSettings settings);

    /**
     * forceDelete is a caller switch passed along with the ids.
     */
    public PlatformResult scheduleResourcesForDeletion(Collection<Integer> resourceIds, boolean forceDelete);

    /**
     * Takes no arguments.
     */
    public HappinessThresholdResult getHappinessProperties();

    /**
     * The statistics come as a list of SliceMetricData in a GenericResult.
     */
    public GenericResult<List<SliceMetricData>> collectManagementPackStatistics();

	/**
	 * Ids are passed as a set of integers.
	 */
	public PlatformResult clearCapacityMPConfigsForDeletedMetrics(Set<Integer> ids);

    /**
     * reseterAdapterId is a long, unlike the integer ids used elsewhere.
     */
    public PlatformResult resetMPs(ResourceKeyUuid adapterUuid, long reseterAdapterId);

    /**
     * Returns a set of metric ids, a subset of the input by the method name.
     */
    public SetResult<Integer> filterOutCachedMetricIds(Set<Integer> metricIds);

    /**
     * Answers through BooleanResult.
     */
    public BooleanResult isHistoricViewModeEnabled();

    /**
     * Names the region by string, with integer resource ids.
     */
    public PlatformResult rebalanceResourcePartitionedRegions(Collection<Integer> resourceIds, String regionName);

    /**
     * Takes the set of resource ids that are loaded.
     */
    public PlatformResult correctResourceCachesLoadedOrUnloaded(Set<Integer> loadedResources);

    /**
     * Shares TriggerCostCalculationParam with triggerCostCalculation but returns a set of UUIDs.
     */
    public SetResult<UUID> calculateDefaultCost(TriggerCostCalculationParam param);

    /**
     * Single resource given by ResourceKeyUuid; shares its result type with
     * getCapacityConsumerRemaining.
     */
    public CapacityConsumerRemainingResult getCapacityRemainingByEnabledProfiles(ResourceKeyUuid resourceKeyUuid);

    /**
     * Same input and result types as getCapacityRemainingByEnabledProfiles.
     */
    public CapacityConsumerRemainingResult getCapacityConsumerRemaining(ResourceKeyUuid resourceKeyUuid);

    /**
     * Each UUID maps to a set of VMDK path strings. One flag value applies to all of them.
     */
    public PlatformResult setOrphanedVMDKIncludeFlag(Map<UUID, Set<String>> vmdkPaths, boolean newIncludeFlag);

    /**
     * Search form for orphaned VMDKs; aggregates come from the overload below.
     */
    public OrphanedVMDKResult getReclaimableOrphanedVmdkInfo(VMDKSearchParam param);

    /**
     * Second overload of getAggregatedReclaimableValues. It is selected by the
     * AggregatedOrphanedVmdkParam static type.
     */
    public AggregatedOrphanedVmdkResult getAggregatedReclaimableValues(AggregatedOrphanedVmdkParam param);

    /**
     * The policy id is a String here, not the UUID the policy methods above use.
     */
    public ComplianceBreakdownResult getComplianceScoreBreakdown(ComplianceBreakdownParam param, String policyId);

    /**
     * Same String policy id convention as getComplianceScoreBreakdown, for one object.
     */
    public ObjectComplianceRuleBreakdownResult getComplianceRuleSummary(ResourceKeyUuid obj,
            ComplianceBreakdownParam param, String policyId);

    /**
     * Groups adapter keys by ComplianceEnvironment.
     */
    public MapResult<ComplianceEnvironment, List<ResourceKeyUuid>> getAdaptersByEnvironment();

    /**
     * Takes no arguments and returns a String in a GenericResult.
     */
    public GenericResult<String> getAliveServerExternalProtocol();

    /**
     * Synchronous form returning a NotificationResult. queueOutboundNotification takes the same
     * three arguments.
     */
    public GenericResult<NotificationResult> relayOutboundNotification(String userUUID,
            NotificationConfig config, NotificationMessage message);

    /**
     * Same arguments as relayOutboundNotification but answers only with a BooleanResult.
     */
    BooleanResult queueOutboundNotification(String userUUID,
            NotificationConfig config, NotificationMessage message);

    /**
     * Takes both the affected resource ids and the old policy UUIDs.
     */
    public PlatformResult notifyDirectPolicyAssignmentChange(Set<Integer> resourceIds, Set<UUID> oldPolicyIds);

    /**
     * Scope is one resource, plus a ResourceFlags value.
     */
    public PlatformResult incrementResourceClick(ResourceKeyUuid resourceKeyUuid, ResourceFlags flag);

    /**
     * Batch read keyed by resource UUIDs.
     */
    public ResourceClickRatingResult getResourceClickRatings(Set<UUID> resourceUuids);

    /**
     * Takes no arguments, so the call carries no detail of what changed.
     */
    public PlatformResult cluster_membership_changed();

    /**
     * Nodes are named by strings. resetRemovingNodes takes the same shape.
     */
    public PlatformResult addRemovingNodes(Set<String> removingNodes);

    /**
     * Same input shape as addRemovingNodes.
     */
    public PlatformResult resetRemovingNodes(Set<String> removingNodes);

    /**
     * All preview input comes in CustomJobPreviewParam.
     */
    public CustomJobPreviewResult previewCustomJob(CustomJobPreviewParam param);

    /**
     * Takes no arguments. Each custom job MetricKey maps to its UnitDefinition.
     */
    public MapResult<CustomJobConstants.MetricKey, UnitDefinition> getJobMetricUnits();

    /**
     * Candidate lookup; exclusions go through addRebootExcludeVMs.
     */
    public RebootableVMResult getRebootableVMsInfo(RebootableVMParam param);

    /**
     * Same map-plus-ExcludeVMParam shape as the other exclude calls.
     */
    public PlatformResult addRebootExcludeVMs(Map<Integer, UUID> resourceUuidMap, ExcludeVMParam param);

    /**
     * Scope is a set of adapter ids; the result is a set of adapter info objects.
     */
    public SetResult<DataCollectionOverviewResult.AdapterInfo> getAdaptersHealthInfo(Set<Integer> adapterIds);
}
