/*
 * Filled through the nested Builder and sent as one KvStore.batchAction call. build returns the
 * very instance the builder filled, so further builder calls still change a request already built.
 */
package com.vmware.vcops.kvstore.model;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import com.vmware.vcops.kvstore.model.data.ActionItem;

/**
 * Puts and deletes applied to one namespace in one call. A request built with no item has no item set.
 */
public class BatchActionRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private String namespace;

   private Set<ActionItem> actionItems;

   public String getNamespace() {
      return namespace;
   }

   public Set<ActionItem> getActionItems() {
      return actionItems;
   }

   public void setActionItems(Set<ActionItem> actionItems) {
      this.actionItems = actionItems;
   }

   public static class Builder {
      private final BatchActionRequest request = new BatchActionRequest();

      public Builder setNamespace(String namespace) {
         request.namespace = namespace;
         return this;
      }

      public Builder addActionItem(ActionItem item) {
         // The set is created lazily, so a request with no added item returns null from
         // getActionItems, not an empty set.
         if (request.actionItems == null) {
            // Insertion order is kept; ActionItem defines no equals, so only adding the same
            // instance twice is dropped.
            request.actionItems = new LinkedHashSet<ActionItem>();
         }
         request.actionItems.add(item);
         return this;
      }

      public BatchActionRequest build() {
         return request;
      }
   }
}
