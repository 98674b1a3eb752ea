/*
 * Holds a Callable that produces T, fixed at construction; unlike the UUID parameter class, this
 * holder is not Serializable.
 */
package com.vmware.vcops.platform.api.model.asyncfunction;

import java.util.concurrent.Callable;

public class AsyncFunctionSubmitParam<T> {
   
   private Callable<T> asyncFunction;
   
   public AsyncFunctionSubmitParam(Callable<T> asyncFunction) {
      this.asyncFunction = asyncFunction;
   }
   
   public Callable<T> getAsyncFunction() {
      return asyncFunction;
   }
}
