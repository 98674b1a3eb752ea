// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class QueryResultRecordType {
    @XmlAttribute(name = "href")
    protected String href;
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "type")
    protected String type;

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
