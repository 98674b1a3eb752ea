package com.vmware.vcops.platform.common.fsdb;

import com.galvarex.alive.common.adapter3.PropertyChanges;
import com.galvarex.alive.common.dataobject.ForwardData;
import com.galvarex.alive.common.dataobject.Observations;
import com.galvarex.alive.common.dataobject.TimeRange;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.param.MPLoadParam;
import com.vmware.vcops.platform.api.model.common.result.AvailableMetrics;
import com.vmware.vcops.platform.api.model.common.result.AvailableResources;
import com.vmware.vcops.platform.api.model.common.result.DataPointMapResult;
import com.vmware.vcops.platform.api.model.common.result.DegradedResult;
import com.vmware.vcops.platform.api.model.common.result.DistributedTasksResult;
import com.vmware.vcops.platform.api.model.common.result.FsdbRedundancyZones;
import com.vmware.vcops.platform.api.model.common.result.LoadMetricProcessorResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceAttributeLastValueResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceAvailableMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceMetricDataPoints;
import com.vmware.vcops.platform.api.model.common.result.ResourceMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.TimeRangeResult;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.fsdb.model.request.ActiveMetricsRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.AvailableMetricsRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.AvailableResourcesRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.AvailableTimeRangeRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.FsdbObservationsParam;
import com.vmware.vcops.platform.common.fsdb.model.request.LastDataPointRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.MetricDataRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.ResourceAvailableMetricsRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.ResourceMetricDataRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.SaveFileContentParam;
import com.vmware.vcops.platform.common.fsdb.model.request.SaveObservationsParam;
import com.vmware.vcops.service.mpstore.MetricProcessorInfo;
import com.vmware.vcops.service.mpstore.RetrieveMetricProcessorResult;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.Cache;

/**
 * Client for executing Fsdb related functions.
 * 
 */
public class FsdbClient extends FsdbClientBase {
    protected static final Logger logger = LogManager.getLogger(FsdbClient.class);

    /**
     * Measured in minutes, because every use pairs it with TimeUnit.MINUTES.
     */
    private static final int SAVE_TIMEOUT = 30; // timeout for saving observations to gemfire

    /**
     * Unlike SAVE_TIMEOUT this is in milliseconds: 30 minutes gives 1,800,000.
     */
    private static final long MPLOAD_TIMEOUT = TimeUnit.MINUTES.toMillis(30);

    // hvm specific vars
    private boolean useHvmTimeLimit = false; // switch for if the code should take into account hvm license time limits

    /**
     * Constructor
     * 
     * @param gemfireCache
     */
    public FsdbClient( Cache gemfireCache ) {
        // Defaults serverEmbedded to false.
        this( gemfireCache, false );
    }

    /**
     * Constructor
     * 
     * @param gemfireCache
     * @param serverEmbedded
     */
    public FsdbClient( Cache gemfireCache, boolean serverEmbedded ) {
        super( gemfireCache, serverEmbedded, FsdbClient.class.getSimpleName() );
    }

    /**
     * Turn on or off the use of hvm timelimit
     * 
     * @param useTimeLimit
     */
    public void setHvmTimeLimit( boolean useTimeLimit ) {
        useHvmTimeLimit = useTimeLimit;
    }

    /**
     * Ensures that there is not functionality accessed in FSDB outside the HVM time limit
     * 
     * @return modified endtime that is inside time limit (or -1, indicate that no data should be returned)
     */
    private long ensureHVMTimeLimit( long startTime, long endTime ) {
        // The assert is checked only when assertions are enabled. Every caller here tests
        // useHvmTimeLimit before calling.
        assert useHvmTimeLimit;

        // An end time of 0 means no end, so the current time is used. Any later end is clipped to
        // now. With now at 5000: an end of 9000 becomes 5000, an end of 0 becomes 5000, and a
        // start of 6000 yields -1.
        if ( 0 != endTime ) {
            endTime = Math.min( endTime, System.currentTimeMillis() );
        } else {
            endTime = System.currentTimeMillis();
        }

        // the limited end time lies before the start time, so there is nothing to return
        return ( endTime < startTime ) ? -1 : endTime;
    }

