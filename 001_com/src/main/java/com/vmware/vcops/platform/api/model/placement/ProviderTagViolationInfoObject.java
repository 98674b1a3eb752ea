/*
 * Pairs a provider with the tags it violates and the set of consumers affected by those tags.
 * toString prints the provider's name, the tags' own text and each consumer's name. Any part that
 * is null is skipped.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.Set;

public class ProviderTagViolationInfoObject implements Serializable{
	private static final long serialVersionUID = 8017199791872164502L;
	private PlacementObject provider;
	private TaggingInfoObject violatedTags;
	/**
	 * A Set, so each consumer appears at most once under PlacementObject equality.
	 */
	private Set<PlacementObject> tagViolatedConsumers;
	
	public PlacementObject getProvider() {
		return provider;
	}
	public void setProvider(PlacementObject provider) {
		this.provider = provider;
	}
	public TaggingInfoObject getViolatedTags() {
		return violatedTags;
	}
	public void setViolatedTags(TaggingInfoObject violatedTags) {
		this.violatedTags = violatedTags;
	}
	public Set<PlacementObject> getTagViolatedConsumers() {
		return tagViolatedConsumers;
	}
	public void setTagViolatedConsumers(
			Set<PlacementObject> tagViolatedConsumers) {
		this.tagViolatedConsumers = tagViolatedConsumers;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (provider != null) {
			sb.append("\nProvider=").append(provider.getName()).append("; ");
		}
		if (violatedTags != null) {
			sb.append("Violated tags=").append(violatedTags).append("; ");
		}
		if (tagViolatedConsumers != null) {
			sb.append("Tag violated consumers=");
			// Names appear in set iteration order, and each is followed by a comma, including the
			// last.
			for (PlacementObject placementObject : tagViolatedConsumers) {
				sb.append(placementObject.getName()).append(",");
			}
		}
		return sb.toString();
	}

}
