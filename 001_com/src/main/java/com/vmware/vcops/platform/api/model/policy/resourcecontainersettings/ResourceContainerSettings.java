/*
 * Holds one resource container's settings entry together with a map of child containers keyed by
 * each child's entry key, so settings form a tree. The copy constructor walks that tree
 * recursively and copies each entry through a caller-supplied function.
 * addOrUpdateSubResourceContainer and removeSubResourceContainer edit the child map in place. The
 * child map starts as the shared immutable empty map and is replaced by a HashMap only on the
 * first add, so children must be added through addOrUpdateSubResourceContainer rather than by
 * putting into the map returned from the getter.
 */
package com.vmware.vcops.platform.api.model.policy.resourcecontainersettings;

import com.vmware.vcops.platform.api.model.policy.pkg.PackageSettings;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ResourceContainerSettings<T extends ResourceContainerSettingsEntry> implements Serializable {
  private static Logger logger = LogManager.getLogger(ResourceContainerSettings.class);

  private static final long serialVersionUID = 4896331101727851253L;

  private T resourceContainerSettingsEntry;

  /**
   * This stays the shared empty map until a child is added; any non-empty value is a HashMap built
   * by the copy constructor or by addOrUpdateSubResourceContainer.
   */
  private Map<String, ResourceContainerSettings<T>> subResourceContainerSettingsMap = Collections.emptyMap();


  /**
   * The null check is an assert, so it runs only when assertions are enabled.
   */
  public ResourceContainerSettings(T resourceContainerSettingsEntry) {
    assert resourceContainerSettingsEntry != null;

    this.resourceContainerSettingsEntry = resourceContainerSettingsEntry;
  }

  /**
   * Deep copy: each level's entry goes through entryCopyConstructor and each child is copied by
   * recursing into this constructor, so the new tree shares no ResourceContainerSettings nodes
   * with the source. A source without children leaves the copy on the shared empty map.
   */
  public ResourceContainerSettings(
    ResourceContainerSettings<T> resourceContainerSettings,
    Function<T, T> entryCopyConstructor) {
    this.resourceContainerSettingsEntry =
      entryCopyConstructor.apply(resourceContainerSettings.resourceContainerSettingsEntry);

    if (!resourceContainerSettings.subResourceContainerSettingsMap.isEmpty()) {
      this.subResourceContainerSettingsMap = new HashMap<>(
        PackageSettings.hashMapInitialSize(resourceContainerSettings.subResourceContainerSettingsMap.size()));
      for (Map.Entry<String, ResourceContainerSettings<T>> settingsEntry : resourceContainerSettings.subResourceContainerSettingsMap
        .entrySet()) {
        this.subResourceContainerSettingsMap.put(settingsEntry.getKey(),
          new ResourceContainerSettings<T>(settingsEntry.getValue(), entryCopyConstructor));
      }
    }
  }

  public T getResourceContainerSettingsEntry() {
    return resourceContainerSettingsEntry;
  }

  public Map<String, ResourceContainerSettings<T>> getSubResourceContainerSettingsMap() {
    return subResourceContainerSettingsMap;
  }

  /**
   * Add sub resource container to subResourceContainerSettingsMap
   *
   * @param resourceContainerSetting input sub resource container
   */
  public void addOrUpdateSubResourceContainer(ResourceContainerSettings<T> resourceContainerSetting) {
    // Both the shared empty map and an empty HashMap are swapped for a fresh HashMap, because put
    // on Collections.emptyMap throws UnsupportedOperationException.
    if (subResourceContainerSettingsMap == null || subResourceContainerSettingsMap.isEmpty()) {
      subResourceContainerSettingsMap = new HashMap<>();
    }
    // The key comes from the child's own entry, so adding a child whose key is already present
    // replaces the earlier child.
    subResourceContainerSettingsMap
      .put(resourceContainerSetting.getResourceContainerSettingsEntry().getKey(), resourceContainerSetting);
  }

  /**
   * Remove a sub container (if exists) from the map
   *
   * @param key key of the sub container we want to remove
   */
  public void removeSubResourceContainer(String key) {
    if (!subResourceContainerSettingsMap.isEmpty()) {
      subResourceContainerSettingsMap.remove(key);
    }
  }

  /**
   * Return the full name of sub container - format for it is {parentName}|{subName}
   *
   * @param containerName name of container
   * @param subContainerName name of subContainer
   * @return {parentName}|{subName}
   */
  public static String getFullSubContainerName(final String containerName, final String subContainerName) {
    // For example, "vm" and "cpu" give "vm|cpu"; the policy element builds describe keys and
    // localization lookups in this same form.
    return containerName + '|' + subContainerName;
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(269, 283).
      append(resourceContainerSettingsEntry).
      append(subResourceContainerSettingsMap).
      toHashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof ResourceContainerSettings)) {
      return false;
    }

    // We've already made sure that it is instance of ResourceContainerSettings
    @SuppressWarnings("unchecked")
    ResourceContainerSettings<T> that = (ResourceContainerSettings<T>) o;

    // The child maps are compared with Map.equals, which calls this method on each child, so the
    // whole subtree must match for two nodes to be equal.
    return new EqualsBuilder().
      append(resourceContainerSettingsEntry, that.resourceContainerSettingsEntry).
      append(subResourceContainerSettingsMap, that.subResourceContainerSettingsMap).
      isEquals();
  }

  @Override
  public String toString() {
    return "ResourceContainerSettings{" +
           "resourceContainerSettingsEntry=" + resourceContainerSettingsEntry +
           ", subResourceContainerSettingsMap=" + subResourceContainerSettingsMap +
           '}';

  }

  /**
   * 1. If sub resourceContainerKeySetting enabled and parent resourceContainerKeySetting disabled, auto modified parent to enabled
   */
  void enableResourceContainerBySubResourceContainers() {
    // Only direct children are checked, and only a disabled parent that has children can change.
    // For example, a disabled parent with children a (disabled) and b (enabled) becomes enabled,
    // but an enabled grandchild under disabled children leaves the parent unchanged.
    if (resourceContainerSettingsEntry.isEnabled() ||
        subResourceContainerSettingsMap == null || subResourceContainerSettingsMap.isEmpty()) {
      return;
    }
    Collection<ResourceContainerSettings<T>> subResourceContainerSettingsValues = subResourceContainerSettingsMap.values();
    for (ResourceContainerSettings<T> subResourceContainer : subResourceContainerSettingsValues) {
      if (subResourceContainer.getResourceContainerSettingsEntry().isEnabled()) {
        resourceContainerSettingsEntry.setEnabled(true);
        return;
      }
    }
  }
}
