// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import javax.xml.bind.annotation.*;

@XmlAccessorType(XmlAccessType.FIELD)
public class QueryResultEdgeGatewayRecordType extends QueryResultRecordType {
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "gatewayStatus")
    protected String gatewayStatus;
    @XmlAttribute(name = "advancedNetworkingEnabled")
    protected Boolean advancedNetworkingEnabled;

    public String getName() {
        return name;
    }

    public String getGatewayStatus() {
        return gatewayStatus;
    }

    public Boolean isAdvancedNetworkingEnabled() {
        return advancedNetworkingEnabled;
    }
}
