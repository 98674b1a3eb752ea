package com.vmware.workflow.common;

/**
 *
 * <pre>
 * Initialization procedure call recommendation.
 * </pre>
 * 
 */
public interface IStartup {

    /**
     * Boot the object using the given start level.
     * 
     * @param startLevel -- the start level
     */
    void boot(Integer startLevel);
}
