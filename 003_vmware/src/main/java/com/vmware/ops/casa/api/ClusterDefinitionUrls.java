/*
 * Holds the relative URL paths, as string constants, for the cluster and node deployment
 * endpoints, including status, watermark, thumbprint and diagnostics paths. Callback paths end in
 * the RID template segment. A separate group under the /public prefix mirrors four of the
 * deployment paths.
 */
package com.vmware.ops.casa.api;

public class ClusterDefinitionUrls {

   /**
    * Template segment appended to each callback path. Because it and the path prefixes are
    * constants, every concatenation below is still a compile-time constant, so the results can be
    * used wherever Java requires constant expressions, such as annotation values.
    */
   public static final String RID = "{rid}";

   public static final String DEPLOYMENT_CLUSTER = "/cluster";
   public static final String DEPLOYMENT_CLUSTER_WITH_CERT = "/cluster-with-cert";

   // Get the status of the cluster
   public static final String DEPLOYMENT_CLUSTER_STATUS = "/cluster/status";

   public static final String DEPLOYMENT_CLUSTER_CONF_STATE = "/cluster/configuration/state";

   /**
    * Resolves to the literal text /cluster/callback/{rid}. The braces are not substituted here, so
    * the segment has to be filled in wherever the path is used.
    */
   public static final String DEPLOYMENT_CLUSTER_CALLBACK = "/cluster/callback/" + RID;
   /**
    * Node paths come in pairs: a bare path such as /node/master, and a callback form that adds one
    * more segment, e.g. /node/master/{rid}.
    */
   public static final String DEPLOYMENT_MASTER_NODE       = "/node/master";
   public static final String DEPLOYMENT_MASTER_NODE_CALLBACK   = "/node/master/" + RID;
   public static final String DEPLOYMENT_DATA_NODE          = "/node/data";
   public static final String DEPLOYMENT_WITNESS_NODE       = "/node/witness";
   public static final String DEPLOYMENT_CLUSTER_NODES      = "/cluster/add/nodes";
   public static final String DEPLOYMENT_REPLACE_NODES      = "/cluster/replace/nodes";
   public static final String DEPLOYMENT_DATA_NODE_CALLBACK            = "/node/data/" + RID;
   public static final String DEPLOYMENT_WITNESS_NODE_CALLBACK         = "/node/witness/" + RID;

   public static final String DEPLOYMENT_REPLICA_NODE          = "/node/replica";

   public static final String DEPLOYMENT_SINGLE_NODE_STATUS    = "/node/status";
   public static final String DEPLOYMENT_REMOTE_COLLECTOR      = "/node/remotecollector";
   public static final String DEPLOYMENT_REMOTE_COLLECTOR_CALLBACK = "/node/remotecollector/" + RID;


   // This is used to prompt a master node to become part of a cluster
   public static final String DEPLOYMENT_INIT_CLUSTER = "/cluster/init";

   public static final String CLUSTER_WATERMARK = "/watermark";
   public static final String NODE_WATERMARK    = "/node/watermark";

   public static final String GET_NODE_THUMBPRINT = "/node/thumbprint";
   public static final String GET_SLICE_THUMBPRINT = "/slice/thumbprint";
   public static final String GET_NODES_THUMBPRINTS = "/nodes/thumbprints";

   public static final String NODE_DIAGNOSTICS = "/node/diagnostics";
   public static final String CLUSTER_DIAGNOSTICS = "/cluster/diagnostics";

   public static final String DEPLOYMENT_CLUSTER_INSTALLATION_STATE = "/cluster/installationstate";

   public static final String VALIDATE_FRESH_NODE = "/node/fresh";

   public static final String VALIDATE_FIRSTBOOT = "/node/validate/firstboot";

   public static final String DEPLOYMENT_REPLICA_ADDRESS = "/cluster/replicaAddress";

   public static final String DEPLOYMENT_NODE_OS_RESTART            = "/node/os/restart";

   public static final String NON_RC_SLICES = "/cluster/nodes/nonrc";

   /*
    * Define URI for public definitions
    */
   // Deploy Cluster
   public static final String CONFIGURE_CLUSTER = "/public/cluster";
   /**
    * Public twin of DEPLOYMENT_CLUSTER_WITH_CERT, with /public prepended. The two are independent
    * literals, so editing one leaves the other unchanged.
    */
   public static final String CONFIGURE_CLUSTER_CERT = "/public/cluster-with-cert";
   // Scale out Cluster
   public static final String CONFIGURE_CLUSTER_ADD_NODES = "/public/cluster/add/nodes";
   public static final String CONFIGURE_CLUSTER_REPLACE_NODES = "/public/cluster/replace/nodes";

   /**
    * Private constructor, so the class only carries constants and cannot be instantiated from
    * outside.
    */
   private ClusterDefinitionUrls() {
   }
}
