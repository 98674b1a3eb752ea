/*
 * Mutable node of a tree of localized names: each node holds a localized name and unit name, and
 * its map links child keys to further nodes of the same type, to any depth.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Map;

public class LocalizedResourceContainerName implements Serializable {
  private static final long serialVersionUID = 1L;

  private String localizedName;
  private String localizedUnitName;
  /**
   * Null until set; the getter returns the stored map itself, so callers that change it change
   * this node's children.
   */
  private Map<String,LocalizedResourceContainerName> subLocalizedResourceContainerNameMap;

  public String getLocalizedName() {
    return localizedName;
  }
  public String getLocalizedUnitName() {
    return localizedUnitName;
  }
  public void setLocalizedName(String localizedName) {
    this.localizedName = localizedName;
  }
  public void setLocalizedUnitName(String localizedUnitName) {
    this.localizedUnitName = localizedUnitName;
  }
  public Map<String, LocalizedResourceContainerName> getSubLocalizedResourceContainerNameMap() {
    return subLocalizedResourceContainerNameMap;
  }
  public void setSubLocalizedResourceContainerNameMap(Map<String, LocalizedResourceContainerName> subLocalizedResourceContainerNameMap) {
    this.subLocalizedResourceContainerNameMap = subLocalizedResourceContainerNameMap;
  }

}
