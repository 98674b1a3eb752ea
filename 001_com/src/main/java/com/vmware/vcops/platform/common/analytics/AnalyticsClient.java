package com.vmware.vcops.platform.common.analytics;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.events.EventBase;
import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.galvarex.alive.common.dt.DTMetricInfo;
import com.galvarex.alive.common.dt.DTObjectList;
import com.galvarex.alive.common.dt.DTType;
import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.businessmgmt.TriggerCostCalculationParam;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.alarm.AlertResult;
import com.vmware.vcops.platform.api.model.alertdefinition.AlertDefinitionResult;
import com.vmware.vcops.platform.api.model.alertdefinition.dataobject.AlertDefQuerySpec;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.SliceMetricData;
import com.vmware.vcops.platform.api.model.common.param.DTTransformParam;
import com.vmware.vcops.platform.api.model.common.param.DataCountsParam;
import com.vmware.vcops.platform.api.model.common.param.MetricDataAndDTBulkParam;
import com.vmware.vcops.platform.api.model.common.param.MetricDataAndDTParam;
import com.vmware.vcops.platform.api.model.common.param.MetricValueConditionsParam;
import com.vmware.vcops.platform.api.model.common.param.MetricValuesParam;
import com.vmware.vcops.platform.api.model.common.param.PolicyDirectAssignmentGetParam;
import com.vmware.vcops.platform.api.model.common.param.PublishMetricParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceByKindAndMetricParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.api.model.common.param.TopNAnalysisParam;
import com.vmware.vcops.platform.api.model.common.result.AnalyticsInstances;
import com.vmware.vcops.platform.api.model.common.result.CountsResult;
import com.vmware.vcops.platform.api.model.common.result.DistributedTasksResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.MapResult;
import com.vmware.vcops.platform.api.model.common.result.MetricDataAndDTBulkResult;
import com.vmware.vcops.platform.api.model.common.result.MetricDataAndDTResult;
import com.vmware.vcops.platform.api.model.common.result.MetricDetailsResult;
import com.vmware.vcops.platform.api.model.common.result.MetricValuesByResourceKindResult;
import com.vmware.vcops.platform.api.model.common.result.MetricValuesResult;
import com.vmware.vcops.platform.api.model.common.result.PolicyDirectAssignmentResult;
import com.vmware.vcops.platform.api.model.common.result.ProcessParentResourcesResult;
import com.vmware.vcops.platform.api.model.common.result.RebalanceProgressResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceClickRatingResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceHealthResult;
import com.vmware.vcops.platform.api.model.common.result.ResourcePowerStateResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.SetResult;
import com.vmware.vcops.platform.api.model.common.result.SymptomDefinitionResult;
import com.vmware.vcops.platform.api.model.common.result.TopNAnalysisResult;
import com.vmware.vcops.platform.api.model.common.result.TransformedDTBulkResult;
import com.vmware.vcops.platform.api.model.common.result.UuidsResult;
import com.vmware.vcops.platform.api.model.common.result.collection.overview.DataCollectionOverviewResult;
import com.vmware.vcops.platform.api.model.management.result.PlatformStateResult;
import com.vmware.vcops.platform.api.model.recommendation.RecommendationQuerySpec;
import com.vmware.vcops.platform.api.model.recommendation.RecommendationResult;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefQuerySpec;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefinition;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.ResourceTag;
import com.vmware.vcops.platform.common.analytics.model.param.ResourceStatusParam;
import com.vmware.vcops.platform.common.analytics.model.result.AnalyticsDataCountsResult;
import com.vmware.vcops.platform.common.analytics.model.result.LoadCacheResult;
import com.vmware.vcops.platform.common.analytics.model.result.LoadedMetricIdsResult;
import com.vmware.vcops.platform.common.analytics.model.result.ResourcesStateStatusResult;
import com.vmware.vcops.platform.common.analytics.model.result.SystemAlarmMetricIdsResult;
import com.vmware.vcops.platform.common.controller.ActionChangeParam;
import com.vmware.vcops.platform.common.controller.ResourceChangeParam;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.service.analytics.MetricData;
import com.vmware.vcops.service.analytics.internal.ConfigKey;
import com.vmware.vcops.service.ingestion.ConfigChange;
import com.vmware.vcops.service.ingestion.IngestionConfigResult;
import com.vmware.vcops.service.platform.DistributedServiceResponsesResult;
import com.vmware.vcops.service.platform.MultipleResourcesServiceRequest;
import com.vmware.vcops.service.platform.ServiceRequest;
import com.vmware.vcops.service.platform.ServiceResponseResult;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.Region;

/**
 * Gemfire wrapper for accessing Analytics functions
 * <p/>
 * Typically, you should use AnalyticsProxy instead to contact the Analytics service
 * <p/>
 * Any changes in the AnalyticsInterface requires updating AnalyticsFunction
 */

public class AnalyticsClient extends AnalyticsClientBase {

    protected static final Logger logger = LogManager.getLogger(AnalyticsClient.class);

    public AnalyticsClient(Cache gemfireCache) {
        super(gemfireCache, AnalyticsInterface.class, AnalyticsClient.class);
    }

