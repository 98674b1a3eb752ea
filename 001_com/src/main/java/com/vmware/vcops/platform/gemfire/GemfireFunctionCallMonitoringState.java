/*
 * Holds the monitoring state for one GemFire function call: the thread that created it, the start
 * time, the user and function names, and a map of collected stack traces. getCollectedStackTraces
 * formats that map into a report headed by the thread and function names. The map reference is
 * volatile, so a new map set by one thread is seen by the others.
 */
package com.vmware.vcops.platform.gemfire;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * These are the monitoring state properties used while collecting stack traces of GemFire function calls.
 * This will be shared BETWEEN the threads that execute GemFire functions and the monitoring thread
 */
public class GemfireFunctionCallMonitoringState {

   private long startTime = System.currentTimeMillis();
   private long lastStackTraceRecordedAt;
   private volatile LinkedHashMap<String, String> stackTraceMap = null;
   /**
    * Captures whichever thread runs the constructor, so this object must be created on the thread
    * that executes the function.
    */
   private Thread threadToMonitor = Thread.currentThread();
   private String userName;
   private String functionName;

   public GemfireFunctionCallMonitoringState(final String userName, final String functionName)
   {
      this.userName = userName;
      this.functionName = functionName;
      // Measures the first recording interval from the start of the call.
      this.lastStackTraceRecordedAt = startTime;
   }

   public long getLastStackTraceRecordedAt() {
      return lastStackTraceRecordedAt;
   }
   public void setLastStackTraceRecordedAt(final long lastStackTraceRecordedAt) {
      this.lastStackTraceRecordedAt = lastStackTraceRecordedAt;
   }
   public LinkedHashMap<String, String> getStackTraceMap() {
      return stackTraceMap;
   }
   public void setStackTraceMap(final LinkedHashMap<String, String> stackTraceMap) {
      this.stackTraceMap = stackTraceMap;
   }

   public String getCollectedStackTraces(){
      if(stackTraceMap!=null){
         final StringBuilder stackTrace = new StringBuilder();
         stackTrace.append("Thread: "+this.threadToMonitor.getName()+System.lineSeparator()+"Function: "+this.functionName+System.lineSeparator()+System.lineSeparator());
         for (final Map.Entry<String, String> entry : stackTraceMap.entrySet()) {
            // Writes each entry as its value and a colon, then its key on the next line, in
            // insertion order.
            stackTrace.append(entry.getValue() + ":" + System.lineSeparator() + entry.getKey() + System.lineSeparator());
         }
         return stackTrace.toString();
      }
      else {
         // Returns null rather than an empty report when no map has been set.
         return null;
      }
   }

   public long getStartTime() {
      return startTime;
   }

   public Thread getThreadToMonitor() {
      return threadToMonitor;
   }

   public String getUserName() {
      return userName;
   }

   public String getFunctionName() {
      return functionName;
   }
}
