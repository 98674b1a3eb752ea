/*
 * Lists the states a remediation job or entry can be in; isCompletedState treats STARTING,
 * STARTED, IN_PROGRESS, ASYNCHRONOUSLY_DISPATCHED and UNKNOWN as still running and every other
 * state as finished.
 */
package com.vmware.statsplatform.persistence.remediation;

public enum RemediationState {
    STARTING, STARTED, UNKNOWN, NO_DISPATCH, ASYNCHRONOUSLY_DISPATCHED, FAILED, COMPLETED_SUCCESSFULLY, PARTIAL_SUCCESS, CANCELLED, TIME_OUT, IN_PROGRESS;

    public boolean isCompletedState() {
        switch (this) {
            case STARTING:
            case STARTED:
            case IN_PROGRESS:
            case ASYNCHRONOUSLY_DISPATCHED:
            case UNKNOWN:
                return false;

            default:
                return true;
        }
    }
}
