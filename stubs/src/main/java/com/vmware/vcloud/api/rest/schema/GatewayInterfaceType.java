// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import java.util.List;
import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class GatewayInterfaceType {
    @XmlElement(name = "Name")
    protected String name;
    @XmlElement(name = "Network")
    protected ReferenceType network;
    @XmlElement(name = "InterfaceType")
    protected String interfaceType;
    @XmlElement(name = "SubnetParticipation")
    protected List<SubnetParticipationType> subnetParticipation = new java.util.ArrayList<>();

    public String getName() {
        return name;
    }

    public ReferenceType getNetwork() {
        return network;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public List<SubnetParticipationType> getSubnetParticipation() {
        return subnetParticipation;
    }
}
