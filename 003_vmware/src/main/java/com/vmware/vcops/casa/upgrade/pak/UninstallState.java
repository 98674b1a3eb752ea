/*
 * States an uninstall run can report, including separate clobber phases.
 */
package com.vmware.vcops.casa.upgrade.pak;

public enum UninstallState
{
    INITIATED, STOPPED, RUNNING, UNINSTALL_FINISHED, CLOBBER_RUNNING, CLOBBER_FINISHED, FINISHED, ERROR, UNKNOWN
}
