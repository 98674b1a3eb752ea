/*
 * Gathers the ServiceResponse objects returned by one or more services into a single
 * PlatformResult. Callers use anyServiceFailed or getServicesErrorMsg to find responses with an
 * HTTP status of 400 or above. getMergedResults folds the typed results carried by the responses
 * into one object through MergeableResultsInterface. merge appends another instance's responses,
 * so partial results can be combined before they are inspected. The error constructors leave the
 * response list null, and each query treats that as nothing to report.
 */
package com.vmware.vcops.service.platform;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class DistributedServiceResponsesResult extends PlatformResult
{
    public static final long serialVersionUID = 1L;

    private List<ServiceResponse> serviceResponses;

    /**
     * Copies the list, so later changes to the caller's list do not affect this result; a null
     * list leaves serviceResponses null.
     */
    public DistributedServiceResponsesResult(List<ServiceResponse> serviceResponses, PlatformTracer tracer) {
        super(tracer);
        if (serviceResponses != null) {
            this.serviceResponses = new ArrayList<ServiceResponse>(serviceResponses);
        }
    }

    public DistributedServiceResponsesResult(ServiceResponse serviceResponse, PlatformTracer tracer) {
        super(tracer);
        if (serviceResponse != null) {
            this.serviceResponses = new ArrayList<ServiceResponse>();
            this.serviceResponses.add(serviceResponse);
        }
    }

    public DistributedServiceResponsesResult(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    public DistributedServiceResponsesResult(LocalizedMsg errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    /**
     * Returns the internal list itself, which may be null.
     */
    public List<ServiceResponse> getServiceResponses() {
        return serviceResponses;
    }

    public boolean anyServiceFailed() {
        if (this.serviceResponses == null) {
            return false;
        }
        for (ServiceResponse response : this.serviceResponses) {
            // Only a status of 400 or above counts as a failure, so a 3xx status is not one.
            if (response.getStatus() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                return true;
            }
        }
        return false;
    }

    public String getServicesErrorMsg() {
        if (serviceResponses == null) {
            return null;
        }

        // Joins each failed response as "[status: message]" with commas between them; for example,
        // statuses 200, 404 "not found" and 500 "boom" give "[404: not found],[500: boom]". When
        // nothing failed the result is null, not an empty string.
        StringBuilder errorMsg = new StringBuilder();
        for (ServiceResponse response : serviceResponses) {
            if (response.getStatus() < HttpURLConnection.HTTP_BAD_REQUEST) {
                continue;
            }

            if (errorMsg.length() > 0) {
                errorMsg.append(",");
            }
            errorMsg.append("[").append(response.getStatus()).append(": ").
                    append(response.getMessage()).append("]");
        }

        if (errorMsg.length() > 0) {
            return errorMsg.toString();
        } else {
            return null;
        }
    }

    /**
     * The first matching result becomes the accumulator and each later one is merged into it, so
     * that first object is modified in place. Null responses, responses without results and
     * results of another type are skipped, and null is returned if none match; for example,
     * results A, null and B of the class give A with B merged in.
     */
    public <T extends MergeableResultsInterface> T getMergedResults(Class<T> classOfResults) {
        if (serviceResponses == null) {
            return null;
        }

        T mergedResults = null;
        for (ServiceResponse cur : serviceResponses) {
            if (cur == null) {
                continue;
            }

            Object resultsObj = cur.getResults();
            if (resultsObj == null) {
                continue;
            }

            if (!classOfResults.isInstance(resultsObj)) {
                continue;
            }

            T results = classOfResults.cast(resultsObj);
            if (mergedResults == null) {
                mergedResults = results;
            } else {
                mergedResults.merge(results);
            }
        }

        return mergedResults;
    }

    @Override
    public void merge(PlatformResult other) {

        // A result of any other type is ignored entirely, including the PlatformResult state that
        // super.merge would handle.
        if (!(other instanceof DistributedServiceResponsesResult)) {
            return;
        }

        DistributedServiceResponsesResult otherResults = (DistributedServiceResponsesResult)other;

        List<ServiceResponse> otherServiceResults = otherResults.serviceResponses;
        if (otherServiceResults != null) {
            // Takes a copy of the other result's list when this one has none.
            if (this.serviceResponses == null) {
                this.serviceResponses = new ArrayList<ServiceResponse>(otherServiceResults);
            } else {
                // The response objects themselves are shared with the other result, not copied.
                this.serviceResponses.addAll(otherServiceResults);
            }

        }
        super.merge(other);
    }

}