    /**
     * @see com.vmware.vcops.platform.common.fsdb.FsdbClientBase#getTargetInterface()
     */
    @Override
    protected Class< ? extends FsdbCommonInterface> getTargetInterface() {
        return FsdbInterface.class;
    }

    /**
     * @see com.vmware.vcops.platform.common.fsdb.FsdbClientBase#newTracer(String)
     */
    @Override
    protected PlatformTracer newTracer( String methodName ) {
        return new PlatformTracer( FsdbClient.class.getSimpleName() + "." + methodName );
    }

    /**
     * Retrieve available resources. The specified method is executed for each Fsdb zone grid node in cluster and
     * retrieved result is combined.
     * 
     * @param request Available resources request
     * @return Available resources
     */
    public AvailableResources getAvailableResources( AvailableResourcesRequest request ) {
        return executeOnMembers( "getAvailableResources", AvailableResources.class, request );
    }

    /**
     * Retrieve available metrics
     * 
     * @param request Available metrics request
     * @return Available metrics
     */
    public AvailableMetrics getAvailableMetrics( AvailableMetricsRequest request ) {
        // The request is changed in place, so the caller's request object keeps the clipped range
        // after this call. When nothing is left, an empty result is returned without any remote
        // call.
        if ( useHvmTimeLimit ) {
            long startTime = request.getStartTime();
            long endTime = request.getEndTime();
            endTime = ensureHVMTimeLimit( startTime, endTime );

            if ( endTime < 0 ) {
                // no data to look at here
                return new AvailableMetrics( new long[0] );
            }

            request.setTimeRange( startTime, endTime );
        }

        // Routed by request.resourceId to the member that holds that resource.
        return executeOnResourceMember( "getAvailableMetrics", request.resourceId, AvailableMetrics.class, request );
    }

    /**
     * Retrieve available metrics for multiple resources. Access to zone grid nodes is optimized and is performed only
     * one time for each zone grid node.
     * 
     * @param request Resources available metrics request
     * @return Resources available metrics
     */
    public ResourceAvailableMetricsResult getResourceAvailableMetrics( ResourceAvailableMetricsRequest request ) {
        // Same clipping as in getAvailableMetrics, applied once to the whole resource set.
        if ( useHvmTimeLimit ) {
            long startTime = request.getStartTime();
            long endTime = request.getEndTime();
            endTime = ensureHVMTimeLimit( startTime, endTime );

            if ( endTime < 0 ) {
                // no data to look at here
                return new ResourceAvailableMetricsResult();
            }

            request.setTimeRange( startTime, endTime );
        }

        return executeOnResourceSet( "getResourceAvailableMetrics", request.resourceIds, false, ResourceAvailableMetricsResult.class, request );
    }

    /**
     * Retrieve metric available time range
     * 
     * @param request Available timerange request
     * @return Metric available time range
     */
    public TimeRangeResult getAvailableTimerange( AvailableTimeRangeRequest request ) {
        // The target member is chosen by the resource ID derived from the metric ID.
        int resourceId = CommonUtils.getResourceId( request.metricId );
        TimeRangeResult timeRangeResult = executeOnResourceMember( "getAvailableTimerange", resourceId, TimeRangeResult.class, request );
        // Here the clipping is applied to the range returned by the remote call, not to the
        // request.
        if ( useHvmTimeLimit ) {
            TimeRange timeRange = timeRangeResult.getTimeRange();
            timeRange.endTime = ensureHVMTimeLimit( timeRange.startTime, timeRange.endTime );
            // endTime has already been set to -1 at this point. That range is replaced by a new
            // default TimeRange rather than being returned.
            if ( timeRange.endTime < 0 ) {
                timeRange = new TimeRange();
            }
            timeRangeResult.setTimeRange( timeRange );
        }
        return timeRangeResult;
    }

    /**
     * Get metric data
     * 
     * @param request Metric data request
     * @return Metric data points
     */
    public DataPointMapResult getMetricData( MetricDataRequest request ) {
        if ( useHvmTimeLimit ) {
            long startTime = request.getStartTime();
            long endTime = request.getEndTime();
            endTime = ensureHVMTimeLimit( startTime, endTime );

            if ( endTime < 0 ) {
                // no data to look at here
                return new DataPointMapResult( Collections.emptyMap() );
            }

            request.setTimeRange( startTime, endTime );
        }

        return executeOnResourceMember( "getMetricData", request.resourceId, DataPointMapResult.class, request );
    }

