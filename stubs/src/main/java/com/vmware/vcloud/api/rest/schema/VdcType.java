// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class VdcType extends EntityType {
    @XmlAttribute(name = "status")
    protected Integer status;
    @XmlElement(name = "AllocationModel")
    protected String allocationModel;
    @XmlElement(name = "ComputeCapacity")
    protected ComputeCapacityType computeCapacity;
    @XmlElement(name = "VCpuInMhz2")
    protected Long vCpuInMhz2;

    public Integer getStatus() {
        return status;
    }

    public String getAllocationModel() {
        return allocationModel;
    }

    public ComputeCapacityType getComputeCapacity() {
        return computeCapacity;
    }

    public Long getVCpuInMhz2() {
        return vCpuInMhz2;
    }
}
