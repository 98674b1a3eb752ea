package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * Result type holding the DT calculation control return state.
 */
public class DTCalculationStateResult extends PlatformResult {
	
    private static final long serialVersionUID = -1174789817979042857L;
    /**
     * Final and set once by the constructor. Nothing in this class prevents it from being null.
     */
    private final CommonConstants.DTCalculationControlReturnState state;

    public DTCalculationStateResult(CommonConstants.DTCalculationControlReturnState state) {
        this.state = state;
    }

    /**
     * Constructor to use when this result is used to contain an error message.
     * In this case the state is going to be set to {@link CommonConstants.DTCalculationControlReturnState#ERROR}.
     *
     * @param errMsg
     *            - Error message.
     * @param tracer
     */
    public DTCalculationStateResult(String errMsg, PlatformTracer tracer) {
        // An error result always reports ERROR, so callers can test the state without first
        // checking for an error message.
        super(errMsg, tracer);
        this.state = CommonConstants.DTCalculationControlReturnState.ERROR;
    }

    /**
     * @return the state
     */
    public CommonConstants.DTCalculationControlReturnState getDTCalculationControlReturnState() {
        return state;
    }
}
