/*
 * Records one status report for one resource from one adapter instance. The resource id, adapter
 * instance id, resource name and status are fixed once built, while the message and timestamp can
 * still be changed.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;

/**
 * The collection status of one resource as reported by one adapter instance, with an optional
 * message (for example why it is down).
 */
public class ResourceStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Integer resourceId;
    private final Integer adapterInstResourceId;
    private final String resourceName;
    private final CommonConstants.ResourceStatusEnum status;
    private String localizedMessage;
    /**
     * Milliseconds since the epoch at the moment the object is built, not the moment the status
     * arose; setTimestamp replaces it when the real time is known.
     */
    private long timestamp = System.currentTimeMillis();

    public ResourceStatus(Integer resourceId, Integer adapterInstResourceId, String resourceName,
            CommonConstants.ResourceStatusEnum status) {
        this.resourceId = resourceId;
        this.adapterInstResourceId = adapterInstResourceId;
        this.resourceName = resourceName;
        this.status = status;
    }

    /**
     * The resource must not be null because its id and name are read here; its int id is boxed, so
     * a resource with no id yet gives 0. A null adapter instance resource gives a null adapter
     * instance id, which ResourceStatusList treats as one more instance key.
     */
    public ResourceStatus(ResourceConfig resource, ResourceConfig adapterInstResource, CommonConstants.ResourceStatusEnum status) {
        this(resource.getResourceId(), adapterInstResource == null ? null : adapterInstResource.getResourceId(),
                resource.getResourceName(), status);
    }

    /**
     * Builds the status through the three-argument constructor first and only then sets the
     * message, so the same null rules apply.
     */
    public ResourceStatus(ResourceConfig resource, ResourceConfig adapterInstResource, CommonConstants.ResourceStatusEnum status,
            String localizedMessage) {
        this(resource, adapterInstResource, status);
        this.localizedMessage = localizedMessage;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public Integer getAdapterInstResourceId() {
        return adapterInstResourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public CommonConstants.ResourceStatusEnum getStatus() {
        return status;
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }

    public void setLocalizedMessage(String localizedMessage) {
        this.localizedMessage = localizedMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Leaves out the name and the timestamp, and adds the message part only when it is not
        // null, for example "ResourceStatus[resourceId=7, adapterInstResourceId=2, status=X]".
        return "ResourceStatus[resourceId=" + resourceId + ", adapterInstResourceId=" + adapterInstResourceId + ", status=" + status
                + (localizedMessage != null ? ", message=" + localizedMessage : "") + "]";
    }
}
