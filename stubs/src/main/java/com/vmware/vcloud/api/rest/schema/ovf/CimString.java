// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema.ovf;

import java.util.HashMap;
import java.util.Map;
import javax.xml.bind.annotation.*;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class CimString {
    @XmlValue
    protected String value;
    @XmlAnyAttribute
    protected Map<QName, String> otherAttributes = new HashMap<>();

    public String getValue() {
        return value;
    }

    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
}