    /**
     * Get resource data points in specified time range by metric Id for multiple resources
     * 
     * @param request Resource metric data request
     * @return Resource metric data points
     */
    public ResourceMetricDataPoints getResourceDataPoints( ResourceMetricDataRequest request ) {
        // Copied into a new HashSet, so the resource set sent out does not depend on the request's
        // map. The copy is made before the time check and is unused on early return.
        Set<Integer> resourceIds = new HashSet< Integer>( request.getMapResIdToAttrId().keySet() );
        if ( useHvmTimeLimit ) {
            long startTime = request.getStartTime();
            long endTime = request.getEndTime();
            endTime = ensureHVMTimeLimit( startTime, endTime );

            if ( endTime < 0 ) {
                // no data to look at here
                return new ResourceMetricDataPoints();
            }

            request.setTimeRange( startTime, endTime );
        }

        return executeOnResourceSet( "getResourceDataPoints", resourceIds, false, ResourceMetricDataPoints.class, request );
    }

    /**
     * Get last data points for multiple resources. Access to zone grid nodes is optimized and is performed only one
     * time for each zone grid node.
     * 
     * @param request Last data point request
     * @return Collection of last data points, ResourceId->{AttributeId->Timestamp->ObjectValue}
     */
    public ResourceAttributeLastValueResult getLastDataPoints( LastDataPointRequest request ) {
        // Copied before the time check for the same reason as in getResourceDataPoints.
        Set<Integer> resourceIds = new HashSet< Integer>( request.mapResIdToMetricId.keySet() );
        if ( useHvmTimeLimit ) {
            long startTime = request.getStartTime();
            long endTime = request.getEndTime();
            endTime = ensureHVMTimeLimit( startTime, endTime );

            if ( endTime < 0 ) {
                // no data to look at here
                return new ResourceAttributeLastValueResult();
            }

            request.setTimeRange( startTime, endTime );
        }

        return executeOnResourceSet( "getLastDataPoints", resourceIds, false, ResourceAttributeLastValueResult.class, request );
    }

    /**
     * Determine active attributes for a resource set
     * 
     * @param request Active attributes request
     * @return ResourceMetricsResult
     */
    public ResourceMetricsResult getActiveMetrics( ActiveMetricsRequest request ) {
        return executeOnResourceSet( "getActiveMetrics", request.getResourceIds(), false, ResourceMetricsResult.class, request );
    }

    /**
     * Save observations. Only data from local air workers will be saved in local Fsdb.
     * 
     * @param resourceId Resource Id of fsdb which can be stored data
     * @param fsdbObservationsParam Parameters for saving observations
     * @return Platform result, which indicates whether save was successful or not. Method doesn't throw any exception.
     */
    public PlatformResult saveObservations( int resourceId, FsdbObservationsParam fsdbObservationsParam ) {
        // This overload registers no callback. The timeout is SAVE_TIMEOUT minutes for each target
        // member.
        return executeOnResourceMembersWithTimeout( "saveObservations", resourceId, SAVE_TIMEOUT, TimeUnit.MINUTES, PlatformResult.class,
                fsdbObservationsParam );
    }

    /**
     * Utility method for saving ForwardData from adapter instance to the local Fsdb
     * 
     * @param forwardData
     * @return Platform result, which indicates whether save was successful or not. Method doesn't throw any exception.
     */
    public PlatformResult saveForwardData( ForwardData forwardData ) {
        if ( forwardData != null ) {
            Observations observation = forwardData.getObservations();
            PropertyChanges propertyChanges = forwardData.getPropertyChanges();
            // && binds tighter than ||, so a save happens when either the observations or the
            // property changes are non-empty.
            if ( observation != null && observation.size() > 0 || propertyChanges != null && propertyChanges.size() > 0 ) {
                // source is passed as null
                SaveObservationsParam param = new SaveObservationsParam( forwardData.getResourceId(), forwardData.getAirId(), observation, null,
                        propertyChanges );
                return saveObservations( param );
            }
        }
        // Reached when forwardData is null or when both parts are missing or empty. A failed
        // result with no tracer is returned instead of throwing.
        logger.warn( "Won't save forward data: forward data is null or there are no observations" );
        return new PlatformResult( "Can not save forward data", null );
    }

