package com.vmware.statsplatform.activity.api;

/**
 * ActivityCompletionState specifies the completion state of an activity
 * execution - whether an activity successfully executed or whether it failed
 * for some reason.
 */
public enum ActivityCompletionState {
  /**
   * The activity successfully and completely executed, without errors or
   * exceptions.
   */
  SUCCESS, 
  
  /** 
   * The activity failed, an exception was thrown and the activity was rolled
   * back successfully. 
   */
  ACTIVITY_FAILED_ROLLBACK_OK, 

  /** 
   * The activity failed, an exception was thrown and the activity was rolled
   * back but the rollback failed with an exception. 
   */ 
  ACTIVITY_FAILED_ROLLBACK_FAILED, 

  /** 
   * The activity execution process terminated without running the activity
   * to completion.
   */ 
  ACTIVITY_TERMINATED_ABNORMALLY
}
