/*
 * Records, per datacenter UUID, which affinity rules have conflicting resource tags, grouped under
 * a cluster given as a UUID and name pair. Callers fill it through the two addEntry overloads,
 * then read the whole nested structure from getDCRulesToConflictingTags, which hands out the live
 * map rather than a copy. A datacenter can appear with an empty cluster map, meaning no conflicts
 * were listed for it.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.affinity.AffinityRuleType;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RulesToBeDisabledResult extends PlatformResult
{
    private static final long serialVersionUID = 3142028302370701172L;

    public RulesToBeDisabledResult(PlatformTracer tracer)
    {
        super(tracer);
    }

    /**
     * This is a non-static inner class, so each instance is tied to its enclosing result, and the
     * constructor is package-private.
     */
    public class RuleConflictingTags implements Serializable
    {
        private String ruleName;
        private AffinityRuleType type;
        final Set<ResourceTag> conflictingResourceTags;
        
        RuleConflictingTags(String name, AffinityRuleType type, Set<ResourceTag> resourceTags)
        {
            this.ruleName = name;
            this.type = type;
            this.conflictingResourceTags = resourceTags;
        }

        public String getRuleName()
        {
            return ruleName;
        }

        public AffinityRuleType getType()
        {
            return type;
        }

        public Set<ResourceTag> getConflictingResourceTags()
        {
            return conflictingResourceTags;
        }
    }
    
    /**
     * This named HashMap subclass is keyed by the cluster pair, and each list grows by one entry
     * per addEntry call that has tags.
     */
    public class ClusterToRuleConflicts extends HashMap<Pair<UUID, String>, List<RuleConflictingTags>>
    {
        private static final long serialVersionUID = -1514461540658468230L;
    }
    
    private final Map<UUID, ClusterToRuleConflicts> dcRulesToConflictingTags = new HashMap<>();
    
    public RulesToBeDisabledResult()
    {        
    }
    
    /**
     * Registers the datacenter with an empty cluster map if it is absent; an existing entry is
     * left untouched.
     */
    public void addEntry(UUID dc) {
        dcRulesToConflictingTags.computeIfAbsent(dc, k -> new ClusterToRuleConflicts());
    }
    
    public void addEntry(UUID dc, UUID clusterId, String clusterName, String ruleName, AffinityRuleType ruleType, Set<ResourceTag> conflictingResourceTags)
    {
        ClusterToRuleConflicts clusterRuleConflictingTags = dcRulesToConflictingTags
                .computeIfAbsent(dc, k -> new ClusterToRuleConflicts());
        
        // Rules with no conflicting tags are skipped, but the datacenter entry above is still
        // created; a null tag set throws NullPointerException here.
        if(!conflictingResourceTags.isEmpty())
        {
            List<RuleConflictingTags> ruleConflictingTags = clusterRuleConflictingTags
                    .computeIfAbsent(new Pair<>(clusterId, clusterName), k -> new ArrayList<>());

            // The tag set is stored by reference, and repeated calls for the same rule append
            // another entry instead of replacing it.
            ruleConflictingTags.add(new RuleConflictingTags(ruleName, ruleType, conflictingResourceTags));
        }
    }

    public RulesToBeDisabledResult(String errormsg, PlatformTracer tracer)
    {
        super(errormsg, tracer);
    }
    
    public final Map<UUID, ClusterToRuleConflicts> getDCRulesToConflictingTags()
    {
        return dcRulesToConflictingTags;
    }
}
