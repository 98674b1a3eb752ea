/*
 * Carries the search filters for super metrics (a text key, UUID set, name set and LDUID set)
 * along with the paging and sorting settings inherited from PaginationParam. Sorting is handed to
 * a SuperMetricComparator built from the current sort criteria.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.comparator.SuperMetricComparator;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricsResult;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Set;
import java.util.UUID;

public class SuperMetricSearchParam extends
      PaginationParam<SuperMetricSearchParam.SuperMetricField, SuperMetricsResult.SuperMetricItem, UUID> {

   private static final long serialVersionUID = 7367462910834863378L;
   public String searchKey;
   public Set<UUID> superMetricUuids;
   public Set<String> names;
   /**
    * Unlike the public filter fields, the LDUID filter is reached only through its accessors.
    */
   private Set<LDUID> lduIds;

   public void setLduIds(Set<LDUID> lduIds) {
      this.lduIds = lduIds;
   }

   public Set<LDUID> getLduIds() {
      return lduIds;
   }

   @Override
   public PaginationEntryComparator<SuperMetricField, SuperMetricsResult.SuperMetricItem, UUID> getComparator() {
      // A new comparator is built on every call from getSortCriterias, so criteria changed after
      // an earlier call apply to the next comparator.
      return new SuperMetricComparator(getSortCriterias());
   }

   @Override
   public SuperMetricField getDefaultSortByField() {
      // UUID is named as the default sort field.
      return SuperMetricField.SUPER_METRIC_UUID;
   }

   public static enum SuperMetricField {
      SUPER_METRIC_UUID, SUPER_METRIC_NAME, SUPER_METRIC_FORMULA, SUPER_METRIC_DESCRIPTION, LDU_ID, SUPER_METRIC_MODIFIED_BY, SUPER_METRIC_MODIFICATION_TIME;
   }
}
