package com.vmware.vrops.cprc.common;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Shared pieces of the cloud-proxy agent library: where its documents live, the JSON mapper of
 * its DO files, and the time stamps it writes into them.
 */
public final class CpRcCommon {

   /** The appliance's storage folder; onStorage puts the STORAGE system property in its place. */
   private static final String STORAGE = "/storage";

   /** Root of the cloud-proxy documents. */
   public static final String CPRC_DIR = onStorage(STORAGE + "/db/vmware-vrops-cprc");
   public static final String CONFIGURATION_DIR = CPRC_DIR + "/configuration/";
   public static final String STATUS_DIR = CPRC_DIR + "/status/";
   public static final String SUPPORT_DIR = CPRC_DIR + "/support/";
   public static final String UPGRADE_DIR = CPRC_DIR + "/upgrade/";

   private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

   static final ObjectMapper MAPPER = new ObjectMapper()
         .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

   private CpRcCommon() {
   }

   /**
    * @return the path, with a leading /storage replaced by the STORAGE system property when that
    *         is set (e.g. the CaSA web service's work tree)
    */
   public static String onStorage(String path) {
      String storage = System.getProperty("STORAGE");
      if (storage == null || storage.isEmpty() || !(path.equals(STORAGE) || path.startsWith(STORAGE + "/"))) {
         return path;
      }
      return storage + path.substring(STORAGE.length());
   }

   /**
    * @return the local time as the DO files hold it, e.g. "2020-05-04 13:02:11"
    */
   public static String localTime() {
      return LocalDateTime.now().format(TIME_FORMAT);
   }

   /**
    * Writes a DO as JSON: first to a temporary file beside the target, then moved over it, so that
    * a reader never sees half a document.
    *
    * @return true when written
    */
   public static boolean write(Object document, String path) {
      File target = new File(path);
      File dir = target.getAbsoluteFile().getParentFile();
      File tmp = null;
      try {
         if (dir != null) {
            dir.mkdirs();
         }
         tmp = File.createTempFile(target.getName(), ".tmp", dir);
         MAPPER.writerWithDefaultPrettyPrinter().writeValue(tmp, document);
         Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
               StandardCopyOption.ATOMIC_MOVE);
         return true;
      } catch (IOException e) {
         if (tmp != null) {
            tmp.delete();
         }
         return false;
      }
   }
}
