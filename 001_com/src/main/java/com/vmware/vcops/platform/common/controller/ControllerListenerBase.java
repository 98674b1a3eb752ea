/*
 * Receives batches of resource and action change notifications and passes them to overridable
 * hooks. Each batch is first narrowed by a per-instance ControllerListenerFilter, which the add
 * and remove methods change for later notifications. Dispatch runs in three layers: a whole-batch
 * hook, then a per-event hook, then a callback chosen by change type. Each layer is reached only
 * when the layer before returns false. Every public entry point runs hooks under the plugin's
 * context class loader and restores the caller's loader afterwards. It also catches any Throwable
 * and logs it, so a failing hook never reaches the Controller.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.statsplatform.persistence.remediation.JobContext;
import com.vmware.vcops.platform.api.model.policy.PolicyElementType;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.controller.Param.CollectorStartupParam;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Subclasses override the on* methods. The default hooks only log at debug level and return false,
 * so every event falls through to the type-specific callbacks.
 */
public class ControllerListenerBase implements ControllerListener {

	private static final Logger logger = LogManager.getLogger(ControllerListenerBase.class);
	protected final ControllerPlugin controllerPlugin;
	/**
	 * One filter per listener instance, so listeners registered for different adapter kinds do not
	 * share filtering rules.
	 */
	private final ControllerListenerFilter controllerListenerFilter = new ControllerListenerFilter();

	public ControllerListenerBase(ControllerPlugin controllerPlugin) {
		this.controllerPlugin = controllerPlugin;
	}

	public ControllerPlugin getControllerPlugin() {
		return controllerPlugin;
	}

	/**
	 * Each add and remove method below only delegates to the filter and returns whatever boolean
	 * the filter reports.
	 */
	public boolean addAdapterKind(String adapterKind) {
		return controllerListenerFilter.addAdapterKind(adapterKind);
	}

	public boolean removeAdapterKind(String adapterKind) {
		return controllerListenerFilter.removeAdapterKind(adapterKind);
	}

	public boolean addActionAdapterKind(String adapterKind) {
		return controllerListenerFilter.addActionAdapterKind(adapterKind);
	}

	public boolean removeActionAdapterKind(String adapterKind) {
		return controllerListenerFilter.removeActionAdapterKind(adapterKind);
	}

	public boolean addResourceKind(ResourceKindKey resourceKind) {
		return controllerListenerFilter.addResourceKind(resourceKind);
	}

	public boolean removeResourceKind(ResourceKindKey resourceKind) {
		return controllerListenerFilter.removeResourceKind(resourceKind);
	}

	public boolean addIdentifiers(ResourceKindKey resourceKind, Set<String> identifierKeys) {
		return controllerListenerFilter.addIdentifiers(resourceKind, identifierKeys);
	}

	public boolean removeIdentifiers(ResourceKindKey resourceKind, Set<String> identifierKeys) {
		return controllerListenerFilter.removeIdentifiers(resourceKind, identifierKeys);
	}

	public boolean addProperties(ResourceKindKey resourceKind, Set<String> propertyNames) {
		return controllerListenerFilter.addProperties(resourceKind, propertyNames);
	}

	public boolean removeProperties(ResourceKindKey resourceKind, Set<String> propertyNames) {
		return controllerListenerFilter.removeProperties(resourceKind, propertyNames);
	}

	@Override
	public boolean isFilterByProperties() {
		return controllerListenerFilter.isFilterByProperties();
	}

	public boolean isAnyResourceFilterSet() {
		return controllerListenerFilter.isAnyResourceFilterSet();
	}

	public boolean isAnyActionFilterSet() {
		return controllerListenerFilter.isAnyActionFilterSet();
	}

	/**
	 * getFilteredList calls this once for every event in a batch, so an override changes which
	 * events any hook ever sees.
	 */
	@Override
	public boolean isFilterPassed(final ResourceChangeParam event) {
		return controllerListenerFilter.validate(event);
	}

	@Override
	public boolean isFilterPassed(final ActionChangeParam event) {
		return controllerListenerFilter.validate(event);
	}

	/**
	 * Returns null for null or empty input, otherwise a new list that may be empty and keeps the
	 * passing events in input order. For example, [a, b, c] with only b passing gives [b].
	 */
	private List<ResourceChangeParam> getFilteredList(List<ResourceChangeParam> events) {
		if (events == null || events.isEmpty()) {
			return null;
		}

		List<ResourceChangeParam> filteredList = new LinkedList<ResourceChangeParam>();

		for (ResourceChangeParam event : events) {
			if (isFilterPassed(event)) {
				filteredList.add(event);
			}
		}
		return filteredList;
	}

