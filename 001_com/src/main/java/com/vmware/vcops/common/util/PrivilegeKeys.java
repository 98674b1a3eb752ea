/*
 * Defines string constants that name privilege keys, grouped under comment headings by area:
 * support, cluster management, configuration, resources, alerts, access control, licensing,
 * content and pages. The class has no methods and no mutable state. Each member is a public static
 * final String set from a literal, so Java treats it as a compile-time constant and copies the
 * value into every class that reads it; a changed value reaches those classes only after they are
 * recompiled. Most values are dotted paths whose first segment names an area, but one run of
 * values are single CamelCase words and a few use other formats. Several constants hold the same
 * string under different names, so code using one cannot be told apart from code using the other.
 */
package com.vmware.vcops.common.util;

/**
 * This class is used to define the keys of privileges.
 */
public class PrivilegeKeys {
    // @formatter:off
    //DT calculation management
    public static final String SUPPORT_DT_MANAGE = "administration.support.dt_manage";
    //cost reference database
    public static final String SUPPORT_COST_REF_DB_VIEW = "administration.support.cost_ref_db_view";
    /**
     * The manage key starts at support.cost_ref_db, while the view key above starts at
     * administration.support, so the two values share no dotted prefix; move or rename each string
     * on its own.
     */
    public static final String SUPPORT_COST_REF_DB_MANAGE = "support.cost_ref_db.manage";
    //logging
    public static final String MAN_LOGGING = "administration.support.logging_manage";

    /**
     * MAN_LOGGING above sits under administration.support, but this key and most of the logging
     * keys after it sit under support.logging.
     */
    public static final String MAN_LOG_GET_ENTITY_INFOS = "support.logging.getEntityInfos";

    /**
     * Shares the support.logging root with the entity key above; only the last segment,
     * getFileInfos, tells the two apart.
     */
    public static final String MAN_LOG_GET_FILE_INFOS = "support.logging.getFileInfos";

    /**
     * File content has its own key, separate from the file-info key above, so each string can be
     * granted or checked on its own.
     */
    public static final String MAN_LOG_GET_FILE_CONTENT = "support.logging.getFileContent";

    /**
     * The one logging operation placed under administration.support instead of support.logging,
     * and its last segment, deleteLogFile, breaks the getXxx pattern of its neighbours.
     */
    public static final String MAN_LOG_DELETE_FILE = "administration.support.deleteLogFile";

    /**
     * This key and the next two share the support.logging.config prefix and differ only in the
     * suffix: View, Edit or Delete.
     */
    public static final String LOGGING_CONFIG_VIEW = "support.logging.configView";

    /**
     * The suffix is camel-cased (configEdit), unlike the underscore style of logging_manage in
     * MAN_LOGGING; the capital letter is part of the string.
     */
    public static final String LOGGING_CONFIG_EDIT = "support.logging.configEdit";

    /**
     * With the view and edit keys above, this gives a separate string for each of the three
     * operations on logging configuration.
     */
    public static final String LOGGING_CONFIG_DELETE = "support.logging.configDelete";

    //redescribe
    public static final String REDESCRIBE = "administration.support.redescribe";

    //support bundle
    public static final String MAN_BUNDLES = "administration.support.bundles_manage";

    /**
     * Sits under support.bundle, while MAN_BUNDLES above sits under administration.support, so the
     * bundle keys span two roots.
     */
    public static final String MAN_SBUNDLE_GET_METRIC_KEYS = "support.bundle.getMetricKeys";

    /**
     * Listed under the support bundle heading, but its value begins with management, the root
     * shared by the cluster management keys that follow.
     */
    public static final String MAN_GET_ADAPTER_INFO_FOR_SLICES = "management.getAdapterInfoForSlices";

    //cluster management
    public static final String MAN_GET_CONTROLLER_STATE = "management.getControllerState";

    /**
     * The last segment is getAliveSelfProgressInfo, which contains Alive although the constant
     * name does not; callers receive the string value, not the name.
     */
    public static final String MAN_GET_SELF_PROGRESS_INFO = "management.getAliveSelfProgressInfo";

    /**
     * The name shortens Instance to INST, but the value spells out getAdapterInstanceInfo.
     */
    public static final String MAN_GET_ADAPTER_INST_INFO = "management.getAdapterInstanceInfo";

    /**
     * Balancing keys follow management.balancing.<target>.<operation>; here the target is
     * distributedTasks and the operation is rebalance.
     */
    public static final String MAN_BALANCING_DTASKS_REBALANCE = "management.balancing.distributedTasks.rebalance";

    /**
     * Same distributedTasks target as the key above with getScheme as the operation, so reading
     * the scheme and rebalancing are two separate keys.
     */
    public static final String MAN_BALANCING_DTASKS_GET_SCHEME = "management.balancing.distributedTasks.getScheme";

    /**
     * Adapter balancing mirrors the distributed-task pair: getScheme here, rebalance in the next
     * constant.
     */
    public static final String MAN_BALANCING_ADAPTERS_GET_SCHEME = "management.balancing.adapters.getScheme";

    /**
     * Rebalance operation for the adapters target; its value differs from the getScheme key above
     * only in the last segment.
     */
    public static final String MAN_BALANCING_ADAPTERS_REBALANCE = "management.balancing.adapters.rebalance";

    /**
     * The target segment is resourceCaches, which the constant name shortens to RESCACHES.
     */
    public static final String MAN_BALANCING_RESCACHES_REBALANCE = "management.balancing.resourceCaches.rebalance";

    /**
     * The only key under management.ldu in this class.
     */
    public static final String MAN_LDU_UPDATE_PROPERTIES = "management.ldu.updateProperties";

    /**
     * Shard keys share the management.shard prefix and differ in the last segment; resource
     * mapping and state mapping are separate keys.
     */
    public static final String MAN_SHARD_GET_RESOURCE_MAPPING_INFO = "management.shard.getResourceMappingInfo";

    /**
     * State-mapping counterpart of the resource-mapping key above, under the same management.shard
     * prefix.
     */
    public static final String MAN_SHARD_GET_STATE_MAPPING_INFO = "management.shard.getStateMappingInfo";

    /**
     * This value, management.shard.getState, is a leading substring of
     * MAN_SHARD_GET_STATE_MAPPING_INFO, management.shard.getStateMappingInfo, so a startsWith test
     * on this string matches both.
     */
    public static final String MAN_SHARD_GET_STATE = "management.shard.getState";

    /**
     * Reads the shard balancing scheme and pairs with the rebalance key below, the same read/act
     * split used by the balancing keys above.
     */
    public static final String MAN_SHARD_GET_BALANCING_SCHEME = "management.shard.getBalancingScheme";

    /**
     * Rebalance operation for shards. Its value, management.shard.rebalance, is not a prefix of
     * the progress key below, whose segment is getRebalanceProgress.
     */
    public static final String MAN_SHARD_REBALANCE = "management.shard.rebalance";

    /**
     * Rebalance progress has its own key, separate from starting a rebalance.
     */
    public static final String MAN_SHARD_GET_REBALANCE_PROGRESS = "management.shard.getRebalanceProgress";

    /**
     * Removal of a shard, the only shard key whose operation is not a get or rebalance.
     */
    public static final String MAN_SHARD_REMOVE = "management.shard.remove";

    /**
     * The segment distributedTasks also appears under management.balancing above; this key sits
     * directly under management, without the balancing segment.
     */
    public static final String MAN_DTASKS_GET_RUNNING = "management.distributedTasks.getRunning";

    //cloud proxy
    public static final String CLOUD_PROXY_MANAGE = "administration.cloudProxy.manage";

    //metadata
    public static final String META_DESCRIBE_GET_ADAPTER_ICONS = "metadata.describe.getAdapterIcons";

