package com.vmware.vcops.platform.gemfire;

/**
 * Holds names shared by cluster members. The string values, not the Java field names, identify
 * regions, groups and barriers, so changing a value makes members running different builds address
 * different entries.
 */
public class GemfireConstants {


   /**
    * Default locator host and port, used where no other locator address is configured.
    */
   public static final String DEFAULT_LOCATOR_HOST = "localhost";
   public static final int DEFAULT_LOCATOR_PORT = 6061;


   /**
    * The private constructor prevents instantiation; the class only serves as a namespace for
    * constants.
    */
   private GemfireConstants() {}


   /**
    * Region names. Each value must be unique within this class, otherwise two constants resolve to
    * the same region. Several values differ from their constant names, so search logs and
    * configuration by the value.
    */
   public static class RegionNames {
      public static final String CONTROLLER_TASKS_REGION = "CONTROLLER_TASKS_REGION";

      public static final String CONTROLLER_SHARED_REGION = "CONTROLLER_SHARED_REGION";
      public static final String COLLECTOR_TASKS_REGION = "COLLECTOR_TASKS_REGION";
      public static final String COLLECTOR_STATES_REGION = "COLLECTOR_STATES_REGION";

      // Region stores data about resources rebalancing.
      public static final String ADAPTER_REBALANCE_INFO = "ADAPTER_REBALANCE_INFO_REGION";

      // Region used for accessing describe file state info data stored on manager of shard controller for each adapter inst entity
      public static final String COLLECTOR_DESCRIBE_STATE_INFO_REGION = "COLLECTOR_DESCRIBE_STATE_INFO_REGION";

      // Region used for accessing describe file state info data stored on each shard controller for local describe data file
      public static final String ADAPTER_DESCRIBE_STATE_INFO_REGION = "ADAPTER_DESCRIBE_STATE_INFO_REGION";

      // Region used store metric Favorite Group
      public static final String METRIC_FAVORITE_GROUP_SETTINGS_REGION = "METRIC_FAVORITE_GROUP_SETTINGS_REGION";


      public static final String USER_DATA_REGION = "USER_DATA_REGION";
      public static final String VC_DOMAIN_DATA_REGION = "VC_DOMAIN_DATA_REGION";
      // Region used to store running tasks
      public static final String USER_DATA_TASKS_REGION = "USER_DATA_TASKS_REGION";
      public static final String VCOPS_SESSION_REGION = "VCOPS_SESSION_REGION";

      public static final String HEARTBEAT_REGION = "HEARTBEAT_REGION";

      // region used to store distributed tasks info
      public static final String DISTRIBUTED_TASK_REGION = "DISTRIBUTED_TASK_REGION";
      // region used to store mapping AIR object id to internal resource id
      public static final String COLLECTOR_AIR_INTERNAL_ID_REGION = "COLLECTOR_AIR_INTERNAL_ID_REGION";
      /**
       * These values end in _MAP rather than _REGION. Any lookup of these regions by string must
       * use the value exactly as written.
       */
      public static final String ADAPTER_KIND_REGION = "ADAPTER_KIND_MAP";
      public static final String LOCALIZATION_REGION = "LOCALIZATION_MAP";
      public static final String SOLUTIONINFO_LOCALIZATION_REGION = "SOLUTIONINFO_LOCALIZATION_MAP";

      // Region for Events generated from this plugin or other plugin
      public static final String PLATFORM_EVENT_REGION = "PLATFORM_EVENT_REGION";

      public static final String HIS_CHANGE_STREAM_REGION = "HIS_CHANGE_STREAM_REGION";
      public static final String HIS_CHANGE_STREAM_LAST_ACCESS_REGION = "HIS_CHANGE_STREAM_LAST_ACCESS_REGION";
      public static final String HIS_CHANGE_STREAM_FILTERS_LAST_UPDATE_REGION = "HIS_CHANGE_STREAM_FILTERS_LAST_UPDATE_REGION";
      public static final String HIS_CHANGE_STREAM_FILTERS_REGION = "HIS_CHANGE_STREAM_FILTERS_REGION";
      public static final String HIS_CHANGE_STREAM_GENERATION_PROCESSING_REGION = "HIS_CHANGE_STREAM_GENERATION_PROCESSING_REGION";