    /**
     * Invoke a AnalyticsManagement function in the Gemfire cluster for analytics instance
     * <p/>
     * Sends on all members or a single member, depending on onAll
     */
    @SuppressWarnings("unchecked")
    private <T extends PlatformResult> T executeAnalyticsManagementFunction(boolean onAll, String funcName, Class<T> resultType, Object... args) {
        // Each call gets its own tracer, named after the short function name, so the trace shows
        // which management call ran.
        PlatformTracer tracer = newTracer(funcName);
        // The remote function id is the management interface's simple name, a dot, then funcName.
        // For example, "getPlatformState" becomes "AnalyticsManagementInterface.getPlatformState".
        // Renaming that interface changes every id this method sends.
        String funcFullName = AnalyticsManagementInterface.class.getSimpleName() + "." + funcName;
        // Only members of "ANALYTICS_GROUP" are asked, with the caller's user context attached.
        // onAll true reaches every member of the group; false reaches a single one.
        T result = GemfireFunctionExecutor.onMembersPR(funcFullName,
                                                       "ANALYTICS_GROUP",
                                                       onAll,
                                                       UserContextHolder.get(),
                                                       args,
                                                       resultType,
                                                       tracer);
        // The tracer is ended only after the remote call has returned its result.
        tracer.end();
        return result;
    }

    /**
     * Get the properties of every analytics instance in the cluster
     *
     * @return Unexpected exception will be stored in the exception field.  If one analytics
     *         instance cannot be contacted, the exception field in the AnalyticsInstanceProperties
     *         object for that instance will be set.  Serialization failures (class missing on
     *         either the client or the server) will cause a serialization exception to be
     *         returned.  A partial exception occurs when one of the servers cannot be contacted or
     *         when the property request from a particular server has an error.
     */
    public AnalyticsInstances getAnalyticsInstances() {
        // Sent to every member, so each analytics instance reports its own properties. A member
        // that cannot be reached shows up as an exception on its entry instead of failing the
        // whole call.
        return executeOnMembers("getAnalyticsInstances", AnalyticsInstances.class);
    }

    /**
     * Retrieve the currently used symptom definitions for the specified resources and their alarms
     *
     * @return mapping of all symptomDefinition ids for each alarm
     */
    public Result<Map<UUID, Set<String>>> getSymptomDefIdsForAlarms(Map<Integer, Set<UUID>> resAlarms) {
        // The raw Result is returned as Result<Map<UUID, Set<String>>> unchecked. The map keys are
        // resource ids and decide where the call is routed.
        return executeOnResources("getSymptomDefIdsForAlarms", Result.class, resAlarms);
    }

    /**
     * Removes ownership of alerts pertaining to the given owner id
     *
     * @return returns empty alert list
     */
    public AlertResult releaseOwnershipAlertsByOwnerId(UUID ownerId) {
        return executeOnMember("releaseOwnershipAlertsByOwnerId", AlertResult.class, ownerId);
    }

    public SymptomDefinitionResult retrieveSymptomDef(String symptomId) {
        return executeOnMember("retrieveSymptomDef", SymptomDefinitionResult.class, symptomId);
    }

    /**
     * @param querySpec get complete symptom definitions for symptom definition ids,
     *                  or get all symptom definitions if ids are null.  Also returns the
     *                  associated symptom metrics.
     * @return found symptom defs
     */
    public SymptomDefinitionResult querySymptomDef(SymptomDefQuerySpec querySpec) {
        return executeOnMember("querySymptomDef", SymptomDefinitionResult.class, querySpec);
    }

    /**
     * Get the overriding badge symptom definitions for the given badge symptoms
     */
    public MapResult<String, String> getOverridingBadgeSymptomDefinitions(Collection<String> allAllBadgeSymptoms) {
        return executeOnMember("getOverridingBadgeSymptomDefinitions",
                               MapResult.class,
                               allAllBadgeSymptoms);
    }

    /**
     * @param querySpec get alert definitions for alert definition ids, or get all alert
     *                  definitions if ids are null
     * @return alert definitions
     */
    public AlertDefinitionResult queryAlertDef(AlertDefQuerySpec querySpec) {
        return executeOnMember("queryAlertDef", AlertDefinitionResult.class, querySpec);
    }

    /**
     * Analytics DataShard API to query all recommendations
     *
     * @param querySpec if resourceIds is specified in the querySpec, recommendations are collected
     *                  from those resources that are on the local node. If resourceIds = null, then
     *                  recommendations will be collected from all resources on the local node.
     * @return found recommendations
     */
    public RecommendationResult queryRecommendations(RecommendationQuerySpec querySpec) {
        return executeOnMember("queryRecommendations", RecommendationResult.class, querySpec);
    }

    /**
     * Gets all currently viewed DT metricIds
     *
     * @param resourceIds                  - resource ids to load history
     * @param isHealthMetricsDisabled      - if health metrics disabled, not get white list metrics
     */
    public GenericResult<Map<Integer, Map<Long, DTMetricInfo>>> getDTEnabledMetricIdsByResources(Set<Integer> resourceIds, boolean isHealthMetricsDisabled) {
        return executeOnMember("getDTEnabledMetricIdsByResources",
                               GenericResult.class,
                               resourceIds, isHealthMetricsDisabled);
    }

