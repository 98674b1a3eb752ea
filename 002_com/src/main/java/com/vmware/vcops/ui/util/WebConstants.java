/*
 * Holds filesystem paths, session-attribute key names and process-wide UI settings for the web
 * applications. Path constants are built once at class load from the VCOPS_TEMP, ALIVE_HOME and
 * ALIVE_BASE system properties and the USER_INSTALL_PATH environment variable, each joined with
 * the platform separator. Static fields are initialized in declaration order, so every derived
 * path is built from the ones declared above it. The mutable settings, such as edition flags,
 * rollup limits, tooltip counts, font and title keys, are unsynchronized static fields reached
 * through static getters and setters, so a value set by one caller is seen by all.
 */
package com.vmware.vcops.ui.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constants used by the web applications.
 */
public class WebConstants {
   
   /**
    * Used only by getSsoProperties to report a missing or unreadable file.
    */
   private static final Logger log = LoggerFactory.getLogger(WebConstants.class);

   /**
    * On Unix this is "/", which makes VCOPS_DATA_DIR the fixed absolute path "/data/vcops"
    * regardless of any property.
    */
   private static final String FSEP = File.separator;

   /**
    * The default is used only when the VCOPS_TEMP property is absent, and unlike the other
    * directory constants it ends with a separator.
    */
   public static final String VCOPS_TEMP =
      System.getProperty("VCOPS_TEMP", "/data/vcops/tmp/");
   
   /**
    * System.getProperty returns null when the property is unset, and the constants below are
    * computed once from whatever value exists at class load, so setting the property later changes
    * none of them.
    */
   public static final String ALIVE_HOME = System.getProperty("ALIVE_HOME");
   public static final String ALIVE_BASE = System.getProperty("ALIVE_BASE");
   public static final String VCOPS_DATA_DIR = FSEP + "data" + FSEP + "vcops";
   
   /**
    * Example with ALIVE_BASE "/opt/base" on Unix: this is "/opt/base/user", the log dir is
    * "/opt/base/user/log", and ALIVE_CONF_DIR is "/opt/base/user/conf/web".
    */
   public static final String ALIVE_BASE_USER_DIR = ALIVE_BASE + FSEP + "user";
   public static final String ALIVE_BASE_LOG_DIR = ALIVE_BASE_USER_DIR + FSEP + "log";
   public static final String ALIVE_BASE_CONF_DIR = ALIVE_BASE_USER_DIR + FSEP + "conf";
   public static final String ALIVE_CONF_DIR = ALIVE_BASE_CONF_DIR + FSEP + "web";

   /**
    * Steps two levels above ALIVE_HOME; the ".." parts stay in the string and are not normalized,
    * e.g. "/srv/app/web/../..".
    */
   public static final String TOMCAT_HOME = ALIVE_HOME + FSEP + ".." + FSEP + "..";
   public static final String TOMCAT_LOG_DIR = TOMCAT_HOME + FSEP + "logs";
   public static final String TOMCAT_CONF_DIR = TOMCAT_HOME + FSEP + "conf";
   
   /**
    * Taken from an environment variable, not a system property like the paths above.
    */
   public static final String MQ_HOME = System.getenv("USER_INSTALL_PATH") + FSEP + "apache-activemq";
   public static final String MQ_CONF_DIR = MQ_HOME + FSEP + "conf";   
   
   public static final String LOG4JPROPFILENAME = "log4j.properties";
   
   /**
    * The analytics home sits directly under ALIVE_BASE, while its conf dir is under the user conf
    * tree.
    */
   public static final String ANALYTICS_HOME = ALIVE_BASE + FSEP + "analytics";
   public static final String ANALYTICS_CONF_DIR = ALIVE_BASE_CONF_DIR + FSEP + "analytics";
   public static final String ANALYTICS_PLUGINS_DIR = ANALYTICS_HOME + FSEP + "plugins";
   public static final String ANALYTICS_LOG4J_PROP_FILE = ANALYTICS_CONF_DIR + FSEP + "log4j.properties";
   