      public static final String RESOURCE_TO_SHARD_REGION = "RESOURCE_TO_SHARD_REGION";

      public static final String SHARD_STATE_REGION = "SHARD_STATE_REGION";
      public static final String SHARD_CONFIGURATION_REGION = "SHARD_CONFIGURATION_REGION";

      public static final String ADAPTER_INSTANCE_INFO_REGION = "ADAPTER_INSTANCE_INFO_REGION";

      public static final String UNDER_MANUAL_MAINTENANCE_RESOURCES_REGION = "UNDER_MANUAL_MAINTENANCE_RESOURCES_REGION";
      public static final String UNDER_SCHEDULED_MAINTENANCE_RESOURCES_REGION = "UNDER_SCHEDULED_MAINTENANCE_RESOURCES_REGION";
      public static final String CONTROLLER_DISTRIBUTED_TASK_REGION = "CONTROLLER_DISTRIBUTED_TASK_REGION";

      public static final String LAST_AUTODISCOVERY_TIME_REGION = "LAST_AUTODISCOVERY_TIME_REGION";

      public static final String RESOURCE_TO_REVIEW_MAINTENANCE = "RESOURCE_TO_REVIEW_MAINTENANCE";

      /**
       * The name of the region storing information about the search engine
       */
      public static final String SEARCH_ENGINE = "CONTROLLER_SEARCH_ENGINE";

      /**
       * The name of the region storing the forwarded data on shard controller node
       */
      public static final String FORWARD_DATA_REGION = "FORWARD_DATA_REGION";


      // Region for Storing all the Forwarding Metrics Raw Data for metric processing on Analytics
      public static final String ANALYTICS_FORWARD_DATA_REGION = "ANALYTICS_FORWARD_DATA_REGION";

      public static final String FORWARD_DATA_ALT_REGION = "FORWARD_DATA_ALT_REGION";

      public static final String ANALYTICS_RESOURCE_CACHE_REGION = "ANALYTICS_RESOURCE_CACHE_REGION";
      /**
       * This value is not spelled the same way as the constant name. A lookup by string must use
       * the value as written, since the value names the region.
       */
      public static final String ANALYTICS_RESOURCE_RELATIONSHIP_REGION = "ANALYTICS_RESOURCE_RELATIONSHP_REGION";
      public static final String ANALYTICS_SHARED_REGION = "ANALYTICS_SHARED_REGION";
      public static final String ANALYTICS_DT_OBJECTS_CACHE_REGION = "ANALYTICS_DT_OBJECTS_CACHE_REGION";
      /**
       * The regions are used by adapter for storing the resource attibutes and their optionalArgument
       * on shard-controller and simliarly on analytics node for query on resource
       */
      public static final String SYSTEM_ATTRIBUTE_KEY_REGION = "SYSTEM_ATTRIBUTE_KEY_REGION";
      public static final String SYS_ATTRIBUTES_KEY_ID_REGION = "SYS_ATTRIBUTES_KEY_ID_REGION";

      public static final String NOT_LOADED_RESOURCE_REGION = "NOT_LOADED_RESOURCE_REGION";


      public static final String MANAGED_SETTINGS_REGION = "MANAGED_SETTINGS_REGION";

