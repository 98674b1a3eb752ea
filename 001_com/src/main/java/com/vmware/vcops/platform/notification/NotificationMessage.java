package com.vmware.vcops.platform.notification;

import java.io.Serializable;

/**
 * This is the abstract type to encapsulate a generic notification. 
 * It is a factory for {@link NotificationResult} that must be implemented
 * per plugin implementation.
 */
public abstract class NotificationMessage implements Serializable {
    /**
     * Messages are Serializable, so any fields a subclass adds must be serializable too. Each
     * subclass supplies its own createResult.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Create {@link NotificationResult} from the specified status.
     * @param statusCode The status code to set in the result.
     * @return The created result.
     */
    public abstract NotificationResult createResult(int statusCode);
    
    /**
     * Get the name of this message type. 
     * This can be used to determine the type of this message so that it can be verified 
     * and cast to the proper derived type.
     * @return A name identifying the type of this message.
     */
    public abstract String getName();
}