    //maintenance schedule
    public static final String CONF_MAINTENANCE_SCHEDULE_GET = "configuration.maintenanceSchedule.get";
    /**
     * Same string as MAINTENANCE_SCHEDULES_CREATE further down; the create operation is spelled
     * add in the value.
     */
    public static final String CONF_MAINTENANCE_SCHEDULE_CREATE = "configuration.maintenanceSchedule.add";
    /**
     * Same string as MAINTENANCE_SCHEDULES_EDIT, so the two constants can be used interchangeably.
     */
    public static final String CONF_MAINTENANCE_SCHEDULE_EDIT = "configuration.maintenanceSchedule.edit";
    /**
     * Same string as MAINTENANCE_SCHEDULES_DELETE; changing the value of only one of the pair
     * would make the two constants name different privileges.
     */
    public static final String CONF_MAINTENANCE_SCHEDULE_DELETE = "configuration.maintenanceSchedule.delete";

    //super metrics
    public static final String CONF_SUPER_METRIC_GET = "configuration.superMetrics.get";
    /**
     * As with the maintenance schedule keys, create is spelled add in the value.
     */
    public static final String CONF_SUPER_METRIC_CREATE = "configuration.superMetrics.add";
    /**
     * Delete key for super metrics, under the same configuration.superMetrics prefix as get, add
     * and edit.
     */
    public static final String CONF_SUPER_METRIC_DELETE = "configuration.superMetrics.delete";
    /**
     * Edit key for super metrics; the value uses edit, matching the constant name.
     */
    public static final String CONF_SUPER_METRIC_EDIT = "configuration.superMetrics.edit";
    /**
     * The name says GENERATE_PREVIEW, but the value ends in plain preview.
     */
    public static final String CONF_SUPER_METRIC_GENERATE_PREVIEW = "configuration.superMetrics.preview";
    /**
     * Association with resource kinds is nested one level deeper, under
     * configuration.superMetrics.rkAssociation, where the name writes RESKNDS.
     */
    public static final String CONF_SUPER_METRIC_RESKNDS_GET = "configuration.superMetrics.rkAssociation.get";
    /**
     * Edit counterpart of the rkAssociation get key above; the import and export super metric keys
     * appear later under the same configuration.superMetrics prefix.
     */
    public static final String CONF_SUPER_METRIC_RESKNDS_EDIT = "configuration.superMetrics.rkAssociation.edit";

    //cost settings
    public static final String CONF_COST_SETTINGS_PAGE = "configuration.costSettings.viewPage";
    /**
     * Cost settings keys come in viewPage/edit pairs for three sections: costDrivers, clusterCost
     * and cloudProviders; the edit keys follow the view keys.
     */
    public static final String CONF_COST_SETTINGS_COST_DRIVERS_PAGE = "configuration.costSettings.costDrivers.viewPage";
    /**
     * View key for the clusterCost section, paired with CONF_COST_SETTINGS_CLUSTER_COST_EDIT.
     */
    public static final String CONF_COST_SETTINGS_CLUSTER_COST_PAGE = "configuration.costSettings.clusterCost.viewPage";
    /**
     * The only key in the cost settings group with no viewPage or edit suffix; its last segment is
     * costCalculation.
     */
    public static final String CONF_COST_SETTINGS_COST_CALCULATION = "configuration.costSettings.costCalculation";
    /**
     * View key for the cloudProviders section, paired with
     * CONF_COST_SETTINGS_CLOUD_PROVIDERS_EDIT.
     */
    public static final String CONF_COST_SETTINGS_CLOUD_PROVIDERS_PAGE = "configuration.costSettings.cloudProviders.viewPage";
    /**
     * Edit key for costDrivers; the section segment matches the view key two lines up.
     */
    public static final String CONF_COST_SETTINGS_COST_DRIVERS_EDIT = "configuration.costSettings.costDrivers.edit";
    /**
     * Edit key for clusterCost; the section segment matches CONF_COST_SETTINGS_CLUSTER_COST_PAGE.
     */
    public static final String CONF_COST_SETTINGS_CLUSTER_COST_EDIT = "configuration.costSettings.clusterCost.edit";
    /**
     * Edit key for cloudProviders; the section segment matches
     * CONF_COST_SETTINGS_CLOUD_PROVIDERS_PAGE.
     */
    public static final String CONF_COST_SETTINGS_CLOUD_PROVIDERS_EDIT = "configuration.costSettings.cloudProviders.edit";

    //WLP Settings
    public static final String CONF_WLP_SETTINGS_EDIT = "configuration.wlpSettings.edit";
    /**
     * Pairs with the edit key above; its operation is written read rather than get or view.
     */
    public static final String CONF_WLP_SETTINGS_READ = "configuration.wlpSettings.read";

    //favorite metrics
    public static final String CONF_METRIC_FAVORITE_GROUP_CREATE = "configuration.metricFavoriteGroups.add";
    /**
     * Delete operation on favorite metric groups under configuration.metricFavoriteGroups.
     */
    public static final String CONF_METRIC_FAVORITE_GROUP_DELETE = "configuration.metricFavoriteGroups.delete";
    /**
     * Edit operation on favorite metric groups.
     */
    public static final String CONF_METRIC_FAVORITE_GROUP_EDIT = "configuration.metricFavoriteGroups.edit";
    /**
     * Reset is a separate operation from delete and edit, with its own key.
     */
    public static final String CONF_METRIC_FAVORITE_GROUP_RESET = "configuration.metricFavoriteGroups.reset";

    // resources monitoring control
    public static final String RES_MONITOR_START = "resources.monitoring.start";
    /**
     * Stop counterpart of RES_MONITOR_START under resources.monitoring.
     */
    public static final String RES_MONITOR_STOP = "resources.monitoring.stop";
    /**
     * Test is a third monitoring operation next to start and stop, with its own key.
     */
    public static final String RES_MONITOR_TEST = "resources.monitoring.test";

    // custom groups
    public static final String RES_CUSTOM_GROUPS_CREATE = "resources.customGroups.create";
    /**
     * Custom group keys share resources.customGroups and differ in the last segment; unlike the
     * configuration keys above, create is spelled create here, not add.
     */
    public static final String RES_CUSTOM_GROUPS_DELETE = "resources.customGroups.delete";
    /**
     * Edit operation on custom groups.
     */
    public static final String RES_CUSTOM_GROUPS_EDIT = "resources.customGroups.edit";
    /**
     * General get for custom groups, separate from the by-resource-kind lookup below.
     */
    public static final String RES_CUSTOM_GROUPS_GET = "resources.customGroups.get";
    /**
     * The last segment is getByResKnd, with the same shortening as in the name.
     */
    public static final String RES_CUSTOM_GROUPS_GET_BY_RESKIND = "resources.customGroups.getByResKnd";
    /**
     * Preview has its own key, separate from get and resolve.
     */
    public static final String RES_CUSTOM_GROUPS_PREVIEW = "resources.customGroups.preview";
    /**
     * Resolve operation on custom groups, the last of the seven keys under resources.customGroups.
     */
    public static final String RES_CUSTOM_GROUPS_RESOLVE = "resources.customGroups.resolve";

