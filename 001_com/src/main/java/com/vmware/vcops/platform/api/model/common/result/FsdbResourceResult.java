/*
 * Wraps a single FSDB resource id, which may be null, as a successful platform result with no
 * setter to change it.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

public class FsdbResourceResult extends PlatformResult {

    private static final long serialVersionUID = -6450666664375079375L;
    private Integer fsdbResourceId = null;

    public FsdbResourceResult(Integer fsdbResourceId) {
        super();
        this.fsdbResourceId = fsdbResourceId;
    }

    public Integer getFsdbResourceId() {
        return fsdbResourceId;
    }
}
