/*
 * Builds an adapter kind from its describe.xml. make calls read, which parses the file with a
 * namespace-aware DOM parser and checks that the root is AdapterKind. read then copies attributes
 * into this object, one ResourceKindDescribe per ResourceKind element and one
 * ResourceIdentifierDescribe per ResourceIdentifier under it. Last, it loads the localized names
 * from the resources folder next to the file. Any failure along this path makes make log the error
 * and return null. An absent or blank numeric or boolean attribute is left as null, not as a
 * default.
 */
package com.galvarex.alive.common.adapter3.describe;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An adapter kind as described by its describe.xml: key, name key, type, version, resource kinds
 * with their identifiers, and the localized names.
 *
 * <pre>
 * &lt;AdapterKind key="Container" nameKey="1" version="24"&gt;
 *   &lt;ResourceKinds&gt;
 *     &lt;ResourceKind key="Tier" nameKey="4" type="3" showTag="true"&gt;
 *       &lt;ResourceIdentifier key="BS_Tier Name" nameKey="-202" type="string" required="true" dispOrder="1"/&gt;
 * </pre>
 *
 * The names are read from resources/resources*.properties beside the describe.xml.
 */
public class AdapterDescribe implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Used only by make, to report why a file could not be read.
     */
    private static final Logger logger = LogManager.getLogger(AdapterDescribe.class);

    private String key;
    private Integer nameKey;
    private Integer type;
    private Integer version;
    /**
     * Final, so the list object is fixed; read adds the resource kinds straight into it.
     */
    private final List<ResourceKindDescribe> resourceKinds;
    private final List<MultiLanguageDescriptionsDescribe> namesMap = new ArrayList<MultiLanguageDescriptionsDescribe>();

    /**
     * Starts with an empty resource kind list, because read fills it in place and has no setter to
     * use.
     */
    public AdapterDescribe() {
        this.resourceKinds = new ArrayList<ResourceKindDescribe>();
    }

    /**
     * The given list is stored as is, not copied, so later changes to it show up here. The version
     * stays null and the names list starts empty.
     */
    public AdapterDescribe(String key, Integer nameKey, List<ResourceKindDescribe> resourceKinds, int type) {
        this.key = key;
        this.nameKey = nameKey;
        this.resourceKinds = resourceKinds;
        this.type = type;
    }

    /**
     * Reads the describe.xml at the path, and the names beside it.
     *
     * @return the describe, or null when the file cannot be read or is not an AdapterKind document
     */
    public static AdapterDescribe make(String describeFilePath) {
        // Catches every Exception, including parse errors, a wrong root, bad numbers and an
        // unsupported parser feature, so a caller must check for null.
        try {
            return read(describeFilePath);
        } catch (Exception e) {
            logger.error("Cannot read adapter describe " + describeFilePath + ": " + e.getMessage(), e);
            return null;
        }
    }

    private static AdapterDescribe read(String describeFilePath) throws Exception {
        File file = new File(describeFilePath);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // With namespace awareness on, getLocalName gives the name without any prefix, so both
        // ns:AdapterKind and AdapterKind pass the root check.
        factory.setNamespaceAware(true);
        // A parser that lacks this feature throws here, and make then returns null.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // Rejects any file that has a DOCTYPE declaration, so parsing such a file throws and make
        // returns null.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(file);
        Element root = document.getDocumentElement();
        // Checks only the element name, in any namespace; any other root ends the read through
        // make with null.
        if (!"AdapterKind".equals(localName(root))) {
            throw new IllegalArgumentException(describeFilePath + " is not an adapter describe: root element " + localName(root));
        }
        AdapterDescribe describe = new AdapterDescribe();
        describe.key = attr(root, "key");
        describe.nameKey = intAttr(root, "nameKey");
        describe.type = intAttr(root, "type");
        describe.version = intAttr(root, "version");
        // The search covers all ResourceKind elements at any depth under the root, in document
        // order, not only direct children.
        for (Element rkElement : descendants(root, "ResourceKind")) {
            ResourceKindDescribe rk = new ResourceKindDescribe();
            rk.setKey(attr(rkElement, "key"));
            rk.setNameKey(intAttr(rkElement, "nameKey"));
            rk.setType(intAttr(rkElement, "type"));
            rk.setSubType(intAttr(rkElement, "subType"));
            rk.setShowTag(boolAttr(rkElement, "showTag"));
            // The search also reaches nested ResourceIdentifier elements at any depth inside this
            // kind. A ResourceKind nested inside another would therefore have its identifiers
            // collected under both kinds.
            for (Element idElement : descendants(rkElement, "ResourceIdentifier")) {
                ResourceIdentifierDescribe id = new ResourceIdentifierDescribe();
                id.setKey(attr(idElement, "key"));
                id.setNameKey(intAttr(idElement, "nameKey"));
                id.setType(attr(idElement, "type"));
                id.setDisplayOrder(intAttr(idElement, "dispOrder"));
                id.setRequired(boolAttr(idElement, "required"));
                id.setLength(intAttr(idElement, "length"));
                id.setReadOnly(boolAttr(idElement, "readOnly"));
                id.setHidden(boolAttr(idElement, "hidden"));
                id.setAdvanced(boolAttr(idElement, "advanced"));
                id.setIdentType(intAttr(idElement, "identType"));
                id.setDefaultValue(attr(idElement, "default"));
                rk.getResourceIdentifiers().add(id);
            }
            describe.resourceKinds.add(rk);
        }
        // getAbsoluteFile is needed because a bare name like "describe.xml" has no parent, which
        // would make the parent null. After the call, the parent is the working directory.
        File resourcesFolder = new File(file.getAbsoluteFile().getParentFile(), "resources");
        describe.namesMap.addAll(MultiLanguageDescriptionsDescribeLoader.load(resourcesFolder));
        return describe;
    }

    /**
     * Falls back to getNodeName when the node has no local name, which is the case for nodes built
     * without namespace support.
     */
    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static List<Element> descendants(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        // The "*" wildcard matches any namespace or none. The result is a live NodeList, so it is
        // copied into a plain list right away.
        NodeList all = parent.getElementsByTagNameNS("*", name);
        for (int i = 0; i < all.getLength(); i++) {
            result.add((Element) all.item(i));
        }
        return result;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so hasAttribute is what
     * lets a missing attribute become null rather than "".
     */
    private static String attr(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Trims before parsing, so " 4 " gives 4, while "" or "  " gives null. A value like "4a"
     * throws NumberFormatException, and make then returns null.
     */
    private static Integer intAttr(Element element, String name) {
        String value = attr(element, name);
        return (value == null || value.trim().isEmpty()) ? null : Integer.valueOf(value.trim());
    }

    /**
     * Boolean.valueOf is true only for "true" in any case, so "yes" or "1" give false, never null
     * or an error.
     */
    private static Boolean boolAttr(Element element, String name) {
        String value = attr(element, name);
        return (value == null || value.trim().isEmpty()) ? null : Boolean.valueOf(value.trim());
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getNameKey() {
        return nameKey;
    }

    public void setNameKey(Integer nameKey) {
        this.nameKey = nameKey;
    }

    /** 3 for a push adapter. */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public List<ResourceKindDescribe> getResourceKinds() {
        return resourceKinds;
    }

    public List<MultiLanguageDescriptionsDescribe> getNamesMap() {
        return namesMap;
    }
}
