/*
 * Declares the remote call each member answers during startup.
 */
package com.vmware.vcops.platform.gemfire;

interface StartupBarrierInterface {
    public RunningInstances getRunningInstances();
}