    // metric data
    public static final String RES_METRIC_DATA_GET_WEATHER_MAP_DATA = "resources.metric.data.getWeatherMapData";
    /**
     * The value is split over two literals joined by +; both are literals, so the compiler folds
     * them into one constant: "resources.metric.data" + ".getDistributionHistogram" gives
     * "resources.metric.data.getDistributionHistogram", with the joining dot supplied by the
     * second literal.
     */
    public static final String RES_METRIC_DATA_GET_DISTRIBUTION_HISTOGRAM = "resources.metric.data" +
                ".getDistributionHistogram";
    /**
     * Metric data keys share resources.metric.data, with metric singular, and differ only in the
     * last segment.
     */
    public static final String RES_METRIC_DATA_GET_DATA_AND_DT = "resources.metric.data.getDataAndDT";
    /**
     * Last segment getSparkLines; same resources.metric.data prefix as its neighbours.
     */
    public static final String RES_METRIC_DATA_GET_SPARK_LINES = "resources.metric.data.getSparkLines";
    /**
     * The name writes DATAPOINTS, and the value segment is getDataPoints with a capital P.
     */
    public static final String RES_METRIC_DATA_GET_DATAPOINTS = "resources.metric.data.getDataPoints";
    /**
     * Roll-up data points use a separate key from raw data points; the segment is
     * getRollUpDataPoints.
     */
    public static final String RES_METRIC_DATA_GET_ROLLUP_DATAPOINTS = "resources.metric.data.getRollUpDataPoints";
    /**
     * The value segment is getMetricStringValues, where the name shortens it to STR_VALUES.
     */
    public static final String RES_METRIC_DATA_GET_STR_VALUES = "resources.metric.data.getMetricStringValues";
    /**
     * The value segment is getWhatIfOffsets, written WHATIF in the name.
     */
    public static final String RES_METRIC_DATA_GET_WHATIF_OFFSETS = "resources.metric.data.getWhatIfOffsets";
    /**
     * Listing available metrics has its own key under the same resources.metric.data prefix.
     */
    public static final String RES_METRIC_DATA_GET_AVAILABLE_METRICS = "resources.metric.data.getAvailableMetrics";
    /**
     * Unlike its neighbours, this value starts with resources.metrics.data, with metrics plural,
     * the same root as RES_METRICS_VALUES further down, so it does not share the
     * resources.metric.data prefix.
     */
    public static final String RES_METRIC_DATA_COLLECT_INTERNAL = "resources.metrics.data.collectInternal";

    // query discover information
    public static final String RES_DISCOVER_GET_INFO = "resources.discover.getInfo";

    //query discover adapter instance
    public static final String RES_DISCOVER_DISCOVER = "resources.discover.doDiscover";

    //Get dynamic theshold history
    public static final String DT_GET_HISTORY_INFO = "dt.getHistoryInfo";

    //start dynamic thresholds calculation
    public static final String DT_CALCULATION_START = "dt.calculation.start";

    //stop dynamic thresholds calculation
    public static final String DT_CALCULATION_STOP = "dt.calculation.stop";

    //get dynamic thresholds calculation state
    public static final String DT_CALCULATION_GET_STATE = "dt.calculation.getState";

    //get dynamic thresholds calculation summary info
    public static final String DT_CALCULATION_GET_INFO = "dt.calculation.getInfo";

    // plugin.adapter.getAdapterPlugins
    public static final String PLUGIN_ADAPTER_GET_PLUGINS = "plugin.adapter.getAdapterPlugins";

    // plugin.dt.getInfo
    public static final String PLUGIN_DT_GETINFO = "plugin.dt.getInfo";

    // plugin.alerts Configure
    public static final String PLUGIN_ALERT_CONFIGURE = "plugin.alert.configure";

    // plugin.alerts.delete
    public static final String PLUGIN_ALERT_DELETE = "plugin.alert.delete";
    //ActionTask
    //plugin.alerts doAction
    public static final String ACTION_TASK_DO_ACTION = "actionTask.doAction";
    //plugin.alerts doAutomatedAction
    public static final String ACTION_TASK_DO_AUTOMATED_ACTION =  "actionTask.doAutomatedAction";
    //plugin.alerts getActionStatuses
    public static final String ACTION_TASK_GET_STATUSES = "actionTask.getStatuses";
    //plugin.alerts getActionStatusDetail
    public static final String ACTION_TASK_GET_STATUS_DETAIL = "actionTask.getStatusDetail";
    //plugin.alerts deleteAction
    public static final String ACTION_TASK_DELETE = "actionTask.delete";
    //plugin.alerts populateAction
    public static final String ACTION_TASK_POPULATE = "actionTask.populateAction";
    //plugin.alerts getActions
    public static final String ACTION_TASK_GET_ACTIONS = "actionTask.getActions";
    //plugin.alerts getAllActions
    public static final String ACTION_TASK_GET_ALL_ACTIONS = "actionTask.getAllActions";
    //plugin.alerts getLaunchUrls
    public static final String ACTION_TASK_GET_LAUNCHURLS = "actionTask.getLaunchUrls";
    //plugin.alerts getActionInfo
    public static final String ACTION_TASK_INFO = "actionTask.info";

    // content.actiondefinition.create
    public static final String CONTENT_ACTION_DEFINITION_CREATE = "content.actiondefinition.create";

    // content.actiondefinition.retrieve
    public static final String CONTENT_ACTION_DEFINITION_RETRIEVE = "content.actiondefinition.retrieve";

    // content.actiondefinition.delete
    public static final String CONTENT_ACTION_DEFINITION_DELETE = "content.actiondefinition.delete";

    // content.actiondefinition.disable
    public static final String CONTENT_ACTION_DEFINITION_DISABLE = "content.actiondefinition.disable";

    // content.actiondefinition.enable
    public static final String CONTENT_ACTION_DEFINITION_ENABLE = "content.actiondefinition.enable";

    /**
     * From here through IMPERSONATE_USER, values are single CamelCase words with no dots;
     * VIEW_LDAP and MANAGE_LDAP are the only dotted values in that run.
     */
    public static final String IMPORT_FROM_LDAP = "ImportFromLDAP";

    /**
     * CamelCase value SyncWithAuthSource.
     */
    public static final String SYNC_WITH_AUTH_SOURCE = "SyncWithAuthSource";

    /**
     * CamelCase value EditUser, paired with ADD_USER and DELETE_USER in this run.
     */
    public static final String EDIT_USER = "EditUser";

    /**
     * Host keys in this run are DeleteHost, AddHost and EditHost.
     */
    public static final String DELETE_HOST = "DeleteHost";

    /**
     * The name ends in GROUP, while the value is AddUserToUserGroup.
     */
    public static final String ADD_USER_TO_GROUP = "AddUserToUserGroup";

    /**
     * Deletes a user group; the value is DeleteUserGroup, not DeleteUser, which belongs to
     * DELETE_USER below.
     */
    public static final String DELETE_USER_GROUP = "DeleteUserGroup";

    /**
     * The value is DeleteUser, which is a leading substring of DeleteUserGroup above, so a
     * startsWith test on it matches both.
     */
    public static final String DELETE_USER = "DeleteUser";

    /**
     * Reverse of ADD_USER_TO_GROUP; the value is RemoveUserFromUserGroup.
     */
    public static final String REMOVE_USER_FROM_USER_GROUP = "RemoveUserFromUserGroup";

    /**
     * The value is AddUserGroup, distinct from AddUserToUserGroup above.
     */
    public static final String ADD_USER_GROUP = "AddUserGroup";

    /**
     * Edit counterpart of ADD_USER_GROUP.
     */
    public static final String EDIT_USER_GROUP = "EditUserGroup";

    /**
     * The value is AddUser, a leading substring of AddUserGroup and AddUserToUserGroup, so a
     * startsWith test on it matches all three.
     */
    public static final String ADD_USER = "AddUser";

    /**
     * Same string as ADMINISTRATION_AUTHSOURCES_VIEW further down, so the two constants name the
     * same privilege.
     */
    public static final String VIEW_LDAP = "administration.ldap_view";

    /**
     * Dotted manage counterpart of VIEW_LDAP under administration.
     */
    public static final String MANAGE_LDAP = "administration.ldap_manage";

    /**
     * Add operation for hosts, in the CamelCase format of this run.
     */
    public static final String ADD_HOST = "AddHost";

    /**
     * Edit operation for hosts.
     */
    public static final String EDIT_HOST = "EditHost";

    /**
     * Password policy keys here are CamelCase; a separate dotted view key,
     * ADMINISTRATION_ACCESSCONTROL_PASSWORDPOLICY_VIEW, appears further down.
     */
    public static final String UPDATE_PASSWORD_POLICY = "UpdatePasswordPolicy";

