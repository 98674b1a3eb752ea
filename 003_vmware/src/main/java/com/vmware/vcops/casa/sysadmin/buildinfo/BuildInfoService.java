package com.vmware.vcops.casa.sysadmin.buildinfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * <p>
 * Services for build info.
 * </p>
 * 
 */
public class BuildInfoService {

   /**
    * Standard (slf4j) logger.
    */
   private final Logger log = LoggerFactory.getLogger(getClass());

   /**
    * Path to the buildinfo file.
    */
   private String buildInfoPath;

   /**
    * The base directory for a vRealize installed module.
    */
   private String baseDir;

   /**
    * For cluster operations, the cluster manager.
    */
   private CasaClusterManager casaClusterManager;

   /**
    * Default timeouts for HTTP calls.
    */
   private HttpMapFunctionConfig httpMapFunctionConfig;

   /**
    * Creates webapp context for cluster slices.
    */
   private WebappInfo webappInfo;

   /**
    * Set from the build.properties file. Only used for logging.
    */
   private String warVersion = "";

   /**
    * Set from the build.properties file. Only used for logging.
    */
   private String warBuildTime = "";

   /**
    * For unit testing, allows the return of OS names other than the real value.
    */
   private String testOsName = null;

   /**
    * Only IOException is caught. If reading fails, the version and build time stay "" and are
    * still logged.
    */
   public void init() {
      // read the war build.properties file
      try {
         Properties buildProperties = new Properties();
         try (InputStream in = BuildInfoService.class.getResourceAsStream("/build.properties")) {
            buildProperties.load(in);
         }
         warVersion = buildProperties.getProperty("version", "");
         warBuildTime = buildProperties.getProperty("build_time", "");
      } catch (IOException e) {
         log.warn("while reading war build properties", e);
      }
      log.info("casa war version={}, warBuildTime={}", warVersion, warBuildTime);

      logLocale();

   }

   /**
    * <p>
    * The build info result for this casa.
    * </p>
    * <p>
    * To support rest mapping, the intrusive jackson annotations are used.
    * </p>
    * <p>
    * If the actual buildinfo file happens to be unreadable, that condition is detected and the result set to "unknown"s
    * and "false" isVa.
    * </p>
    */
   @JsonIgnoreProperties(ignoreUnknown = true)
   public static class BuildInfoResult {

      /**
       * The primary build number, e.g. "11111111".
       */
      @JsonProperty("build_number")
      public String buildNumber;

      /**
       * If present, the primary <em>release</em> number.
       */
      @JsonProperty("release_number")
      public String releaseNumber;

      /**
       * For <em>upgrades</em>, the upgrade alternate build number, e.g. "11111111".
       */
      @JsonProperty("second_build_number")
      public String secondBuildNumber;

      /**
       * For <em>upgrades</em>, if present, the upgrade alternate release number.
       */
      @JsonProperty("second_release_number")
      public String secondReleaseNumber;

      /**
       * The operating system name, as returned from System.getProperty("os.name").
       */
      @JsonProperty("os_name")
      public String osName;

      /**
       * True if this is a virtual appliance.
       */
      @JsonProperty("is_va")
      public Boolean isVa;

      /**
       * The base directory for a vRealize installed module.
       */
      @JsonProperty("suite_base_dir")
      public String baseDir;

      /**
       * The computed OSGI platform.
       */
      @JsonProperty("suite_platform")
      public SuitePlatform suitePlatform;

      /**
       * A list of installed modules. Typically empty, or containing one rpm name.
       */
      @JsonProperty("installed_modules")
      public String[] installedModules;

      /**
       * Digits and dots only: "6.7.0" matches, "6.7.0-beta" and "" do not.
       */
      private static final String numericReleaseRegEx = "^[\\.\\d]+$";

      /**
       * Falls back to the second release number when the primary one is not purely numeric.
       */
      public String findReleaseNumber() {
         String result;
         if (isNumericReleaseNumber()) {
            result = releaseNumber;
         } else {
            result = secondReleaseNumber;
         }
         return result;
      }

      public boolean isNumericReleaseNumber() {
         // A null releaseNumber, left by a buildinfo file without a RELEASENUMBER line, is not
         // numeric.
         return this.releaseNumber != null && this.releaseNumber.matches(numericReleaseRegEx);
      }

