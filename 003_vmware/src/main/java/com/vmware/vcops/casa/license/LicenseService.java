/*
 * Reads license material from one configured directory and turns it into the values the license
 * controller returns. EULAs are files named base_<locale>; getEulaFileName indexes them by suffix
 * and picks the best match for the requested locales, and getEULA falls back to base_en. The
 * listing comes from a JSON manifest file and is turned into links through WebappInfo. Single
 * license files are served only if they resolve inside the directory. All settings come through
 * @Required setters and are read on every call.
 */
package com.vmware.vcops.casa.license;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.WebappInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

public class LicenseService {

   private final Logger log = LoggerFactory.getLogger(getClass());
   private String oslFileName;
   private String licensePath;
   private String eulaBaseFileName;
   private WebappInfo webappInfo;
   private String licenseManifestFile;

   String getOSL() {
      File oslFile = new File(this.licensePath + File.separator + this.oslFileName);
      try {
         // This overload uses the platform default charset, while the EULA below is read as UTF-8.
         return FileUtils.readFileToString(oslFile);
      } catch (FileNotFoundException fnfe) {
         // A missing file gets its own message naming the path; any other failure is wrapped with
         // a generic one.
         throw new CasaException(fnfe, "License osl file not found; oslFile=" + oslFile);
      } catch (Exception e) {
         throw new CasaException(e, "License osl error getting osl file");
      }
   }

   LicenseResponse getEULA(List<Locale> locales) {
      AbstractMap.SimpleEntry<String, Locale> eulaFile = getEulaFileName(locales);
      // The fallback path is built directly, so a missing base_en file surfaces as a not-found
      // CasaException from the read below.
      if(eulaFile == null) { //We didn't find an EULA matching the accept-language header so we'll return 'en'
         eulaFile = new AbstractMap.SimpleEntry<String, Locale>(this.licensePath + File.separator + this.eulaBaseFileName + "_en",
               Locale.ENGLISH);
         log.debug("Could not find a EULA matching prefered locale: {}. Returning 'en'", locales);
      }
      try {
         String licenseText = FileUtils.readFileToString(new File(eulaFile.getKey()), "UTF-8");
         // The locale returned is the requested one that matched, for example fr_CA when only the
         // plain fr file exists.
         return new LicenseResponse().setLocale(eulaFile.getValue()).setLicenseText(licenseText);
      } catch (FileNotFoundException fnfe) {
         throw new CasaException(fnfe, "License eula file not found; eulaFileKey=" + eulaFile.getKey());
      } catch (Exception e) {
         throw new CasaException("License eula error getting eula file", e);
      }
   }

   /**
    * Makes two passes over the preferences: first an exact match on the full locale string, then a
    * match on the language alone. With files eula_fr and eula_en, the list [fr_CA, en_US] finds
    * nothing in the first pass, then matches fr in the second. The list [fr_CA, en] returns the
    * English file, because an exact match anywhere in the list wins over a language match earlier
    * in it. Returns null when nothing matches.
    */
   AbstractMap.SimpleEntry<String, Locale> getEulaFileName(List<Locale> preferredLocales) {
      File licenseDir = new File(this.licensePath);
      // The prefix filter also matches names that only begin with the base, such as the bare base
      // name or base_xx.txt.
      List<File> files = Arrays.asList(licenseDir.listFiles((java.io.FilenameFilter) new PrefixFileFilter(this.eulaBaseFileName)));
      Map<String, String> eulas = this.hashEulaFileNames(files);
      for(Locale locale : preferredLocales) {
         if(eulas.containsKey(locale.toString())) {
            AbstractMap.SimpleEntry<String, Locale> eula = new AbstractMap.SimpleEntry<String, Locale>(eulas.get(locale.toString()), locale);
            return eula;
         }
      }
      for(Locale locale : preferredLocales) {
         if(eulas.containsKey(locale.getLanguage())) {
            AbstractMap.SimpleEntry<String, Locale> eula = new AbstractMap.SimpleEntry<String, Locale>(eulas.get(locale.getLanguage()), locale);
            return eula;
         }
      }
      return null;
   }

   /**
    * Reads the manifest with the default charset, closing the reader through try-with-resources.
    * Each entry becomes a link labelled license_file that points at /license/<filename>, the same
    * route getLicenseContent serves. A CasaException from parsing passes through unchanged; only
    * IOException is wrapped here.
    */
   LicenseListing getLicenseListing() {
      LicenseListing listing = new LicenseListing();
      try (FileReader fr = new FileReader(this.licensePath + File.separator + this.licenseManifestFile)) {
         String s = IOUtils.toString(fr);
         for (LicenseManifestEntry entry : LicenseManifestEntry.valueOfArray(s)) {
            String url = webappInfo.formUrl("/license/" + entry.getFilename());
            listing.addEntry(entry.getName(), new Link("license_file", url));
         }
         return listing;
      } catch (IOException e) {
         throw new CasaException(e);
      }
   }

   /**
    * Resolves the handle against the license directory.
    */
   String getLicenseContent(String handle) {
      String filename = handle;
      File licenseFile = new File(this.licensePath + File.separator + filename);
      try {
         // only serve files that lie inside the license directory
         if(!licenseFile.getCanonicalPath().startsWith(new File(this.licensePath).getCanonicalPath() + File.separator)) {
            throw new FileNotFoundException(filename);
         }
         return FileUtils.readFileToString(licenseFile);
      } catch (FileNotFoundException fnfe) {
         throw new CasaException(fnfe, "License file not found;");
      } catch (Exception e) {
         throw new CasaException(e, "License error getting license file " + filename);
      }
   }

   /**
    * Maps each EULA file's locale suffix to its absolute path. For base eula, eula_de gives the
    * key de, while eula_de.txt gives de.txt, which no locale lookup will match.
    */
   Map<String, String> hashEulaFileNames(List<File> eulaFiles) {
      Map<String, String> eulaHash = new HashMap<String, String>();
      for(File file : eulaFiles) {
         String key = file.getName().replace(this.eulaBaseFileName + "_", "");
         eulaHash.put(key, file.getAbsolutePath());
      }
      return eulaHash;
   }

   public String getOslFileName() {
      return oslFileName;
   }

   @Required
   public LicenseService setOslFileName(String oslFileName) {
      this.oslFileName = oslFileName;
      return this;
   }

   public String getLicensePath() {
      return licensePath;
   }

   @Required
   public LicenseService setLicensePath(String licensePath) {
      this.licensePath = licensePath;
      return this;
   }

   public String getEulaBaseFileName() {
      return eulaBaseFileName;
   }

   @Required
   public LicenseService setEulaBaseFileName(String eulaBaseFileName) {
      this.eulaBaseFileName = eulaBaseFileName;
      return this;
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   @Required
   public LicenseService setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }

   public String getLicenseManifestFile() {
      return licenseManifestFile;
   }

   @Required
   public LicenseService setLicenseManifestFile(String manifestFile) {
      this.licenseManifestFile = manifestFile;
      return this;
   }

}
