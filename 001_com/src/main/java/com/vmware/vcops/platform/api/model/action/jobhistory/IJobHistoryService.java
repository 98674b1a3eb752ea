package com.vmware.vcops.platform.api.model.action.jobhistory;

import com.vmware.vcops.platform.api.model.common.result.MapResult;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.action.jobhistory.JobHistoryDetailsResult;
import com.vmware.vcops.platform.api.model.common.result.action.jobhistory.JobHistoryResult;

import java.util.Set;
import java.util.UUID;

/**
 * Service that provides access to job history.
 * 
 */
public interface IJobHistoryService
{
   /**
    * @param param
    *           {@link JobHistoryParam} with attributes to filter by.
    * @return {@link JobHistoryResult} containing the job history.
    */
   JobHistoryResult getJobHistory( JobHistoryParam param );

   /**
    * @param param
    *           {@link JobHistoryDetailsParam} with attributes to filter by.
    * @return {@link JobHistoryDetailsResult} containing the job history details.
    */
   JobHistoryDetailsResult getJobHistoryDetails( JobHistoryDetailsParam param );

   /**
    * Deletes all job history entries older than numberOfDays.
    * 
    * @param numberOfDays
    *           Number of days from which history entries should be deleted.
    * @return {@link Result}.
    */
   Result<Set<UUID>> deleteOldJobHistoryEntries( long numberOfDays );
   
   /**
    * Deletes all job history detail entries from the provided run ids.
    * 
    * @param runIds Set<UUID>
    *          Run ids for which the details should be deleted.
    */
   void deleteOldJobHistoryDetailsEntries( Set<UUID> runIds );


   /**
    * Counts come back keyed by UUID and are filtered with the same JobHistoryParam type that
    * getJobHistory takes, so one filter object can serve both calls.
    */
   MapResult<UUID, Integer> getJobRunsCount( JobHistoryParam param );
}
