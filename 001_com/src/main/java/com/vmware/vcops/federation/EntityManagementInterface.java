/*
 * Contract for getting platform information from the given arguments and for reporting platform
 * startup information as a result object.
 */
package com.vmware.vcops.federation;

import com.vmware.vcops.platform.api.model.common.info.PlatformInfo;
import com.vmware.vcops.platform.api.model.common.result.PlatformStartupInfoResult;

public interface EntityManagementInterface {
	public PlatformInfo getPlatformInfo(PlatformInfo.PlatformInfoArgs  args);
	public PlatformStartupInfoResult getPlatformStartupInfo();
}
