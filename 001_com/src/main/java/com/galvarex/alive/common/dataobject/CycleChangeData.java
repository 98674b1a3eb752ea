package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

/**
 * A data object to hold cycle change related data, mainly the cycle number and time
 */
public class CycleChangeData implements Serializable {

    private static final long serialVersionUID = 7366679364404619764L;
    
    private final long cycleNumber;
    private final long time;
    
    public CycleChangeData(long cycleNumber, long time) {
        this.cycleNumber = cycleNumber;
        this.time = time;
    }
    
    public long getCycleNumber() {
        return cycleNumber;
    }
    
    public long getTime() {
        return time;
    }
}