    /**
     * Gets all metricIds that is used in system alarm symptoms and alert definition symptoms
     *
     * @param timeout - timeout minutes
     */
    public SystemAlarmMetricIdsResult getSystemAlarmMetricIds(int timeout) {
        // timeout is in minutes, and only one member is asked.
        return executeOnMemberWithTimeout("getSystemAlarmMetricIds", timeout, TimeUnit.MINUTES,
                               SystemAlarmMetricIdsResult.class);
    }

    /**
     * Starts Processing Parent Resources
     * <p/>
     * 1. Gets all relationship
     * 2. Gets the leaf resources (No children, but have parent/s) in local node.
     * 3. Also initializes ProcessParentResources to calculate and accumulate XXXParents in leaf
     * resources and
     * </p>
     * returns leaf relationships
     *
     * @return List of leaf relationships
     */
    public ProcessParentResourcesResult startProcessingParentResources(int cycleNumber) {
        // This is the first step of a cycle. It is followed by processParentResources for each
        // level and then finishProcessingParentResources, all with the same cycleNumber.
        return executeOnMembers("startProcessingParentResources", ProcessParentResourcesResult.class, cycleNumber);
    }

    /**
     * Processes parent resources starting from leaf level.
     * Level Processing
     * <p/>
     * The level processing required from bottom to up for the below reasons.
     * <p/>
     * 1. Leaf resources will have XXXParents.
     * 2. Now, when any relation is processed, its parent will be part of XXXParents.
     * 3. Every node will process other levels, till it reaches the top in its processing chain.
     * 4. If Level processing is not followed, some resources will be partially processed.
     * 5. For example, if resource A is a parent and it starts before/while parent B is processed,
     * then it may get missed.
     * So, starting from leaf level will help in avoiding the above problem.
     * </p>
     */
    public PlatformResult processParentResources(int cycleNumber, int level) {
        // This runs on every member for one level. Levels go bottom up starting at the leaf level,
        // so a caller issues them in that order within the same cycleNumber.
        return executeOnMembers("processParentResources", PlatformResult.class, cycleNumber, level);
    }

    /**
     * Finishes processing parent resources, by swapping the regions used for ProcessParentResources
     * <p/>
     * 1. Before swapping, it ensures that both working and swapping regimes are empty.
     * 2. Swapping helps in overriding working region with swapping one for the next cycle
     * execution.
     * </p>
     */
    public PlatformResult finishProcessingParentResources(int cycleNumber) {
        // This is the last step of a cycle, after every level has been processed. It swaps the
        // working regions so the next cycleNumber starts fresh.
        return executeOnMembers("finishProcessingParentResources", PlatformResult.class, cycleNumber);
    }

    /**
     * See {@link com.vmware.vcops.platform.common.analytics.AnalyticsFunction#getMetricDetails}.
     */
    public MetricDetailsResult getMetricDetails(Map<Integer, Set<MetricKey>> resIdMetricKeys) {
        return executeOnResources("getMetricDetails", MetricDetailsResult.class, resIdMetricKeys);
    }

    /**
     * @return Map of resourceIds vs exceptions, if any. No entry for resources without exceptions.
     */
    public LoadCacheResult loadResourceCaches(Map<Integer, PlatformConstants.ResourceCacheAction> resourceIds, boolean waitToComplete) {
        // Both the map's keys and waitToComplete are forwarded. The result holds entries only for
        // resources that failed.
        return executeOnResources("loadResourceCaches", LoadCacheResult.class, resourceIds, waitToComplete);
    }

    public GenericResult<Boolean> isInitialAnalyticsCacheLoadCompleted() {
        return executeOnMember("isInitialAnalyticsCacheLoadCompleted", GenericResult.class);
    }

    public Result<Boolean> isResourceActive(Integer resourceId) {
        return executeOnResource("isResourceActive", Result.class, resourceId);
    }

    public Result<Long> getLastTimestamp(Integer resourceId) {
        // The call is routed by the single resource id.
        return executeOnResource("getLastTimestamp", Result.class, resourceId);
    }

    public MetricDataAndDTResult getMetricDataAndDT(MetricDataAndDTParam param) {
        return executeOnMember("getMetricDataAndDT", MetricDataAndDTResult.class, param);
    }

    public MetricDataAndDTBulkResult getMetricDataAndDTBulk(Map<Integer, ResourceKeyUuid> resources, MetricDataAndDTBulkParam param) {
        return executeOnMember("getMetricDataAndDTBulk", MetricDataAndDTBulkResult.class, resources, param);
    }

    public TransformedDTBulkResult getTransformedDTBulk(Map<Integer, ResourceKeyUuid> resources, MetricDataAndDTBulkParam dtParam, DTTransformParam dtTransformParam) {
        return executeOnMember("getTransformedDTBulk", TransformedDTBulkResult.class, resources, dtParam, dtTransformParam);
    }

