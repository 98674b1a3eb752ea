/*
 * Holds the flags of one resource container setting (its key, enabled, hidden, cascaded and
 * enforced), plus display names that are filled in later. Equality and hashing use the key and the
 * four flags but neither localized name, so setting a name never changes how an entry compares.
 * apply merges another entry's enabled and enforced flags into this one. Two constructors and
 * getResourceContainerDescribe convert to and from BasePolicyResourceContainerSettingsDescribe,
 * carrying only enabled and hidden.
 */
package com.vmware.vcops.platform.api.model.policy.resourcecontainersettings;

import com.galvarex.alive.common.adapter3.describe.BasePolicyResourceContainerSettingsDescribe;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Settings of a single resource container.
 * This object doesn't support sub resource containers.
 */
public class ResourceContainerSettingsEntry implements Serializable {
  private static final long serialVersionUID = 6124489977542894158L;

  private String key;
  private String localizedName;
  @Deprecated
  private String localizedUnitName;
  /**
   * Defaults: a new entry is disabled, hidden, not cascaded and not enforced until a constructor
   * or setter says otherwise.
   */
  private boolean enabled = false;
  private boolean hidden = true;
  private boolean cascaded = false;
  private boolean enforced = false;


  public ResourceContainerSettingsEntry() {
  }

  public ResourceContainerSettingsEntry(final String key) {
    this.key = key;
  }

  public ResourceContainerSettingsEntry(final String key, final boolean enabled) {
    this.key = key;
    this.enabled = enabled;
  }

  public ResourceContainerSettingsEntry(final String key, final boolean enabled, final boolean enforced) {
    this.key = key;
    this.enabled = enabled;
    this.enforced = enforced;
  }

  /**
   * Copies every field, including both localized names, so the copy equals the source and keeps
   * its display names; clone returns such a copy.
   */
  public ResourceContainerSettingsEntry(ResourceContainerSettingsEntry resourceContainerSettingsEntry) {
    this(resourceContainerSettingsEntry.key, resourceContainerSettingsEntry.enabled,
         resourceContainerSettingsEntry.enforced);
    this.hidden = resourceContainerSettingsEntry.hidden;
    this.localizedName = resourceContainerSettingsEntry.localizedName;
    this.localizedUnitName = resourceContainerSettingsEntry.localizedUnitName;
    this.cascaded = resourceContainerSettingsEntry.cascaded;
  }

  /**
   * Construct the ResourceContainerSettingsEntry from the enabled and hidden flags of a
   * BasePolicyResourceContainerSettingsDescribe.
   */
  public ResourceContainerSettingsEntry(String key, BasePolicyResourceContainerSettingsDescribe basePolicyResourceContainerSettingsDescribe) {
    // The key comes from the caller, and only enabled and hidden come from the describe; cascaded
    // and enforced keep their default of false.
    this(key, basePolicyResourceContainerSettingsDescribe.isEnabled());
    this.hidden = basePolicyResourceContainerSettingsDescribe.isHidden();
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getLocalizedName() {
    return localizedName;
  }

  public void setLocalizedName(String localizedName) {
    this.localizedName = localizedName;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isCascaded() {
    return cascaded;
  }

  public void setCascaded(boolean cascaded) {
    this.cascaded = cascaded;
  }

  public boolean isEnforced() {
    return enforced;
  }

  public void setEnforced(boolean enforced) {
    this.enforced = enforced;
  }

  /**
   * Returns true when the given entry differs in its key or in any of the four flags, and in that
   * case copies only enabled and enforced. For example, if this entry is disabled and not enforced
   * and the other entry is enabled and enforced, the result is true and this entry becomes enabled
   * and enforced. Key, hidden and cascaded are never changed here.
   */
  public boolean apply(ResourceContainerSettingsEntry resourceContainerSettingsEntry) {
    // The whole entry is compared, but only enabled and enforced are copied
    boolean isUpdated = !equals(resourceContainerSettingsEntry);

    if (isUpdated) {
      this.enabled = resourceContainerSettingsEntry.enabled;
      this.enforced = resourceContainerSettingsEntry.enforced;
    }

    return isUpdated;
  }

  /**
   * Construct a BasePolicyResourceContainerSettingsDescribe from the enabled and hidden flags and return it.
   */
  public BasePolicyResourceContainerSettingsDescribe getResourceContainerDescribe() {
    // Only enabled and hidden go into the describe, so a round trip through the describe
    // constructor loses cascaded, enforced and the localized names.
    return new BasePolicyResourceContainerSettingsDescribe(this.enabled, this.hidden);
  }

  @Override
  protected ResourceContainerSettingsEntry clone() {
    // Builds a new entry with the copy constructor instead of calling Object.clone, so the class
    // does not need to implement Cloneable.
    return new ResourceContainerSettingsEntry(this);
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(503, 577).
      append(key).
      append(enabled).
      append(hidden).
      append(cascaded).
      append(enforced).
      toHashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof ResourceContainerSettingsEntry)) {
      return false;
    }

    ResourceContainerSettingsEntry resourceContainerSettingsEntry = (ResourceContainerSettingsEntry)obj;

    // Localized names are not compared, so two entries that differ only in display names are
    // equal, which matches hashCode.
    return new EqualsBuilder().
      append(key, resourceContainerSettingsEntry.key).
      append(enabled, resourceContainerSettingsEntry.enabled).
      append(hidden, resourceContainerSettingsEntry.hidden).
      append(cascaded, resourceContainerSettingsEntry.cascaded).
      append(enforced, resourceContainerSettingsEntry.enforced).
      isEquals();
  }

  @Override
  public String toString() {
    return "ResourceContainerSettingsEntry{" + "key='" + key + '\'' +
           ", localizedName='" + localizedName + '\'' +
           ", localizedUnitName='" + localizedUnitName + '\'' +
           ", enabled=" + enabled +
           ", hidden=" + hidden +
           ", cascaded=" + cascaded +
           '}';
  }
}
