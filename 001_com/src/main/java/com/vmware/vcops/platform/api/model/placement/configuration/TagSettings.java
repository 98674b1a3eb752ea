/*
 * Placement tag configuration made of a tagging scope and an ordered list of TagGroups, which the
 * constructor checks against the scope's rules. Queries split tags into prioritized ones, taken
 * from the first prioritized group, and non-prioritized ones merged from all other groups.
 * contains delegates to each group's wildcard-aware lookup. The copy constructor and clone
 * deep-copy every group.
 */
package com.vmware.vcops.platform.api.model.placement.configuration;

import com.vmware.vcops.platform.common.ResourceTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagSettings implements Serializable {

  private static final long serialVersionUID = 4613266913183218814L;
  
  private final TaggingScope taggingScope;
  private final List<TagGroup> resourceTagGroups;

  public TagSettings(TaggingScope taggingScope, List<TagGroup> resourceTagGroups) {
    if (taggingScope == null) {
      throw new IllegalArgumentException("Tagging scope cannot be null.");
    }
    // The scope must be assigned before validation, because validateResourceTagGroups reads this
    // field; with a null field the host and cluster specific checks would never trigger.
    this.taggingScope = taggingScope;
    validateResourceTagGroups(resourceTagGroups);
    // The list is new, but the TagGroup objects in it are the caller's own instances.
    this.resourceTagGroups = new ArrayList<>(resourceTagGroups);
  }

  /**
   * Skips validation since the source already passed it, and clones each group so the copy shares
   * no TagGroup objects with the source.
   */
  public TagSettings(TagSettings settings) {
    this.taggingScope = settings.taggingScope;
    this.resourceTagGroups = deepCloneTagGroupList(settings.resourceTagGroups);
  }

  public TaggingScope getTaggingScope() {
    return taggingScope;
  }

  public List<TagGroup> getTagGroups() {
    return Collections.unmodifiableList(resourceTagGroups);
  }

  /**
   * Validation allows at most one prioritized group in either scope, so the first match is the
   * only one; host based settings have none and get an empty list.
   */
  public List<ResourceTag> getPrioritizedResourceTags() {
    for (TagGroup group : resourceTagGroups) {
      if (group.isPrioritizationEnabled()) {
        return group.getResourceTags();
      }
    }
    return Collections.emptyList();
  }

  /**
   * A HashSet drops duplicates, so a tag listed in two groups appears once and order is lost; the
   * raw variant keeps both.
   */
  public Set<ResourceTag> getNonPrioritizedResourceTags() {
    return new HashSet<>(getRawNonPrioritizedResourceTags());
  }

  public List<ResourceTag> getRawNonPrioritizedResourceTags() {
    if (resourceTagGroups.isEmpty()) {
      return Collections.emptyList();
    }
    List<ResourceTag> resourceTags = new ArrayList<>();
    for (TagGroup group : resourceTagGroups) {
      if (!group.isPrioritizationEnabled()) {
        resourceTags.addAll(group.getResourceTags());
      }
    }
    return resourceTags;
  }

  /**
   * Concatenates every group's tags in group order, prioritized groups included and duplicates
   * kept.
   */
  public List<ResourceTag> getAllResourceTags() {
    if (resourceTagGroups.isEmpty()) {
      return Collections.emptyList();
    }
    List<ResourceTag> resourceTags = new ArrayList<>();
    for (TagGroup group : resourceTagGroups) {
      resourceTags.addAll(group.getResourceTags());
    }
    return resourceTags;
  }

  /**
   * True as soon as any group matches, including through a group's wildcard tag for the tag's
   * category.
   */
  public boolean contains(ResourceTag resourceTag) {
    for (TagGroup group : resourceTagGroups) {
      if (group.containsResourceTag(resourceTag)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TagSettings)) {
      return false;
    }
    TagSettings tagSettings = (TagSettings)obj;
    if (!taggingScope.equals(tagSettings.taggingScope)) {
      return false;
    }
    if (resourceTagGroups.size() != tagSettings.resourceTagGroups.size()) {
      return false;
    }
    // Ignores group order: with equal sizes, containsAll uses TagGroup.equals, so [g1,g2] matches
    // [g2,g1].
    return resourceTagGroups.containsAll(tagSettings.resourceTagGroups);
  }

  @Override
  public int hashCode() {
    // Uses only what equals requires to match, so equal settings always hash alike.
    return 31 * taggingScope.hashCode() + resourceTagGroups.size();
  }

  @Override
  public TagSettings clone() {
    return new TagSettings(this);
  }

  /**
   * Examples: host based with [non-empty, empty] passes, while [non-empty, non-empty] throws at
   * the second group; cluster based with two prioritized groups throws at the second one; any
   * scope with only empty groups throws after the loop, and a null or empty list throws at once.
   */
  private void validateResourceTagGroups(List<TagGroup> resourceTagGroups) {
    if (resourceTagGroups == null || resourceTagGroups.isEmpty()) {
      throw new IllegalArgumentException("Resource tag groups cannot be empty.");
    }
    boolean nonEmptyGroupExists = false;
    boolean isPrioritizationEnabled = false;
    for (TagGroup tagGroup : resourceTagGroups) {
      if (!tagGroup.getResourceTags().isEmpty()) {
        if (nonEmptyGroupExists && taggingScope == TaggingScope.HOST_BASED) {
          throw new IllegalArgumentException("Only one tag group can be non empty in case of host based placement.");
        }
        nonEmptyGroupExists = true;
      }
      if (tagGroup.isPrioritizationEnabled()) {
        if (taggingScope == TaggingScope.HOST_BASED) {
          throw new IllegalArgumentException("Prioritization is not allowed in case of host based placement.");
        }
        if (isPrioritizationEnabled && taggingScope == TaggingScope.CLUSTER_BASED) {
          throw new IllegalArgumentException("Only one category can be prioritized in case of cluster based placement.");
        }
        isPrioritizationEnabled = true;
      }
    }
    if (!nonEmptyGroupExists) {
      throw new IllegalArgumentException("Tag settings shall contain at least one non empty tag group.");
    }
  }

  /**
   * Builds a new list with one clone per group, so no group is shared with the source.
   */
  private static List<TagGroup> deepCloneTagGroupList(List<TagGroup> resourceTagGroups) {
    List<TagGroup> cpy = new ArrayList<>(resourceTagGroups.size());
    for (TagGroup t : resourceTagGroups) {
      cpy.add(t.clone());
    }
    return cpy;
  }


  /**
   * Tagging could be on cluster base or on host base.
   * <p>
   * Host based tagging allows only one non empty tag group and no prioritization; cluster based tagging allows
   * at most one prioritized tag group.
   */
  public static enum TaggingScope {
    CLUSTER_BASED("cluster_based"),
    HOST_BASED("host_based");

    String key;

    TaggingScope(String key) {
      this.key = key;
    }

    /**
     * Case-sensitive match on the key: "host_based" gives HOST_BASED, while "HOST_BASED", an
     * unknown key or null gives null, which callers must handle.
     */
    public static TaggingScope fromKey(String key) {
      if (key != null) {
        for (TaggingScope taggingScope : TaggingScope.values()) {
          if (taggingScope.key.equals(key)) {
            return taggingScope;
          }
        }
      }

      return null;
    }

    public String getKey() {
      return key;
    }
  }
}
