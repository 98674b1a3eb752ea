/*
 * Holds a pak's manifest as read from JSON and lets callers query or build it. valueOf parses the
 * text with the shared ObjectMapper from CasaBeanFactory, matching snake_case keys to fields
 * through their @JsonProperty names, and turns parse failures into Casa exceptions. Every setter
 * returns this, so values can be set in one chained expression. A few setters convert their input
 * rather than store it: the platform list is built from an array, both build types go through
 * BuildType.valueOfPakManager, and the system update type is upper-cased and looked up in PakType.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vrops.installupgrade.model.enums.BuildType;
import com.vmware.vrops.installupgrade.model.enums.PakType;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Keys in the JSON that match no field are skipped instead of failing the parse, so a manifest
 * carrying extra entries still loads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PakManDetail {

   private String name;
   @JsonProperty("display_name")
   private String displayName;
   private String description;
   private String version;
   private String vendor;
   @JsonProperty("contains_system_update")
   private boolean containsSystemUpdate;
   @JsonProperty("contains_adapter")
   private boolean containsAdapter;
   /**
    * The JSON key restart_required binds to a field whose name adds the vcops prefix, and the
    * getter and setter use that prefixed name too.
    */
   @JsonProperty("restart_required")
   private boolean vcopsRestartRequired;
   @JsonProperty("administrative_restart_required")
   private boolean administrativeRestartRequired;
   @JsonProperty("bring_cluster_offline")
   private boolean bringClusterOffline;
   @JsonProperty("os_restart_required")
   private boolean osRestartRequired;
   @JsonProperty("pak_root_dir")
   private String pakRootDir;
   @JsonProperty("pak_icon")
   private String pakIcon;
   @JsonProperty("contains_pre_script")
   private boolean containsPreScript;
   @JsonProperty("contains_post_script")
   private boolean containsPostScript;
   @JsonProperty("eula_file")
   private String eulaFile;
   @JsonProperty("release_info_file")
   private String releaseInfoFile;
   @JsonProperty("run_scripts_on_all_nodes")
   private boolean runScriptsOnAllNodes;
   /**
    * The JSON key is the singular platform while the field and its accessors use the plural; a
    * manifest without the key leaves this null.
    */
   @JsonProperty("platform")
   private List<String> platforms;
   @JsonProperty("vcopssuitevm_build_number")
   private String vcopssuitevmBuildNumber;
   /**
    * Held as a BuildType rather than text; the setter takes a string and converts it.
    */
   @JsonProperty("vcopssuitevm_build_type")
   private BuildType vcopssuitevmBuildType;
   @JsonProperty("vcopssuiteinstall_build_number")
   private String vcopssuiteinstallBuildNumber;
   @JsonProperty("vcopssuiteinstall_build_type")
   private BuildType vcopssuiteinstallBuildType;
   @JsonProperty("system_update_type")
   private PakType systemUpdateType;

   /**
    * Parses manifest JSON into a new instance. The InvalidFormatException catch must come before
    * the IOException one because it is a subtype of IOException; reversed, the second catch would
    * be unreachable and would not compile. A value that cannot be converted to its field's type
    * becomes a localizable UPGRADE_PAK_INVALID_MANIFEST error carrying the bad value and the whole
    * JSON, while any other read failure is wrapped in a CasaException whose message names this
    * class and repeats the JSON.
    */
   public static PakManDetail valueOf(final String json)
         throws CasaLocalizableException {
      try {
         final ObjectMapper mapper = CasaBeanFactory.getObjectMapper();
         return mapper.readValue(json, PakManDetail.class);
      } catch (final InvalidFormatException e) {
         throw new CasaLocalizableException(ErrorKey.UPGRADE_PAK_INVALID_MANIFEST, e.getValue(), json);
      } catch (final IOException e) {
         throw new CasaException(e, "JSON error unmarshalling; class=" + PakManDetail.class.getName() + ", json=" + json);
      }
   }

   public String getName() {
      return name;
   }
   public PakManDetail setName(final String name) {
      this.name = name;
      return this;
   }
   public String getDisplayName() {
      return displayName;
   }
   public PakManDetail setDisplayName(final String displayName) {
      this.displayName = displayName;
      return this;
   }
   public String getDescription() {
      return description;
   }
   public PakManDetail setDescription(final String description) {
      this.description = description;
      return this;
   }
   public String getVersion() {
      return version;
   }
   public PakManDetail setVersion(final String version) {
      this.version = version;
      return this;
   }
   public String getVendor() {
      return vendor;
   }
   public PakManDetail setVendor(final String vendor) {
      this.vendor = vendor;
      return this;
   }
   public boolean isContainsSystemUpdate() {
      return containsSystemUpdate;
   }
   public PakManDetail setContainsSystemUpdate(final boolean containsSystemUpdate) {
      this.containsSystemUpdate = containsSystemUpdate;
      return this;
   }
   public boolean isContainsAdapter() {
      return containsAdapter;
   }
   public PakManDetail setContainsAdapter(final boolean containsAdapter) {
      this.containsAdapter = containsAdapter;
      return this;
   }
   public boolean isVcopsRestartRequired() {
      return vcopsRestartRequired;
   }
   public PakManDetail setVcopsRestartRequired(final boolean restartRequired) {
      this.vcopsRestartRequired = restartRequired;
      return this;
   }
   public boolean isAdministrativeRestartRequired() {
      return administrativeRestartRequired;
   }
   public PakManDetail setAdministrativeRestartRequired(final boolean administrativeRestartRequired) {
      this.administrativeRestartRequired = administrativeRestartRequired;
      return this;
   }
   public boolean isBringClusterOffline() {
      return bringClusterOffline;
   }
   public PakManDetail setBringClusterOffline(final boolean bringClusterOffline) {
      this.bringClusterOffline = bringClusterOffline;
      return this;
   }
   public boolean isOsRestartRequired() {
      return osRestartRequired;
   }
   public PakManDetail setOsRestartRequired(final boolean osRestartRequired) {
      this.osRestartRequired = osRestartRequired;
      return this;
   }
   public String getPakRootDir() {
      return pakRootDir;
   }
   public PakManDetail setPakRootDir(final String pakRootDir) {
      this.pakRootDir = pakRootDir;
      return this;
   }
   public String getPakIcon() {
      return pakIcon;
   }
   public PakManDetail setPakIcon(final String pakIcon) {
      this.pakIcon = pakIcon;
      return this;
   }
   /**
    * Package-private and without the is prefix used by the public boolean getters, so only code in
    * this package reads this flag.
    */
   boolean containsPreScript() {
      return containsPreScript;
   }
   public PakManDetail setContainsPreScript(final boolean containsPreScript) {
      this.containsPreScript = containsPreScript;
      return this;
   }
   boolean containsPostScript() {
      return containsPostScript;
   }
   public PakManDetail setContainsPostScript(final boolean containsPostScript) {
      this.containsPostScript = containsPostScript;
      return this;
   }
   public String getEulaFile() {
      return eulaFile;
   }
   public PakManDetail setEulaFile(final String eulaFile) {
      this.eulaFile = eulaFile;
      return this;
   }
   public String getReleaseInfoFile() {
      return releaseInfoFile;
   }
   public PakManDetail setReleaseInfoFile(final String releaseInfoFile) {
      this.releaseInfoFile = releaseInfoFile;
      return this;
   }
   public boolean isRunScriptsOnAllNodes() {
      return runScriptsOnAllNodes;
   }
   public PakManDetail setRunScriptsOnAllNodes(final boolean runScriptsOnAllNodes) {
      this.runScriptsOnAllNodes = runScriptsOnAllNodes;
      return this;
   }
   public List<String> getPlatforms() {
      return platforms;
   }
   /**
    * Wraps the array with Arrays.asList, which gives a fixed-size list backed by that same array:
    * getPlatforms then returns a list that rejects add and remove, and later writes into the
    * caller's array show through. A null array throws NullPointerException here.
    */
   public PakManDetail setPlatforms(final String[] platforms) {
      this.platforms = Arrays.asList(platforms);
      return this;
   }
   public String getVcopssuitevmBuildNumber() {
      return vcopssuitevmBuildNumber;
   }
   public PakManDetail setVcopssuitevmBuildNumber(final String vcopssuitevmBuildNumber) {
      this.vcopssuitevmBuildNumber = vcopssuitevmBuildNumber;
      return this;
   }
   public BuildType getVcopssuitevmBuildType() {
      return vcopssuitevmBuildType;
   }
   /**
    * Stores whatever BuildType.valueOfPakManager returns for the given text, so what
    * getVcopssuitevmBuildType yields depends entirely on that conversion.
    */
   public PakManDetail setVcopssuitevmBuildType(final String vcopssuitevmBuildType) {
      this.vcopssuitevmBuildType = BuildType.valueOfPakManager(vcopssuitevmBuildType);
      return this;
   }
   public String getVcopssuiteinstallBuildNumber() {
      return vcopssuiteinstallBuildNumber;
   }
   public PakManDetail setVcopssuiteinstallBuildNumber(final String vcopssuiteinstallBuildNumber) {
      this.vcopssuiteinstallBuildNumber = vcopssuiteinstallBuildNumber;
      return this;
   }
   public BuildType getVcopssuiteinstallBuildType() {
      return vcopssuiteinstallBuildType;
   }
   /**
    * Same conversion as the vm build type setter, applied to the install build type.
    */
   public PakManDetail setVcopssuiteinstallBuildType(final String vcopssuiteinstallBuildType) {
      this.vcopssuiteinstallBuildType = BuildType.valueOfPakManager(vcopssuiteinstallBuildType);
      return this;
   }
   public PakType getSystemUpdateType() {
      return systemUpdateType;
   }

   /**
    * A null argument leaves the current value untouched rather than clearing it. Otherwise the
    * text is upper-cased before PakType.valueOf, so for example "abc" is looked up as the constant
    * ABC; a name matching no constant makes valueOf throw IllegalArgumentException.
    */
   public PakManDetail setSystemUpdateType(final String systemUpdateType) {
      if (systemUpdateType != null) {
         this.systemUpdateType = PakType.valueOf(systemUpdateType.toUpperCase());
      }
      return this;
   }
}