    /**
     * A null id set means no restriction, and the query goes to every member with a null first
     * argument. An empty set returns an empty result without any remote call. Any other set is
     * routed by resource.
     */
    public UuidsResult getResourceUuidsByMetricValues(Set<Integer> resourceIds, MetricValueConditionsParam metricValueConditionsParam) {
        if (resourceIds == null) {
            return executeOnMembers("getResourceUuidsByMetricValues", UuidsResult.class, null, metricValueConditionsParam);
        } else if (resourceIds.isEmpty()) {
            // Short-circuit: with no resources to check, the answer is known to be empty.
            return new UuidsResult(Collections.<UUID>emptySet());
        } else {
            return executeOnResources("getResourceUuidsByMetricValues",
                                      UuidsResult.class,
                                      resourceIds,
                                      metricValueConditionsParam);
        }
    }

    /**
     * Sent to every member, because the param selects resources by kind rather than by id.
     */
    public MetricValuesByResourceKindResult getMetricValuesByResourceKind(ResourceByKindAndMetricParam resourceByKindAndMetricParam){
        return executeOnMembers("getMetricValuesByResourceKind",
                MetricValuesByResourceKindResult.class,
                resourceByKindAndMetricParam);
    }

    /**
     * Same three cases as getResourceUuidsByMetricValues: null asks every member, empty returns an
     * empty result locally, otherwise the call is routed by resource.
     */
    public UuidsResult getResourceUuidsByTags(Set<Integer> resourceIds, Set<ResourceTag> tagFilter) {
        if (resourceIds == null) {
            return executeOnMembers("getResourceUuidsByTags", UuidsResult.class, null, tagFilter);
        } else if (resourceIds.isEmpty()) {
            return new UuidsResult(Collections.<UUID>emptySet());
        } else {
            return executeOnResources("getResourceUuidsByTags", UuidsResult.class, resourceIds, tagFilter);
        }
    }

    /**
     * Get the powerState status attribute value for the given resources
     *
     * @param resourceIdUuids {@link java.util.Map} of resourceUuids by resourceIds.
     *
     * @return {@link com.vmware.vcops.platform.api.model.common.result.ResourcePowerStateResult}
     *         containing the powerState status value mapped to the uuid of resources with the given
     *         attribute.
     */
    public ResourcePowerStateResult getResourcePowerStates(Map<Integer, UUID> resourceIdUuids, Set<PlatformConstants.PowerStateEnum> powerStates) {
        // Only a null map fans out to every member. Unlike getResourceUuidsByTags there is no
        // empty-input shortcut, so an empty map still goes through executeOnResources.
        String functionName = "getResourcePowerStates";
        ResourcePowerStateResult result;
        if (resourceIdUuids != null) {
            result = executeOnResources(functionName,
                                        ResourcePowerStateResult.class,
                                        resourceIdUuids,
                                        powerStates);
        } else {
            // resourceIdUuids is null on this branch, so every member receives a null map as the
            // first argument.
            result = executeOnMembers(functionName,
                                      ResourcePowerStateResult.class,
                                      resourceIdUuids,
                                      powerStates);
        }
        return result;
    }

    /**
     * Get the current health of requested resources from memory
     *
     * @param resourceIds of requested resources
     * @return {@link ResourceHealthResult}
     */
    public ResourceHealthResult getCurrentHealthsFromMemory(Set<Integer> resourceIds) {
        String functionName = "getCurrentHealthsFromMemory";
        return executeOnResources(functionName, ResourceHealthResult.class, resourceIds);
    }

    /**
     * Return a map of resourceUuid to states and status for given resources
     */
    public ResourcesStateStatusResult getResourcesStateStatus(Collection<Integer> resources,
            Set<CommonConstants.ResourceStatusEnum> resourceStatusFilter,
            Map<VMConstants.BadgeMetricEnum, ResourceSearchParam.BadgeStates> badgeMetricStateFilter,
            Set<PlatformConstants.PowerStateEnum> powerStateFilter) {
        String functionName = "getResourcesStateStatus";
        ResourcesStateStatusResult result;
        // A null resource collection sends the query to every member, with null as the first
        // argument. Any other collection, including an empty one, is routed by resource. The three
        // filters travel unchanged either way.
        if (resources != null) {
            result = executeOnResources(functionName,
                                        ResourcesStateStatusResult.class,
                                        resources,
                                        resourceStatusFilter,
                                        badgeMetricStateFilter,
                                        powerStateFilter);
        } else {
            result = executeOnMembers(functionName,
                                      ResourcesStateStatusResult.class,
                                      resources,
                                      resourceStatusFilter,
                                      badgeMetricStateFilter,
                                      powerStateFilter);
        }
        return result;
    }

    /**
     * Update the resource statuses of the requested Resources.
     */
    public PlatformResult updateResourceStatuses(ResourceStatusParam param) {
        // param must not be null. Its resource ids choose the targets, and the whole param, ids
        // included, is sent as well.
        Set<Integer> resourceIds = param.getResourceIds();
        return executeOnResources("updateResourceStatuses", PlatformResult.class, resourceIds, param);
    }

