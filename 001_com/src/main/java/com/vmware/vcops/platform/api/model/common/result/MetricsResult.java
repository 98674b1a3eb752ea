/*
 * Builds a tree of metric groups and metrics for one result, and merges such trees from several
 * results into one. Top-level GroupNodes sit in a TreeMap ordered by GroupNode.compareTo, while
 * metrics sit in case-insensitive key maps at every level, and each MetricNode holds ResourceInfo
 * entries keyed by resource UUID. addGroupNode and merge fold matching nodes together through the
 * static mergeGroupNodes and mergeMetricNodes helpers, which recurse down the tree through
 * GroupNode.merge. Paths, names, KPI and alarm flags and resource counts are computed on demand by
 * walking parents or children, so no totals are stored.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

public class MetricsResult extends PlatformResult {

   private static final long           serialVersionUID  = -3057264648145947920L;

   /**
    * Favorite groups keyed by name with case-insensitive lookup; neither the add methods nor merge
    * in this class write to it.
    */
   public final Map<String, GroupNode> favoriteGroups    = new TreeMap<String, GroupNode>(
         String.CASE_INSENSITIVE_ORDER);

   /**
    * Each group is both key and value, so a lookup with an equal node (same key ignoring case and
    * same isInstance) returns the stored node to merge into.
    */
   public final Map<GroupNode, GroupNode> groups            = new TreeMap<GroupNode, GroupNode>();

   /**
    * Top-level metrics keyed by MetricNode.key; the case-insensitive order makes "CPU" and "cpu"
    * one entry.
    */
   public final Map<String, MetricNode> metrics             = new TreeMap<String, MetricNode>(String.CASE_INSENSITIVE_ORDER);

   public MetricsResult() {

   }

   public MetricsResult(String errorMessage, PlatformTracer tracer) {

      super(errorMessage, tracer);

   }

   public MetricsResult(Collection<PlatformError> errors, PlatformTracer tracer) {

      super(errors, tracer);

   }

   /**
    * An equal group already present keeps its own object and takes in the new node's child groups
    * and metrics, after which the new node is not stored. A null argument is ignored.
    */
   public void addGroupNode(GroupNode groupNode) {

      if (groupNode != null) {
         GroupNode groupNodeEx = groups.get(groupNode);
         if (groupNodeEx != null) {
            mergeGroupNodes(groupNodeEx.groups, groupNode.groups);
            mergeMetricNodes(groupNodeEx.metrics, groupNode.metrics);
         } else {
            groups.put(groupNode, groupNode);
         }
      }
   }

   public void addMetricNode(MetricNode node) {

      if (node != null) {
         // Top-level metric keys are expected to be unique; the assertion checks this only when
         // assertions are enabled, otherwise a second node with the same key replaces the first.
         MetricNode prev = metrics.put(node.key, node);
         assert (prev == null);
      }
   }

   /**
    * Only another MetricsResult is merged; for any other PlatformResult nothing happens, not even
    * the superclass merge. Empty maps are skipped before calling the helpers.
    */
   @Override
   public void merge(PlatformResult obj) {

      if (obj instanceof MetricsResult) {
         super.merge(obj);
         MetricsResult oth = (MetricsResult) obj;
         if (!oth.groups.isEmpty()) {
            mergeGroupNodes(groups, oth.groups);
         }
         if (!oth.metrics.isEmpty()) {
            mergeMetricNodes(metrics, oth.metrics);
         }
      }

   }

   /**
    * Unlike addGroupNode, the incoming node replaces the stored value and then absorbs the earlier
    * node's children through GroupNode.merge, which recurses level by level. The incoming nodes
    * are put into the target and changed there, not copied.
    */
   private static void mergeGroupNodes(
         Map<GroupNode, GroupNode> targetGroups, Map<GroupNode, GroupNode> otherGroups) {
      assert (targetGroups != null && otherGroups != null);

      for (Map.Entry<GroupNode, GroupNode> groupEntry : otherGroups.entrySet()) {
         GroupNode groupNode = groupEntry.getValue();
         GroupNode existingGroup = targetGroups.put(groupEntry.getKey(), groupNode);
         if (existingGroup != null) {
            groupNode.merge(existingGroup);
         }
      }
   }

   /**
    * Uses the same replace-then-absorb order as mergeGroupNodes. Because MetricNode.merge copies
    * from the earlier node, the earlier ResourceInfo wins on a shared UUID: earlier {A:a1} and
    * incoming {A:a2, B:b} leave the incoming node holding {A:a1, B:b}.
    */
   private static void mergeMetricNodes(
         Map<String, MetricNode> targetMetrics, Map<String, MetricNode> otherMetrics) {
      for (Map.Entry<String, MetricNode> metricEntry : otherMetrics.entrySet()) {
         MetricNode metricNode = metricEntry.getValue();
         MetricNode existingMetric = targetMetrics.put(metricEntry.getKey(), metricNode);
         if (existingMetric != null) {
            metricNode.merge(existingMetric);
         }
      }
   }

   /**
    * Group node of the metric tree, holding child groups and metrics.
    * @see BaseNode
    */
   public static class GroupNode extends BaseNode implements Serializable, Comparable<GroupNode> {
      private static final long           serialVersionUID = 3311747539925804410L;

      /**
       * Marks a group for one instance; getPath and getLocalizedPath then join it to its parent
       * with ':' instead of '|', and compareTo uses it to tell apart groups whose keys match.
       */
      public final boolean                isInstance;
      public final boolean                isInstanceResourceId;

      /**
       * Child groups, ordered and matched by compareTo just like the top-level map.
       */
      public final Map<GroupNode, GroupNode> groups           = new TreeMap<GroupNode, GroupNode>();
      public final Map<String, MetricNode> metrics            = new TreeMap<String, MetricNode>(String.CASE_INSENSITIVE_ORDER);

      public GroupNode(String key, String name, boolean isInstance, boolean isInstanceResourceId, GroupNode parentGroup) {
         super(key, name, parentGroup);
         this.isInstance = isInstance;
         this.isInstanceResourceId = isInstanceResourceId;
      }

      @Deprecated
      public GroupNode(String key, boolean isInstance, GroupNode parentGroup) {

         super(key, parentGroup);
         this.isInstance = isInstance;
         this.isInstanceResourceId = false;

      }
      
      public GroupNode(String key, String name, GroupNode parentGroup) {

         super(key, name, parentGroup);
         this.isInstance = false;
         this.isInstanceResourceId = false;

      }

      /**
       * Kept consistent with compareTo, so that map lookups and equals agree: keys equal ignoring
       * case and the same isInstance.
       */
      @Override
      public boolean equals(Object obj) {

         if (this == obj)
            return true;
         if (!(obj instanceof GroupNode))
            return false;

         GroupNode oth = (GroupNode) obj;
         return compareTo(oth) == 0;
      }

      /**
       * Sorts by key ignoring case; when the keys match, the non-instance group comes first; when
       * they differ, a key of "System Attributes" in any case comes before every other key.
       * Example: "CPU" against "system attributes" gives 1, so the system group sorts first
       * although plain text order would put "CPU" first. A null argument sorts before this node.
       */
      @Override
      public int compareTo(GroupNode oth) {

         if (this == oth)
            return 0;
         if (oth == null)
            return 1;

         int result = this.key.compareToIgnoreCase(oth.key);

         // "System Attributes" groups sort before all other groups
         if (result == 0) {
            result = this.isInstance == oth.isInstance ? 0 : (this.isInstance ? 1 : -1);
         } else if (key.equalsIgnoreCase("System Attributes")) {
            result = -1;
         } else if (oth.key.equalsIgnoreCase("System Attributes")) {
            result = 1;
         }

         return result;
      }

      /**
       * Builds the path from the root down by recursing on parent. Example: group "CPU" with an
       * instance child "0" and a metric "usage" under that gives "CPU:0|usage".
       */
      @Override
      public String getPath() {
         String delimiter = isInstance ? ":" : "|";
         return (parent != null ? parent.getPath() + delimiter : "") + key;
      }

      /**
       * Joins in the same way as getPath but uses display names, which fall back to keys when no
       * name is set.
       */
      @Override
      public String getLocalizedPath() {
         String delimiter = isInstance ? ":" : "|";
         return (parent != null ? parent.getLocalizedPath() + delimiter : "") + getName();
      }

      /**
       * Counts distinct resources across this whole subtree; a resource that reports several
       * metrics is counted once because all UUIDs are gathered into one set.
       */
      public int getResourcesCount() {
         Set<UUID> resUuids = new TreeSet<UUID>();
         fillResourceUuids(resUuids);
         return resUuids.size();
      }

      private void fillResourceUuids(Set<UUID> resUuids) {
         for (GroupNode group : groups.values()) {
            group.fillResourceUuids(resUuids);
         }
         for (MetricNode metric : metrics.values()) {
            resUuids.addAll(metric.resourceInfos.keySet());
         }
      }

      @Override
      public boolean isAlarming() {
         for (GroupNode group : groups.values()) {
            if (group.isAlarming())
               return true;
         }
         for (MetricNode metric : metrics.values()) {
            if (metric.isAlarming())
               return true;
         }
         return false;
      }

      @Override
      public boolean isKpi() {
         for (GroupNode group : groups.values()) {
            if (group.isKpi())
               return true;
         }
         for (MetricNode metric : metrics.values()) {
            if (metric.isKpi())
               return true;
         }
         return false;
      }

      /**
       * Unlike MetricsResult.addGroupNode, an equal child already present is replaced, not merged.
       */
      public void addGroupNode(GroupNode groupNode) {
         if (groupNode != null) {
            groups.put(groupNode, groupNode);
         }
      }

      public void addMetricNode(MetricNode node) {
         if (node != null) {
            metrics.put(node.key, node);
         }
      }

      /**
       * Lets the map key differ from node.key; a null key or null node is ignored.
       */
      public void addMetricNode(String key, MetricNode node) {
         if (node != null && key != null) {
            metrics.put(key, node);
         }
      }

      /**
       * Its only caller here is mergeGroupNodes, which calls it on the incoming node with the
       * earlier node as argument, so this node ends up holding both sets of children.
       */
      private void merge(GroupNode groupNode) {
         assert (groupNode != null);
         assert (key.equalsIgnoreCase(groupNode.key)) : "incorrect call";

         if (!groupNode.groups.isEmpty()) {
            mergeGroupNodes(groups, groupNode.groups);
         }
         if (!groupNode.metrics.isEmpty()) {
            mergeMetricNodes(metrics, groupNode.metrics);
         }

      }
   }

   /**
    * Metric node of the metric tree, holding per-resource information.
    * @see BaseNode
    */
   public static class MetricNode extends BaseNode implements Serializable {
      private static final long           serialVersionUID = -1699331861732129981L;

      /**
       * Per-resource details for this metric, keyed and ordered by resource UUID.
       */
      public final Map<UUID, ResourceInfo> resourceInfos = new TreeMap<>();

      /**
       * Null until a caller assigns it.
       */
      public Set<GroupNode>               favoriteGroups   = null;

      /**
       * Without a name, getName returns the key.
       */
      public MetricNode(String key, GroupNode parentGroup) {
         this(key, null, parentGroup);
      }

      public MetricNode(String key, String name, GroupNode parentGroup) {
         super(key, name, parentGroup);
      }

      public MetricNode(String key, String name, String longDescription, GroupNode parentGroup) {
         super(key, name, longDescription, parentGroup);
      }

      @Override
      public boolean isAlarming() {
         for (ResourceInfo targetResourceInfo : resourceInfos.values()) {
            if (targetResourceInfo.isAlarming) {
               return true;
            }
         }
         return false;
      }

      @Override
      public boolean isKpi() {
         for (ResourceInfo targetResourceInfo : resourceInfos.values()) {
            if (targetResourceInfo.isKPI) {
               return true;
            }
         }
         return false;
      }

      /**
       * Copies every resource entry of node into this node, overwriting entries here that share a
       * UUID.
       */
      public void merge(MetricNode node) {

         assert (node != null);
         assert (key.equalsIgnoreCase(node.key)) : "incorrect call.";

         resourceInfos.putAll(node.resourceInfos);
         // todo: merge favoriteGroups
      }

   }

   /**
    * Details of one metric on one resource.
    */
   public static class ResourceInfo implements Serializable {
      private static final long serialVersionUID = -6735551848405865161L;

      public final UUID         resourceUuid;
      public final String       resourceName;
      public final UnitDefinition unitDefn;
      public final boolean      isStringMetric;
      public boolean            isProperty = false;
      /**
       * Starts as the Integer 0, so it holds a number even before a value is set.
       */
      public Object             lastValue  = 0;
      public boolean            isKPI;
      public boolean            isAlarming;
      public boolean            isMultimodal;
      public boolean            isOnTheFlySuperMetric;
      
      /**
       * A null resourceUuid is rejected with a RuntimeException; the other arguments may be null.
       */
      public ResourceInfo(
            UUID resourceUuid, String resourceName, UnitDefinition unitDefn, boolean isStringMetric) {

         if (resourceUuid == null) {
            throw new RuntimeException("resourceUuid cannot be null.");
         }
         this.resourceUuid = resourceUuid;
         this.resourceName = resourceName;
         this.unitDefn = unitDefn;
         this.isStringMetric = isStringMetric;
      }
   }

   /**
    * Common attributes of tree nodes: a mandatory key plus optional name, long description and parent.
    */
   protected static abstract class BaseNode implements Serializable {
      private static final long serialVersionUID = -5419841540633915044L;

      public final GroupNode    parent;
      public final String       key;
      private String            name;
      private String            longDescription;

      public BaseNode(String key, GroupNode parentGroup) {
         this(key, null, parentGroup);
      }

      public BaseNode(String key, String name, GroupNode parent) {
         this(key, name, null, parent);
      }

      /**
       * A null or empty key throws a RuntimeException, since paths, map keys and group ordering
       * all read it.
       */
      public BaseNode(String key, String name, String longDescription, GroupNode parent) {

         if (key == null || key.isEmpty()) {
            throw new RuntimeException("key cannot be null or empty.");
         }
         this.key = key;
         this.name = name;
         this.longDescription = longDescription;
         this.parent = parent;
      }

      public void setName(String name) {
         this.name = name;
      }

      /**
       * Falls back to the key, so localized paths never contain null.
       */
      public String getName() {
         return name != null ? name : key;
      }

      public String getLongDescription() {
         return longDescription;
      }

      public abstract boolean isAlarming();

      public abstract boolean isKpi();
      
      /**
       * Metric nodes join with '|'; GroupNode overrides this to use ':' for instance groups.
       */
      public String getPath() {
         return (parent != null ? parent.getPath() + "|" : "") + key;
      }      

      public String getLocalizedPath() {
         return (parent != null ? parent.getLocalizedPath() + "|" : "") + getName();
      }      
   }
}
