/*
 * Reports how far a rebalance has got as processed items out of a total, plus a state, and turns
 * that into a whole percentage. The error constructors mark the state FAILED and leave both counts
 * at zero.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class RebalanceProgressResult extends PlatformResult {
    private static final long serialVersionUID = 1L;
    private int totalCount = 0;
    private int currentIndex = 0;
    
    public static enum RebalanceState{
        NOT_RUNNING,
        RUNNING,
        FINISHED,
        FAILED
    }
    
    private RebalanceState state;
    
    public RebalanceProgressResult(int totalCount, int currentCount, RebalanceState state){
        this.totalCount = totalCount;
        this.currentIndex = currentCount;
        this.state = state;
    }

    public RebalanceProgressResult(String errMsg, PlatformTracer tracer){
        super(errMsg, tracer);
        this.state = RebalanceState.FAILED;
    }
    
    public RebalanceProgressResult(PlatformError error, PlatformTracer tracer){
        super(error, tracer);
        this.state = RebalanceState.FAILED;
    }

    public int getTotalCount() {
        return totalCount;
    }
    
    public int getCurrentCount(){
        return currentIndex;
    }

    /**
     * A zero total returns 0 before the state is checked, so even a FINISHED result with no items
     * reports 0; otherwise FINISHED gives 100 and other states truncate, e.g. 3 of 8 gives 300/8 =
     * 37.
     */
    public int getProgress() {
        if(totalCount == 0){
            return 0;
        }
        
        if(this.state == RebalanceState.FINISHED){
            return 100;
        }else{
            // 100L makes the product long, so a large currentIndex cannot overflow int before the
            // division.
            return (int) (100L * currentIndex / totalCount);
        }
    }

    public RebalanceState getState() {
        return state;
    }

    public void setState(RebalanceState state) {
        this.state = state;
    }
}