      public static final String RC_ALERT_DEFINITION_REGION = "RC_ALERT_DEFINITION_REGION";
      /**
       * This is a separate region from RC_ALERT_DEFINITION_REGION; the two values must stay
       * distinct.
       */
      public static final String RC_ALERT_DEFINITION_REGION_OLD = "RC_ALERT_DEFINITION_REGION_OLD";
      public static final String RC_DELETED_ALERT_DEFINITION_REGION = "RC_DELETED_ALERT_DEFINITION_REGION"; // SHA1 String to UUID
      public static final String RC_SYMPTOM_DEFINITION_INFO_REGION = "RC_SYMPTOM_DEFINITION_INFO_REGION";
      /**
       * This is a separate region from RC_SYMPTOM_DEFINITION_INFO_REGION; the two values must stay
       * distinct.
       */
      public static final String RC_SYMPTOM_DEFINITION_INFO_REGION_OLD = "RC_SYMPTOM_DEFINITION_INFO_REGION_OLD";
      public static final String RC_DELETED_SYMPTOM_DEFINITION_REGION = "RC_DELETED_SYMPTOM_DEFINITION_REGION"; // SHA1 String to UUID
      public static final String BADGE_SYMPTOM_RELATION_REGION = "BADGE_SYMPTOM_RELATION_REGION";
      /**
       * The constant name contains ALL_ALL but the value does not. Match on the value.
       */
      public static final String METRIC_ALL_ALL_BADGE_SYMPTOM_REGION = "METRIC_BADGE_SYMPTOM_REGION";
      public static final String RC_SYMPTOM_ASSIGNMENT_REGION = "RC_SYMPTOM_ASSIGNMENT_REGION";
      public static final String RC_TSI_RESOURCE_REGION = "RC_TSI_RESOURCE_REGION";

      public static final String RC_RESOURCE_POLICY_ID_REGION = "RC_RESOURCE_POLICY_ID_REGION";
      public static final String RC_PROBLEM_POLICY_INFO_REGION = "RC_PROBLEM_POLICY_INFO_REGION";
      public static final String RC_SYMPTOM_CONDITION_INFO_REGION = "RC_SYMPTOM_CONDITION_INFO_REGION";

      public static final String RC_POLICY_BADGE_SETTING_INFO_REGION = "RC_POLICY_BADGE_SETTING_INFO_REGION";

      /*
      * Analytics
      */
      public static final String ANALYTICS_POLICY_REGION = "ANALYTICS_POLICY_REGION"; // stores the Active policy id for the resource kind container.
      public static final String ANALYTICS_POLICY_HELPER_REGION = "ANALYTICS_POLICY_HELPER_REGION";
      public static final String ANALYTICS_POLICY_UPDATE_REGION
            = "ANALYTICS_POLICY_UPDATE_REGION"; // stores the policy id of the policy that was deleted. This is used for RC (reverse lookup policy region is cleared)
      public static final String ANALYTICS_RESOURCE_CONTAINER_SETTINGS_REGION = "ANALYTICS_RESOURCE_CONTAINER_SETTINGS_REGION";
      public static final String POLICY_ASSIGNMENT_REGION = "POLICY_ASSIGNMENT_REGION";
      public static final String POLICY_INHERITED_ASSIGNMENT_REGION = "POLICY_INHERITED_ASSIGNMENT_REGION";
      public static final String REVERSE_POLICY_LOOKUP_REGION = "REVERSE_POLICY_LOOKUP_REGION";
      public static final String GROUP_POLICY_UPDATE_REGION = "GROUP_POLICY_UPDATE_REGION";

      /**
       * Cache of bit-aligned Resource-Alert Violations.
       */
      public static final String RESOURCE_VIOLATION_INFO_REGION = "RESOURCE_VIOLATION_INFO_REGION";
      public static final String RECOMMENDATION_REGION = "RECOMMENDATION_REGION";

      // configuration stored by analytics service
      public static final String ANALYTICS_SERVICE_CONFIG_REGION = "ANALYTICS_SERVICE_CONFIG_REGION";

      // Request published by Root node to other Analytics node to store all the metric selector config in File
      public static final String ANALYTICS_SERVICE_CONFIG_REQUEST_REGION = "ANALYTICS_SERVICE_CONFIG_REQUEST_REGION";

