// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceType {
    @XmlAttribute(name = "href")
    protected String href;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlElement(name = "Link")
    protected List<LinkType> link = new java.util.ArrayList<>();

    public String getHref() {
        return href;
    }

    public String getType() {
        return type;
    }

    public List<LinkType> getLink() {
        return link;
    }
}
