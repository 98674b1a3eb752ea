/*
 * Holds the private cluster slice deployment paths; the defaults and choices paths each add one
 * segment to the base '/private/deployment/cluster/slices'.
 */
package com.vmware.vcops.casa.web;

/**
 * sliceDeploymentUrls holds the slice deployment urls.
 *
 */
public class SliceDeploymentUrls {

   /**
    * sliceDeploymentUrls empty private constructor.
    */
   private SliceDeploymentUrls () {
   }

   public static final String DEPLOYMENT_CLUSTER_SLICES_DEFAULTS = "/private/deployment/cluster/slices/defaults";

   public static final String DEPLOYMENT_CLUSTER_SLICES_CHOICES = "/private/deployment/cluster/slices/choices";

   public static final String DEPLOYMENT_CLUSTER_SLICES = "/private/deployment/cluster/slices";

}