	private List<ActionChangeParam> getFilteredActionList(List<ActionChangeParam> events) {
		if (events == null || events.isEmpty()) {
			return null;
		}

		List<ActionChangeParam> filteredList = new LinkedList<ActionChangeParam>();

		for (ActionChangeParam event : events) {
			if (isFilterPassed(event)) {
				filteredList.add(event);
			}
		}
		return filteredList;
	}

	/**
	 * Keys whose filtered list comes back null or empty are dropped, so the result never maps to
	 * an empty list, though the map itself may be empty. For example, {1:[a], 2:[b, c]} with only
	 * c passing gives {2:[c]}. The input map is left as it was.
	 */
	private Map<Integer, List<ResourceChangeParam>> getFilteredMap(Map<Integer, List<ResourceChangeParam>> events) {
		if (events == null || events.isEmpty()) {
			return null;
		}

		Map<Integer, List<ResourceChangeParam>> filteredMap = new HashMap<Integer, List<ResourceChangeParam>>();
		for (Map.Entry<Integer, List<ResourceChangeParam>> entry : events.entrySet()) {
			List<ResourceChangeParam> eventList = getFilteredList(entry.getValue());
			if (eventList != null && !eventList.isEmpty()) {
				filteredMap.put(entry.getKey(), eventList);
			}
		}

		return filteredMap;
	}

	/**
	 * Same filtering as getFilteredMap, applied to action events keyed by UUID.
	 */
	private Map<UUID, List<ActionChangeParam>> getFilteredActionMap(Map<UUID, List<ActionChangeParam>> events) {
		if (events == null || events.isEmpty()) {
			return null;
		}

		Map<UUID, List<ActionChangeParam>> filteredMap = new HashMap<UUID, List<ActionChangeParam>>();

		for (Map.Entry<UUID, List<ActionChangeParam>> entry : events.entrySet()) {
			List<ActionChangeParam> eventList = getFilteredActionList(entry.getValue());
			if (eventList != null && !eventList.isEmpty()) {
				filteredMap.put(entry.getKey(), eventList);
			}
		}

		return filteredMap;
	}