    /**
     * Save observations. Only data from local air workers will be saved in local Fsdb.
     * 
     * @param param Parameters for saving observations
     * @return Platform result, which indicates whether save was successful or not. Method doesn't throw any exception.
     */
    public PlatformResult saveObservations( SaveObservationsParam param ) {
        // if resource id of air is negative then dont confirm stored properties
        if ( param.aiResourceId < 0 ) {
            // This changes the caller's param object, not a copy.
            param.confirmStoredProperties = false;
        }
        ExecutionCallback<PlatformResult> callback = null;
        // No callback is used with a single shard copy or without property changes. Otherwise,
        // after any successful copy the caller's param keeps confirmStoredProperties false once
        // this method returns.
        if ( SHARD_COPIES > 1 && param.propertyChanges != null && param.propertyChanges.size() > 0 ) {
            // once one copy stored the properties, the remaining copies don't confirm them again
            callback = new ExecutionCallback<PlatformResult>() {
                @Override
                public void afterExecute( String shard, PlatformResult result ) {
                    if ( result != null && result.isSucceeded() ) {
                        param.confirmStoredProperties = false;
                    }
                }
            };
        }
        return executeOnResourceMembersWithTimeout( "saveObservations", param.resourceId, SAVE_TIMEOUT, TimeUnit.MINUTES, callback, PlatformResult.class, param );
    }

    /**
     * Save files content to Fsdb
     * 
     * @param fsdbZoneId Fsdb zone identifier
     * @param param Parameters for saving file content
     * @return Platform result, which indicates whether save was successful or not.
     */
    public PlatformResult saveFileContent( String fsdbZoneId, SaveFileContentParam param ) {
        return executeOnSpecifiedMember( "saveFileContent", fsdbZoneId, PlatformResult.class, param );
    }

    /**
     * Get degraded status for all nodes in FSDB zone grid.
     * 
     * @return Degraded describes whether an FSDB storage thread pool is degraded or not.
     */
    public DegradedResult isAnyStorageThreadPoolDegradated() {
        // The remote function name differs from this method's name and must stay as written.
        return executeOnMembers( "isStorageThreadPoolDegradated", DegradedResult.class );
    }

    /**
     * Save observations in specified Fsdb. Only data from local air workers will be saved in local Fsdb.
     * 
     * @param fsdbName Name of the Fsdb in which data will be stored
     * @param fsdbObservationsParam Parameters for saving observations
     * @return Platform result, which indicates whether save was successful or not. Method doesn't throw any exception.
     */
    public PlatformResult saveObservationsOnServer( String fsdbName, FsdbObservationsParam fsdbObservationsParam ) {
        // Calls the same remote function as saveObservations, but on the member named by fsdbName
        // instead of one routed by resource.
        return executeOnSpecifiedMember( "saveObservations", fsdbName, PlatformResult.class, fsdbObservationsParam );
    }

    /**
     * Get redundancy zones info.
     * 
     * @return FsdbRedundancyZones containing zone information
     */
    public FsdbRedundancyZones getRedundancyZones() {
        // The remote function name is singular, unlike this method's name.
        return executeOnMembers( "getRedundancyZone", FsdbRedundancyZones.class );
    }

    /**
     * Get currently executing distributed tasks
     * 
     * @return DistributedTasksResult containing the running distributed tasks
     */
    public DistributedTasksResult getRunningDistributedTasks() {
        return executeOnMember( "getRunningDistributedTasks", DistributedTasksResult.class );
    }

    /**
     * Rename Slice
     *
     * @param sliceId the id of old slice
     * @param sliceNewName the name of slice to be renamed to
     * @return the PlatformResult of the rename
     */
    public PlatformResult renameSlice( String sliceId, String sliceNewName ) {
        // The slice ID is turned into an Fsdb instance name, which selects the single target
        // member.
        String targetFsdbGroup = PlatformEnvironment.constructFsdbInstanceName( sliceId );
        return executeOnSpecifiedMember( "renameSlice", targetFsdbGroup, PlatformResult.class, sliceNewName );
    }

