// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class GatewayInterfacesType {
    @XmlElement(name = "GatewayInterface")
    protected List<GatewayInterfaceType> gatewayInterface = new java.util.ArrayList<>();

    public List<GatewayInterfaceType> getGatewayInterface() {
        return gatewayInterface;
    }
}
