package com.vmware.vcops.casa.sysadmin.sb;

import com.vmware.vcops.casa.support.Link;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * holds info returned by support bundle controller
 */
public class SBInfo {

   /** summary of bundle */
   public static final String REL_SUMMARY = "bundle_summary";
   /** slice-level file */
   public static final String REL_SLICE_LEVEL_FILE = "bundle_slice_level_file";
   /** status of bundle */
   public static final String REL_STATUS = "bundle_status";
   /** sha1 sum of slice-level file */
   public static final String REL_SLICE_LEVEL_SHA1 = "bundle_slice_level_sha1";
   /** log for create command */
   public static final String REL_LOG = "bundle_log";
   /** cluster-level file (optional) */
   public static final String REL_CLUSTER_LEVEL_FILE = "bundle_cluster_level_file";
   /** sha1 sum of cluster-level file */
   public static final String REL_CLUSTER_LEVEL_SHA1 = "bundle_cluster_level_sha1";
   /** list of support bundles */
   public static final String REL_LIST = "bundle_list";
   /** size of slice-level tgz */
   public static final String REL_SLICE_LEVEL_SIZE = "bundle_slice_level_size";
   /** size of cluster-level tgz */
   public static final String REL_CLUSTER_LEVEL_SIZE = "bundle_cluster_level_size";

   private long timestamp;
   /**
    * Starts empty, so getLinks returns an empty array until a link is added.
    */
   private Collection<Link> links = new ArrayList<>();
   
   
   /**
    * Default constructor. Initializes {@link #timestamp} to current time.
    */
   public SBInfo() {
      // The current epoch time in milliseconds is positive, so the check in the other constructor
      // passes.
      this(new Date().getTime());
   }
   
   /**
    * @param timestamp
    *    support bundle timestamp. Must be positive.
    * @throws IllegalArgumentException
    *    timestamp is negative or zero
    */
   public SBInfo(long timestamp) {
      super();
      // Zero is rejected as well as negatives, which is stricter than CreateSpec.setTimestamp.
      if (timestamp <= 0) {
         throw new IllegalArgumentException("timestamp must be positive");
      }
      this.timestamp = timestamp;
   }

   /**
    * @return timestamp, epoch in milliseconds, of the support bundle.
    */
   public long getTimestamp() {
      return timestamp;
   }
   
   /**
    * @param timestamp
    *    timestamp, epoch in milliseconds, of the support bundle.
    *    Should be positive; not checked.
    */
   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }
   
   /**
    * @param l
    *    a new link to add
    */
   void addLink(Link l) {
      links.add(l);
   }
   
   /**
    * @return the links as an array
    */
   public Link[] getLinks() {
      // Returns a new array on each call; changing the array leaves the stored collection
      // unchanged.
      return links.toArray(new Link[links.size()]);
   }

   public void setLinks(Collection<Link> links) {
      // Keeps the given collection itself, so later addLink calls add to the caller's collection.
      this.links = links;
   }
   
}