    /**
     * Stops the execution of the pending Tasks
     *
     * @return PlatformResult containing Exception if it had failed.
     */
    public PlatformResult stopTasksForRebalance(String analyticsName, Collection<String> tasks) {
        // analyticsName names the member that stops its tasks. executeTasksForRebalance resumes
        // them on the same member.
        return executeOnSpecifiedMember("stopTasksForRebalance", analyticsName, PlatformResult.class, tasks);
    }

    /**
     * Executes the Tasks that were stopped
     *
     * @return PlatformResult containing Exception if it had failed.
     */
    public PlatformResult executeTasksForRebalance(String analyticsName, Collection<String> tasks) {
        // analyticsName names the member whose stopped tasks are resumed.
        return executeOnSpecifiedMember("executeTasksForRebalance", analyticsName, PlatformResult.class, tasks);
    }

    /**
     * Gets the latest metric values from memory
     *
     * @return MetricValuesResult with Exception if exception in executing function
     * Or Map of resourceUuid to MetricData
     */
    public MetricValuesResult getMetricValuesFromMemory(Map<Integer, Map<UUID, Set<MetricKey>>> resourceToMetricIds, int outdatedCycleCount, boolean fillLocalizedNames) {
        // outdatedCycleCount and fillLocalizedNames are forwarded unchanged to every member
        // holding one of the resources.
        return executeOnResources("getMetricValuesFromMemory", MetricValuesResult.class, resourceToMetricIds, outdatedCycleCount,
                fillLocalizedNames);
    }

    /**
     * Gets the resourceId of requested Analytics Instance
     *
     * @return GenericResult with Exception if exception in executing function
     * Or resourceId of requested Analytics Instance
     */
    public GenericResult<Integer> getAnalyticsResourceId(String analyticsName) {
        // analyticsName picks the member that answers with its own resource id.
        return executeOnSpecifiedMember("getAnalyticsResourceId", analyticsName, GenericResult.class);
    }

    /**
     * Cache the DTObjects, which contain previous/new thresholds and last supression, value
     *
     * @return Map of resourceIds and exceptions, if any
     */
    public PlatformResult cacheDTObjects(Map<Integer, DTObjectList> dTObjects, int timeout) {
        // timeout is in minutes. For example, 5 allows five minutes for the call across all target
        // resources.
        return executeOnResourcesWithTimeout("cacheDTObjects", timeout, TimeUnit.MINUTES, PlatformResult.class, dTObjects);
    }

    /**
     * Retrieves last learned thresholds from analytics
     *
     * @return GenericResult<DTObject> dtObject containing thresholds
     */
    @SuppressWarnings("unchecked")
    public GenericResult<DTObject> retrieveThresholds(Integer resourceId, Integer attributeID, DTType dtType) {
        // The raw GenericResult is cast to GenericResult<DTObject> without a check, so the element
        // type is not verified here.
        return (GenericResult<DTObject>) executeOnResource("retrieveThresholds",
                                                           GenericResult.class,
                                                           resourceId,
                                                           attributeID,
                                                           dtType);
    }

    public PlatformResult addEvent(EventBase event) {
        // The call is routed by the event's resource id with a fixed two-minute limit. A null
        // event throws NullPointerException before anything is sent.
        return executeOnResourceWithTimeout("addEvent",
                                     PlatformResult.class,
                                     event.getResId(),
                                     2L,
                                     TimeUnit.MINUTES,
                                     event);
    }

    /**
     * Get the complete key set for a region on all analytics instances
     *
     * @param region Region to get key set for
     * @param <T>    Type of key set
     * @return Set of all keys for a region
     * @throws NullPointerException If region is null
     */
    public <T> SetResult<T> getRegionKeySet(Region<T, ?> region) {
        // Only the region name string is sent to the members, not the Region object. Every member
        // is asked, so the result covers keys from all instances.
        return executeOnMembers("getRegionKeySet", SetResult.class, region.getName());
    }

    /**
     * Get the metric values for the specified resources.
     */
    public MetricValuesResult getMetricValues(Map<Integer, UUID> resIds, MetricValuesParam param) {
        return executeOnResources("getMetricValues", MetricValuesResult.class, resIds, param);
    }

    /**
     * Get state of the platform
     *
     * @return StateStatus
     */
    public PlatformStateResult getPlatformState() {
        // The cast makes args itself null, meaning no arguments, rather than a one-element array
        // holding null. A bare null would also draw a varargs warning. onAll is true, so every
        // analytics member reports its state.
        return executeAnalyticsManagementFunction(true, "getPlatformState", PlatformStateResult.class, (Object[]) null);
    }

    public PlatformResult updateSymptomDefinitionInCache(SymptomDefinition symDef) {
        // This overload sends the full definition; the String overload sends only its id.
        return this.executeOnMember("updateSymptomDefinitionInCache",
                                     PlatformResult.class,
                                     symDef);
    }

    public PlatformResult updateSymptomDefinitionInCache(String symDefId) {
        // This overload sends only the id; the SymptomDefinition overload sends the whole
        // definition.
        return this.executeOnMember("updateSymptomDefinitionInCache",
                                     PlatformResult.class,
                                     symDefId);
    }

