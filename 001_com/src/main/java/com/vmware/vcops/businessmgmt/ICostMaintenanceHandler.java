/*
 * Declares two cache maintenance calls, each reporting its outcome as a platform result.
 */
package com.vmware.vcops.businessmgmt;

import com.vmware.vcops.platform.api.PlatformResult;

public interface ICostMaintenanceHandler
{
    PlatformResult populateRefLibCaches();

    PlatformResult invalidatePlanningServicesEngineCache();
}
