package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.policy.ObjectState;

import java.util.HashSet;
import java.util.Set;

/**
 * These are the search parameters for problems.
 */
public class ProblemSearchParam extends PackageSearchParam {

	/* svuid */
	private static final long serialVersionUID = 1L;
	
	/** The different criticalities to look for. No entry means each criticality. */
	private Set<EventConstants.AlertCriticalityEnum> criticalities;
	
	/** The different badges to look for. No entry means each badge. */
	private Set<String> badges;
		
	/** The (existing) different automations to look for. No entry means each configuration. */
	private Set<ObjectState> automationStates;

	/**
	 * @return the criticalities
	 */
	public Set<EventConstants.AlertCriticalityEnum> getCriticalities() {
		// Null until addCriticality is first called. The live set is returned, so changes made
		// through it alter the search.
		return criticalities;
	}

	/**
	 * Adds a criticality to the set.
	 * 
	 * @param criticality The new criticality.
	 */
	public void addCriticality(EventConstants.AlertCriticalityEnum criticality) {
		if (this.criticalities == null) {
			this.criticalities = new HashSet<EventConstants.AlertCriticalityEnum>();
		}
		this.criticalities.add(criticality);
	}

	/**
	 * @return the badges
	 */
	public Set<String> getBadges() {
		return badges;
	}

	/**
	 * Adds a badge to the search.
	 * @param badge The badge to be added.
	 */
	public void addBadge(String badge) {
		// The set is created on the first add. Badges are plain strings, so duplicates are
		// collapsed only by exact string equality.
		if (this.badges == null) {
			this.badges = new HashSet<String>();
		}
		this.badges.add(badge);
	}

	/**
	 * @return the automationStates
	 */
	public Set<ObjectState> getAutomationStates() {
		return automationStates;
	}

	/**
	 * Adds automation states to the set.
	 * 
	 * @param automationStates The new states.
	 */
	public void addAutomationStates(Set<ObjectState> automationStates) {
		if (this.automationStates == null) {
			this.automationStates = new HashSet<ObjectState>();
		}
		// A null argument throws NullPointerException after the empty set has been created.
		this.automationStates.addAll(automationStates);
	}
	@Override
	public PaginationEntryComparator<PackageField, PackageItem, String> getComparator() {
		// A new comparator is built on each call from the current criteria, defaults included.
		// Changes to the criteria after this call need a new comparator.
		return new ProblemComparator(this.getSortCriterias());
	}
}
