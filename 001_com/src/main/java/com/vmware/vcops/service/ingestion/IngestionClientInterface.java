package com.vmware.vcops.service.ingestion;

import java.util.Collection;

/**
 * Interface inside ingestion adaptor for calling internal ingestion layer API.
 * 
 */
public interface IngestionClientInterface {

    /**
     * Get the configuration of the specified resources
     * 
     * @param resourceIds The resource IDs to query for.
     * @return A list of resource configuration objects for all of the resources where the configuration could be found.
     */
    IngestionResourceConfigs queryConfiguration(Collection<Integer> resourceIds);

    /**
     * @param configChanges The configuration changes to make.
     */
    void updateConfiguration(IngestionConfigChanges configChanges);

    /**
     * Delete the configuration of the specified resources.
     * 
     * @param resourceIds The resource IDs of resources to delete the configuration for.
     */
    void deleteConfiguration(Collection<Integer> resourceIds);

    /**
     * Shut down a local ingestion server.
     */
    void shutdownLocalIngestionServer();
}
