package com.vmware.vcops.platform.common.analytics;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.param.RelationshipFromAnalyticsParam;
import com.vmware.vcops.platform.api.model.common.result.MonitoringResult;
import com.vmware.vcops.platform.api.model.common.result.PlatformStartupInfoResult;
import com.vmware.vcops.platform.api.model.common.result.RelationshipCacheResult;
import com.vmware.vcops.platform.api.model.common.result.ThreadDumpResult;
import com.vmware.vcops.platform.api.model.common.result.ThreadNameResult;
import com.vmware.vcops.platform.api.model.common.result.ThreadResult;
import com.vmware.vcops.platform.api.model.common.result.UuidsResult;
import com.vmware.vcops.platform.api.model.management.result.PlatformStateResult;

import java.util.List;

/**
 * Analytics management functions, kept apart from the AnalyticsInterface.
 */

public interface AnalyticsManagementInterface
{
	/**
	 * fetch full list of analytics tasks in this member and start them
	 *
	 * @return any status information/exceptions that might be useful
	 */
	PlatformResult startSlices();

	/**
	 * Both this and getPlatformStateForLdu, like getPlatformState, are part of the management set
	 * kept apart from AnalyticsInterface.
	 */
	PlatformStartupInfoResult getPlatformStartupInfoForLdu();

	PlatformStateResult getPlatformStateForLdu();

	RelationshipCacheResult getAnalyticsResourceRelationship();

	UuidsResult getRelationshipFromAnalytics(RelationshipFromAnalyticsParam param);

	/**
	 * No unit is fixed here for sliceInterval. Callers and implementers must agree on it.
	 */
	MonitoringResult getMonitoringResult(long sliceInterval);

	/**
	 * Get a specific thread's stacktrace
	 */
	ThreadResult getThreadResult(long threadId);

	/**
	 * Get all the thread names
	 */
	ThreadNameResult getThreadNameResult();

	/**
	 * Generate the thread dump for the given threads
	 */
	ThreadDumpResult getThreadDumpResult(List<Long> threadIds);

	/**
	 * Returns the same result type as getPlatformStateForLdu; the two differ only by name.
	 */
	PlatformStateResult getPlatformState();


}
