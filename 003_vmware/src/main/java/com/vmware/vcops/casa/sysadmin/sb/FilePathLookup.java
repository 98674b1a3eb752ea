/*
 * Maps the paths the support bundle tool reports for one bundle to their roles by array position.
 * The constructor fixes every index once, from the array length and, for five paths, from whether
 * the second path contains 4-full or 4-light. The getters then only index into the array. Only
 * four or five paths are accepted, and index 0 never gets a role.
 */
package com.vmware.vcops.casa.sysadmin.sb;

import java.util.regex.Pattern;

/**
 * sb currently returns four or five paths which are labelled only as 'timestamp' depending on what is in the bundle.
 * this class helps identify which are for slice and cluster levels.
 **/
class FilePathLookup {

   private final String[] filePaths;
   private int sliceLevelFileIndex;
   private int clusterLevelFileIndex = UNKNOWN;
   private int summaryIndex;
   private int logIndex;

   /**
    * Marks the cluster-level file as absent. Four-path arrays keep this value, and
    * isClusterLevelFilePresent compares against it.
    */
   private static final int UNKNOWN = 1000;
   
   private final Pattern clusterFilePattern = Pattern.compile("(4-full)|(4-light)");
   
   FilePathLookup(final String[] filePaths) {
      super();
      if (filePaths == null) {
         throw new IllegalArgumentException("filePaths is null");
      }
      this.filePaths = filePaths;
      if (filePaths.length == 4) {
         sliceLevelFileIndex = 1;
         summaryIndex = 2;
         logIndex = 3;
      } else if (filePaths.length == 5) {
         // Example: for [a, b-4-full.tgz, c.tgz, s, l], index 1 matches, so b-4-full.tgz is the
         // cluster-level file and c.tgz the slice-level file. Without a match the two indexes
         // swap.
         if (clusterFilePattern.matcher(filePaths[1]).find()) {
            sliceLevelFileIndex = 2;
            clusterLevelFileIndex = 1;
         } else {
            sliceLevelFileIndex = 1;
            clusterLevelFileIndex = 2;
         }
         summaryIndex = 3;
         logIndex = 4;
      } else {
         throw new IllegalStateException("filePaths has an unrecognized length");
      }
   }
   
   String getSliceLevelFilePath() {
      return filePaths[sliceLevelFileIndex];
   }
   
   String getClusterLevelFilePath() {
      // This check keeps the UNKNOWN sentinel from being used as an array index.
      if (!isClusterLevelFilePresent()) {
         throw new IllegalStateException("No cluster level file");
      }
      return filePaths[clusterLevelFileIndex];
   }
   
   boolean isClusterLevelFilePresent() {
      return clusterLevelFileIndex != UNKNOWN;
   }
   
   String getSummaryPath() {
      return filePaths[summaryIndex];
   }
   
   String getLogPath() {
      return filePaths[logIndex];
   }
   
}
