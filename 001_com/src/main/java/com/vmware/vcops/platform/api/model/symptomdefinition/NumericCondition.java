package com.vmware.vcops.platform.api.model.symptomdefinition;

/**
 * The condition whose value is numeric.
 *
 */
public interface NumericCondition {

  /**
   * May return null, for example from a PropertyCondition whose value type is STRING.
   */
  Double getValue();
}
