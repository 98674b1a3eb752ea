/*
 * Path constants for deployment, cluster membership change, migration, shrink, SSL cleanup and
 * cluster info endpoints. The REPLACE_ and NEW_ADMIN_OR_REPLICA_ID fragments hold the path
 * variable patterns on their own. The full paths spell the same patterns out again in their
 * literals instead of concatenating the fragments. Paths with the /private prefix sit beside
 * public ones in the same class, and the private constructor keeps it constant-only.
 */
package com.vmware.vcops.casa.web;

/**
 * Contains all the Endpoints for Cluster Controller and Slice Controller's and other Rest Endpoints for internal calls.
 */
public class ClusterUrls {

   public static final String REPLACE_SLICEID = "{sliceId:.+}";
   public static final String REPLACE_SLICEIDS = "{sliceIds:.+}";
   public static final String NEW_ADMIN_OR_REPLICA_ID = "{newAdminOrReplicaId:.+}";

   public static final String DEPLOYMENT_CLUSTER_CURRENT = "/deployment/cluster/current";
   public static final String DEPLOYMENT_CLUSTER_JOIN = "/deployment/cluster/join";
   public static final String DEPLOYMENT_CLUSTER_CAREPACKAGE = "/deployment/cluster/carepackage";
   public static final String DEPLOYMENT_CLUSTER_CAREPACKAGE_FROM_MASTER = "/deployment/cluster/carepackage/master";




   /**
    * The same text appears literally in DEPLOYMENT_CLUSTER_FORWARDED_CAREPACKAGE, so renaming the
    * variable here alone leaves the two out of step.
    */
   public static final String REPLACE_REQUESTHOST = "{requestHost:.+}";

   public static final String DEPLOYMENT_CLUSTER_FORWARDED_CAREPACKAGE = "/deployment/cluster/forwarded/carepackage/{requestHost:.+}";
   public static final String DEPLOYMENT_CLUSTER_FORWARDED_JOIN = "/deployment/cluster/forwarded/join";

   /**
    * These slice paths repeat the REPLACE_SLICEID and REPLACE_SLICEIDS patterns by hand, so a
    * change to a fragment must be copied into each literal.
    */
   public static final String DEPLOYMENT_SLICE_SLICEID = "/deployment/slice/{sliceId:.+}";
   public static final String DEPLOYMENT_SLICES_SLICEIDS = "/deployment/slices/{sliceIds:.+}";
   public static final String DEPLOYMENT_SLICE_SLICEID_NEWADMINORREPLICAID = "/deployment/slice/{sliceId:.+}/{newAdminOrReplicaId:.+}";
   public static final String DEPLOYMENT_SLICES_SLICEID_NEWADMINORREPLICAID = "/deployment/slices/{sliceIds:.+}/{newAdminOrReplicaId:.+}";
   public static final String DEPLOYMENT_SLICE = "/deployment/slice";
   public static final String DEPLOYMENT_CLUSTER_INITIALIZATION = "/deployment/cluster/initialization";
   public static final String DEPLOYMENT_CLUSTER_INIT_FORWARDED = "/deployment/cluster/forwarded/init";
   public static final String DEPLOYMENT_CLUSTER_CONSISTENT_STATE = "/deployment/cluster/consistentstate";
   public static final String DEPLOYMENT_CLUSTER_INFO = "/deployment/cluster/info";
   public static final String DEPLOYMENT_CLUSTER_HA_STATE = "/deployment/cluster/hastate";
   public static final String DEPLOYMENT_CLUSTER_CA_STATE = "/deployment/cluster/castate";
   public static final String DEPLOYMENT_CLUSTER_INITIALIZATION_STATUS = "/deployment/cluster/initializationstatus";
   public static final String DEPLOYMENT_CLUSTER_INSTALLATION_STATE = "/deployment/cluster/installationstate";
   public static final String DEPLOYMENT_CLUSTER_B2B_STATE = "/deployment/cluster/b2bstate";
   public static final String DEPLOYMENT_CLUSTER_REPLICA_CANDIDATES = "/deployment/cluster/replica/candidates";


   public static final String DEPLOYMENT_CLUSTER_JOIN_READY = "/private/deployment/cluster/join/ready";
   public static final String DEPLOYMENT_PRIVATE_SLICE_INITIALIZATION = "/private/deployment/slice/initialization";

   public static final String NODE_SSL_CLEANUP = "/cleanup/cluster/node/ssl";

   public static final String CLUSTER_SHRINK = "/cluster/shrink";
   /**
    * Migration has a plain and a with-replica start path, a cancel path and a status path;
    * shrinking has its own start and status paths.
    */
   public static final String CLUSTER_MIGRATENODES = "/cluster/migratenodes";
   public static final String CLUSTER_MIGRATENODES_WITH_REPLICA = "/cluster/migratenodeswithreplica";

   public static final String CLUSTER_MIGRATENODES_CANCEL = "/cluster/migratenodes/cancel";

   public static final String CLUSTER_MIGRATION_STATUS = "/cluster/migration/status";
   public static final String CLUSTER_SHRINKING_STATUS = "/cluster/shrinking/status";

   public static final String CLUSTER_INFO = "/cluster/info";
   public static final String CLUSTER_MASTER_RELATED_INFO = "/cluster/info/masterrelated";


   public static final String CLUSTER_NODE_DATA_MIGRATE_SIMULATION = "/cluster/node/data/migrate/simulation";
   public static final String CLUSTER_DATA_MIGRATE_SIMULATION_STATUS = "/cluster/data/migrate/simulation/status";

   private ClusterUrls() {
   }
}
