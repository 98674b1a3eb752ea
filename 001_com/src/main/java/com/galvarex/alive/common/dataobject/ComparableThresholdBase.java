/*
 * Abstract base holding the settings of a threshold: a criticality, a comparison code, wait and
 * cancel cycle counts and a hard threshold id, each read and written through plain accessors.
 */
package com.galvarex.alive.common.dataobject;

public abstract class ComparableThresholdBase {

    /**
     * Package-private, so subclasses and classes in this package can read and write these fields
     * directly, bypassing the setters.
     */
    Integer criticality   = null;
    Integer htCompare     = null;
    /**
     * The cycle counts are primitives that default to 0, while the boxed fields default to null.
     */
    int             waitCycle     = 0;
    int             cancelCycle   = 0;
    Integer         hardThresholdID = null;

    public Integer getHardThresholdID() {
        return hardThresholdID;
    }

    public void setHardThresholdID(Integer hardThresholdID) {
        this.hardThresholdID = hardThresholdID;
    }

    public Integer getHtCompare() {
        return htCompare;
    }
    
    public void setHtCompare(Integer htCompare) {
        this.htCompare = htCompare;
    }
    
    public int getWaitCycle() {
        return waitCycle;
    }
    public void setWaitCycle(int waitCycle) {
        this.waitCycle = waitCycle;
    }
    public int getCancelCycle() {
        return cancelCycle;
    }
    public void setCancelCycle(int cancelCycle) {
        this.cancelCycle = cancelCycle;
    }
    
    public Integer getCriticality() {
        return criticality;
    }

    public void setCriticality(Integer level) {
        this.criticality = level;
    }

}
