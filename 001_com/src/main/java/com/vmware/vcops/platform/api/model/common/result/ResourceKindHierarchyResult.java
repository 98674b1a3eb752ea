/*
 * Describes one resource kind as a graph node with its key, name, type and subtype, plus maps of
 * parent and child nodes keyed by ResourceKindKey. Nodes are linked through addParent and
 * addChild. When a key is already present, the new node absorbs the parents and children of the
 * node it replaces, so no links are lost. The result wraps a root node, and merging two results
 * for the same root folds the other's relatives into it by the same path.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.util.CommonConstants.ResourceKindSubtype;
import com.galvarex.alive.common.util.CommonConstants.ResourceKindType;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * ResourceKindHierarchyResult is a PlatformResult object holding a resource kind
 * together with its parent and child resource kinds.
 */
public class ResourceKindHierarchyResult extends PlatformResult {

   private static final long serialVersionUID = -6574026944470411490L;

   public static class ResourceKindHierarchyInfo implements Serializable {

      private static final long serialVersionUID = -3843922136059226530L;

      public final ResourceKindKey resourceKindKey;

      public final String resourceKindName;

      public final ResourceKindType resourceKindType;

      public final ResourceKindSubtype resourceKindSubtype;

      /**
       * Created lazily on the first add, so both maps stay null for a node with no relatives.
       */
      public Map<ResourceKindKey, ResourceKindHierarchyInfo> parents;
      public Map<ResourceKindKey, ResourceKindHierarchyInfo> children;

      public ResourceKindHierarchyInfo(ResourceKindKey resourceKindKey,
            String resourceKindName, ResourceKindType resourceKindType,
            ResourceKindSubtype resourceKindSubtype) {
         // These checks run only with assertions enabled. Otherwise null values are stored as
         // given.
         assert resourceKindKey != null;
         assert resourceKindName != null;
         assert resourceKindType != null;
         assert resourceKindSubtype != null;
         this.resourceKindKey = resourceKindKey;
         this.resourceKindName = resourceKindName;
         this.resourceKindType = resourceKindType;
         this.resourceKindSubtype = resourceKindSubtype;
      }

      public void addParent(ResourceKindHierarchyInfo parent) {
         if (parent == null) {
            return;
         }
         assert parent.resourceKindKey != null;
         if (parents == null) {
            parents = new HashMap<ResourceKindKey, ResourceKindHierarchyInfo>();
         }
         // The new node replaces any node stored under the same key. For example, if key K held P1
         // with child C1 and P2 with child C2 is added under K, K then holds P2 with children C1
         // and C2.
         ResourceKindHierarchyInfo prevVal = parents.put(
               parent.resourceKindKey, parent);
         // Passing a null prevVal is fine, because merge returns at once when the key was new.
         parent.merge(prevVal);
      }

      public void addParents(Collection<ResourceKindHierarchyInfo> parents) {
         if (parents == null) {
            return;
         }

         for (ResourceKindHierarchyInfo parent : parents) {
            addParent(parent);
         }
      }

      public void addChild(ResourceKindHierarchyInfo child) {
         if (child == null) {
            return;
         }
         assert child.resourceKindKey != null;
         if (children == null) {
            children = new HashMap<ResourceKindKey, ResourceKindHierarchyInfo>();
         }
         ResourceKindHierarchyInfo prevVal = children.put(
               child.resourceKindKey, child);
         // Applies the same replace-then-absorb step as addParent, but to the children map.
         child.merge(prevVal);
      }

      public void addChildren(Collection<ResourceKindHierarchyInfo> children) {
         if (children != null) {
            for (ResourceKindHierarchyInfo child : children) {
               addChild(child);
            }
         }
      }

      /**
       * Does not compare keys, so callers must decide that both nodes describe the same kind.
       * Relatives are added one at a time, so each goes through the replace-and-absorb step, which
       * can recurse further into the graph.
       */
      public void merge(ResourceKindHierarchyInfo other) {
         if (other == null) {
            return;
         }
         if (other.parents != null) {
            for (ResourceKindHierarchyInfo parentRKInfo : other.parents
                  .values()) {
               addParent(parentRKInfo);
            }
         }
         if (other.children != null) {
            addChildren(other.children.values());
         }
      }
   }

   private ResourceKindHierarchyInfo resKndHierarchyInfo;

   public ResourceKindHierarchyResult(String errorMessage,
         PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
      // An error result carries no hierarchy.
      this.resKndHierarchyInfo = null;
   }

   public ResourceKindHierarchyResult(
         ResourceKindHierarchyInfo resKndHierarchyInfo, PlatformTracer tracer) {
      super(tracer);
      this.resKndHierarchyInfo = resKndHierarchyInfo;
   }

   public ResourceKindHierarchyInfo getHierarchyInfo() {
      return resKndHierarchyInfo;
   }

   @Override
   public void merge(PlatformResult obj) {
      if (obj instanceof ResourceKindHierarchyResult) {
         ResourceKindHierarchyResult oth = (ResourceKindHierarchyResult) obj;
         if (this.resKndHierarchyInfo != null) {
            // This check runs only with assertions enabled. Without them, the merge goes ahead
            // whatever the two keys are.
            assert oth.resKndHierarchyInfo == null
                  || this.resKndHierarchyInfo.resourceKindKey
                        .equals(oth.resKndHierarchyInfo.resourceKindKey) : "ResourceKindHierarchyResult merge called for different roots";
            this.resKndHierarchyInfo.merge(oth.resKndHierarchyInfo);
         } else {
            // With no node of its own, this result adopts the other's node object, which may
            // itself be null.
            this.resKndHierarchyInfo = oth.resKndHierarchyInfo;
         }
         // Results of any other type are ignored, including by the base merge.
         super.merge(obj);
      }
   }
}
