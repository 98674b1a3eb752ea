package com.vmware.vrops.cprc.common;

import java.io.File;
import java.io.IOException;

/**
 * Reads one DO file of the cloud-proxy agent. A missing or unreadable file reads as null.
 */
public class CpRcDOReader {

   private static final long RETRY_DELAY_MS = 200L;

   private final String path;

   /** A path under /storage is read from the appliance's storage folder (CpRcCommon.onStorage). */
   public CpRcDOReader(String path) {
      this.path = CpRcCommon.onStorage(path);
   }

   public <T> T read(Class<T> type) {
      File file = new File(path);
      if (!file.isFile()) {
         return null;
      }
      try {
         return CpRcCommon.MAPPER.readValue(file, type);
      } catch (IOException e) {
         return null;
      }
   }

   /**
    * Reads the file, trying up to retries more times (a writer may be replacing it).
    */
   public <T> T read(Class<T> type, int retries) {
      T result = read(type);
      for (int i = 0; result == null && i < retries; i++) {
         try {
            Thread.sleep(RETRY_DELAY_MS);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            break;
         }
         result = read(type);
      }
      return result;
   }
}
