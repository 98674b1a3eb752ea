package com.galvarex.alive.common.util;

/**
 * Constants and enums shared by all parts. Enum constants are referenced and persisted by name,
 * so their names must not change; new constants go at the end so ordinals stay stable.
 */
public final class CommonConstants {

    /** Prefix of the names of the platform's own member instances (e.g. "<VCOPS> Shard-1"). */
    public static final String VCOPS = "Alive";
    /** Prefix of the display names of the platform's services (e.g. "<VCOPS_NAME> Cluster-x"). */
    public static final String VCOPS_NAME = "Alive";
    public static final String ALIVE_ADAPTER_CLOUD_PROXY_RESOURCE_NAME = VCOPS_NAME + " Cloud Proxy";
    /** A tag with this name matches every tag of its category. */
    public static final String ANY_NAME_FOR_TAG_CATEGORY = "*";

    private CommonConstants() {
    }

    /** Attributes every adapter instance reports about itself (group "Instance Attributes"). */
    public enum AdapterAttributeEnum {
        MONITORING_RESOURCES("monitoringResources", -102),
        NOT_EXISTING_RESOURCE_COUNT("notExistingResourceCount", -103),
        NEW_RESOURCES("newResources", -104),
        NEW_METRICS("newMetrics", -105),
        NEW_PROPERTIES("newProperties", -106),
        PROPERTY_VALUE_CHANGES("propertyValueChanges", -107),
        RELATIONSHIP_UPDATES("relationshipUpdates", -108);

        private final String key;
        private final int nameId;

        AdapterAttributeEnum(String key, int nameId) {
            this.key = key;
            this.nameId = nameId;
        }

        public String getKey() {
            return key;
        }

        /** Id of the localized name in the system attribute names file. */
        public int getNameId() {
            return nameId;
        }
    }

    /** Attributes the system computes for every resource (group "System Attributes"). */
    public enum SystemAttributeEnum {
        TOTAL_ALARMS("totalAlarms", -11);

        private final String key;
        private final int nameId;

        SystemAttributeEnum(String key, int nameId) {
            this.key = key;
            this.nameId = nameId;
        }

        public String getKey() {
            return key;
        }

        public int getNameId() {
            return nameId;
        }
    }

    public enum CustomProfileType {
        ;

        private final int nameKey;

        CustomProfileType(int nameKey) {
            this.nameKey = nameKey;
        }

        public int getNameKey() {
            return nameKey;
        }
    }

    /** Alert types by their numeric type id. */
    public enum AlertTypeEnum {
        ;

        private final int type;
        private final String name;
        private final boolean deprecated;

        AlertTypeEnum(int type, String name, boolean deprecated) {
            this.type = type;
            this.name = name;
            this.deprecated = deprecated;
        }

        public int getType() {
            return type;
        }

        /** Name used in localization keys (TYPE.<name>.name). */
        public String getName() {
            return name;
        }

        public boolean isDeprecated() {
            return deprecated;
        }

        /** Returns null for an unknown type id. */
        public static AlertTypeEnum getAlertTypeEnumByType(int type) {
            for (AlertTypeEnum alertType : values()) {
                if (alertType.type == type) {
                    return alertType;
                }
            }
            return null;
        }
    }

    /** Alert subtypes by their numeric subtype id. */
    public enum AlertSubtypeEnum {
        ;

        private final int subtype;
        private final String name;
        private final boolean deprecated;

        AlertSubtypeEnum(int subtype, String name, boolean deprecated) {
            this.subtype = subtype;
            this.name = name;
            this.deprecated = deprecated;
        }

        public int getSubtype() {
            return subtype;
        }

        /** Name used in localization keys (SUBTYPE.<name>.name). */
        public String getName() {
            return name;
        }

        public boolean isDeprecated() {
            return deprecated;
        }

        /** Returns null for an unknown subtype id. */
        public static AlertSubtypeEnum fromInt(int subtype) {
            for (AlertSubtypeEnum alertSubtype : values()) {
                if (alertSubtype.subtype == subtype) {
                    return alertSubtype;
                }
            }
            return null;
        }
    }

    public enum AlertStateEnum {
    }

    public enum AdapterKindType {
    }

    public enum BusinessServiceType {
    }

    public enum TierType {
    }

    public enum HealthState {
    }

    public enum ResourceStateEnum {
    }

    public enum ResourceStatusEnum {
        RESOURCE_STATUS_UNKNOWN,
        RESOURCE_STATUS_DATA_RECEIVING,
        RESOURCE_STATUS_DOWN
    }

    public enum ResourceFlagEnum {
        RESOURCE_STATE_NORMAL,
        RESOURCE_STATE_INVALID
    }

    public enum ResourceKindType {
        ADAPTER_INSTANCE,
        GROUP,
        TAG
    }

    public enum ResourceKindSubtype {
        GROUP_RULES_MANAGED
    }

    public enum IdentifierType {
        IDENTIFYING
    }

    /** Value type of an attribute or credential field; toString() gives the stored type name. */
    public enum DataType {
        STRING,
        FLOAT,
        CREDENTIAL,
        ACCESS_TOKEN
    }

    public enum EventTypes {
        VALUE,
        COMPARISONVALUE,
        COMPOSITEVALUE,
        POPULATIONVALUE,
        PROPERTYVALUE
    }

    /** Answer to a request to start, stop or query the dynamic threshold calculation. */
    public enum DTCalculationControlReturnState {
        SUCCESSFULLY_STARTED,
        ALREADY_CALCULATING,
        READY_FOR_NEW_DT_CALCULATION,
        STOPPED,
        ERROR
    }
}