    public PlatformResult updateAlertDefinitionInCache(String alertDefId) {
        return this.executeOnMember("updateAlertDefinitionInCache",
                                     PlatformResult.class,
                                     alertDefId);
    }

    public AnalyticsDataCountsResult getDataCounts(Collection<Integer> resourceIds, boolean fetchDTHistoryInfo, Set<DataCountsParam.DataTypeEnum> dataTypes, boolean getBillingResourceCountsByKinds) {
        // Either DT history must be requested, or a non-empty set of data types must be given.
        // This check runs only when assertions are enabled; otherwise a call with neither still
        // goes out.
        assert fetchDTHistoryInfo || (dataTypes != null && !dataTypes.isEmpty());
        // A null id collection is sent to every member instead of being routed by resource.
        if (resourceIds != null) {
            return executeOnResources("getDataCounts", AnalyticsDataCountsResult.class, resourceIds, fetchDTHistoryInfo, dataTypes, getBillingResourceCountsByKinds);
        } else {
            return executeOnMembers("getDataCounts", AnalyticsDataCountsResult.class, null, fetchDTHistoryInfo, dataTypes, getBillingResourceCountsByKinds);
        }
    }

    /**
     * Send a top n analysis request to analytics.
     * @param resources the resource to check.
     * @param metricId  metric id to check
     * @param param the param of top n check.
     * @return the top n result.
     */
    public TopNAnalysisResult getTopNAnalysisOnLatestValue(Map<Integer, ResourceKeyUuid> resources, Integer metricId, TopNAnalysisParam param) {
        return executeOnResources("getTopNAnalysisOnLatestValue", TopNAnalysisResult.class, resources, metricId, param);
    }

    /**
     * Get all running DistributedTaskCallable names.
     */
    public DistributedTasksResult getRunningDistributedTasks() {
        return executeOnMember("getRunningDistributedTasks", DistributedTasksResult.class);
    }

    /**
     * Adds events for trailing NoDatareceiving events
     */
    public PlatformResult addNoDataReceivingEvents(Integer airId, Set<Integer> noDataReceivingEvents) {
        // airId is the routing key. The assertion fires only when assertions are enabled;
        // otherwise a null id reaches executeOnResource.
        assert(airId!=null);
        return executeOnResource("addNoDataReceivingEvents",
                                 PlatformResult.class,
                                 airId,
                                 noDataReceivingEvents);
    }

    /**
     * Removes events for NoDatareceiving events
     */
    public PlatformResult removeNoDataReceivingEvents(Integer airId, Set<Integer> noDataReceivingEvents) {
        // Same rule as addNoDataReceivingEvents: airId routes the call and must not be null.
        assert(airId!=null);
        return executeOnResource("removeNoDataReceivingEvents",
                                 PlatformResult.class,
                                 airId,
                                 noDataReceivingEvents);
    }

    /**
     * Removes any trailing NDR events for provided resId, on adapter stop
     */
    public PlatformResult removeNDREventsOnAdapterStop(Integer resId, Integer airId) {
        // Both ids must be non-null. resId picks the target, and airId travels only as an
        // argument.
        assert(resId !=null);
        assert(airId!=null);
        return executeOnResource("removeNDREventsOnAdapterStop",
                                 PlatformResult.class,
                                 resId,
                                 airId);
    }

    public PlatformResult sendControllerListenerResourceChangeEvent(Map<Integer, Map<ResourceChangeParam, String>> resourcesEvents) {
        return executeOnResources("sendControllerListenerResourceChangeEvent",
                                  PlatformResult.class,
                                  resourcesEvents);
    }

    public PlatformResult sendControllerListenerActionChangeEvent(Map<UUID, Map<ActionChangeParam, String>> actionEvents) {
        return executeOnMember("sendControllerListenerActionChangeEvent",
                               PlatformResult.class,
                               actionEvents);
    }

    public GenericResult<Boolean> isMemberAvailable(String memberName) {
        // The member being checked is also the member the call is sent to.
        return executeOnSpecifiedMember("isMemberAvailable", memberName, GenericResult.class);
    }

    public LoadedMetricIdsResult getLoadedMetricIds(Set<Integer> resourceIds) {
        return executeOnResources("getLoadedMetricIds", LoadedMetricIdsResult.class, resourceIds);
    }

    /**
     * Get the rebalancing progress of a node
     * @param memberName - the name of the member
     * @return RebalanceProgressResult
     */
    public RebalanceProgressResult getShardRebalanceProgress(String memberName) {
        // Asks the named member for its rebalance progress.
        return executeOnSpecifiedMember("getShardRebalanceProgress",
                memberName,
                RebalanceProgressResult.class);
    }

    public RebalanceProgressResult getShardRebalanceProgress() {
        // Without a member name, executeOnMember chooses which member answers.
        return executeOnMember("getShardRebalanceProgress",
                                RebalanceProgressResult.class);
    }

