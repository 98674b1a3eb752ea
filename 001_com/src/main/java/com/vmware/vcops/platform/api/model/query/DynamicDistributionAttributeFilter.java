/*
 * Extends the distribution attribute filter with one extra setting, a choice among three max/min
 * calculation functions, and folds that choice into equality, hashing and the string form. Two
 * filters that differ only in this choice are therefore treated as distinct. Each constructor
 * passes the shared attribute fields to the parent and then stores the function, while the
 * no-argument constructor leaves it null for later setting.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.List;

public class DynamicDistributionAttributeFilter extends DistributionAttributeFilter {

   private static final long serialVersionUID = -4674603160244042156L;

   public enum DynamicMaxMinCalcFunctions {
      LOGMAGNITUDE, SIMPLEMAXMIN, DISCRETE;
   }

   /**
    * Stays null until a constructor or the setter assigns it, and equals treats two null values as
    * matching.
    */
   DynamicMaxMinCalcFunctions dynamicMaxMinCalcFunction;

   public DynamicDistributionAttributeFilter() {
   }

   public DynamicDistributionAttributeFilter(ResourceKindKey resourceKind,
                                      String attributeIdentifier,
                                      String name,
                                      long startTime,
                                      long endTime,
                                      DynamicMaxMinCalcFunctions dynamicMaxMinCalcFunction) {
      super(resourceKind, attributeIdentifier, name, startTime, endTime);
      this.dynamicMaxMinCalcFunction = dynamicMaxMinCalcFunction;
   }

   public DynamicDistributionAttributeFilter(List<ResourceKindKey> resourceKinds,
                                      String attributeIdentifier,
                                      String name,
                                      long startTime,
                                      long endTime,
                                      DynamicMaxMinCalcFunctions dynamicMaxMinCalcFunction) {
      super(resourceKinds, attributeIdentifier, name, startTime, endTime);
      this.dynamicMaxMinCalcFunction = dynamicMaxMinCalcFunction;
   }

   public DynamicMaxMinCalcFunctions getDynamicMaxMinCalcFunction() {
      return dynamicMaxMinCalcFunction;
   }

   public void setDynamicMaxMinCalcFunction(DynamicMaxMinCalcFunctions dynamicMaxMinCalcFunction) {
      this.dynamicMaxMinCalcFunction = dynamicMaxMinCalcFunction;
   }

   @Override
   public int hashCode() {
      // Combines the parent's hash with the function so the result stays consistent with equals
      // below.
      return Objects.hashCode(super.hashCode(), dynamicMaxMinCalcFunction);
   }

   @Override
   protected String toStringFields() {
      return super.toStringFields() + ", dynamicMaxMinCalcFunction=" + dynamicMaxMinCalcFunction;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;

      if (obj == null)
         return false;

      // Requires the exact same class, so a plain parent filter never equals this subclass even
      // when every shared field matches.
      if (getClass() != obj.getClass())
         return false;

      DynamicDistributionAttributeFilter that = (DynamicDistributionAttributeFilter) obj;

      return super.equals(that) && Objects.equal(dynamicMaxMinCalcFunction, that.dynamicMaxMinCalcFunction);
   }

}