      /**
       * Builds the result; missing second build and release numbers fall back to the primary ones, and the platform
       * is computed from the OS name and isVa.
       */
      public BuildInfoResult(String buildNumber, String releaseNumber, String secondBuildNumber,
            String secondReleaseNumber, String osName, Boolean isVa, String baseDir, List<String> installedModules) {
         this.buildNumber = buildNumber;
         this.releaseNumber = releaseNumber;
         // A missing UPGRADE_MINOR or UPGRADE_MAJOR line falls back to the primary value, so an
         // equal pair means there is no upgrade data.
         this.secondBuildNumber = (null == secondBuildNumber) ? buildNumber : secondBuildNumber;
         this.secondReleaseNumber = (null == secondReleaseNumber) ? releaseNumber : secondReleaseNumber;
         this.osName = osName;
         this.isVa = isVa;
         // The platform is computed once here. Assigning the public osName or isVa fields later
         // does not recompute it.
         this.suitePlatform = computePlatform(osName, isVa);
         this.baseDir = baseDir;
         // null stays null, as in the "unknown" result, while an empty list becomes an empty
         // array.
         this.installedModules = installedModules == null ? null : installedModules.toArray(new String[installedModules
               .size()]);
      }

      /**
       * Instantiates a new build info result.
       */
      BuildInfoResult() {
         // intentionally blank, jackson only
      }

      /**
       * Builds this class from json.
       * 
       * @param json
       *           Document in json containing field set.
       * @return Built object. Never null.
       */
      static BuildInfoResult valueOf(String json) {
         // Properties unknown to this class are ignored because of the class annotation. Parse
         // errors surface as IllegalArgumentException.
         if (json == null) {
            throw new IllegalArgumentException("json is null");
         }
         try {
            return CasaBeanFactory.getObjectMapper().readValue(json, BuildInfoResult.class);
         } catch (IOException e) {
            throw new IllegalArgumentException(e);
         }
      }

      /**
       * @return the releaseNumber
       */
      public String getReleaseNumber() {
         return releaseNumber;
      }
   }

   /**
    * Return the build info result for this casa.
    * <p>
    * If the actual buildinfo file happens to be unreadable, that condition is detected and the result set to "unknown"s
    * and "false" isVa.
    * </p>
    * 
    * @return The build info result for this casa. Never null.
    */
   public BuildInfoResult retrieve() {
      // A missing or unreadable file yields all "unknown" values with isVa false and null modules.
      // computePlatform does not recognise "unknown", so suitePlatform is null.
      BuildInfoResult result;
      try {
         // read buildinfo file contents
         BuildInfo[] buildInfoLines = new BuildInfo[0]; // defaults to empty
         // With no path configured, no lines are read: the numbers stay null, isVa stays false,
         // and no exception occurs.
         if (null != buildInfoPath) {
            buildInfoLines = BuildInfo.valueOf(new File(buildInfoPath));
         }

         // walk the lines looking for the buildnumber and release number lines, and accumulating the install modules
         String buildNumber = null;
         String releaseNumber = null;
         String secondBuildNumber = null;
         String secondReleaseNumber = null;
         Boolean isVa = false;
         List<String> installedModules = new ArrayList<String>(buildInfoLines.length);
         for (BuildInfo bi : buildInfoLines) {
            // The null checks make the first occurrence win. A repeated key has a non-empty name,
            // so it skips every branch, as do unrecognised names.
            if ((buildNumber == null) && bi.getName().equals("BUILDNUMBER")) {
               buildNumber = bi.getValue();
            } else if ((releaseNumber == null) && bi.getName().equals("RELEASENUMBER")) {
               releaseNumber = bi.getValue();
            } else if ((secondBuildNumber == null) && bi.getName().equals("UPGRADE_MINOR")) {
               secondBuildNumber = bi.getValue();
            } else if ((secondReleaseNumber == null) && bi.getName().equals("UPGRADE_MAJOR")) {
               secondReleaseNumber = bi.getValue();
            } else if (bi.getName().isEmpty()) {
               // line without a name: an installed module
               installedModules.add(bi.getValue());
               // look for VA pak suffix
               if (bi.getValue().endsWith(".rpm")) {
                  // A single ".rpm" module is enough to mark the slice as a VA.
                  isVa = true;
               }
            }
         }

         // determine OS code name
         String osName = testOsName == null ? System.getProperty("os.name") : testOsName;

         // build
         result = new BuildInfoResult(buildNumber, releaseNumber, secondBuildNumber, secondReleaseNumber, osName, isVa,
               baseDir, installedModules);
      } catch (InstantiationException e) {
         // cannot read build info
         result = new BuildInfoResult("unknown", "unknown", "unknown", "unknown", "unknown", false, "unknown", null);
      }

      return result;
   }

