// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
@XmlSchema(namespace = "http://www.vmware.com/vcloud/v1.5", elementFormDefault = XmlNsForm.QUALIFIED)
package com.vmware.vcloud.api.rest.schema;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
