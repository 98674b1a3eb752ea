package com.vmware.vcops.platform.api.model.common.param;

/**
 *
 * Represents action signature component.
 *
 */

public class ActionSignatureParam {
   
}
