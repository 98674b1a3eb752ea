/*
 * Holds the PAK ID that Jackson reads from the JSON property pak_id; other properties in the
 * payload are ignored rather than failing deserialization.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
class CasaWebappInstall {
  
  @JsonProperty(value="pak_id")
  private String pakID;

  /**
   * Jackson needs this no-argument constructor to create the object before it fills pakID.
   */
  public CasaWebappInstall() {
    
  }

  //--------------------------------------------------------------------------------
  //
  // Getters and Setters
  //
  //--------------------------------------------------------------------------------
  
  String getPakID() {
    return pakID;
  }
  CasaWebappInstall setPakID(String pakID) {
    this.pakID = pakID;
    return this;
  }
  
}
