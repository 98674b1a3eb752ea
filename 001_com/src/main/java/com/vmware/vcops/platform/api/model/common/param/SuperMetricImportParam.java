/*
 * Carries super metric definitions for import, together with a force flag, and converts them to
 * and from XML elements and JSON text. SuperMetricExportImportData holds a list of
 * ExportImportItem, each pairing a SuperMetricItem with its resource kind keys. Its Element and
 * JSONObject constructors parse input into that list, while toXML and toJsonString write it back
 * out using the names in SuperMetricExportTags.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.result.SuperMetricsResult;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SuperMetricImportParam implements Serializable {

	private static final long serialVersionUID = -1925259895338086764L;

	private static final Logger log = LogManager.getLogger(SuperMetricImportParam.class);

	/**
	 * Names shared by the XML attributes and elements and the JSON keys, so the writers and
	 * parsers agree on them.
	 */
	public class SuperMetricExportTags {
		public static final String SUPER_METRICS = "superMetrics";
		public static final String SUPER_METRIC = "superMetric";

		public static final String UUID = "uuid";
		public static final String NAME = "name";
		public static final String DESCRIPTION = "description";
		public static final String MODIFICATION_TIME = "modificationTime";
		public static final String FORMULA = "formula";
		public static final String RESOURCE_KINDS = "resourceKinds";
		public static final String RESOURCE_KIND = "resourceKind";
		public static final String ADAPTER_KIND_KEY = "adapterKindKey";
		public static final String RESOURCE_KIND_KEY = "resourceKindKey";
		public static final String UNIT_DEFINITION = "unitId";
		public static final String MODIFIED_BY = "modifiedBy";
	}


    public static class SuperMetricExportImportData implements Serializable {

		private static final long serialVersionUID = -41373538668704348L;

		/**
		 * May be null: the list constructor stores whatever it is given, and fromJson returns null
		 * for an object with no keys.
		 */
		public final List<ExportImportItem> items;

        public SuperMetricExportImportData(List<ExportImportItem> items) {
            this.items = items;
        }

        /**
         * Parses the given element's children. A malformed uuid attribute makes UUID.fromString
         * throw IllegalArgumentException out of this constructor.
         */
        public SuperMetricExportImportData(Element element) {
            this.items = fromXML(element);
        }

        /**
         * Expects an object keyed by super metric UUID; a key that is not a valid UUID throws
         * IllegalArgumentException rather than JSONException.
         */
        public SuperMetricExportImportData(JSONObject jsonObject) throws JSONException {
            this.items = fromJson(jsonObject);
        }

        /**
         * Builds a superMetrics element in a new Document, one superMetric child per item, and
         * returns it without appending it to that document. Returns null when items is null.
         */
        public Element toXML() throws ParserConfigurationException {
            if (items != null) {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element root = doc.createElement(SuperMetricExportTags.SUPER_METRICS);
                for (ExportImportItem sm : this.items) {
                    Element smElement = doc.createElement(SuperMetricExportTags.SUPER_METRIC);
                    smElement.setAttribute(SuperMetricExportTags.UUID, sm.superMetricItem.key.toString());
                    smElement.setAttribute(SuperMetricExportTags.NAME, sm.superMetricItem.name);
                    // Description, unitId and modifiedBy are written as an empty string when null.
                    // Read back through fromXML, description and unit come back as empty strings
                    // rather than null, while an empty modifiedBy turns back into null.
                    smElement.setAttribute(SuperMetricExportTags.DESCRIPTION, sm.superMetricItem.description == null ? "" : sm.superMetricItem.description);
                    smElement.setAttribute(SuperMetricExportTags.MODIFICATION_TIME, Long.toString(sm.superMetricItem.modificationTime));
                    smElement.setAttribute(SuperMetricExportTags.UNIT_DEFINITION, sm.superMetricItem.unitId == null ? "" : sm.superMetricItem.unitId);
                    smElement.setAttribute(SuperMetricExportTags.MODIFIED_BY, sm.superMetricItem.modifiedBy == null ? "" : String.valueOf(sm.superMetricItem.modifiedBy));

                    // The formula goes into a child element's text content rather than an
                    // attribute.
                    Element formulaElement = doc.createElement(SuperMetricExportTags.FORMULA);
                    formulaElement.setTextContent(sm.superMetricItem.formula);
                    smElement.appendChild(formulaElement);

                    Set<ResourceKindKey> resourceKindKeys = sm.resourceKindKeys;
                    // The resourceKinds wrapper is left out when there are no keys; fromXML then
                    // yields an empty set, so null and empty both read back as empty.
                    if(resourceKindKeys != null && !resourceKindKeys.isEmpty()) {

                        Element resKndKeysElement = doc.createElement(SuperMetricExportTags.RESOURCE_KINDS);
                        for(ResourceKindKey resourceKindKey : resourceKindKeys) {
                            Element resKndKeyElement = doc.createElement(SuperMetricExportTags.RESOURCE_KIND);
                            resKndKeyElement.setAttribute(SuperMetricExportTags.ADAPTER_KIND_KEY, resourceKindKey.adapterKind);
                            resKndKeyElement.setAttribute(SuperMetricExportTags.RESOURCE_KIND_KEY, resourceKindKey.resourceKind);

                            resKndKeysElement.appendChild(resKndKeyElement);
                        }
                        smElement.appendChild(resKndKeysElement);
                    }

                    root.appendChild(smElement);
                }

                return root;
            } else {
                return null;
            }
        }

        /**
         * Treats every element child of the given element as a super metric without checking its
         * tag name, and skips text and other non-element nodes. Returns an empty list when no
         * child qualifies.
         */
        private List<ExportImportItem> fromXML(Element element) {
            List<ExportImportItem> exportImportItems = null;
            NodeList superMetrics = element.getChildNodes();
            if (superMetrics != null) {
                exportImportItems = new ArrayList<ExportImportItem>();

                for (int i = 0; i < superMetrics.getLength(); i++) {
                    Node superMetricNode = superMetrics.item(i);
                    if (superMetricNode instanceof Element) {

                        String formula = null;

                        Set<ResourceKindKey> resourceKindKeys = new HashSet<ResourceKindKey>();
                        NodeList childNodes = superMetricNode.getChildNodes();
                        for (int j = 0; j < childNodes.getLength(); j++) {
                            Node childNode = childNodes.item(j);
                            if (childNode instanceof Element) {
                                // If several formula children exist, the last one wins; child
                                // elements with other names are ignored.
                                if (childNode.getNodeName().equals(SuperMetricExportTags.FORMULA)) {
                                    formula = childNode.getTextContent();
                                } else if (childNode.getNodeName().equals(SuperMetricExportTags.RESOURCE_KINDS)) {
                                    NodeList resourceKindNodes = childNode.getChildNodes();
                                    for (int k = 0; k < resourceKindNodes.getLength(); k++) {
                                        Node resourceKindKeyNode = resourceKindNodes.item(k);
                                        // Each element child of resourceKinds, whatever its tag,
                                        // adds a key only when both the adapter kind and resource
                                        // kind attributes are present; otherwise it is dropped
                                        // without logging.
                                        if (resourceKindKeyNode instanceof Element) {
                                            Node adapterKindNode = resourceKindKeyNode.getAttributes().getNamedItem(SuperMetricExportTags.ADAPTER_KIND_KEY);
                                            if (null != adapterKindNode && adapterKindNode.getNodeValue() != null) {
                                                Node resourceKindNode = resourceKindKeyNode.getAttributes().getNamedItem(SuperMetricExportTags.RESOURCE_KIND_KEY);
                                                if (null != resourceKindNode && resourceKindNode.getNodeValue() != null) {
                                                    resourceKindKeys.add(new ResourceKindKey(adapterKindNode.getNodeValue(), resourceKindNode.getNodeValue()));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // An entry lacking a formula, uuid or name is skipped without logging, and
                        // the resource kinds parsed for it are discarded.
                        if (formula != null) {
                            Node uuidNode = superMetricNode.getAttributes().getNamedItem(SuperMetricExportTags.UUID);
                            if(uuidNode != null && uuidNode.getNodeValue() != null) {
                                UUID uuid = UUID.fromString(uuidNode.getNodeValue());

                                Node nameNode = superMetricNode.getAttributes().getNamedItem(SuperMetricExportTags.NAME);
                                if(nameNode != null && nameNode.getNodeValue() != null) {
                                    String name = nameNode.getNodeValue();

                                    Node descriptionNode = superMetricNode.getAttributes().getNamedItem(SuperMetricExportTags.DESCRIPTION);
                                    // A missing description or unit stays null, while an empty
                                    // attribute stays an empty string.
                                    String description = null != descriptionNode? descriptionNode.getNodeValue() : null;

                                    Node modificationNode = superMetricNode.getAttributes().getNamedItem(SuperMetricExportTags.MODIFICATION_TIME);
                                    String modification = null != modificationNode? modificationNode.getNodeValue() : null;

                                    Node unitNode = superMetricNode.getAttributes().getNamedItem(SuperMetricExportTags.UNIT_DEFINITION);
                                    String unit = null != unitNode? unitNode.getNodeValue() : null;

                                    Node modifiedByNode = superMetricNode.getAttributes().getNamedItem(SuperMetricExportTags.MODIFIED_BY);
                                    String modifiedByStr = (null != modifiedByNode) ? modifiedByNode.getNodeValue() : null;
                                    UUID modifiedBy = null;
                                    // A missing or empty modifiedBy gives null. A malformed value
                                    // is logged and also gives null, so one bad field does not
                                    // drop the item.
                                    try {
                                        modifiedBy = (modifiedByStr == null || modifiedByStr.isEmpty())? null : UUID.fromString(modifiedByStr);
                                    } catch (IllegalArgumentException e) {
                                        log.error("Invalid UUID string of modifiedBy field: " + e.getMessage());
                                    }
                                    // A missing, empty or non-numeric modificationTime becomes 0.
                                    // For example "abc" logs an error and yields 0, while "1500"
                                    // yields 1500.
                                    long modificationTime = 0L;
                                    try {
                                        modificationTime = (modification == null || modification.isEmpty())? 0L : Long.parseLong(modification);
                                    } catch (NumberFormatException e) {
                                        log.error("Exception caught when trying to get Supermetric's modification time: " + e.getMessage());
                                    }
                                    SuperMetricsResult.SuperMetricItem superMetricItem =
                                            new SuperMetricsResult.SuperMetricItem(null, uuid, name, formula, description, modificationTime, modifiedBy, unit);
                                    exportImportItems.add(new ExportImportItem(superMetricItem, resourceKindKeys));
                                }
                            }
                        }
                    }
                }
            }
            return exportImportItems;
        }

        /**
         * Writes one JSON object keyed by each item's UUID string, indented by three spaces, and
         * returns null when items is null. Two items with the same UUID share a key, so the later
         * one replaces the earlier.
         */
        public String toJsonString() throws JSONException {
            if(items != null) {
                JSONObject exportObject = new JSONObject();
                for(ExportImportItem sm : items) {
                    JSONObject smObject = new JSONObject();
                    smObject.put(SuperMetricExportTags.NAME, sm.superMetricItem.name);
                    smObject.put(SuperMetricExportTags.FORMULA, sm.superMetricItem.formula);
                    smObject.put(SuperMetricExportTags.DESCRIPTION, sm.superMetricItem.description == null ? "" : sm.superMetricItem.description);
                    smObject.put(SuperMetricExportTags.MODIFICATION_TIME, sm.superMetricItem.modificationTime);
                    smObject.put(SuperMetricExportTags.UNIT_DEFINITION, sm.superMetricItem.unitId == null ? "" : sm.superMetricItem.unitId);
                    // An empty string is written when modifiedBy is null; reading it back goes
                    // through readUUID, which logs an error and returns null.
                    smObject.put(SuperMetricExportTags.MODIFIED_BY, sm.superMetricItem.modifiedBy == null ? "" : sm.superMetricItem.modifiedBy);

                    JSONArray jsonResourceKindKeys = new JSONArray();
                    Set<ResourceKindKey> resourceKindKeys = sm.resourceKindKeys;
                    if(resourceKindKeys != null && !resourceKindKeys.isEmpty()) {
                        for(ResourceKindKey resourceKindKey : resourceKindKeys) {
                            JSONObject resKindJsonObject = new JSONObject();
                            resKindJsonObject.put(SuperMetricExportTags.ADAPTER_KIND_KEY, resourceKindKey.adapterKind);
                            resKindJsonObject.put(SuperMetricExportTags.RESOURCE_KIND_KEY, resourceKindKey.resourceKind);

                            jsonResourceKindKeys.put(resKindJsonObject);
                        }
                    }

                    // resourceKinds is always written, as an empty array when there are no keys,
                    // because fromJson reads that key with get.
                    smObject.put(SuperMetricExportTags.RESOURCE_KINDS, jsonResourceKindKeys);
                    exportObject.put(sm.superMetricItem.key.toString(), smObject);
                }
                return exportObject.toString(3);
            } else {
                return null;
            }
        }

        /**
         * Returns null, not an empty list, when the object has no keys, and skips keys whose value
         * is not a JSON object. A missing name or formula throws JSONException and fails the whole
         * parse.
         */
        private List<ExportImportItem> fromJson(JSONObject jsonObject) throws JSONException {
            List<ExportImportItem> exportImportItems = null;
            Iterator<?> keys = jsonObject.keys();

            if (keys.hasNext()) {
                exportImportItems = new ArrayList<ExportImportItem>();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (jsonObject.get(key) instanceof JSONObject) {
                        JSONObject smObject = (JSONObject) jsonObject.get(key);

                        String name = readString(smObject, SuperMetricExportTags.NAME, false);
                        String description = readString(smObject, SuperMetricExportTags.DESCRIPTION, true);
                        // A missing modificationTime reaches readLong as an empty string, fails to
                        // parse, is logged and becomes 0.
                        long modificationTime = readLong(smObject, SuperMetricExportTags.MODIFICATION_TIME);
                        String unit = readString(smObject, SuperMetricExportTags.UNIT_DEFINITION, true);
                        UUID modifiedBy = readUUID(smObject, SuperMetricExportTags.MODIFIED_BY, true);

                        String formula = readString(smObject, SuperMetricExportTags.FORMULA, false);

                        Set<ResourceKindKey> resourceKindKeys = new HashSet<ResourceKindKey>();
                        // get throws JSONException when the key is absent, so an entry without
                        // resourceKinds fails the whole parse. A value that is present but not an
                        // array leaves the set empty.
                        if (smObject.get(SuperMetricExportTags.RESOURCE_KINDS) instanceof JSONArray) {
                            JSONArray resourceKinds = (JSONArray) smObject.get(SuperMetricExportTags.RESOURCE_KINDS);
                            for (int i = 0; i < resourceKinds.length(); i++) {
                                // Each array element must be an object carrying both kind keys,
                                // otherwise JSONException is thrown.
                                JSONObject entry = resourceKinds.getJSONObject(i);
                                resourceKindKeys.add(new ResourceKindKey(
                                        readString(entry, SuperMetricExportTags.ADAPTER_KIND_KEY, false),
                                        readString(entry, SuperMetricExportTags.RESOURCE_KIND_KEY, false)));
                            }
                        }

                        SuperMetricsResult.SuperMetricItem item = new SuperMetricsResult.SuperMetricItem(null, UUID.fromString(key), name, formula, description, modificationTime, modifiedBy, unit);
                        exportImportItems.add(new ExportImportItem(item, resourceKindKeys));
                    }
                }
            }

            return exportImportItems;
        }

        /**
         * isNull is true for an absent key or an explicit JSON null. Those throw unless allowNull
         * is set, while an empty string passes through unchanged.
         */
        private String readString(JSONObject source, String fieldName, boolean allowNull) throws JSONException {
            if (source == null) {
                throw new JSONException("Null or empty JSON is specified.");
            }
            if (source.isNull(fieldName)) {
                if (allowNull) {
                    return null;
                } else {
                    throw new JSONException (fieldName + " cannot be neither null nor an empty string.");
                }
            } else {
                return source.getString(fieldName);
            }
        }

        /**
         * optString yields an empty string for an absent key, which UUID.fromString rejects; the
         * error is logged and the field is treated as null. With allowNull false that becomes a
         * JSONException.
         */
        private UUID readUUID(JSONObject source, String fieldName, boolean allowNull) throws JSONException {
            if (source == null) {
                throw new JSONException("Null or empty JSON is specified.");
            }
            UUID uuid = null;
            try {
                uuid = UUID.fromString(source.optString(fieldName));
            } catch (IllegalArgumentException e) {
                log.error("Invalid UUID string: " + e.getMessage());
            }
            if (uuid == null) {
                if (allowNull) {
                    return null;
                } else {
                    throw new JSONException (fieldName + " cannot be neither null nor an empty string.");
                }
            } else {
                return uuid;
            }
        }

        /**
         * Never throws for bad content: absent, empty or non-numeric values are logged and give 0,
         * while "42" gives 42.
         */
        private long readLong(JSONObject source, String fieldName) throws JSONException {
            if (source == null) {
                throw new JSONException("Null or empty JSON is specified.");
            }
            long result = 0L;
            try {
                result = Long.parseLong(source.optString(fieldName));
            } catch (NumberFormatException e) {
                log.error("Exception caught when trying to parse value of " + fieldName+ ": " + e.getMessage());
            }
            return result;
        }
    }

    /**
     * Pairs one super metric with the resource kind keys it applies to; both fields are public and
     * can be reassigned.
     */
    public static class ExportImportItem implements Serializable {

		private static final long serialVersionUID = 6792198522704940153L;

		public SuperMetricsResult.SuperMetricItem superMetricItem;
        public Set<ResourceKindKey> resourceKindKeys;

        public ExportImportItem(SuperMetricsResult.SuperMetricItem superMetricItem, Set<ResourceKindKey> resourceKindKeys) {
            this.superMetricItem = superMetricItem;
            this.resourceKindKeys = resourceKindKeys;
        }
    }

    /**
     * Not set by the constructor, so it stays false until assigned.
     */
    public boolean force;
    public final SuperMetricExportImportData data;

    public SuperMetricImportParam(SuperMetricExportImportData data) {
        this.data = data;
    }
}
