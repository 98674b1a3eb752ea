/*
 * Client-side implementation of HisPlatformInterface that turns each call into a named remote
 * invocation through a PlatformExecutor. Almost every method hands its own name, the expected
 * result class and its arguments to the private execute helper. That helper always targets the
 * CONTROLLER_ALL node group and attaches the current user context. The context is the only mutable
 * state: setUserContext can replace it, and it is read again on each call. getHomeLDU is answered
 * by the executor directly, and postHisChangeLogs makes no call at all.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.common.result.DurationResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.his.HisChangeLog;
import com.vmware.vcops.platform.api.model.his.HisChangeLogListResult;
import com.vmware.vcops.platform.api.model.his.HisChangeLogSearchParam;
import com.vmware.vcops.platform.api.model.his.HisRelationshipsResult;
import com.vmware.vcops.platform.api.model.his.HisRelationshipsSearchParam;
import com.vmware.vcops.platform.api.model.his.HisResourcePropertiesResult;
import com.vmware.vcops.platform.api.model.his.HisResourcePropertiesSearchParam;
import com.vmware.vcops.platform.api.model.his.HisResources;
import com.vmware.vcops.platform.api.model.his.HisResourcesSearchParam;
import com.vmware.vcops.platform.api.model.his.HisStreamDescriptionResult;
import com.vmware.vcops.platform.api.model.his.HisStreamDescriptionSearchParam;
import com.vmware.vcops.platform.api.model.his.HisStreamFilterKey;
import com.vmware.vcops.platform.api.model.his.HisStreamFilterSearchParam;
import com.vmware.vcops.platform.api.model.his.HisStreamFiltersResult;
import com.vmware.vcops.platform.api.model.his.HisStreamGenerationsResult;
import com.vmware.vcops.platform.api.model.his.HisStreamGenerationsSearchParam;
import com.vmware.vcops.platform.api.model.his.VersionDescriptionListResult;
import com.vmware.vcops.platform.api.model.his.VersionDescriptionSearchParam;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class HisPlatformClient implements HisPlatformInterface {

    /**
     * Fixed for the client's lifetime and returned by getExecutor; every remote call and
     * getHomeLDU go through this one instance.
     */
    private final PlatformExecutor executor;
    /**
     * Null when the deprecated one-argument constructor is used; not final so setUserContext can
     * replace it.
     */
    private UserContext context;
    
    public HisPlatformClient(PlatformExecutor executor, UserContext context) {
        this.executor = executor;
        this.context = context;
    }
    
    /**
     * @deprecated Use the constructor with a user context specified.
     */
    @Deprecated
    public HisPlatformClient(PlatformExecutor executor) {
        // Delegates with a null context, so every call passes null to the executor until
        // setUserContext supplies one.
        this(executor, null);
    }

    public PlatformExecutor getExecutor() {
        return executor;
    }
    
    /**
     * Only calls made afterwards see the new value, because execute reads the field at the moment
     * each call is made.
     */
    public void setUserContext(UserContext context) {
        this.context = context;
    }
    
    /**
     * Single funnel for remote calls: the node group is fixed to CONTROLLER_ALL, and
     * HisPlatformInterface.class is sent together with a function name that each caller spells
     * exactly as its interface method. A renamed method or a reordered parameter list in the
     * interface has to be matched by hand in the call string and args here.
     */
    private <T extends PlatformResult> T execute(String functionName, Class<T> resultType, Object... args) {
        return executor.executeForPlatformResult(PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL, HisPlatformInterface.class,
                functionName, resultType, context, args);
    }

    @Override
    public LDUID getHomeLDU() {
        // Answered by the executor itself rather than through execute, so neither the user context
        // nor a node group is involved.
        return executor.getHomeLDU();
    }

    @Override
    public HisResources getHistoricalResource(UUID resourceId) {
        return execute("getHistoricalResource", HisResources.class, resourceId);
    }

    @Override
    public HisResources getHistoricalResource(UUID resourceId, String versionId) {
        // Sends the same function name as the one-argument overload; only the extra versionId
        // argument tells the two apart.
        return execute("getHistoricalResource", HisResources.class, resourceId, versionId);
    }

    @Override
    public HisResources getHistoricalResourceAtTime(UUID resourceId, Date atTime) {
        return execute("getHistoricalResourceAtTime", HisResources.class, resourceId, atTime);
    }

    @Override
    public HisResources getHistoricalResources(HisResourcesSearchParam param) {
        return execute("getHistoricalResources", HisResources.class, param);
    }

    @Override
    public VersionDescriptionListResult getHistoricalResourceVersionDescriptions(VersionDescriptionSearchParam param) {
        return execute("getHistoricalResourceVersionDescriptions", VersionDescriptionListResult.class, param);
    }

    @Override
    public DurationResult getHistoricalResourceLifetime(UUID resourceId) {
        return execute("getHistoricalResourceLifetime", DurationResult.class, resourceId);
    }

    @Override
    public HisRelationshipsResult getHistoricalResourceRelationships(HisRelationshipsSearchParam param) {
        return execute("getHistoricalResourceRelationships", HisRelationshipsResult.class, param);
    }

    @Override
    public HisResourcePropertiesResult getHistoricalResourcesProperties(HisResourcePropertiesSearchParam param) {
        return execute("getHistoricalResourcesProperties", HisResourcePropertiesResult.class, param);
    }

    @Override
    public HisResources getHistoricalResourceMetadata(UUID resourceId) {
        return execute("getHistoricalResourceMetadata", HisResources.class, resourceId);
    }

    @Override
    public HisChangeLogListResult retrieveHisChangelogs(HisChangeLogSearchParam changeLogSearchParam) {
        return execute("retrieveHisChangelogs", HisChangeLogListResult.class, changeLogSearchParam);
    }

    @Override
    public HisStreamDescriptionResult createChangeStream() {
        // No arguments follow the result class, so an empty args array is sent.
        return execute("createChangeStream", HisStreamDescriptionResult.class);
    }

    @Override
    public HisStreamDescriptionResult createSystemChangeStream() {
        return execute("createSystemChangeStream", HisStreamDescriptionResult.class);
    }

    @Override
    public HisStreamDescriptionResult getChangeStreamDescription(UUID streamId) {
        return execute("getChangeStreamDescription", HisStreamDescriptionResult.class, streamId);
    }

    @Override
    public HisStreamDescriptionResult getChangeStreamDescriptions(HisStreamDescriptionSearchParam param) {
        return execute("getChangeStreamDescriptions", HisStreamDescriptionResult.class, param);
    }

    @Override
    public HisStreamDescriptionResult deleteChangeStream(UUID streamId) {
        return execute("deleteChangeStream", HisStreamDescriptionResult.class, streamId);
    }

    @Override
    public HisStreamGenerationsResult getChangeStreamGenerations(HisStreamGenerationsSearchParam param) {
        return execute("getChangeStreamGenerations", HisStreamGenerationsResult.class, param);
    }

    @Override
    public Result<HisStreamFilterKey> createChangeStreamFilter(UUID streamjId,
            HisStreamFiltersResult.StreamFilter streamFilter) {
        // Result.class is passed raw because a class literal cannot name
        // Result<HisStreamFilterKey>; the value returned is then converted to the generic type
        // without a check.
        return execute("createChangeStreamFilter", Result.class, streamjId, streamFilter);
    }

    @Override
    public HisStreamFiltersResult getChangeStreamFilters(HisStreamFilterSearchParam param) {
        return execute("getChangeStreamFilters", HisStreamFiltersResult.class, param);
    }

    @Override
    public HisStreamFiltersResult removeChangeStreamFilter(HisStreamFilterKey filterKey) {
        return execute("removeChangeStreamFilter", HisStreamFiltersResult.class, filterKey);
    }

    /**
     * Never reaches the executor: adapterId and changelogs are ignored, and a successful Result
     * holding an empty list is returned, so callers see success although nothing is sent anywhere.
     */
    @Override
    public Result<List<String>> postHisChangeLogs(UUID adapterId, List<HisChangeLog> changelogs) {
        // This is now deprecated.
        return Result.success(Collections.emptyList());
    }
}
