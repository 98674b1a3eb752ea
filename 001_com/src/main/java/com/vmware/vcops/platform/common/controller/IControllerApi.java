/*
 * Declares the controller contract for alarms, alerts and their notes, notification plugins, rules
 * and templates, email templates and their routing rules, symptom definitions, settings, logger
 * and syslog configuration, badge states, actions and cluster operations. Every method is
 * abstract, and none declares a checked exception. Most return a typed result object such as
 * AlarmResult, AlertResult, PlatformResult or the generic Result, so callers read outcome data
 * from that object. Several operations come in overloads that take either a collection of UUIDs or
 * a search-parameter object, and a few older forms are marked deprecated next to their
 * replacements. No shared state or call order is declared here.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.adapter3.config.AlertTransmissionConfig;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.platform.api.PlatformActionExecutionResult;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntries;
import com.vmware.vcops.platform.api.model.alarm.AlarmResult;
import com.vmware.vcops.platform.api.model.alarm.AlertGroupResult;
import com.vmware.vcops.platform.api.model.alarm.AlertNoteResult;
import com.vmware.vcops.platform.api.model.alarm.AlertResult;
import com.vmware.vcops.platform.api.model.alarm.PolicyIdsResult;
import com.vmware.vcops.platform.api.model.alarm.ResourceAlarmCount;
import com.vmware.vcops.platform.api.model.alarm.dataobject.AlarmResourceUuidTuple;
import com.vmware.vcops.platform.api.model.alarm.dataobject.Alert;
import com.vmware.vcops.platform.api.model.alarm.dataobject.AlertNoteType;
import com.vmware.vcops.platform.api.model.alarm.dataobject.EmailTemplate;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationPlugin;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRule;
import com.vmware.vcops.platform.api.model.alarm.dataobject.TemplateCondition;
import com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate.NotificationTemplate;
import com.vmware.vcops.platform.api.model.alarm.query.AlarmQuerySpec;
import com.vmware.vcops.platform.api.model.alarm.query.AlarmSearchParam;
import com.vmware.vcops.platform.api.model.alarm.query.AlertGroupSearchParam;
import com.vmware.vcops.platform.api.model.alarm.query.AlertNoteSearchParam;
import com.vmware.vcops.platform.api.model.alarm.query.AlertQuerySpec;
import com.vmware.vcops.platform.api.model.alarm.query.AlertRollupResult;
import com.vmware.vcops.platform.api.model.alarm.query.AlertSearchParam;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.param.ActionSearchParam;
import com.vmware.vcops.platform.api.model.common.param.ActionableAdapterKindParam;
import com.vmware.vcops.platform.api.model.common.param.PopulateActionParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.api.model.common.result.ActionListResult;
import com.vmware.vcops.platform.api.model.common.result.AlertSubTypeResult;
import com.vmware.vcops.platform.api.model.common.result.AlertTypeResult;
import com.vmware.vcops.platform.api.model.common.result.EmailTemplateResult;
import com.vmware.vcops.platform.api.model.common.result.EmailTemplateRuleResult;
import com.vmware.vcops.platform.api.model.common.result.EventTypeSubTypeResult;
import com.vmware.vcops.platform.api.model.common.result.FaultDefinitionResult;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.api.model.common.result.ImportExportResult;
import com.vmware.vcops.platform.api.model.common.result.MapResult;
import com.vmware.vcops.platform.api.model.common.result.NotificationPluginMetaResult;
import com.vmware.vcops.platform.api.model.common.result.NotificationPluginResult;
import com.vmware.vcops.platform.api.model.common.result.NotificationPluginTypeResult;
import com.vmware.vcops.platform.api.model.common.result.NotificationRuleResult;
import com.vmware.vcops.platform.api.model.common.result.PopulatedActionKindResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.SymptomDefinitionResult;
import com.vmware.vcops.platform.api.model.common.result.SysLogResult;
import com.vmware.vcops.platform.api.model.common.result.SystemAlertExistenceResult;
import com.vmware.vcops.platform.api.model.common.result.notificationTemplate.NotificationTemplateResult;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefQuerySpec;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefinition;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.analytics.model.result.BadgeStateResult;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.notification.NotificationConfig;
import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every method carries an explicit public modifier, which an interface makes redundant but which
 * has no effect.
 */
