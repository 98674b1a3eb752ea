/*
 * Carries the shared services and mode flags needed at startup in one object passed to
 * initialisation code. The two constructors fill fields that are final. Only
 * resourceShardNameCache can be assigned later, and neither constructor sets it.
 */
package com.vmware.vcops.platform.common;

import com.vmware.vcops.federation.LDUService;
import com.vmware.vcops.platform.common.analytics.AnalyticsClient;
import com.vmware.vcops.platform.common.cluster.ClusterCoordinator;
import com.vmware.vcops.platform.common.controller.ControllerClient;
import com.vmware.vcops.platform.common.dt.DTClient;
import com.vmware.vcops.platform.common.fsdb.FsdbClient;
import com.vmware.vcops.platform.common.fsdb.FsdbServerClient;
import com.vmware.vcops.platform.common.sharding.IResourceShardNameCache;
import com.vmware.vcops.platform.gemfire.DistributedCyclicBarrier;
import com.vmware.vcops.platform.gemfire.GemfireFunctionHandler;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.StartupBarrier;

import org.apache.geode.cache.Cache;

public class InitParam {
	/**
	 * Each public final field is exposed directly and set once by the constructor; any of them may
	 * be null, depending on which constructor was used.
	 */
	public final ClusterCoordinator clusterCoordinator;
	public final LDUService lduService;
	public final Cache gemfireCache;
	public final GemfireProperties gemfireProperties;
	public final GemfireFunctionHandler gemfireFunctionHandler;
	public final FsdbClient fsdbClient;
	public final FsdbServerClient fsdbServerClient;
	public final DTClient 	dtClient;
	public final ControllerClient controllerClient;
	public final AnalyticsClient analyticsClient;
	public final PlatformEventSender platformEventSender;
	public final StartupBarrier startupBarrier;
	public final DistributedCyclicBarrier barrier;
	public final boolean standalone;
    /**
     * Not final and not set by either constructor, so it is null until some code assigns it after
     * construction.
     */
    public IResourceShardNameCache  resourceShardNameCache;
    public final boolean isInHistoricalViewMode;
    public final boolean isInHistoricMode;
    /**
     * Derived once in the constructor, so it cannot disagree with the two flags it is built from.
     */
    public final boolean isInHistoricOrHistoricalViewMode;

	/**
	 * Minimal form that sets only the cache and the function handler. Every other service is null,
	 * standalone is false, and both mode flags are false.
	 */
	public InitParam(Cache cache, GemfireFunctionHandler gemfireFunctionHandler){
		this(null, false, null, cache, null, gemfireFunctionHandler, 
		        null, null, null, null, null, null, null, null, false, false);
	}

	public InitParam(ClusterCoordinator clusterCoordinator, boolean standalone,
			LDUService lduService, Cache gemfireCache, GemfireProperties gemfireProps,
			GemfireFunctionHandler gemfireFunctionHandler,
			ControllerClient controllerClient, AnalyticsClient analyticsClient,
			FsdbClient fsdbClient, FsdbServerClient fsdbServerClient,
			DTClient dtClient, PlatformEventSender platformEventSender,
			StartupBarrier startupBarrier, DistributedCyclicBarrier barrier,
			final boolean isInHistoricalViewMode,
			final boolean isInHistoricMode) {
		this.clusterCoordinator = clusterCoordinator;
		this.lduService = lduService;
		this.gemfireCache = gemfireCache;
        this.gemfireProperties = gemfireProps;
		this.gemfireFunctionHandler = gemfireFunctionHandler;
		this.controllerClient = controllerClient;
		this.fsdbClient = fsdbClient;
		this.fsdbServerClient = fsdbServerClient;
		this.dtClient = dtClient;
		this.analyticsClient = analyticsClient;
		this.platformEventSender = platformEventSender;
		this.startupBarrier = startupBarrier;
		this.barrier = barrier;
		this.standalone = standalone;
        this.isInHistoricalViewMode = isInHistoricalViewMode;
        this.isInHistoricMode = isInHistoricMode;
        // For example, historical view true and historic false gives true; it is false only when
        // both flags are false.
        this.isInHistoricOrHistoricalViewMode =  isInHistoricalViewMode || isInHistoricMode;
	}

    /**
     * Returns the same object as the public controllerClient field.
     */
    public ControllerClient getControllerClient() {
        return this.controllerClient;
    }
}
