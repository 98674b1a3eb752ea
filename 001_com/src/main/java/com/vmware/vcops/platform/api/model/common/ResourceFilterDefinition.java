/*
 * Bundles a resource UUID, a membership definition and an optional set of applicable resource
 * UUIDs into one serializable value with final fields.
 */
package com.vmware.vcops.platform.api.model.common;

import com.vmware.vcops.platform.api.model.common.customgroup.MembershipDefinition;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class ResourceFilterDefinition implements Serializable
{
   private static final long serialVersionUID = -1125032160122269799L; 
   
   public final UUID resourceUuid;
   public final MembershipDefinition membershipDefinition;
   public final Set<UUID> applicableResources;
   
   /**
    * 
    * @param resourceUuid
    * @param membershipDefinition - must not be null
    * @param applicableResources - may be null
    */
   public ResourceFilterDefinition( final UUID resourceUuid, final MembershipDefinition membershipDefinition, final Set<UUID> applicableResources )
   {
      // Throws NullPointerException for a null membershipDefinition; resourceUuid is not checked
      // and may be null.
      Objects.requireNonNull( membershipDefinition );
      this.resourceUuid = resourceUuid;
      this.membershipDefinition = membershipDefinition;
      // Keeps the caller's set itself, so later changes to that set show through this field.
      this.applicableResources = applicableResources;
   }
   
   
}
