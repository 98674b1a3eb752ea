package com.vmware.vcops.ui.util;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.common.util.IPHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * Loads the <code>web.properties</code> file.
 * 
 */
public class WebProperties {
     /* global properties */
     private static final Logger logger = Logger.getLogger(WebProperties.class);
     private static final String PROPERTY_LDAP_SYNC_INTERVAL = "ldapSyncInterval";
     private static final String PROPERTY_VM_RELOAD_ENV_INFO_INTERVAL = "vmReloadEnvInfoInterval";
     private static final String PROPERTY_INIT_EXECUTOR_ATTEMPT_COUNT = "initPlatformExecutorAttemptCount";
     private static final String PROPERTY_LICENSE_CACHE_UPDATE_INTERVAL = "licenseCacheUpdateInterval";
     private static final String PROPERTY_TEXT_DISPLAY_WIDGET_ROOT = "textDisplay_root";
     private static final String PROPERTY_DEFAULT_LOCALE = "defaultLocale";
     private static final String SUPPORTED_LOCALES = "supportedLocales";
     private static final String PROPERTY_DOC_CENTER_BASE_URL = "docCenterBaseUrl";
     private static final String PROPERTY_VIDEO_CENTER_BASE_URL = "videoCenterBaseUrl";
     private static final String PROPERTY_BRIGHTCOVE_PLAYLIST_BASE_URL = "brightcovePlaylistBaseUrl";
     private static final String PROPERTY_MAX_METRICS_PER_ALERT_TO_PLOT = "maxMetricsPerAlertToPlot";
     private static final String PROPERTY_WEATHERMAP_MAX_SLIDES_TO_SHOW = "weatherMapMaxSlidesToShow";
     /**
      * This is 0 until loadProperties runs, after which it is at least 3,600,000 unless the file
      * sets zero or a negative value.
      */
     private long ldapSyncInterval = 0;
     private int vmReloadEnvInfoInterval = 0;
     private int initPlatformExecutorAttemptCount = 0;
     /**
      * This is 0 until loadProperties runs, after which it is always positive.
      */
     private int licenseCacheUpdateInterval = 0;
     private boolean adapterInstanceModificationtionAllowedForVA = false;
     private String textDisplayWidgetRoot = null;
     private String defaultLocale = null;
     /**
      * This stays null until loadProperties or the setter runs. After a successful load it is
      * never null but may be empty.
      */
     private Set<String> supportedLocales = null;
     private String docCenterBaseUrl = null;
     private String videoCenterBaseUrl = null;
     private String brightcovePlaylistBaseUrl = null;
     private boolean showHelpLink = true;
     private boolean showHelpVideo = true;
     /**
      * These stack-tracing defaults are repeated as literal fallbacks in loadProperties and must
      * be changed in both places.
      */
     private int stackTracingFreq = 3600000;  //1 hrs
     private int stackTracingAlignMinute = 30;
     private boolean stackTracingLightModeEnabled = true;
     private int stackTracingTimeInterval = 1440 * 60 * 1000;  //1 day
     private int daysToKeepStackTraces = 30;
     private int maxMetricsPerAlertToPlot = 25; // limit the number of metrics to be displayed in the metric chart widget on symptom view when there are related symptoms in a alert.

     // Limit on how many resources can be browsed in the resource picker tree
     private int tagPickerMaxAllowedResourceCount = 50;

     //Flag for controlling the visibility of skittles custom datastore collection metrics in heat overlap
     private boolean skittlesCustomMetricAllowed = false;

     private boolean wlpDatastoreMigrationSupported = false;
     
     private int healthRollupCount = 5000;
     private int metricRollupCount = 5000;

     // Limit on the number of alarms shown in the metric chart
     private int metricChartMaxAlarmsCount = 500;

     /**
      * 0 is both the initial value and the fallback when the key is missing.
      */
     private int maxResourcesPerSymptomSet = 0;

     private int weatherMapMaxSlidesToShow = 720;

     /**
      * Any value in web.properties replaces these WebConstants defaults.
      */
     private int heatmapClientSideTooltipMaxObjectsCount = WebConstants.getHeatmapClientSideTooltipMaxObjectsCount();
     private int heatmapTooltipMaxObjectsCount = WebConstants.getHeatmapTooltipMaxObjectsCount();

     /**
      * This is a double, read with getDouble, so fractional values such as 2.5 are kept.
      */
     private double heatmapRollupLimit = 5;
     private int heatmapRollupMaxCount = 1000;

