/*
 * Pagination request for right-sizing VM results that fixes the sortable fields and supplies the
 * matching comparator. Depending on the constructor, a request is scoped by a list of ancestor
 * container UUIDs, by a set of VM UUIDs, or by neither. At most one of the two scopes is non-null.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class RightSizingVMsParam extends
      PaginationParam<RightSizingVMsParam.RightSizingFields, RightSizingVMsResult.RightSizingVMsResultEntry, UUID> 
      implements Serializable  {
   private static final long serialVersionUID = 7364492503991414362L;
   
   private final List<UUID> vmContainerUuids;
   private final Set<UUID> vmUuids;

   public static enum RightSizingFields {
      NAME,
      RECLAIMABLE_CPU,
      RECLAIMABLE_MEMORY,
      PROVISIONED_CPU,
      PROVISIONED_MEM,
      RECOMMENDED_CPU,
      RECOMMENDED_MEM,
      ADDSIZE_CPU,
      ADDSIZE_MEM
   }

   public RightSizingVMsParam(List<PaginationEntryComparator.SortCriteria<RightSizingFields>> sortCriterias) {
      super(sortCriterias);
      vmContainerUuids = null;
      vmUuids = null;
   }
   
   /**
    * The ancestor list is stored as vmContainerUuids. The next constructor differs only in the
    * first parameter's type, so passing a List or a Set chooses the scope.
    */
   public RightSizingVMsParam(List<UUID> ancestorResourceUuids,
         List<PaginationEntryComparator.SortCriteria<RightSizingFields>> sortCriterias) {
      super(sortCriterias);
      vmContainerUuids = ancestorResourceUuids;
      vmUuids = null;
   }

   public RightSizingVMsParam(Set<UUID> vmUuids,
         List<PaginationEntryComparator.SortCriteria<RightSizingFields>> sortCriterias) {
      super(sortCriterias);
      vmContainerUuids = null;
      this.vmUuids = vmUuids;
   }

   public List<UUID> getVmContainerUuids() {
      return vmContainerUuids;
   }
   
   public Set<UUID> getVmUuids() {
      return vmUuids;
   }

   /**
    * NAME is the fallback sort field.
    */
   @Override
   public RightSizingFields getDefaultSortByField() {

      return RightSizingFields.NAME;
   }

   /**
    * Builds a new comparator from the current sort criteria on every call.
    */
   @Override
   public PaginationEntryComparator<RightSizingVMsParam.RightSizingFields, RightSizingVMsResult.RightSizingVMsResultEntry, UUID> getComparator() {

      return new RightSizingVMsComparator(getSortCriterias());
   }

}