    /**
     * Execute a service request on a warm cache node, synchronously
     * This operation is only meant to be used internally amongst services, for extremely fast
     * communications across the wire.
     * Only non-read-only requests are supported - operations that read or modify entries in a local
     * region.
     * @param resourceId - the resource ID to send the request to
     * @param request - the request
     * @return ServiceResponseResult
     */
    public ServiceResponseResult executeServiceRequestOnResource(int resourceId, ServiceRequest request) {
        // The call goes to the node holding resourceId and waits for the response.
        return executeOnResource("executeServiceRequestOnResource",
                                 ServiceResponseResult.class,
                                 resourceId,
                                 request);
    }


    /**
     * Execute a service request on a selected warm cache nodes, synchronously, in parallel.
     * This is similar to the executeServiceRequestOnResource() on multiple resources, but is more
     * optimized than sending separate requests to every node individually.
     * This operation is only meant to be used internally amongst services, for extremely fast
     * communications across the wire.
     * Only non-read-only requests are supported - operations that read or modify entries in a local
     * region.
     * @param resourceIds - the resource IDs to send the request to
     * @param request - the request
     * @return DistributedServiceResponsesResult
     */
    public DistributedServiceResponsesResult executeServiceRequestOnResources(Collection<Integer> resourceIds, MultipleResourcesServiceRequest<?> request) {
        // Every target resource gets the same request.
        return executeOnResources("executeServiceRequestOnResources",
                                  DistributedServiceResponsesResult.class,
                                  resourceIds,
                                  request);
    }

    /**
     * Execute service requests with specified serialized arguments on the specified nodes.
     * This function takes in a map of resources to serialized arguments, for each resource.
     * This is meant to distribute chunks of requests to different nodes, one request per resource.
     * Only non-read-only requests are supported - operations that read or modify entries in a local
     * region.
     *
     * @param resourceIds - the resource IDs to send the request to
     * @param request - the request, with no arguments for a resource
     * @return DistributedServiceResponsesResult
     */
    public DistributedServiceResponsesResult executeServiceRequestOnResources(Map<Integer, ?> resourceIds, MultipleResourcesServiceRequest<?> request) {
        // The map keys pick the targets, and each value is that resource's own argument, giving
        // one request per resource.
        return executeOnResources("executeServiceRequestOnResources",
                                  DistributedServiceResponsesResult.class,
                                  resourceIds,
                                  request);
    }

    /**
     * Execute a service request on all nodes.
     * Only non-read-only requests are supported - operations that read or modify entries in a local
     * region.
     */
    public DistributedServiceResponsesResult executeServiceRequestOnAllNodes(ServiceRequest request) {
        // Sent to every member regardless of which resources it holds.
        return executeOnMembers("executeServiceRequestOnAllNodes",
                                DistributedServiceResponsesResult.class,
                                request);
    }

    public IngestionConfigResult metricIngestionQueryConfig(Collection<Integer> resourceIds) {
        return executeOnResources("metricIngestionQueryConfig",
                                  IngestionConfigResult.class,
                                  resourceIds);
    }

    public PlatformResult metricIngestionUpdateConfig(Map<Integer, ConfigChange[]> resourceChanges) {
        return executeOnResources("metricIngestionUpdateConfig",
                                  PlatformResult.class,
                                  resourceChanges);
    }

    public PlatformResult metricIngestionDeleteConfig(Collection<Integer> resourceIds) {
        return executeOnResources("metricIngestionDeleteConfig",
                                  PlatformResult.class,
                                  resourceIds);
    }

    /**
     * Shut down the ingestion server of the local analytics instance.
     */
    public PlatformResult shutdownLocalIngestionServer() {
        // Targets the member named after this process's own analytics instance.
        return executeOnSpecifiedMember("shutdownLocalIngestionServer",
                                        PlatformEnvironment.getAnalyticsInstanceName(),
                                        PlatformResult.class);
    }

    /**
     * Publish the metrics.
     */
    public PlatformResult publishMetrics(MetricData metricData) {
        // Pinned to this process's own analytics instance, like shutdownLocalIngestionServer.
        return executeOnSpecifiedMember("publishMetrics",
                                        PlatformEnvironment.getAnalyticsInstanceName(),
                                        PlatformResult.class,
                                        metricData);
    }

    public PlatformResult publishMetrics(PublishMetricParam publishMetricParam) {
        // Unlike the MetricData overload, this one uses executeOnMember and is not pinned to the
        // local instance.
        return executeOnMember("publishMetrics",
                                          PlatformResult.class,
                                          publishMetricParam);
    }

    /**
     * Get metric processor IDs for the given configuration keys (Adapter Instance ID &amp;
     * throttle period) that are valid on the given node, as process may have ended.
     */
    public MapResult<ConfigKey, String> getMetricProcessors(String nodeId, Collection<ConfigKey> keys) {
        // nodeId names the member asked. Only processors still valid there are returned.
        return executeOnSpecifiedMember("getMetricProcessors",
                                        nodeId,
                                        MapResult.class,
                                        keys);
    }