   /**
    * Returns the platform for this slice. Throws an IllegalStateException if it cannot be figured out. Only use this if
    * the caller prescribes failure conditions. Otherwise use retrieve() and inspect the suitePlatform field for null.
    * 
    * @return SuitePlatform for this slice. Never null.
    */
   public SuitePlatform findPlatform() {
      // The buildinfo file is reread on every call.
      BuildInfoResult buildInfo = retrieve();
      SuitePlatform result = buildInfo.suitePlatform;
      // Null comes from an unreadable file, an unrecognised OS name or a null isVa.
      if (result == null) {
         throw new IllegalStateException("Could not determine suite platform, osName=" + buildInfo.osName + ", isVa="
               + buildInfo.isVa);
      }
      return result;
   }

   /**
    * Returns the platform for any pair of OS name and va-or-not. Note: if the values are null or there is a configuring
    * mismatch null is allowed to be returned.
    * 
    * @param osName
    *           Nullable value to use when obtaining <code>SuitePlatform</code>, such as from <code>findPlatform</code>
    * @param isVa
    *           true if this is VA OS.
    * @return Non-null SuitePlatform or null is cannot be found.
    */
   public static SuitePlatform computePlatform(String osName, Boolean isVa) {
      SuitePlatform result = null;
      // A null in either argument gives null.
      if (osName != null && isVa != null) {
         // Prefix matches are case-sensitive. Mac OS X is grouped with Linux, e.g. "Mac OS X" with
         // isVa true gives VA_LINUX.
         if (osName.startsWith("Linux") || osName.startsWith("Mac OS X")) {
            if (isVa) {
               result = SuitePlatform.VA_LINUX;
            } else {
               result = SuitePlatform.NON_VA_LINUX;
            }
         } else if (osName.startsWith("Windows")) {
            // Windows maps to NON_VA_WINDOWS whatever isVa holds, e.g. "Windows 10" with isVa
            // true.
            result = SuitePlatform.NON_VA_WINDOWS;
         }
      }
      return result;
   }

