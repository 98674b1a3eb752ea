package com.vmware.vcops.casa.ds.support;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * Subclass of {@link StandardDocRefresh} which allows an additional target file to be updated upon
 * a successful doc refresh.
 *
 */
public class FileCopyDocRefresh extends StandardDocRefresh {

   private final String targetFilePath;

   /**
    * Create an instance.
    *
    * @param docNameEnum the enum-based string indicating the {@link DocName}
    * @param refreshRelativeUrl the relative URL used to refresh the doc
    * @param targetFilePath the file to be written upon a successful doc refresh
    */
   public FileCopyDocRefresh(String docNameEnum, String refreshRelativeUrl, String targetFilePath) {
      super(docNameEnum, refreshRelativeUrl);
      if (targetFilePath == null) {
         throw new IllegalArgumentException("targetFilePath is null");
      }
      this.targetFilePath = targetFilePath;
   }

   @Override
   public void afterRefreshUpdate(String newDocument) {
      // PrintWriter creates or truncates the file, so it holds only the new document plus a line
      // separator. The database is already updated by this point.
      try (PrintWriter pw = new PrintWriter(targetFilePath);) {
         pw.println(newDocument);
      } catch (FileNotFoundException e) {
         File f = new File(targetFilePath);
         throw new RuntimeException("could not find target file=" + f.getName());
      }
   }

   public String getTargetFilePath() {
      return targetFilePath;
   }
}
