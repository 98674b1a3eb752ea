/*
 * Request path constants shared by the license controller's mappings; the class cannot be
 * instantiated.
 */
package com.vmware.vcops.casa.license;

public class LicenseUrl {
   final static String OSL = "/osl";

   final static String OSL_TEXT = "/osl.txt";

   final static String EULA = "/eula";

   final static String LICENSE_LISTING = "/license";

   /**
    * The .+ pattern keeps a file extension inside the handle instead of letting Spring trim it as
    * a suffix.
    */
   final static String LICENSE_CONTENT = LICENSE_LISTING + "/{handle:.+}";

   private LicenseUrl() {
   }
}
