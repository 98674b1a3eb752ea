// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class QueryResultOrgVdcStorageProfileRecordType extends QueryResultRecordType {
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "storageLimitMB")
    protected Long storageLimitMB;
    @XmlAttribute(name = "storageUsedMB")
    protected Long storageUsedMB;
    @XmlAttribute(name = "iopsLimit")
    protected Long iopsLimit;
    @XmlAttribute(name = "iopsAllocated")
    protected Long iopsAllocated;

    public String getName() {
        return name;
    }

    public Long getStorageLimitMB() {
        return storageLimitMB;
    }

    public Long getStorageUsedMB() {
        return storageUsedMB;
    }

    public Long getIopsLimit() {
        return iopsLimit;
    }

    public Long getIopsAllocated() {
        return iopsAllocated;
    }
}
