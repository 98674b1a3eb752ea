package com.vmware.vcops.platform.common.policy;

import com.galvarex.alive.common.dataobject.vm.VMConstants;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Class for policy sensitive data like super metrics
 * 
 */
public class PolicySuperMetricPackage implements Serializable
{
    private static final long serialVersionUID = 2L;

    private final UUID                policyId;

    /**
     * resourcekind key -> the map from super metrics to versions.
     */
    private Map<ResourceKindKey, Map<UUID, Integer>>    rkMap             = new HashMap<ResourceKindKey, Map<UUID, Integer>>();
    private Map<UUID, Integer>    allEnabled        = new HashMap<UUID, Integer>();
    /**
     * Map of {@link ResourceKindKey} to a set of Super Metric's id. It shall get regenerated whenever there is any change
     * in list of super metrics associated with a policy.
     */
    private Map<ResourceKindKey, Set<UUID>> policySMMap = new HashMap<ResourceKindKey, Set<UUID>>();

    /**
     * @param policyId
     * @param rkSMInfoMap resourcekind key -> the super metric infos declared at that resourcekind.
     */
    public PolicySuperMetricPackage(UUID policyId, Map<ResourceKindKey, Set<SMInfo>> rkSMInfoMap)
    {
        // The ALL resource kind entry is mandatory because every other kind's enabled set is built
        // on top of it.
        if (policyId == null || rkSMInfoMap == null || !rkSMInfoMap.containsKey(VMConstants.ALL_RESOURCE_KIND_KEY))
        {
            throw new IllegalArgumentException("Invalid input to initialize PolicySuperMetricPackage.");
        }

        this.policyId = policyId;

        //initialize resourcekind == ALL Map.
        for(SMInfo smInfo : rkSMInfoMap.get(VMConstants.ALL_RESOURCE_KIND_KEY)){
            if(smInfo.isEnabled()){
                allEnabled.put(smInfo.smId, smInfo.version);
            }
        }

        // The same map object serves as both allEnabled and the ALL entry in rkMap.
        rkMap.put(VMConstants.ALL_RESOURCE_KIND_KEY, allEnabled);

        for (Map.Entry<ResourceKindKey, Set<SMInfo>> entry : rkSMInfoMap.entrySet())
        {
            ResourceKindKey rk = entry.getKey();
            if (VMConstants.ALL_RESOURCE_KIND_KEY.equals(rk))
            {
                continue;
            }

            Set<SMInfo> smInfoSet = entry.getValue();
            if (smInfoSet.isEmpty())
            {
                // Kinds with no declarations get no entry of their own, so they appear in neither
                // rkMap nor policySMMap.
                continue;
            }
            // Resource kind declarations override the ALL set. For example, ALL {A:1, B:2}
            // combined with a kind {B disabled, C:3 enabled} gives {A:1, C:3}.
            Map<UUID, Integer> enabledSMs = new HashMap<UUID, Integer>(allEnabled);
            for (SMInfo smInfo : smInfoSet)
            {
                if (smInfo.enabled)
                {
                    enabledSMs.put(smInfo.smId, smInfo.version);
                }
                else
                {
                    enabledSMs.remove(smInfo.smId);
                }
            }
            rkMap.put(rk, enabledSMs);
        }
        for(Map.Entry<ResourceKindKey, Map<UUID, Integer>> entry : rkMap.entrySet()){
            // The values stored here are copies of the key sets of the rkMap maps.
            policySMMap.put(entry.getKey(), new HashSet<UUID>(entry.getValue().keySet()));
        }
    }
    
    /**
     * Applies changes for only the kinds given and returns true if anything changed. ALL entries
     * are skipped, so a change to the ALL set requires a rebuilt package.
     */
    public boolean partialUpdate(Map<ResourceKindKey, Set<SMInfo>> rkSMInfoMap)
    {
        if (rkSMInfoMap == null || rkSMInfoMap.isEmpty()) {
            return false;
        }

        boolean update = false;
        for (Map.Entry<ResourceKindKey, Set<SMInfo>> entry : rkSMInfoMap.entrySet())
        {
            ResourceKindKey rk = entry.getKey();
            if (VMConstants.ALL_RESOURCE_KIND_KEY.equals(rk))
            {
                continue;
            }

            Set<SMInfo> smInfoSet = entry.getValue();
            if (smInfoSet.isEmpty())
            {
                // An empty declaration set removes that kind from both maps.
                rkMap.remove(rk);
                policySMMap.remove(rk);

                update = true;
                continue;
            }

            // Built on the current ALL set, so the result matches what the constructor would
            // produce for this kind.
            Map<UUID, Integer> enabledSMs = new HashMap<UUID, Integer>(allEnabled);
            for (SMInfo smInfo : smInfoSet)
            {
                if (smInfo.enabled)
                {
                    enabledSMs.put(smInfo.smId, smInfo.version);
                }
                else
                {
                    enabledSMs.remove(smInfo.smId);
                }
            }

            Map<UUID, Integer> versionMap = rkMap.get(rk);
            // The maps are replaced only on an actual difference, so a call with identical data
            // returns false.
            if (versionMap == null || !versionMap.equals(enabledSMs))
            {
                // if rk has not been initialized or any smid/ver or disabled changed
                rkMap.put(rk, enabledSMs);
                policySMMap.put(rk, new HashSet<UUID>(enabledSMs.keySet()));

                update = true;
            }
        }

        return update;
    }
    
    
    /**
     * update this package with new one
     * 
     * @param pkg
     * @return true if something was changed
     */
    public boolean update(PolicySuperMetricPackage pkg)
    {
        if(pkg == null)
        {
            return false;
        }
        
        // Equality covers only policyId and rkMap. When they differ, this package adopts the other
        // package's maps by reference, so the two then share state.
        if(!this.equals(pkg))
        {
            this.rkMap = pkg.rkMap;
            this.allEnabled = pkg.allEnabled;
            this.policySMMap = pkg.policySMMap;
            
            return true;
        }
        
        return false;
    }
    