	@Override
	public void collectorStartup(CollectorStartupParam param) {
		// A null startup parameter returns at once, without changing the class loader or calling
		// any hook; startup events are not passed through the filter.
		if (param == null) {
			return;
		}

		// Captured before the swap so the finally block can restore it even when a hook throws,
		// leaving the caller thread's loader unchanged.
		final ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			// The assert only runs with assertions enabled; otherwise a null plugin throws on the
			// next line, and that exception is caught and logged like any other.
			assert (controllerPlugin != null);

			// Hook code that loads classes through the thread context class loader then resolves
			// them against the plugin's loader.
			Thread.currentThread().setContextClassLoader(controllerPlugin.param.pluginClassLoader);
			onCollectorStartup(param);
			return;
		} catch (Throwable e) {
			// Do not let any throwable propagate.
			logger.error("onCollectorStartup threw an exception: " + e.getMessage(), e);
			return;
		} finally {
			Thread.currentThread().setContextClassLoader(oldClassLoader);
		}
	}

	@Override
	public void resourcesChanged(Map<Integer, List<ResourceChangeParam>> events) {
		// The parameter is replaced by the filtered copy, so every later hook sees only passing
		// events. When nothing passes, the method returns before any logging or class loader
		// change.
		events = getFilteredMap(events);
		if (events == null || events.isEmpty()) {
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Resources changed: " + events);
		}

		final ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			assert (controllerPlugin != null);

			Thread.currentThread().setContextClassLoader(controllerPlugin.param.pluginClassLoader);
			// The batch hook runs first, and returning true skips all per-event processing for the
			// batch.
			boolean resourceChangeHandled = onResourcesChanged(events);
			if (resourceChangeHandled) {
				return;
			}

			// Otherwise each event is dispatched one by one, in the map's iteration order and then
			// in list order.
			for (List<ResourceChangeParam> eventList : events.values()) {
				for (ResourceChangeParam event : eventList) {
					processResourceChange(event);
				}
			}

			return;
		} catch (Throwable e) {
			// Do not let any throwable propagate.
			logger.error("resourcesChanged threw an exception: " + e.getMessage(), e);
			return;
		} finally {
			Thread.currentThread().setContextClassLoader(oldClassLoader);
		}
	}

	@Override
	public void actionsChanged(Map<UUID, List<ActionChangeParam>> events) {
		// Same flow as resourcesChanged: filter, return early on an empty result, then call the
		// batch hook before any per-event dispatch.
		events = getFilteredActionMap(events);
		if (events == null || events.isEmpty()) {
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Actions changed: " + events);
		}

		final ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
		try {
			assert (controllerPlugin != null);

			Thread.currentThread().setContextClassLoader(controllerPlugin.param.pluginClassLoader);
			// Returning true from onActionsChanged skips processActionChange for every event in
			// the batch.
			boolean actionChangeHandled = onActionsChanged(events);
			if (actionChangeHandled) {
				return;
			}

			for (List<ActionChangeParam> eventList : events.values()) {
				for (ActionChangeParam event : eventList) {
					processActionChange(event);
				}
			}

			return;
		} catch (Throwable e) {
			// Do not let any throwable propagate.
			logger.error("actionsChanged threw an exception: " + e.getMessage(), e);
			return;
		} finally {
			Thread.currentThread().setContextClassLoader(oldClassLoader);
		}
	}

	/**
	 * The per-event hook gets the first chance; only a false return leads to dispatch on
	 * changeEnum. A change type matching none of the branches below is silently ignored.
	 */
	private void processResourceChange(final ResourceChangeParam param) {
		boolean resourceChangeHandled = onResourceChanged(param);
		if (resourceChangeHandled) {
			return;
		}

		if (param.changeEnum == ResourceChangeParam.ChangeEnum.RESOURCE_CREATED) {
			// The created and deleted callbacks are both passed newResourceKey; oldResourceKey is
			// used only by onResourceUpdated.
			onResourceCreated(param.newResourceKey, param.resourceUuid, param.resourceId);
		} else if (param.changeEnum == ResourceChangeParam.ChangeEnum.RESOURCE_DELETED) {
			onResourceDeleted(param.newResourceKey, param.resourceUuid, param.resourceId);
		} else if (param.changeEnum == ResourceChangeParam.ChangeEnum.RESOURCE_UPDATED) {
			// Each part of an update that is present triggers its own callback, so one event can
			// call up to three. For example, an empty discoveredMetrics, two updated properties
			// and a null newState call only onPropertyUpdated.
			boolean anyUpdateCalled = false;
			if (param.discoveredMetrics != null && param.discoveredMetrics.size() > 0) {
				onMetricsDiscovered(param.newResourceKey, param.resourceUuid, param.resourceId, param.discoveredMetrics);
				anyUpdateCalled = true;
			}
			if (param.updatedProperties != null && param.updatedProperties.size() > 0) {
				onPropertyUpdated(param.newResourceKey, param.resourceUuid, param.resourceId, param.updatedProperties);
				anyUpdateCalled = true;
			}
			// newState is only checked for null, so an empty state map still calls onStateUpdated
			// and suppresses the onResourceUpdated fallback.
			if (param.newState != null) {
				onStateUpdated(param.newResourceKey, param.resourceUuid, param.resourceId, param.newState);
				anyUpdateCalled = true;
			}
			// The generic update callback runs only when the event carried no metrics, no
			// properties and no state.
			if (!anyUpdateCalled) {
				onResourceUpdated(param.oldResourceKey, param.newResourceKey, param.resourceUuid, param.resourceId);
			}
		} else if (param.changeEnum == ResourceChangeParam.ChangeEnum.EFFECTIVE_POLICY_UPDATED) {
			// policyElementsUpdated is passed through as it is, without a null or empty check.
			onEffectivePolicyUpdated(param.newResourceKey, param.resourceUuid, param.resourceId,
					param.policyElementsUpdated);
		} else if (param.changeEnum == ResourceChangeParam.ChangeEnum.EFFECTIVE_CREDENTIAL_UPDATED) {
			onEffectiveCredentialUpdated(param.newResourceKey, param.resourceUuid, param.resourceId);
		}
	}

	private void processActionChange(final ActionChangeParam param) {
		boolean actionChangeHandled = onActionChanged(param);
		if (actionChangeHandled) {
			return;
		}

		// Any change type other than ACTION_EXECUTE, including null, goes to onActionPopulate.
		if (param.changeEnum == ActionChangeParam.ChangeEnum.ACTION_EXECUTE) {
			onActionExecute(param.actionId, param.jobContext);
		} else {
			onActionPopulate(param.actionId, param.jobContext);
		}
	}

	/**
	 * Default populate and execute handlers only log; a subclass must override them for actions to
	 * have any effect.
	 */
	public void onActionPopulate(UUID actionId, JobContext jobContext) {
		if (logger.isDebugEnabled()) {
			logger.debug("Action populate: action id:[" + actionId + "], action job context:[" + jobContext + "]");
		}
	}

	public void onActionExecute(UUID actionId, JobContext jobContext) {
		if (logger.isDebugEnabled()) {
			logger.debug("Action execute: action id:[" + actionId + "], action job context:[" + jobContext + "]");
		}
	}

	/**
	 * Reads param fields without a null check; collectorStartup already returns early on null
	 * before reaching this.
	 */
	public void onCollectorStartup(final CollectorStartupParam param) {
		if (logger.isDebugEnabled()) {
			StringBuilder builder = new StringBuilder();
			builder.append("Collector startup: ");
			builder.append(param.collectorName).append(", ");
			builder.append("instanceId=").append(param.instanceId).append(", ");
			builder.append("collectorId=").append(param.collectorId).append(", ");
			builder.append("isRemoteCollector=").append(param.isRemoteCollector);
			logger.debug(builder.toString());
		}
	}

	/**
	 * Called for each filtered resource change when
	 * {@link #onResourcesChanged(Map)} did not handle the batch. Returning true
	 * skips the default dispatch based on the change type.
	 * 
	 * @param event
	 */
	public boolean onResourceChanged(final ResourceChangeParam event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Resource changed: " + event);
		}
		// Override this method to process resource changed inside events
		return false;
	}

	/**
	 * Receives the already filtered map. With default debug logging on, the batch is logged twice,
	 * once here and once in resourcesChanged.
	 */
	public boolean onResourcesChanged(Map<Integer, List<ResourceChangeParam>> events) {
		if (logger.isDebugEnabled()) {
			logger.debug("Resources changed: " + events);
		}
		return false;
	}

	/**
	 * Returning true skips the ACTION_EXECUTE or populate dispatch for this single event only.
	 */
	public boolean onActionChanged(final ActionChangeParam event) {
		if (logger.isDebugEnabled()) {
			logger.debug("Action changed: " + event);
		}
		// Override this method to process action changes inside events
		return false;
	}

	/**
	 * Like onResourcesChanged, this sees only filtered actions, and returning true skips per-event
	 * handling for the whole batch.
	 */
	public boolean onActionsChanged(Map<UUID, List<ActionChangeParam>> events) {
		if (logger.isDebugEnabled()) {
			logger.debug("Actions changed: " + events);
		}
		return false;
	}

	public void onResourceCreated(final ResourceKey resourceKey, final UUID resourceUuid, final int resourceId) {
		if (logger.isDebugEnabled()) {
			logger.debug("Resource created: " + resourceKey);
		}
	}

	public void onResourceDeleted(final ResourceKey resourceKey, final UUID resourceUuid, final int resourceId) {
		if (logger.isDebugEnabled()) {
			logger.debug("Resource deleted: " + resourceKey);
		}
	}

	/**
	 * Called only for RESOURCE_UPDATED events with no discovered metrics, no updated properties
	 * and a null newState.
	 */
	public void onResourceUpdated(final ResourceKey oldResourceKey, final ResourceKey newResourceKey,
			final UUID resourceUuid, final int resourceId) {
		if (logger.isDebugEnabled()) {
			logger.debug("Resource updated: " + oldResourceKey + " | " + newResourceKey);
		}
	}

	public void onEffectivePolicyUpdated(final ResourceKey resourceKey, final UUID resourceUuid, final int resourceId,
			final Set<PolicyElementType> policyElementsUpdated) {
		if (logger.isDebugEnabled()) {
			logger.debug("Effective policy updated: " + resourceKey);
		}
	}

	public void onEffectiveCredentialUpdated(final ResourceKey resourceKey, final UUID resourceUuid,
			final int resourceId) {
		if (logger.isDebugEnabled()) {
			logger.debug("Effective credential updated: " + resourceKey);
		}
	}

	/**
	 * Reached only when discoveredMetrics is non-null and has at least one entry.
	 */
	public void onMetricsDiscovered(final ResourceKey resourceKey, final UUID resourceUuid, final int resourceId,
			final Map<MetricKey, Integer> discoveredMetrics) {
		if (logger.isDebugEnabled()) {
			logger.debug("Metrics discovered: " + resourceKey + " | " + discoveredMetrics);
		}
	}

	/**
	 * Reached only when updatedProperties is non-null and has at least one entry.
	 */
	public void onPropertyUpdated(final ResourceKey resourceKey, final UUID resourceUuid, final int resourceId,
			final Map<MetricKey, String> propertyValues) {
		if (logger.isDebugEnabled()) {
			logger.debug("Property updated: " + resourceKey + " | " + propertyValues);
		}
	}

	/**
	 * Reached whenever newState is non-null, even if the map is empty.
	 */
	public void onStateUpdated(final ResourceKey resourceKey, final UUID resourceUuid, final int resourceId,
			final Map<Integer, CommonConstants.ResourceStateEnum> newStates) {
		if (logger.isDebugEnabled()) {
			logger.debug("State updated: " + resourceKey + " | " + newStates);
		}
	}

}
