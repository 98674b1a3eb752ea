/*
 * Serializable status for one slice: description text, percent complete and a running flag, each
 * set independently by callers.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;

/**
 * Holds information about status of rebalance operation.
 */
public final class RebalanceStatusDTO implements Serializable {

    private static final long serialVersionUID = 7424583658099631821L;

    private String slice;

    private String statusDescription;

    /**
     * Nullable; the bean neither limits this to 0–100 nor ties it to the running flag.
     */
    private Integer percentComplete;

    /**
     * A new instance reads as not running until setRunning(true) is called.
     */
    private boolean running = false;
    
    public String getSlice() {
        return slice;
    }

    public void setSlice(String slice) {
        this.slice = slice;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public Integer getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(Integer percentComplete) {
        this.percentComplete = percentComplete;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean isInProgress) {
        this.running = isInProgress;
    }

}
