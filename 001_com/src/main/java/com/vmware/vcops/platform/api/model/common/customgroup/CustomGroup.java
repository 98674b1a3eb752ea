/*
 * Holds the definition of a custom group keyed by a ResourceKeyUuid that is fixed at construction
 * and never null. Alongside the key it keeps mutable membership rules, an auto-resolve flag, a
 * description and a list of actions tied to membership changes. Only the key is checked; every
 * other field starts null or false and is set through plain setters that keep the given reference.
 * toString relies on the non-null key to render it without a null check.
 */
package com.vmware.vcops.platform.api.model.common.customgroup;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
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
public class CustomGroup implements Serializable
{
   private static final long serialVersionUID = -1726552012181478409L;
   /**
    * Final and checked in the constructor, so it is the one field guaranteed non-null for the
    * object's whole life.
    */
   private final ResourceKeyUuid            resourceKeyUuid;
   private MembershipDefinition             membershipDefinition;
   /**
    * Defaults to false until setAutoResolveMembership is called; within this class it is read only
    * by its getter and toString.
    */
   private boolean                          autoResolveMembership = false;
   
   private String                           description;

   /**
    * Null until set; the setter and getter share this list reference, so changes made through
    * either are seen by the other.
    */
   private List<MembershipChangeActionInfo> membershipChangeActionInfos;

   public CustomGroup(final ResourceKeyUuid groupResourceKeyUuid)
   {
      // Rejecting null here lets toString call resourceKeyUuid.toString() directly without
      // throwing NullPointerException.
      if (groupResourceKeyUuid == null)
      {
         throw new IllegalArgumentException("ResourceKeyUuid cannot be null");
      }
      this.resourceKeyUuid = groupResourceKeyUuid;
   }

   public ResourceKeyUuid getResourceKeyUuid()
   {
      return this.resourceKeyUuid;
   }

   public MembershipDefinition getMembershipDefinition()
   {
      return this.membershipDefinition;
   }

   public void setMembershipDefinition(MembershipDefinition membershipDefinition)
   {
      this.membershipDefinition = membershipDefinition;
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

   public void setMembershipChangeActionInfo(List<MembershipChangeActionInfo> membershipChangeActionInfos)
   {
      this.membershipChangeActionInfos = membershipChangeActionInfos;
   }
   
   public List<MembershipChangeActionInfo> getMembershipChangeActionInfo()
   {
      return this.membershipChangeActionInfos;
   }

   @Override
   public String toString()
   {
      // Short-prefix style prints the simple class name followed by bracketed name=value pairs,
      // and null fields other than the key show as <null>.
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("ResourceKeyUuid",
                                                                                this.resourceKeyUuid.toString())
                                                                        .append("autoResolveMembership",
                                                                                this.autoResolveMembership)
                                                                        .append("membershipDefn",
                                                                                this.membershipDefinition)
                                                                        .append("description", this.description)
                                                                        .append("membershipChangeActionInfos",
                                                                                this.membershipChangeActionInfos)
                                                                        .toString();
   }

}
