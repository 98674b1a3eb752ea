/*
 * Carries a custom group in export form, keyed by a ResourceKey rather than a UUID, with a
 * MembershipExportDefinition holding rule groups and key sets. The key is required at construction
 * and final. The membership definition, action list, auto-resolve flag, description and started
 * flag are plain mutable fields that start null or false. toString reports the key, the
 * auto-resolve flag, the membership definition and the description.
 */
package com.vmware.vcops.platform.api.model.common.customgroup;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.model.common.customgroup.action.MembershipChangeActionInfo;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 
 * Represents the definition of a custom group. 
 * 
 */
public class CustomGroupExport implements Serializable
{
   private static final long serialVersionUID = -7048956835820074792L;
   /**
    * Final and null-checked in the constructor, so toString can dereference it without a null
    * check of its own.
    */
   private final ResourceKey            resourceKey;
   private MembershipExportDefinition   membershipExportDefinition;
   /**
    * Holds the same reference passed to setMembershipChangeActionInfo; no copy is taken.
    */
   private List<MembershipChangeActionInfo> membershipChangeActionInfos;
   private boolean                          autoResolveMembership = false;
   private String                           description;
   /**
    * Starts false and is read and written only through isStarted and setStarted; toString does not
    * print it.
    */
   private boolean                          isStarted=false;


   /**
    * Throws IllegalArgumentException on a null key before any field is assigned.
    */
   public CustomGroupExport(final ResourceKey groupResourceKey)
   {
      if (groupResourceKey == null)
      {
         throw new IllegalArgumentException("ResourceKeyUuid cannot be null");
      }
      this.resourceKey = groupResourceKey;
   }

   public ResourceKey getResourceKey()
   {
      return this.resourceKey;
   }

   public MembershipExportDefinition getMembershipExportDefinition()
   {
      return this.membershipExportDefinition;
   }

   public void setMembershipExportDefinition(MembershipExportDefinition membershipExportDefinition)
   {
      this.membershipExportDefinition = membershipExportDefinition;
   }


   
   public List<MembershipChangeActionInfo> getMembershipChangeActionInfo()
   {
      return this.membershipChangeActionInfos;
   }

   public void setMembershipChangeActionInfo(List<MembershipChangeActionInfo> membershipChangeActionInfos)
   {
      this.membershipChangeActionInfos = membershipChangeActionInfos;
   }

   public boolean isAutoResolveMembership()
   {
      return this.autoResolveMembership;
   }

   public void setAutoResolveMembership(boolean autoResolveMembership)
   {
      this.autoResolveMembership = autoResolveMembership;
   }

   public String getDescription()
   {
      return this.description;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   @Override
   public String toString()
   {
      // Uses short-prefix style, so the output reads as the simple class name followed by
      // bracketed name=value pairs.
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("ResourceKey",
                                                                                this.resourceKey.toString())
                                                                        .append("autoResolveMembership",
                                                                                this.autoResolveMembership)
                                                                        .append("membershipExportDefn",
                                                                                this.membershipExportDefinition)
                                                                        .append("description", this.description)
                                                                        .toString();
   }

public boolean isStarted() {
    return isStarted;
}

public void setStarted(boolean isStarted) {
    this.isStarted = isStarted;
}



}