    /**
     * View counterpart of UPDATE_PASSWORD_POLICY, with the value ViewPasswordPolicy.
     */
    public static final String VIEW_PASSWORD_POLICY = "ViewPasswordPolicy";

    /**
     * The value is the single word Impersonate, shorter than the constant name.
     */
    public static final String IMPERSONATE_USER = "Impersonate";

    /**
     * AuthZ.Obj keys cover object permissions and traversal spec types; the AuthZ.Action keys that
     * follow cover roles and privileges.
     */
    public static final String MANAGE_OBJ_PERMISSIONS = "AuthZ.Obj.ManageObjectPermissionsForUser";

    /**
     * Traversal spec type keys come as add, edit and delete under AuthZ.Obj.
     */
    public static final String ADD_TRAVERSAL_SPEC_TYPES = "AuthZ.Obj.AddTraversalSpecTypes";

    /**
     * Edit operation for traversal spec types.
     */
    public static final String EDIT_TRAVERSAL_SPEC_TYPES = "AuthZ.Obj.EditTraversalSpecTypes";

    /**
     * Delete operation for traversal spec types.
     */
    public static final String DELETE_TRAVERSAL_SPEC_TYPES = "AuthZ.Obj.DeleteTraversalSpecTypes";

    /**
     * Role keys sit under AuthZ.Action and, like the traversal keys, use CamelCase last segments.
     */
    public static final String ADD_ROLE = "AuthZ.Action.AddRole";

    /**
     * Delete operation for roles themselves, separate from removing a role from a user.
     */
    public static final String DELETE_ROLE = "AuthZ.Action.DeleteRole";

    /**
     * Edit operation for roles.
     */
    public static final String EDIT_ROLE = "AuthZ.Action.EditRole";

    /**
     * Assigning a role to a user is separate from assigning it to a user group, which has its own
     * key below.
     */
    public static final String ADD_ROLE_TO_USER = "AuthZ.Action.AddRoleToUser";

    /**
     * Removes a role from a user, the reverse of ADD_ROLE_TO_USER.
     */
    public static final String DELETE_ROLE_FROM_USER = "AuthZ.Action.DeleteRoleFromUser";

    /**
     * Group counterpart of ADD_ROLE_TO_USER.
     */
    public static final String ADD_ROLE_TO_USER_GROUP = "AuthZ.Action.AddRoleToUserGroup";

    /**
     * Group counterpart of DELETE_ROLE_FROM_USER.
     */
    public static final String DELETE_ROLE_FROM_USER_GROUP = "AuthZ.Action.DeleteRoleFromUserGroup";

    /**
     * Privilege keys under AuthZ.Action come as one add and one delete.
     */
    public static final String ADD_PRIVILEGES = "AuthZ.Action.AddPrivileges";

    /**
     * Delete counterpart of ADD_PRIVILEGES.
     */
    public static final String DELETE_PRIVILEGES = "AuthZ.Action.DeletePrivileges";

    /**
     * Project add and edit keys end in .planned or .committed; the delete key has no such suffix.
     */
    public static final String ADD_PLANNED_PROJECT = "environment.project.add.planned";

    /**
     * Edit key for planned projects, sharing environment.project.edit with the committed edit key
     * below.
     */
    public static final String EDIT_PLANNED_PROJECT = "environment.project.edit.planned";

    /**
     * One delete key serves both planned and committed projects; the value has no .planned or
     * .committed suffix.
     */
    public static final String DELETE_PROJECT = "environment.project.delete";

    /**
     * Add key for committed projects; it differs from ADD_PLANNED_PROJECT only in the final
     * segment.
     */
    public static final String ADD_COMMITTED_PROJECT = "environment.project.add.committed";

    /**
     * Edit key for committed projects.
     */
    public static final String EDIT_COMMITTED_PROJECT = "environment.project.edit.committed";

    /**
     * Policy add, edit and delete sit under configuration.policy, while association, export and
     * import below sit under administration.policy.
     */
    public static final String ADD_POLICY = "configuration.policy.add";

    /**
     * Edit operation under configuration.policy.
     */
    public static final String EDIT_POLICY = "configuration.policy.edit";

    /**
     * Delete operation under configuration.policy.
     */
    public static final String DELETE_POLICY = "configuration.policy.delete";

    /**
     * First of the administration.policy keys; the last segment is manageAssociation.
     */
    public static final String MANAGE_POLICY_ASSOCIATION = "administration.policy.manageAssociation";

    /**
     * Export operation under administration.policy.
     */
    public static final String POLICY_EXPORT = "administration.policy.export";

    /**
     * Import counterpart of POLICY_EXPORT.
     */
    public static final String POLICY_IMPORT = "administration.policy.import";

    // configuration.collector
    public static final String COLLECTORS_GET = "configuration.collector.get";

    // configuration.credential
    public static final String CONF_CREDENTIALS_GET = "configuration.credential.get";

    /**
     * Credential keys share configuration.credential and differ in the operation: get, add, edit
     * or delete.
     */
    public static final String CONF_CREDENTIALS_ADD = "configuration.credential.add";

    /**
     * Edit operation on credentials.
     */
    public static final String CONF_CREDENTIALS_EDIT = "configuration.credential.edit";

    /**
     * Delete operation on credentials.
     */
    public static final String CONF_CREDENTIALS_DELETE = "configuration.credential.delete";

    //count by stuff
    public static final String COUNT_RESOURCES_AI_BY_COLLECTORS = "count.resources.ai_by_collectors";

    /**
     * Resource count keys share count.resources and end in a by_ segment, except the
     * ai_by_collectors key above.
     */
    public static final String COUNT_RESOURCES_BY_BS = "count.resources.by_bs";

    /**
     * Count grouped by tiers.
     */
    public static final String COUNT_RESOURCES_BY_TIERS = "count.resources.by_tiers";

    /**
     * Count grouped by credentials.
     */
    public static final String COUNT_RESOURCES_BY_CREDENTIALS = "count.resources.by_credentials";

    /**
     * Count grouped by adapter instances; the segment is written as one lowercase word,
     * by_adapterinstances.
     */
    public static final String COUNT_RESOURCES_BY_ADAPTERINSTANCES = "count.resources.by_adapterinstances";

    /**
     * Count grouped by adapter kinds.
     */
    public static final String COUNT_RESOURCES_BY_ADAPTERKINDS = "count.resources.by_adapterkinds";

    /**
     * Count grouped by resource kinds.
     */
    public static final String COUNT_RESOURCES_BY_RESOURCEKINDS = "count.resources.by_resourcekinds";

    /**
     * Count grouped by states.
     */
    public static final String COUNT_RESOURCES_BY_STATES = "count.resources.by_states";

    /**
     * Count grouped by relationship, written singular in the value.
     */
    public static final String COUNT_RESOURCES_BY_RELATIONSHIP = "count.resources.by_relationship";

    /**
     * Count grouped by maintenance schedule, again as one lowercase word after by_.
     */
    public static final String COUNT_RESOURCES_BY_MAINTENANCESCHEDULE = "count.resources.by_maintenanceschedule";

    //data counts
    public static final String COUNT_DATA_COUNTS = "count.data_counts";

    //platform info
    public static final String MAN_PLATFORM_INFO = "management.platformInfo";

    //slice manage
    public static final String MAN_SLICES_MANAGE = "management.manageSlices";

    /**
     * After management. the value starts with a capital letter, ForwardDataInfo, unlike most
     * management keys, and the case is part of the string.
     */
    public static final String MAN_FORWARDDATAINFO = "management.ForwardDataInfo";

    /**
     * Same capitalized style as the key above: management.SliceResourceCachesInfo.
     */
    public static final String MAN_SLICERESOURCECACHESINFO = "management.SliceResourceCachesInfo";

