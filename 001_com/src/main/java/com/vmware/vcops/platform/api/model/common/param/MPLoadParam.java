/*
 * Wraps a list of MPLoadRequest items together with a priority.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.fsdb.model.request.FsdbConstants;

import java.io.Serializable;
import java.util.List;

public class MPLoadParam implements Serializable {

	private static final long serialVersionUID = 1897538631495157782L;

	public final List<MPLoadRequest> mpLoadRequests;
    /**
     * Initialised in the declaration and final, so every instance has priority Med and no
     * constructor can change it.
     */
    public final FsdbConstants.Priority priority = FsdbConstants.Priority.Med;

	public MPLoadParam(List<MPLoadRequest> mpLoadRequests) {
		this.mpLoadRequests = mpLoadRequests;
	}
}