     /**
      * This stays null until loadProperties or the setter assigns it. It holds host and port pairs
      * taken from the locators entry in gemfire.properties.
      */
     private List<Pair<String, Integer>> platformExecutors;

     // to turn on/off the gridster layout
     private boolean gridsterLayout = true;

     // render all ghost/mirage log metrics
     private boolean ghostLogsAll = false;

     /**
      * Returns the stack tracing interval in milliseconds
      */
     public int getStackTracingFreq () {
          return stackTracingFreq;
     }

     /**
      * Returns the alignment minute for the stack tracing process.  Stack tracing starts at the top of the hour plus this many minutes.
      * For example, if configured to the value "15", then the collection would occur at times like 4:15, 5:15, 6:15, etc.
      * The default value is 30 minutes.
      */
     public int getStackTracingAlignMinute () {
          return stackTracingAlignMinute;
     }

     /**
      * Returns true if "light mode" should be used by the stack tracing module.
      * The default value is "true".
      */
     public boolean isStackTracingLightModeEnabled() {
          return stackTracingLightModeEnabled;
     }

     /**
      * Returns the stack tracing time interval, in milliseconds
      */
     public int getStackTracingTimeInterval () {
          return stackTracingTimeInterval;
     }

     /**
      * Returns the number of days for which to retain stack traces.
      */
     public int getDaysToKeepStackTraces () {
          return daysToKeepStackTraces;
     }

     /**
      * Returns how often, in milliseconds, to resync with LDAP
      */
     public long getLdapSyncInterval() {
          return ldapSyncInterval;
     }

     /**
      * Returns how often to reload VM environment info
      */
     public int getVMReloadEnvInfoInterval() {
          return vmReloadEnvInfoInterval;
     }

     /**
      * Number of attempts made when initializing platform executor
      */
     public int getInitPlatformExecutorAttemptCount() {
          return initPlatformExecutorAttemptCount;
     }


     public int getLicenseCacheUpdateInterval() {
          return licenseCacheUpdateInterval;
     }


     public boolean isAdapterInstanceModificationtionAllowedForVA() {
          return adapterInstanceModificationtionAllowedForVA;
     }

     /**
      * Returns the root used to hold text display content
      * for widgets
      */
     public String getTextDisplayWidgetRoot() {
          return textDisplayWidgetRoot;
     }

     /**
      * Returns the configured default locale code
      */
     public String getDefaultLocale() {
          return defaultLocale;
     }

     public void setDefaultLocale(String defaultLocale) {
          // A later call to loadProperties overwrites this with the file value, or with null if
          // the key is missing.
          this.defaultLocale = defaultLocale;
     }

     /**
      * Returns the set of configured supported locales
      */
     public Set<String> getSupportedLocales() {
          // This returns the stored set itself, so changes made by the caller are seen by every
          // other reader.
          return this.supportedLocales;
     }

     public void setSupportedLocales(Set<String> supportedLocales) {
          // A later call to loadProperties replaces this set.
          this.supportedLocales = supportedLocales;
     }

     /**
      * Returns the doc center base URL which is used by Online Documentation, to construct the URLs for the Help manuals.
      */
     public String getDocCenterBaseUrl() {
          return docCenterBaseUrl;
     }

     public void setDocCenterBaseUrl (String docCenterBaseUrl) {
          this.docCenterBaseUrl = docCenterBaseUrl;
     }

     /**
      * Returns the video center base URL which is used by Help Video Player, to construct the URLs for the Help videos.
      */
     public String getVideoCenterBaseUrl() {
          return videoCenterBaseUrl;
     }

     public void setVideoCenterBaseUrl (String videoCenterBaseUrl) {
          this.videoCenterBaseUrl = videoCenterBaseUrl;
     }
     /**
     * Returns the Brightcove playlist base URL for the "Help" videos.
     */
     public String getBrightcovePlaylistBaseUrl() {
         return brightcovePlaylistBaseUrl;
    }

     public void setBrightcovePlaylistBaseUrl (String brightcovePlaylistBaseUrl) {
          this.brightcovePlaylistBaseUrl = brightcovePlaylistBaseUrl;
     }

     public int getMaxMetricsPerAlertToPlot () {
         return maxMetricsPerAlertToPlot;
     }

     /**
      * Returns the maximum number of resources allowed in the resource picker tree.
      */
     public int getTagPickerMaxAllowedResourceCount() {
          return tagPickerMaxAllowedResourceCount;
     }