    /**
     * load metric processors to FSDB
     * 
     * @param resourceIdToMPJsonPath MPLoadParam
     * @return the result which contains the failed resources with error cause
     */
    public LoadMetricProcessorResult batchLoadMetricProcessors( Map<Integer, MPLoadParam> resourceIdToMPJsonPath ) {
        // Null or empty input is rejected before any remote call, with an error result instead of
        // an exception.
        if ( null == resourceIdToMPJsonPath || resourceIdToMPJsonPath.isEmpty() ) {
            LocalizedMsg localizedMsg = LocalizedMsg._tr( "invalid input param request." );
            return new LoadMetricProcessorResult( new PlatformError( localizedMsg ) );
        }

        String funcName = "batchLoadMetricProcessors";
        // A fixed 30-minute timeout in milliseconds is used; the caller cannot change it.
        return executeOnResourceSet( funcName, resourceIdToMPJsonPath, false, MPLOAD_TIMEOUT, LoadMetricProcessorResult.class );
    }

    /**
     * retrieve the metric processors according to the specified resource id and metric processors Ids
     * 
     * @param resourceId the resource Id
     * @param mpIds the set of metric Id
     * @return the result which contains the error cause and metric processors.
     */
    public RetrieveMetricProcessorResult retrieveMetricProcessors( int resourceId, Set<String> mpIds ) {
        // resourceId both selects the target members and is passed on as the first remote
        // argument.
        return executeOnResourceMembers( "retrieveMetricProcessors", resourceId, RetrieveMetricProcessorResult.class, resourceId, mpIds );
    }

    /**
     * retrieve the metric processors according to the specified resource id and metric processors Ids
     * 
     * @param shard the shard
     * @param resourceId the resource Id
     * @param mpIds the set of metric Id
     * @return the result which contains the error cause and metric processors.
     */
    public RetrieveMetricProcessorResult retrieveMetricProcessorsOnShard( String shard, int resourceId, Set<String> mpIds ) {
        return executeOnSpecifiedMember( "retrieveMetricProcessors", shard, RetrieveMetricProcessorResult.class, resourceId, mpIds );
    }

    /**
     * update metric processors
     * 
     * @param resourceId the resource Id
     * @param metricProcessorMap metric Id and metric processor map
     * @return the PlatformResult
     */
    public PlatformResult updateMetricProcessors( int resourceId, Map<String, MetricProcessorInfo> metricProcessorMap ) {
        // resourceId is used both for routing and as an argument, with the SAVE_TIMEOUT limit in
        // minutes.
        return executeOnResourceMembersWithTimeout( "updateMetricProcessors", resourceId, SAVE_TIMEOUT, TimeUnit.MINUTES, PlatformResult.class, resourceId,
                metricProcessorMap );
    }

    /**
     * update metric processors
     * 
     * @param shard the shard
     * @param resourceId the resource Id
     * @param metricProcessorMap metric Id and metric processor map
     * @return the PlatformResult
     */
    public PlatformResult updateMetricProcessorsOnShard( String shard, int resourceId, Map<String, MetricProcessorInfo> metricProcessorMap ) {
        // The shard selects the member directly, with no timeout, while resourceId is only
        // forwarded.
        return executeOnSpecifiedMember( "updateMetricProcessors", shard, PlatformResult.class, resourceId, metricProcessorMap );
    }

    /**
     * delete metric processors
     * 
     * @param resourceId the resource Id
     * @param mpIds the set of metric processor ids
     * @return the PlatformResult
     */
    public PlatformResult deleteMetricProcessors( int resourceId, Set<String> mpIds ) {
        // Routed and limited in time in the same way as updateMetricProcessors.
        return executeOnResourceMembersWithTimeout( "deleteMetricProcessors", resourceId, SAVE_TIMEOUT, TimeUnit.MINUTES, PlatformResult.class, resourceId,
                mpIds );
    }
}
