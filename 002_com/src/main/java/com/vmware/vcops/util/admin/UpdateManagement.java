/*
 * Reads a pak file as a ZIP stream and fills a PakFileInfo from its eula.txt and manifest.txt
 * entries. getPakFileInfo walks the entries in order and passes each matching one to readEntry
 * with a size cap. Every problem is recorded through addError rather than thrown, so the caller
 * only inspects the returned object.
 */
package com.vmware.vcops.util.admin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.IOUtils;

public class UpdateManagement {
  private static final String eulaName = "eula.txt";
  private static final String manifestName = "manifest.txt";

  /**
   * Each cap is checked twice: once against the entry's declared size before reading, and again
   * against the bytes actually read in readEntry.
   */
  private static final int EULA_MAX_FILE_SIZE = 10 * 1024 * 1024; // 10 Mb
  private static final int MANIFEST_MAX_FILE_SIZE = 128 * 1024; // 128 Kb

  public static PakFileInfo getPakFileInfo(File file) {
    PakFileInfo result = new PakFileInfo();
    byte[] buffer;
    result.setName(file.getName());
    
    try (ZipInputStream zis = new ZipInputStream(new FileInputStream(file))) {
      ZipEntry ze = null;
      int filesRead = 0;

      // filesRead counts only successful reads of the two named entries, and names match ignoring
      // case, so "EULA.TXT" also counts. Once both are read, the loop ends after one more
      // getNextEntry call.
      while ((ze = zis.getNextEntry()) != null && filesRead < 2) {
        if (eulaName.equalsIgnoreCase(ze.getName())) {
          buffer = ze.getSize() < EULA_MAX_FILE_SIZE ? readEntry(zis, EULA_MAX_FILE_SIZE) : null;
          if (buffer != null) {
            result.setEula(new String(buffer, "UTF-8"));
            filesRead++;
          } else {
            result.addError("EULA file size exceeds allowed maximum. ");
          }
        } else if (manifestName.equalsIgnoreCase(ze.getName())) {  
          buffer = ze.getSize() < MANIFEST_MAX_FILE_SIZE ? readEntry(zis, MANIFEST_MAX_FILE_SIZE) : null;
          if (buffer != null) {
            PropertiesConfiguration prop = new PropertiesConfiguration();
            prop.load(new ByteArrayInputStream(buffer));
            // The version is PRODUCT_VERSION and BUILD_NUMBER joined by a dot, so "8.1" and "100"
            // give "8.1.100".
            result.setVersion(prop.getString("PRODUCT_VERSION") + "."
                + prop.getString("BUILD_NUMBER"));
            result.setDate(prop.getString("DATE"));
            filesRead++;
          } else {
            result.addError("manifest file size exceeds allowed maximum. ");
          }
        }
      }
      
      // This also triggers when an entry was rejected for size, so such a result carries both
      // messages.
      if (filesRead < 2) {
        result.addError("wrong pak file");
      }
      
    } catch (Exception e) {
      // Any exception, such as a missing file or a malformed archive, ends the scan and its
      // message becomes the error text.
      result.addError(e.getMessage());
    }

    return result;
  }

  /**
   * Reads the current entry in 8192-byte chunks and returns null as soon as the running total
   * would reach maxSize. This caps content even when the declared size was lower. For example,
   * with maxSize 131072, a total of 125000 plus a chunk of 8192 returns null. The long cast keeps
   * the sum from overflowing.
   */
  private static byte[] readEntry(ZipInputStream zis, int maxSize) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] chunk = new byte[8192];
    int n;
    while ((n = zis.read(chunk)) != -1) {
      if ((long) out.size() + n >= maxSize) {
        return null;
      }
      out.write(chunk, 0, n);
    }
    return out.toByteArray();
  }
}
