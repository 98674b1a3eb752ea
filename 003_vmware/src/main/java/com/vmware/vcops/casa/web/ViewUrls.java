package com.vmware.vcops.casa.web;

/**
 * End points specific to the web interface
 * <p>
 * This is for restful webservices access to the stuff that is only useful
 * for performing new tasks user facing tasks
 */
public class ViewUrls {
   //Slice overview
   public static final String NODE_VIEW = "/view/node";

   //UUID specific slice overview
   public static final String NODE_VIEW_UUID = NODE_VIEW + "/{uuid}";

   /**
    * Deprecated, but CLUSTER_DETAIL_VIEW is built from it as /view/cluster/detail, so removing it
    * breaks that constant.
    */
   @Deprecated
   public static final String CLUSTER_VIEW = "/view/cluster";

   //Cluster overview
   public static final String CLUSTER_DETAIL_VIEW = CLUSTER_VIEW + "/detail";

   /**
    * Deprecated, but SLICE_DETAIL_VIEW is built from it as /view/slice/detail.
    */
   @Deprecated
   public static final String SLICE_VIEW = "/view/slice";

   //Slice detail
   public static final String SLICE_DETAIL_VIEW = SLICE_VIEW + "/detail";

   //Used by the install slice wizard to set some roles for the new Slice in a multi-slice deployment.
   public static final String NODE_CONFIG = "/node/config";

   //Used by the install cluster wizard to set some roles for the Slice as backup copies in a single-slice deployment
   //and following slices in a multi-slice deployment.
   public static final String CLUSTER_CONFIG = "/cluster/config";

   //Restart the OS of this node.
   public static final String NODE_OS_RESTART = "/node/os/restart";

   /**
    * Constants only; the private constructor prevents instances.
    */
   private ViewUrls(){};
}