    /**
     * The last segment is isOverLimit, a boolean-style name unlike the getXxx segments elsewhere
     * under management.
     */
    public static final String MAN_OVER_LIMIT = "management.isOverLimit";

    //unit definition
    public static final String META_UNIT_DEFINITION_GET = "metadata.unitDefinition.get";

    /**
     * Metadata read keys under metadata use get as the operation; this one is for adapter kinds.
     */
    public static final String META_ADAPTERKIND_GET = "metadata.adapterKind.get";

    /**
     * Read key for credential kinds.
     */
    public static final String META_CREDENTIALKIND_GET = "metadata.credentialKind.get";

    /**
     * The value metadata.describe is a leading substring of META_DESCRIBE_GET_ADAPTER_ICONS,
     * metadata.describe.getAdapterIcons.
     */
    public static final String META_DESCRIBE = "metadata.describe";

    /**
     * Resource kind keys come in create, edit, get and delete; create is spelled create here, not
     * add.
     */
    public static final String META_RESOURCEKIND_CREATE = "metadata.resourceKind.create";

    /**
     * Edit operation on resource kinds.
     */
    public static final String META_RESOURCEKIND_EDIT = "metadata.resourceKind.edit";

    /**
     * Get operation on resource kinds.
     */
    public static final String META_RESOURCEKIND_GET = "metadata.resourceKind.get";

    /**
     * Delete operation on resource kinds.
     */
    public static final String META_RESOURCEKIND_DELETE = "metadata.resourceKind.delete";

    //maintenance schedules
    public static final String MAINTENANCE_SCHEDULES_GET = "configuration.maintenanceSchedule.get";

    /**
     * Same string as CONF_MAINTENANCE_SCHEDULE_CREATE above; the operation segment is add.
     */
    public static final String MAINTENANCE_SCHEDULES_CREATE = "configuration.maintenanceSchedule.add";

    /**
     * Same string as CONF_MAINTENANCE_SCHEDULE_EDIT.
     */
    public static final String MAINTENANCE_SCHEDULES_EDIT = "configuration.maintenanceSchedule.edit";

    /**
     * Same string as CONF_MAINTENANCE_SCHEDULE_DELETE; this group repeats all four maintenance
     * schedule values, GET included.
     */
    public static final String MAINTENANCE_SCHEDULES_DELETE = "configuration.maintenanceSchedule.delete";

    //alerts page view
    public static final String ALERT_PAGE_VIEW = "alerts.viewpage";

    //Get System/Alert details
    public static final String ALERT_VIEW = "alerts.get";

    //Alert cancel
    public static final String ALERT_CANCEL = "alerts.cancel";

    //Alert Assign Ownership
    public static final String ALERT_ASSIGN_OWNERSHIP = "alerts.ownership";

    //Alert assignment
    public static final String ALERT_ASSIGNMENT = "environment.alert.assignment";

    //Alert suspend
    public static final String ALERT_SUSPEND = "alerts.suspend";

    //Alert delete
    public static final String ALERT_DELETE = "alerts.delete";

    //Alert notifications view
    public static final String ALERT_NOTIFICATIONS_VIEW = "ui.content.notifications.view";

    //Alert notifications template view
    public static final String ALERT_NOTIFICATIONS_TEMPLATE_VIEW = "ui.content.notifications.template.view";

    //Alert notifications template edit
    public static final String ALERT_NOTIFICATIONS_TEMPLATE_EDIT = "ui.content.notifications.template.edit";

    //system alerts page view
    public static final String SYSTEM_ALERTS_PAGE_VIEW = "alerts.systemalerts.viewpage";

    //outbound plugins view page
    public static final String OUTBOUND_PLUGINS_VIEW_PAGE = "administration.outboundSettings.view_page";

    //outbound plugin read
    public static final String OUTBOUND_PLUGIN_READ = "plugin.alert.read";

    //outbound plugin delete
    public static final String OUTBOUND_PLUGIN_DELETE = "plugin.alert.delete";

    //outbound plugin configure
    public static final String OUTBOUND_PLUGIN_CONFIGURE = "plugin.alert.configure";

    //alert notes view
    public static final String ALERTNOTE_VIEW = "alertnotes.view";

    //alert notes add
    public static final String ALERTNOTE_ADD = "alertnotes.add";

    //alert notes delete
    public static final String ALERTNOTE_DELETE = "alertnotes.delete";

    //symptom definition view
    public static final String SYMPTOM_DEFINITION_VIEW = "configuration.symptoms.view";

    //symptom definition add
    public static final String SYMPTOM_DEFINITION_ADD = "configuration.symptoms.add";

    //symptom definition delete
    public static final String SYMPTOM_DEFINITION_DELETE = "configuration.symptoms.delete";

    //symptom definition update
    public static final String SYMPTOM_DEFINITION_UPDATE = "configuration.symptoms.edit";

    //symptom definition import
    public static final String SYMPTOM_DEFINITION_IMPORT = "content.symptomdefinition.import";

    //symptom definition export
    public static final String SYMPTOM_DEFINITION_EXPORT = "content.symptomdefinition.export";

    //alert definition view
    public static final String ALERT_DEFINITION_VIEW = "configuration.problems.view";

    //alert definition add
    public static final String ALERT_DEFINITION_ADD = "configuration.problems.add";

    //alert definition delete
    public static final String ALERT_DEFINITION_DELETE = "configuration.problems.delete";

    //alert definition update
    public static final String ALERT_DEFINITION_UPDATE = "configuration.problems.edit";

    //alert definition import
    public static final String ALERT_DEFINITION_IMPORT = "content.alertdefinition.import";

    //alert definition export
    public static final String ALERT_DEFINITION_EXPORT = "content.alertdefinition.export";

    //recommendation view
    public static final String RECOMMENDATION_VIEW = "configuration.recommendation.view";

    //recommendation add
    public static final String RECOMMENDATION_ADD = "configuration.recommendation.add";

    //recommendation delete
    public static final String RECOMMENDATION_DELETE = "configuration.recommendation.delete";

    //recommendation edit
    public static final String RECOMMENDATION_UPDATE = "configuration.recommendation.edit";

    //recommendation import
    public static final String RECOMMENDATION_IMPORT = "content.recommendation.import";

    //recommendation export
    public static final String RECOMMENDATION_EXPORT = "content.recommendation.export";

    //shut down cluster
    public static final String CLUSTER_ADMIN_SHUTDOWN = "controller.cluster.admin.shutdown";

    //get cluster status
    public static final String CLUSTER_ADMIN_GET_STATUS = "controller.cluster.admin.status";

    //revoke node
    public static final String CLUSTER_ADMIN_REVOKE_NODE = "controller.cluster.admin.revokeNode";

    //upload plugins
    public static final String PLUGIN_ADAPTER_UPLOAD = "plugin.adapter.upload";

    // resources.get
    public static final String RES_GET = "resources.get";

    // resources.getResProperties
    public static final String RES_PROPERTIES_GET = "resources.getResProperties";

    // resources.create
    public static final String RES_CREATE = "resources.create";

    // resources.edit
    public static final String RES_EDIT = "resources.edit";

    // resources.delete
    public static final String RES_DELETE = "resources.delete";

    // resources.relationship.get
    public static final String RES_RELATIONSHIP_GET = "resources.relationship.get";

    // resources.relationship.edit
    public static final String RES_RELATIONSHIP_EDIT = "resources.relationship.edit";

    /**
     * Resource maintenance is keyed under resources.maintenance, separate from the
     * configuration.maintenanceSchedule keys that manage schedules.
     */
    public static final String RES_MAINTENANCE_MANAGE = "resources.maintenance.manage";

    // configuration.adapterInstance.edit Adapter Instance Resource
    public static final String ADAPTER_INSTANCE_EDIT = "configuration.adapterInstance.edit";