   /**
    * The analytics, collector and alive log4j group files all live in ALIVE_CONF_DIR.
    */
   public static final String ANALYTICS_LOG4J_GROUPS_PROPERTIES_FILE = ALIVE_CONF_DIR + FSEP
      + "analyticsLog4jGroups.properties";
   
   public static final String COLLECTOR_ADAPTERS_DIR = ALIVE_BASE_USER_DIR + FSEP + "plugins" + FSEP + "inbound";
   
   public static final String COLLECTOR_LOG4J_GROUPS_PROPERTIES_FILE = ALIVE_CONF_DIR + FSEP
      + "collectorLog4jGroups.properties";
   
   public static final String ALIVE_LOG4J_GROUPS_PROPERTIES_FILE = ALIVE_CONF_DIR + FSEP
      + "aliveLog4jGroups.properties";

   /**
    * Same file name as LOG4JPROPFILENAME, but placed in the web conf dir.
    */
   public static final String ALIVE_LOG4J_PROP_FILE = ALIVE_CONF_DIR + FSEP + "log4j.properties";

   /**
    * Both support paths end with a separator so callers can append a name directly;
    * getSupportBundleFolder picks one of them.
    */
   private static final String ALIVE_SUPPORT_BUNDLE_FOLDER_PATH_VA = VCOPS_DATA_DIR + FSEP + "support" + FSEP;
   private static final String ALIVE_SUPPORT_BUNDLE_FOLDER_PATH_STANDALONE = ALIVE_HOME + FSEP + "support" + FSEP;
   
   // folder constants
   public static final String WEB_WORKFOLDER = "work";
   /**
    * Bare folder and file names; nothing in this class joins them to a base directory.
    */
   public static final String WEB_CONFIGFOLDER = "config";
   
   public static final String WEB_PROPFILENAME = "web.properties";

   public static final String GEMFIRE_PROPFILENAME = "gemfire.properties";

   public static final String WEB_LOG4JPROPFILENAME = "log4j.properties";
   public static final String WEB_STD_LOG4JPROPFILENAME = "log4j_std.properties";

   /**
    * DBMS RMI handler identifier.
    */
   public static final String RMI_DBMS = "DBMS";

   public static final String SSO_WARN_PROPERTY = "WarnToReconfigure";
   
   // Property Constants Keys
   public static String WEB_HOME;

   // HTTP Session Keys
   public static final String USER_STRUCT_KEY = "userStruct";
   /**
    * These strings are the attribute names under which values are stored in the HTTP session, not
    * the values themselves.
    */
   public static final String USER_KEY = "user";
   public static final String USER_SETTINGS_KEY = "userSettings";
   public static final String VC_AUTHENTICATED_KEY = "vcAuthenticated";
   public static final String CLIENT_TIMEZONE_KEY = "clientTimeZone";
   public static final String LOCALIZED_FORMATTER_KEY = "localizedFormatter";
   public static final String LNG_PREFIX = "lngPrefix";
   public static final String MSG_BUNDLE_KEY = "bundle";
   public static final String MSG_BUNDLE_KEY_JSON = "bundleJson";
   public static final String WEB_PROPERTIES = "webProperties";
   public static final String EXTJS_STATES_KEY = "extjsStates";
   public static final String MSG_HELP_SECTIONS = "helpSections";
   public static final String HIERARCHY_SORTORDER_KEY = "hierarchySortOrder";
   public static final String VC_SESSIONID_KEY = "vcSessionId_vcops";
   public static final String VC_SERVERGUID_KEY = "vcServerGuid_vcops";
   public static final String VC_AUTHENTICATION_EXECUTED_KEY = "vcAuthenticationExecuted";
   public static final String TIMEZONE_INVALID_KEY = "timezoneInvalid";
   public static final String LICENSE_EXPIRED_KEY = "licenseExpired";
   public static final String VM_NUMBER_OVERUSED_KEY = "vmNumberOverused";
   public static final String HAS_LICENSE_KEY = "lic";
   
