package com.vmware.vcops.platform.api;

/**
 * Thrown when a user context sent with a call is not valid.
 */
public class UserContextException extends Exception {

   private static final long serialVersionUID = 1L;

   public UserContextException(String message) {
      super(message);
   }

   public UserContextException(String message, Throwable cause) {
      super(message, cause);
   }
}
