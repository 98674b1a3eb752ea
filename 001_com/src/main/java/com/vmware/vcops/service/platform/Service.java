/*
 * Base class for services that are addressed by id, plus the static entry point that routes a
 * ServiceRequest to one of them. sendRequest looks the target up in ServiceCatalog by the
 * request's service id and calls the handler that matches its HTTP method. Subclasses override
 * only the handlers they support, and the rest answer 501 Not Implemented. A null request, an
 * unknown id or a missing method produces a 400 response. An exception from a handler becomes a
 * server error response instead of reaching the caller.
 */
package com.vmware.vcops.service.platform;

import com.vmware.vcops.service.catalog.ServiceCatalog;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicLong;

public class Service
{
    private static final Logger logger = LogManager.getLogger(Service.class);

    protected final String id;

    public Service(String id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("a service id must be provided");
        }

        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public String getDescription() {
        return "";
    }

    public void shutdown()
    {
        // default implementation is a no-op
    }

    public ServiceResponse handleGet(ServiceRequest request) {
        // 501 tells the caller that the service exists but does not handle this method, unlike the
        // 400 sent when the service id is unknown.
        return new ServiceResponse(HttpURLConnection.HTTP_NOT_IMPLEMENTED, "GET not implemented");
    }

    public ServiceResponse handlePost(ServiceRequest request) {
        return new ServiceResponse(HttpURLConnection.HTTP_NOT_IMPLEMENTED, "POST not implemented");
    }

    public ServiceResponse handlePut(ServiceRequest request) {
        return new ServiceResponse(HttpURLConnection.HTTP_NOT_IMPLEMENTED, "PUT not implemented");
    }

    public ServiceResponse handlePatch(ServiceRequest request) {
        return new ServiceResponse(HttpURLConnection.HTTP_NOT_IMPLEMENTED, "PATCH not implemented");
    }

    public ServiceResponse handleDelete(ServiceRequest request) {
        return new ServiceResponse(HttpURLConnection.HTTP_NOT_IMPLEMENTED, "DELETE not implemented");
    }
    
    /**
     * Advanced only when trace logging is on, so that the trace line for a request and the one for
     * its response share an id; otherwise reqId stays 0.
     */
    private static AtomicLong requestIdGenerator = new AtomicLong();

    public static ServiceResponse sendRequest(ServiceRequest request) {
        long reqId = 0;
        if (logger.isTraceEnabled()) {
            reqId = requestIdGenerator.incrementAndGet();
            // Runs before the null check, so a null request is traced as "null".
            logger.trace("["+reqId+"] "+request);
        }
        if (request == null) {
            logger.error("null request received");
            return ServiceResponse.createBadRequestErrorResponse("null request");
        }

        Service service = ServiceCatalog.getInstance().find(request.getServiceId());
        if (service == null) {
            logger.error("service not found: " + request.getServiceId());
            return ServiceResponse.createBadRequestErrorResponse("service not found: " + request.getServiceId());
        }

        ServiceRequest.HTTPMethod httpMethod = request.getHTTPMethod();
        if (httpMethod == null) {
            logger.error("null http method received");
            return ServiceResponse.createBadRequestErrorResponse("http method was not provided");
        }

        ServiceResponse results = null;
        try {
            switch (httpMethod) {
                case GET:
                    results = service.handleGet(request);
                    break;

                case POST:
                    results = service.handlePost(request);
                    break;

                case PUT:
                    results = service.handlePut(request);
                    break;

                case PATCH:
                    results = service.handlePatch(request);
                    break;

                case DELETE:
                    results = service.handleDelete(request);
                    break;

                default:
                    logger.error("invalid http method: " + httpMethod);
                    results = new ServiceResponse(HttpURLConnection.HTTP_BAD_METHOD, "http method not allowed: " + httpMethod);

            }    // switch
        }catch (Exception e) {
            logger.error("service request failed", e);
            // The exception message is appended as it is, so an exception without a message gives
            // "server error: null".
            results = ServiceResponse.createServerErrorResponse("server error: " + e.getMessage());
        }
        if (logger.isTraceEnabled()) {
            logger.trace("["+reqId+"] "+results);
        }
        // A handler that returns null passes that null through to the caller.
        return results;
    }
}
