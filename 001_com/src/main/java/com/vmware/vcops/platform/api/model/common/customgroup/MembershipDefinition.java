/*
 * Describes custom group membership as rule groups plus explicit sets of included and excluded
 * resources identified by UUID, with an optional root resource key. The three-argument constructor
 * forwards to the four-argument one with a null root, and that constructor routes every value
 * through the setters. All fields are plain references with no validation, so any of them may be
 * null.
 */
package com.vmware.vcops.platform.api.model.common.customgroup;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.model.common.customgroup.rule.RuleGroup;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 *
 * Represents the definition of custom group membership.
 *
 */
public class MembershipDefinition implements Serializable
{
   private static final long     serialVersionUID = -1125032160122269799L;
   private List<RuleGroup>       ruleGroups;
   private Set<UUID>             includedResources;
   private Set<UUID>             excludedResources;
   private ResourceKey           rootResource;
   
   /**
    * Leaves every field null; callers fill it in through the setters.
    */
   public MembershipDefinition()
   {
   }
   
   public MembershipDefinition(List<RuleGroup> ruleGroups, Set<UUID> includedResources,
                               Set<UUID> excludedResources)
   {
      // Delegating with null keeps a single assignment path, so a definition built this way has no
      // root resource.
      this(null, ruleGroups, includedResources, excludedResources);
   }
   
   public MembershipDefinition(ResourceKey rootResource, List<RuleGroup> ruleGroups, Set<UUID> includedResources,
           Set<UUID> excludedResources)
   {
      // Each setter stores the given reference as is, so later changes to the passed list or sets
      // show through the getters.
      this.setRootResource(rootResource);
      this.setRuleGroups(ruleGroups);
      this.setIncludedResources(includedResources);
      this.setExcludedResources(excludedResources);
   }

   public List<RuleGroup> getRuleGroups()
   {
      return this.ruleGroups;
   }
   
   public void setRuleGroups(List<RuleGroup> ruleGroups)
   {
      this.ruleGroups = ruleGroups;
   }
   
   public Set<UUID> getIncludedResources()
   {
      return this.includedResources;
   }

   public void setIncludedResources(Set<UUID> includedResources)
   {
      this.includedResources = includedResources;
   }

   public Set<UUID> getExcludedResources()
   {
      return this.excludedResources;
   }

   public void setExcludedResources(Set<UUID> excludedResources)
   {
      this.excludedResources = excludedResources;
   }

   public ResourceKey getRootResource() {
      return this.rootResource;
   }

   public void setRootResource(ResourceKey rootResource) {
      this.rootResource = rootResource;
   }
}
