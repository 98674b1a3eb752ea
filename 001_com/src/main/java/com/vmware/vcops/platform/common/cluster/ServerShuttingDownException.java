/*
 * Checked exception that only carries a message, thrown when the server is shutting down.
 */
package com.vmware.vcops.platform.common.cluster;

public class ServerShuttingDownException extends Exception {

   private static final long serialVersionUID = -812618654769267428L;

   public ServerShuttingDownException(String errorMsg) {
      super(errorMsg);
   }

}
