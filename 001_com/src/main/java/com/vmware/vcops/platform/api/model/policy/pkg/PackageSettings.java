/*
 * Holds a policy's package configuration as a map from resource kind to PackageElement and
 * coordinates operations over all of those elements. Callers build it with the add-or-update
 * methods. They fold in other settings through applyPackageSettings, applyParentPackageSettings or
 * mergePackageSettings, then prepare it for storage with convertToDBData. The enabled/disabled
 * totals and the computed-element count are cached in fields: resetCount,
 * calculatePackageEntryStateCount and calculateComputedPackageElementsCount must be called to
 * clear or refresh them. Each operation delegates the per-entry work to PackageElement and only
 * manages which map entries exist.
 */
package com.vmware.vcops.platform.api.model.policy.pkg;

import com.vmware.vcops.platform.api.model.policy.PolicyElementBase;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PackageSettings extends PolicyElementBase implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by resource kind; a key is created on demand by getPackageElementWithCreate and
	 * removed by convertToDBData or cleanupEmptyPackageElement when its element is empty.
	 */
	private Map<ResourceKindKey, PackageElement> settings;
	/**
	 * Null means "not calculated"; the getters report 0 in that case, so a reset object reads as
	 * zero until calculatePackageEntryStateCount runs.
	 */
	private Integer enabledCount;
	private Integer disabledCount;
	/**
	 * Number of elements judged computed against some computed settings; isComputed compares this
	 * value between two settings objects.
	 */
	private Integer computedPackageElementsCount = 0;

	public PackageSettings() {
		settings = new HashMap<ResourceKindKey, PackageElement>();
	}

	public PackageSettings(int initialSize, long lastModifiedTime, Integer computedPackageElementsCount) {
		super(lastModifiedTime);
		this.computedPackageElementsCount = computedPackageElementsCount;
		// The map is presized with hashMapInitialSize so that inserting initialSize elements does
		// not trigger a rehash.
		settings = new HashMap<ResourceKindKey, PackageElement>(hashMapInitialSize(initialSize));
	}

	public PackageSettings(final PackageSettings packageSettings) {
		super(packageSettings);
		computedPackageElementsCount = packageSettings.computedPackageElementsCount;
		// Deep copy: each element is cloned, while the keys are shared with the source.
		settings = new HashMap<ResourceKindKey, PackageElement>(hashMapInitialSize(packageSettings.settings.size()));
		for (final Map.Entry<ResourceKindKey, PackageElement> entry : packageSettings.settings.entrySet()) {
			settings.put(entry.getKey(), entry.getValue().clone());
		}
	}

	/**
	 * Returns the live map, so changes made through it are visible to this object.
	 */
	public Map<ResourceKindKey, PackageElement> getSettings() {
		return settings;
	}

	public void setSettings(final Map<ResourceKindKey, PackageElement> settings) {
		// A null argument empties the current map rather than storing null, so the field stays
		// non-null; a non-null map is stored by reference.
		if (settings == null) {
			this.settings.clear();
		} else {
			this.settings = settings;
		}
	}

	public void setComputedPackageElementsCount(Integer computedPackageElementsCount) {
		this.computedPackageElementsCount = computedPackageElementsCount;
	}

	public int getEnabledCount() {
		return enabledCount == null ? 0 : enabledCount;
	}

	public int getDisabledCount() {
		return disabledCount == null ? 0 : disabledCount;
	}

	/**
	 * Clears the cached totals here and in every non-null element; calculatePackageEntryStateCount
	 * must run before the totals are meaningful again.
	 */
	public void resetCount() {
		enabledCount = null;
		disabledCount = null;
		for (final Map.Entry<ResourceKindKey, PackageElement> resourceKindEntry : settings.entrySet()) {
			final PackageElement packageElement = resourceKindEntry.getValue();
			if (packageElement != null) {
				packageElement.resetCount();
			}
		}
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
				.append("settings", settings).toString();
	}

	public void addOrUpdatePackageElement(ResourceKindKey resourceKindKey, PackageElement packageElement) {
		settings.put(resourceKindKey, packageElement);
	}

	public PackageElement getPackageElement(ResourceKindKey resourceKindKey) {
		return settings.get(resourceKindKey);
	}

	/**
	 * Linear scan over all elements that returns the first one holding the entry id. HashMap order
	 * is unspecified, so if several elements hold the id, which one is returned is not defined.
	 */
	public PackageElement getPackageElement(String packageEntryId) {
		for (final PackageElement packageElement : settings.values()) {
			if (packageElement.getPackageEntry(packageEntryId) != null) {
				return packageElement;
			}
		}
		return null;
	}

	public PackageEntry getPackageEntry(String packageEntryId) {
		for (final PackageElement packageElement : settings.values()) {
			final PackageEntry packageEntry = packageElement.getPackageEntry(packageEntryId);
			if (packageEntry != null) {
				return packageEntry;
			}
		}
		return null;
	}

	public PackageEntry getPackageEntry(ResourceKindKey resourceKindKey, String packageEntryId) {
		final PackageElement packageElement = settings.get(resourceKindKey);
		if (packageElement != null) {
			return packageElement.getPackageEntry(packageEntryId);
		}

		return null;
	}

	public boolean isEmpty() {
		return settings.isEmpty();
	}

	/**
	 * Removal goes through the iterator so the map can shrink during the loop without a
	 * ConcurrentModificationException.
	 */
	public void cleanupEmptyPackageElement() {
		final Iterator<java.util.Map.Entry<ResourceKindKey, PackageElement>> settingsIter = settings.entrySet()
				.iterator();
		while (settingsIter.hasNext()) {
			final Map.Entry<ResourceKindKey, PackageElement> settingsMapEntry = settingsIter.next();
			final PackageElement packageElement = settingsMapEntry.getValue();
			if (packageElement.isEmpty()) {
				settingsIter.remove();
			}
		}
	}

	public void addOrUpdatePackageEntry(ResourceKindKey resourceKindKey, PackageEntry packageEntry) {
		final PackageElement packageElement = getPackageElementWithCreate(resourceKindKey);
		packageElement.addOrUpdatePackageEntry(packageEntry);
	}

	public void addOrUpdatePackageEntry(ResourceKindKey resourceKindKey, String packageEntryId) {
		final PackageElement packageElement = getPackageElementWithCreate(resourceKindKey);
		packageElement.addOrUpdatePackageEntry(packageEntryId);
	}

	/**
	 * Entries with a null key or value are dropped. Every other element is converted in place, and
	 * it is removed if the conversion leaves it empty or stamped with updateTime otherwise.
	 */
	public void convertToDBData(long updateTime, boolean isUpdate) {
		final Iterator<java.util.Map.Entry<ResourceKindKey, PackageElement>> settingsIter = settings.entrySet()
				.iterator();
		while (settingsIter.hasNext()) {
			final Map.Entry<ResourceKindKey, PackageElement> settingsMapEntry = settingsIter.next();
			final ResourceKindKey resourceKindKey = settingsMapEntry.getKey();
			final PackageElement packageElement = settingsMapEntry.getValue();
			if (resourceKindKey != null && packageElement != null) {
				packageElement.convertToDBData(isUpdate);
				if (packageElement.isEmpty()) {
					settingsIter.remove();
				} else {
					packageElement.setLastModifiedTime(updateTime);
				}
			} else {
				settingsIter.remove();
			}
		}
	}

	/**
	 * Returns true when at least one element differed and was updated. A key missing here first
	 * gets a new empty element, which then receives the incoming data through applyPackageElement.
	 */
	public boolean applyPackageSettings(PackageSettings newPackageSettings, long updateTime, boolean isMergePolicyAction) {
		boolean isUpdated = false;
		for (final Map.Entry<ResourceKindKey, PackageElement> resourceKindMapEntry : newPackageSettings.getSettings()
				.entrySet()) {
			final ResourceKindKey resourceKindKey = resourceKindMapEntry.getKey();
			final PackageElement newPackageElement = resourceKindMapEntry.getValue();
			PackageElement packageElement = getPackageElementWithCreate(resourceKindKey);
			if (!packageElement.equals(newPackageElement)) {
				packageElement.applyPackageElement(newPackageElement, isMergePolicyAction);
				packageElement.setLastModifiedTime(updateTime);
				isUpdated = true;
			}
		}
		return isUpdated;
	}

	public void applyParentPackageSettings(PackageSettings parentPackageSettings,
			PackageSettings computedParentPackageSettings) {
		// Nothing is inherited when the parent is null or empty, or when this object's computed
		// count already equals that of the computed parent.
		if (parentPackageSettings != null && !parentPackageSettings.isEmpty()
				&& !isComputed(computedParentPackageSettings)) {
			boolean isUpdatedPackageSettings = false;
			final Map<ResourceKindKey, PackageElement> parentResourceKindKeyPackageElementMap = parentPackageSettings
					.getSettings();
			for (final Map.Entry<ResourceKindKey, PackageElement> parentResKindPackageElement : parentResourceKindKeyPackageElementMap
					.entrySet()) {
				final ResourceKindKey resourceKindKey = parentResKindPackageElement.getKey();
				final PackageElement packageElement = settings.get(resourceKindKey);
				PackageElement parentPackageElement = parentResKindPackageElement.getValue();
				final PackageElement computedParentPackageElement = computedParentPackageSettings
						.getPackageElement(resourceKindKey);
				// Null parent elements are skipped, so inheritance never adds a null value to the
				// map.
				if (parentPackageElement != null) {
					if (packageElement != null) {
						isUpdatedPackageSettings |= packageElement.applyParentPackageElement(parentPackageElement,
								computedParentPackageElement);
					} else {
						// The parent element is stored as is only when it is the same instance as
						// the computed parent's element and is already fully inherited, in which
						// case both settings objects share it. Otherwise a clone is marked
						// inherited first, so the parent itself is left unchanged.
						if (computedParentPackageElement != parentPackageElement || !parentPackageElement.isInherited()) {
							parentPackageElement = parentPackageElement.clone();
							parentPackageElement.convertStatesToInherited();
						}
						isUpdatedPackageSettings = true;
						settings.put(resourceKindKey, parentPackageElement);
					}
				}
			}
			// The computed count is recalculated only when something changed, because it depends
			// on the elements just inherited.
			if (isUpdatedPackageSettings) {
				calculateComputedPackageElementsCount(computedParentPackageSettings);
			}
		}
	}

	/**
	 * A key is merged only when the uncommitted, current and parent settings all have a non-null
	 * element for it; a key missing from any of them is skipped.
	 */
	public void mergePackageSettings(PackageSettings unCommittedPackageSetting, PackageSettings parentPackageSetting) {
		for (Map.Entry<ResourceKindKey, PackageElement> entry : unCommittedPackageSetting.getSettings().entrySet()) {
			ResourceKindKey resourceKindKey = entry.getKey();
			PackageElement unCommittedPackageElement = entry.getValue();
			PackageElement packageElement = settings.get(resourceKindKey);
			PackageElement parentPackageElement = parentPackageSetting.getPackageElement(resourceKindKey);
			if (unCommittedPackageElement != null && packageElement != null && parentPackageElement != null) {
				packageElement.mergePackageElement(unCommittedPackageElement, parentPackageElement);
			}
		}
	}

	@Override
	public PackageSettings clone() {
		return new PackageSettings(this);
	}

	public void convertStatesToInherited() {
		for (final PackageElement packageElement : settings.values()) {
			packageElement.convertStatesToInherited();
		}
	}

	// check if this package setting has same packageElements count with default
	// policy package setting
	public boolean isComputed(PackageSettings defaultPackageSettings) {
		// Compares element counts only, not contents; a computed count of 3 here and 3 in the
		// default counts as computed.
		return computedPackageElementsCount.equals(defaultPackageSettings.computedPackageElementsCount);
	}

	/**
	 * Passing this object as the default returns it unchanged. Otherwise a new object keeps this
	 * timestamp and computed count and holds each element converted against the default's element
	 * for the same key, which may be null.
	 */
	public PackageSettings getApiPackageSettings(PackageSettings defaultPackageSettings) {
		PackageSettings apiPackageSettings = null;
		if (defaultPackageSettings == this) {
			apiPackageSettings = defaultPackageSettings;
		} else {
			apiPackageSettings = new PackageSettings(settings.size(), lastModifiedTime, computedPackageElementsCount);
			for (final Map.Entry<ResourceKindKey, PackageElement> entry : settings.entrySet()) {
				final ResourceKindKey resourceKindKey = entry.getKey();
				final PackageElement packageElement = entry.getValue();
				final PackageElement defaultPackageElement = defaultPackageSettings.getPackageElement(resourceKindKey);
				final PackageElement apiPackageElement = packageElement.getApiPackageElement(defaultPackageElement);
				apiPackageSettings.addOrUpdatePackageElement(resourceKindKey, apiPackageElement);
			}
		}
		return apiPackageSettings;
	}

	/**
	 * Enabled totals include reference-enabled entries, while disabled totals have no reference
	 * part; an element with 2 inherited, 1 manual and 1 reference enabled adds 4 to enabledCount.
	 */
	public void calculatePackageEntryStateCount() {
		enabledCount = 0;
		disabledCount = 0;
		for (java.util.Map.Entry<ResourceKindKey, PackageElement> resourceKindKeyPackageElementEntry : settings
				.entrySet()) {
			PackageElement packageElement = resourceKindKeyPackageElementEntry.getValue();
			packageElement.calculatePackageEntryStateCount();
			enabledCount += packageElement.getInheritedEnabledCount() + packageElement.getManualEnabledCount()
					+ packageElement.getRefEnabledCount();
			disabledCount += packageElement.getInheritedDisabledCount() + packageElement.getManualDisabledCount();
		}
	}

	/**
	 * Counts the elements that are computed relative to the element under the same key in
	 * computedPackageSettings; that element is null when the key is absent there.
	 */
	public void calculateComputedPackageElementsCount(PackageSettings computedPackageSettings) {
		computedPackageElementsCount = 0;
		Map<ResourceKindKey, PackageElement> computedResKindKeyPackageElementMap = computedPackageSettings.getSettings();
		for (java.util.Map.Entry<ResourceKindKey, PackageElement> entry : settings.entrySet()) {
			ResourceKindKey resourceKindKey = entry.getKey();
			PackageElement packageElement = entry.getValue();
			PackageElement computedPackageElement = computedResKindKeyPackageElementMap.get(resourceKindKey);
			packageElement.calculateComputedPackageEntriesCount(computedPackageElement);
			if (packageElement.isComputed(computedPackageElement)) {
				computedPackageElementsCount++;
			}
		}
	}

	/**
	 * Both hashCode and equals use only the settings map, so two objects with different timestamps
	 * or counts but equal maps are equal.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(241, 293).append(settings).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PackageSettings)) {
			return false;
		}
		PackageSettings packageSettings = (PackageSettings) obj;
		return new EqualsBuilder().append(settings, packageSettings.settings).isEquals();
	}

	/**
	 * The division is floating point because of 0.75; for 3 entries, 3 / 0.75 = 4.0, rounded up to
	 * 4 and plus one gives 5, and 0 entries give 1.
	 */
	public static int hashMapInitialSize(int entrySize) {
		// HashMap keeps entrySize = 0.75 * initialCapacity, so
		// initialCapacity = ceil(entrySize / 0.75)
		return (int) Math.ceil(entrySize / 0.75) + 1;
	}

	/**
	 * Get-or-insert: a missing key is mapped to a new empty PackageElement, which stays in the map
	 * even if nothing is later added to it.
	 */
	private PackageElement getPackageElementWithCreate(ResourceKindKey resourceKindKey) {
		PackageElement packageElement = settings.get(resourceKindKey);
		if (packageElement == null) {
			packageElement = new PackageElement();
			settings.put(resourceKindKey, packageElement);
		}
		return packageElement;
	}
}
