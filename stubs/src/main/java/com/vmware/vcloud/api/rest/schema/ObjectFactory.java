// Stand-in for the vCloud Director REST schema (JAXB types of outside code that can't be had):
// only the members the adapters call, filled by JAXB from the XML a vCloud Director server sends.
package com.vmware.vcloud.api.rest.schema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;
import com.vmware.vcloud.api.rest.schema.ovf.OperatingSystemSectionType;
import com.vmware.vcloud.api.rest.schema.ovf.SectionType;
import com.vmware.vcloud.api.rest.schema.ovf.VirtualHardwareSectionType;

/** The element declarations JAXB needs to read substituted elements (query records, and the OVF sections of a VM). */
@XmlRegistry
public class ObjectFactory {
    private static final String NS = "http://www.vmware.com/vcloud/v1.5";

    /**
     * Only these element declarations are registered, so only these record and OVF section kinds
     * are read as their own subtypes in this stub. The SDK's generated factory, like any xjc
     * output, declares every global element of its schema and also has a no-argument create method
     * for each type. A record or section element not listed here has no mapping.
     */
    @XmlElementDecl(namespace = NS, name = "Record")
    public JAXBElement<QueryResultRecordType> createRecord(QueryResultRecordType value) {
        return new JAXBElement<>(new QName(NS, "Record"), QueryResultRecordType.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "VAppRecord", substitutionHeadNamespace = NS, substitutionHeadName = "Record")
    public JAXBElement<QueryResultVAppRecordType> createVAppRecord(QueryResultVAppRecordType value) {
        return new JAXBElement<>(new QName(NS, "VAppRecord"), QueryResultVAppRecordType.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "VMRecord", substitutionHeadNamespace = NS, substitutionHeadName = "Record")
    public JAXBElement<QueryResultVMRecordType> createVMRecord(QueryResultVMRecordType value) {
        return new JAXBElement<>(new QName(NS, "VMRecord"), QueryResultVMRecordType.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "VAppTemplateRecord", substitutionHeadNamespace = NS, substitutionHeadName = "Record")
    public JAXBElement<QueryResultVAppTemplateRecordType> createVAppTemplateRecord(QueryResultVAppTemplateRecordType value) {
        return new JAXBElement<>(new QName(NS, "VAppTemplateRecord"), QueryResultVAppTemplateRecordType.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "OrgVdcStorageProfileRecord", substitutionHeadNamespace = NS, substitutionHeadName = "Record")
    public JAXBElement<QueryResultOrgVdcStorageProfileRecordType> createOrgVdcStorageProfileRecord(QueryResultOrgVdcStorageProfileRecordType value) {
        return new JAXBElement<>(new QName(NS, "OrgVdcStorageProfileRecord"), QueryResultOrgVdcStorageProfileRecordType.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "OrgVdcNetworkRecord", substitutionHeadNamespace = NS, substitutionHeadName = "Record")
    public JAXBElement<QueryResultOrgVdcNetworkRecordType> createOrgVdcNetworkRecord(QueryResultOrgVdcNetworkRecordType value) {
        return new JAXBElement<>(new QName(NS, "OrgVdcNetworkRecord"), QueryResultOrgVdcNetworkRecordType.class, value);
    }

    @XmlElementDecl(namespace = NS, name = "EdgeGatewayRecord", substitutionHeadNamespace = NS, substitutionHeadName = "Record")
    public JAXBElement<QueryResultEdgeGatewayRecordType> createEdgeGatewayRecord(QueryResultEdgeGatewayRecordType value) {
        return new JAXBElement<>(new QName(NS, "EdgeGatewayRecord"), QueryResultEdgeGatewayRecordType.class, value);
    }

    private static final String OVF = "http://schemas.dmtf.org/ovf/envelope/1";

    @XmlElementDecl(namespace = OVF, name = "Section")
    public JAXBElement<SectionType> createSection(SectionType value) {
        return new JAXBElement<>(new QName(OVF, "Section"), SectionType.class, value);
    }

    @XmlElementDecl(namespace = OVF, name = "VirtualHardwareSection", substitutionHeadNamespace = OVF, substitutionHeadName = "Section")
    public JAXBElement<VirtualHardwareSectionType> createVirtualHardwareSection(VirtualHardwareSectionType value) {
        return new JAXBElement<>(new QName(OVF, "VirtualHardwareSection"), VirtualHardwareSectionType.class, value);
    }

    @XmlElementDecl(namespace = OVF, name = "OperatingSystemSection", substitutionHeadNamespace = OVF, substitutionHeadName = "Section")
    public JAXBElement<OperatingSystemSectionType> createOperatingSystemSection(OperatingSystemSectionType value) {
        return new JAXBElement<>(new QName(OVF, "OperatingSystemSection"), OperatingSystemSectionType.class, value);
    }
}
