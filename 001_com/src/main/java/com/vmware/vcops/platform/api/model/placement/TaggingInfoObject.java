/*
 * Holds resource tags grouped by category name. getTags flattens every category into one set.
 * equals and hashCode compare that flattened set, so how tags are split across categories does not
 * affect equality. toString lists each category with its tag names.
 */
package com.vmware.vcops.platform.api.model.placement;

import com.vmware.vcops.platform.common.ResourceTag;

import java.beans.Transient;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TaggingInfoObject implements Serializable {
	private static final long serialVersionUID = 4239700943327500312L;
	private Map<String, Set<ResourceTag>> tagMap;
	
	public Map<String, Set<ResourceTag>> getTagMap() {
		return tagMap;
	}

	public void setTagMap(Map<String, Set<ResourceTag>> tagMap) {
		this.tagMap = tagMap;
	}
	
	/**
	 * java.beans.Transient marks this derived getter so bean-based tooling does not treat it as a
	 * stored property.
	 */
	@Transient
	public Set<ResourceTag> getTags() {
		Set<ResourceTag> result = new HashSet<>();
		// Builds a fresh set on every call. A null map yields an empty set, so an object with a
		// null map equals one with an empty map.
		if (tagMap != null) {
			for (Set<ResourceTag> resourceTags : tagMap.values()) {
				result.addAll(resourceTags);
			}
		}
		return result;
	}

	public boolean hasTags() {
		return tagMap != null && !tagMap.isEmpty();
	}

	/**
	 * Two objects are equal when they hold the same set of tags, regardless of category.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TaggingInfoObject)) {
			return false;
		}
		TaggingInfoObject other = (TaggingInfoObject)obj;
		// Both sides rebuild their sets, so each comparison costs time proportional to all tags in
		// both maps. For example, {"a":{t1}} equals {"b":{t1}}.
		return getTags().equals(other.getTags());
	}

	@Override
	public int hashCode() {
		// Hashing the same flattened set keeps hashCode consistent with equals.
		return Objects.hashCode(getTags());
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		if (tagMap != null) {
			for (Map.Entry<String, Set<ResourceTag>> entry : tagMap.entrySet()) {
				String category = entry.getKey();
				sb.append("[Category=").append(category);
				Set<ResourceTag> tags = entry.getValue();
				List<String> tagNames = new ArrayList<String>();
				if (tags != null) {
					for (ResourceTag tag : tags) {
						tagNames.add(tag.getName());
					}
				}
				// A category with no named tags prints as "[Category=x]" only. A category "env"
				// with tags p and q prints as "[Category=env, Name=p,q]", in set order.
				if (!tagNames.isEmpty()) {
					sb.append(", Name=");
					int size = tagNames.size();
					for (int i = 0; i< size; i++) {
						sb.append(tagNames.get(i));
						// Adds a comma only between names, never after the last one.
						if (i < size - 1) {
							sb.append(",");
						}
					}				
				}
				sb.append("]");
			}
		}
		return sb.toString();
	}

}
