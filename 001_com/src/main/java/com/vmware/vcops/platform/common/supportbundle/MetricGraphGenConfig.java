/*
 * Reads an XML file of adapterKind elements, each holding resourceKind elements with name and
 * attrKeys attributes, into two in-memory indexes: adapter kind to its resource kind names, and
 * resource kind to its attribute keys. load must run before the getters return anything, and
 * calling it again adds to the existing indexes rather than starting fresh. Resource kinds are
 * keyed by name alone, so the same name under two adapter kinds shares one attribute key set, the
 * later entry replacing the earlier.
 */
package com.vmware.vcops.platform.common.supportbundle;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.lang.StringUtils;

public class MetricGraphGenConfig {
    private static final String KEY_ADAPTER_KIND = "adapterKind";
    private static final String KEY_RESOURCE_KIND = "resourceKind";
    private final static Logger logger = LogManager.getLogger(MetricGraphGenConfig.class);
    private final Map<String, Set<String>> rkToMetrics = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> akTorkToMetrics = new HashMap<String, Set<String>>();

    public void load(String xmlConfigFile) throws ConfigurationException {
        XMLConfiguration config = new XMLConfiguration(xmlConfigFile);
        List<HierarchicalConfiguration> xmlConfigEntries = config.configurationsAt(KEY_ADAPTER_KIND);
        for(HierarchicalConfiguration adapterKindXML : xmlConfigEntries) {
            String adapterKindKey = adapterKindXML.getString("[@name]");
            // An adapterKind without a name attribute is skipped together with all its
            // resourceKind children.
            if(adapterKindKey == null) {
                continue;
            }
            // Reusing an existing set lets repeated adapterKind entries of the same name merge
            // their resource kinds.
            if(!akTorkToMetrics.containsKey(adapterKindKey)) {
                akTorkToMetrics.put(adapterKindKey, new HashSet<String>());
            }
            logger.info("===AdapterKind Name:" + adapterKindKey + "===");
            for(HierarchicalConfiguration rkXML : adapterKindXML.configurationsAt(KEY_RESOURCE_KIND)) {
                String rk = rkXML.getString("[@name]");
                if(rk == null) {
                    continue;
                }
                String[] metricKeys = rkXML.getStringArray("[@attrKeys]");
                logger.info(String.format("ResourceKind: %s Attribute Keys: %s", rk, StringUtils.join(metricKeys, ",")));
                akTorkToMetrics.get(adapterKindKey).add(rk);
                HashSet<String> metricKeysStr = new HashSet<String>(Arrays.asList(metricKeys));
                // put replaces any key set from an earlier entry of the same resource kind name
                // rather than merging the two.
                rkToMetrics.put(rk, metricKeysStr);
            }
        }
    }
    
    /**
     * Unknown kinds yield an immutable empty set; known kinds return the live internal set, so a
     * caller that modifies it changes the index.
     */
    public Set<String> getAttributeKeys(String resourceKind) {
        if(!rkToMetrics.containsKey(resourceKind)) {
            return Collections.emptySet();
        }
        return rkToMetrics.get(resourceKind);
    }
    
    public Set<String> getAdapterKinds() {
        return akTorkToMetrics.keySet();
    }
    
    /**
     * Same contract as getAttributeKeys: empty immutable set when unknown, otherwise the live
     * internal set.
     */
    public Set<String> getResourceKinds(String adapterKind) {
        Set<String> set = akTorkToMetrics.get(adapterKind);
        if(set == null) {
            return Collections.emptySet();
        }
        return set;
    }
    
    public Set<String> getResourceKinds() {
        return rkToMetrics.keySet();
    }
    
    /**
     * Loads a fixed relative path only to exercise parsing; the log lines written by load are the
     * only output.
     */
    public static void main(String[] args) throws ConfigurationException {
        MetricGraphGenConfig config = new MetricGraphGenConfig();
        config.load("./src/main/resources/metricGraphConfig.xml");
    }
}
