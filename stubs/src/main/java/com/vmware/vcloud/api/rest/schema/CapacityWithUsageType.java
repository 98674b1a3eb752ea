// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class CapacityWithUsageType {
    @XmlElement(name = "Units")
    protected String units;
    @XmlElement(name = "Allocated")
    protected Long allocated;
    @XmlElement(name = "Limit")
    protected long limit;
    @XmlElement(name = "Reserved")
    protected Long reserved;
    @XmlElement(name = "Used")
    protected Long used;
    @XmlElement(name = "Overhead")
    protected Long overhead;

    public String getUnits() {
        return units;
    }

    public Long getAllocated() {
        return allocated;
    }

    public long getLimit() {
        return limit;
    }

    public Long getReserved() {
        return reserved;
    }

    public Long getUsed() {
        return used;
    }

    public Long getOverhead() {
        return overhead;
    }
}