    // configuration.adapterInstance.delete Adapter Instance Resource
    public static final String ADAPTER_INSTANCE_DELETE = "configuration.adapterInstance.delete";

    // configuration.adapterInstance.add Adapter Instance Resource
    public static final String ADAPTER_INSTANCE_ADD = "configuration.adapterInstance.add";

    // configuration.adapterInstance.get Adapter Instance Resource
    public static final String ADAPTER_INSTANCE_GET = "configuration.adapterInstance.get";

    // resources.metrics
    public static final String RES_METRICS = "resources.metrics.get";

    // resources.metrics.values
    public static final String RES_METRICS_VALUES = "resources.metrics.data.get";

    // analysis
    public static final String ANALYSIS_GET_TOPN_ANALYSIS = "analysis.getTopNAnalysis";

    // breach time estimate for a resource
    public static final String ANALYSIS_BREACH_TIME = "analysis.breachTime";

    //content.dashboard.create
    public static final String CONTENT_DASHBOARD_CREATE = "content.dashboard.create";

    //content.dashboard.edit
    public static final String CONTENT_DASHBOARD_EDIT = "content.dashboard.edit";

    //content.dashboard.delete
    public static final String CONTENT_DASHBOARD_DELETE = "content.dashboard.delete";

    //content.dashboard.editwidget
    public static final String CONTENT_DASHBOARD_EDIT_WIDGET = "content.dashboard.editwidget";

    //content.dashboard.clone
    public static final String CONTENT_DASHBOARD_CLONE = "content.dashboard.clone";

    //content.dashboard.export
    public static final String CONTENT_DASHBOARD_EXPORT = "content.dashboard.export";

    //content.dashboard.import
    public static final String CONTENT_DASHBOARD_IMPORT = "content.dashboard.import";

    //content.dashboard.transfer
    public static final String CONTENT_DASHBOARD_TRANSFER = "content.dashboard.transfer";

    //dashboard read
    public static final String DASHBOARD_READ = "content.dashboard.read";
    //dashboard add
    public static final String DASHBOARD_ADD = "configuration.dashboard.add";
    //dashboard edit
    public static final String DASHBOARD_EDIT = "configuration.dashboard.edit";
    //dashboard delete
    public static final String DASHBOARD_DELETE = "configuration.dashboard.delete";
    //dashboard change interactions for widgets
    public static final String DASHBOARD_CHANGE_INTERACTIONS = "configuration.dashboard.changeInteractions";
    //dashboard moveOrResizeWidget widgets
    public static final String DASHBOARD_MOVE_RESIZE_WIDGETS = "configuration.dashboard.moveOrResizeWidget";
    //dashboard edit widget
    public static final String DASHBOARD_EDIT_WIDGET = "configuration.dashboard.editWidget";
    //dashboard copy
    public static final String DASHBOARD_COPY = "configuration.dashboard.clone";
    //dashboard share
    public static final String DASHBOARD_SHARE = "configuration.dashboard.share";
    //dashboard share external
    public static final String DASHBOARD_SHARE_EXTERNAL = "content.dashboard.shareExternal";
    //dashboard export
    public static final String DASHBOARD_EXPORT = "configuration.dashboard.export";
    //dashboard import
    public static final String DASHBOARD_IMPORT = "configuration.dashboard.import";
    //dashboard add template
    public static final String DASHBOARD_ADD_TEMPLATE = "configuration.dashboard.template.add";
    //dashboard delete template
    public static final String DASHBOARD_DELETE_TEMPLATE = "configuration.dashboard.template.resetAll";

    //globalsettings manage
    public static final String GLOBALSETTINGS_MANAGE = "administration.globalSettings_manage";

    // to check whether the user can interactive login
    public static final String INTERACTIVE_LOGIN = "administration.interactivelogin";

    /**
     * The value is the bare word environment with no dot; many keys in this class begin with
     * environment., so this string is the first segment they share.
     */
    public static final String ENVIRONMENT_PRIVGROUP_KEY = "environment";

    // Dynamic action group
    public static final String ENVIRONMENT_ACTIONS_PRIVGROUP_KEY = "environment.action";
    // Open In vSphereClient
    public static final String ENVIRONMENT_ACTIONS_OPEN_IN_VSPHERE = "environment.action.openinvsphereclient";
    // Dynamic actions
    public static final String ENVIRONMENT_ACTIONS_DYNAMIC_ACTIONS = "environment.action.dynamicactions";
    // Navigation Trees
    public static final String NAVIGATION_TREES_PRIVGROUP_KEY = "environment.inventory.trees";
    // Download Bootstrap Bundle
    public static final String ENVIRONMENT_ACTION_DOWNLOAD_BOOTSTRAP_BUNDLE_KEY = "DownloadBootstrap-APPOSUCP-APPOSUCPAdapterInstance";
    // Take Ownership
    public static final String ENVIRONMENT_ALERT_TAKE_OWNERSHIP = "environment.alert.takeownership";
    // Assignement
    public static final String ENVIRONMENT_ALERT_ASSIGNMENT = "environment.alert.assignment";

    //supermetric import/export
    public static final String SUPERMETRIC_EXPORT = "configuration.superMetrics.export";
    /**
     * Import counterpart of SUPERMETRIC_EXPORT, under the same configuration.superMetrics prefix
     * as the super metric keys near the top.
     */
    public static final String SUPERMETRIC_IMPORT = "configuration.superMetrics.import";

    //licensing
    public static final String LICENSING_VIEW = "configuration.licensing.view";
    /**
     * Licensing keys appear in three families: configuration.licensing, administration.licensing
     * and a bare licensing root; this is the delete key of the first.
     */
    public static final String LICENSING_DELETE = "configuration.licensing.delete";
    /**
     * Edit key of the configuration.licensing family.
     */
    public static final String LICENSING_EDIT = "configuration.licensing.edit";
    /**
     * administration.licensing_view uses an underscore after licensing, while the group, solution
     * and product keys below use dotted segments.
     */
    public static final String ADMINISTRATION_LICENSING_VIEW = "administration.licensing_view";
    /**
     * Manage counterpart of ADMINISTRATION_LICENSING_VIEW, in the same underscore style.
     */
    public static final String ADMINISTRATION_LICENSING_MANAGE = "administration.licensing_manage";
    /**
     * Groups view under administration.licensing; the bare licensing root has a matching
     * LICENSING_GROUPS_VIEW below.
     */
    public static final String ADMINISTRATION_LICENSING_GROUPS_VIEW = "administration.licensing.groups.view";
    /**
     * Groups manage under administration.licensing.
     */
    public static final String ADMINISTRATION_LICENSING_GROUPS_MANAGE = "administration.licensing.groups.manage";
    /**
     * The constant name is used as it stands; the value segment is solution.
     */
    public static final String ADMINISTRATION_LICENSING_SOULTION_VIEW = "administration.licensing.solution.view";
    /**
     * Manage counterpart of the solution view key above, with the value segment solution.
     */
    public static final String ADMINISTRATION_LICENSING_SOULTION_MANAGE = "administration.licensing.solution.manage";
    /**
     * Product view under administration.licensing.
     */
    public static final String ADMINISTRATION_LICENSING_PRODUCT_VIEW = "administration.licensing.product.view";
    /**
     * Product manage under administration.licensing.
     */
    public static final String ADMINISTRATION_LICENSING_PRODUCT_MANAGE = "administration.licensing.product.manage";
    /**
     * The bare licensing root repeats the groups, solution and product view/manage pairs without
     * the administration prefix, so these are different strings from the keys above.
     */
    public static final String LICENSING_GROUPS_VIEW = "licensing.groups.view";
    /**
     * Groups manage under the bare licensing root.
     */
    public static final String LICENSING_GROUPS_MANAGE = "licensing.groups.manage";
    /**
     * Solution view under the bare licensing root.
     */
    public static final String LICENSING_SOLUTION_VIEW = "licensing.solution.view";
    /**
     * Solution manage under the bare licensing root.
     */
    public static final String LICENSING_SOLUTION_MANAGE = "licensing.solution.manage";
    /**
     * Product view under the bare licensing root.
     */
    public static final String LICENSING_PRODUCT_VIEW = "licensing.product.view";
    /**
     * Product manage under the bare licensing root, the last of the twelve licensing group,
     * solution and product keys.
     */
    public static final String LICENSING_PRODUCT_MANAGE = "licensing.product.manage";
    //solutions
    public static final String      ADMINISTRATION_SOLUTIONS_ACCOUNT_ADD = "administration.solution.account.add";
    /**
     * The value nests repository under administration.solution, with solution singular in the
     * value.
     */
    public static final String      ADMINISTRATION_SOLUTIONS_REPO_VIEW = "administration.solution.repository.view";
    /**
     * Add counterpart of the repository view key above.
     */
    public static final String      ADMINISTRATION_SOLUTIONS_REPO_ADD = "administration.solution.repository.add";
    /**
     * Marketplace keys share administration.solution.marketplace.
     */
    public static final String      ADMINISTRATION_SOLUTIONS_MARKETPLACE_VIEW = "administration.solution.marketplace.view";
    /**
     * The last segment uses an underscore, get_upgrade; the ui. variant below has the same tail
     * under a ui prefix.
     */
    public static final String      ADMINISTRATION_SOLUTIONS_MARKETPLACE_GET_UPGRADE = "administration.solution.marketplace.get_upgrade";
    /**
     * Download operation under the marketplace prefix.
     */
    public static final String      ADMINISTRATION_SOLUTIONS_MARKETPLACE_DOWNLOAD = "administration.solution.marketplace.download";

