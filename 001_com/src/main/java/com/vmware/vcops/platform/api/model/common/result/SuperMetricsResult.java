/*
 * Returns a page of SuperMetric search results; each item holds a name, formula, description, unit
 * and modification details. Paging and element storage come from PaginationResult, which is built
 * from the item list and the search parameters. getAllSuperMetrics returns its elements. Items are
 * ordered, compared and hashed by their key alone, so two items with the same key are equal
 * whatever their other fields hold.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricSearchParam;
import com.vmware.vcops.platform.common.LDUID;

import java.util.List;
import java.util.UUID;

/**
 * This class represents results for SuperMetricSearch
 */
public class SuperMetricsResult extends PaginationResult<SuperMetricSearchParam.SuperMetricField, SuperMetricsResult.SuperMetricItem, UUID>  {
    private static final long serialVersionUID = 1512454673006356496L;

    public static class SuperMetricItem extends PaginationEntry<SuperMetricItem, UUID> {
        private static final long serialVersionUID = 6792198522704940153L;
        
        public String name;
        public String formula;
        public String description;
        public String unitId;
        public long modificationTime;
        public UUID modifiedBy;

        public SuperMetricItem(LDUID ldu, UUID id, String name, String formula, String description, long modificationTime, UUID modifiedBy, String unitId) {
            super(ldu, id);
            this.name = name;
            this.formula = formula;
            this.description = description;
            this.unitId = unitId;
            this.modifiedBy = modifiedBy;
            this.modificationTime = modificationTime;
        }
        
        /**
         * A shorter form for callers without a modifier or unit; both of those become null.
         */
        public SuperMetricItem(LDUID ldu, UUID id, String name, String formula, String description, long modificationTime) {
          this(ldu, id, name, formula, description, modificationTime, null, null);
        }

        @Override
        public boolean equals(Object obj) {
            boolean res = false;
            if (obj instanceof SuperMetricItem) {
                SuperMetricItem oth = (SuperMetricItem) obj;
                // Equality follows compareTo, so it rests only on the key.
                res = (this.compareTo(oth) == 0);
            }
            return res;
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public boolean isPartial() {
            // Items are always full entries, so none is reported as a partial version of another.
            return false;
        }

        @Override
        public boolean isPartialVersionOf(PaginationEntry<SuperMetricItem, UUID> full) {
            return false;
        }

        @Override
        public int compareTo(SuperMetricItem t) {
            if (this == t) {
                return 0;
            }
            // A null item sorts before any non-null one, because this returns 1.
            if (t == null) {
                return 1;
            }
            // The key order comes from PaginationEntryComparator.compareValues.
            return (PaginationEntryComparator.compareValues(this.key, t.key));
        }
    }
    
  public SuperMetricsResult(List<SuperMetricItem> superMetrics, SuperMetricSearchParam param) {
    super(superMetrics, param);
  }
  
  public SuperMetricsResult(String errorMessage, PlatformTracer parentTracer) {
    super(errorMessage, parentTracer);
  }
  
  /**
   * Returns the base class's element list directly; no copy is made here.
   */
  public List<SuperMetricItem> getAllSuperMetrics() {
    return this.getElements();
  }

}
