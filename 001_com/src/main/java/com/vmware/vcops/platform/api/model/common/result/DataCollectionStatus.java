package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * Returns the data collection status of an object.
 */
public class DataCollectionStatus extends PlatformResult {

	/**
	 * Carries no data of its own. Only the success or error state held by PlatformResult.
	 */
	private static final long serialVersionUID = -7261697410043279833L;

    /**
     * Adds no state beyond what PlatformResult's no-argument constructor sets.
     */
    public DataCollectionStatus() {
    }

    /**
     * @param errorMessage
     *            - Error message
     * @param tracer
     *            - PlatformTracer object
     */
    public DataCollectionStatus(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }


}
