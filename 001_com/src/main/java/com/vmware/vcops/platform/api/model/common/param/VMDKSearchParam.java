/*
 * Search and paging parameters for orphaned VMDKs. A reclaimable-entity filter, a datacenter UUID
 * and a set of datastore UUIDs narrow the search, while sort settings come from PaginationParam.
 * setSortCriteria replaces the criteria with a single field and direction, and getComparator
 * builds a VMDKComparator from the current criteria on each call. The comparator checks the
 * criteria in order and stops at the first one that separates two entries.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableEntityFilter;
import com.vmware.vcops.platform.api.model.reclamation.OrphanedVMDK;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class VMDKSearchParam extends PaginationParam<VMDKSearchParam.VMDKField, OrphanedVMDK, String> {

   // filter
   private ReclaimableEntityFilter filter;
   private UUID dcUuid;
   private Set<UUID> dataStoreUuids;

   /**
    * Replaces any earlier criteria with a one-entry immutable list, so a previous multi-field sort
    * is discarded.
    */
   public void setSortCriteria(VMDKField sortField, boolean isAscending) {
      setSortCriterias(Collections.singletonList(
            new PaginationEntryComparator.SortCriteria<VMDKField>(sortField, isAscending)));
   }

   @Override
   public PaginationEntryComparator<VMDKField, OrphanedVMDK, String> getComparator() {
      return new VMDKComparator(getSortCriterias());
   }

   @Override
   public VMDKField getDefaultSortByField() {
      // PATH is the default, which under the comparator compares each entry's key.
      return VMDKField.PATH;
   }

   public static enum VMDKField {
      PATH, MODIFICATION_DATE, SIZE, COST
   }

   public static class VMDKComparator extends PaginationEntryComparator<VMDKField, OrphanedVMDK, String> {
      VMDKComparator(List<SortCriteria<VMDKField>> sortCriterias) {
         super(sortCriterias);
      }

      @Override
      public int compare(OrphanedVMDK vmfs1, OrphanedVMDK vmfs2) {
         // The same reference, including two nulls, compares equal; a null entry sorts before any
         // non-null one.
         if (vmfs1 == vmfs2)
            return 0;
         else if (vmfs1 == null)
            return -1;
         else if (vmfs2 == null)
            return 1;

         // Stays 0 when criterias is null or empty, or when every listed field ties, so such
         // entries compare as equal.
         int result = 0;
         if (criterias != null) {
            for (SortCriteria<VMDKField> criteria : criterias) {
               switch (criteria.getSortBy()) {
               case PATH:
                  result = compareValues(vmfs1.key, vmfs2.key);
                  break;
               case MODIFICATION_DATE:
                  result = compareValues(vmfs1.lastModificationDate, vmfs2.lastModificationDate);
                  break;
               case SIZE:
                  // size is boxed with Double.valueOf so it goes through the same compareValues
                  // call as the other fields.
                  result = compareValues(Double.valueOf(vmfs1.size), Double.valueOf(vmfs2.size));
                  break;
               case COST:
                  result = compareValues(vmfs1.cost, vmfs2.cost);
                  break;
               default:
                  break;
               }

               // The first non-zero result decides the order. For example, with SIZE descending
               // and then PATH ascending, a SIZE result of 1 becomes -1 and PATH is never checked.
               // A SIZE result of 0 lets PATH decide with its sign unchanged.
               if (result != 0) {
                  if (!criteria.isAscending())
                     result *= -1;
                  break;
               }
            }
         }

         return result;
      }

   }

   public ReclaimableEntityFilter getFilter() {
      return filter;
   }

   public void setFilter(ReclaimableEntityFilter filter) {
      this.filter = filter;
   }

   public Set<UUID> getDataStoreUuids() {
      return dataStoreUuids;
   }

   public void setDataStoreUuids(Set<UUID> dataStoreUuids) {
      this.dataStoreUuids = dataStoreUuids;
   }

   public UUID getDcUuid() {
      return dcUuid;
   }

   public void setDcUuid(UUID dcUuid) {
      this.dcUuid = dcUuid;
   }
}
