/*
 * Checked DistributedTaskException subtype whose no-argument constructor always supplies a fixed
 * already-running message.
 */
package com.vmware.vcops.platform.distributedtask;

public class AlreadyRunningException extends DistributedTaskException {
    private static final long serialVersionUID = -2406470383134884908L;

    public AlreadyRunningException() {
        super("Task is already running");
    }
}
