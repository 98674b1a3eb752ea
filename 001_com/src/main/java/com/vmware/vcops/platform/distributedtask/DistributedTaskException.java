/*
 * Checked base exception for the distributed task package, with constructors that pass a message,
 * a cause, both or neither to Exception.
 */
package com.vmware.vcops.platform.distributedtask;

public class DistributedTaskException extends Exception {
    private static final long serialVersionUID = -2529885678816282573L;

    public DistributedTaskException () {
        super();
    }
    
    public DistributedTaskException (String message) {
        super(message);
    }

    public DistributedTaskException (Throwable cause) {
        super(cause);
    }

    public DistributedTaskException (String message, Throwable cause) {
        super(message, cause);
    }
}
