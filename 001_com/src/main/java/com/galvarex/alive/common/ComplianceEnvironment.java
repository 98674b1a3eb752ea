package com.galvarex.alive.common;

/**
 * Enum to hold different type of runtime environment.
 * 
 */
public enum ComplianceEnvironment {
   /**
    * Declaration order fixes each constant's ordinal(); append new constants last.
    */
   VMC,
   SDDC,
   NONE
}
