package com.vmware.vcops.platform.utils;

/**
 * Place holder for methods to manipulate exception/stack traces.
 *
 */
public class ExceptionUtils {

   /**
    * Method to get the message included in the exception.
    *
    * @param t
    *           the exception object
    * @return the message string from the exception.
    */
   public static String getMessage(Throwable t) {
      // Delegates to commons-lang, which formats the result as short class name, colon and
      // message.
      return org.apache.commons.lang.exception.ExceptionUtils.getMessage(t);
   }
   /**
    * get stack trace of this exception
    */
   public static String getStackTrace(Throwable t){
      return org.apache.commons.lang.exception.ExceptionUtils.getStackTrace(t);
   }
   /**
    * get the full stack trace of this exception, including nested causes
    */
   public static String getFullStackTrace(Throwable t){
      // Unlike getStackTrace, this also walks the nested causes.
      return org.apache.commons.lang.exception.ExceptionUtils.getFullStackTrace(t);
   }
}