     public boolean isSkittlesCustomMetricAllowed() {
          return this.skittlesCustomMetricAllowed;
     }

     public boolean isWlpDatastoreMigrationSupported() {
          return wlpDatastoreMigrationSupported;
     }

     public int getHealthRollupCount() {
          return healthRollupCount;
     }

     public int getMetricRollupCount() {
          return metricRollupCount;
     }

     public int getMetricChartMaxAlarmsCount() {
          return metricChartMaxAlarmsCount;
     }

     public int getMaxResourcesPerSymptomSet() {
          return maxResourcesPerSymptomSet;
     }

     public List<Pair<String, Integer>> getPlatformExecutors() {
          // This returns the stored list itself, so changes made by the caller are seen by every
          // other reader.
          return platformExecutors;
     }

     public void setPlatformExecutors(List<Pair<String, Integer>> platformExecutors) {
          // A later loadProperties call replaces this list whenever locators yields an array,
          // which is always the case with an empty array for a missing key.
          this.platformExecutors = platformExecutors;
     }

     public int getWeatherMapMaxSlidesToShow() {
          return weatherMapMaxSlidesToShow;
     }

     public void setWeatherMapMaxSlidesToShow(
               int weatherMapMaxSlidesToShow) {
          this.weatherMapMaxSlidesToShow = weatherMapMaxSlidesToShow;
     }

     public int getHeatmapClientSideTooltipMaxObjectsCount() {
          return heatmapClientSideTooltipMaxObjectsCount;
     }

     public void setHeatmapClientSideTooltipMaxObjectsCount(
               int heatmapClientSideTooltipMaxObjectsCount) {
          this.heatmapClientSideTooltipMaxObjectsCount = heatmapClientSideTooltipMaxObjectsCount;
     }

     public int getHeatmapTooltipMaxObjectsCount() {
          return heatmapTooltipMaxObjectsCount;
     }

     public void setHeatmapTooltipMaxObjectsCount(
               int heatmapTooltipMaxObjectsCount) {
          this.heatmapTooltipMaxObjectsCount = heatmapTooltipMaxObjectsCount;
     }

     public boolean isGridsterLayout()
     {
          return this.gridsterLayout;
     }

     public boolean isGhostLogsAll()
     {
          return this.ghostLogsAll;
     }

     public boolean isShowHelpLink() {
          return showHelpLink;
     }

     public boolean isShowHelpVideo() {
          return showHelpVideo;
     }

