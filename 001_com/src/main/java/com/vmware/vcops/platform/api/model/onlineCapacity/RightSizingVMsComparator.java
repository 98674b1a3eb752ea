/*
 * Orders right-sizing VM result entries by a list of sort criteria for paginated listings. The
 * criteria list goes to the PaginationEntryComparator base through the constructor and is read
 * back as the inherited criterias field. Each criterion picks one entry field, compared with the
 * base's compareValues.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;
import java.util.UUID;

public class RightSizingVMsComparator
      extends
      PaginationEntryComparator<RightSizingVMsParam.RightSizingFields, RightSizingVMsResult.RightSizingVMsResultEntry, UUID> {
   private static final long serialVersionUID = 1L;

   public RightSizingVMsComparator(
         List<SortCriteria<RightSizingVMsParam.RightSizingFields>> sortingCriterias) {
      super(sortingCriterias);
   }

   /**
    * Nulls sort first: the same reference gives 0, a null left entry gives -1 and a null right
    * entry gives 1.
    */
   @Override
   public int compare(RightSizingVMsResult.RightSizingVMsResultEntry t1, RightSizingVMsResult.RightSizingVMsResultEntry t2) {
      if (t1 == t2) {
         return 0;
      }
      if (t1 == null) {
         return -1;
      }
      if (t2 == null) {
         return 1;
      }
      // If the criteria are null, or every criterion ties, the result stays 0 and the entries
      // compare as equal.
      int compareValue = 0;

      if (null != criterias) {
         for (SortCriteria<RightSizingVMsParam.RightSizingFields> sortCriteria : criterias) {
            // Each field reads the matching getter on both entries, for example RECLAIMABLE_CPU
            // compares getReclaimableCpu of t1 with that of t2.
            switch (sortCriteria.getSortBy()) {
            case NAME:
               compareValue = compareValues(t1.getName(), t2.getName());
               break;
            case RECLAIMABLE_CPU:
               compareValue = compareValues(t1.getReclaimableCpu(), t2.getReclaimableCpu());
               break;
            case RECLAIMABLE_MEMORY:
               compareValue = compareValues(t1.getReclaimableMemory(), t2.getReclaimableMemory());
               break;
            case PROVISIONED_CPU:
               compareValue = compareValues(t1.getProvisionedCPU(), t2.getProvisionedCPU());
               break;
            case PROVISIONED_MEM:
               compareValue = compareValues(t1.getProvisionedMem(), t2.getProvisionedMem());
               break;
            case RECOMMENDED_CPU:
               compareValue = compareValues(t1.getRecommendedCpu(), t2.getRecommendedCpu());
               break;
            case RECOMMENDED_MEM:
               compareValue = compareValues(t1.getRecommendedMem(), t2.getRecommendedMem());
               break;
            case ADDSIZE_CPU:
               compareValue = compareValues(t1.getSizeToAddCpu(), t2.getSizeToAddCpu());
               break;
            case ADDSIZE_MEM:
               compareValue = compareValues(t1.getSizeToAddMem(), t2.getSizeToAddMem());
            }
            // the first criterion that tells the entries apart decides the order
            if (compareValue != 0) {
               // A descending criterion flips the sign, so a positive value meaning t1 sorts after
               // t2 becomes negative and puts t1 first.
               if (!sortCriteria.isAscending()) {
                  compareValue *= -1;
               }
               break;
            }
         }
      }
      return compareValue;
   }

}
