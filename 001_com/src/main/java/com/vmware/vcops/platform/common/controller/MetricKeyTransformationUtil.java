/*
 * Translates metric keys to their renamed form for a given adapter kind and resource kind, using
 * static tables built once in the class initializer. transformMKey tries an exact rename first. It
 * then tries a node-by-node rewrite of instanced keys whose attribute is listed as special. Last
 * comes a prefix check that returns null for unmapped keys under certain prefixes. The tables are
 * private and only read after initialization, and a key whose adapter or resource kind has no
 * table comes back unchanged.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.AttributeKey;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class MetricKeyTransformationUtil {

    /**
     * Adapter kind under which both static tables are registered; it is the only outer key in
     * either map, so any other adapter kind passes metric keys through untouched.
     */
    public static final String VC_ADAPTER_KIND                = "VMWARE";

    /**
     * Resource kinds used as second-level keys; the first four listed share one rename table,
     * while Datastore and VirtualMachine each get their own.
     */
    public static final String VMWARE_ADAPTER_RESOURCE_KIND   = "VMwareAdapter Instance";
    public static final String HOST_RESOURCE_KIND             = "HostSystem";
    public static final String CLUSTER_RESOURCE_KIND          = "ClusterComputeResource";
    public static final String DATA_CENTER_RESOURCE_KIND      = "Datacenter";
    public static final String VIRTUAL_MACHINE_RESOURCE_KIND  = "VirtualMachine";
    public static final String DATASTORE_RESOURCE_KIND        = "Datastore";

    /**
     * Adapter kind to resource kind to attribute keys that, when found in an instanced metric key,
     * are renamed node by node while each node keeps its instance name. Only HostSystem and
     * VirtualMachine under VMWARE have an entry, each holding disk|demand.
     */
    private static final Map<String, Map<String, Set<String>>> specialInstancedAttributes;

    /**
     * Adapter kind to resource kind to old metric key to new metric key; all three levels use
     * case-insensitive order, so vmware, hostsystem and TIMEREMAINING|CPU all match their entries.
     */
    private static final Map<String, Map<String, Map<String, String>>> metricKeyRenamingMap;
    /**
     * Prefixes checked case-sensitively by transformMKeyByStartWith; an unmapped key beginning
     * with any of them makes transformMKey return null instead of the key itself.
     */
    private static final String[] STARTWITH = { "capacityRemaining", "timeRemaining", "planning", "stress", "waste", "density" };

    static {
        specialInstancedAttributes = new TreeMap<String, Map<String,Set<String>>>(String.CASE_INSENSITIVE_ORDER);
        {
            // This inner map uses natural String order, so here the resource kind must match
            // HostSystem or VirtualMachine with exact case for the special-instanced rewrite to
            // apply, unlike the rename table.
            Map<String, Set<String>> vcAdapterKindSpecial = new TreeMap<String, Set<String>>();
            Set<String> hostMetricSpecial = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            // Each special attribute must also be a key in the rename table of the same resource
            // kind, with a replacement of the same number of |-separated segments, because the
            // rewrite reads its new name from there and pairs segments by position.
            hostMetricSpecial.add("disk|demand");
            vcAdapterKindSpecial.put(HOST_RESOURCE_KIND, hostMetricSpecial);

            Set<String> vmMetricSpecial = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            vmMetricSpecial.add("disk|demand");
            vcAdapterKindSpecial.put(VIRTUAL_MACHINE_RESOURCE_KIND, vmMetricSpecial);

            specialInstancedAttributes.put(VC_ADAPTER_KIND, vcAdapterKindSpecial);
        }

        metricKeyRenamingMap = new TreeMap<String, Map<String, Map<String,String>>>(String.CASE_INSENSITIVE_ORDER);

        Map<String, Map<String, String>> vcAdapterKind = new TreeMap<String, Map<String,String>>(String.CASE_INSENSITIVE_ORDER);
        metricKeyRenamingMap.put(VC_ADAPTER_KIND, vcAdapterKind);
        {
            //VMWAREADAPTER,HostSystem or ClusterComputeResource or Datacenter or VMwareAdapter Instance
            Map<String, String> commonMetricRenames = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            // One map instance is registered for four resource kinds, so adding or changing an
            // entry here changes the renames for HostSystem, ClusterComputeResource, Datacenter
            // and VMwareAdapter Instance together.
            vcAdapterKind.put(HOST_RESOURCE_KIND, commonMetricRenames);
            vcAdapterKind.put(CLUSTER_RESOURCE_KIND, commonMetricRenames);
            vcAdapterKind.put(DATA_CENTER_RESOURCE_KIND, commonMetricRenames);
            vcAdapterKind.put(VMWARE_ADAPTER_RESOURCE_KIND, commonMetricRenames);
            {
                // Example: on a Datacenter, capacityRemaining|count|vm becomes
                // summary|capacityRemainingUsingConsumers_average.
                commonMetricRenames.put("capacityRemaining|count|vm", "summary|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("capacityRemaining|count|vm|cpu", "cpu|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("capacityRemaining|count|vm|cpu|demand", "cpu|demand|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("capacityRemaining|count|vm|diskIO", "datastore|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("capacityRemaining|count|vm|mem", "mem|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("capacityRemaining|count|vm|mem|demand", "mem|demand|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("capacityRemaining|count|vm|net", "net|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("capacityRemaining|count|vm|diskSpace", "diskspace|demand|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("timeRemaining|cpu", "cpu|timeRemaining");
                commonMetricRenames.put("timeRemaining|mem", "mem|timeRemaining");
                commonMetricRenames.put("timeRemaining|diskIO", "datastore|timeRemaining");
                commonMetricRenames.put("timeRemaining|net", "net|timeRemaining");
                commonMetricRenames.put("timeRemaining|cpu|demand", "cpu|demand|timeRemaining");
                commonMetricRenames.put("timeRemaining|mem|demand", "mem|demand|timeRemaining");
                commonMetricRenames.put("timeRemaining|diskSpace", "diskspace|demand|timeRemaining");
                commonMetricRenames.put("planning|usagePct|diskSpace", "diskspace|demand|object.demand.percent");
                commonMetricRenames.put("planning|usagePct|cpu|demand", "cpu|demand|object.demand.percent");
                commonMetricRenames.put("planning|usagePct|mem|demand", "mem|demand|object.demand.percent");
                commonMetricRenames.put("density|ratio|vmem2pmem", "mem|demand|vConsumption.per.pConsumption");
                commonMetricRenames.put("density|ratio|vcpu2pcpu", "cpu|demand|vConsumption.per.pConsumption");
                commonMetricRenames.put("density|ratio|vm2host", "summary|consumer.count.per.provider.count");
                commonMetricRenames.put("density|ratioOptimal|vm2host", "summary|optimal.consumer.per.provider");
                commonMetricRenames.put("density|ratioOptimal|vcpu2pcpu", "cpu|demand|optimal.vConsumption.per.pConsumption");
                commonMetricRenames.put("density|ratioOptimal|vmem2pmem", "mem|demand|optimal.vConsumption.per.pConsumption");
                commonMetricRenames.put("deployed|count|vm", "summary|consumer.count");
                commonMetricRenames.put("planning|capacityUsable|vcpu", "cpu|demand|object.capacity");
                commonMetricRenames.put("planning|capacityUsable|mem", "mem|demand|object.capacity");
                commonMetricRenames.put("planning|capacityUsable|diskSpace", "diskspace|demand|object.capacity");
                commonMetricRenames.put("planning|capacityProvisioned|vcpu", "cpu|demand|actual.capacity");
                commonMetricRenames.put("planning|capacityProvisioned|mem", "mem|demand|actual.capacity");
                commonMetricRenames.put("planning|capacityProvisioned|diskSpace","diskspace|demand|actual.capacity");
                commonMetricRenames.put("stress|percent|cpu", "cpu|stress");
                commonMetricRenames.put("stress|percent|mem", "mem|stress");
                commonMetricRenames.put("waste|diskSpace|total", "diskspace-waste|wasteValue");
                commonMetricRenames.put("waste|countDistinct|snapshotUnused", "diskspace-waste|snapshot|wasteValue");
                commonMetricRenames.put("waste|percent|diskSpace", "diskspace-waste|wastePercent");
                commonMetricRenames.put("waste|vcpu|total", "cpu|demand|wasteValue");
                commonMetricRenames.put("waste|mem|total", "mem|demand|wasteValue");
                commonMetricRenames.put("waste|percent|vcpu", "cpu|demand|wastePercent");
                commonMetricRenames.put("waste|percent|mem", "mem|demand|wastePercent");
                // disk|demand is both an exact rename for plain keys and the source of replacement
                // segments for instanced disk|demand keys on HostSystem.
                commonMetricRenames.put("disk|demand", "disk|diskdemand");
                commonMetricRenames.put("disk|oio", "disk|diskoio");
                commonMetricRenames.put("disk|queued", "disk|diskqueued");
                commonMetricRenames.put("datastore|oio", "datastore|demand_oio");
                commonMetricRenames.put("capacityRemaining|count|vm|cpu|allocation", "cpu|alloc|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("capacityRemaining|count|vm|diskSpace|allocation", "diskspace|alloc|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("capacityRemaining|count|vm|mem|allocation", "mem|alloc|capacityRemainingUsingConsumers_average");
                commonMetricRenames.put("timeRemaining|cpu|allocation", "cpu|alloc|timeRemaining");
                commonMetricRenames.put("timeRemaining|mem|allocation", "mem|alloc|timeRemaining");
                commonMetricRenames.put("timeRemaining|diskSpace|allocation", "diskspace|alloc|timeRemaining");
                commonMetricRenames.put("planning|usagePct|cpu|allocation", "cpu|alloc|object.demand.percent");
                commonMetricRenames.put("planning|usagePct|diskSpace|allocation", "diskspace|alloc|object.demand.percent");
                commonMetricRenames.put("planning|usagePct|mem|allocation", "mem|alloc|object.demand.percent");
            }

            //VMWAREADAPTER,Datastore
            Map<String, String> datastoreMetricRenames = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            // Datastore has no entry in specialInstancedAttributes, so only exact renames and the
            // prefix check apply; for example stress|percent|cpu is absent here and, starting with
            // stress, yields null.
            vcAdapterKind.put(DATASTORE_RESOURCE_KIND, datastoreMetricRenames);
            {
                datastoreMetricRenames.put("capacityRemaining|count|vm","summary|capacityRemainingUsingConsumers_average");
                datastoreMetricRenames.put("capacityRemaining|count|vm|diskIO","datastore|capacityRemainingUsingConsumers_average");
                datastoreMetricRenames.put("capacityRemaining|count|vm|diskSpace","diskspace|total|capacityRemainingUsingConsumers_average");
                datastoreMetricRenames.put("timeRemaining|diskIO","datastore|timeRemaining");
                datastoreMetricRenames.put("timeRemaining|diskSpace","diskspace|total|timeRemaining");
                datastoreMetricRenames.put("planning|usagePct|diskSpace","diskspace|total|object.demand.percent");
                datastoreMetricRenames.put("deployed|count|vm","summary|consumer.count");
                datastoreMetricRenames.put("planning|capacityUsable|diskSpace","diskspace|total|object.capacity");
                datastoreMetricRenames.put("planning|capacityProvisioned|diskSpace","diskspace|total|actual.capacity");
                datastoreMetricRenames.put("waste|diskSpace|total", "diskspace-waste|wasteValue");
                datastoreMetricRenames.put("waste|countDistinct|snapshotUnused", "diskspace-waste|snapshot|wasteValue");
                datastoreMetricRenames.put("waste|percent|diskSpace", "diskspace-waste|wastePercent");
                datastoreMetricRenames.put("waste|countDistinct|templateUnused", "diskspace-waste|template|wasteValue");
                datastoreMetricRenames.put("datastore|oio", "datastore|demand_oio");
            }

            //VMWAREADAPTER,VirtualMachine
            Map<String, String> vmMetricRenames = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            // Several old names shared with the common table map here to targets without the
            // demand segment, e.g. waste|vcpu|total becomes cpu|wasteValue rather than
            // cpu|demand|wasteValue.
            vcAdapterKind.put(VIRTUAL_MACHINE_RESOURCE_KIND, vmMetricRenames);
            {
                vmMetricRenames.put("timeRemaining|cpu", "cpu|timeRemaining");
                vmMetricRenames.put("timeRemaining|mem", "mem|timeRemaining");
                vmMetricRenames.put("timeRemaining|diskSpace", "diskspace|timeRemaining");
                vmMetricRenames.put("planning|usagePct|diskSpace", "diskspace|object.demand.percent");
                vmMetricRenames.put("planning|usagePct|cpu", "cpu|object.demand.percent");
                vmMetricRenames.put("planning|usagePct|mem", "mem|object.demand.percent");
                vmMetricRenames.put("planning|capacityUsable|vcpu", "cpu|object.capacity");
                vmMetricRenames.put("planning|capacityUsable|mem", "mem|object.capacity");
                vmMetricRenames.put("planning|capacityUsable|diskSpace", "diskspace|object.capacity");
                vmMetricRenames.put("planning|capacityProvisioned|vcpu", "cpu|actual.capacity");
                vmMetricRenames.put("planning|capacityProvisioned|mem", "mem|actual.capacity");
                vmMetricRenames.put("planning|capacityProvisioned|diskSpace","diskspace|actual.capacity");
                vmMetricRenames.put("stress|percent|cpu", "cpu|stress");
                vmMetricRenames.put("stress|percent|mem", "mem|stress");
                vmMetricRenames.put("waste|diskSpace|total", "diskspace-waste|wasteValue");
                vmMetricRenames.put("waste|countDistinct|snapshotUnused", "diskspace-waste|snapshot|wasteValue");
                vmMetricRenames.put("waste|percent|diskSpace", "diskspace-waste|wastePercent");
                vmMetricRenames.put("waste|vcpu|total", "cpu|wasteValue");
                vmMetricRenames.put("waste|mem|total", "mem|wasteValue");
                vmMetricRenames.put("waste|percent|vcpu", "cpu|wastePercent");
                vmMetricRenames.put("waste|percent|mem", "mem|wastePercent");
                vmMetricRenames.put("disk|demand", "disk|diskdemand");
                vmMetricRenames.put("disk|oio", "disk|diskoio");
                vmMetricRenames.put("disk|queued", "disk|diskqueued");
                // This entry changes only letter case; since lookup ignores case, CPU|readypct
                // also matches and returns cpu|readyPct.
                vmMetricRenames.put("cpu|ReadyPct", "cpu|readyPct");
                vmMetricRenames.put("datastore|oio", "datastore|demand_oio");
            }
        }

    }

    /**
     * Returns the renamed key, trying the exact lookup, then the special instanced rewrite, then
     * the prefix check, which may return null. If either kind is null or no table exists for the
     * pair, the key is returned unchanged with no prefix check. Examples: (VMWARE, HostSystem,
     * timeRemaining|cpu) gives cpu|timeRemaining; (VMWARE, HostSystem, cpu|usage) gives cpu|usage;
     * (VMWARE, Datastore, stress|percent|cpu) gives null; an unknown adapter kind with waste|x
     * gives waste|x.
     */
    public static String transformMKey(String adapterKind,
                                        String resourceKind,
                                        String metricKey) {
        if(null == adapterKind || null == resourceKind) {
            return metricKey;
        }

        String ret = null;
        Map<String, Map<String, String>> adapterMap = metricKeyRenamingMap.get(adapterKind);
        if(adapterMap != null) {
            Map<String, String> metricMap = adapterMap.get(resourceKind);
            if(metricMap != null) {
                ret = metricMap.get(metricKey);
                if(ret == null) {
                    ret = handleSpecialInstancedTransformation(adapterKind, resourceKind, metricKey, metricMap);
                }
                // A null from the special rewrite is not final: the original key then goes through
                // the prefix check, which returns either the key unchanged or null.
                return ret != null?ret:transformMKeyByStartWith(metricKey);
            }
        }
        return metricKey; //default to the old value
    }

    /**
     * Rewrites an instanced metric key whose attribute is special for the adapter and resource
     * kind: the attribute's rename is parsed into nodes, and each result node takes the new node
     * name and the old instance name at the same position. For an instanced disk|demand key on
     * HostSystem, nodes disk and demand become disk and diskdemand, each with its original
     * instance name. Returns null for non-instanced keys and for attributes not in the special
     * set.
     */
    private static String handleSpecialInstancedTransformation(
            String adapterKind,
            String resourceKind,
            String oldMetricKeyStr,
            Map<String,String> metricMapStatdard) {
        // These asserts run only when the JVM enables assertions; transformMKey already passes
        // non-null kinds and a rename map it found.
        assert null != adapterKind && null != resourceKind;
        assert null != oldMetricKeyStr;
        assert null != metricMapStatdard && !metricMapStatdard.isEmpty();

        MetricKey oldMetricKey = MetricKey.parseMetricKey(oldMetricKeyStr);
        // A non-instanced key reaching this point had no exact rename, so there is nothing to
        // rewrite node by node.
        if(oldMetricKey.isInstanced()) {
            Map<String, Set<String>> specialRKMetrics = specialInstancedAttributes.get(adapterKind);
            if(specialRKMetrics != null) {
                Set<String> specialAttributes = specialRKMetrics.get(resourceKind);
                if(specialAttributes != null) {
                    String oldAttrKeyStr=oldMetricKey.getAttribute();
                    if(specialAttributes.contains(oldAttrKeyStr)) {
                        // Relies on the rename table holding an entry for every special attribute;
                        // for disk|demand both HostSystem and VirtualMachine tables map it to
                        // disk|diskdemand.
                        String newAttrKeyStr = metricMapStatdard.get(oldAttrKeyStr);
                        AttributeKey newAttrKey=AttributeKey.parseAttributeKey(newAttrKeyStr);
                        MetricKey.NodeList oldMetricKeyNodes = oldMetricKey.getNodes();
                        List<String> newAttrKeyNodes = newAttrKey.getNodes();
                        // The loop indexes the renamed attribute's nodes by the old key's length,
                        // so both must have the same count; for disk|demand to disk|diskdemand
                        // both have two.
                        assert oldMetricKeyNodes.size() == newAttrKeyNodes.size();
                        MetricKey.NodeList newMetricKeyNodes = new MetricKey.NodeList(oldMetricKeyNodes.size());
                        for(int i=0;i<oldMetricKeyNodes.size();++i) {
                            MetricKey.Node oldMetricKeyNode = oldMetricKeyNodes.get(i);
                            String newAttrKeyNode = newAttrKeyNodes.get(i);
                            newMetricKeyNodes.add(newAttrKeyNode, oldMetricKeyNode.instName);
                        }
                        return newMetricKeyNodes.toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the key starts with one of the STARTWITH prefixes, otherwise the key
     * itself. The match is case-sensitive, unlike the map lookups, so TimeRemaining|x is returned
     * unchanged while timeRemaining|x gives null.
     */
    private static String transformMKeyByStartWith(String metricKey) {
        for(String startWith : MetricKeyTransformationUtil.STARTWITH) {
            if(metricKey.startsWith(startWith)) {
                return null;
            }
        }
        return metricKey;
    }

}
