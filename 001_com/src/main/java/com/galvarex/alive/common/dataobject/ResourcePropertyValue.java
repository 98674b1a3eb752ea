/*
 * Collects property values by resource id and property key in nested TreeMaps, so iteration
 * follows ascending keys. A later value for the same resource and key replaces the earlier one.
 * Each entry is a PropertyValue holding a number or a string with its timestamp, or the shared
 * BLACKLIST_VALUE marker.
 */
package com.galvarex.alive.common.dataobject;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class ResourcePropertyValue implements Serializable {
    private static final long serialVersionUID = 4925955448294054131L;

    /**
     * Each public constructor sets only one of value and stringValue, leaving the other null.
     */
    public static class PropertyValue implements Serializable {
        private static final long serialVersionUID = -8200684509298856741L;
        public final long timestamp;
        public final Double value;
        public final String stringValue;
        public PropertyValue(long timestamp, Double value) {
            this.timestamp = timestamp;
            this.value = value;
            this.stringValue = null;
        }
        public PropertyValue(long timestamp, String stringValue) {
            this.timestamp = timestamp;
            this.value = null;
            this.stringValue = stringValue;
        }
        private PropertyValue() {
            this.timestamp = 0;
            this.value = null;
            this.stringValue = null;
        }

        public Double getValue() {
            return this.value;
        }

        public String getStringValue() {
            return this.stringValue;
        }

        @Override
        public String toString() {
            return "PropertyValue [timestamp=" + timestamp + ", value=" + value
                    + ", stringValue=" + stringValue + "]";
        }
    }

    /**
     * Shared marker with timestamp 0 and no values. Recognise it by reference, since PropertyValue
     * does not override equals.
     */
    public static final PropertyValue BLACKLIST_VALUE = new PropertyValue();

    //                      resIds,   property keys, values
    private final Map<Integer, Map<MetricKey, PropertyValue>> propertyValues = new TreeMap<Integer, Map<MetricKey, PropertyValue>>();

    /**
     * Returns the inner map for a resource, creating and registering an empty one on first use so
     * that the add methods can always put into it.
     */
    private Map<MetricKey, PropertyValue> getPropertyValues(int resId) {
        Map<MetricKey, PropertyValue> attrPropValue = propertyValues.get(resId);
        if (attrPropValue == null) {
            attrPropValue = new TreeMap<MetricKey, PropertyValue>();
            propertyValues.put(resId, attrPropValue);
        }
        return attrPropValue;
    }

    public void addPropertyValue(int resId, MetricKey prop, long timestamp, Double value) {
        Map<MetricKey, PropertyValue> attrPropValue = getPropertyValues(resId);
        attrPropValue.put(prop, new PropertyValue(timestamp, value));
    }

    public void addPropertyValue(int resId, MetricKey prop, long timestamp, String stringValue) {
        Map<MetricKey, PropertyValue> attrPropValue = getPropertyValues(resId);
        attrPropValue.put(prop, new PropertyValue(timestamp, stringValue));
    }

    /**
     * Marks the property with the shared marker, replacing any value stored for it.
     */
    public void addPropertyBlacklistValue(int resId, MetricKey prop) {
        Map<MetricKey, PropertyValue> attrPropValue = getPropertyValues(resId);
        attrPropValue.put(prop, BLACKLIST_VALUE);
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller affect this object.
     */
    public Map<Integer, Map<MetricKey, PropertyValue>> getPropertyValues() {
        return propertyValues;
    }

    public boolean isEmpty() {
        return propertyValues.isEmpty();
    }
}
