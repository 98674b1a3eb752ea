/*
 * Maps each resource kind key to a show-tag flag, with an optional LDUID set, in one serializable
 * request. The no-arg constructor starts an empty TreeMap ordered by key, while the other
 * constructor stores the caller's map as given, null included.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ResourceKindShowTagsParam implements Serializable {

   private static final long serialVersionUID = 5189108529633639800L;

   public final Map<ResourceKindKey, Boolean> resourceKindShowTags;

   private Set<LDUID> lduIds;

   public ResourceKindShowTagsParam() {
      resourceKindShowTags = new TreeMap<ResourceKindKey, Boolean>();
   }

   public ResourceKindShowTagsParam(Map<ResourceKindKey, Boolean> resourceKindShowTags) {
      this.resourceKindShowTags = resourceKindShowTags;
   }

   public void setLduIds(Set<LDUID> lduIds) {
      this.lduIds = lduIds;
   }

   public Set<LDUID> getLduIds() {
      return lduIds;
   }
}
