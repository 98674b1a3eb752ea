/*
 * Carries the filters for a job history details query: a set of run ids and a free-text search
 * string, plus the pagination settings inherited from PaginationParam. Fields lists the columns a
 * details entry can be sorted by, but this parameter supplies neither a default sort field nor a
 * comparator, so both hooks return null.
 */
package com.vmware.vcops.platform.api.model.action.jobhistory;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.action.jobhistory.JobHistoryDetailsResult;

import java.util.Set;
import java.util.UUID;

/**
 * Parameter object that describes how to filter and sort history details when loading them from the
 * service.
 * 
 */
public class JobHistoryDetailsParam
      extends
      PaginationParam<JobHistoryDetailsParam.Fields, JobHistoryDetailsResult.JobHistoryDetailsEntry, UUID>
{
   private static final long serialVersionUID = 4807525706267380251L;

   public enum Fields
   {
      RESOURCE_NAME, PARENT_RESOURCE_ID, RECLAIM_RESOURCES, STATUS, COMPLETION_TIME
   }

   private Set<UUID>         runIds;
   private String            searchString;

   public JobHistoryDetailsParam()
   {}

   public Set<UUID> getRunIds()
   {
      return runIds;
   }

   public void setRunIds( Set<UUID> runIds )
   {
      this.runIds = runIds;
   }

   public String getSearchString()
   {
      return searchString;
   }

   public void setSearchString( String searchString )
   {
      this.searchString = searchString;
   }

   @Override
   public Fields getDefaultSortByField()
   {
      return null;
   }

   /**
    * No comparator is built, so callers get null instead of an ordering.
    */
   @Override
   public PaginationEntryComparator<Fields, JobHistoryDetailsResult.JobHistoryDetailsEntry, UUID> getComparator()
   {
      return null;
   }
}
