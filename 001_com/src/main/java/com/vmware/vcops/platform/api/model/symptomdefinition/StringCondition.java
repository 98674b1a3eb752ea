package com.vmware.vcops.platform.api.model.symptomdefinition;

/**
 * The condition whose value is a String.
 *
 */
public interface StringCondition {

  /**
   * May return null, for example from a PropertyCondition whose value type is NUMERIC.
   */
  String getStringValue();
}