    //Marketplace UI UpgradePath
    public static final String      ADMINISTRATION_SOLUTIONS_MARKETPLACE_UI_GET_UPGRADE = "ui.administration.solution.marketplace.get_upgrade";
    /**
     * Solutions keys here use configuration.solutions, plural, unlike the administration.solution
     * keys above.
     */
    public static final String      SOLUTIONS_GET = "configuration.solutions.get";
    /**
     * Add operation under configuration.solutions.
     */
    public static final String      SOLUTIONS_ADD = "configuration.solutions.add";
    /**
     * Delete operation under configuration.solutions.
     */
    public static final String      SOLUTIONS_DELETE = "configuration.solutions.delete";
    /**
     * The last segment is downloadMigrationLogs, the only solutions operation that is not get, add
     * or delete.
     */
    public static final String      SOLUTIONS_DOWNLOAD_MIGRATION_LOGS = "configuration.solutions.downloadMigrationLogs";
    // To check privilege defined in RBAC
    public static final String DEFAULT_INTERNAL_PRIVILEGE_KEY = "internal.all";

    // Report
    public static final String CONTENT_REPORT_TEMPLATE_READ = "content.report.template.read";
    /**
     * Report template keys share content.report.template and differ in the operation.
     */
    public static final String CONTENT_REPORT_TEMPLATE_CREATE = "content.report.template.create";
    /**
     * Edit operation on report templates.
     */
    public static final String CONTENT_REPORT_TEMPLATE_EDIT = "content.report.template.edit";
    /**
     * Delete operation on report templates.
     */
    public static final String CONTENT_REPORT_TEMPLATE_DELETE = "content.report.template.delete";
    /**
     * Import operation on report templates.
     */
    public static final String CONTENT_REPORT_TEMPLATE_IMPORT = "content.report.template.import";
    /**
     * Export operation on report templates.
     */
    public static final String CONTENT_REPORT_TEMPLATE_EXPORT = "content.report.template.export";
    /**
     * Keys for reports themselves drop the template segment and sit under content.report.
     */
    public static final String CONTENT_REPORT_READ = "content.report.read";
    /**
     * The name says RUN, but the value segment is execute.
     */
    public static final String CONTENT_REPORT_RUN = "content.report.execute";
    /**
     * The name says SCHEDULE, but the value segment is schedulereport, all lowercase.
     */
    public static final String CONTENT_REPORT_SCHEDULE = "content.report.schedulereport";
    /**
     * Delete operation on reports, separate from deleting a report template.
     */
    public static final String CONTENT_REPORT_DELETE = "content.report.delete";

    //View Permissions
    public static final String CONTENT_VIEW_READ = "content.view.read";
    /**
     * View content keys share content.view; create is spelled create, not add.
     */
    public static final String CONTENT_VIEW_CREATE = "content.view.create";
    /**
     * Update is used here where most edit keys elsewhere use edit.
     */
    public static final String CONTENT_VIEW_UPDATE = "content.view.update";
    /**
     * Render has its own key, separate from read.
     */
    public static final String CONTENT_VIEW_RENDER = "content.view.render";
    /**
     * Delete operation under content.view.
     */
    public static final String CONTENT_VIEW_DELETE = "content.view.delete";
    /**
     * Import operation under content.view.
     */
    public static final String CONTENT_VIEW_IMPORT = "content.view.import";
    /**
     * Export operation under content.view.
     */
    public static final String CONTENT_VIEW_EXPORT = "content.view.export";

    // Administration -> Manage Agents
    public static final String ADMINISTRATION_MANAGE_AGENT = "administration.manage_agent";

    // All the privileges of collectors group
    public static final String MANAGE_COLLECTOR_GROUP = "administration.collectorGroup.manage";

    /**
     * Delete of collector groups through the API has its own key under administration.api,
     * separate from the administration.collectorGroup keys around it.
     */
    public static final String API_DELETE_COLLECTOR_GROUP = "administration.api.delete_collectorgroups";

    // This the granular permission for read access of collector group for each collector group
    public static final String VIEW_COLLECTOR_GROUP = "administration.collectorGroup.read";

    //product not in foundation mode
    public static final String PRODUCT_NOT_IN_FOUNDATION_MODE = "licensing.not_foundation";

    //Metric Policy View and Edit Permissions
    public static final String MANAGE_METRIC_CONFIG_VIEW = "content.manageMetricConfig.view";
    /**
     * Metric config keys share content.manageMetricConfig and differ in the operation.
     */
    public static final String MANAGE_METRIC_CONFIG_EDIT = "content.manageMetricConfig.edit";
    /**
     * Create operation under content.manageMetricConfig.
     */
    public static final String MANAGE_METRIC_CONFIG_CREATE = "content.manageMetricConfig.create";
    /**
     * Delete operation under content.manageMetricConfig.
     */
    public static final String MANAGE_METRIC_CONFIG_DELETE = "content.manageMetricConfig.delete";

    //Custom Profile
    public static final String CONTENT_CUSTOM_PROFILE_READ = "content.customprofile.read";
    /**
     * Edit counterpart of CONTENT_CUSTOM_PROFILE_READ.
     */
    public static final String CONTENT_CUSTOM_PROFILE_EDIT = "content.customprofile.edit";

    // API - Delete license page
    public static final String API_DELETE_LICENSE = "administration.api.delete_license";

    /**
     * The value has no dots and contains spaces and hyphens, unlike the dotted keys around it.
     */
    public static final String AIM_TRAVERSAL_SPEC_DYNAMIC = "Remote Checks-EP Ops Adapter-Remote Checks World";

    //Plugin management
    public static final String PLUGINS_MANAGE = "content.plugins.manage";

    // Delete alert note
    public static final String REST_API_DELETE_ALERT_NOTE = "administration.api.delete_alertnote";

    // Read Access
    public static final String REST_API_READ_ACCESS = "administration.api.read_access";

    //LI microservice page
    public static final String LOG_INSIGHT_PAGE = "administration.logInsight_viewpage";

    //vRealize Business page
    public static final String VRB_PAGE = "administration.vrbc_viewpage";

