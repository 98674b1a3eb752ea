/*
 * Keeps, for each resource kind, a tree of attribute metadata: a ResourceKindAttrInfo holds
 * top-level groups and attributes in case-insensitive maps, and each group nests child groups and
 * attributes whose parent links build "|"-joined full names. Metric key paths are walked node by
 * node, from the info's top-level map down through childGroups, to set monitoring flags on an
 * attribute, add instance names to a group, or read a group's instances. Any path step with no
 * matching node throws IllegalArgumentException, so groups and attributes must be added before
 * those walks. The outer result collects infos in a lazily created map, merges other results into
 * it, and flattens the trees into lists or full-name maps.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dt.DTSubtype;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.l10n.LocaleUtils;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.policy.pkg.MetricAttributeData;
import com.vmware.vcops.platform.common.AttributeKey;
import com.vmware.vcops.platform.common.InstanceType;
import com.vmware.vcops.platform.common.MetricKeyReferences;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.RollUpType;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang.SerializationUtils;

public class ResourceKindAttrInfos extends PlatformResult {

    private static final long serialVersionUID = -2298186595316503555L;

    /**
     * Root of one resource kind's attribute tree; nested groups hang off resourceGroups, and leaf
     * attributes hang off resourceAttributes or off those groups.
     */
    public static class ResourceKindAttrInfo extends PlatformResult{

        private static final long serialVersionUID = -2878495764167718062L;
        /**
         * Required and final; the name getters fall back to its adapterKind and resourceKind
         * fields when no display name has been set.
         */
        public final ResourceKindKey resourceKindKey;
        public String adapterKindName;
        public String resourceKindName;
        /**
         * Both maps use String.CASE_INSENSITIVE_ORDER on the node key, so "CPU" and "cpu" are the
         * same entry and the later put replaces the earlier one.
         */
        public final Map<String, ResourceKindAttrGroup> resourceGroups;
        public final Map<String, ResourceKindAttribute> resourceAttributes;
        public ResourceKindAttrInfo(ResourceKindKey resourceKindKey) {
            if (resourceKindKey == null) {
                throw new IllegalArgumentException("resourceKindKey cannot be null.");
            }
            this.resourceKindKey = resourceKindKey;
            this.resourceGroups = new TreeMap<String, ResourceKindAttrGroup>(String.CASE_INSENSITIVE_ORDER);
            this.resourceAttributes = new TreeMap<String, ResourceKindAttribute>(String.CASE_INSENSITIVE_ORDER);
        }

        /**
         * Returns the set display name, or the key's adapterKind while the name is null.
         */
        public String getAdapterKindName() {
            return adapterKindName != null ? adapterKindName : resourceKindKey.adapterKind;
        }

        public void setAdapterKindName(String adapterKindName) {
            this.adapterKindName = adapterKindName;
        }

        public String getResourceKindName() {
            return resourceKindName != null ? resourceKindName : resourceKindKey.resourceKind;
        }

        public void setResourceKindName(String resourceKindName) {
            this.resourceKindName = resourceKindName;
        }

        /**
         * A null group is ignored; otherwise this delegates to the collection form, so both paths
         * keep the same overwrite rule.
         */
        public void addResourceKindAttrGroup(ResourceKindAttrGroup kindAttrGroup) {
            if (kindAttrGroup != null) {
                addResourceKindAttrGroups(Collections.singletonList(kindAttrGroup));
            }
        }

        /**
         * Entries are stored under their key, so a duplicate key replaces the earlier group; a
         * null or empty collection does nothing, and a null element throws NullPointerException on
         * reading its key.
         */
        public void addResourceKindAttrGroups(Collection<ResourceKindAttrGroup> kindAttrGroups) {
            if (kindAttrGroups != null && !kindAttrGroups.isEmpty()) {
                for (ResourceKindAttrGroup kindAttrGroup : kindAttrGroups) {
                    this.resourceGroups.put(kindAttrGroup.key, kindAttrGroup);
                }
            }
        }

        public void addResourceKindAttribute(ResourceKindAttribute kindAttr) {
            if (kindAttr != null) {
                addResourceKindAttributes(Collections.singletonList(kindAttr));
            }
        }

        public void addResourceKindAttributes(Collection<ResourceKindAttribute> kindAttrs) {
            if (kindAttrs != null && !kindAttrs.isEmpty()) {
                for (ResourceKindAttribute kindAttr : kindAttrs) {
                    this.resourceAttributes.put(kindAttr.key, kindAttr);
                }
            }
        }

        /**
         * Path length chooses the target: one node sets flags on a top-level attribute, while more
         * nodes start the group walk. For "cpu|usage", group "cpu" is found in resourceGroups,
         * processGroup runs at index 0, index 1 is the last node, and "usage" in cpu's
         * childAttributes gets the flags. On that walk, instance names carried by group nodes are
         * also added to those groups.
         */
        public void updateMonitoringAttribute(MetricKey monitoringAttribute, boolean isMonitoring, boolean collectInstances,
                                              Set<MetricAttributeData.InstNameCondition> instanceNameConditions) {
            if (monitoringAttribute == null) {
                throw new IllegalArgumentException("monitoringAttribute is null.");
            }
            MetricKey.NodeList nodes = monitoringAttribute.getNodes();
            if (nodes == null || nodes.size() == 0) {
                throw new IllegalArgumentException("nodes cannot be null or empty.");
            }
            MetricKey.Node node = nodes.get(0);
            // These asserts only run with assertions enabled; the lookup helpers already throw on
            // a missing node.
            assert node != null;
            if (nodes.size() > 1) {
                ResourceKindAttrGroup resourceKindAttrGroup = getKindAttributeGroup(this.resourceGroups, node.name);
                assert resourceKindAttrGroup != null;
                resourceKindAttrGroup.processGroup(nodes, 0, isMonitoring, collectInstances, instanceNameConditions);
            } else {
                ResourceKindAttribute resourceKindAttribute = getKindAttribute(this.resourceAttributes, node.name);
                assert resourceKindAttribute != null;
                resourceKindAttribute.isMonitoring = isMonitoring;
                resourceKindAttribute.collectInstances = collectInstances;
                resourceKindAttribute.instanceNameConditions = instanceNameConditions;
            }
        }

        /**
         * Every node of groupPath must name a group, top level first; only the group named by the
         * last node receives the names, and it must be instanced.
         */
        public void addInstances(MetricKey groupPath, Collection<String> instanceNames) {
            if (instanceNames == null || instanceNames.isEmpty()) {
                throw new IllegalArgumentException("instanceName cannot be null or empty.");
            }
            if (groupPath == null) {
                throw new IllegalArgumentException("groupPath is null.");
            }
            MetricKey.NodeList nodes = groupPath.getNodes();
            if (nodes == null || nodes.size() == 0) {
                throw new IllegalArgumentException("nodes cannot be null or empty.");
            }
            MetricKey.Node node = nodes.get(0);
            assert node != null;
            ResourceKindAttrGroup resourceKindAttrGroup = getKindAttributeGroup(this.resourceGroups, node.name);
            assert resourceKindAttrGroup != null;
            resourceKindAttrGroup.addInstances(nodes, 0, instanceNames);
        }

        /**
         * Returns the target group's own instanceNames set, not a copy, so changes made to the
         * result change the tree.
         */
        public Set<String> getInstances(MetricKey groupPath) {
            if (groupPath == null) {
                throw new IllegalArgumentException("groupPath is null.");
            }
            MetricKey.NodeList nodes = groupPath.getNodes();
            if (nodes == null || nodes.size() == 0) {
                throw new IllegalArgumentException("nodes cannot be null or empty.");
            }
            MetricKey.Node node = nodes.get(0);
            assert node != null;
            ResourceKindAttrGroup resourceKindAttrGroup = getKindAttributeGroup(this.resourceGroups, node.name);
            assert resourceKindAttrGroup != null;
            return resourceKindAttrGroup.getInstances(nodes, 0);
        }

        /**
         * Gathers attributes for the whole tree: a null filter keeps all of them, true or false
         * keeps only those whose isMonitoring matches. Each value is the attribute's isMonitoring
         * flag. Groups are filled first, then top-level attributes, and a later put with an equal
         * key replaces the earlier value.
         */
        public Map<MetricKey, Boolean> getAttributes(Boolean monitoring) {
            Map<MetricKey, Boolean> result = new TreeMap<MetricKey, Boolean>();
            for (ResourceKindAttrGroup resourceGroup : this.resourceGroups.values()) {
                resourceGroup.fillAttributes(monitoring, result);
            }
            for(ResourceKindAttribute resourceAttribute : this.resourceAttributes.values()) {
                if (monitoring == null || resourceAttribute.isMonitoring == monitoring.booleanValue()) {
                    // The key is built from the "|"-joined full name and gets the property flag
                    // before insertion.
                    MetricKey attribute = MetricKeyReferences.getMetricKey(resourceAttribute.getFullName());
                    attribute.setProperty(resourceAttribute.isProperty);
                    result.put(attribute,resourceAttribute.isMonitoring);
                }
            }
            return result;
        }

        /**
         * Lookup that returns null instead of throwing when any group or the attribute is absent.
         * For nodes [a, b, c], group "a" comes from resourceGroups, the loop runs once (i=1, i<2)
         * to get child group "b", then "c" is read from b's childAttributes. For [a, c] the loop
         * does not run, and a single node reads resourceAttributes.
         */
        public ResourceKindAttribute getResourceKindAttribute(AttributeKey attributeKey){
            if(attributeKey == null){
                throw new IllegalArgumentException("AttributeKey is null");
            }
            ResourceKindAttribute result = null;
            List<String> attributeNodes = attributeKey.getNodes();
            if(attributeNodes.isEmpty()){
                throw new IllegalArgumentException("AttributeKey nodes are empty");
            }
            int i = 0;
            String attributeNode = attributeNodes.get(i);
            if(attributeNodes.size() > 1){
                ResourceKindAttrGroup resourceKindAttrGroup = this.resourceGroups.get(attributeNode);
                i = 1;
                // The loop stops one node short of the end because the last node names an
                // attribute, not a group, and it stops early once a group lookup yields null.
                while(i < attributeNodes.size()-1 && resourceKindAttrGroup != null){
                     attributeNode = attributeNodes.get(i);
                     resourceKindAttrGroup = resourceKindAttrGroup.childGroups.get(attributeNode);
                     i++;
                 }
                if(resourceKindAttrGroup != null){
                    String attributeName = attributeNodes.get(attributeNodes.size()-1);
                    result = resourceKindAttrGroup.childAttributes.get(attributeName);
                }
            }else{
                result = this.resourceAttributes.get(attributeNode);
            }
            return result;
        }

        /**
         * Deep copy through Java serialization of the whole tree, so every reachable field value
         * must be serializable or the copy fails.
         */
        @Override
        public ResourceKindAttrInfo clone() {
            return (ResourceKindAttrInfo)SerializationUtils.clone(this);
        }

        /**
         * Shared by the top-level walk and the nested group recursion; a missing key throws with
         * the key in the message instead of returning null.
         */
        private static ResourceKindAttrGroup getKindAttributeGroup(Map<String, ResourceKindAttrGroup> resourceGroups, String groupKey) {
            ResourceKindAttrGroup resourceKindAttrGroup = resourceGroups.get(groupKey);
            if (resourceKindAttrGroup == null) {
                throw new IllegalArgumentException("inconsistency between monitoring metrics and kind attribute groups: no attr group with key = " + groupKey);
            }
            return resourceKindAttrGroup;
        }

        /**
         * Same contract as the group helper, for leaf attributes.
         */
        private static ResourceKindAttribute getKindAttribute(Map<String, ResourceKindAttribute> resourceAttributes, String groupKey) {
            ResourceKindAttribute resourceKindAttribute = resourceAttributes.get(groupKey);
            if (resourceKindAttribute == null) {
                throw new IllegalArgumentException("inconsistency between monitoring metrics and kind attributes: no attr kind with key = " + groupKey);
            }
            return resourceKindAttribute;
        }

    }

    /**
     * One group node on a metric path; it can hold instance names, child groups and child
     * attributes.
     */
    public static class ResourceKindAttrGroup extends ResKndAttrBase {

        private static final long serialVersionUID = 151318278146615659L;
        /**
         * addInstances checks isInstanced only on the last group of the path, and throws there if
         * it is false.
         */
        public final boolean isInstanced;
        public final boolean isInstanceResourceId;
        /**
         * Instance names use a plain TreeSet, so unlike the child maps they are sorted and
         * compared case-sensitively.
         */
        public final Set<String> instanceNames = new TreeSet<String>();
        public final Map<String, ResourceKindAttrGroup> childGroups = new TreeMap<String, ResourceKindAttrGroup>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, ResourceKindAttribute> childAttributes = new TreeMap<String, ResourceKindAttribute>(String.CASE_INSENSITIVE_ORDER);
        public ResourceKindAttrGroup(String key, boolean isInstanced, boolean isInstanceResourceId,
                                     ResourceKindAttrGroup parentGroup) {
            super(key, parentGroup);
            this.isInstanced = isInstanced;
            this.isInstanceResourceId = isInstanceResourceId;
        }

        public void addResourceKindAttrGroup(ResourceKindAttrGroup kindAttrGroup) {
            if (kindAttrGroup != null) {
                addResourceKindAttrGroups(Collections.singletonList(kindAttrGroup));
            }
        }

        /**
         * Same overwrite and empty-input rules as the top-level add methods, applied to this
         * group's children.
         */
        public void addResourceKindAttrGroups(Collection<ResourceKindAttrGroup> kindAttrGroups) {
            if (kindAttrGroups != null && !kindAttrGroups.isEmpty()) {
                for (ResourceKindAttrGroup kindAttrGroup : kindAttrGroups) {
                    this.childGroups.put(kindAttrGroup.key, kindAttrGroup);
                }
            }
        }

        public void addResourceKindAttribute(ResourceKindAttribute kindAttr) {
            if (kindAttr != null) {
                addResourceKindAttributes(Collections.singletonList(kindAttr));
            }
        }

        public void addResourceKindAttributes(Collection<ResourceKindAttribute> kindAttrs) {
            if (kindAttrs != null && !kindAttrs.isEmpty()) {
                for (ResourceKindAttribute kindAttr : kindAttrs) {
                    this.childAttributes.put(kindAttr.key, kindAttr);
                }
            }
        }

        /**
         * Recursive step of updateMonitoringAttribute; it requires that a later node exists after
         * thisNodeNumber. It records this node's instance name if present, then goes to a child
         * group while the next node is not the last, or sets flags on the child attribute named by
         * the last node.
         */
        private void processGroup(MetricKey.NodeList nodes, int thisNodeNumber, boolean isMonitoring, boolean collectInstances,
                                  Set<MetricAttributeData.InstNameCondition> instanceNameConditions) {
            int maxNodeNumber = nodes.size() - 1;
            assert maxNodeNumber > thisNodeNumber;
            MetricKey.Node thisNode = nodes.get(thisNodeNumber);
            assert thisNode != null;
            assert thisNode.name.equalsIgnoreCase(key) : "processGroup called for incorrect group";
            if (thisNode.instName != null) {
                this.instanceNames.add(thisNode.instName);
            }
            int nextNodeNumber = thisNodeNumber + 1;
            MetricKey.Node nextNode = nodes.get(nextNodeNumber);
            assert nextNode != null;
            // For nodes [host, cpu, usage] seen from "host" at index 0, the next index is 1, which
            // is not the last index 2, so the walk goes down into group "cpu".
            if (nextNodeNumber != maxNodeNumber) {
                ResourceKindAttrGroup resourceKindAttrGroup = ResourceKindAttrInfo.getKindAttributeGroup(this.childGroups, nextNode.name);
                assert resourceKindAttrGroup != null;
                resourceKindAttrGroup.processGroup(nodes, nextNodeNumber, isMonitoring, collectInstances, instanceNameConditions);
            } else {
                ResourceKindAttribute resourceKindAttribute = ResourceKindAttrInfo.getKindAttribute(this.childAttributes, nextNode.name);
                assert resourceKindAttribute != null;
                resourceKindAttribute.isMonitoring = isMonitoring;
                resourceKindAttribute.collectInstances = collectInstances;
                resourceKindAttribute.instanceNameConditions = instanceNameConditions;
            }
        }

        /**
         * Unlike processGroup, every node here names a group, so the walk ends on a group, not on
         * an attribute.
         */
        private void addInstances(MetricKey.NodeList nodes, int thisNodeNumber, Collection<String> instanceNames) {
            int maxNodeNumber = nodes.size() - 1;
            assert maxNodeNumber >= thisNodeNumber;
            MetricKey.Node thisNode = nodes.get(thisNodeNumber);
            assert thisNode != null;
            assert thisNode.name.equalsIgnoreCase(key) : "addInstances called for incorrect group";
            if (maxNodeNumber == thisNodeNumber) {
                if (!this.isInstanced) {
                    throw new IllegalArgumentException("addInstances called for not instanced group.");
                }
                // Names are added to the existing set; names already present stay once, and
                // nothing is removed.
                this.instanceNames.addAll(instanceNames);
            } else {
                int nextNodeNumber = thisNodeNumber + 1;
                MetricKey.Node nextNode = nodes.get(nextNodeNumber);
                assert nextNode != null;
                ResourceKindAttrGroup resourceKindAttrGroup = ResourceKindAttrInfo.getKindAttributeGroup(this.childGroups, nextNode.name);
                assert resourceKindAttrGroup != null;
                resourceKindAttrGroup.addInstances(nodes, nextNodeNumber, instanceNames);
            }
        }

        /**
         * Same descent as addInstances, but returns the last group's live instanceNames set.
         */
        private Set<String> getInstances(MetricKey.NodeList nodes, int thisNodeNumber) {
            int maxNodeNumber = nodes.size() - 1;
            assert maxNodeNumber >= thisNodeNumber;
            MetricKey.Node thisNode = nodes.get(thisNodeNumber);
            assert thisNode != null;
            assert thisNode.name.equalsIgnoreCase(key) : "getInstances called for incorrect group";
            if (maxNodeNumber == thisNodeNumber) {
                return this.instanceNames;
            } else {
                int nextNodeNumber = thisNodeNumber + 1;
                MetricKey.Node nextNode = nodes.get(nextNodeNumber);
                assert nextNode != null;
                ResourceKindAttrGroup resourceKindAttrGroup = ResourceKindAttrInfo.getKindAttributeGroup(this.childGroups, nextNode.name);
                assert resourceKindAttrGroup != null;
                return resourceKindAttrGroup.getInstances(nodes, nextNodeNumber);
            }
        }

        /**
         * Depth-first: child groups are filled before this group's own attributes, with the same
         * filter rule as getAttributes.
         */
        private void fillAttributes(Boolean monitoring, Map<MetricKey,Boolean> result) {
            for (ResourceKindAttrGroup resourceGroup : this.childGroups.values()) {
                resourceGroup.fillAttributes(monitoring, result);
            }
            for (ResourceKindAttribute resourceAttribute : this.childAttributes.values()) {
                if (monitoring == null || resourceAttribute.isMonitoring == monitoring.booleanValue()) {
                    MetricKey attribute = MetricKeyReferences.getMetricKey(resourceAttribute.getFullName());
                    attribute.setProperty(resourceAttribute.isProperty);
                    result.put(attribute, resourceAttribute.isMonitoring);
                }
            }
        }
    }
    
    /**
     * Leaf attribute: fixed descriptive data set at construction, plus mutable current state
     * updated by the monitoring walk.
     */
    public static class ResourceKindAttribute extends ResKndAttrBase implements Serializable {

        private static final long serialVersionUID = -7194391228480173692L;
        /**
         * Final defaults; the constructors never copy them into the mutable isMonitoring and
         * collectInstances fields.
         */
        public final boolean isDefaultMonitored;
        public final RollUpType rollUpType;
        public final boolean isDefaultCollectInstances;
        public final InstanceType instanceType;
        public final String unit;
        public final UnitDefinition unitDefinition;
        public final CommonConstants.DataType dataType;
        public final Map<String, String> favoriteGroups;
        public final Set<String> favoriteInstances;
        /**
         * Current state starts as not monitored with instance collection on, whatever the defaults
         * say, until updateMonitoringAttribute sets it.
         */
        public boolean isMonitoring = false;
        public boolean collectInstances = true;
        public Set<MetricAttributeData.InstNameCondition> instanceNameConditions;
        public DTSubtype dtSubtype;
        public boolean isProperty = false;
        public boolean isPropertyHistoryEnabled = true;
        public boolean isDerived = false;
        public String expression;

        public boolean isHidden;
        public boolean isRated;
        public Boolean dtEnabled;
        public boolean isKpi;

        /**
         * Shorter constructors pass null for the unit definition, favoriteGroups and
         * favoriteInstances.
         */
        public ResourceKindAttribute(String key, boolean isDefaultMonitored, DTSubtype dtSubtype, RollUpType rollUpType,
                                     boolean isDefaultCollectInstances, InstanceType instanceType, String unit, CommonConstants.DataType dataType,
                                     ResourceKindAttrGroup parentGroup) {
            this(key, isDefaultMonitored, dtSubtype, rollUpType, isDefaultCollectInstances, instanceType, unit, dataType, parentGroup, null, null, null);
        }

        public ResourceKindAttribute(String key, boolean isDefaultMonitored, DTSubtype dtSubtype, RollUpType rollUpType,
                                     boolean isDefaultCollectInstances, InstanceType instanceType, String unit, CommonConstants.DataType dataType,
                                     ResourceKindAttrGroup parentGroup, UnitDefinition unitDefn) {
            this(key, isDefaultMonitored, dtSubtype, rollUpType, isDefaultCollectInstances, instanceType, unit, dataType, parentGroup, unitDefn, null, null);
        }


        public ResourceKindAttribute(String key, boolean isDefaultMonitored, DTSubtype dtSubtype,
                                     RollUpType rollUpType, boolean isDefaultCollectInstances,
                                     InstanceType instanceType, String unit, CommonConstants.DataType dataType,
                                     ResourceKindAttrGroup parentGroup,
                                     UnitDefinition unitDefn,
                                     Map<String,String> favoriteGroups,
                                     Set<String> favoriteInstances) {
            super(key, parentGroup);
            this.isDefaultMonitored = isDefaultMonitored;
            this.dtSubtype = dtSubtype;
            this.isDefaultCollectInstances = isDefaultCollectInstances;
            this.rollUpType = rollUpType;
            this.instanceType = instanceType;
            this.unit = unit;
            this.dataType = dataType;
            this.unitDefinition = unitDefn;
            this.favoriteGroups = favoriteGroups;
            this.favoriteInstances = favoriteInstances;
        }


        /**
         * True only when dataType is the STRING enum constant; a null dataType gives false.
         */
        public boolean isString(){
            return this.dataType == CommonConstants.DataType.STRING;
        }
          
    }

    /**
     * Common base holding the key, the parent link used for full names, and localized text whose
     * getters fall back when unset.
     */
    public static class ResKndAttrBase implements Serializable {

        private static final long serialVersionUID = 2210026840612514585L;
        public final ResourceKindAttrGroup parentGroup;
        public final String key;
        private String localizedName;
        private String longDescription;
        private Map<String, LocaleUtils.LocalizedName> allLocalizedNames;

        /**
         * A null parent marks a node at the top of the info's tree; the key check is an assert
         * only.
         */
        public ResKndAttrBase(String key, ResourceKindAttrGroup parentGroup) {
            assert key != null;
            this.key = key;
            this.parentGroup = parentGroup;
        }

        /**
         * Fallback chain: getLongDescription uses longDescription, then the localized name, then
         * the raw key.
         */
        public String getLocalizedName() {
            return localizedName != null ? localizedName : key;
        }

        public void setLocalizedName(String localizedName) {
            this.localizedName = localizedName;
        }

        public void setAllLocalizedNames(Map<String, LocaleUtils.LocalizedName> mnames) {
            this.allLocalizedNames = mnames;
        }

        public Map<String, LocaleUtils.LocalizedName> getAllLocalizedNames() {
            return allLocalizedNames;
        }

        public String getLongDescription() {
            return longDescription != null ? longDescription : getLocalizedName();
        }

        public void setLongDescription(String longDescription) {
            this.longDescription = longDescription;
        }

        /**
         * Built by recursion through parent groups. For attribute "usage" under "cpu" under top
         * group "host" this gives "host|cpu|usage"; a top-level node gives just its key.
         */
        public String getFullName() {
            return (parentGroup != null ? parentGroup.getFullName() + "|" : "") + key;
        }

        /**
         * Parents are collected nearest first, then read in reverse so the top group comes first.
         * Group names go through addNode, but the node's own localized name is added whole.
         */
        @Deprecated
        public MetricKey getLocalizedMetricKey() {
            List<ResourceKindAttrGroup> parents = new ArrayList<ResourceKindAttrGroup>();
            ResourceKindAttrGroup currentParentGroup = parentGroup;
            while (currentParentGroup != null) {
                parents.add(currentParentGroup);
                currentParentGroup = currentParentGroup.parentGroup;
            }
            MetricKey.NodeList nodeList = new MetricKey.NodeList(parents.size() + 1);
            for (int i = parents.size() - 1; i >= 0; i--) {
                ResourceKindAttrGroup parent = parents.get(i);
                addNode(nodeList, parent.getLocalizedName());
            }
            nodeList.add(getLocalizedName());
            return new MetricKey(nodeList);
        }

        /**
         * Same recursion as getFullName, using localized names with the key as fallback.
         */
        public String getLocalizedFullName() {
            return (parentGroup != null ? parentGroup.getLocalizedFullName() + "|" : "") + getLocalizedName();
        }

        @Deprecated
        private void addNode(MetricKey.NodeList nodeList, String name) {
            // Splits at the first colon into name and instance: "disk:sda" gives "disk" with
            // instance "sda", and "a:b:c" gives "a" with instance "b:c"; a name with no colon is
            // added as is.
            int index = name.indexOf(":");
            if (index >= 0) {
               nodeList.add(name.substring(0,index), name.substring(index+1));
            } else {
                nodeList.add(name);
            }
        }
    }

    public ResourceKindAttrInfos() {
        super();
    }

    public ResourceKindAttrInfos(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    /**
     * Stays null until the first add or merge; getters treat null as empty.
     */
    private Map<ResourceKindKey, ResourceKindAttrInfo> resKindAttrInfos = null;

    /**
     * A null info is ignored; an info whose resourceKindKey equals an existing key replaces that
     * entry.
     */
    public void addResourceKindAttrInfo(ResourceKindAttrInfo resKindAttrInfo) {
        if (resKindAttrInfo != null) {
            if (resKindAttrInfos == null) {
                resKindAttrInfos = new HashMap<ResourceKindKey, ResourceKindAttrInfo>();
            }
            resKindAttrInfos.put(resKindAttrInfo.resourceKindKey, resKindAttrInfo);
        }
    }

    /**
     * With no infos this returns a new empty map on each call, so writes to it are not kept;
     * otherwise it returns the live map.
     */
    public Map<ResourceKindKey, ResourceKindAttrInfo> getResourceKindAttrInfos() {
        if (resKindAttrInfos != null) {
            return resKindAttrInfos;
        } else {
            return new HashMap<ResourceKindKey, ResourceKindAttrInfo>();
        }
    }

    /**
     * Returns null both when no infos were added and when the key is absent.
     */
    public ResourceKindAttrInfo getRKAttributeInfo(ResourceKindKey resourceKindKey) {
        ResourceKindAttrInfo result = null;
        if (resKindAttrInfos != null) {
           result = resKindAttrInfos.get(resourceKindKey);
        }
        return result;
    }

    /**
     * Flattens every info: top-level attributes first, then each group depth-first. Infos come in
     * HashMap iteration order, and the result is an unmodifiable list.
     */
    public List<ResourceKindAttribute> getAllRKAttributeRecurively() {
        List<ResourceKindAttribute> result = new ArrayList<ResourceKindAttribute>();
        if (resKindAttrInfos != null) {
            for (ResourceKindAttrInfo rscKndAttrInfos : getResourceKindAttrInfos().values()) {
                for(ResourceKindAttribute rscKndAttr : rscKndAttrInfos.resourceAttributes.values()) {
                    if(rscKndAttr != null) {
                        result.add(rscKndAttr);
                    }
                }
                for(ResourceKindAttrGroup rscKindGrp : rscKndAttrInfos.resourceGroups.values()) {
                    processGroup(rscKindGrp,result);
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Adds this group's own attributes before recursing into child groups, the reverse of the
     * order in fillAttributes.
     */
    private void processGroup(ResourceKindAttrGroup resourceKindGroup, List<ResourceKindAttribute> result){
        for (ResourceKindAttribute rscKndAttr:resourceKindGroup.childAttributes.values()) {
            if(rscKndAttr != null) {
                result.add(rscKndAttr);
            }
        }
        for(ResourceKindAttrGroup g : resourceKindGroup.childGroups.values()){
            processGroup(g,result);
        }
    }


    /**
     * Returns null for a null info; otherwise a case-insensitive map from full name (such as
     * "host|cpu|usage") to attribute, filled from groups first, then from top-level attributes.
     */
    public static Map<String, ResourceKindAttribute> getFullNameKindAttributeMap(ResourceKindAttrInfo rkAttrInfo) {
        Map<String, ResourceKindAttribute> fullNameAttrMap = null;
        if (rkAttrInfo != null) {
            fullNameAttrMap = new TreeMap<String, ResourceKindAttribute>(String.CASE_INSENSITIVE_ORDER);
            fillKindAttrsFromGroups(rkAttrInfo.resourceGroups, fullNameAttrMap);
            fillKindAttrsFromAttrs(rkAttrInfo.resourceAttributes, fullNameAttrMap);
        }
        return fullNameAttrMap;
    }

    /**
     * Input of any other type is ignored, including the base merge. If this result has no map yet,
     * it takes the other result's map object, so later adds through either result show in both;
     * otherwise entries from the other result replace entries with equal keys.
     */
    @Override
    public void merge(PlatformResult obj) {
        if(obj instanceof ResourceKindAttrInfos) {
            ResourceKindAttrInfos resKindAttrInfos = (ResourceKindAttrInfos) obj;
            Map<ResourceKindKey, ResourceKindAttrInfo> resourceKindAttrInfos = resKindAttrInfos.getResourceKindAttrInfos();
            if (resourceKindAttrInfos != null) {
                if (this.resKindAttrInfos == null) {
                    this.resKindAttrInfos = resourceKindAttrInfos;
                } else {
                    this.resKindAttrInfos.putAll(resourceKindAttrInfos);
                }
            }
            super.merge(obj);
        }
    }

    /**
     * Recurses into child groups before adding the group's own attributes, so every depth is
     * covered.
     */
    private static void fillKindAttrsFromGroups(Map<String, ResourceKindAttrGroup> kindGroups, Map<String, ResourceKindAttribute> fullNameKindAttrMap) {
        assert fullNameKindAttrMap != null;
        if (kindGroups != null) {
            for (ResourceKindAttrGroup kindGroup : kindGroups.values()) {
                fillKindAttrsFromGroups(kindGroup.childGroups, fullNameKindAttrMap);
                fillKindAttrsFromAttrs(kindGroup.childAttributes, fullNameKindAttrMap);
            }
        }
    }

    /**
     * Keys by full name; a later attribute with an equal name, ignoring case, replaces the earlier
     * one.
     */
    private static void fillKindAttrsFromAttrs(Map<String, ResourceKindAttribute> kindAttributes, Map<String, ResourceKindAttribute> fullNameKindAttrMap) {
        assert fullNameKindAttrMap != null;
        if (kindAttributes != null) {
            for (ResourceKindAttribute kindAttribute : kindAttributes.values()) {
                fullNameKindAttrMap.put(kindAttribute.getFullName(), kindAttribute);
            }
        }
    }
}
