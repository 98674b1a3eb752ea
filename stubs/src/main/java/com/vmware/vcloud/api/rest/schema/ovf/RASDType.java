// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema.ovf;

import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class RASDType {
    @XmlElement(name = "Address", namespace = RASD)
    protected CimString address;
    @XmlElement(name = "AddressOnParent", namespace = RASD)
    protected CimString addressOnParent;
    @XmlElement(name = "AllocationUnits", namespace = RASD)
    protected CimString allocationUnits;
    @XmlElement(name = "Connection", namespace = RASD)
    protected List<CimString> connection = new java.util.ArrayList<>();
    @XmlElement(name = "Description", namespace = RASD)
    protected CimString description;
    @XmlElement(name = "HostResource", namespace = RASD)
    protected List<CimString> hostResource = new java.util.ArrayList<>();
    @XmlElement(name = "InstanceID", namespace = RASD)
    protected CimString instanceID;
    @XmlElement(name = "Limit", namespace = RASD)
    protected CimUnsignedLong limit;
    @XmlElement(name = "Parent", namespace = RASD)
    protected CimString parent;
    @XmlElement(name = "Reservation", namespace = RASD)
    protected CimUnsignedLong reservation;
    @XmlElement(name = "ResourceType", namespace = RASD)
    protected CimString resourceType;
    @XmlElement(name = "VirtualQuantity", namespace = RASD)
    protected CimUnsignedLong virtualQuantity;
    @XmlElement(name = "Weight", namespace = RASD)
    protected CimUnsignedInt weight;

    public CimString getAddress() {
        return address;
    }

    public CimString getAddressOnParent() {
        return addressOnParent;
    }

    public CimString getAllocationUnits() {
        return allocationUnits;
    }

    public List<CimString> getConnection() {
        return connection;
    }

    public CimString getDescription() {
        return description;
    }

    public List<CimString> getHostResource() {
        return hostResource;
    }

    public CimString getInstanceID() {
        return instanceID;
    }

    public CimUnsignedLong getLimit() {
        return limit;
    }

    public CimString getParent() {
        return parent;
    }

    public CimUnsignedLong getReservation() {
        return reservation;
    }

    public CimString getResourceType() {
        return resourceType;
    }

    public CimUnsignedLong getVirtualQuantity() {
        return virtualQuantity;
    }

    public CimUnsignedInt getWeight() {
        return weight;
    }

    static final String RASD = "http://schemas.dmtf.org/wbem/wscim/1/cim-schema/2/CIM_ResourceAllocationSettingData";
}
