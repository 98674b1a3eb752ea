package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

/**
 * A simple result for methods that return a Map.
 */
public class MapResult<K, V> extends PlatformResult {

   private static final long serialVersionUID = 4370338383050554465L;
   /**
    * Stays null for error results and until a merge supplies a map.
    */
   private Map<K, V> map = null;

   /**
    * Constructor with error message
    * 
    * @param errorMessage error message
    */
   public MapResult(String errorMessage, PlatformTracer platformTracer) 
   {
      super(errorMessage, platformTracer);
   }
   
   /**
    * Constructor with localized error message
    * 
    * @param errorMessage localized error message
    */
   public MapResult(LocalizedMsg errorMessage, PlatformTracer platformTracer) 
   {
      super(errorMessage, platformTracer);
   }
   
   /**
    * Constructor with map result
    * 
    * @param map the result map
    */
   public MapResult(Map<K, V> map) {
      this.map = map;
   }

   /**
    * Get the map of the result
    * 
    * @return map
    */
   public Map<K, V> getMap() {
      return this.map;
   }

   /**
    * 
    * @see com.vmware.vcops.platform.api.PlatformResult#merge(com.vmware.vcops.platform.api.PlatformResult)
    */
   @Override
   public void merge(PlatformResult obj) {
      // If the object is of the same class
      if (obj instanceof MapResult) {
         // do the merge
         @SuppressWarnings("unchecked")
         MapResult<K, V> other = (MapResult<K, V>) obj;
         Map<K, V> otherMap = other.getMap();
         if (otherMap != null) {
            if (this.map == null) {
               // Adopts the other map instance, so both results then share one map and later
               // putAll calls change both.
               this.map = otherMap;
            } else
               this.map.putAll(otherMap);
         }
         super.merge(obj);
      }
   }
}
