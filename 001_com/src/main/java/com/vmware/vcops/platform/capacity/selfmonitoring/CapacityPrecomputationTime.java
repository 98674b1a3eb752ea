/*
 * Accumulates millisecond timings for a capacity precomputation. History-query and XDB times are
 * summed through synchronized adders, and the total is written directly to its public field.
 */
package com.vmware.vcops.platform.capacity.selfmonitoring;

import java.io.Serializable;

public class CapacityPrecomputationTime implements Serializable {
    private static final long serialVersionUID = -3019179710253376625L;

    public volatile long      hisQueryTime;
    public volatile long      totalComputationTime;
    public volatile long      xdbTime;

    @Override
    public String toString() {
        // The remainder is pure computation time: total 1000, history 300, XDB 200 gives 500. It
        // turns negative if the parts exceed the total.
        long computationTime = totalComputationTime - hisQueryTime - xdbTime;

        return "Total Time taken " + totalComputationTime + " ms , " + "hisQueryTime : " + hisQueryTime + " ms , "
                + "XDB Query Time : " + xdbTime + " ms , " + "computation time : " + computationTime + " ms.";
    }

    public void reset() {
        hisQueryTime = 0;
        totalComputationTime = 0;
        xdbTime = 0;
    }

    /**
     * Synchronized because += on a volatile field is a read then a write, and is not atomic.
     */
    public synchronized void addToHisTime(long l) {
        hisQueryTime += l;
    };

    public synchronized void addToXDBTime(long l) {
        xdbTime += l;
    };

}
