// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class GatewayConfigurationType {
    @XmlElement(name = "GatewayInterfaces")
    protected GatewayInterfacesType gatewayInterfaces;

    public GatewayInterfacesType getGatewayInterfaces() {
        return gatewayInterfaces;
    }
}
