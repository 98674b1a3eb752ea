package com.vmware.vcops.casa.sysadmin.buildinfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * This encapsulates a buildinfo file, created by the pak builder.
 * </p>
 * 
 */
public class BuildInfo {

   /**
    * Pattern for split name:value entries. Lines without a colon get an empty name.
    */
   private static Pattern patternEntry = Pattern.compile("\\s*(.*?)\\s*:(.*)$");

   /**
    * Buildinfo property string name; may be null.
    */
   private final String name;

   /**
    * Buildinfo property string value.
    */
   private final String value;

   /**
    * Construct with name value pair. Note that either or both may be null.
    * 
    * @param name
    *           property string name; may be null
    * @param value
    *           property string value.
    */
   public BuildInfo(String name, String value) {
      this.name = name;
      this.value = value;
   }

   /**
    * @return Property string name; may be null.
    */
   public String getName() {
      return name;
   }

   /**
    * @return Property string value.
    */
   public String getValue() {
      return value;
   }

   /**
    * Factory that creates <code>BuildInfo</code> from file reachable via resource.
    * 
    * @param resource
    *           Resource name to search and read.
    * @return List of <code>BuildInfo</code> objects; may be empty.
    * @throws InstantiationException
    *            Could not open or read resource.
    */
   public static BuildInfo[] valueOf(String resource) throws InstantiationException {
      // Class.getResourceAsStream resolves names without a leading slash relative to this package
      // and returns null when nothing is found.
      InputStream is = BuildInfo.class.getResourceAsStream(resource);
      if (is == null) {
         throw new InstantiationException("could not read resource=" + resource);
      }
      return valueOf(is);
   }

   /**
    * Factory that creates <code>BuildInfo</code> from a file.
    * 
    * @param file
    *           File to read: must exist.
    * @return List of <code>BuildInfo</code> objects; may be empty.
    * @throws InstantiationException
    *            Could not open or read file.
    */
   public static BuildInfo[] valueOf(File file) throws InstantiationException {
      try {
         // The stream opened here is closed by valueOf(InputStream), on success and on read
         // failure alike.
         return valueOf(new FileInputStream(file));
      } catch (FileNotFoundException e) {
         throw new InstantiationException(e.toString());
      }
   }

   /**
    * Factory that creates <code>BuildInfo</code> from InputStream.
    * 
    * @param is
    *           Open and ready-to-read inputstream; must not be null; always closed.
    * @return List of <code>BuildInfo</code> objects; must not be null, but may be empty.
    * @throws InstantiationException
    *            Could not open or read resource.
    */
   public static BuildInfo[] valueOf(InputStream is) throws InstantiationException {
      List<BuildInfo> entries = new ArrayList<BuildInfo>();
      if (is == null) {
         throw new InstantiationException("null input stream");
      }
      // The reader closes the wrapped stream. InputStreamReader decodes with the platform default
      // charset.
      try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
         String line;
         while ((line = br.readLine()) != null) {
            // find() splits at the first colon. The name is trimmed, but the value keeps its
            // whitespace: "BUILDNUMBER : 123" gives name "BUILDNUMBER" and value " 123". A line ":
            // x" also gets an empty name.
            Matcher m = patternEntry.matcher(line);
            if (m.find()) {
               entries.add(new BuildInfo(m.group(1), m.group(2)));
            } else {
               // Lines with no colon are kept whole as the value, so every line, blank ones
               // included, yields exactly one entry and the name is never null.
               entries.add(new BuildInfo("", line));
            }
         }
      } catch (IOException e) {
         throw new InstantiationException("could not create: " + e.toString());
      }
      // Entries keep file order, so callers can rely on the first occurrence.
      return entries.toArray(new BuildInfo[entries.size()]);
   }
}