     /**
      * Method to load all the configuration properties from the web.properties
      * and gemfire.properties config files. Returns true if configuration
      * successfully loaded else false.
      */
     public boolean loadProperties() {
          boolean result = false;
          try {
               // If WEB_CONF is unset, string concatenation turns the null into "null", so the
               // path is looked up relative to that literal directory name.
               String fileName = System.getProperty("WEB_CONF") + File.separator + "web.properties";
               PropertiesConfiguration props = new PropertiesConfiguration();
               // Both files are loaded before any field is assigned. If either load throws
               // ConfigurationException, every field keeps its previous value and the method
               // returns false.
               props.load(fileName);


               String fileNameGemfireProp = System.getProperty("USER_CONF") + File.separator + "gemfire.properties";
               PropertiesConfiguration gemfireProps = new PropertiesConfiguration();
               gemfireProps.load(fileNameGemfireProp);
               // getLong explicitly converts value to long for ldap sync interval
               // whereas getProperty just gives raw value. So we still use getLong and
               // multiply by one hour in milliseconds for sync interval
               ldapSyncInterval = 1000 * 60 * 60 * props.getLong(PROPERTY_LDAP_SYNC_INTERVAL, 1);
               // Unset means 0.
               vmReloadEnvInfoInterval = props.getInt(PROPERTY_VM_RELOAD_ENV_INFO_INTERVAL, 0);
               // Unset means 60 attempts.
               initPlatformExecutorAttemptCount = props.getInt(PROPERTY_INIT_EXECUTOR_ATTEMPT_COUNT, 60);
               //getInt explicitly converts value to integer for license cache update
               // interval whereas getProperty just gives raw value.
               licenseCacheUpdateInterval = props.getInt(PROPERTY_LICENSE_CACHE_UPDATE_INTERVAL, 0);
               // A missing, zero or negative value becomes 86,400,000 ms. Any positive value is
               // kept as configured.
               if (licenseCacheUpdateInterval <= 0){
                    //set default value to 1 day
                    licenseCacheUpdateInterval = 1000 * 60 * 60 * 24;
               }
               // The property key differs from the field name, so search for
               // "allowAdapterInstanceRegistrationForVA" when changing this.
               adapterInstanceModificationtionAllowedForVA = props.getBoolean("allowAdapterInstanceRegistrationForVA", Boolean.FALSE);
               // This is null when the key is missing.
               textDisplayWidgetRoot = props.getString(PROPERTY_TEXT_DISPLAY_WIDGET_ROOT,
                         null);
               // These five reads fall back to literals instead of the current field values. The
               // literals must be kept equal to the field initializers, or a missing key would
               // change behaviour between before and after loading.
               this.stackTracingFreq = props.getInt ("freqForStackTracing", 3600000);
               this.stackTracingAlignMinute = props.getInt ("alignMinuteForStackTracing", 30);
               this.stackTracingLightModeEnabled = props.getBoolean ("lightModeForStackTracing", true);
               this.stackTracingTimeInterval = props.getInt ("timeIntervalForStackTracing", 1440 * 60 * 1000);
               this.daysToKeepStackTraces = props.getInt ("daysToKeepStackTraces", 30);
               // From here on the current field value is the fallback, so a missing key keeps the
               // initializer, or whatever an earlier load or setter left. A non-numeric or
               // non-boolean value throws a runtime conversion exception that is not caught here.
               this.tagPickerMaxAllowedResourceCount = props.getInt("tagPickerMaxAllowedResourceCount", tagPickerMaxAllowedResourceCount);
               this.skittlesCustomMetricAllowed = props.getBoolean("skittlesCustomMetricAllowed", this.skittlesCustomMetricAllowed);
               this.wlpDatastoreMigrationSupported = props.getBoolean("wlpDatastoreMigrationSupported", this.wlpDatastoreMigrationSupported);
               this.healthRollupCount = props.getInt("healthRollupCount", this.healthRollupCount);
               this.metricRollupCount = props.getInt("metricRollupCount", this.metricRollupCount);
               this.heatmapRollupLimit = props.getDouble("heatmapRollupLimit", this.heatmapRollupLimit);
               this.heatmapRollupMaxCount = props.getInt("heatmapRollupMaxCount", this.heatmapRollupMaxCount);
               this.metricChartMaxAlarmsCount = props.getInt("metricChartMaxAlarmsCount", this.metricChartMaxAlarmsCount);
               this.maxResourcesPerSymptomSet = props.getInt("maxResourcesPerSymptomSet", this.maxResourcesPerSymptomSet);
               this.weatherMapMaxSlidesToShow = props.getInt("weatherMapMaxSlidesToShow", this.weatherMapMaxSlidesToShow);
               this.heatmapClientSideTooltipMaxObjectsCount = props.getInt("heatmapClientSideTooltipMaxObjectsCount", this.heatmapClientSideTooltipMaxObjectsCount);
               this.heatmapTooltipMaxObjectsCount = props.getInt("heatmapTooltipMaxObjectsCount", this.heatmapTooltipMaxObjectsCount);

               this.gridsterLayout = props.getBoolean("gridsterLayout", this.gridsterLayout);

               this.ghostLogsAll = props.getBoolean("ghostLogsAll", this.ghostLogsAll);

               this.showHelpLink = props.getBoolean("showHelpLink", this.showHelpLink);
               this.showHelpVideo = props.getBoolean("showHelpVideo", this.showHelpVideo);

               if(logger.isDebugEnabled()) {
                    logger.debug("Value of " + PROPERTY_TEXT_DISPLAY_WIDGET_ROOT + " is " + textDisplayWidgetRoot);
               }

               // Property for default Locale
               defaultLocale = props.getString(PROPERTY_DEFAULT_LOCALE);

               if(logger.isDebugEnabled()) {
                    logger.debug("Value of " + PROPERTY_DEFAULT_LOCALE + " is " + defaultLocale);
               }

               String[] supportedLocalesArray = props.getStringArray(SUPPORTED_LOCALES);
               // The eight built-in locales are used only when the key is absent or empty. If
               // every listed entry is invalid, the set stays empty and the defaults are not used.
               if (supportedLocalesArray != null && supportedLocalesArray.length > 0){
                    supportedLocales = new HashSet<String>();

                    for(String supportedLocale : supportedLocalesArray){
                         supportedLocale = supportedLocale.trim();
                         // An ill-formed tag yields a locale whose toString is empty, and that
                         // entry is rejected. The set keeps the trimmed tag as written, not this
                         // normalized form: "zh-TW" is stored even though toString gives "zh_TW".
                         String checkedLocale = Locale.forLanguageTag(supportedLocale).toString();
                         if(checkedLocale != null && !checkedLocale.isEmpty()){
                              supportedLocales.add(supportedLocale);
                         }else{
                              logger.error("Supported Locales list contains invalid locale: " + supportedLocale);
                         }
                    }

               }else{
                    supportedLocales = new HashSet<String>(Arrays.asList("zh-TW", "zh-CN", "ko", "ja", "fr", "de", "es", "en"));
               }

               if(logger.isDebugEnabled()) {
                    logger.debug("Supported Locales Are: " + supportedLocales.toString());
               }

               // Doc Center Base URL
               docCenterBaseUrl = props.getString(PROPERTY_DOC_CENTER_BASE_URL);

               if(logger.isDebugEnabled()) {
                    logger.debug("Value of " + PROPERTY_DOC_CENTER_BASE_URL + " is " + docCenterBaseUrl);
               }

               //Video Center Base URL
               videoCenterBaseUrl = props.getString(PROPERTY_VIDEO_CENTER_BASE_URL);

               if(logger.isDebugEnabled()) {
                    logger.debug("Value of " + PROPERTY_VIDEO_CENTER_BASE_URL + " is " + videoCenterBaseUrl);
               }
               //Brightcove Playlist Base URL
               brightcovePlaylistBaseUrl = props.getString(PROPERTY_BRIGHTCOVE_PLAYLIST_BASE_URL);

               if(logger.isDebugEnabled()) {
                    logger.debug("Value of " + PROPERTY_BRIGHTCOVE_PLAYLIST_BASE_URL + " is " + brightcovePlaylistBaseUrl);
               }
               //Maximum metrics per alert to plot
               maxMetricsPerAlertToPlot = props.getInteger(PROPERTY_MAX_METRICS_PER_ALERT_TO_PLOT, maxMetricsPerAlertToPlot);
               if(logger.isDebugEnabled()) {
                    logger.debug("Value of " + PROPERTY_MAX_METRICS_PER_ALERT_TO_PLOT + " is " + maxMetricsPerAlertToPlot);
               }

               // platform executors
               String[] platformExecutors = gemfireProps.getStringArray("locators");
               if(platformExecutors != null) {
                    this.platformExecutors = new ArrayList<Pair<String, Integer>>();
                    for(String platformExecutor: platformExecutors) {
                         // lastIndexOf splits at the final colon, so only the text after it is the
                         // port and any earlier colons stay in the host. For example "host1:10334"
                         // gives ("host1", 10334).
                         int portStartIndex = platformExecutor.lastIndexOf(":");
                         // -1 means there is no colon and 0 means the host is empty. Either one
                         // throws IllegalArgumentException, which is not a ConfigurationException,
                         // so it escapes loadProperties instead of returning false.
                         if(portStartIndex <= 0) {
                              throw new IllegalArgumentException("Incorrect format for connection string, must be host1:port1,host2:port2,...");
                         }
                         String host = IPHelper.format(platformExecutor.substring(0, portStartIndex));
                         String port = platformExecutor.substring(portStartIndex + 1);
                         // An empty or non-numeric port, as in "host1:" or "host1:abc", makes
                         // parseInt throw NumberFormatException, which also escapes this method.
                         this.platformExecutors.add(new Pair<String, Integer>(host, Integer.parseInt(port)));
                    }
               }
               // This is reached only after every property and every locator entry has been
               // parsed.
               result = true;
          } catch (ConfigurationException e) {
               // A ConfigurationException is logged and swallowed. The caller learns of the
               // failure only through the false return.
               logger.error(e.getMessage(), e);
          }
          return result;
     }

     public double getHeatmapRollupLimit() {
          return heatmapRollupLimit;
     }

     public void setHeatmapRollupLimit(double heatmapRollupLimit) {
          this.heatmapRollupLimit = heatmapRollupLimit;
     }

     public int getHeatmapRollupMaxCount() {
          return heatmapRollupMaxCount;
     }

     public void setHeatmapRollupMaxCount(int heatmapRollupMaxCount) {
          this.heatmapRollupMaxCount = heatmapRollupMaxCount;
     }

}
