package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>General Document is a map with versioned values.
 * <p>
 * The map contains key, value elements, wherein value is a list of the
 * Property class instances.
 * </pre>
 *
 *
 */
public class GeneralDocument {

    @JsonIgnore
    private static final Logger logger = LoggerFactory.getLogger(GeneralDocument.class);
    private final Map<String, List<Property>> document = new HashMap<>();

    /**
     * Returns the live history list for the key, or null if the key was never put.
     */
    public List<Property> getPropertyList(final String key) {
        return document.get(key);
    }

    public Object getProperty(final String key) {
        List<Property> propertyList = getPropertyList(key);
        if (null != propertyList && !propertyList.isEmpty()) {
            // putProperty appends, so the last element is the newest value; older values stay as
            // history.
            Property p = propertyList.get(propertyList.size() - 1);
            return p.getValue();
        }
        return null;
    }

    public Property getPropertyObj(final String key) {
        List<Property> propertyList = getPropertyList(key);
        if (null != propertyList && !propertyList.isEmpty()) {
            Property p = propertyList.get(propertyList.size() - 1);
            return p;
        }
        return null;
    }

    public void putProperty(final String key, final String node, final Object value) {
        Property property = new Property(value, node);
        // The first put for a key creates its list; later puts add to it.
        if (document.containsKey(key)) {
            document.get(key).add(property);
        } else {
            List<Property> col = new ArrayList<>();
            col.add(property);
            document.put(key, col);
        }
    }

    /**
     * Clear all stored records for the given key and put a new (key, Property) into the document.
     *
     * @param key
     * @param node
     * @param value
     */
    public void rewriteProperty(final String key, final String node, final Object value) {
        // Removing the key first drops the whole history, so only the new value remains.
        document.remove(key);
        putProperty(key, node, value);
    }

    @JsonIgnore
    public Set<String> getKeys() {
        return document.keySet();
    }

    public Map<String, List<Property>> getDocument() {
        return document;
    }

    public JSONObject toJson() {
        JSONObject body = new JSONObject();
        for (String key : document.keySet()) {
            try {
                // Only the newest value of each key is written, as text ("null" for a cleared
                // value, such as CA support's decision while a check runs).
                body.put(key, String.valueOf(getProperty(key)));
            } catch (JSONException e) {
                // A failing key is skipped and the rest are still written.
                logger.warn("Cannot construct JSONObject : " + e.getMessage());
            }
        }

        return body;
    }
}