      public static final String WHATIF_SCHEDULE_REGION = "WHATIF_SCHEDULE_REGION";
      public static final String WHATIF_PROJECT_REGION = "WHATIF_PROJECT_REGION";

      // Fault Definition Region
      public static final String FAULT_DEFINITION_REGION = "FAULT_DEFINITION_REGION";

      public static final String ONLINE_ANALYTICS_DESCRIBE_NOTIFICATION_REGION = "ONLINE_ANALYTICS_DESCRIBE_NOTIFICATION_REGION";

      public static final String ONLINE_ANALYTICS_NEW_INVENTORY_REGION = "ONLINE_ANALYTICS_NEW_INVENTORY_REGION";

      public static final String FSDB_STATE_REGION = "FSDB_STATE_REGION";

      public static final String RESOURCE_TO_FSDB_REGION = "RESOURCE_TO_FSDB_REGION";

      // region used to store distributed tasks info
      public static final String FSDB_DISTRIBUTED_TASK_REGION = "FSDB_DISTRIBUTED_TASK_REGION";

      // region used to store module names for searching
      public static final String MODULE_NAMES_REGION = "MODULE_NAMES_REGION";

      // Region where barrier information is stored
      public static final String BARRIER_REGION = "BARRIER_REGION";

      // Region where startup barrier information is stored
      public static final String STARTUP_BARRIER_REGION = "STARTUP_BARRIER_REGION";

      /**
       * The value puts the words in a different order than the constant name.
       */
      public static final String REGION_TRAVERAL_SPEC = "TRAVERAL_SPEC_REGION";

      // region for saving all the ALL privilege group for a user
      public static final String REGION_ALL_PRIVILEGE = "ALL_PRIVILEGE_REGION";
      /**
       * This is a separate region from ALL_PRIVILEGE_REGION above; both values must stay distinct.
       */
      public static final String REGION_ALL_PRIVILEGE_GROUP = "ALL_PRIVILEGE_GROUP_REGION";

      public static final String ACTION_SCHEDULE_REGION = "ACTION_SCHEDULE_REGION";


      // region to store run info of the wlp execution
      public static final String WLP_RUN_INFO_REGION = "WLP_RUN_INFO_REGION";

      public static final String DC_TAG_CONFIG_STATUS_REGION = "DC_TAG_CONFIG_STATUS_REGION";

   }


   /**
    * Member group names. Members and regions are tied together by these exact strings.
    */
   public static class GroupNames {
      public static final String CONTROLLER_GROUP = "CONTROLLER_GROUP";
      public static final String ANALYTICS_GROUP = "ANALYTICS_GROUP";
      public static final String FSDB_GROUP = "FSDB_GROUP";
      public static final String SHARD_GROUP = "SHARD_GROUP";
      public static final String LDU_ENTITY_GROUP = "LDU_ENTITY_GROUP";

      /**
       * This is a prefix rather than a full group name. The trailing underscore lets a suffix be
       * appended to it.
       */
      public static final String CIQ_GROUP_PREFIX = "CIQ_";

      public static final String CONTROLLER_QUERY_GROUP = "CONTROLLER_QUERY_GROUP";

      public static final String PERSISTENCE_GROUP = "PERSISTENCE_GROUP";
      public static final String KVSTORE_GROUP = "KVSTORE_GROUP";
   }

   /**
    * Barrier names use camel case, unlike the region and group names, and are matched by exact
    * string.
    */
   public static class BarrierNames {
      public static final String DATA_SLICE_PERSISTENCE_READY = "DataSlicePersistenceReady";
      public static final String RESOURCE_CACHE_REGION_CREATE_BUCKETS = "ResourceCacheRegionCreateBuckets";
      public static final String CONTROLLER_SERVICE_STOPPED = "ControllerServiceStopped";
      public static final String ANALYTICS_SERVICE_STOPPED = "AnalyticsServiceStopped";
   }
}
