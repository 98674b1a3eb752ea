// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import java.util.List;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ObjectFactory.class)
public class QueryResultRecordsType extends ResourceType {
    @XmlAttribute(name = "total")
    protected Long total;
    @XmlAttribute(name = "page")
    protected Integer page;
    @XmlAttribute(name = "pageSize")
    protected Integer pageSize;
    @XmlElementRef(name = "Record", namespace = "http://www.vmware.com/vcloud/v1.5", type = JAXBElement.class)
    protected List<JAXBElement<? extends QueryResultRecordType>> record = new java.util.ArrayList<>();

    public Long getTotal() {
        return total;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public List<JAXBElement<? extends QueryResultRecordType>> getRecord() {
        return record;
    }
}
