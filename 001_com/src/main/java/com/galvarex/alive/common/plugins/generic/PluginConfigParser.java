/*
 * Shared JSON parsing for plugin descriptors: parse turns the text into a Jackson tree and hands
 * it, with the root key given at construction, to a subclass's parseImpl. The static helpers fetch
 * a field and check its JSON type. They throw SyntaxException naming the key when a required field
 * is missing or mistyped, while the optional variants return null when the field is absent.
 * retrieveProperties combines them to turn an array of property nodes into PluginProperty objects.
 */
package com.galvarex.alive.common.plugins.generic;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationPluginProperty;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PluginConfigParser {

    private final String content;
    private final String rootKey;

    private static final Logger logger = LogManager.getLogger(PluginConfigParser.class);

    PluginConfigParser(String content, String rootKey) {
        this.content = content;
        this.rootKey = rootKey;
    }

    /**
     * Malformed JSON (IOException) or a SyntaxException from parseImpl is logged, then rethrown as
     * a new SyntaxException whose message prefixes the cause's message.
     */
    public PluginMetadata parse() throws SyntaxException {
        try {
            // A fresh mapper per call keeps parses free of shared state.
            ObjectMapper mapper = new ObjectMapper();
            JsonNode metadataNode = mapper.readTree(content);
            return parseImpl(metadataNode, rootKey);
        } catch (IOException | SyntaxException e) {
            logger.error("Unable to parse plugin metadata: {}", e.getMessage());
            throw new SyntaxException(String.format("Unable to parse plugin metadata: %s", e.getMessage()));
        }
    }

    protected abstract PluginMetadata parseImpl(JsonNode metadataNode, String rootKey) throws SyntaxException;

    /**
     * Properties come back in array order, and the first bad node throws and discards the whole
     * list. Each node needs key and type (text), nameKey, length and dispOrder (integers) and
     * default (any scalar), plus enumList when type is "enum" in any case. An absent required flag
     * keeps PluginProperty's own default.
     */
    protected List<PluginProperty> retrieveProperties(Iterator<JsonNode> propertyIt) throws SyntaxException {
        List<PluginProperty> resIdents = new ArrayList<>();
        while (propertyIt.hasNext()) {
            PluginProperty pluginProperty = new PluginProperty();
            JsonNode propertyNode = propertyIt.next();
            // Required field
            pluginProperty.setKey(getTextualValue(propertyNode, "key"));
            pluginProperty.setNameKey(getIntegerValue(propertyNode, "nameKey"));
            String type = getTextualValue(propertyNode, "type");
            pluginProperty.setDataType(NotificationPluginProperty.DataTypeEnum.getDataType(type));
            if (type.equalsIgnoreCase("enum")) {
                // If property type is enum, its value should be constrained by its enumList field.
                List<PluginProperty.EnumItem> enumItems = new ArrayList<>();
                // Each enumList element must be an object with a textual "value"; any other
                // members are ignored.
                Iterator<JsonNode> itemNodes = getArrayValue(propertyNode, "enumList");
                while (itemNodes.hasNext()) {
                    JsonNode itemNode = itemNodes.next();
                    enumItems.add(new PluginProperty.EnumItem(getTextualValue(itemNode, "value")));
                }
                pluginProperty.setEnumValueList(enumItems);
            }

            int length = getIntegerValue(propertyNode, "length");
            pluginProperty.setLength(length);

            Boolean required = getBooleanOptionalValue(propertyNode, "required");
            if (required != null) {
                pluginProperty.setRequired(required);
            }
            int dispOrder = getIntegerValue(propertyNode, "dispOrder");
            pluginProperty.setDisplayOrder(dispOrder);
            // default may be a string, number or boolean: the number 10 is stored as "10", true as
            // "true".
            String defaultValue = convertAndGetTextualValue(propertyNode, "default");
            pluginProperty.setDefaultValue(defaultValue);

            // Optional field
            Boolean transitory = getBooleanOptionalValue(propertyNode, "transitory");
            // Absent transitory and an explicit false both give false.
            pluginProperty.setTransitory(transitory != null && transitory);
            resIdents.add(pluginProperty);
        }
        return resIdents;
    }

    /**
     * Returns null, not an empty iterator, when the key is absent, so callers can tell missing
     * from empty. A present non-array value, including JSON null, throws.
     */
    protected static Iterator<JsonNode> getOptionalArrayValue(JsonNode rootNode, String key) throws SyntaxException {
        JsonNode properties = getOptionalField(rootNode, key);
        if (properties == null) {
            return null;
        }

        if (!properties.isArray()) {
            throw new SyntaxException(String.format("Value of \"%s\" should be array", key));
        }
        return properties.elements();
    }

    protected static Iterator<JsonNode> getArrayValue(JsonNode rootNode, String key) throws SyntaxException {
        JsonNode properties = getField(rootNode, key);

        if (!properties.isArray()) {
            throw new SyntaxException(String.format("Value of \"%s\" should be array", key));
        }
        return properties.elements();
    }

    /**
     * Three outcomes: null when absent, the value when boolean, SyntaxException for anything else
     * present.
     */
    protected static Boolean getBooleanOptionalValue(JsonNode node, String key) throws SyntaxException {
        JsonNode booleanNode = getOptionalField(node, key);
        if (booleanNode == null) {
            return null;
        }

        if (!booleanNode.isBoolean()) {
            throw new SyntaxException(String.format("Option value of \"%s\" should be boolean", key));
        }
        return booleanNode.asBoolean();
    }

    protected static Boolean getBooleanValue(JsonNode node, String key) throws SyntaxException {
        JsonNode booleanNode = getField(node, key);
        if (!booleanNode.isBoolean()) {
            throw new SyntaxException(String.format("Value of \"%s\" should be boolean", key));
        }
        return booleanNode.asBoolean();
    }

    protected static String getTextualValue(JsonNode node, String key) throws SyntaxException {
        JsonNode textualNode = getField(node, key);
        if (!textualNode.isTextual()) {
            throw new SyntaxException(String.format("Value of \"%s\" should be textual", key));
        }
        return textualNode.asText();
    }

    /**
     * Unlike getTextualValue, any scalar is accepted and converted with asText instead of being
     * rejected; arrays and objects throw.
     */
    protected static String convertAndGetTextualValue(JsonNode node, String key) throws SyntaxException {
        JsonNode valueNode = getField(node, key);
        if (!valueNode.isValueNode()) {
            throw new SyntaxException(String.format("\"%s\" should be value node", key));
        }

        return valueNode.asText();
    }

    protected static int getIntegerValue(JsonNode node, String key) throws SyntaxException {
        JsonNode integerNode = getField(node, key);
        // isIntegralNumber rejects both 5.0 and the string "5".
        if (!integerNode.isIntegralNumber()) {
            throw new SyntaxException(String.format("Value of \"%s\" should be integer", key));
        }

        return integerNode.asInt();
    }

    /**
     * A field written as JSON null comes back as a node rather than counting as missing, so the
     * callers' type checks reject it.
     */
    protected static JsonNode getField(JsonNode node, String key) throws SyntaxException {
        JsonNode value = node.get(key);
        if (value == null) {
            throw new SyntaxException(String.format("Cannot find field \"%s\"", key));
        }

        return value;
    }

    /**
     * Returns null only when the key is absent.
     */
    protected static JsonNode getOptionalField(JsonNode node, String key) {
        return node.get(key);
    }
}
