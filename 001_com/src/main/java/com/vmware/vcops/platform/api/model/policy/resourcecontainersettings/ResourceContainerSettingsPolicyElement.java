/*
 * Holds a policy's resource container settings as a map from container key to settings tree and
 * runs whole-policy operations over it. The copy constructor deep-copies every tree, and
 * hasEnabledResourceContainers searches every level for an enabled entry.
 * enableResourceContainerBySubResourceContainers asks each top-level node to enable itself from
 * its children. convertToResourceContainerSettingsDescribe flattens the top two levels into one
 * map keyed by "parent" or "parent|child", and localizeResourceContainerSettings fills in display
 * names using the same key form. The map is never null, because the constructors and the setter
 * keep the shared empty map unless they are given a non-empty one.
 */
package com.vmware.vcops.platform.api.model.policy.resourcecontainersettings;

import com.galvarex.alive.common.adapter3.describe.BasePolicyResourceContainerSettingsDescribe;
import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.ResourceContainerBase;
import com.vmware.vcops.platform.api.model.policy.pkg.PackageSettings;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * ResourceContainerSettingsPolicyElement keeps the resource container settings
 * of a policy, keyed by resource container key.
 *
 * @param <T> type of the resource container settings entries
 */
public class ResourceContainerSettingsPolicyElement<T extends ResourceContainerSettingsEntry>
  implements Serializable {
  private static final long serialVersionUID = 181939571489373801L;

  /**
   * The shared immutable empty map is kept until a non-empty map is supplied. A supplied map is
   * stored as given, not copied, so later changes the caller makes to it show here.
   */
  private Map<String, ResourceContainerSettings<T>> resourceContainerSettingsMap = Collections.emptyMap();

  public ResourceContainerSettingsPolicyElement(
    final Map<String, ResourceContainerSettings<T>> resourceContainerSettingsMap) {
    if ((resourceContainerSettingsMap != null) && !resourceContainerSettingsMap.isEmpty()) {
      this.resourceContainerSettingsMap = resourceContainerSettingsMap;
    }
  }

  public ResourceContainerSettingsPolicyElement(
    final ResourceContainerSettingsPolicyElement<T> resourceContainerSettingsPolicyElement,
    final Function<T, T> copyConstructor) {
    // The source must be non-empty, but this is checked only when assertions are enabled.
    assert (resourceContainerSettingsPolicyElement != null) &&
           !resourceContainerSettingsPolicyElement.resourceContainerSettingsMap.isEmpty();

    this.resourceContainerSettingsMap = new HashMap<>(
      PackageSettings.hashMapInitialSize(resourceContainerSettingsPolicyElement.resourceContainerSettingsMap.size()));
    for (Map.Entry<String, ResourceContainerSettings<T>> settingsEntry : resourceContainerSettingsPolicyElement.resourceContainerSettingsMap
      .entrySet()) {
      // Each tree is rebuilt through the copy constructor of ResourceContainerSettings, which
      // applies copyConstructor at every level.
      this.resourceContainerSettingsMap.put(settingsEntry.getKey(),
        new ResourceContainerSettings<>(settingsEntry.getValue(), copyConstructor));
    }
  }

  public Map<String, ResourceContainerSettings<T>> getResourceContainerSettingsMap() {
    return resourceContainerSettingsMap;
  }

  public void setResourceContainerSettingsMap(
    final Map<String, ResourceContainerSettings<T>> resourceContainerSettingsMap) {
    // A null or empty map is ignored, so this setter cannot clear existing settings.
    if ((resourceContainerSettingsMap != null) && !resourceContainerSettingsMap.isEmpty()) {
      this.resourceContainerSettingsMap = resourceContainerSettingsMap;
    }
  }

  /**
   * Check that ResourceContainerSettingsPolicyElement contains any
   * enabled ResourceContianerSettingsEntry (or SubResourceContianerSettingsEntry)
   *
   * @return true if any entry or sub entry is enabled
   */
  public boolean hasEnabledResourceContainers() {
    return hasEnabledResourceContainers(resourceContainerSettingsMap.values());
  }

  /**
   * Each top-level node looks only at its direct children, and the call is not repeated on the
   * children, so an enabled grandchild does not enable its disabled parent.
   */
  public void enableResourceContainerBySubResourceContainers() {
    for (ResourceContainerSettings resourceContainerSettings : resourceContainerSettingsMap.values()) {
      resourceContainerSettings.enableResourceContainerBySubResourceContainers();
    }
  }

  /**
   * Each top-level entry is stored under its own key and each direct child under "parent|child".
   * Both are built from the entries' keys rather than the map keys, and deeper levels are left
   * out. For example, parent "vm" with child "cpu" yields the keys "vm" and "vm|cpu". With no
   * settings, the immutable Collections.emptyMap is returned.
   */
  public <E extends BasePolicyResourceContainerSettingsDescribe> Map<String, E> convertToResourceContainerSettingsDescribe() {
    if (!resourceContainerSettingsMap.isEmpty()) {
      Map<String, E> resourceContainerSettingsEntryDescribeMap = new HashMap<>(
        PackageSettings.hashMapInitialSize(resourceContainerSettingsMap.size()));
      for (ResourceContainerSettings<T> resourceContainerSettings : resourceContainerSettingsMap.values()) {
        T resourceContainerSettingsEntry = resourceContainerSettings.getResourceContainerSettingsEntry();
        String key = resourceContainerSettingsEntry.getKey();
        @SuppressWarnings("unchecked") E resourceContainerSettingsEntryDescribe = (E) resourceContainerSettingsEntry.getResourceContainerDescribe();
        resourceContainerSettingsEntryDescribeMap.put(key, resourceContainerSettingsEntryDescribe);

        Map<String, ResourceContainerSettings<T>> subResourceContainerSettingsMap = resourceContainerSettings.getSubResourceContainerSettingsMap();
        if (subResourceContainerSettingsMap != null && !subResourceContainerSettingsMap.isEmpty()) {
          for (ResourceContainerSettings<T> subContainerSettings : subResourceContainerSettingsMap.values()) {
            T subResourceContainerSettingsEntry = subContainerSettings.getResourceContainerSettingsEntry();
            // Getting full name for sub container name
            String subKey = key + '|' + subResourceContainerSettingsEntry.getKey();
            @SuppressWarnings("unchecked") E subDescribe = (E) subResourceContainerSettingsEntry.getResourceContainerDescribe();
            resourceContainerSettingsEntryDescribeMap.put(subKey, subDescribe);
          }
        }
      }
      return resourceContainerSettingsEntryDescribeMap;
    }
    return Collections.emptyMap();
  }

  /**
   * Does nothing unless both the settings map and the list of bases are non-empty; only top-level
   * entries and their direct children are named.
   */
  public void localizeResourceContainerSettings(List<ResourceContainerBase> resourceContainerBases) {
    if ((resourceContainerSettingsMap != null) && !resourceContainerSettingsMap.isEmpty() && (resourceContainerBases != null) && !resourceContainerBases.isEmpty()) {
      Map<String, String> containerKeysToLocalization = new HashMap<>();
      // Each base adds two lookup entries; for example, key "vm" with sub key "cpu" adds "vm" and
      // "vm|cpu". When several bases share a key, the last one's name is kept.
      for (ResourceContainerBase resourceContainerBase : resourceContainerBases) {
        containerKeysToLocalization.put(resourceContainerBase.getResourceContainerKey(), resourceContainerBase.getLocalizedResourceContainerName());
        containerKeysToLocalization.put(ResourceContainerSettings.getFullSubContainerName(resourceContainerBase.getResourceContainerKey(), resourceContainerBase.getSubResourceContainerKey()), resourceContainerBase.getLocalizedSubResourceContainerName());
      }

      for (ResourceContainerSettings<T> resourceContainerSettings : resourceContainerSettingsMap.values()) {
        T resourceContainerSettingsEntry = resourceContainerSettings.getResourceContainerSettingsEntry();
        if (resourceContainerSettingsEntry != null) {
          String resourceContainerKey = resourceContainerSettingsEntry.getKey();
          // A key that is missing from the lookup sets the localized name to null, replacing any
          // earlier name.
          resourceContainerSettingsEntry.setLocalizedName(containerKeysToLocalization.get(resourceContainerKey));

          Map<String, ResourceContainerSettings<T>> subResourceContainerSettingsCollection = resourceContainerSettings.getSubResourceContainerSettingsMap();
          if (subResourceContainerSettingsCollection != null && !subResourceContainerSettingsCollection.isEmpty()) {
            for (ResourceContainerSettings<T> subResourceContainerSettings : subResourceContainerSettingsCollection.values()) {
              T subResourceContainerSettingsEntry = subResourceContainerSettings.getResourceContainerSettingsEntry();
              if (subResourceContainerSettingsEntry != null) {
                // Built from the parent's entry key so that it matches the "key|subKey" entries in
                // the lookup.
                String subResourceContainerKey = ResourceContainerSettings.getFullSubContainerName(resourceContainerKey, subResourceContainerSettingsEntry.getKey());
                subResourceContainerSettingsEntry.setLocalizedName(containerKeysToLocalization.get(subResourceContainerKey));
              }
            }
          }
        }
      }
    }
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
      append("resourceContainerSettingsMap", resourceContainerSettingsMap).
      toString();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof ResourceContainerSettingsPolicyElement)) {
      return false;
    }
    // We already made the compatibility check, so will suppress warning here
    @SuppressWarnings("unchecked") ResourceContainerSettingsPolicyElement<T> that = (ResourceContainerSettingsPolicyElement<T>) o;

    // Compares the maps entry by entry, which compares each settings tree in full.
    return new EqualsBuilder().append(resourceContainerSettingsMap, that.resourceContainerSettingsMap).isEquals();
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder().append(resourceContainerSettingsMap).toHashCode();
  }

  /**
   * Check that ResourceContainerSettings contain any enabled (or sub enabled) ResourceContainerSettingsEntry
   *
   * @param resourceContainerSettingsCollection - collection of resourceContainerSettings
   * @param <T> - type of elements in ResourceContainerSettingsEntry
   */
  private static <T extends ResourceContainerSettingsEntry> boolean hasEnabledResourceContainers(
    Collection<ResourceContainerSettings<T>> resourceContainerSettingsCollection) {
    // Depth-first search over all levels: it returns true as soon as any entry or descendant is
    // enabled, and false for an empty collection. For example, a disabled top-level entry whose
    // disabled child has an enabled child still gives true.
    if (!resourceContainerSettingsCollection.isEmpty()) {
      for (ResourceContainerSettings resourceContainerSettings : resourceContainerSettingsCollection) {
        if (resourceContainerSettings.getResourceContainerSettingsEntry().isEnabled() ||
            hasEnabledResourceContainers(
              (Collection<ResourceContainerSettings<T>>) resourceContainerSettings.getSubResourceContainerSettingsMap()
                .values())) {
          return true;
        }
      }
    }
    return false;
  }
}
