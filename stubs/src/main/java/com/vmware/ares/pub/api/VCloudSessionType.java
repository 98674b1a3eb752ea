// Stand-in for the vCloud Air public API types, outside code that can't be had: only the members
// the adapters call.
package com.vmware.ares.pub.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/** A session on one vCloud instance: the link to its vDC API with the authorization to send there. */
@XmlAccessorType(XmlAccessType.FIELD)
public class VCloudSessionType {
    @XmlElement(name = "VdcLink")
    private VdcLink vdcLink;

    public VdcLink getVdcLink() {
        return vdcLink;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class VdcLink {
        @XmlAttribute
        private String href;
        @XmlAttribute
        private String authorizationHeader;
        @XmlAttribute
        private String authorizationToken;

        public String getHref() { return href; }
        public String getAuthorizationHeader() { return authorizationHeader; }
        public String getAuthorizationToken() { return authorizationToken; }
    }
}
