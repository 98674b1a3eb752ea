package com.vmware.vcops.platform.common.fsdb;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.common.fsdb.model.request.SaveObservationsParam;

/**
 * Platform interface for interacting with FSDB server and storage agent
 *
 */
public interface FsdbInterface extends FsdbCommonInterface {

    /**
     * Save metric observations
     *
     * @param param
     * @return
     */
    PlatformResult saveObservations(SaveObservationsParam param);
}