public interface IControllerApi {


    /**
     * Takes no argument, so the LDU it returns depends only on the implementing instance.
     */
    public LDUID getHomeLDU();


    /**
     * Both queryAlarms overloads return AlarmResult, so a caller can move from AlarmQuerySpec to
     * AlarmSearchParam without changing how it reads results.
     */
    public AlarmResult queryAlarms(AlarmQuerySpec aQuerySpec);

    /**
     * Use alternate querySpec
     * @param alarmSearchParam
     * @return AlarmResult
     */
    public AlarmResult queryAlarms(AlarmSearchParam alarmSearchParam);
    
    /**
     * This api returns alignment information about symptom definitions
     * @param alarmSearchParam
     */
    public AlarmResult queryAlarmsWithAllSymptomDefs(AlarmSearchParam alarmSearchParam);

    /**
     * Looks alarms up by their own IDs, while the next method looks them up through
     * AlarmResourceUuidTuple entries; both take a collection, so one call covers a batch.
     */
    public AlarmResult getAlarms(Collection< UUID > alarmId);

    public AlarmResult getAlarmsByResourceIds(Collection<AlarmResourceUuidTuple > resourceIds);

    /**
     * The cancel counterparts are keyed the same two ways as the lookups above and also return
     * AlarmResult.
     */
    public AlarmResult cancelEventAlarms(Collection< UUID > alarmId);

    public AlarmResult cancelEventAlarmsByResourceIds(Collection<AlarmResourceUuidTuple > resourceIds);

    /**
     * The count comes back inside an AlarmResult rather than as a number, so callers extract it
     * from the result object; the ByType variant takes the same resource ID collection.
     */
    public AlarmResult getTotalAlarmCount( Collection< UUID > resourceIds );

    /**
     * numResources is the N of the top-N list; the resources are selected through
     * ResourceSearchParam, and each entry is a ResourceAlarmCount.
     */
    public Result< List< ResourceAlarmCount >> getTopNResourcesForActiveAlarms(
            ResourceSearchParam resourceSearchParam, int numResources);

    public AlarmResult getTotalAlarmCountByType( Collection< UUID > resourceIds );



    /**
     * Deprecated; the AlertSearchParam overload that follows returns the same AlertResult type and
     * is not deprecated.
     */
    @Deprecated
    public AlertResult queryAlerts( AlertQuerySpec aQuerySpec );

    public AlertResult queryAlerts( AlertSearchParam aAlertSearchParam );

    /**
     * Alert groups use their own search parameter and result types, separate from plain alert
     * queries.
     */
    public AlertGroupResult queryAlertGroups( AlertGroupSearchParam aSearchParam );

    /**
     * Takes no filter, so the rollup's scope is fixed by the implementation.
     */
    public AlertRollupResult queryAlertsRollup();

    /**
     *
     * @param queryparam
     * @return An empty alert note result if no notes are found for the alert
     */
    public AlertNoteResult queryAlertNotes(AlertNoteSearchParam queryparam);



    /**
     * The note's type and text are given here; the Result carries a UUID, the same key type that
     * deleteAlertNote takes.
     */
    public Result<UUID> addNoteToAlert( UUID alertUUID, AlertNoteType alertNoteType,
            String noteText );


    public PlatformResult deleteAlertNote(UUID noteUuid);


    public AlertResult getAlerts( Collection< UUID > alertIds );

    /**
     * Filters by three collections at once: resource keys, states from
     * CommonConstants.AlertStateEnum, and impacts from Alert.AlertImpact.
     */
    public AlertResult getActiveAlerts( Collection< UUID > resourceKeys, Collection< CommonConstants.AlertStateEnum > alertStates,
            Collection< Alert.AlertImpact > alertImpacts );