   //For Alert Type sub-Type
   public static final String ALERT_TYPE_SUBTYPE_KEY = "alertTypeSubType";
   
   public static final String HEATMAP_CONFIG_MAP = "heatMapConfigMap";
   public static final String HEATMAP_CONFIG = "heatMapConfig";
   public static final String HEATMAP_INFO_LIST = "heatMapInfoList";
   
   public static final String MASHUP_CHART_ID = "MashupChart";
   public static final String HEATMAP_CHART_ID = "HeatMapChart";

   public static String DEFAULT_ADMIN_PASSWORD = "admin";

   public static final String COLOR_SCHEME = "colorScheme";

   /**
    * Starts equal to Fonts.DEFAULT_FONT's value; setDefaultFontName stores any string without
    * checking it through Fonts.isValidFont.
    */
   private static String defaultFontName = "WenQuanYiMicroHei.ttf";

   public static final String IS_EXTERNAL_VIEW = "loadedFromExternalView";

   public static final String licenseState =  "licenseState"; 
   
   public static final String UPLOAD_STATUS = "uploadStatus"; 
   
   
   /**
    * Stays null until setVc_version is called.
    */
   private static String vc_version;

   /**
    * The edition flags default to false until a setter runs.
    */
   private static boolean isFoundation;

   private static boolean isStandard;

   private static boolean isAdvanced;

   /**
    * Defaults to true, unlike the other setup flags.
    */
   private static boolean isVASetup = true;

   private static boolean adapterInstanceModificationtionAllowedForVA = false;

   /**
    * The rollup and alarm limits stay zero until configured through their setters; the two tooltip
    * counts start at 5000 and 50000.
    */
   private static int healthRollupCount = 0;
   private static double heatmapRollupLimit = 0;
   private static int heatmapRollupMaxCount = 0;
   private static int metricRollupCount = 0;
   private static int metricChartMaxAlarmsCount = 0;
   private static int heatmapClientSideTooltipMaxObjectsCount = 5000;
   private static int heatmapTooltipMaxObjectsCount = 50000;

   private static boolean isVCMAvailable = false;

   private static boolean isCustomUI;

   private static boolean isVsphereUI;
   
   //These objects are the keys for the object titles for heat map chart
   private static int vmTitleKey = 0;
   private static int esxTitleKey = 0;
   
   private static boolean spinWorkload = false;

   // This will always turn on the resource details view from heat map (even when some resource details is easy to get).
   private static boolean showResourceDetailsAlways = false;

   /**
    * Public and mutable, so it is read and written directly rather than through an accessor.
    */
   public static boolean realData = true;

   /**
    * The heat map title keys default to 0 until set.
    */
   public static int getVmTitleKey() {
      return vmTitleKey;
   }

   public static void setVmTitleKey(int vmTitleKey) {
      WebConstants.vmTitleKey = vmTitleKey;
   }

   public static int getEsxTitleKey() {
      return esxTitleKey;
   }

   public static void setEsxTitleKey(int esxTitleKey) {
      WebConstants.esxTitleKey = esxTitleKey;
   }

   public static boolean isSpinWorkload() {
      return spinWorkload;
   }

   /**
    * Stores the workload-data flag read back by isSpinWorkload.
    */
   public static void setSpinWorkload(boolean isWorkloadData) {
      spinWorkload = isWorkloadData;
   }

   public static boolean isShowResourceDetailsAlways() {
      return showResourceDetailsAlways;
   }

   public static void setShowResourceDetailsAlways(boolean showAlways) {
      showResourceDetailsAlways = showAlways;
   }

 
   public static String getDefaultFontName() {
      return defaultFontName;
   }

   public static void setDefaultFontName(String defaultFontName) {
      WebConstants.defaultFontName = defaultFontName;
   }

   /**
    * Maps each font constant to the font file name that getValue returns.
    */
   public enum Fonts {
      DEFAULT_FONT("WenQuanYiMicroHei.ttf"),
      FONT_1("DejaVMUni.ttf");

