/*
 * Keeps one process-wide registry of services by id, which other code reaches through getInstance
 * to register, look up, remove and shut down services. The catalog is itself a service with the id
 * "catalog", and a GET on it lists every registered id with its description. The map is
 * concurrent, so registration and lookup can run from several threads.
 */
package com.vmware.vcops.service.catalog;

import com.vmware.vcops.service.platform.Service;
import com.vmware.vcops.service.platform.ServiceRequest;
import com.vmware.vcops.service.platform.ServiceResponse;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceCatalog extends Service {

    private static final String INSTANCE_ID = "catalog";
    private static ServiceCatalog INSTANCE = new ServiceCatalog();      
    public static ServiceCatalog getInstance() { return INSTANCE; }
    
    private static Logger logger = LogManager.getLogger(ServiceCatalog.class);
    private ConcurrentHashMap<String, Service> catalog = new ConcurrentHashMap<String, Service>();
    
    private ServiceCatalog() {
        super(INSTANCE_ID);
    }
    
    public void register(Service service) {
        // putIfAbsent makes the check and the insert one atomic step. Registering the same
        // instance again does nothing, while a different service under an id that is already taken
        // throws.
        Service existing = catalog.putIfAbsent(service.getId(), service);
        if (existing != null && existing != service) {
            throw new RuntimeException("Failed to register service, id already in use: " + service.getId());
        }
    }
    
    public boolean unregister(String id) {
        Service existing = catalog.remove(id);
        return (existing != null);
    }
    
    public Service find(String id) {
        return catalog.get(id);
    }
    
    public void shutdownServices() {
        for (Service service : catalog.values()) {
            if (service != null) {
                try {
                    // Each shutdown is wrapped separately, so one failing service is logged and
                    // the rest are still shut down. Services stay registered afterwards.
                    service.shutdown();
                    logger.info("service shut down: " + service.getId());
                } catch(Exception e) {
                    logger.error("failed to shut down service: " + service.getId());
                }
            }
        }
    }
    
    @Override
    public ServiceResponse handleGet(ServiceRequest request) {
        if (catalog.isEmpty()) {
            // An empty catalog answers with no content instead of an empty listing.
            return ServiceResponse.createNoContentResponse("no services");
        }
        CatalogContents contents = new CatalogContents();
        for (Service service : catalog.values()) {
            contents.add(service.getId(), service.getDescription());
        }
        return ServiceResponse.createOkResponse(contents);
    }
}