    public AlertResult getAlertsRootCause( Collection< UUID > alertIds );

    /**
     * Because the argument is a Map, each key UUID maps to exactly one value UUID; for example,
     * two alerts for the same resource key cannot be sent in one call.
     */
    public AlertResult getAlertsRootCause( Map< UUID, UUID > resourceAlertMap );

    public AlertResult getAlertsContributingAlarms( Collection< UUID > alertIds );

    public AlertResult getAlertsAlarmResources( Collection< UUID > alertIds );

    /**
     * cancelAlerts can select alerts by ID or by search parameter, and cancelAllAlerts needs no
     * selector; all three return AlertResult.
     */
    public AlertResult cancelAlerts( Collection< UUID > alertIds );

    public AlertResult cancelAlerts(AlertSearchParam aAlertQuerySpec);

    public AlertResult cancelAllAlerts();

    /**
     * numOfMinutes is a plain int, so the signature itself places no limit on zero or negative
     * values.
     */
    public AlertResult suspendAlerts( Collection< UUID > alertIds, int numOfMinutes );

    /**
     * Ownership is assigned by user name string; releaseOwnershipAlerts takes only alert IDs, with
     * no user.
     */
    public AlertResult assignAlertsOwnership( String userName, Collection< UUID > alertIds );

    public AlertResult releaseOwnershipAlerts( Collection< UUID > alertIds );

    /**
     * Like the alarm counts, these counts come back inside AlertResult and are keyed by resource
     * IDs.
     */
    public AlertResult getTotalActiveAlertCount( Collection< UUID > resourceIds);

    public AlertResult getTotalActiveAlertCountByType( Collection< UUID > resourceIds );

    /**
     * Returns whether there are any system alerts active for any watchdog resource.
     *
     * @param validityTime The watchdog alerts must be active pass this point to be considered. (A
     * watchdog alert is deemed active if it was canceled after this timestamp.)
     */
    public SystemAlertExistenceResult isAnyActiveSystemAlert( long validityTime );


    public NotificationPluginTypeResult getNotificationPluginTypes();

    /**
     * Lists plugin instances by type ID, whereas the following lookups use an instance ID.
     */
    public NotificationPluginResult getNotificationPluginInstances(String pluginTypeId);

    /**
     * includeEncryptionSpec controls whether encryption details are requested; the single-argument
     * overload below does not expose this flag.
     */
    public NotificationPluginResult getNotificationPluginInstancesById(String pluginInstanceId, boolean includeEncryptionSpec);

    public NotificationPluginResult getNotificationPluginInstancesById(String pluginInstanceId);

    public NotificationPluginMetaResult getNotificationPluginMetadata(String pluginTypeId);

    /**
     * Create and update both take a full NotificationPlugin spec rather than individual fields.
     */
    public NotificationPluginResult createNotificationPlugin(NotificationPlugin pluginSpec);

    public NotificationPluginResult updateNotificationPlugin(NotificationPlugin pluginSpec);

    /**
     * Delete has a two-ID form (type and instance) and an instance-only form.
     */
    public NotificationPluginResult deleteNotificationPlugin(String pluginTypeId, String pluginInstanceId);

    public NotificationPluginResult deleteNotificationPlugin(String pluginInstanceId);

    /**
     * Start and stop have only the two-ID form, unlike delete.
     */
    public NotificationPluginResult startNotificationPlugin(String pluginTypeId, String pluginInstanceId);

    public NotificationPluginResult stopNotificationPlugin(String pluginTypeId, String pluginInstanceId);

    /**
     * Tests a plugin from a transmission config and a template passed directly, so nothing has to
     * be saved first.
     */
    public NotificationPluginResult testAlertPlugin(AlertTransmissionConfig config, NotificationTemplate template);