    /**
     * Lets callers compare the result of calculateAllEnabledMap with the current ALL set to decide
     * whether a full rebuild is needed.
     */
    public boolean isSameAllEnabledMap(Map<UUID, Integer> allEnabledMap)
    {
        if (allEnabledMap == null)
        {
            return false;
        }

        return allEnabled.equals(allEnabledMap);
    }

    public boolean removeRresourceKinds(Set<ResourceKindKey> removedRKSet)
    {
        if (removedRKSet == null || removedRKSet.isEmpty()) {
            return false;
        }

        boolean update = false;
        for (ResourceKindKey rkKey : removedRKSet)
        {
            // Uses a non-short-circuit OR so that removal from both maps always runs.
            update |= (rkMap.remove(rkKey) != null);
            update |=  (policySMMap.remove(rkKey) != null);
        }
        return update;
    }

    /**
     * @return the policyId
     */
    public UUID getPolicyId()
    {
        return policyId;
    }
    
    
    /**
     * unmodifiable super metrics for all the resource-kinds
     * @return
     */
    public Map<ResourceKindKey, Set<UUID>> getResourceKindSuperMetrics(){
        // Read-only view that follows later updates; its sets are copies of the key sets.
        return Collections.unmodifiableMap(policySMMap);
    }

    @Override
    public int hashCode()
    {
        // Not cached, because rkMap changes through partialUpdate, update and
        // removeRresourceKinds. A package used as a hash key must not be modified afterwards.
        return new HashCodeBuilder(23, 47)
                .append(policyId.toString())
                .append(rkMap).toHashCode();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof PolicySuperMetricPackage))
        {
            return false;
        }

        PolicySuperMetricPackage other = (PolicySuperMetricPackage) o;
        return policyId.equals(other.policyId) && rkMap.equals(other.rkMap);

    }
    
    /** Local class to hold information about super metric such as the super metric, it's
     * enabled/disable status at resource kind declaration and the latest version of the super metric at the time these
     * were retrieved.
     * 
     */
    public static class SMInfo {

        /** Super metric to which this info belongs to. */
        UUID smId;

        /** Resource kind at which the super metric has been declared and then if it has been enabled/disabled. */
        boolean enabled;

        /** Latest version of the super metric at the time of retrieval. */
        int version;

        /** Create a Super Metric Info object by settting the super metric and whether or not the super metric has been
         * enabled. Version of the super metric is set later by calling #setVersion.
         * 
         * @param smId super metric which is encapsulated by this super metric info object.
         * @param enabled true if the super metric has been enabled else false. */
        public SMInfo(UUID smId, boolean enabled) {
            this.smId = smId;
            this.enabled = enabled;
            this.version = -1;
        }

        /** Sets the version corresponding to the super metric.
         * 
         * @param version of the super metric encapsulated by this object. */
        public void setVersion(int version) {
            this.version = version;
        }

        

        /** @return true if the super metric is enabled, else false. */
        public boolean isEnabled() {
            return enabled;
        }

        /**  @return version of the super metric. */
        public int getVesrion() {
            return version;
        }

        /** @return the super metric. */
        public UUID getSMId() {
            return smId;
        }
    }
    
    /**
     * Computes the same id-to-version map the constructor builds for the ALL kind. Returns null
     * when the input or its ALL entry is missing.
     */
    public static Map<UUID, Integer> calculateAllEnabledMap(Map<ResourceKindKey, Set<SMInfo>> rkSMInfoMap){
        if (rkSMInfoMap == null || !rkSMInfoMap.containsKey(VMConstants.ALL_RESOURCE_KIND_KEY))
        {
            return null;
        }
        
        Map<UUID, Integer> allEnabledMap = new HashMap<UUID, Integer>();
        for (SMInfo smInfo : rkSMInfoMap.get(VMConstants.ALL_RESOURCE_KIND_KEY))
        {
            if (smInfo.isEnabled())
            {
                allEnabledMap.put(smInfo.smId, smInfo.version);
            }
        }
        
        return allEnabledMap;
    }
}
