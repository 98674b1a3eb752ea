package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * resources always holds at least one LDU key, but the value set for a key may be null.
 */
public class ResourceToShardParam implements Serializable {
   
   private static final long serialVersionUID = 1570225273430997010L;
   
   public final Map<LDUID, Set<Integer>> resources;
   public final boolean returnSliceIpAddresses;
   
   /**
    * 
    * @param ldu LDU ID, cannot be null
    */
   public ResourceToShardParam(LDUID ldu){
      this(ldu, null, false);
   }

   /**
    * 
    * @param ldu LDU ID, cannot be null
    * @param returnSliceIpAddresses if true, the IP addresses of the slices will be added to the result
    */
   public ResourceToShardParam(LDUID ldu, boolean returnSliceIpAddresses){
      this(ldu, null, returnSliceIpAddresses);
   }

   /**
    * 
    * @param ldu LDU ID, cannot be null
    * @param set set of resource IDs in the LDU, can be null to get all the resources for an LDU
    * @param returnSliceIpAddresses if true, the IP addresses of the slices will be added to the result
    */
   public ResourceToShardParam(LDUID ldu, Set<Integer> set, boolean returnSliceIpAddresses) {
      if ( ldu == null ) {
         throw new IllegalArgumentException("LDUID cannot be null.");
      }
      // singletonMap gives an immutable one-entry map that stores a null set as is. getResourceIds
      // then returns null both for "all resources" and for an LDU not in the map.
      this.resources = Collections.singletonMap(ldu, set);
      this.returnSliceIpAddresses = returnSliceIpAddresses;
   }
   
   /**
    * 
    * @param map cannot be null or empty.
    * @param returnSliceIpAddresses if true, the IP addresses of the slices will be added to the result
    * @throws IllegalArgumentException
    */
   public ResourceToShardParam(Map<LDUID, Set<Integer>> map, boolean returnSliceIpAddresses) {
      // Fields are assigned before the check, but a throw discards the object. The map is kept by
      // reference, and null values inside it are not checked.
      this.resources = map;
      this.returnSliceIpAddresses = returnSliceIpAddresses;
      if ( resources == null || resources.isEmpty()) {
         throw new IllegalArgumentException("Resources map cannot be null or empty.");
      }
   }
   
   public Set<Integer> getResourceIds(LDUID ldu) {
      // Asserts run only with -ea, and every constructor already guarantees a non-null map.
      assert(this.resources != null);
      return this.resources.get(ldu);
   }

   public Set<LDUID> getLDUIds() {
      assert(this.resources != null);
      return this.resources.keySet();
   }
}
