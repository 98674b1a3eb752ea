/*
 * Holds the JSON answer to a PAK signature query. valueOf parses it with the shared Jackson
 * mapper, checks that a PAK ID is present, and returns the bean. Platforms and build types arrive
 * as pak-manager strings and are stored as SuitePlatform and BuildType values through the setters
 * that take strings. toQueryPakID turns the result back into a QueryPakIDResult, with those values
 * rendered as pak-manager strings again. Setters return this so calls can be chained, and toString
 * renders the object as JSON.
 */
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

/**
 * Keys in the input that match no field are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryPakSignatureResult {
   @JsonProperty(value = "pak_id", required = true)
   private String pakID;

   @JsonProperty(value = "pak_version", required = false)
   private String pakVersion;

   /**
    * Final and created empty, so it is never null. setPlatforms replaces its contents, and
    * getPlatforms hands out this same list, so changes made through the returned list show up
    * here.
    */
   @JsonProperty(value = "platform", required = true)
   private final List<SuitePlatform> platforms = new ArrayList<SuitePlatform>();

   @JsonProperty("vcopssuitevm_build_number")
   private String vcopssuitevmBuildNumber;

   @JsonProperty("vcopssuitevm_build_type")
   private BuildType vcopssuitevmBuildType;

   @JsonProperty("vcopssuiteinstall_build_number")
   private String vcopssuiteinstallBuildNumber;

   @JsonProperty("vcopssuiteinstall_build_type")
   private BuildType vcopssuiteinstallBuildType;

   /**
    * A primitive, so it stays false when is_signed is absent from the JSON.
    */
   @JsonProperty(value = "is_signed", required = false)
   private boolean isSigned;

   /**
    * Package-private factory. Every parse failure surfaces as a CasaException that carries the
    * class name and the offending JSON text, not as an IOException.
    */
   static QueryPakSignatureResult valueOf(String inJson) throws CasaLocalizableException {
      QueryPakSignatureResult result;
      try
      {
         result = CasaBeanFactory.getObjectMapper().readValue(inJson, QueryPakSignatureResult.class);
      }
      catch (IOException e)
      {
         throw new CasaException(e,
               "JSON error unmarshalling; class=" + QueryPakSignatureResult.class.getName()
                  + ", json=" + inJson);
      }
      // A null pak ID, whether the key is missing or given as null, is rejected here so callers
      // can rely on getPakID being set.
      if (result.getPakID() == null)
      {
         throw new CasaException("JSON does not contain required 'pak_id' field, json=" + inJson);
      }
      return result;
   }

   @Override
   public String toString() {
      return StrFunction.toJson(this);
   }

   public String getPakID() {
      return pakID;
   }

   public QueryPakSignatureResult setPakID(String pakID) {
      this.pakID = pakID;
      return this;
   }

   public String getPakVersion() {
      return pakVersion;
   }

   public QueryPakSignatureResult setPakVersion(String pakVersion) {
      this.pakVersion = pakVersion;
      return this;
   }

   public List<SuitePlatform> getPlatforms() {
      return platforms;
   }

   /**
    * Clears first, so the list ends up holding exactly the converted entries in array order: a
    * two-element array yields two SuitePlatform values, and an empty array leaves the list empty.
    */
   public QueryPakSignatureResult setPlatforms(String[] pakManagerPlatforms) {
      platforms.clear();
      for (String s : pakManagerPlatforms) {
         platforms.add(SuitePlatform.valueOfPakManager(s));
      }
      return this;
   }

   public String getVcopssuitevmBuildNumber() {
      return vcopssuitevmBuildNumber;
   }

   public QueryPakSignatureResult setVcopssuitevmBuildNumber(String vcopssuitevmBuildNumber) {
      this.vcopssuitevmBuildNumber = vcopssuitevmBuildNumber;
      return this;
   }

   public BuildType getVcopssuitevmBuildType() {
      return vcopssuitevmBuildType;
   }

   /**
    * Takes the pak-manager spelling of the build type and stores the BuildType that
    * BuildType.valueOfPakManager returns for it. The install build type setter below works the
    * same way.
    */
   public QueryPakSignatureResult setVcopssuitevmBuildType(String pakManagerBuildType) {
      this.vcopssuitevmBuildType = BuildType.valueOfPakManager(pakManagerBuildType);
      return this;
   }

   public String getVcopssuiteinstallBuildNumber() {
      return vcopssuiteinstallBuildNumber;
   }

   public QueryPakSignatureResult setVcopssuiteinstallBuildNumber(String vcopssuiteinstallBuildNumber) {
      this.vcopssuiteinstallBuildNumber = vcopssuiteinstallBuildNumber;
      return this;
   }

   public BuildType getVcopssuiteinstallBuildType() {
      return vcopssuiteinstallBuildType;
   }

   public QueryPakSignatureResult setVcopssuiteinstallBuildType(String pakManagerBuildType) {
      this.vcopssuiteinstallBuildType = BuildType.valueOfPakManager(pakManagerBuildType);
      return this;
   }

   public boolean isSigned() {
      return isSigned;
   }

   public QueryPakSignatureResult setSigned(boolean isSigned) {
      this.isSigned = isSigned;
      return this;
   }

   /**
    * Copies the identifying fields into a new QueryPakIDResult. Build types go back to pak-manager
    * strings through getPakManagerBuildType, and a null type is passed on as null instead of being
    * dereferenced. The signed flag is not carried over.
    */
   public QueryPakIDResult toQueryPakID() {
      return new QueryPakIDResult()
            .setPakID(getPakID())
            .setPakVersion(getPakVersion())
            .setPlatformsFromList(getPlatforms())
            .setVcopssuiteinstallBuildNumber(getVcopssuiteinstallBuildNumber())
            .setVcopssuiteinstallBuildType(getVcopssuiteinstallBuildType() == null
                 ? null
                 : getVcopssuiteinstallBuildType().getPakManagerBuildType())
            .setVcopssuitevmBuildNumber(getVcopssuitevmBuildNumber())
            .setVcopssuitevmBuildType(getVcopssuitevmBuildType() == null
                 ? null
                 : getVcopssuitevmBuildType().getPakManagerBuildType());
   }
}
