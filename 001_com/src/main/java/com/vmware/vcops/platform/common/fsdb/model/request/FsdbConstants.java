/*
 * Defines the Priority levels, declared in order from Low through Immediate.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

public class FsdbConstants
{
    public enum Priority
    {
        Low, Med, High, Immediate
    }
    
}
