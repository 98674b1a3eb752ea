package com.vmware.vcops.service.utils;

import java.util.UUID;

/**
 * Interface for resources manager
 */
public interface ResourcesManagerInterface {

    /** return the UUID of the resource or null if the resource-id is invalid */
    UUID getResourceUUID(int resourceId);

    /** return the integer id of the resource or null if the resource-id is invalid */
    Integer getResourceId(String resourceId);

    /** return the integer id of the resource or null if the resource-id is invalid */
    Integer getResourceId(UUID resourceId);

    /** Validate resource UUID */
    boolean isValidResourceUUID(UUID resourceId);

    /** Validate resource UUID */
    boolean isValidResourceUUID(String resourceId);

    /** Validate resource integer id */
    boolean isValidResourceId(int resourceId);

    /** Get the resource UUID */
    UUID getResourceUUID(String resourceId);
}
