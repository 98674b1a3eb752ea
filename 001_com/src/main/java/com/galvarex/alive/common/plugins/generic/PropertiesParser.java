/*
 * Reads the optional array under the root key into notificationRuleProperties of a new
 * PluginMetadata, leaving every other field unset.
 */
package com.galvarex.alive.common.plugins.generic;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;

public class PropertiesParser extends PluginConfigParser {

    public PropertiesParser(String content, String rootKey) {
        super(content, rootKey);
    }

    @Override
    public PluginMetadata parseImpl(JsonNode propertiesNode, String rootKey) throws SyntaxException {
        PluginMetadata result = new PluginMetadata();
        Iterator<JsonNode> rulePropertyIt = getOptionalArrayValue(propertiesNode, rootKey);
        // An absent array yields metadata whose rule properties are null, while an empty array
        // yields an empty list.
        if (rulePropertyIt == null) {
            return result;
        }

        List<PluginProperty> rootProperties = retrieveProperties(rulePropertyIt);
        result.setNotificationRuleProperties(rootProperties);
        return result;
    }

}
