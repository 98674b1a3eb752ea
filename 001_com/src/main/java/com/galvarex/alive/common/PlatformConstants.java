/*
 * Central holder of shared constants, enums and small static helpers for the platform. Most values
 * are fixed strings and numbers, but a few are read once at class initialization: the ALIVE_BASE
 * system property and the IS_SAAS and IS_FIPS environment variables. The helpers fall into three
 * groups. One packs an FSDBDataType into the top three bits of a metric id and strips it out
 * again. One converts super metric UUIDs to and from their MetricKey or attribute-key form using
 * the sm_ prefix. One looks for a vRA identifier on a resource, and isVRAManagedCDC falls back to
 * it. The enum lookup methods return null or INVALID when nothing matches.
 */
package com.galvarex.alive.common;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.GeneratedMetricConstants;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class PlatformConstants {
    /**
     * Built once at class load from the ALIVE_BASE system property, joined with user and log by
     * the platform separator, so later changes to the property are not seen.
     */
    public static final String USER_LOG_DIR = System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log";

    public static final String ENTERPRISE_RESOURCE_KIND_NAME = "Entire Enterprise";
    public static final String ENTERPRISE_APPLICATIONS_RESOURCE_NAME = "Entire Enterprise Applications";
    public static final String SELF_MONITORING_GROUP_RESOURCE_KIND = "vC-Ops-Self-Monitoring";
    public static final String SELF_MONITORING_GROUP_RESOURCE_NAME = "vRealize Operations Manager Self Monitoring";
    public static final String LICENSING_RESOURCE_NAME = "Licensing";

    /**
     * Evaluates to 300.
     */
    public static final Integer SYSTEM_ATTRIBUTES_DEFAULT_MONITORING_INTERVAL = 5 * 60;
    public static final Double FP_MIN_STRENGTH = 0.1d;
    public static final int maxSymptomsCountPerGroup = 5;

    public static enum ConjuctiveOperator {AND, OR}

    public static final int MAX_ANALYTICS_DEPTH = 10;
    public static final int RELATIONSHIP_MAX_DEPTH = 10;
    /**
     * The histogram flags occupy separate bits, so one flags word can hold both: 0x1 | 0x2 gives
     * 3, and each flag is tested with a bitwise AND.
     */
    public static final int HISTOGRAM_FLAG_ACTIVE = 0x1;
    public static final int HISTOGRAM_FLAG_STARTED = 0x2;
    public static final int API_RESULT_ELEMENTS_MAX_COUNT = 100000;
    public static final String aliveDataSourceName = "vCenter Operations";
    public static final String RESOURCE_KIND_IDENT_KEY_NAME = "Name";

    public static final String DEFAULT_FEDERATION_SERVER_HOST = "localhost";
    public static final int DEFAULT_FEDERATION_SERVER_PORT = 6060;

    public static final String FREQ_FOR_STACK_TRACER = "freqForStackTracing";
    public static final String ALIGN_MINUTE_FOR_STACK_TRACER = "alignMinuteForStackTracing";
    public static final String LIGHT_MODE_FOR_STACK_TRACER = "lightModeForStackTracing";
    public static final String TIME_INTERVAL_FOR_STACK_TRACER = "timeIntervalForStackTracing";
    public static final String DAYS_TO_KEEP_STACK_TRACEES = "daysToKeepStackTraces";

    public static final int FREQ_DEF_VALUE = 3600000; // every hour
    public static final int ALIGN_MINUTE_DEF_VALUE = 30;
    public static final int TIME_INTERVAL_DEF_VALUE = 86400000; // 24 hours
    public static final int DAYS_TO_KEEP_STACK_TRACES_DEF_VALUE = 30;

    // the lock service name and lock name
    public static final String PROBLEM_ALERT_LOCK_SERVICE = "problemAlertLockService";
    public static final String PROBLEM_ALERT_LOCK = "problemAlertLock";
    public static final int problemAlertlockWaitTimeMillis = 60000; // 1 min

    public static final long WHAT_IF_RESERVE_NOW_OFFSET_TIME = 4575762000000L;
    
    // userId metadata key
    public static final String USER_ID_METADATA_KEY = "userId";

    public static final String DELETED_USERS_ARCHIVE_NAMESPACE = "deletedusersarchive";

    /*
     * SAAS CONSTANTS
     */
    public static final boolean IS_SAAS = Boolean.valueOf(System.getenv("IS_SAAS"));
    /**
     * Like IS_SAAS above, Boolean.valueOf gives true only for the text true in any letter case and
     * false when the variable is unset; the value is read once at class load.
     */
    public static final boolean IS_FIPS = Boolean.valueOf(System.getenv("IS_FIPS"));
    public static final String systemSAASUser = "System";

    /*
     * END SAAS CONSTANTS
     */

    public static final String IS_VMWARE_HOSTED_EMAIL_PLUGIN = "isVMwareHostedEmailPlugin";

    /**
     * Returns false for a null pak id. Outside SaaS every other id gives true. On SaaS every id
     * gives true except ep-ops-os-and-availability, matched ignoring case, which gives false.
     */
    public static final boolean isNMPEnabledOnSaaS(String pakId) {
        if (pakId != null) {
            return IS_SAAS ? !"ep-ops-os-and-availability".equalsIgnoreCase(pakId) : true;
        } else {
            return false;
        }
    }

    // Bits of a metric id that hold its FSDBDataType.
    public static long FSDB_DATA_TYPE_BITMASK = 3758096384L;

    /**
     * The eight masks are every combination of bits 29, 30 and 31, the bits FSDB_DATA_TYPE_BITMASK
     * (0xE0000000) keeps, so each metric id matches exactly one type. REGULAR_DATA, mask 0,
     * matches ids with none of those bits set. For example, WHAT_IF_DELTA is 0x3 << 29 =
     * 0x60000000.
     */
    public enum FSDBDataType {
        REGULAR_DATA (0),
        WHAT_IF_DELTA_PERCENT(0x1L << 29),
        ABNORMALITY_DEGREE_DATA (0x1L << 30),
        WHAT_IF_DELTA (0x3L << 29),
        DT_HISTORY_DATA(0x1L << 31),
        RESERVED_DATA_1(0xA0000000L),
        RESERVED_DATA_2(0xC0000000L),
        RESERVED_DATA_3(0xE0000000L);

        public final long mask;

        FSDBDataType(long mask) {
            this.mask = mask;
        }

        /**
         * Keeps only the three type bits of attrId and compares them with this mask. For example,
         * 0x40000007 & 0xE0000000 = 0x40000000, which equals ABNORMALITY_DEGREE_DATA.
         */
        public boolean isSameType(long attrId) {
            return (attrId & FSDB_DATA_TYPE_BITMASK) == this.mask;
        }
    }

    /**
     * Use this function to retrieve the mask value by metricId
     */
    public static long getMetricIdBitmasks(long key) {
       // The result is always one of the FSDBDataType masks; for example, 0x60000002 gives
       // 0x60000000, which is WHAT_IF_DELTA.
       return (key & PlatformConstants.FSDB_DATA_TYPE_BITMASK);
    }

    /**
     * get the attributeId without FSDBDataType
     */
    public static int getAttributeIdWithoutBitmasks(long key) {
        // Clears bits 29 to 31 and keeps the low 32 bits, so 0x40000007 gives 7. An id widened
        // from a negative int, such as 0xFFFFFFFF80000007, also gives 7 because the int cast drops
        // the upper half.
        return (int)(key & ~PlatformConstants.FSDB_DATA_TYPE_BITMASK);
    }

    /**
     * Reverse of getAttributeIdWithoutBitmasks: it ORs the type mask back in, so 7 with 0x40000000
     * gives 0x40000007. With a mask that uses bit 31, such as DT_HISTORY_DATA, the returned int is
     * negative. getMetricIdBitmasks still recovers the mask after widening, because sign extension
     * leaves bits 29 to 31 unchanged.
     */
    public static int applyBitmasksToAttributeId(int attributeId, long bitmasks) {
        return (int)(attributeId | bitmasks);
    }

    /**
     * All ones except bits 29 to 31, the same value as ~FSDB_DATA_TYPE_BITMASK, so ANDing an id
     * with it strips the type. It is computed once at class initialization from the mask's value
     * at that moment.
     */
    public static long ROLL_UP_REVERT_BITMASK = ~(long)0 ^ PlatformConstants.FSDB_DATA_TYPE_BITMASK;

    public static final String PLUGIN_IS_ENABLED_KEY = "is_plugin_enabled";

    public static final String SUPER_METRIC_GROUP = "Super Metric";
    public static final String SUPER_METRIC_PREVIEW_GROUP = "Super Metric Preview";
    public static final String SUPER_METRIC_PREFIX = "sm_";

    public static enum TimePrecisionType {
        INVALID("invalid", 0),
        MILLISECOND("msec", 1),
        SECOND("sec", 2),
        MINUTE("min", 3),
        HOUR("hour", 4);

        public final String type;
        public final int id;

        TimePrecisionType(String type, int id) {
            this.type = type;
            this.id = id;
        }

        /**
         * Matches the short codes exactly and case-sensitively: sec gives SECOND, while SEC gives
         * INVALID, as does the text invalid itself. The argument must not be null, since equals is
         * called on it.
         */
        public static TimePrecisionType fromString(String type) {
            if (type.equals(TimePrecisionType.MILLISECOND.type)) {
                return TimePrecisionType.MILLISECOND;
            } else if (type.equals(TimePrecisionType.SECOND.type)) {
                return TimePrecisionType.SECOND;
            } else if (type.equals(TimePrecisionType.MINUTE.type)) {
                return TimePrecisionType.MINUTE;
            } else if (type.equals(TimePrecisionType.HOUR.type)) {
                return TimePrecisionType.HOUR;
            }

            return TimePrecisionType.INVALID;
        }

        /**
         * True only for msec, sec, min and hour.
         */
        public static boolean isValidType(String type) {
            TimePrecisionType precision = TimePrecisionType.fromString(type);
            if (precision != TimePrecisionType.INVALID) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static enum TimeRangeUsage {
        // Uses timerange to return results.
        USE_TIMERANGE,
        // Uses timerange's end time to compute before and current value to return results.
        GET_CURRENT_VALUE
    }

    /**
     * Builds the two-part key for a super metric: the Super Metric group, and sm_ followed by the
     * UUID's string form. superMetricUuidByMetricKey reverses it.
     */
    public static MetricKey superMetricKeyByUuid(UUID superMetricUuid) {
        return new MetricKey(SUPER_METRIC_GROUP, SUPER_METRIC_PREFIX + superMetricUuid);
    }

    /**
     * Requires exactly two nodes and a second node name that starts with sm_. The group name is
     * not checked, so a key under any group passes.
     */
    public static boolean isSuperMetricUuid(MetricKey metricKey) {
        if (metricKey.getNodes().size() == 2 &&
                metricKey.getNodes().get(1).name.startsWith(SUPER_METRIC_PREFIX)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Attribute-key form of the check; null returns false.
     */
    public static boolean isSuperMetricUuid(String attrKey) {
        return attrKey != null && attrKey.startsWith(SUPER_METRIC_PREFIX);
    }

    /**
     * Compares the group node, the first of exactly two, with Super Metric Preview ignoring case;
     * the name node is not inspected.
     */
    public static boolean isSuperMetricPreviewKey(MetricKey metricKey) {
        if (metricKey.getNodes().size() == 2 &&
                metricKey.getNodes().get(0).name.equalsIgnoreCase(SUPER_METRIC_PREVIEW_GROUP)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Strips the sm_ prefix from the second node and parses the rest. Returns null both when the
     * key is not a super metric key and when the remainder is not a valid UUID.
     */
    public static UUID superMetricUuidByMetricKey(MetricKey metricKey) {
        if (isSuperMetricUuid(metricKey)) {
            try {
                return UUID.fromString(metricKey.getNodes().get(1).name.substring(SUPER_METRIC_PREFIX.length()));
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same as the MetricKey version, for a bare attribute key. sm_ followed by a UUID string gives
     * that UUID. Null, a key without the prefix, or sm_ followed by unparsable text gives null.
     */
    public static UUID superMetricUuidByAttrKey(String attrKey) {
        if (isSuperMetricUuid(attrKey)) {
            try {
                return UUID.fromString(attrKey.substring(SUPER_METRIC_PREFIX.length()));
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * True for a CASAdapter CloudZone resource without looking at its identifiers. Any other
     * resource is true only if getVRAAdapterIdentifierFromCDC finds a non-empty identifier on it.
     * A null resource, or a missing key or key holder, gives false.
     */
    public static boolean isVRAManagedCDC(Resources.Resource resource) {
        if (resource == null || resource.resourceKeyUuid == null) {
            return false;
        }

        ResourceKey resourceKey = resource.resourceKeyUuid.resourceKey;
        if (resourceKey == null) {
            return false;
        } else if (resourceKey.getAdapterKind().equals("CASAdapter")
                && resourceKey.getResourceKind().equals("CloudZone")) {
            // case 1 : a CloudZone from the CAS adapter
            return true;
        } else {
            // case 2 : look for the vRA identifier on the resource
            String adapterId = getVRAAdapterIdentifierFromCDC(resource);
            return adapterId != null;
        }
    }

    /**
     * Walks the resources in list order and returns the first identifier the single-resource
     * overload finds. Null, an empty list or no match gives null.
     */
    public static String getVRAAdapterIdentifierFromCDC(Resources resources) {
        if (resources == null || resources.getResources() == null) {
            return null;
        }

        List<Resources.Resource> resourcesList = resources.getResources();
        if (resourcesList.isEmpty()) {
            return null;
        }

        for (Resources.Resource resource : resourcesList) {
            String identifierValue = getVRAAdapterIdentifierFromCDC(resource);
            if (identifierValue != null) {
                return identifierValue;
            }
        }

        return null;
    }

    /**
     * The identifier key depends on the kind: CASURL for the cloud zone kind key, vRAServer for
     * anything else. Identifiers are scanned only for the custom datacenter and cloud zone kinds;
     * other kinds return null without scanning. The first matching key with a non-null, non-empty
     * value wins. The resource's resourceKeyUuid and its key are read without null checks, so the
     * resource must carry both.
     */
    public static String getVRAAdapterIdentifierFromCDC(Resources.Resource resource) {
        if (resource == null) {
            return null;
        }

        ResourceKey resourceKey = resource.resourceKeyUuid.resourceKey;
        ResourceKindKey resourceKindKey = new ResourceKindKey(resourceKey.getAdapterKind(), resourceKey.getResourceKind());
        String vRAURLIdentKey;
        if (VMConstants.CLOUD_ZONE_RESOURCE_KIND_KEY.equals(resourceKindKey)) {
            vRAURLIdentKey = "CASURL";
        } else {
            vRAURLIdentKey = "vRAServer";
        }

        if (VMConstants.CUSTOM_DATACENTER_RESOURCE_KIND_KEY.equals(resourceKindKey)
                || VMConstants.CLOUD_ZONE_RESOURCE_KIND_KEY.equals(resourceKindKey)) {
            List<ResourceIdentifierConfig> identifiers = resourceKey.getIdentifiers();
            for (ResourceIdentifierConfig resourceIdentifierConfig : identifiers) {
                String value = resourceIdentifierConfig.getValue();
                if (vRAURLIdentKey.equals(resourceIdentifierConfig.getKey())) {
                    if (value != null && !value.isEmpty()) {
                        return value;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Case-insensitive match against a single adapter kind name; null gives false.
     */
    public static boolean isInternalResource(String adapterKind) {
        if (adapterKind != null) {
            return "vCenter Operations Adapter".equalsIgnoreCase(adapterKind);
        } else {
            return false;
        }
    }

    public static String TOTAL_COUNT_POPULATION_METRIC = "totalCount";
    public static Integer TOTAL_COUNT_POPULATION_METRIC_NAMEKEY = -1310;
    public static String GROUP_POPULATION_AVG_METRIC = "populationAverage";
    public static Integer GROUP_POPULATION_AVG_METRIC_NAMEKEY = -1311;
    public static String GROUP_POPULATION_TOTAL_COUNT_METRIC = "populationTotalCount";
    public static Integer GROUP_POPULATION_TOTAL_COUNT_METRIC_NAMEKEY = -1312;
    public static String GROUP_POPULATION_METRIC_GROUP = "populationGroup";
    public static Integer GROUP_POPULATION_METRIC_GROUP_NAMEKEY = -1313;
    public static String CUSTOM_PROPERTY_GROUP_KEY = "CustomProperty";
    public static Integer CUSTOM_PROPERTY_GROUP_NAME_KEY = -1600;
    public static final String SYSTEM_PROPERTY_GROUP_KEY = "System Properties";
    public static final int SYSTEM_PROPERTY_GROUP_NAME_ID = -1400;

    /**
     * Each entry ties a badge metric to its MetricKey and to the name id from
     * GeneratedMetricConstants for the same badge. TIME_REMAINING draws on the
     * TIME_REMAINING_CAPIQ badge metric. The keys are fetched once, when the enum initializes.
     */
    public static enum PopulationEntry {
        HEALTH(VMConstants.BadgeMetricEnum.HEALTH, VMConstants.BadgeMetricEnum.HEALTH.getMetricKey(), GeneratedMetricConstants.BadgeAttributeEnum.HEALTH.getNameId()),
        RISK(VMConstants.BadgeMetricEnum.RISK, VMConstants.BadgeMetricEnum.RISK.getMetricKey(), GeneratedMetricConstants.BadgeAttributeEnum.RISK.getNameId()),
        EFFICIENCY(VMConstants.BadgeMetricEnum.EFFICIENCY, VMConstants.BadgeMetricEnum.EFFICIENCY.getMetricKey(), GeneratedMetricConstants.BadgeAttributeEnum.EFFICIENCY.getNameId()),
        COMPLIANCE(VMConstants.BadgeMetricEnum.COMPLIANCE, VMConstants.BadgeMetricEnum.COMPLIANCE.getMetricKey(), GeneratedMetricConstants.BadgeAttributeEnum.COMPLIANCE.getNameId()),
        WORKLOAD(VMConstants.BadgeMetricEnum.WORKLOAD, VMConstants.BadgeMetricEnum.WORKLOAD.getMetricKey(), GeneratedMetricConstants.BadgeAttributeEnum.WORKLOAD.getNameId()),
        TIME_REMAINING(VMConstants.BadgeMetricEnum.TIME_REMAINING_CAPIQ, VMConstants.BadgeMetricEnum.TIME_REMAINING_CAPIQ.getMetricKey(), GeneratedMetricConstants.BadgeAttributeEnum.TIME_REMAINING.getNameId());

        public final VMConstants.BadgeMetricEnum badgeMetric;
        public final MetricKey metricKey;
        public final int nameKey;

        private PopulationEntry(VMConstants.BadgeMetricEnum badgeMetric, MetricKey mk, int nameKey) {
            this.badgeMetric = badgeMetric;
            this.metricKey = mk;
            this.nameKey = nameKey;
        }
    }

    /**
     * Name ids are offsets below SYSTEM_PROPERTY_GROUP_NAME_ID: -1400 - 2 = -1402 for
     * RESOURCE_KIND_TYPE, then -1403 and -1404 for the next two.
     */
    public enum SystemPropertyEnum {
        RESOURCE_KIND_TYPE("resource_kind_type", SYSTEM_PROPERTY_GROUP_NAME_ID - 2, CommonConstants.DataType.STRING),
        RESOURCE_KIND_SUBTYPE("resource_kind_subtype", SYSTEM_PROPERTY_GROUP_NAME_ID - 3, CommonConstants.DataType.STRING),
        HOST_COLLECTOR_ID("host_collector_id", SYSTEM_PROPERTY_GROUP_NAME_ID - 4, CommonConstants.DataType.FLOAT);

        private final String key;
        private final int nameId;
        private final CommonConstants.DataType dataType;

        SystemPropertyEnum(String key, int nameId, CommonConstants.DataType dataType) {
            this.key = key;
            this.nameId = nameId;
            this.dataType = dataType;
        }

        public String getKey() {
            return key;
        }

        public int getNameId() {
            return nameId;
        }

        public CommonConstants.DataType getDataType() {
            return dataType;
        }
    }
    public enum PowerStateEnum {
        ON("on"),
        OFF("off"),
        STANDBY("standby"),
        UNKNOWN("unknown"),
        SUSPENDED("suspended");

        public final String stateKey;

        private PowerStateEnum(String stateKey) {
            this.stateKey = stateKey;
        }

        /**
         * Matches stateKey ignoring case, so ON gives ON. Null or an unmatched text such as paused
         * returns null rather than UNKNOWN.
         */
        public static PowerStateEnum fromString(String stateKey) {
            if (stateKey != null) {
                for (PowerStateEnum psEnum : PowerStateEnum.values()) {
                    if (psEnum.stateKey.equalsIgnoreCase(stateKey)) {
                        return psEnum;
                    }
                }
            }
            return null;
        }
    }

    public enum UpdateOperationType {
        ADD,
        SET,
        REMOVE
    }

    public enum ResourceCacheAction {
        LOAD,
        FORCE_LOAD
    }

    public static final MetricKey COLLECTOR_LOAD_PERCENT = new MetricKey("CollectorLoad", "CollectorLoadPercent");

    public static final String CAPACITY_REMAINING_PROFILE_METRIC_GROUP = "Profiles";
    public static final String CAPACITY_REMAINING_PROFILE_METRIC_PREFIX = "capacityRemainingProfile_";


    /**
     * Upper bounds of the importance bands, reused by ResourceImportanceEnum as its upperRange
     * values.
     */
    public static final float UPPER_BOUND_FOR_ALERT_IMPORTANCE_LEVEL_LOW = 25;
    public static final float UPPER_BOUND_FOR_ALERT_IMPORTANCE_LEVEL_MEDIUM = 50;
    public static final float UPPER_BOUND_FOR_ALERT_IMPORTANCE_LEVEL_HIGH = 75;
    public static final float UPPER_BOUND_FOR_ALERT_IMPORTANCE_LEVEL_VERY_HIGH = 100;

    public static enum AlertImportanceEnum {
        ALERT_IMPORTANCE_LEVEL_UNKNOWN(-1, "unknown"),
        ALERT_IMPORTANCE_LEVEL_LOW(0, "low"),
        ALERT_IMPORTANCE_LEVEL_MEDIUM(1, "medium"),
        ALERT_IMPORTANCE_LEVEL_HIGH(2, "high"),
        ALERT_IMPORTANCE_LEVEL_VERY_HIGH(3, "very high");

        private final int level;
        private final String name;

        AlertImportanceEnum(int level, String name) {
            this.level = level;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Case-insensitive name lookup, so very high gives ALERT_IMPORTANCE_LEVEL_VERY_HIGH. Null,
         * empty or unknown names give null.
         */
        public static AlertImportanceEnum getAlertImportanceByName(String name) {
            if (name != null && !name.isEmpty()) {
                for (AlertImportanceEnum alertImportance : AlertImportanceEnum.values()) {
                    if (alertImportance.getName().equalsIgnoreCase(name)) {
                        return alertImportance;
                    }
                }
            }
            return null;
        }

        /**
         * Levels run from -1 to 3; any other level, such as 4, returns null.
         */
        public static AlertImportanceEnum getAlertImportanceByLevel(int level) {
            for (AlertImportanceEnum alertImportance : AlertImportanceEnum.values()) {
                if (alertImportance.getLevel() == level) {
                    return alertImportance;
                }
            }
            return null;
        }
    }

    /**
     * Each level except UNKNOWN takes its upper bound from the matching alert importance constant
     * (25, 50, 75 and 100), boxed into a Float. UNKNOWN uses -1.
     */
    public enum ResourceImportanceEnum {
        RESOURCE_IMPORTANCE_LEVEL_UNKNOWN(-1.0f),
        RESOURCE_IMPORTANCE_LEVEL_LOW(UPPER_BOUND_FOR_ALERT_IMPORTANCE_LEVEL_LOW),
        RESOURCE_IMPORTANCE_LEVEL_MEDIUM(UPPER_BOUND_FOR_ALERT_IMPORTANCE_LEVEL_MEDIUM),
        RESOURCE_IMPORTANCE_LEVEL_HIGH(UPPER_BOUND_FOR_ALERT_IMPORTANCE_LEVEL_HIGH),
        RESOURCE_IMPORTANCE_LEVEL_VERY_HIGH(UPPER_BOUND_FOR_ALERT_IMPORTANCE_LEVEL_VERY_HIGH);

        public final Float upperRange;

        ResourceImportanceEnum(Float range) {
            this.upperRange = range;
        }
    }
}
