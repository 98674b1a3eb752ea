// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.*;
import com.vmware.vcloud.api.rest.schema.ovf.SectionType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ObjectFactory.class)
public class VmType extends EntityType {
    @XmlAttribute(name = "status")
    protected Integer status;
    @XmlElementRef(name = "Section", namespace = "http://schemas.dmtf.org/ovf/envelope/1", type = JAXBElement.class)
    protected List<JAXBElement<? extends SectionType>> section = new java.util.ArrayList<>();
    @XmlElement(name = "StorageProfile")
    protected ReferenceType storageProfile;

    public Integer getStatus() {
        return status;
    }

    public List<JAXBElement<? extends SectionType>> getSection() {
        return section;
    }

    public ReferenceType getStorageProfile() {
        return storageProfile;
    }
}
