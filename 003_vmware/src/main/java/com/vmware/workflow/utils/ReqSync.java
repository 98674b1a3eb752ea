package com.vmware.workflow.utils;

/**
 * A flag a requesting thread polls until the response handler, running on another thread, sets
 * it, together with whether the request succeeded.
 */
public class ReqSync {

   private volatile boolean sync = false;
   private volatile boolean result = false;

   public boolean isSync() {
      return sync;
   }

   public void setSync(boolean sync) {
      this.sync = sync;
   }

   public boolean getResult() {
      return result;
   }

   public void setResult(boolean result) {
      this.result = result;
   }
}
