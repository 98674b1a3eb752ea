/*
 * Holds the filters for a job history query (free-text search, run ids, schedule ids, job names,
 * action types and statuses) plus the inherited pagination settings. Each setter stores the value
 * as given, with no copy or validation, and any filter never set stays null. Fields names the
 * sortable columns of a history entry; JOB_NAME is the default sort column, while no comparator is
 * supplied.
 */
package com.vmware.vcops.platform.api.model.action.jobhistory;

import com.vmware.vcops.platform.api.model.action.ActionSchedule;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.action.jobhistory.JobHistoryResult;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

/**
 * Parameter object that describes how to filter and sort history entries when loading them from the
 * service.
 * 
 */
public class JobHistoryParam
      extends
      PaginationParam<JobHistoryParam.Fields, JobHistoryResult.JobHistoryEntry, UUID>
      implements Serializable
{
   private static final long serialVersionUID = 3815580822563928654L;

   public enum Fields
   {
      RUN_ID, JOB_ID, JOB_NAME, ACTION_KEY, TOTAL_VM_COUNT, SUCCEEDED_VM_COUNT, STATUS, START_TIME, COMPLETION_TIME, RECLAIM_RESOURCES
   }

   /**
    * The setters keep the caller's set reference itself, so changes a caller later makes to that
    * set show through in this parameter.
    */
   private String                                               searchString;
   private Set<UUID>                                            runIds;
   private Set<UUID>                                            scheduleIds;
   private Set<String>                                          jobNames;
   /**
    * Action types from ActionSchedule that a run's job must have to be included.
    */
   private Set<ActionSchedule.ActionType>                       jobActionKeys;
   private Set<JobHistoryResult.JobHistoryEntry.JobHistoryStatus> statuses;

   public JobHistoryParam()
   {}

   public String getSearchString()
   {
      return searchString;
   }

   public void setSearchString( String searchString )
   {
      this.searchString = searchString;
   }

   public Set<UUID> getRunIds()
   {
      return runIds;
   }

   public void setRunIds( Set<UUID> runIds )
   {
      this.runIds = runIds;
   }

   public Set<UUID> getScheduleIds()
   {
      return scheduleIds;
   }

   public void setScheduleIds( Set<UUID> scheduleIds )
   {
      this.scheduleIds = scheduleIds;
   }

   public Set<String> getJobNames()
   {
      return jobNames;
   }

   public void setJobNames( Set<String> jobNames )
   {
      this.jobNames = jobNames;
   }

   public Set<ActionSchedule.ActionType> getJobActionKeys()
   {
      return jobActionKeys;
   }

   public void setJobActionKeys( Set<ActionSchedule.ActionType> jobActionKeys )
   {
      this.jobActionKeys = jobActionKeys;
   }

   public Set<JobHistoryResult.JobHistoryEntry.JobHistoryStatus> getStatuses()
   {
      return statuses;
   }

   public void setStatuses( Set<JobHistoryResult.JobHistoryEntry.JobHistoryStatus> statuses )
   {
      this.statuses = statuses;
   }

   /**
    * Returns null, so this parameter gives no ordering of its own even though
    * getDefaultSortByField names JOB_NAME.
    */
   @Override
   public PaginationEntryComparator<Fields, JobHistoryResult.JobHistoryEntry, UUID> getComparator()
   {
      return null;
   }

   @Override
   public Fields getDefaultSortByField()
   {
      return Fields.JOB_NAME;
   }
}