    /**
     * Schedule the given resources for removal.
     * @param forceDelete is true to force the delete no matter what state the resource is in.
     */
    public PlatformResult scheduleResourcesForDeletion(Collection<Integer> resourceIds, boolean forceDelete) {
        String functionName = "scheduleResourcesForDeletion";
        // forceDelete is forwarded with the ids, and the call is routed by resource.
        return executeOnResources(functionName, PlatformResult.class, resourceIds, forceDelete);
    }

    /**
     * Forwards management pack statistics collection request to given member
     * @return List of {@link SliceMetricData}
     */
    public GenericResult<List<SliceMetricData>> collectManagementPackStatistics(String memberName) {
        // memberName picks the member whose management pack statistics are collected.
        return executeOnSpecifiedMember("collectManagementPackStatistics", memberName, GenericResult.class);
    }

    public PlatformResult clearCapacityMPConfigsForDeletedMetrics(Set<Integer> deletedMetricIds) {
        // Sent to every member so that no node keeps configs for the deleted metrics.
        return executeOnMembers("clearCapacityMPConfigsForDeletedMetrics",
                                PlatformResult.class,
                                deletedMetricIds);
    }

    /**
     * Filter out metric IDs that are still cached in memory.
     * @return SetResult
     */
    public SetResult<Integer> filterOutCachedMetricIds(Set<Integer> metricIds) {
        // Sent to every member, because a metric id cached on any member counts as cached.
        return executeOnMembers("filterOutCachedMetricIds",
                                SetResult.class,
                                metricIds);
    }

    /**
     * Trigger a rebalance on the Resource Partitioned regions on an analytics node
     * for specified resources
     */
    public PlatformResult rebalanceResourcePartitionedRegions(Collection<Integer> resourceIds, String fromShard) {
        // fromShard is both the member that runs the rebalance and an argument passed to it.
        return executeOnSpecifiedMember("rebalanceResourcePartitionedRegions",
                                        fromShard,
                                        PlatformResult.class,
                                        resourceIds,
                                        fromShard);
    }

    /**
     * Correct the states of the resources loaded/unloaded, if their current states
     * do not match the desired states of the resources.
     * @return PlatformResult
     */
    public PlatformResult correctResourceCachesLoadedOrUnloaded(Set<Integer> autoStartableResources) {
        // Routed by resource, so each member corrects only the resources it holds.
        return executeOnResources("correctResourceCachesLoadedOrUnloaded",
                                  PlatformResult.class,
                                  autoStartableResources);
    }

    /**
     * Calculates default cost, and saves it on the resource.
     * @return Set of resource Ids with default cost calculated, and saved.
     *         Internal exception, if any, will be added to {@link PlatformResult}.
     */
    public SetResult<UUID> calculateDefaultCost(TriggerCostCalculationParam param) {
        // Every member computes costs, and the result gathers the resource UUIDs they report.
        return executeOnMembers("calculateDefaultCost", SetResult.class, param);
    }

    public GenericResult<String> getAliveServerExternalProtocol() {
        return executeOnMember("getAliveServerExternalProtocol", GenericResult.class);
    }
    
    public PolicyDirectAssignmentResult getPolicyDirectAssignment(PolicyDirectAssignmentGetParam param) {
        return executeOnMember("getPolicyDirectAssignment", PolicyDirectAssignmentResult.class, param);
    }
    
    public PlatformResult notifyDirectPolicyAssignmentChange(Set<Integer> resIds, Set<UUID> activePolicies) {
        // Both sets go to a single member.
        return executeOnMember("notifyDirectPolicyAssignmentChange", PlatformResult.class, resIds, activePolicies);
    }

    public ResourceClickRatingResult getResourceClickRatings(Set<UUID> resUUIDs) {
        return executeOnMember("getResourceClickRatings", ResourceClickRatingResult.class, resUUIDs);
    }
    /**
     * Notify functional nodes that some nodes are removing from cluster,
     * So that functional nodes can quickly respond to shard REBALANCED.
     */
    public PlatformResult addRemovingNodes(Set<String> nodes) {
        // Targets the local analytics instance's own member with the set of removing nodes.
        return executeOnSpecifiedMember("addRemovingNodes",
                                        PlatformEnvironment.getAnalyticsInstanceName(),
                                        PlatformResult.class,
                                        nodes);
    }

    public PlatformResult resetRemovingNodes(Set<String> nodes) {
        // Targets the same local member as addRemovingNodes.
        return executeOnSpecifiedMember("resetRemovingNodes",
                                        PlatformEnvironment.getAnalyticsInstanceName(),
                                        PlatformResult.class,
                                        nodes);
    }
    
    public CountsResult<CommonConstants.ResourceStatusEnum> getCountsByStatuses(Set<CommonConstants.ResourceStatusEnum> resourceStatuses) {
        // Sent to every member so the counts cover all resources.
        return executeOnMembers("getCountsByStatuses", CountsResult.class, resourceStatuses);
    }

    public SetResult<DataCollectionOverviewResult.AdapterInfo> getAdaptersHealthInfo(Set<Integer> adapterIdSet) {
        // Adapter ids are used as the resource ids that route the call.
        return executeOnResources("getAdaptersHealthInfo", SetResult.class, adapterIdSet);
    }

}
