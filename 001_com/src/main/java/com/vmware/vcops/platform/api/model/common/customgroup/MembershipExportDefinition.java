/*
 * Mirrors the membership definition for export, holding rule groups and included and excluded
 * resources as ResourceKey sets instead of UUIDs, plus an optional root resource key. Values go in
 * through the setters, either directly or from the three-argument constructor. No field is
 * validated or copied, so any may be null.
 */
package com.vmware.vcops.platform.api.model.common.customgroup;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.model.common.customgroup.rule.RuleGroup;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 *
 * Represents the definition of custom group membership.
 *
 */
public class MembershipExportDefinition implements Serializable
{
   private static final long   serialVersionUID = -1081171313749948102L;
   private List<RuleGroup>     ruleGroups;
   private Set<ResourceKey>    includedResources;
   private Set<ResourceKey>    excludedResources;
   private ResourceKey         rootResource;

   
   /**
    * Leaves every field null for population through the setters.
    */
   public MembershipExportDefinition()
   {
   }
   
   public MembershipExportDefinition(List<RuleGroup> ruleGroups, Set<ResourceKey> includedResources,
           Set<ResourceKey> excludedResources)
   {
      // Assigns the three given values by reference; the root resource is not a parameter and is
      // set separately with setRootResource.
      this.setRuleGroups(ruleGroups);
      this.setIncludedResources(includedResources);
      this.setExcludedResources(excludedResources);
      this.setRootResource(rootResource);
   }

   public List<RuleGroup> getRuleGroups()
   {
      return this.ruleGroups;
   }
   
   public void setRuleGroups(List<RuleGroup> ruleGroups)
   {
      this.ruleGroups = ruleGroups;
   }
   
   public Set<ResourceKey> getIncludedResources()
   {
      return this.includedResources;
   }

   public void setIncludedResources(Set<ResourceKey> includedResources)
   {
      this.includedResources = includedResources;
   }

   public Set<ResourceKey> getExcludedResources()
   {
      return this.excludedResources;
   }

   public void setExcludedResources(Set<ResourceKey> excludedResources)
   {
      this.excludedResources = excludedResources;
   }

   /**
    * Exposes the serialization version constant through a static accessor.
    */
   public static long getSerialVersionUID()
   {
      return serialVersionUID;
   }

   public ResourceKey getRootResource() {
      return this.rootResource;
   }

   public void setRootResource(ResourceKey rootResource) {
      this.rootResource = rootResource;
   }

}
