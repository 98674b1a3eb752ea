package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;
import com.vmware.vrops.installupgrade.model.enums.BuildType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** This is the structure of the JSON returned for a "pak-id" query on a PAK. */
@JsonIgnoreProperties(ignoreUnknown=true)
public class QueryPakIDResult {
  /** Not null */
  @JsonProperty(value="pak_id", required=true)
  private String pakID;
  /** The PAK version. */
  @JsonProperty(value="pak_version", required=false)
  private String pakVersion;
  /**
   * The setters replace this list wholesale, and getPlatforms hands out this same list.
   */
  @JsonProperty(value="platform", required=true)
  private final List<SuitePlatform> platforms = new ArrayList<>();
  
  /** (Optional) build number used when building the Suite VM */  
  @JsonProperty("vcopssuitevm_build_number") 
  private String vcopssuitevmBuildNumber;
  
  /** Build type of the Suite VM, see {@link #vcopssuitevmBuildNumber}
   */
  @JsonProperty("vcopssuitevm_build_type")
  private BuildType vcopssuitevmBuildType;
  
  
  /** (Optional) build number used when building the Suite Install. */
  @JsonProperty("vcopssuiteinstall_build_number") 
  private String vcopssuiteinstallBuildNumber;
  
  /**
   * Build type of the Suite Install, paired with vcopssuiteinstallBuildNumber.
   */
  @JsonProperty("vcopssuiteinstall_build_type")
  private BuildType vcopssuiteinstallBuildType;
  
  /**
   * Parses pak_manager's pak-id JSON. Any parse error becomes a CasaException carrying the raw
   * JSON, and a returned result always has a non-null pakID.
   */
  static QueryPakIDResult valueOf(final String json) throws CasaLocalizableException {
    final QueryPakIDResult result;
    try {
      result = CasaBeanFactory.getObjectMapper().readValue(json, QueryPakIDResult.class);
    } catch (final IOException e) {
      throw new CasaException(e,
        "JSON error unmarshalling; class=" +
            QueryPakIDResult.class.getName() + ", json=" + json);
    }  
    // Checked explicitly so that a missing or null pak_id is always rejected here.
    if (result.getPakID() == null) {
      throw new CasaException(
        "JSON does not contain required 'pak_id' field, json=" + json);
    }
    return result;
  }
  
  @Override public String toString() {
    return StrFunction.toJson(this);
  }
  
  // ================================================================
  // ============ setters/getters =============================
  public String getPakID() {
    return pakID;
  }
  public QueryPakIDResult setPakID(String pakID) {
    this.pakID = pakID;
    return this;
  }
  
  public String getPakVersion() {
    return pakVersion;
  }
  public QueryPakIDResult setPakVersion(String pakVersion) {
    this.pakVersion = pakVersion;
    return this;
  }  
  
  public List<SuitePlatform> getPlatforms() {
    return platforms;
  }

  /** Populates from the string representation of the platforms, replacing
   * any existing ones.
   * 
   * @param pakManagerPlatforms in the pak_manager platform format
   * @return this
   */
  public QueryPakIDResult setPlatforms(final String[] pakManagerPlatforms) {
    // The list is cleared first, so if a conversion throws partway, the list holds only the
    // entries converted before it.
    this.platforms.clear();
    for (String s : pakManagerPlatforms) {
      platforms.add(SuitePlatform.valueOfPakManager(s));
    }
    return this;
  }
  
  /** Replaces the platforms with all of the passed in platforms.
   * @param platforms to be set
   * @return this
   */  
  QueryPakIDResult setPlatformsFromList(final List<SuitePlatform> platforms) {
	  // Passing the list returned by getPlatforms() leaves it empty, because that list is cleared
	  // before the copy.
	  this.platforms.clear();
	  this.platforms.addAll(platforms);
	  return this;
  }

  public String getVcopssuitevmBuildNumber() {
    return vcopssuitevmBuildNumber;
  }
  public QueryPakIDResult setVcopssuitevmBuildNumber(String vcopssuitevmBuildNumber) {
    this.vcopssuitevmBuildNumber = vcopssuitevmBuildNumber;
    return this;
  }
  
  public BuildType getVcopssuitevmBuildType() {
      return vcopssuitevmBuildType;
  }
  /**
   * Takes the pak_manager spelling and stores the converted BuildType. The Suite Install setter
   * below works the same way.
   */
  public QueryPakIDResult setVcopssuitevmBuildType(String pakManagerBuildType) {
    this.vcopssuitevmBuildType = BuildType.valueOfPakManager(pakManagerBuildType);
    return this;
  }
  
  public String getVcopssuiteinstallBuildNumber() {
    return vcopssuiteinstallBuildNumber;
  }
  public QueryPakIDResult setVcopssuiteinstallBuildNumber(String vcopssuiteinstallBuildNumber) {
    this.vcopssuiteinstallBuildNumber = vcopssuiteinstallBuildNumber;
    return this;
  }
  
  public BuildType getVcopssuiteinstallBuildType() {
      return vcopssuiteinstallBuildType;
  }
  public QueryPakIDResult setVcopssuiteinstallBuildType(String pakManagerBuildType) {
    this.vcopssuiteinstallBuildType = BuildType.valueOfPakManager(pakManagerBuildType);
    return this;
  }
}