   /**
    * Obtain the buildinfo result for all cluster slices. The result is placed as a json string in the document field
    * for each element of the array.
    * 
    * @return Array of <code>HttpMapResponse</code> containing the raw information for each cluster slice. Never null.
    */
   public HttpMapResponse[] retrieveForCluster() {

      // execute on all slices
      Set<String> targetSlices = this.casaClusterManager.getClusterMembers();
      String[] slices = targetSlices.toArray(new String[targetSlices.size()]);
      // Each member's slice endpoint is called with GET, no body, and the configured GET timeout.
      HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, "/sysadmin/slice/vmware/buildinfo", null, null,
            this.webappInfo, this.httpMapFunctionConfig.getTimeoutForGetSec(),
            this.httpMapFunctionConfig.getRestTemplateFactory());
      HttpMapResponse[] responses = f.execute();
      // The returned array is the same one f.execute() produced, modified in place.
      return blankOutBuildInfoErrorResponses(responses);
   }

   /**
    * Determines the platforms of all cluster slices.
    * <p>
    * Note that this uses a set, so duplicates are removed.
    * </p>
    * 
    * @return Collection containing any or all values of <code>SuitePlatform</code>. Never null but may be empty if all
    *         slices are unreachable.
    */
   public Collection<SuitePlatform> findSuitePlatformsInCluster() {
      Collection<SuitePlatform> result = new HashSet<>();
      for (HttpMapResponse response : retrieveForCluster()) {
         // Non-200 responses are skipped, even though their documents are parseable blanks.
         if (response.getHttpCode() == 200) {
            BuildInfoResult buildInfoResult = BuildInfoResult.valueOf(response.getDocument());
            // A 200 response whose platform is null still adds null, and HashSet accepts it, so
            // the result may contain null.
            result.add(buildInfoResult.suitePlatform);
         }
      }
      return result;
   }

   /**
    * In the case of error responses, replaces the error response body with something that can be parsed as a build info
    * result, with fields defaulted to empty string. This makes it easier on callers.
    * 
    * @param responses
    *           The http map responses to clean up; must not be null.
    * @return The param value.
    * @throws CasaException
    *            Serializing buildinfo result failed.
    */
   private HttpMapResponse[] blankOutBuildInfoErrorResponses(HttpMapResponse[] responses) {
      for (HttpMapResponse response : responses) {
         if (response.getHttpCode() != 200) {
            // A null isVa makes suitePlatform null. The strings are "" and the modules an empty
            // array, so callers see no nulls except these two fields.
            BuildInfoResult buildInfo = new BuildInfoResult("", "", "", "", "", null, "", Collections.<String> emptyList());
            try {
               String buildInfoJson = CasaBeanFactory.getObjectMapper().writeValueAsString(buildInfo);
               response.setDocumentWithJson(buildInfoJson);
            } catch (JsonProcessingException e) {
               // One serialization failure aborts the whole cluster call.
               throw new CasaException(e);
            }
         }
      }
      return responses;
   }

   /**
    * Logs locale specific variables.
    */
   private void logLocale() {
      // Unset variables log as "null".
      log.info("environment variables: LC_ALL={}, LANG={}", System.getenv("LC_ALL"), System.getenv("LANG"));
      log.info("system properties: user.language={}, user.country={}, user.variant={}", System
            .getProperty("user.language"), System.getProperty("user.country"), System.getProperty("user.variant"));
      log.info("default locale={}", Locale.getDefault());
   }

   /**
    * @return Path to the buildinfo file.
    */
   public String getBuildInfoPath() {
      return buildInfoPath;
   }

   /**
    * @param buildInfoPath
    *           Path to the buildinfo file.
    */
   @Required
   public BuildInfoService setBuildInfoPath(String buildInfoPath) {
      // @Required makes Spring fail context startup if this is not configured.
      this.buildInfoPath = buildInfoPath;
      return this;
   }

   /**
    * @return The base directory for a vRealize installed module.
    */
   public String getBaseDir() {
      return baseDir;
   }

   /**
    * @param baseDir
    *           The base directory for a vRealize installed module.
    */
   @Required
   public BuildInfoService setBaseDir(String baseDir) {
      this.baseDir = baseDir;
      return this;
   }

   /**
    * @return For cluster operations, the cluster manager.
    */
   public CasaClusterManager getCasaClusterManager() {
      return casaClusterManager;
   }

   /**
    * @param casaClusterManager
    *           For cluster operations, the cluster manager.
    */
   @Required
   public BuildInfoService setCasaClusterManager(CasaClusterManager casaClusterManager) {
      this.casaClusterManager = casaClusterManager;
      return this;
   }

   /**
    * @return Default timeouts for HTTP calls.
    */
   public HttpMapFunctionConfig getHttpMapFunctionConfig() {
      return httpMapFunctionConfig;
   }

   /**
    * @param httpMapFunctionConfig
    *           Default timeouts for HTTP calls.
    */
   @Required
   public BuildInfoService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
      this.httpMapFunctionConfig = httpMapFunctionConfig;
      return this;
   }

   /**
    * @return Creates webapp context for cluster slices.
    */
   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   /**
    * @param webappInfo
    *           Creates webapp context for cluster slices.
    */
   @Required
   public BuildInfoService setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }

   /**
    * @return the testOsName
    */
   public String getTestOsName() {
      return testOsName;
   }

   /**
    * @param testOsName
    *           the testOsName to set
    */
   public BuildInfoService setTestOsName(String testOsName) {
      // A non-null value overrides os.name in retrieve(). null restores the real property.
      this.testOsName = testOsName;
      return this;
   }
}
