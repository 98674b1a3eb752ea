package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.MaintenanceScheduleSearchParam;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.scheduletypeinfo.ScheduleTypeInfo;

import java.util.List;
import java.util.UUID;

/**
 * Defines a structure to expose Schedule table
 * The schedule table subscribes to {@link MaintenanceScheduleSearchParam.MaintenanceScheduleField}
 * The schedules in the table are {@link ScheduleItem} entries
 * The schedule table uses {@link UUID} as a key
 * @see PaginationResult
 * @see MaintenanceScheduleSearchParam
 */


public class ScheduleResult extends PaginationResult
<
    MaintenanceScheduleSearchParam.MaintenanceScheduleField, 
    ScheduleResult.ScheduleItem,
    UUID
>
{
    private static final long serialVersionUID = -8733098167350173969L;

	/**
     * Constructor.
     *
     * @param elements   list of schedules is equivalent to list of ScheduleItem
     */
    public ScheduleResult(
        List<ScheduleItem> elements,
        MaintenanceScheduleSearchParam paginationParam)
    {
        super(elements, paginationParam);
    }
    
    /**
     * @param errorMsg error message
     * @param parent parent tracer
     */
    public ScheduleResult(String errorMsg, PlatformTracer parent)
    {
        super(errorMsg, parent);
    }

    /**
     * Ordered by pagination key only. Every entry is complete.
     */
    public static class ScheduleItem extends PaginationEntry<ScheduleItem, UUID>
    {
        private static final long serialVersionUID = 980070047228533153L;

        public String name; 
        public long startTime;
        public long endTime;
        /**
         * dateTo is a Long and can be null, unlike dateFrom.
         */
        public long dateFrom;
        public Long dateTo;
        public Integer cycleCount; //used in cycle schedule type
        public ScheduleTypeInfo typeInfo;
        public boolean isBrowserTimeZone;
        public String timeZone;
        /**
         * These three fields hold -1 until assigned.
         */
        public long lastStatTime = -1;
        public long lastEndTime = -1;
        public long nextStartTime = -1;
        
        /**
         * Constructor
         * @param key
         * @param resourceKeyUuid
         */
        public ScheduleItem(LDUID key, UUID resourceKeyUuid)
        {
            super(key, resourceKeyUuid);
        }

		public UUID getUuid() {
			// Returns the pagination key, the same value compareTo orders by.
			return this.key;
		}
		
        @Override
		public int compareTo(ScheduleItem obj)
        {
        	if (this == obj)
            {
            	return 0; 
            }
        	// A null argument sorts before this item.
        	if (obj == null)
        	{
        		return 1;
        	}
        	return PaginationEntryComparator.compareValues(key, obj.key);
		}

		@Override
		public boolean isPartial() 
		{
			return false;
		}

		@Override
		public boolean isPartialVersionOf(PaginationEntry<ScheduleItem, UUID> obj) 
		{
			return false;
		}
		
    }
    
    /**
     * @return a list of all schedules.
     */
    public List<ScheduleItem> getAllSchedules()
    {
        // This is the same list the pagination base class holds, not a copy.
        return getElements();
    }    
}
