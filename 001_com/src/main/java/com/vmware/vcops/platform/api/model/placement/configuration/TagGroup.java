/*
 * Named, serializable group of resource tags that all share one category, compared ignoring case,
 * and may be marked as prioritized. The constructor validates and copies its input, while the copy
 * constructor and clone replace every tag with its clone. The getter hands out only a read-only
 * view, so the list itself is never changed after construction. Lookups honour a wildcard tag name
 * covering a whole category, and equals and hashCode treat the list as ordered for prioritized
 * groups but as a multiset otherwise.
 */
package com.vmware.vcops.platform.api.model.placement.configuration;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.common.ResourceTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TagGroup implements Serializable {

  private static final long serialVersionUID = -2971124437260349568L;
  
  private final String name;
  private final boolean isPrioritizationEnabled;
  private final List<ResourceTag> resourceTagCollection;

  public TagGroup(List<ResourceTag> resourceTagCollection, boolean isPrioritizationEnabled, String name) {
    validateTagGroupName(name);
    validateResourceTags(resourceTagCollection);
    this.name = name;
    this.isPrioritizationEnabled = isPrioritizationEnabled;
    // Null and empty input both become the shared immutable empty list; any other input is copied,
    // so later changes to the caller's list don't reach this group.
    if (resourceTagCollection == null || resourceTagCollection.isEmpty()) {
      this.resourceTagCollection = Collections.emptyList();
    } else {
      this.resourceTagCollection = new ArrayList<>(resourceTagCollection);
    }
  }

  /**
   * Skips validation because the source group already passed it; each tag is replaced by its
   * clone().
   */
  public TagGroup(TagGroup tagGroup) {
    this.name = tagGroup.name;
    this.isPrioritizationEnabled = tagGroup.isPrioritizationEnabled;
    this.resourceTagCollection = deepCloneResourceTagList(tagGroup.resourceTagCollection);
  }
  
  public String getName() {
    return name;
  }

  public List<ResourceTag> getResourceTags() {
    return Collections.unmodifiableList(resourceTagCollection);
  }

  public boolean isPrioritizationEnabled() {
    return isPrioritizationEnabled;
  }

  /**
   * Scans in list order. An equal tag returns true at once, while the first wildcard-named tag
   * ends the scan with a case-insensitive category comparison, so entries after it are never
   * checked. Example: group [x, *] in category env, asked about tag y of category ENV: x is
   * unequal, then * matches the category, giving true.
   */
  public boolean containsResourceTag(ResourceTag tag) {
    for (ResourceTag resourceTag : resourceTagCollection) {
      if (resourceTag.equals(tag)) {
        return true;
      }
      // A wildcard tag matches any tag of its category
      if (resourceTag.getName().equals(CommonConstants.ANY_NAME_FOR_TAG_CATEGORY)) {
        return resourceTag.getCategory().equalsIgnoreCase(tag.getCategory());
      }
    }
    return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TagGroup)) {
      return false;
    }
    TagGroup group = (TagGroup) obj;
    if (!name.equals(group.name)) {
      return false;
    }
    if (isPrioritizationEnabled != group.isPrioritizationEnabled) {
      return false;
    }
    if (resourceTagCollection.size() != group.resourceTagCollection.size()) {
      return false;
    }
    // Prioritized groups compare as ordered lists. Otherwise the check is equal size plus equal
    // count of each tag, so [a,b] equals [b,a], but [a,a,b] does not equal [a,b,b].
    return isPrioritizationEnabled ? resourceTagCollection.equals(group.resourceTagCollection) :
        haveSameTagCounts(resourceTagCollection, group.resourceTagCollection);
  }

  @Override
  public TagGroup clone() {
    return new TagGroup(this);
  }

  @Override
  public int hashCode() {
    int multiplierNonZeroOddNumber = 937;
    int hashCode = new HashCodeBuilder(347, multiplierNonZeroOddNumber)
        .append(name)
        .append(isPrioritizationEnabled)
        .append(resourceTagCollection.size()).toHashCode();
    // The collection part is a plain sum of tag hashes and does not depend on order, so [a,b] and
    // [b,a] hash alike. This keeps hashCode consistent with both the ordered and the count-based
    // forms of equals. Null tags add 0, and overflow just wraps.
    int tagCollectionHashCode = 1;
    for (ResourceTag resourceTag : resourceTagCollection) {
      tagCollectionHashCode += (resourceTag == null ? 0 : resourceTag.hashCode());
    }
    return hashCode * multiplierNonZeroOddNumber + tagCollectionHashCode;
  }

  private void validateResourceTags(List<ResourceTag> resourceTags) {
    if (resourceTags == null || resourceTags.isEmpty()) {
      return;
    }
    // The first tag's category is the reference: "Zone" and "zone" pass together, while "Zone" and
    // "Rack" throw.
    String tagCategory = resourceTags.iterator().next().getCategory();
    for (ResourceTag resourceTag : resourceTags) {
      if (!tagCategory.equalsIgnoreCase(resourceTag.getCategory())) {
        throw new IllegalArgumentException("Tag group cannot contain different tag categories.");
      }
    }
  }

  private void validateTagGroupName(String name) {
    if (name == null) {
      throw new IllegalArgumentException("Tag group name is null.");
    }
  }


  /**
   * Walks only the first list. Together with the equal-size check in equals this is enough: if
   * each tag of the first list occurs equally often in the second, those counts already add up to
   * the second list's full size, leaving no room for other tags. Repeated frequency scans make it
   * quadratic in list size.
   */
  private static boolean haveSameTagCounts(List<ResourceTag> first, List<ResourceTag> second) {
    for (ResourceTag tag : first) {
      if (Collections.frequency(first, tag) != Collections.frequency(second, tag)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Builds a new list holding one clone per tag; an empty source yields an empty list.
   */
  private static List<ResourceTag> deepCloneResourceTagList(List<ResourceTag> resourceTagList) {
    List<ResourceTag> cpy = new ArrayList<>(resourceTagList.size());
    for (ResourceTag t : resourceTagList) {
      cpy.add(t.clone());
    }
    return cpy;
  }
}
