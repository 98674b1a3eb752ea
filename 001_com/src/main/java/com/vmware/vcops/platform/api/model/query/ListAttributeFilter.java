/*
 * Describes an attribute filter that carries a list of aggregate functions, each a FunctionDesc,
 * on top of the shared attribute filter fields. That list is included in equality, hashing and the
 * string form. Most constructors only delegate to AttributeFilterBase, and the one taking
 * transform and aggregateFunctions is the only one that sets them. Instances built any other way
 * start with a null list until addAggregateFunction or the setter fills it.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.common.ObjectType;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.ArrayList;
import java.util.List;

public class ListAttributeFilter extends AttributeFilterBase {

   private static final long serialVersionUID = -7948788908773514154L;

   /**
    * Equality compares this list in order, and a null list differs from an empty one, so otherwise
    * identical filters built by different constructors may not match.
    */
   List<FunctionDesc> aggregateFunctions;

   public ListAttributeFilter(ResourceKindKey resourceKind, String attributeIdentifier, String name, long startTime,
                              long endTime, FunctionDesc transform, List<FunctionDesc> aggregateFunctions) {
      super(resourceKind, attributeIdentifier, name, startTime, endTime);
      // transform is inherited from the base class and is set here after the parent constructor
      // runs.
      this.transform = transform;
      this.aggregateFunctions = aggregateFunctions;
   }

   public ListAttributeFilter() {
   }

   public ListAttributeFilter(List<ResourceKindKey> resourceKinds,
                              String attributeIdentifier,
                              String name,
                              long startTime,
                              long endTime) {
      super(resourceKinds, attributeIdentifier, name, startTime, endTime);
   }

   public ListAttributeFilter(ResourceKindKey resourceKind,
                              String attributeIdentifier,
                              String name,
                              long startTime,
                              long endTime) {
      super(resourceKind, attributeIdentifier, name, startTime, endTime);
   }

   public ListAttributeFilter(ObjectType attributeObjectType,
                              String attributeIdentifier,
                              String displayName,
                              long startTime,
                              long endTime) {
      super(attributeObjectType, attributeIdentifier, displayName, startTime, endTime);
   }

   public ListAttributeFilter(ObjectType attributeObjectType, String attributeIdentifier, String displayName) {
      super(attributeObjectType, attributeIdentifier, displayName);
   }

   /**
    * Delegates to the parent, and aggregateFunctions is left null.
    */
   public ListAttributeFilter(AttributeFilterBase attributeFilterBase) {
      super(attributeFilterBase);
   }

   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      // Exact class match is required, so a base filter never equals this subclass.
      if (o == null || getClass() != o.getClass())
         return false;

      ListAttributeFilter that = (ListAttributeFilter) o;

      return super.equals(that) &&
            Objects.equal(aggregateFunctions, that.aggregateFunctions);
   }

   @Override
   public int hashCode() {
      return Objects.hashCode(super.hashCode(), aggregateFunctions);
   }

   @Override
   protected String toStringFields() {
      return super.toStringFields() + ", aggregateFunctions=" + aggregateFunctions;
   }

   /**
    * Creates the list on the first call and returns this, so functions can be chained and are kept
    * in the order added.
    */
   public ListAttributeFilter addAggregateFunction(FunctionDesc function) {
      if (aggregateFunctions == null) {
         aggregateFunctions = new ArrayList<FunctionDesc>();
      }
      aggregateFunctions.add(function);
      return this;
   }

   public List<FunctionDesc> getAggregateFunctions() {
      return aggregateFunctions;
   }

   public void setAggregateFunctions(List<FunctionDesc> aggregateFunctions) {
      this.aggregateFunctions = aggregateFunctions;
   }

}
