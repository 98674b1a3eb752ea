/*
 * Mutable serializable record of a cycle value, its start time, a relative power and an index that
 * is -1 until setIndex is called. equals matches records by cycle with a time tolerance, and
 * hashCode uses the cycle alone so matching records share a hash.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

public class CycleDataObject implements Serializable {

    private static final long serialVersionUID = 6303557320641353164L;
    
    private double cycle;
    private long cycleStartTime;
    private double relativePower;
    private int cycleIndex = -1;
    
    public CycleDataObject(double cycle, long cycleStartTime, double relativePower) {
        this.cycle = cycle;
        this.cycleStartTime = cycleStartTime;
        this.relativePower = relativePower;
    }

    public double getCycle() {
        return cycle;
    }
    
    public void setCycle(double cycle) {
        this.cycle = cycle;
    }

    public long getCycleStartTime() {
        return cycleStartTime;
    }
    
    public void setCycleStartTime(long cycleStartTime) {
        this.cycleStartTime = cycleStartTime;
    }

    public double getRelativePower() {
        return relativePower;
    }
    
    public void setRelativePower(double relativePower) {
        this.relativePower = relativePower;
    }
    
    @Override
    public boolean equals(Object e) {
        if (e == this) {
            return true;
        }
        
        // The window is 360 * 60 * 1000 = 21,600,000 ms; with cycle 3.0 at times 0 and 21,599,999
        // the records are equal, at 0 and 21,600,000 they are not.
        if (e instanceof CycleDataObject) {
            CycleDataObject cdo = (CycleDataObject) e;
            // same cycle with start times less than six hours apart
            return cdo.cycle == cycle && Math.abs(cdo.cycleStartTime - cycleStartTime) < 360 * 60 * 1000l;
        }
        
        return false;
    }
    
    @Override
    public int hashCode() {
        // only cycle is hashed, since start times within six hours compare equal
        long bits = Double.doubleToLongBits(cycle == 0.0 ? 0.0 : cycle);
        // -0.0 is mapped to 0.0 just above because == treats them as equal while their bit
        // patterns differ; the 64 bits are then folded by XOR of the high and low halves.
        return (int) (bits ^ (bits >>> 32));
    }
    
    public void setIndex(int cycleIndex)
    {
        this.cycleIndex = cycleIndex;
    }
    
    public int getCycleIndex()
    {
        return cycleIndex;
    }
}
