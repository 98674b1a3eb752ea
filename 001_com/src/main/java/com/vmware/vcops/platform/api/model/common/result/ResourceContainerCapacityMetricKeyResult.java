/*
 * Holds a list of capacity containers. Each container is a tree node that maps capacity metric
 * descriptors to metric keys and nests further containers below it. Callers fill rscContainers and
 * each node's collections in place, because a node exposes its map and child list through getters
 * and has no setters for them. This result does not override merge.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ResourceContainerCapacityMetricKeyResult extends PlatformResult {

   private static final long serialVersionUID = 1568405911382759393L;

   /**
    * The field is public and final but the list is mutable: it starts empty and callers add
    * top-level containers to it directly.
    */
   public final List<ResourceContainerCapacityMetricKey> rscContainers = new ArrayList<ResourceContainerCapacityMetricKey>();

   public ResourceContainerCapacityMetricKeyResult(PlatformTracer tracer) {
      super(tracer);
   }

   public ResourceContainerCapacityMetricKeyResult(String errorMessage,
         PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   public static class ResourceContainerCapacityMetricKey implements Serializable {

      private static final long serialVersionUID = -2179930446678420389L;

      /**
       * Created empty for every node, so getCapMetrics never returns null and the map can be
       * filled directly.
       */
      private Map<CapacityMetricKeyInfo, MetricKey> capMetrics =
            new HashMap<CapacityMetricKeyInfo, MetricKey>();

      private String localizedContainerName;

      private String containerKey;

      /**
       * Child containers of the same type, which makes each node the root of its own subtree.
       */
      private List<ResourceContainerCapacityMetricKey> subResourceContainers =
            new ArrayList<ResourceContainerCapacityMetricKey>();

      public String getLocalizedContainerName() {
         return localizedContainerName;
      }

      public void setLocalizedContainerName(String localizedContainerName) {
         this.localizedContainerName = localizedContainerName;
      }

      public String getContainerKey() {
         return containerKey;
      }

      public void setContainerKey(String containerKey) {
         this.containerKey = containerKey;
      }

      public List<ResourceContainerCapacityMetricKey> getSubResourceContainers() {
         return subResourceContainers;
      }

      public Map<CapacityMetricKeyInfo, MetricKey> getCapMetrics() {
         return capMetrics;
      }

      @Override
      public String toString() {
         // Prints only the metric key values, not their CapacityMetricKeyInfo keys, and recurses
         // through the list's toString into every sub-container.
         return new ToStringBuilder(this).append("ResContKey", containerKey)
               .append("Name", localizedContainerName)
               .append("MetricKeys", capMetrics.values())
               .append("SubContainers", subResourceContainers)
               .toString();
      }

   }

}
