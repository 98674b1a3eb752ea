/*
 * Tallies one vApp's VMs in four counters, a total and one for each power state, each only ever
 * raised by one. The caller decides which counters a VM bumps, so the state counts need not add up
 * to the total.
 */
package com.vmware.vcops.adapter3.vchs.model;

/** The VM counts of one vApp, by power state, gathered while its VMs are walked. */
public class VAppModel {
    private int vmCount;
    private int poweredOnVMCount;
    private int poweredOffVMCount;
    private int suspendedVMCount;

    public void incrementVMCount() {
        vmCount++;
    }

    public void incrementPoweredOnVMCount() {
        poweredOnVMCount++;
    }

    public void incrementPoweredOffVMCount() {
        poweredOffVMCount++;
    }

    public void incrementSuspendedVMCount() {
        suspendedVMCount++;
    }

    public int getVMCount() {
        return vmCount;
    }

    public int getPoweredOnVMCount() {
        return poweredOnVMCount;
    }

    public int getPoweredOffVMCount() {
        return poweredOffVMCount;
    }

    public int getSuspendedVMCount() {
        return suspendedVMCount;
    }
}
