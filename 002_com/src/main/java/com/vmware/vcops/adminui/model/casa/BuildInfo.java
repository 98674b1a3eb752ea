/*
 * Holds a node's build details as read from JSON, mapping snake_case keys onto public fields and
 * skipping unknown keys. Equality and hashing cover every field, with the module array compared by
 * content rather than by reference.
 */
package com.vmware.vcops.adminui.model.casa;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Objects;

/**
 * Representation of vApp build details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildInfo {

   @JsonProperty(value = "build_number")
   public String buildNumber;

   @JsonProperty(value = "release_number")
   public String releaseNumber;

   @JsonProperty(value = "os_name")
   public String osName;

   @JsonProperty(value = "is_va")
   public Boolean isVa;

   @JsonProperty(value = "suite_base_dir")
   public String baseDir;

   @JsonProperty(value = "installed_modules")
   public String[] installedModules;

   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;

      BuildInfo that = (BuildInfo) o;
      return Objects.equals(buildNumber, that.buildNumber) && Objects.equals(releaseNumber, that.releaseNumber)
            && Objects.equals(osName, that.osName) && Objects.equals(isVa, that.isVa)
            && Objects.equals(baseDir, that.baseDir) && Arrays.equals(installedModules, that.installedModules);
   }

   @Override
   public int hashCode() {
      // The five scalar fields are hashed together and multiplied by 31, then the array's content
      // hash is added, so arrays with equal contents give equal hashes as equals requires.
      return 31 * Objects.hash(buildNumber, releaseNumber, osName, isVa, baseDir) + Arrays.hashCode(installedModules);
   }
}