    public NotificationRuleResult getNotificationRule(String notificationRuleId);

    public NotificationRuleResult getNotificationRules(Collection<String> notificationRuleIds);

    public NotificationRuleResult getNotificationRulesForPlugin(String pluginInstanceId);

    public NotificationRuleResult createNotificationRule(NotificationRule rule);

    /**
     * Batch update; the single-rule updateNotificationRule below is deprecated in its favour.
     */
    public NotificationRuleResult updateNotificationRules( Collection<NotificationRule> rules);

    /**
     * @deprecated Replaced with {@link #updateNotificationRules(Collection)}
     */
    @Deprecated
    public NotificationRuleResult updateNotificationRule(NotificationRule rule);

    /**
     * Deletion returns a plain PlatformResult, not a NotificationRuleResult like the other rule
     * calls.
     */
    public PlatformResult deleteNotificationRules(Collection<String> notificationRuleIds);

    public EmailTemplateResult getEmailTemplate(String templateId);

    /**
     * Return a list of all EmailTemplates with matching names.  An EmailTemplateResult.getTemplates()
     * of size 1 results with the only result in the array.
     */
    public EmailTemplateResult getEmailTemplateByName(String name);

    public EmailTemplateResult getAllEmailTemplates();

    /**
     * Create, update and delete all return EmailTemplateResult; delete needs only the template ID.
     */
    public EmailTemplateResult createEmailTemplate(EmailTemplate template);

    public EmailTemplateResult updateEmailTemplate(EmailTemplate template);

    public EmailTemplateResult deleteEmailTemplate(String templateId);

    /**
     * Get the template rule routing table.  The result contains a list entries composed of
     * template-Id templateConditions pairs.  templateConditions is the borg-list of routing
     * conditions matching the templateId.
     */
    public EmailTemplateRuleResult getAllEmailTemplateRules();

    /**
     * Get all templateConditions that route to the templateId. The result contains one templateId
     * to a collection of templateConditions entry.
     * @param templateId
     */
    public EmailTemplateRuleResult getEmailTemplateRules(String templateId);

    /**
     * Mark templateId as the target for templateConditions, all TemplateConditions will be
     * unique after the operation.
     * @param templateConditions
     * @param templateId
     */
    public EmailTemplateRuleResult setEmailTemplateRule(TemplateCondition templateConditions, String templateId);

    /**
     * Removes one routing condition, while deleteEmailTemplateRules removes every condition routed
     * to a template ID.
     */
    public EmailTemplateRuleResult deleteEmailTemplateRule(TemplateCondition templateCondition);

    public EmailTemplateRuleResult deleteEmailTemplateRules(String templateId);

     /**
     * @param targetInstanceUuid
     * @param metricKeys
     * @return list of all metricIds for these keys
     */
    public Result< List< String > > listInstanceMetricKeysFor( UUID targetInstanceUuid,
            List< String > metricKeys );

    public SymptomDefinitionResult createSymptomDefinition(SymptomDefinition symptomDefinition);

    /**
     * Overload with an isLocal flag; the one-argument form above leaves that choice to the
     * implementation.
     */
    public SymptomDefinitionResult createSymptomDefinition(SymptomDefinition symptomDefinition, boolean isLocal);

    public SymptomDefinitionResult retrieveSymptomDefinition( String symptomDefId );

    public SymptomDefinitionResult retrieveSymptomDefinitions( Collection< String > symptomDefinitionIds );

    public SymptomDefinitionResult retrieveSymptomDefinitions( String adapterKindKey, String resourceKindKey );

    /**
     * isBadgeSymptomDefsOnly narrows the adapter-kind and resource-kind lookup to badge symptom
     * definitions.
     */
    public SymptomDefinitionResult retrieveSymptomDefinitions( String adapterKindKey, String resourceKindKey,
            boolean isBadgeSymptomDefsOnly );

