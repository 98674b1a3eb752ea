/*
 * Identifies a resource by a ResourceKey, a UUID or both, and requires at least one of them.
 * equals and hashCode throw, so instances cannot serve as hash keys or be compared by value.
 */
package com.vmware.vcops.platform.api.model.common;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.UUID;

public class ResourceKeyUuid implements Serializable
{
   private static final long serialVersionUID = -2128531978371302790L;
   
   public final ResourceKey resourceKey;
   public final UUID resourceUuid;
   
   /**
    * Either resourceKey or resourceUuid should be non null.
    * 
    * @param resourceKey
    * @param resourceUuid
    */
   public ResourceKeyUuid( ResourceKey resourceKey, UUID resourceUuid )
   {
      // Setting both values is accepted; only the case where both are null is rejected.
      if ( resourceKey == null && resourceUuid == null )
      {
         throw new RuntimeException( "Both resourceKey and resourceUuid are null." );
      }
      
      this.resourceKey = resourceKey;
      this.resourceUuid = resourceUuid;
   }
   
   public ResourceKeyUuid( ResourceKey resourceKey )
   {
      this( resourceKey, null );
   }
   
   public ResourceKeyUuid( UUID resourceUuid )
   {
      this( null, resourceUuid );
   }
   
   /**
    * hashCode is not supported for this class.
    */
   @Override
   public int hashCode()
   {
      // Any HashMap, HashSet or equals-based lookup that holds this object will throw.
      throw new RuntimeException( "hashCode is unsupported for ResourceKeyUuid" );
   }
   
   /**
    * equals is not supported for this class.
    */
   @Override
   public boolean equals( Object obj )
   {
      throw new RuntimeException( "equals is unsupported for ResourceKeyUuid" );
   }
   
   @Override
   public String toString()
   {
      // Only the key carries a label; for example, a UUID-only instance prints as [resourceKey =
      // null, <uuid>].
      String result = 
         "[resourceKey = "
         + ( resourceKey != null ? resourceKey.toString() : "null" )
         + ", "
         + ( resourceUuid != null ? resourceUuid.toString() : "null" )
         + "]";
      return result;
   }
}
