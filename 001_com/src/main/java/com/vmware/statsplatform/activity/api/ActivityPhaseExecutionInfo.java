package com.vmware.statsplatform.activity.api;

/**
 * Relates Phase identifier, consists of information about phase execution.
 */
public interface ActivityPhaseExecutionInfo {
	/** @return activity phase id */
	String getPhaseId();

	/** @return order of phase execution */
	int getExecutionOrder();

	/**
	 * @return identifier of slice in which this phase is being executed; may be
	 *         null if phase is executed on the master node
	 */
	String getSliceId();

	/**
	 * @return true if activity phase started execution after being queued, and it
	 *         has also finished its first iteration
	 */
	boolean getCompleted();

	/** @return true if phase ended successfully, otherwise false */
	boolean getSuccessful();

	/** @return next phase identifier, null if this is last phase */
	String getNextPhaseId();

	/**
	 * @return Exception that caused phase failure during its execution, null if not
	 *         applicable
	 */
	Exception getException();

	/** @return time for this phase when it was started */
	long getStartTime();

	/** @return execution time for this phase only */
	long getExecutionTime();

	/** @return total elapsed time for phase since from the start time */
	long getTotalElapsedTime();

	/**
	 * This method returns the retry count of phase in the activity.
	 * 
	 * @return retry count of the phase
	 */
	int getRetryCount();
}
