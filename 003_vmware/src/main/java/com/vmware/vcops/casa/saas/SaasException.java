/*
 * Unchecked exception whose message-taking constructors prefix the text with "SAAS EXCEPTION: ",
 * so a null message becomes "SAAS EXCEPTION: null".
 */
package com.vmware.vcops.casa.saas;

public class SaasException extends RuntimeException{
   public SaasException() {
      super();
   }

   public SaasException(String message ) {
      super(createSaasExceptionMessage(message));
   }

   /**
    * This constructor adds no prefix: Throwable takes the message from cause.toString().
    */
   public SaasException(Throwable cause) {
      super(cause);
   }

   public SaasException(String message, Throwable cause) {
      super(createSaasExceptionMessage(message), cause);
   }


   /**
    * Gives the same result as the (String, Throwable) constructor; only the argument order
    * differs.
    */
   public SaasException(Throwable cause, String message) {
      super(createSaasExceptionMessage(message), cause);
   }

   public SaasException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
      super(createSaasExceptionMessage(message), cause, enableSuppression, writableStackTrace);
   }

   private static String createSaasExceptionMessage(String message) {
      return "SAAS EXCEPTION: " + message;
   }
}