    /**
     * Same badge-only filter, applied across a collection of ResourceKindKey values instead of one
     * key pair.
     */
    public SymptomDefinitionResult retrieveSymptomDefinitions( Collection< ResourceKindKey > resourceKinds,
            boolean isBadgeSymptomOnly );

    public SymptomDefinitionResult retrieveSymptomDefinitionsForBadge( String adapterKindKey, String resourceKindKey,
            Badge badge );

    /**
     * Export takes definition IDs, and both import forms take the exported data as a String.
     */
    public ImportExportResult exportSymptomDefinitions(Collection<String> definitionIds);

    public ImportExportResult importSymptomDefinitions(String data, boolean overwrite);

    /**
     * Adds a type argument to the two-argument import; overwrite decides how existing definitions
     * are handled.
     */
    public ImportExportResult importSymptomDefinitions(
            final String xml,
            final boolean overwrite,
            final String type);

    public SymptomDefinitionResult querySymptomDefinitions(SymptomDefQuerySpec querySpec);
    
    public EventTypeSubTypeResult getEventTypeSubTypes();
    
    /**
     * Takes the IDs of overridden definitions and returns a String-to-String map.
     */
    public MapResult<String, String> getOverridingBadgeSymptomDefinitions(Collection<String> overriddenSymptomDefIds);
    
    
    public FaultDefinitionResult getFaultDefinitions(Collection<ResourceKindKey> resourceKinds);

    public SymptomDefinitionResult deleteSymptomDefinition(String symptomDefId);

    public SymptomDefinitionResult deleteSymptomDefinitions(Collection<String> symptomDefinitionIds);

    public SymptomDefinitionResult updateSymptomDefinition(SymptomDefinition symptomDefinition);

    /**
     * Two flags choose whether badge overrides and other keys are removed along with the adapter
     * kind's definitions.
     */
    public SymptomDefinitionResult deleteSymptomDefinitionsForAdapterKind(String adapterKindKey, boolean deleteBadgeOverrides, boolean deleteOtherKeys);

    /**
     * The settings operations share SettingsModifier.SettingsType as their first argument.
     */
    public Result<Map<String, String>> getSettings(
            SettingsModifier.SettingsType type, Collection<String> keys );

    public Result<Boolean> setSettings(
            SettingsModifier.SettingsType type, Map<String, String> settings );

    /**
     * Returns an Integer, unlike the Boolean from setSettings.
     */
    public Result< Integer > deleteSettings(
            SettingsModifier.SettingsType type, Collection<String> keys );

    public Result<Boolean> isVMwareHostedEmailPlugin(
            String pluginTypeId);
    
    public Result<Boolean> hasVMwareHostedEmailPluginFullAccess();

    public Result<Boolean> isSREUser();

    public Result<Boolean> isSuperAdmin();

    /**
     * The logger calls scope configuration to one LDUEntity and use logger names as keys.
     */
    public Result<Map<String, String>> getLoggerConfigurations(
            LDUEntity entity, Collection<String> loggerNames );

    public Result<Boolean> setLoggerSettings(LDUEntity ldu,
            Map<String, String> settings);

    /**
     * Returns an Integer, in the same way as deleteSettings.
     */
    public Result< Integer > deleteLoggerSettings(LDUEntity entity,
            Collection<String> loggerNames);

    public Result<String> getRootLogger(LDUEntity entity);

    public Result<Boolean> setRootLogger(LDUEntity entity, String level);

    public Result<Integer> getMaxDiskUsage(LDUEntity ldu);

    public Result<Boolean> setMaxDiskUsage(LDUEntity ldu, Integer maxDiskUsage);

    /**
     * Takes an EnumSet, so an entity kind appears at most once per request.
     */
    public SysLogResult getSysLogDetails(EnumSet<LDUEntity.Entity> ldu, boolean includeLogLevels);

    public PlatformResult testSysLogConneciton(String host, int port);

