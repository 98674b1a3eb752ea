/*
 * Describes which job contexts to select, with one set per criterion: job states, action keys,
 * action adapter kinds, context resource UUIDs, triggering sources and triggering event ids.
 * getMetadataFilter turns single-valued criteria into an exact-match metadata map. filterOut tests
 * a job context against every set except the UUIDs. An empty set puts no limit on its field.
 */
package com.vmware.vcops.platform.api.model.action;

import com.vmware.statsplatform.persistence.remediation.JobContext;
import com.vmware.statsplatform.persistence.remediation.RemediationState;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class JobMetadataFilter {
	public static String CONTEXT_RESOURCE_UUIDS_SEP = ",";
	private Set<RemediationState> states = Collections.emptySet();
	private Set<String> actionKeys = Collections.emptySet();
	private Set<String> actionAdapterKinds = Collections.emptySet();
	private Set<UUID> contextResourceUUIDs = Collections.emptySet();
	private Set<String> triggeringSources = Collections.emptySet();
	private Set<String> triggeringEventIds = Collections.emptySet();

	/**
	 * Copies into a new HashSet, so later changes to the caller's collection do not reach the
	 * filter. A null argument throws NullPointerException.
	 */
	public void setStates(Collection<RemediationState> states) {
		this.states = new HashSet<>(states);
	}

	public void setActionKeys(Collection<String> actionKeys) {
		this.actionKeys = new HashSet<>(actionKeys);
	}

	public void setActionAdapterKinds(Collection<String> actionAdapterKinds) {
		this.actionAdapterKinds = new HashSet<>(actionAdapterKinds);
	}

	public void setContextResourceUUIDs(Set<UUID> contextResourceUUIDs) {
		this.contextResourceUUIDs = new HashSet<>(contextResourceUUIDs);
	}

	/**
	 * Stored as given, not copied. It must be non-null, because getMetadataFilter and filterOut
	 * call size and isEmpty on it.
	 */
	public void setTriggeringSources(Set<String> triggeringSources) {
		this.triggeringSources = triggeringSources;
	}

	public void setTriggeringEventIds(Set<String> triggeringEventIds) {
		this.triggeringEventIds = triggeringEventIds;
	}

	/**
	 * A criterion goes into the map only when its set holds exactly one value. One action key
	 * gives an ACTION_KEY entry, while zero or two keys give none, which leaves multi-value
	 * matching to filterOut.
	 */
	public Map<String, String> getMetadataFilter() {
		Map<String, String> metadata = new HashMap<>();

		if (states.size() == 1) {
			metadata.put(JobContext.MetadataKey.JOB_STATE.getKey(), states.iterator().next().toString());
		}

		if (actionKeys.size() == 1) {
			metadata.put(JobContext.MetadataKey.ACTION_KEY.getKey(), actionKeys.iterator().next());
		}

		if (actionAdapterKinds.size() == 1) {
			metadata.put(JobContext.MetadataKey.ACTION_ADAPTER_KIND.getKey(), actionAdapterKinds.iterator().next());
		}

		// Added only when UUIDs are set. filterOut never checks context UUIDs, so this entry is
		// the only UUID criterion.
		if (!contextResourceUUIDs.isEmpty()) {
			metadata.put(JobContext.MetadataKey.CONTEXT_RESOURCE_UUIDS.getKey(), getContextUuidsAsString(contextResourceUUIDs));
		}

		if (triggeringSources.size() == 1) {
			metadata.put(JobContext.MetadataKey.TRIGGERING_SOURCE.getKey(), triggeringSources.iterator().next());
		}

		if (triggeringEventIds.size() == 1) {
			metadata.put(JobContext.MetadataKey.TRIGGERING_EVENT_ID.getKey(), triggeringEventIds.iterator().next());
		}

		return metadata;
	}

	/**
	 * Joins the UUIDs in the collection's iteration order with commas and no trailing separator,
	 * so ids a, b and c give "a,b,c".
	 */
	public static String getContextUuidsAsString(Collection<UUID> contextResourceUuids) {
		StringBuilder sb = new StringBuilder();
		int size = contextResourceUuids.size();
		int i = 0;
		for (UUID id : contextResourceUuids) {
			sb.append(id);
			if (i != size - 1) {
				sb.append(",");
			}
			i++;
		}
		return sb.toString();
	}

	/**
	 * Returns true, excluding the context, at the first non-empty set that lacks the context's
	 * value. The checks run in this order: state, action key, adapter kind, triggering source,
	 * event id. False means every check passed.
	 */
	public boolean filterOut(JobContext value) {
		if (!states.isEmpty() && !states.contains(value.getJobState())) {
			return true;
		}

		if (!actionKeys.isEmpty() && !actionKeys.contains(value.getActionKey())) {
			return true;
		}

		if (!actionAdapterKinds.isEmpty() && !actionAdapterKinds.contains(value.getActionAdapterKind())) {
			return true;
		}

		if (!triggeringSources.isEmpty() && !triggeringSources.contains(value.getTriggeringSource())) {
			return true;
		}

		if (!triggeringEventIds.isEmpty() && !triggeringEventIds.contains(value.getTriggeringEventId())) {
			return true;
		}

		return false;
	}

}
