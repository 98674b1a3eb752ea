/*
 * Plain mutable bean for one setting of a notification plugin; any field never set keeps its Java
 * default of null, 0 or false. The nested EnumItem holds one allowed value as a string fixed at
 * construction.
 */
package com.galvarex.alive.common.plugins.generic;

import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationPluginProperty;

import java.util.List;

/**
 * One plugin setting as read from metadata.json ("properties" arrays).
 */
public class PluginProperty {

    private String key;
    /**
     * A numeric id, unlike the string key; 0 until set.
     */
    private int nameKey;
    private NotificationPluginProperty.DataTypeEnum dataType;
    /**
     * Null until set; the setter keeps the given list itself, so later changes to that list show
     * here.
     */
    private List<EnumItem> enumValueList;
    /**
     * 0 when unset; nothing in this class bounds it.
     */
    private int length;
    private boolean required;
    /**
     * 0 when unset, so properties never given an order all share the same one.
     */
    private int displayOrder;
    /**
     * Kept as a string whatever dataType is; null when not set.
     */
    private String defaultValue;
    /**
     * False unless set explicitly.
     */
    private boolean transitory;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getNameKey() {
        return nameKey;
    }

    public void setNameKey(int nameKey) {
        this.nameKey = nameKey;
    }

    public NotificationPluginProperty.DataTypeEnum getDataType() {
        return dataType;
    }

    public void setDataType(NotificationPluginProperty.DataTypeEnum dataType) {
        this.dataType = dataType;
    }

    public List<EnumItem> getEnumValueList() {
        return enumValueList;
    }

    public void setEnumValueList(List<EnumItem> enumValueList) {
        this.enumValueList = enumValueList;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isTransitory() {
        return transitory;
    }

    public void setTransitory(boolean transitory) {
        this.transitory = transitory;
    }

    /**
     * One allowed value of an enum property.
     */
    public static class EnumItem {
        /**
         * Set only by the constructor; there is no setter, so an item cannot change once built.
         */
        private final String value;

        public EnumItem(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
