/*
 * Implements IControllerApi on the client side by forwarding nearly every call to a remote
 * controller through a PlatformExecutor. Each public method passes three things to one of the
 * private execute helpers: the remote function name as a string, the expected result class, and
 * its own arguments in declaration order. The helper adds the current UserContext and hands
 * everything to executeForPlatformResult. The executor is fixed when the object is built, either
 * created from connection locators or supplied by the caller. The user context starts as null or
 * the given value and can be replaced at any time, which affects only calls made after the change.
 * getHomeLDU is the one interface method answered by the executor directly rather than through
 * execute.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.adapter3.config.AlertTransmissionConfig;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.platform.api.PlatformActionExecutionResult;
import com.vmware.vcops.platform.api.PlatformException;
import com.vmware.vcops.platform.api.PlatformExecutor;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.UserContext;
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
import com.vmware.vcops.platform.common.ConnectionInfo;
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

@SuppressWarnings("deprecation")
public class ControllerApiClient implements IControllerApi {

    /**
     * Every remote call goes through this executor. Because the field is final, a client keeps the
     * same executor for its whole life, even after destroy has been called on it.
     */
    private final PlatformExecutor executor;
    /**
     * Read afresh by both execute helpers on each call, so the value current at call time is what
     * is sent. It stays null unless a constructor or setUserContext supplies one, and null is
     * passed along as is.
     */
    private UserContext context = null;

    /**
     * Builds a private executor from the locators. If PlatformExecutor.create throws
     * PlatformException, it propagates and no client is constructed. The user context stays null
     * until setUserContext is called.
     */
    public ControllerApiClient(ConnectionInfo[] locators) throws PlatformException {
        this.executor = PlatformExecutor.create(locators);
    }
    
    /**
     * Chains to the two-argument constructor with a null context, so calls are sent without a user
     * context until one is set.
     */
    public ControllerApiClient(PlatformExecutor executor) {
        this(executor, null);
    }

    /**
     * Stores the caller's executor reference without copying it. The caller and this client
     * therefore share one executor, including its lifecycle.
     */
    public ControllerApiClient(PlatformExecutor executor, UserContext context) {
        this.executor = executor;
        this.context = context;
    }
    
    /**
     * Replaces the context used by later execute calls. Calls that already returned are
     * unaffected, and passing null makes later calls go out with no context.
     */
    public void setUserContext(UserContext context) {
        this.context = context;
    }
    
    /**
     * Executes the named controller function remotely and returns a PlatformResult.
     */
    private PlatformResult execute(String functionName, Object... args) {
        // Always requests PlatformResult.class, so callers of this overload get the base result
        // type whatever the remote function returns.
        return this.executor.executeForPlatformResult(IControllerApi.class, 
                                                             functionName, 
                                                             PlatformResult.class, 
                                                             this.context,
                                                             args);
    }
    
    /**
     * Executes the named controller function remotely and returns a result of the given type.
     */
    private <T extends PlatformResult> T execute(String functionName, Class<T> resultClass, Object... args) {
        // resultClass is both sent to the executor and used to infer T. With a raw literal such as
        // Result.class, T is raw Result, and returning it as Result<List<String>> is an unchecked
        // conversion, so the element type is never checked at compile time. A single collection or
        // map argument is wrapped into a one-element array, and a call with no arguments sends an
        // empty array.
        return this.executor.executeForPlatformResult(IControllerApi.class, 
                                                      functionName, 
                                                      resultClass, 
                                                      this.context,
                                                      args);
    }

    /**
     * Returns the held instance itself, not a copy. Calls made directly on it do not pass through
     * execute, so this client's user context is not added to them.
     */
    public PlatformExecutor getExecutor() {
        return this.executor;
    }
    
    @Deprecated
    public void destroy() {
        // Destroys the shared executor. Any other holder of the same instance, whether the caller
        // of the injecting constructors or a caller of getExecutor, is affected too. This client
        // cannot obtain a replacement because the field is final.
        this.executor.destroy();
    }

    @Override
    public LDUID getHomeLDU() {
        // Answered locally by the executor with no remote function name and no user context,
        // unlike the other interface methods.
        return this.executor.getHomeLDU();
    }
    
    @Deprecated
    @Override
    public AlarmResult queryAlarms(AlarmQuerySpec alarmQuerySpec) {
        // Sends the remote name "queryAlarms", the same name used by the AlarmSearchParam overload
        // further down. Only the argument's type tells the two calls apart.
        return this.execute("queryAlarms", AlarmResult.class, alarmQuerySpec);
    }

    @Deprecated
    @Override
    public AlarmResult getAlarms(Collection<UUID> alarmIds) {
        // Takes bare alarm ids, while getAlarmsByResourceIds below sends alarm and resource UUID
        // tuples under a different remote name.
        return this.execute("getAlarms", AlarmResult.class, alarmIds);
    }

    @Override
    public AlarmResult getAlarmsByResourceIds(Collection<AlarmResourceUuidTuple> alarmResUuids) {
        return this.execute("getAlarmsByResourceIds", AlarmResult.class, alarmResUuids);
    }
    
    @Deprecated
    @Override
    public AlarmResult cancelEventAlarms(Collection<UUID> alarmIds) {
        // Deprecated id-only form; the tuple-based cancelEventAlarmsByResourceIds below uses its
        // own remote name.
        return this.execute("cancelEventAlarms", AlarmResult.class, alarmIds);
    }

    @Override
    public AlarmResult cancelEventAlarmsByResourceIds(Collection<AlarmResourceUuidTuple> alarmResUuids) {
        return this.execute("cancelEventAlarmsByResourceIds", AlarmResult.class, alarmResUuids);
    }

    @Override
    public AlarmResult getTotalAlarmCount(Collection<UUID> resourceIds) {
        // Sends resource ids, not alarm ids, and expects the count inside an AlarmResult.
        return this.execute("getTotalAlarmCount", AlarmResult.class, resourceIds);
    }

    @Override
    public AlarmResult getTotalAlarmCountByType(Collection<UUID> resourceIds) {
        // Same input as getTotalAlarmCount, but a distinct remote function name selects the
        // per-type breakdown.
        return this.execute("getTotalAlarmCountByType", AlarmResult.class, resourceIds);
    }
    
    @Deprecated
    @Override
    public AlertResult queryAlerts(AlertQuerySpec alertQuerySpec) {
        // Deprecated spec-based form; it shares the remote name "queryAlerts" with the
        // AlertSearchParam overload near the end of the class.
        return this.execute("queryAlerts", AlertResult.class, alertQuerySpec);
    }

    @Override
    public AlertResult getAlerts(Collection<UUID> alertIds) {
        return this.execute("getAlerts", AlertResult.class, alertIds);
    }
    
    @Override
    public AlertResult getActiveAlerts(Collection<UUID> resourceIds, Collection<CommonConstants.AlertStateEnum> states, Collection<Alert.AlertImpact> impacts) {
        // The three collections are sent positionally in the order resourceIds, states, impacts.
        // Any reordering here changes which value lands in which remote parameter.
        return this.execute("getActiveAlerts", AlertResult.class, resourceIds, states, impacts);
    }
    
    @Override
    public AlertResult getAlertsRootCause(Collection<UUID> alertIds) {
        // Shares the remote name "getAlertsRootCause" with the map overload below. This one sends
        // only alert ids.
        return this.execute("getAlertsRootCause", AlertResult.class, alertIds);
    }

    @Override
    public AlertResult getAlertsRootCause(Map<UUID, UUID> alertIdRootcauseIdMap) {
        // Sends a map from alert id to root cause id under the same remote name as the collection
        // overload, so the argument type is the only difference between the calls.
        return this.execute("getAlertsRootCause", AlertResult.class, alertIdRootcauseIdMap);
    }
    
    @Override
    public AlertResult getAlertsContributingAlarms(Collection<UUID> alertIds) {
        return this.execute("getAlertsContributingAlarms", AlertResult.class, alertIds);
    }
    
    @Override
    public AlertResult getAlertsAlarmResources(Collection<UUID> alertIds) {
        return this.execute("getAlertsAlarmResources", AlertResult.class, alertIds);
    }
    
    @Override
    public AlertResult cancelAlerts(Collection<UUID> alertIds) {
        // Cancels by explicit ids. The search-parameter overload below uses the same remote name
        // "cancelAlerts".
        return this.execute("cancelAlerts", AlertResult.class, alertIds);
    }
    
    @Override
    public AlertResult cancelAlerts(AlertSearchParam searchParam) {
        return this.execute("cancelAlerts", AlertResult.class, searchParam);
    }
    
    @Override
    public AlertResult cancelAllAlerts() {
        // Takes no arguments, so the varargs array is empty and the call carries only the function
        // name and user context.
        return this.execute("cancelAllAlerts", AlertResult.class);
    }
    
    @Override
    public AlertResult suspendAlerts(Collection<UUID> alertIds, int minutes) {
        // The int minutes is autoboxed to Integer when it enters the Object varargs, after
        // alertIds.
        return this.execute("suspendAlerts", AlertResult.class, alertIds, minutes);
    }
    
    @Override
    public AlertResult assignAlertsOwnership(String userAccountID, Collection<UUID> alertIds) {
        // Account id goes first and the alert ids second, the reverse of the collection-first
        // order most alert methods use.
        return this.execute("assignAlertsOwnership", AlertResult.class, userAccountID, alertIds);
    }
    
    @Override
    public AlertResult releaseOwnershipAlerts(Collection<UUID> alertIds) {
        return this.execute("releaseOwnershipAlerts", AlertResult.class, alertIds);
    }
    
    @Override
    public AlertResult getTotalActiveAlertCount(Collection<UUID> resourceIds) {
        // Sends resource ids and gets back the active alert total wrapped in an AlertResult.
        return this.execute("getTotalActiveAlertCount", AlertResult.class, resourceIds);
    }


    @Override
    public AlertResult getTotalActiveAlertCountByType(Collection<UUID> resourceIds) {
        return this.execute("getTotalActiveAlertCountByType", AlertResult.class, resourceIds);
    }

    /**
     * Delegates to the remote isAnyActiveSystemAlert check.
     */
    @Override
    public SystemAlertExistenceResult isAnyActiveSystemAlert(long timestamp) {
        // The long timestamp is autoboxed to Long before being sent.
        return this.execute("isAnyActiveSystemAlert", SystemAlertExistenceResult.class, timestamp);
    }

    @Override
    public NotificationPluginTypeResult getNotificationPluginTypes() {
        return this.execute("getNotificationPluginTypes", NotificationPluginTypeResult.class);
    }

    @Override
    public NotificationPluginMetaResult getNotificationPluginMetadata(String pluginType) {
        // The plugin type string is sent unchanged as the only argument.
        return this.execute("getNotificationPluginMetadata", NotificationPluginMetaResult.class, pluginType);
    }

    @Override
    public NotificationPluginResult getNotificationPluginInstances(String pluginType) {
        return this.execute("getNotificationPluginInstances", NotificationPluginResult.class, pluginType);
    }

    @Override
    public NotificationPluginResult createNotificationPlugin(NotificationPlugin notificationPlugin) {
        // Create and update below send a whole NotificationPlugin object and both expect a
        // NotificationPluginResult back.
        return this.execute("createNotificationPlugin", NotificationPluginResult.class, notificationPlugin);
    }

    @Override
    public NotificationPluginResult updateNotificationPlugin(NotificationPlugin notificationPlugin) {
        return this.execute("updateNotificationPlugin", NotificationPluginResult.class, notificationPlugin);
    }

    @Override
    public NotificationPluginResult deleteNotificationPlugin(String pluginType, String pluginId) {
        // Two-argument form, type then id. The one-argument overload below sends the same remote
        // name "deleteNotificationPlugin" with only the id.
        return this.execute("deleteNotificationPlugin", NotificationPluginResult.class, pluginType, pluginId);
    }
    
    @Override
    public NotificationPluginResult deleteNotificationPlugin(String pluginId) {
        // Same remote name as the type-and-id form. The difference is a single argument instead of
        // two, both String.
        return this.execute("deleteNotificationPlugin", NotificationPluginResult.class, pluginId);
    }

    @Override
    public NotificationPluginResult startNotificationPlugin(String pluginType, String pluginId) {
        // Start and stop take the same (pluginType, pluginId) pair in the same order.
        return this.execute("startNotificationPlugin", NotificationPluginResult.class, pluginType, pluginId);
    }

    @Override
    public NotificationPluginResult stopNotificationPlugin(String pluginType, String pluginId) {
        return this.execute("stopNotificationPlugin", NotificationPluginResult.class, pluginType, pluginId);
    }

    @Override
    public NotificationRuleResult getNotificationRule(String ruleId) {
        return this.execute("getNotificationRule", NotificationRuleResult.class, ruleId);
    }

    @Override
    public NotificationRuleResult getNotificationRules(Collection<String> ruleIds) {
        // The collection of rule ids is sent as one element of the varargs array, not spread into
        // separate arguments.
        return this.execute("getNotificationRules", NotificationRuleResult.class, ruleIds);
    }

    @Override
    public NotificationRuleResult getNotificationRulesForPlugin(String pluginId) {
        return this.execute("getNotificationRulesForPlugin", NotificationRuleResult.class, pluginId);
    }

    @Override
    public NotificationRuleResult createNotificationRule(NotificationRule rule) {
        // Create and the two update methods that follow send full NotificationRule objects. The
        // batch update sends the collection as a single argument.
        return this.execute("createNotificationRule", NotificationRuleResult.class, rule);
    }

    @Override
    public NotificationRuleResult updateNotificationRule(NotificationRule rule) {
        return this.execute("updateNotificationRule", NotificationRuleResult.class, rule);
    }

    @Override
    public NotificationRuleResult updateNotificationRules(Collection<NotificationRule> rules) {
        return this.execute("updateNotificationRules", NotificationRuleResult.class, rules);
    }

    @Override
    public PlatformResult deleteNotificationRules(Collection<String> ruleIds) {
        // Requests NotificationRuleResult.class, so T is inferred as that type and then widened to
        // the declared PlatformResult. Callers must cast to reach rule-specific data.
        return this.execute("deleteNotificationRules", NotificationRuleResult.class, ruleIds);
    }
    
    @Override
    public EmailTemplateResult getEmailTemplate(String templateId) {
        // Lookup by id; getEmailTemplateByName below uses a separate remote name for lookup by
        // name.
        return this.execute("getEmailTemplate", EmailTemplateResult.class, templateId);
    }

    @Override
    public EmailTemplateResult getEmailTemplateByName(String templateName) {
        return this.execute("getEmailTemplateByName", EmailTemplateResult.class, templateName);
    }

    @Override
    public EmailTemplateResult getAllEmailTemplates() {
        // No-argument call; the varargs array is empty.
        return this.execute("getAllEmailTemplates", EmailTemplateResult.class);
    }

    @Override
    public EmailTemplateResult createEmailTemplate(EmailTemplate template) {
        // Create and update send the full EmailTemplate object.
        return this.execute("createEmailTemplate", EmailTemplateResult.class, template);
    }

    @Override
    public EmailTemplateResult updateEmailTemplate(EmailTemplate template) {
        return this.execute("updateEmailTemplate", EmailTemplateResult.class, template);
    }

    @Override
    public EmailTemplateResult deleteEmailTemplate(String templateId) {
        return this.execute("deleteEmailTemplate", EmailTemplateResult.class, templateId);
    }

    @Override
    public EmailTemplateRuleResult getAllEmailTemplateRules() {
        // Template rules link a TemplateCondition to a template id. These methods read, set and
        // delete those links.
        return this.execute("getAllEmailTemplateRules", EmailTemplateRuleResult.class);
    }

    @Override
    public EmailTemplateRuleResult getEmailTemplateRules(String templateId) {
        return this.execute("getEmailTemplateRules", EmailTemplateRuleResult.class, templateId);
    }

    @Override
    public EmailTemplateRuleResult setEmailTemplateRule(TemplateCondition condition, String templateId) {
        // The condition comes first and the template id second, the reverse of
        // getEmailTemplateRules, which sends only the id.
        return this.execute("setEmailTemplateRule", EmailTemplateRuleResult.class, condition, templateId);
    }

    @Override
    public EmailTemplateRuleResult deleteEmailTemplateRule(TemplateCondition condition) {
        // Removes a single rule by its condition, while deleteEmailTemplateRules below removes
        // every rule for one template id.
        return this.execute("deleteEmailTemplateRule", EmailTemplateRuleResult.class, condition);
    }

    @Override
    public EmailTemplateRuleResult deleteEmailTemplateRules(String templateId) {
        return this.execute("deleteEmailTemplateRules", EmailTemplateRuleResult.class, templateId);
    }

	@Override
	public Result<List<String>> listInstanceMetricKeysFor(UUID resource, List<String> attributeKeys) {
		// Raw Result.class means the List<String> element type is not verified by the compiler and
		// depends on what the remote side returns.
		return this.execute("listInstanceMetricKeysFor", Result.class, resource, attributeKeys);
	}
    
    @Override
    public SymptomDefinitionResult createSymptomDefinition(SymptomDefinition symptomDefinition) {
        // One-argument form. The overload below sends the same remote name with an extra boolean
        // after the definition.
        return this.execute("createSymptomDefinition", SymptomDefinitionResult.class, symptomDefinition);
    }
    
    @Override
    public SymptomDefinitionResult createSymptomDefinition(SymptomDefinition symptomDef, boolean disableInBasePolicy) {
        // The boolean is autoboxed and sent after the definition under the same remote name as the
        // one-argument form.
        return this.execute("createSymptomDefinition", SymptomDefinitionResult.class, symptomDef, disableInBasePolicy);
    }
    
    
    @Override
    public SymptomDefinitionResult retrieveSymptomDefinition(String symptomId) {
        // Single-id lookup. The retrieveSymptomDefinitions overloads below all share one plural
        // remote name and differ only in their argument lists.
        return this.execute("retrieveSymptomDefinition", SymptomDefinitionResult.class, symptomId);
    }
    
    @Override
    public SymptomDefinitionResult retrieveSymptomDefinitions(Collection<String> symptomIds) {
        return this.execute("retrieveSymptomDefinitions", SymptomDefinitionResult.class, symptomIds);
    }
    
    @Override
    public SymptomDefinitionResult retrieveSymptomDefinitions(String adapterKind, String resourceKind) {
        // Two Strings, adapter kind then resource kind. Swapping them still compiles because both
        // are String.
        return this.execute("retrieveSymptomDefinitions", SymptomDefinitionResult.class, adapterKind, resourceKind);
    }
    
    @Override
    public SymptomDefinitionResult retrieveSymptomDefinitions(String adapterKind, String resourceKind, boolean includeWildcards) {
        // Same as the two-String form with an added boolean, sent third.
        return this.execute("retrieveSymptomDefinitions", SymptomDefinitionResult.class, adapterKind, resourceKind, includeWildcards);
    }
    
    @Override
    public SymptomDefinitionResult retrieveSymptomDefinitions(Collection<ResourceKindKey> resourceKinds, boolean includeWildcards) {
        // Takes a collection of ResourceKindKey instead of separate kind strings, still under the
        // same remote name.
        return this.execute("retrieveSymptomDefinitions", SymptomDefinitionResult.class, resourceKinds, includeWildcards);
    }
    
    @Override
    public SymptomDefinitionResult retrieveSymptomDefinitionsForBadge(String adapterKind, String resourceKind, Badge badge) {
        // The Badge is sent last, after the adapter and resource kind strings.
        return this.execute("retrieveSymptomDefinitionsForBadge", SymptomDefinitionResult.class, adapterKind, resourceKind, badge);
    }
    
    @Override
    public SymptomDefinitionResult querySymptomDefinitions(SymptomDefQuerySpec querySpec) {
        return this.execute("querySymptomDefinitions", SymptomDefinitionResult.class, querySpec);
    }
    
    @Override
    public MapResult<String, String> getOverridingBadgeSymptomDefinitions(Collection<String> allAllBadgeSymptomDefinitions) {
        // Raw MapResult.class is converted unchecked to MapResult<String, String>, so the key and
        // value types rest on the remote reply.
        return this.execute("getOverridingBadgeSymptomDefinitions", MapResult.class, allAllBadgeSymptomDefinitions);
    }
    
    @Override
    public FaultDefinitionResult getFaultDefinitions(Collection<ResourceKindKey> resourceKinds) {
        // Sends a collection of resource kinds and expects fault definitions, using a result type
        // distinct from the symptom-definition calls.
        return this.execute("getFaultDefinitions", FaultDefinitionResult.class, resourceKinds);
    }
    
    @Override
    public SymptomDefinitionResult deleteSymptomDefinition(String symptomId) {
        // Single-id delete; deleteSymptomDefinitions below sends a collection under a separate
        // plural name.
        return this.execute("deleteSymptomDefinition", SymptomDefinitionResult.class, symptomId);
    }
    
    @Override
    public SymptomDefinitionResult deleteSymptomDefinitions(Collection<String> symptomIds) {
        return this.execute("deleteSymptomDefinitions", SymptomDefinitionResult.class, symptomIds);
    }
    
    @Override
    public SymptomDefinitionResult updateSymptomDefinition(SymptomDefinition symptomDefinition) {
        return this.execute("updateSymptomDefinition", SymptomDefinitionResult.class, symptomDefinition);
    }
    
    @Override
    public SymptomDefinitionResult deleteSymptomDefinitionsForAdapterKind(String adapterKind, boolean deleteModified, boolean deleteUserDefined) {
        // The two booleans are sent positionally, deleteModified then deleteUserDefined. Swapping
        // them at a call site compiles without error because both are boolean.
        return this.execute("deleteSymptomDefinitionsForAdapterKind", SymptomDefinitionResult.class, adapterKind, deleteModified, deleteUserDefined);
    }
    
    @Override
    public ImportExportResult exportSymptomDefinitions(Collection<String> ids) {
        // Export returns the content in an ImportExportResult. The import overloads below send
        // content as a String.
        return this.execute("exportSymptomDefinitions", ImportExportResult.class, ids);
    }
    
    @Override
    public ImportExportResult importSymptomDefinitions(String content, boolean forceImport) {
        // Shares the remote name "importSymptomDefinitions" with the three-argument overload,
        // which adds a solution source string at the end.
        return this.execute("importSymptomDefinitions", ImportExportResult.class, content, forceImport);
    }

    @Override
    public ImportExportResult importSymptomDefinitions(String content, boolean forceImport, String solutionSource) {
    	return this.execute("importSymptomDefinitions", ImportExportResult.class, content, forceImport, solutionSource);
    }

	@Override
	public Result<Map<String, String>> getSettings(SettingsModifier.SettingsType type, Collection<String> keys) {
		// The settings type goes first, then the keys. Raw Result.class makes the map's type an
		// unchecked conversion.
		return this.execute("getSettings", Result.class, type, keys);
	}

	@Override
	public Result<Boolean> setSettings(SettingsModifier.SettingsType type, Map<String,String> settings) {
		// Sends the whole settings map as one argument after the type.
		return this.execute("setSettings", Result.class, type, settings);
	}

	@Override
	public Result<Integer> deleteSettings(SettingsModifier.SettingsType type, Collection<String> settings) {
		// The Integer in the result is an unchecked type taken from the raw Result.
		return this.execute("deleteSettings", Result.class, type, settings);
	}
	
	@Override
	public Result<Boolean> isVMwareHostedEmailPlugin(String pluginId) {
	    // Sends only the plugin id. The three Boolean queries below send no arguments at all, so
	    // the name and the user context added by execute are the only per-call data.
	    return this.execute("isVMwareHostedEmailPlugin", Result.class, pluginId);
	}
	
	@Override
	public Result<Boolean> hasVMwareHostedEmailPluginFullAccess() {
	    return this.execute("hasVMwareHostedEmailPluginFullAccess", Result.class);
	}
	
	@Override
	public Result<Boolean> isSREUser() {
	    return this.execute("isSREUser", Result.class);
	}

	@Override
	public Result<Boolean> isSuperAdmin() {
		return this.execute("isSuperAdmin", Result.class);
	}

	@Override
	public Result<Map<String, String>> getLoggerConfigurations(LDUEntity entity, Collection<String> keys) {
		// The logger methods each take an LDUEntity first. The get and delete methods follow it
		// with a collection of keys, and the set method follows it with a map of settings.
		return this.execute("getLoggerConfigurations", Result.class, entity, keys);
	}
	
	@Override
	public Result<Boolean> setLoggerSettings(LDUEntity entity,
			Map<String, String> settings) {
		return this.execute("setLoggerSettings", Result.class, entity, settings);
	}

	@Override
	public Result<Integer> deleteLoggerSettings(LDUEntity entity, Collection<String> keys) {
		return this.execute("deleteLoggerSettings", Result.class, entity, keys);
	}

	@Override
    public Result<String> getRootLogger(LDUEntity entity) {
        // Read and write of the root logger value for one LDUEntity. The setter sends the new
        // value as a String after the entity.
        return this.execute("getRootLogger", Result.class, entity);
    }

    @Override
    public Result<Boolean> setRootLogger(LDUEntity entity,
            String value) {
        return this.execute("setRootLogger", Result.class, entity, value);
    }

    @Override
    public Result<Integer> getMaxDiskUsage(LDUEntity entity) {
        // Returns the Integer through an unchecked raw Result conversion.
        return this.execute("getMaxDiskUsage", Result.class, entity);
    }

    @Override
    public Result<Boolean> setMaxDiskUsage(LDUEntity entity,
            Integer size) {
        // size is an Integer, not an int, so a null value is sent as a null element rather than
        // failing on unboxing here.
        return this.execute("setMaxDiskUsage", Result.class, entity, size);
    }

    @Override
    public SysLogResult getSysLogDetails(EnumSet<LDUEntity.Entity> entities, boolean auditLog) {
        // The EnumSet of entities goes first and the boolean is autoboxed after it.
        return this.execute("getSysLogDetails", SysLogResult.class, entities, auditLog);
    }

    @Override
    public PlatformResult testSysLogConneciton(String ipAddress, int port) {
        // The function name string matches this method's name exactly. The int port is autoboxed
        // after the address.
        return this.execute("testSysLogConneciton", PlatformResult.class, ipAddress, port);
    }

    @Override
    public PlatformResult startForwardingLogs(EnumSet<LDUEntity.Entity> entities, boolean auditLog,
            String host, Integer port, SysLogResult.SyslogProtocol protocol, String clusterName,
            Boolean sslEnabled, String sslCertPath) {
        // All eight arguments are sent in declaration order. Integer port and Boolean sslEnabled
        // stay boxed, so null values pass through without any local check.
        return this.execute("startForwardingLogs", PlatformResult.class, entities, auditLog, host, port, protocol,
                    clusterName, sslEnabled, sslCertPath);
    }

    @Override
    public PlatformResult stopForwardingLogs(EnumSet<LDUEntity.Entity> entities, boolean auditLog) {
        // Takes the same entities and audit flag as getSysLogDetails, in the same order.
        return this.execute("stopForwardingLogs", PlatformResult.class, entities, auditLog);
    }
    
    @Override
    public PlatformResult updateLAAgentEntries(String namespace, KeyValuesEntries entries){
        // Sends the namespace followed by the KeyValuesEntries object.
        return this.execute("updateLAAgentEntries", PlatformResult.class, namespace, entries);
    }

	@Override
	public AlertTypeResult getAlertTypes(boolean includeDeprecated) {
		// The boolean is autoboxed; getAlertSubTypes below follows the same pattern for subtypes.
		return this.execute("getAlertTypes", AlertTypeResult.class, includeDeprecated);
	}

	@Override
	public AlertTypeResult getAlertType(int id) {
		// The int id is autoboxed to Integer before being sent.
		return this.execute("getAlertType", AlertTypeResult.class, id);
	}
	
	@Override
	public AlertSubTypeResult getAlertSubTypes(boolean includeDeprecated) {
		return this.execute("getAlertSubTypes", AlertSubTypeResult.class, includeDeprecated);
	}
	
	@Override
	public AlertSubTypeResult getAlertSubType(int id) {
		return this.execute("getAlertSubType", AlertSubTypeResult.class, id);
	}

	@Override
	public Result<Collection<Status>> getStatus() {
		// No arguments; the Collection<Status> type comes from an unchecked conversion of the raw
		// Result.
		return this.execute("getStatus", Result.class);
	}

    @Override
    public PlatformResult revokeNode(String nodeName) {
        // The node name is sent without any local check, and the remote call happens immediately.
        return this.execute("revokeNode", PlatformResult.class, nodeName);
    }

    @Override
    public PlatformResult shutdownGemfire() {
        // The cluster shutdown calls below send no arguments and return only a base
        // PlatformResult.
        return this.execute("shutdownGemfire", PlatformResult.class);
    }

	@Override
	public PlatformResult prepareClusterServicesForShutdown() {
		return this.execute("prepareClusterServicesForShutdown", PlatformResult.class);
	}

	@Override
	public Result<List<ResourceAlarmCount>> getTopNResourcesForActiveAlarms(ResourceSearchParam param,
			int n) {
		// The search parameter goes first and the int n is autoboxed after it.
		return this.execute("getTopNResourcesForActiveAlarms", Result.class, param, n);
	}

    @Override
    public NotificationPluginResult testAlertPlugin(AlertTransmissionConfig pluginConfig,
            NotificationTemplate notificationTemplate) {
        // The plugin configuration is sent first, followed by the notification template.
        return this.execute("testAlertPlugin", NotificationPluginResult.class, pluginConfig, notificationTemplate);
    }

	@Override
	public BadgeStateResult getBadgeState(UUID resourceId, Badge badge, List<Double> metricValues) {
		// The badge is the second argument here, but the last argument in getResourceBadgeStates
		// below.
		return this.execute("getBadgeState", BadgeStateResult.class, resourceId, badge, metricValues);
	}

	@Override
	public BadgeStateResult getResourceBadgeStates(Map<UUID, Set<Double>> resourceMetricValues, Badge badge) {
		// Sends a map from resource id to a set of metric values, then the badge.
		return this.execute("getResourceBadgeStates", BadgeStateResult.class, resourceMetricValues, badge);
	}

	@Override
	public AlarmResult queryAlarms(AlarmSearchParam alarmSearchParam) {
		// Non-deprecated counterpart of the spec-based queryAlarms; both send the remote name
		// "queryAlarms".
		return this.execute("queryAlarms", AlarmResult.class, alarmSearchParam);
	}
	
	@Override
	public AlarmResult queryAlarmsWithAllSymptomDefs(AlarmSearchParam alarmSearchParam) {
	    // Takes the same AlarmSearchParam as queryAlarms but uses its own remote function name.
	    return this.execute("queryAlarmsWithAllSymptomDefs", AlarmResult.class, alarmSearchParam);
	}

	@Override
	public NotificationPluginResult getNotificationPluginInstancesById(String pluginId) {
		// Shares the remote name "getNotificationPluginInstancesById" with the overload below,
		// which appends a boolean.
		return this.execute("getNotificationPluginInstancesById", NotificationPluginResult.class, pluginId);
	}
	
	@Override
	public NotificationPluginResult getNotificationPluginInstancesById(String pluginId, boolean includePassword) {
	    // includePassword is autoboxed and sent after the plugin id under the same remote name.
	    return this.execute("getNotificationPluginInstancesById", NotificationPluginResult.class, pluginId, includePassword);
	}

	@Override
	public AlertResult queryAlerts(AlertSearchParam alertSearchParam) {
		// Search-parameter form of "queryAlerts"; only the argument type separates it from the
		// deprecated spec form.
		return this.execute("queryAlerts", AlertResult.class, alertSearchParam);
	}
	
	@Override
	public AlertGroupResult queryAlertGroups(AlertGroupSearchParam alertGroupSearchParam) {
		return this.execute("queryAlertGroups", AlertGroupResult.class, alertGroupSearchParam);
	}
	
	@Override
	public AlertRollupResult queryAlertsRollup() {
		// The two calls below send no arguments and rely only on the function name and user
		// context.
		return this.execute("queryAlertsRollup", AlertRollupResult.class);
	}
	
	@Override
	public EventTypeSubTypeResult getEventTypeSubTypes() {
		return this.execute("getEventTypeSubTypes", EventTypeSubTypeResult.class);
	}

	@Override
	public AlertNoteResult queryAlertNotes(AlertNoteSearchParam alertNoteSearchParam) {
		return this.execute("queryAlertNotes", AlertNoteResult.class, alertNoteSearchParam);
	}

	@Override
	public Result<UUID> addNoteToAlert(UUID alertId, AlertNoteType type, String note) {
		// Arguments go as id, type, note. The UUID in the result is an unchecked conversion from
		// raw Result.
		return this.execute("addNoteToAlert", Result.class, alertId, type, note);
	}

	@Override
	public PlatformResult deleteAlertNote(UUID alertNoteId) {
		// Deletes by note id, not by alert id.
		return this.execute("deleteAlertNote", PlatformResult.class, alertNoteId);
	}

    @Override
    public ActionListResult getAllActions(ActionSearchParam actionSearchParam) {
        return this.execute("getAllActions", ActionListResult.class, actionSearchParam);
    }

    @Override
    public PlatformActionExecutionResult performAction(ActionableAdapterKindParam param) {
        // The executor is asked for PlatformActionExecutionResult directly, which fixes the return
        // type.
        return this.execute("performAction", PlatformActionExecutionResult.class, param);
    }

    @Override
    public PopulatedActionKindResult populateAction(PopulateActionParam param) {
        return this.execute("populateAction", PopulatedActionKindResult.class, param);
    }

    @Override
    public PlatformResult upgradeAgent(String agentId, String fileLocation, String agentBundleFile) {
        // Three Strings are sent positionally, agentId, fileLocation, agentBundleFile. Swapped
        // values still compile because all three are String.
        return this.execute("upgradeAgent", PlatformResult.class, agentId, fileLocation, agentBundleFile);
    }

	@Override
	public PolicyIdsResult getEffectivePolicyIds(AlertSearchParam searchParam) {
		// Sends the same AlertSearchParam type that cancelAlerts and deleteCanceledAlerts accept.
		return this.execute("getEffectivePolicyIds", PolicyIdsResult.class, searchParam);
	}

	@Override
	public Result<Integer> deleteCanceledAlerts(AlertSearchParam searchParam) {
		// Shares the remote name "deleteCanceledAlerts" with the id-collection overload below. The
		// Integer count comes from an unchecked raw Result.
		return this.execute("deleteCanceledAlerts", Result.class, searchParam);
	}
	
	@Override
	public Result<Integer> deleteCanceledAlerts(Collection<UUID> alertIds) {
		return this.execute("deleteCanceledAlerts", Result.class, alertIds);
	}

    @Override
    public GenericResult<NotificationResult> relayOutboundNotification(String taskName, NotificationConfig config,
            NotificationMessage message) {
        // Raw GenericResult.class is converted unchecked to GenericResult<NotificationResult>.
        // Arguments go as task name, config, message.
        return this.execute("relayOutboundNotification", GenericResult.class, taskName, config, message);
    }

    @Override
    public BooleanResult queueOutboundNotification(String description, NotificationConfig config,
            NotificationMessage message) {
        // Takes the same config and message as relayOutboundNotification, but with a description
        // string first and a BooleanResult back.
        return this.execute("queueOutboundNotification", BooleanResult.class, description, config, message);
    }

	@Override
	public ImportExportResult exportNotificationRules(Collection<String> ids) {
		// Export sends ids. The import below sends content and a Boolean flag.
		return this.execute("exportNotificationRules", ImportExportResult.class, ids);
	}

	@Override
	public ImportExportResult importNotificationRules(String rulesContent, Boolean override) {
		// override is a boxed Boolean, so null is forwarded unchanged instead of being unboxed.
		return this.execute("importNotificationRules", ImportExportResult.class, rulesContent, override);
	}

	@Override
	public NotificationTemplateResult getAllNotificationTemplates() {
		// No-argument call; the varargs array is empty.
		return this.execute("getAllNotificationTemplates", NotificationTemplateResult.class);

	}

	@Override
	public NotificationTemplateResult getNotificationTemplate(String contentId) {
		// Looks up a single template by its content id.
		return this.execute("getNotificationTemplate", NotificationTemplateResult.class, contentId);
	}

	@Override
	public NotificationTemplateResult saveNotificationTemplate(NotificationTemplate notificationTemplate) {
		// The whole NotificationTemplate is sent as the only argument.
		return this.execute("saveNotificationTemplate", NotificationTemplateResult.class, notificationTemplate);
	}

	@Override
	public BooleanResult deleteNotificationTemplates(Collection<String> contentIds) {
		// Deletes by a collection of content ids and reports the outcome as a BooleanResult.
		return this.execute("deleteNotificationTemplates", BooleanResult.class, contentIds);
	}

}
