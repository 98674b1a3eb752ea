/*
 * Holds the support bundle endpoint paths in two scopes, '/sysadmin/cluster' and
 * '/sysadmin/slice', using '{uuid}' to pick a slice and '{timestamp}' to pick one bundle. Slice
 * paths for slice_level data carry a uuid. The cluster_level and operation paths on the slice side
 * leave it out.
 */
package com.vmware.vcops.casa.web;

/**
 * SupportBundleUrls holds the URLs for all the support bundles related operation
 */
public class SupportBundleUrls {

  private SupportBundleUrls() {};

   public static final String CLUSTER_SCOPE = "/sysadmin/cluster/support_bundle";

   public static final String SLICE_SCOPE = "/sysadmin/slice/support_bundle";

   /**
    * Adds '{uuid}' so one slice can be addressed by id; SLICE_SCOPE has no id.
    */
   public static final String SLICE_SCOPE_UUID = "/sysadmin/slice/{uuid}/support_bundle";

   public static final String SLICE_SCOPE_UUID_TIMESTAMP = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}";

   /**
    * Deprecated plural 'support_bundles' form; the current path uses the singular
    * 'support_bundle'.
    */
   @Deprecated
   public static final String CLUSTER_SCOPE_SUPPORT_BUNDLES_TIMESTAMP = "/sysadmin/cluster/support_bundles/{timestamp}";

   public static final String CLUSTER_SCOPE_SUPPORT_BUNDLE_TIMESTAMP = "/sysadmin/cluster/support_bundle/{timestamp}";

   /**
    * The slice_level file, sha1 and size paths all share the prefix
    * '/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level', and each adds one final
    * segment.
    */
   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_SLICE_LEVEL_FILE = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level/file";

   /**
    * The cluster_level counterparts drop '{uuid}', leaving only '{timestamp}' to pick the bundle.
    */
   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_CLUSTER_LEVEL_FILE = "/sysadmin/slice/support_bundle/{timestamp}/cluster_level/file";

   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_SUMMARY = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/summary";

   public static final String SYSADMIN_SLICE_UUID_SUPPORT_BUNDLE_TIMESTAMP_STATUS = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/status";

   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_SLICE_LEVEL_SHA1 = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level/sha1";

   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_CLUSTER_LEVEL_SHA1 = "/sysadmin/slice/support_bundle/{timestamp}/cluster_level/sha1";

   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_LOG = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/log";

   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_OP_DELETE = "/sysadmin/slice/support_bundle/{timestamp}/op/delete";

   /**
    * 'op/ftp_upload' and plain 'ftp_upload' are separate paths for the same timestamp, and both
    * exist in slice and cluster scope.
    */
   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_OP_FTP_UPLOAD = "/sysadmin/slice/support_bundle/{timestamp}/op/ftp_upload";

   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_FTP_UPLOAD = "/sysadmin/slice/support_bundle/{timestamp}/ftp_upload";

   public static final String SYSADMIN_CLUSTER_SUPPORT_BUNDLE_TIMESTAMP_STATUS = "/sysadmin/cluster/support_bundle/{timestamp}/status";

   public static final String SYSADMIN_CLUSTER_SUPPORT_BUNDLE_TIMESTAMP_OP_DELETE = "/sysadmin/cluster/support_bundle/{timestamp}/op/delete";

   public static final String SYSADMIN_CLUSTER_SUPPORT_BUNDLE_TIMESTAMP_OP_FTP_UPLOAD = "/sysadmin/cluster/support_bundle/{timestamp}/op/ftp_upload";

   public static final String SYSADMIN_CLUSTER_SUPPORT_BUNDLE_TIMESTAMP_FTP_UPLOAD = "/sysadmin/cluster/support_bundle/{timestamp}/ftp_upload";

   /**
    * Carries no path variables.
    */
   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_UPLOAD_FILE_REQUEST = "/sysadmin/slice/support_bundle/file/request";

   /**
    * Cluster-scope report paths without a timestamp: one generates the report and the next reads
    * its status.
    */
   public static final String SYSADMIN_CLUSTER_GENERATE_APUAT_REPORT = "/sysadmin/cluster/generate_apuat";

   public static final String SYSADMIN_CLUSTER_APUAT_STATUS = "/sysadmin/cluster/apuat_status";

   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_SLICE_LEVEL_SIZE = "/sysadmin/slice/{uuid}/support_bundle/{timestamp}/slice_level/size";

   public static final String SYSADMIN_SLICE_SUPPORT_BUNDLE_TIMESTAMP_CLUSTER_LEVEL_SIZE = "/sysadmin/slice/support_bundle/{timestamp}/cluster_level/size";

}
