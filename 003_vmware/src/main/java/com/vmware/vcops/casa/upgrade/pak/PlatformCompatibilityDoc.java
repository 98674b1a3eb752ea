/*
 * A JSON-mapped report on whether the client and admin suite platforms are compatible, with the
 * IDs of incompatible PAKs. Unknown JSON properties are ignored on reading. The setters are
 * package-private and return this for chaining, and toString serializes the object as JSON.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.buildinfo.SuitePlatform;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties (ignoreUnknown = true)
public class PlatformCompatibilityDoc {
  private boolean compatible;
  
  @JsonProperty("client_suite_platform") private SuitePlatform clientSuitePlatform;
  
  @JsonProperty("admin_suite_platform") private SuitePlatform adminSuitePlatform;
  
  // The list is final and starts empty. The getter hands out this same list, so changes made
  // through it show in the document.
  @JsonProperty("incompatible_paks") 
  private final List<String> incompatiblePaks = new ArrayList<>();
  
  public boolean isCompatible() {
    return compatible;
  }
  PlatformCompatibilityDoc setCompatible(boolean compatible) {
    this.compatible = compatible;
    return this;
  }
  
  public SuitePlatform getClientSuitePlatform() {
    return clientSuitePlatform;
  }
  PlatformCompatibilityDoc setClientSuitePlatform(SuitePlatform sp) {
    this.clientSuitePlatform = sp;
    return this;
  }
  
  public SuitePlatform getAdminSuitePlatform() {
    return adminSuitePlatform;
  }
  PlatformCompatibilityDoc setAdminSuitePlatform(SuitePlatform sp) {
    this.adminSuitePlatform = sp;
    return this;
  }
  
  
  
  public List<String> getIncompatiblePaks() {
    return incompatiblePaks;
  }
  void addIncompatiblePak(final String pakID) {
    incompatiblePaks.add(pakID);
  }
  
  // Joins the IDs with commas and no spaces. For example, ["a","b"] gives "a,b", and an empty list
  // gives an empty string.
  public String toStringForIncompatiblePaks() {
    final StringBuilder sb = new StringBuilder();
    for (String s : this.incompatiblePaks) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(s);
    }
    return sb.toString();
  }
  
  @Override public String toString() {
    return StrFunction.toJson(this);
  }
}