    /**
     * port and getLogLevels are boxed types, so callers can pass null; level and logLevel are
     * separate strings.
     */
    public PlatformResult startForwardingLogs(EnumSet<LDUEntity.Entity> ldu, boolean override,
            String hostaddress, Integer port, SysLogResult.SyslogProtocol protocol, String level,
            Boolean getLogLevels, String logLevel);

    /**
     * isOnlyStopForwarding narrows what the call does beyond stopping the forwarding itself.
     */
    public PlatformResult stopForwardingLogs(EnumSet<LDUEntity.Entity> ldu, boolean isOnlyStopForwarding);

    public PlatformResult updateLAAgentEntries(String adapterKey, KeyValuesEntries kvEntries);

    /**
     * useCaches lets the caller ask for cached alert types or a fresh read; single lookups take an
     * int ID.
     */
    public AlertTypeResult getAlertTypes(boolean useCaches);

    public AlertTypeResult getAlertType(int alertTypeId);

    public AlertSubTypeResult getAlertSubTypes(boolean useCaches);

    public AlertSubTypeResult getAlertSubType(int alertSubTypeId);

    /**
     * Get status of vCenter Operations components
     *
     * @return Collection of Status information
     */
    public Result<Collection<Status>> getStatus();


    /**
     * @param nodeId ID of the node to be revoked. This should be as shown on vCenter Operation's Cluster Information page.
     * @return If the operation was successful.
     */
    public PlatformResult revokeNode(String nodeId);

    /**
     * Both cluster shutdown operations take no arguments and return PlatformResult.
     */
    public PlatformResult shutdownGemfire();

    public PlatformResult prepareClusterServicesForShutdown();

    /**
     * Deprecated single-resource form; the next method takes many resources in one call.
     */
    @Deprecated
    public BadgeStateResult getBadgeState(UUID resourceId, Badge badge, List<Double> values);

    /**
     * Values per resource are a Set, so duplicates collapse; for example, values 1.0, 1.0 and 2.0
     * become {1.0, 2.0}.
     */
    public BadgeStateResult getResourceBadgeStates(Map<UUID, Set<Double>> resourceValues, Badge badge);

    public ActionListResult getAllActions(ActionSearchParam param);

    /**
     * Runs an action given ActionableAdapterKindParam, while populateAction prepares action kinds
     * from PopulateActionParam.
     */
    public PlatformActionExecutionResult performAction(ActionableAdapterKindParam actionParam);

    public PopulatedActionKindResult populateAction(PopulateActionParam param);

    public PlatformResult upgradeAgent(String adapterKind, String hyperic, String win);

    public PolicyIdsResult getEffectivePolicyIds(AlertSearchParam searchParam);

    /**
     * Both overloads return an Integer, selecting canceled alerts either by search parameter or by
     * ID.
     */
    public Result<Integer> deleteCanceledAlerts( AlertSearchParam aAlertSearchParam );

    public Result<Integer> deleteCanceledAlerts( Collection< UUID > alertIds );


    /**
     * Relay returns a GenericResult of NotificationResult, while queue returns only a
     * BooleanResult.
     */
    public GenericResult<NotificationResult> relayOutboundNotification(String nodeId, NotificationConfig pluginTypeConfig, NotificationMessage notification);

    public BooleanResult queueOutboundNotification(String nodeId, NotificationConfig pluginTypeConfig, NotificationMessage notification);

    public ImportExportResult exportNotificationRules( Collection< String > notificationRuleIds );

    /**
     * overwrite is a boxed Boolean here, unlike the primitive boolean used by
     * importSymptomDefinitions.
     */
    public ImportExportResult importNotificationRules( final String data, Boolean overwrite  );

    public NotificationTemplateResult getAllNotificationTemplates();
    public NotificationTemplateResult getNotificationTemplate(final String uuid);
    public NotificationTemplateResult saveNotificationTemplate(final NotificationTemplate template);
    /**
     * Deletion is by a collection of UUID strings and returns a BooleanResult.
     */
    public BooleanResult deleteNotificationTemplates(final Collection<String> uuids);
}