    //Log Insight in environment
    public static final String LI_LOGS_PAGE = "environment.lilogs_viewpage";

    // Log Insight view in home
    public static final String LI_USING_LOGS_PAGE = "ui.home.logInsight.view";

    //Action Scheduler admin page
    public static final String VIEW_ACTION_SCHEDULE_PAGE = "administration.actionSchedule_view";

    //Manage Action Scheduler privileges
    public static final String MANAGE_ACTION_SCHEDULE = "administration.actionSchedule_manage";

    //Delete Action Scheduler privilege
    public static final String MANAGE_ACTION_SCHEDULE_DELETE = "configuration.actionSchedule.delete";

    //Edit Action Scheduler privilege
    public static final String MANAGE_ACTION_SCHEDULE_UPDATE = "configuration.actionSchedule.edit";

    //Get Action Scheduler privilege
    public static final String MANAGE_ACTION_SCHEDULE_GET = "configuration.actionSchedule.get";

    //Job Scheduler admin page
    public static final String VIEW_JOB_SCHEDULE_PAGE = "administration.jobManagement_viewPage";

    //CRL Page
    public static final String CRL_MANAGE = "administration.crl.manage";

    //Home page
    public static final String VIEW_HOME_PAGE = "home.viewpage";

    //wlp page
    public static final String VIEW_WLP_PAGE = "home.wlp_viewpage";

    //Troubleshooting page
    public static final String VIEW_TROUBLESHOOTING_PAGE = "home.troubleshooting_viewpage";

    //Audit page
    public static final String VIEW_AUDIT_PAGE = "administration.audit_viewpage";

    //Audit page - system components
    public static final String VIEW_AUDIT_SYSTEM_COMPONENTS = "administration.audit.system_components_view";

    //Capacity overview page
    public static final String VIEW_CAPACITY_OVERVIEW_PAGE = "capacity.overview_viewpage";

    //Capacity reclaim page
    public static final String VIEW_CAPACITY_RECLAIM_PAGE = "capacity.reclaim_viewpage";

    //Capacity planning page
    public static final String VIEW_CAPACITY_PLANNING_PAGE = "capacity.planning_viewpage";

    //Compliance home page
    public static final String VIEW_COMPLIANCE_HOME_PAGE = "home.compliance_viewpage";

    //Compliance object page
    public static final String VIEW_COMPLIANCE_OBJECT_PAGE = "environment.compliance_viewpage";

    //Capacity object page
    public static final String VIEW_CAPACITY_OBJECT_PAGE = "environment.capacity_viewpage";

    //What-if scenario
    public static final String MANAGE_WHATIF_SCENARIO = "capacity.whatif_scenario.manage";

    //Quick start page
    public static final String VIEW_QUICK_START_PAGE = "home.quickStart_viewpage";

    //Monitor applications page
    public static final String VIEW_WAVEFRONT_PAGE = "home.monitorApplicatons";

    //Application Integration page
    public static final String VIEW_APPLICATION_INTEGRATION_PAGE = "home.appIntegration";

    //Details view workload page
    public static final String VIEW_OBJECT_ENVIRONMENT_WORKLOAD_PAGE = "environment.object.workload_viewpage";

    //Management of Applications Monitoring
    public static final String MANAGE_APP_MONITORING = "administration.inventory.manageApplicationMonitoring";

    //Edit ARC configuration
    public static final String CONFIGURE_ARC_EDIT = "administration.configureARC.edit";

    //View ARC configuration
    public static final String CONFIGURE_ARC_VIEW = "administration.configureARC.view";

    //View vSAN optimization
    public static final String VIEW_VSAN_OPTIMIZATION = "magna.vsan.optimization.view";

    //Page check for View Permission for Detail View
    public static final String VIEW_VSAN_OPTIMIZATION_PAGE = "ui.home.adaptiveOptimization.view";

    //Edit vSAN optimization
    public static final String CONFIGURE_VSAN_OPTIMIZATION = "magna.vsan.optimization.edit";

    //View VC Mapping for Magna Collectors
    public static final String VIEW_VC_MAGNA_COLLECTOR_MAPPING = "magna.vc.collector.mapping.view";

    //Page check for View Permission for Details View
    public static final String VIEW_VC_MAGNA_COLLECTOR_MAPPING_PAGE = "ui.administration.adaptiveOptimization.view";

    //Edit Permissions for View VC Mapping for Magna Collectors
    public static final String CONFIGURE_VC_MAGNA_COLLECTOR_MAPPING = "magna.vc.collector.mapping.edit";

    //Read and manage Access Control of Compliance Score Card
    public static final String COMPLIANCE_SCORECARD_READ = "content.compliance.scorecard.read";
    /**
     * Manage counterpart of COMPLIANCE_SCORECARD_READ under content.compliance.scorecard.
     */
    public static final String COMPLIANCE_SCORECARD_MANAGE = "content.compliance.scorecard.manage";

    //Rightsizing page
    public static final String VIEW_CAPACITY_RIGHTSIZING_PAGE = "capacity.rightsizing_viewpage";

    //get users, edit users, add users, delete users
    public static final String ADMINISTRATION_ACCESSCONTROL_USER_MANAGE = "administration.accesscontrol.user_manage";
    /**
     * Edit has its own key next to user_manage, with the same underscore style.
     */
    public static final String ADMINISTRATION_ACCESSCONTROL_USER_EDIT = "administration.accesscontrol.user_edit";

    //get user groups, edit user groups, add users groups, delete user groups, assign and remove user from user groups
    public static final String ADMINISTRATION_ACCESSCONTROL_USER_GROUP_MANAGE = "administration.accesscontrol.user_group_manage";

    //view access control page
    public static final String ADMINISTRATION_ACCESSCONTROL_VIEW = "administration.accesscontrol.viewpage";

    //view password policy details
    public static final String ADMINISTRATION_ACCESSCONTROL_PASSWORDPOLICY_VIEW = "administration.accesscontrol.passwordpolicyview";

    //view auth sources
    public static final String ADMINISTRATION_AUTHSOURCES_VIEW = "administration.ldap_view";

    //manage orphaned content
    public static final String MANAGE_ORPHANED_CONTENT = "administration.orphanedContent.manage";

    //View Service Discovery Page
    public static final String VIEW_SERVICE_DISCOVERY_PAGE = "home.discoverServices.viewPage";

    //Manage white listed services in Service Discovery
    public static final String MANAGE_WHITE_LIST_SERVICIES = "home.discoverServices.manageWhiteList";

    //Change VM's Password in Service Discovery
    public static final String EDIT_VM_PASSWORD_SERVICE_DISCOVERY = "administration.inventory.changeVMPassword";

    // All administrative actions that we do on cluster
    public static final String ALL_ADMINISTRATIVE_ACTIONS = "administration.clustermanagement.admin";

    // Manage the permissions for export, import and manage of Notifications
    public static final String ALERT_NOTIFICATIONS_EXPORT = "content.notification.export";
    /**
     * Import counterpart of ALERT_NOTIFICATIONS_EXPORT; these notification keys sit under
     * content.notification, not the ui.content.notifications root used by the notification view
     * keys earlier.
     */
    public static final String ALERT_NOTIFICATIONS_IMPORT = "content.notification.import";
    /**
     * Manage key for notifications under content.notification, next to export and import.
     */
    public static final String ALERT_NOTIFICATIONS_MANAGE = "content.notification.manage";

    //View content management page for read permission
    public static final String VIEW_CONTENT_MANAGEMENT = "administration.content.management.view_page";

    //To check login message manage permission
    public static final String ADMINISTRATION_ACCESS_CONTROL_LOGIN_MESSAGE_MANAGE = "administration.accesscontrol.login_message.manage";

    //To check login message create and edit permission
    public static final String MANAGE_LOGIN_MESSAGE = "login_message.manage";
    // @formatter:on
}
