/*
 * Keeps one UserContext per thread in a static ThreadLocal. A thread's first get, or its first get
 * after remove, creates a new UserContext instead of returning null.
 */
package com.vmware.vcops.platform.api;

public class UserContextHolder {

   private static UserContextThreadLocal threadLocal = new UserContextThreadLocal();

   public static UserContext get() {
      return threadLocal.get();
   }

   public static void set( UserContext context ) {
      threadLocal.set( context );
   }

   public static void remove() {
      threadLocal.remove();
   }

   private static class UserContextThreadLocal extends ThreadLocal<UserContext> {

      @Override
      public UserContext initialValue() {
         return new UserContext();
      }
   }

}
