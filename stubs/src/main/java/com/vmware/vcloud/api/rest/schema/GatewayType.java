// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class GatewayType extends EntityType {
    @XmlElement(name = "Configuration")
    protected GatewayConfigurationType configuration;

    public GatewayConfigurationType getConfiguration() {
        return configuration;
    }
}
