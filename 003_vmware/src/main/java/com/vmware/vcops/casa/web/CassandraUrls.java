/*
 * Path constants for Cassandra endpoints. Paths under /cassandra/slice/ address the node that
 * receives the request, and paths under /cassandra/cluster/ address the cluster as a whole. A few
 * paths, such as /cassandra/node/... and the CA configure paths, follow neither prefix. The class
 * is final with a private constructor, so it only holds constants.
 */
package com.vmware.vcops.casa.web;

/**
 * Contains all the Endpoints for Cassandra operations that needs to be performed on IPADDRESS slice
 * and on all cluster
 */
public final class CassandraUrls {
   public static final String VALIDATE = "/cassandra/validate";
   public static final String VALIDATE_CA = "/cassandra/validate/ca";
   /**
    * {nodeIdentifier} carries no regex, unlike the .+ variables in the other URL classes, so
    * Spring's default matching applies to it.
    */
   public static final String NODE = "/cassandra/node/{nodeIdentifier}";
   public static final String CLUSTER_STATUS = "/cassandra/cluster/status";
   public static final String CLUSTER_NODES_COUNT = "/cassandra/cluster/nodescount";
   /**
    * COMPACT_TABLE_CLUSTER and COMPACT_TABLE_SLICE differ only in scope; both take {keyspace} and
    * {table} as separate path segments, e.g. /cassandra/slice/compact/ks1/events.
    */
   public static final String COMPACT_TABLE_CLUSTER = "/cassandra/cluster/compact/{keyspace}/{table}";
   public static final String COMPACT_TABLE_SLICE = "/cassandra/slice/compact/{keyspace}/{table}";
   /**
    * The sstable upgrade has a cluster-scope and a slice-scope start path, with completion
    * reported under slice and status read under cluster.
    */
   public static final String SSTABLE_CLUSTER_UPGRADE = "/cassandra/cluster/sstable/upgrade";
   public static final String SSTABLE_SLICE_UPGRADE = "/cassandra/slice/sstable/upgrade";
   public static final String SSTABLE_SLICE_COMPLETED = "/cassandra/slice/sstable/completed";
   public static final String SSTABLE_STATUS = "/cassandra/cluster/sstable/status";
   public static final String NODETOOL_CF_STATS_SLICE = "/cassandra/slice/cfstats";
   public static final String NODETOOL_COMPACTION_STATS = "/cassandra/slice/compactionstats";
   public static final String NODETOOL_COMPACTION_HISTORY = "/cassandra/slice/compactionhistory";
   public static final String NODETOOL_DESCRIBE_CLUSTER = "/cassandra/slice/describecluster";
   public static final String NODETOOL_GOSSIPINFO = "/cassandra/slice/gossipinfo";
   public static final String NODETOOL_INFO = "/cassandra/slice/info";
   public static final String NODETOOL_THREADPOOL_STATS = "/cassandra/slice/tpstats";
   public static final String NODETOOL_DECOMMISSION = "/cassandra/slice/decommission";
   public static final String NODETOOL_DECOMMISSION_CA = "/cassandra/slice/decommission/ca";
   public static final String NODETOOL_DECOMMISSION_STATUS = "/cassandra/slice/decommission/status";
   public static final String SUPPORT_BUNDLE = "/cassandra/slice/supportbundle";
   public static final String SUPPORT_BUNDLE_LOG = "/cassandra/slice/supportbundle/log";
   public static final String REPLICATE_USER = "/cassandra/cluster/replicateuser";
   public static final String CASSANDRA_CA_ENABLE_CONFIGURE = "/cassandra/enable/ca/configure";
   public static final String CASSANDRA_CONFIGURE_RACKDC = "/cassandra/ca/rackdc/configure";
   public static final String CASSANDRA_CA_DISABLE_CONFIGURE = "/cassandra/disable/ca/configure";
   public static final String CASSANDRA_NODE_CA_REMOVE_TMP_CONFIGS = "/cassandra/node/ca/removetemps";
   public static final String CASSANDRA_NODE_REBUILD = "/cassandra/node/rebuild";
   public static final String CASSANDRA_RESET_RACKDC = "/cassandra/ca/rackdc/reset";


   /**
    * Private constructor prevents instantiation.
    */
   private CassandraUrls() {
   }
}