      private String value;

      private Fonts(String value) {
         this.value = value;
      }

      public String getValue() {
         return value;
      }

      /**
       * Compares the given name with each constant's file name by exact, case-sensitive equals; a
       * null name matches nothing and returns false.
       */
      public static boolean isValidFont(String fontName) {
         for (Fonts font : Fonts.values()) {
            if (font.getValue().equals(fontName))
               return true;
         }
         return false;
      }
   }

   /**
    * Enum constants are singletons, so setValue changes the string getValue returns for every user
    * of that constant for the rest of the process.
    */
   public enum ColorScheme {
      DARK("dark"),
      LIGHT("light"),
      CLARITY_LIGHT("clarity-light"),
      CLARITY_DARK("clarity-dark");

      private String value;

      private ColorScheme(String value) {
         this.value = value;
      }

      public String getValue() {
         return value;
      }

      public void setValue(String value) {
         this.value = value;
      }

   }

   /**
    * As with ColorScheme, setValue rewrites the shared constant's value for all callers.
    */
   public enum TimePreference {
      BROWSER("Browser"),
      HOST("Host");

      private String value;

      TimePreference(String val) {
         value = val;
      }

      public String getValue() {
         return value;
      }

      public void setValue(String value) {
         this.value = value;
      }

   }

   /**
    * Unlike ColorScheme and TimePreference, this enum has no setter, so its values are fixed.
    */
   public enum DurationType {
      EXPIRES("expires"),
      MODIFIED("modified"),
      DURATION("duration"),
      REMAINING("remaining");

      private String value;

      private DurationType(String value) {
         this.value = value;
      }

      public String getValue() {
         return value;
      }

   }

   public static String getVc_version() {
      return vc_version;
   }

   public static void setVc_version(String vcVersion) {
      vc_version = vcVersion;
   }

   public static boolean isFoundation() {
      return isFoundation;
   }

   public static void setFoundation(boolean isFoundation) {
      WebConstants.isFoundation = isFoundation;
   }

   public static boolean isStandard() {
      return isStandard;
   }

   public static void setStandard(boolean isStandard) {
      WebConstants.isStandard = isStandard;
   }

   public static boolean isAdvanced() {
      return isAdvanced;
   }

   public static void setAdvanced(boolean isAdvanced) {
      WebConstants.isAdvanced = isAdvanced;
   }

   public static boolean isVASetup() {
      return isVASetup;
   }

   public static void setVASetup(boolean isVASetup) {
      WebConstants.isVASetup = isVASetup;
   }

   public static boolean isCustomUI() {
      return isCustomUI;
   }

   public static void setCustomUI(boolean isCustomUI) {
      WebConstants.isCustomUI = isCustomUI;
   }

   public static boolean isVsphereUI() {
      return isVsphereUI;
   }

   public static void setVsphereUI(boolean isVsphereUI) {
      WebConstants.isVsphereUI = isVsphereUI;
   }
   
   
   public static boolean isAdapterInstanceModificationtionAllowedForVA() {
      return adapterInstanceModificationtionAllowedForVA;
   }

   public static void setAdapterInstanceModificationtionAllowedForVA(
         boolean adapterInstanceModificationtionAllowedForVA) {
      WebConstants.adapterInstanceModificationtionAllowedForVA =
            adapterInstanceModificationtionAllowedForVA;
   }
   
   public static int getHealthRollupCount() {
      return healthRollupCount;
   }

   public static void setHealthRollupCount(int healthRollupCount) {
      WebConstants.healthRollupCount = healthRollupCount;
   }

   public static int getMetricRollupCount() {
      return metricRollupCount;
   }

   public static void setMetricRollupCount(int metricRollupCount) {
      WebConstants.metricRollupCount = metricRollupCount;
   }

   public static int getMetricChartMaxAlarmsCount() {
      return metricChartMaxAlarmsCount;
   }

