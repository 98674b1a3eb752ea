/*
 * Result of running an action: beyond the base PlatformResult it tracks the execution state,
 * whether the action ran in blocking mode, correlation ids, and separate collections of error,
 * warning, info and async status messages plus output variable maps. Error messages go both to the
 * superclass and to a local list and are stored as given, while warning and info messages are
 * timestamped by TimeStampUtil as they are added. The add methods only append, apart from
 * discardActionResults, and the getters hand out the live collections.
 */
package com.vmware.vcops.platform.api;

import com.galvarex.alive.common.util.TimeStampUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * This class has been setup to return the results of an action execution.
 */

public class PlatformActionExecutionResult extends PlatformResult implements Serializable
{

   /**
    * Fixed so serialized instances stay compatible; change it only when the serialized form is
    * meant to change.
    */
   private static final long serialVersionUID = 5654700752629987613L;

   public enum ExecutionState
   {
      UNKNOWN, ACTION_NEVER_STARTED, ACTION_STARTING, ACTION_STARTED, ACTION_RESPONSE_TIMEOUT
   }

   protected ExecutionState executionState = ExecutionState.UNKNOWN;
   protected boolean actionExecutedInBlockingMode = false;
   /**
    * Not final: the constructor taking ids and setCorrelationIds store the caller's collection
    * itself, not a copy, and a null passed there is kept.
    */
   protected Collection<String> correlationIds = new ArrayList<String>();

   //stores action error messages
   protected final Collection<String> errorMessages = new ArrayList<String>();
   //stores time-stamped action warning messages
   protected final Collection<String> warningMessages = new ArrayList<String>();
   //stores time-stamped action info messages
   protected final Collection<String> infoMessages = new ArrayList<String>();
   //stores action's output variables and values
   protected final Collection<Map<String, Object>> actionResults = new ArrayList<Map<String, Object>>();
   //stores asynchronous statuses
   protected final Collection<String> asyncStatuses = new ArrayList<String>();


   public PlatformActionExecutionResult(PlatformTracer tracer, Collection<String> correlationIds) {
      super(tracer);
      this.correlationIds = correlationIds;
   }

   /**
    * The error text is timestamped and given only to the superclass; the local errorMessages list
    * stays empty.
    */
   public PlatformActionExecutionResult(String errorMessage, PlatformTracer tracer) {
      super(TimeStampUtil.timeStampMessage(errorMessage), tracer);
   }

   public PlatformActionExecutionResult(PlatformTracer tracer) {
      super(tracer);
   }

   public void setExecutionState(ExecutionState executionState) {
      this.executionState = executionState;
   }

   public void setActionExecutedInBlockingMode() {
      this.actionExecutedInBlockingMode = true;
   }

   public void setCorrelationIds(Collection<String> correlationIds) {
      this.correlationIds = correlationIds;
   }

   /**
    * A null collection is still passed to the superclass; only the local list skips it.
    */
   public void addActionErrorMessages(Collection<String> errorMessageCollection) {
      super.addErrorMessages(errorMessageCollection);
      if (errorMessageCollection != null) {
         errorMessages.addAll(errorMessageCollection);
      }
   }

   public void addActionErrorMessage(String errorMessage) {
      super.addErrorMessage(errorMessage);
      if (errorMessage != null) {
         errorMessages.add(errorMessage);
      }
   }

   public void addWarningMessage(String warningMessage) {
      if (warningMessage != null) {
         warningMessages.add(TimeStampUtil.timeStampMessage(warningMessage));
      }
   }

   public void addWarningMessages(Collection<String> warningMessageCollection) {
      if (warningMessageCollection != null) {
         warningMessages.addAll(TimeStampUtil.timeStampMessages(warningMessageCollection));
      }
   }

   public void addInfoMessage(String infoMessage) {
      if (infoMessage != null) {
         infoMessages.add(TimeStampUtil.timeStampMessage(infoMessage));
      }
   }

   public void addInfoMessages(Collection<String> infoMessageCollection) {
      if (infoMessageCollection != null) {
         infoMessages.addAll(TimeStampUtil.timeStampMessages(infoMessageCollection));
      }
   }

   /**
    * There is no null check here, unlike the message adders; ArrayList.addAll throws
    * NullPointerException on a null argument.
    */
   public void addActionResults(Collection<Map<String, Object>> result) {
      actionResults.addAll(result);
   }

   /**
    * Clears only the output maps; messages, statuses, state and correlation ids are kept.
    */
   public void discardActionResults() {
      actionResults.clear();
   }

   public void addAsyncStatuses(Collection<String> asyncStatus) {
      if (asyncStatus != null) {
         asyncStatuses.addAll(asyncStatus);
      }
   }

   public ExecutionState getExecutionState() {
      return executionState;
   }

   public boolean getActionExecutedInBlockingMode() {
      return actionExecutedInBlockingMode;
   }

   /**
    * The getters return the live collections, so changes made by callers alter this result.
    */
   public Collection<String> getCorrelationIds() {
      return correlationIds;
   }

   public Collection<String> getActionErrorMessages() {
      return errorMessages;
   }

   public Collection<String> getWarningMessages() {
      return warningMessages;
   }

   public Collection<String> getInfoMessages() {
      return infoMessages;
   }

   public Collection<Map<String, Object>> getActionResults() {
      return actionResults;
   }

   public Collection<String> getAsyncStatuses() {
      return asyncStatuses;
   }
}
