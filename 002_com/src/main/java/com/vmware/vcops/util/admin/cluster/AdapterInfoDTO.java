/*
 * Serializable bean describing one adapter: the slice address it belongs to, its name and status,
 * object and metric counts, and two Long time values. Every field is a reference type, so any can
 * stay null, and there is no logic beyond getters and setters.
 */
package com.vmware.vcops.util.admin.cluster;

import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;

public class AdapterInfoDTO implements Serializable {

    /**
     * Fixed serialization id; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -304613584281304407L;
    
    private  String    sliceIpAddress;
    private  String    name;
    /**
     * The status type is an enum declared in CommonConstants; it stays null until setStatus is
     * called.
     */
    private  CommonConstants.ResourceStatusEnum status;
    private  Integer    numberOfObjects;
    private  Integer    numberOfMetrics;
    /**
     * Both Long values are stored exactly as given, with no check on units or ranges.
     */
    private  Long    lastCollectionTime;
    private  Long       addedOn;

    public String getSliceIpAddress() {
        return sliceIpAddress;
    }

    public void setSliceIpAddress(String sliceIpAddress) {
        this.sliceIpAddress = sliceIpAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CommonConstants.ResourceStatusEnum getStatus() {
        return status;
    }

    public void setStatus(CommonConstants.ResourceStatusEnum status) {
        this.status = status;
    }

    public Integer getNumberOfObjects() {
        return numberOfObjects;
    }

    public void setNumberOfObjects(Integer numberOfObjects) {
        this.numberOfObjects = numberOfObjects;
    }

    public Integer getNumberOfMetrics() {
        return numberOfMetrics;
    }

    public void setNumberOfMetrics(Integer numberOfMetrics) {
        this.numberOfMetrics = numberOfMetrics;
    }

    public Long getLastCollectionTime() {
        return lastCollectionTime;
    }

    public void setLastCollectionTime(Long lastCollectionTime) {
        this.lastCollectionTime = lastCollectionTime;
    }

    public Long getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(Long addedOn) {
        this.addedOn = addedOn;
    }
    
}