   public static void setMetricChartMaxAlarmsCount(int metricChartAlarmsCount) {
      WebConstants.metricChartMaxAlarmsCount = metricChartAlarmsCount;
   }

   public static int getHeatmapClientSideTooltipMaxObjectsCount() {
      return heatmapClientSideTooltipMaxObjectsCount;
   }

   /**
    * The parameter shares its name with the other tooltip field, but this setter writes only the
    * client-side count.
    */
   public static void setHeatmapClientSideTooltipMaxObjectsCount(int heatmapTooltipMaxObjectsCount) {
      WebConstants.heatmapClientSideTooltipMaxObjectsCount = heatmapTooltipMaxObjectsCount;
   }

   public static int getHeatmapTooltipMaxObjectsCount() {
      return heatmapTooltipMaxObjectsCount;
   }

   public static void setHeatmapTooltipMaxObjectsCount(int heatmapTooltipMaxObjectsCount) {
      WebConstants.heatmapTooltipMaxObjectsCount = heatmapTooltipMaxObjectsCount;
   }

   public static boolean isVCMAvailable() {
      return isVCMAvailable;
   }

   public static void setVCMAvailable(boolean isVCMAvailable) {
      WebConstants.isVCMAvailable = isVCMAvailable;
   }


   
   /**
    * Chooses the appliance path under /data/vcops when isVA is true, otherwise the path under
    * ALIVE_HOME.
    */
   public static String getSupportBundleFolder(boolean isVA){
      if(isVA){
         return ALIVE_SUPPORT_BUNDLE_FOLDER_PATH_VA;
      }else{
         return ALIVE_SUPPORT_BUNDLE_FOLDER_PATH_STANDALONE;
      }
   }
   
   /**
    * Appends "temp" and a separator to the chosen folder, e.g. "/data/vcops/support/temp/" on Unix
    * when isVA is true.
    */
   public static String getSupportBundleTempFolder(boolean isVA){
      return getSupportBundleFolder(isVA) + "temp" + FSEP;
   }
   
   /*
    * Key separator when joining resourceKind and Custom groups ids
    */
   public static final String keySeparator = "_::_";
   /**
    * The cookie name and the attribute name used to carry the user's locale.
    */
   public static final String LOCALE_COOKIE = "localeName";
   public static final String CURRENT_LOCALE = "currentLocale";

  /**
   * Rereads the file on every call and returns a new Properties object that is never null. A
   * missing file logs a warning and yields empty properties; the path uses a literal "/" rather
   * than FSEP.
   */
  public static Properties getSsoProperties() {
      String ssoPropsFileName = "" + ALIVE_BASE + "/user/conf/persistence/sso.properties";
      Properties ssoProps = new Properties();
      // try-with-resources closes the stream on both success and failure.
      try (FileInputStream fis = new FileInputStream(ssoPropsFileName)) {
         ssoProps.load(fis);
      } catch (FileNotFoundException fnfe) {
         log.warn("sso.properties file not found: " + ssoPropsFileName);
      } catch (Exception e) {
         log.error("Error reading sso.properties file: " + ssoPropsFileName);
         //fail through and return what we have in ssoProps
      }

      return ssoProps;
   }

  /**
   * Stored as a double, unlike the integer rollup counts.
   */
  public static double getHeatmapRollupLimit() {
     return heatmapRollupLimit;
  }

  public static void setHeatmapRollupLimit(double heatmapRollupLimit) {
     WebConstants.heatmapRollupLimit = heatmapRollupLimit;
  }

  public static int getHeatmapRollupMaxCount() {
     return heatmapRollupMaxCount;
  }

  public static void setHeatmapRollupMaxCount(int heatmapRollupMaxCount) {
     WebConstants.heatmapRollupMaxCount = heatmapRollupMaxCount;
  }
  
  /**
   * SimpleDateFormat-style pattern with minute precision; Z prints the zone as a numeric offset
   * without a colon, such as +0000.
   */
  public static final String ISO8601_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mmZ";
}
