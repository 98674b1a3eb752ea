/*
 * Paginated list of change log entries. It carries either the entries together with the pagination
 * parameters that produced them, or an error message with a tracer. ChangeLogField names the
 * fields a sort may use, and the nested Comparator orders entries through the base comparator's
 * criteria.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;

import java.util.List;

public class HisChangeLogListResult extends
	PaginationResult<HisChangeLogListResult.ChangeLogField, HisChangeLog, String> {
    private static final long serialVersionUID = 2278841427969162418L;

    public enum ChangeLogField {
	//Define here all fields to be used for sorting
	DATE
    }

    @Override
    public String toString() {
	return super.toString() + " -- HisChangeLogListResult [" + getElements() + " ]";
    }

    public HisChangeLogListResult(List<HisChangeLog> result, PaginationParam<ChangeLogField, HisChangeLog, String> param) {
	super(result, param);
    }

    public HisChangeLogListResult(LocalizedMsg message, PlatformTracer parentTracer) {
	super(message, parentTracer);
    }

    public HisChangeLogListResult(String message, PlatformTracer parentTracer) {
	super(message, parentTracer);
    }

    /**
     * Sorts change log entries by the criteria given at construction, which use ChangeLogField
     * values such as DATE.
     */
    public static class Comparator extends PaginationEntryComparator<ChangeLogField, HisChangeLog, String> {
        private static final long serialVersionUID = 8607022897341937068L;

        public Comparator(List<SortCriteria<ChangeLogField>> sortingCriterias) {
	  super(sortingCriterias);
	}

	/**
	 * Delegates fully to compareValues in the base comparator, which applies the stored sort
	 * criteria in order.
	 */
	@Override
	public int compare(HisChangeLog o1, HisChangeLog o2) {
	    return compareValues(o1, o2);
	}
    }
}
