/*
 * Builds a PluginMetadata from the JSON object found under rootKey: its description, ruleEnabled
 * flag and integer nameKey, plus the plugin properties when a pluginProperties array is present.
 */
package com.galvarex.alive.common.plugins.generic;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;

public class MetadataParser extends PluginConfigParser {
    /**
     * Passes the JSON text and the key of the metadata object to PluginConfigParser unchanged.
     */
    public MetadataParser(String content, String rootKey) {
        super(content, rootKey);
    }

    @Override
    protected PluginMetadata parseImpl(JsonNode rootNode, String rootKey) throws SyntaxException {
        PluginMetadata result = new PluginMetadata();

        JsonNode metadataNode = getField(rootNode, rootKey);
        String description = getTextualValue(metadataNode, "description");
        result.setDescription(description);

        boolean ruleEnabled = getBooleanValue(metadataNode, "ruleEnabled");
        result.setRuleEnabled(ruleEnabled);

        int nameKey = getIntegerValue(metadataNode, "nameKey");
        result.setNameKey(nameKey);

        // A null iterator means there is no pluginProperties array, and the metadata's property
        // list is then left unset.
        Iterator<JsonNode> pluginPropertyIt = getOptionalArrayValue(metadataNode, "pluginProperties");
        if (pluginPropertyIt != null) {
            List<PluginProperty> pluginProperties = retrieveProperties(pluginPropertyIt);
            result.setPluginProperties(pluginProperties);
        }

        return result;

    }

}
