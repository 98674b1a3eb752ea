/*
 * Records an over-limit flag per LDUID and combines such flags across results. The map is created
 * lazily by the add methods, and merge joins the maps of other OverLimitResult objects, with
 * incoming values winning on shared keys.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;

import java.util.HashMap;
import java.util.Map;

public class OverLimitResult extends PlatformResult {

   private static final long serialVersionUID = -8719250494744362743L;

   /**
    * Null until the first add or merge, so getOverLimit returns null before then.
    */
   private Map<LDUID, Boolean> overLimit;

   public OverLimitResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   public OverLimitResult() {

   }

   /**
    * An existing entry for the same LDUID is overwritten.
    */
   public void addOverLimit(LDUID lduid, Boolean isOverLimit) {
      if (overLimit == null) {
         overLimit = new HashMap<LDUID, Boolean>();
      }
      overLimit.put(lduid, isOverLimit);
   }

   public void addAllOverLimit(Map<LDUID, Boolean> lduOverLimit) {
      if (overLimit == null) {
         overLimit = new HashMap<LDUID, Boolean>();
      }
      overLimit.putAll(lduOverLimit);
   }

   /**
    * Returns the internal map or null, not a copy.
    */
   public Map<LDUID, Boolean> getOverLimit() {
      return overLimit;
   }

   /**
    * Objects of other types are ignored entirely. When this result has no map yet it takes the
    * other's map object itself, so both results then share one map; otherwise the other's entries
    * overwrite matching keys here.
    */
   @Override
   public void merge(PlatformResult obj) {
      if (obj instanceof OverLimitResult) {
         OverLimitResult other = (OverLimitResult) obj;
         Map<LDUID, Boolean> overLimit = other.getOverLimit();
         if (overLimit != null) {
            if (this.overLimit == null) {
               this.overLimit = overLimit;
            } else {
               this.overLimit.putAll(overLimit);
            }
         }
         super.merge(other);
      }
   }
   
   /**
    * Returns an empty string when no map exists; otherwise one line per entry in HashMap iteration
    * order, for example "< x, true >" followed by a newline.
    */
   @Override
   public String toString() {
      String result = "";
      if (overLimit == null) {
         return result;
      }
      for(Map.Entry<LDUID, Boolean> entity : overLimit.entrySet()){
         LDUID lduid = entity.getKey();
         Boolean isOverLimit = entity.getValue();
         result += "< ";
         result += lduid.toString();
         result += ", ";
         result += isOverLimit;
         result += " >\n";
      }
      return result;
   }
}
