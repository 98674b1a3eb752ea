package com.vmware.vcops.casa.web;

/**
 * RoleUrls Class encapsulates the urls related to the slice deployment operations
 */
public class RoleUrls {
   //set up a slice with roles
   public static final String DEPLOYMENT_SLICE_ROLE = "/deployment/slice/role";

   //get status of the setup slice operation with given responseId
   public static final String DEPLOYMENT_UUID_ROLE_WITH_CALLBACK = DEPLOYMENT_SLICE_ROLE + "/{responseId}";

   //used for internal new slice - set slice configs
   public static final String DEPLOYMENT_SLICE_ROLE_CONFIGURE_NEUTRAL = DEPLOYMENT_SLICE_ROLE + "/configure/neutral";

   //used for internal new slice - set slice configs
   public static final String DEPLOYMENT_SLICE_ROLE_SYNCHRONOUS = DEPLOYMENT_SLICE_ROLE + "?async=false";

   //used for internal new slice - get the setup status on the new slice
   public static final String DEPLOYMENT_SLICE_ROLE_STATUS = DEPLOYMENT_SLICE_ROLE + "/status";

   //used for internal new slice - get the setup status on the new slice with UUID as callback
   public static final String DEPLOYMENT_UUID_ROLE_STATUS = DEPLOYMENT_SLICE_ROLE_STATUS + "/{uuid}";

   // Get the unique uuid for the slice.
   public static final String DEPLOYMENT_SLICE_UUID = "/deployment/slice/uuid";

   /**
    * The path constants chain from DEPLOYMENT_SLICE_ROLE, so changing it moves every derived path.
    * For example, DEPLOYMENT_UUID_ROLE_STATUS becomes /deployment/slice/role/status/{uuid}.
    */
   private RoleUrls(){};
}
