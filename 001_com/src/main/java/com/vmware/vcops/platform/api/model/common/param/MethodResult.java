/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;

public class MethodResult implements Serializable {
   private static final long serialVersionUID = -2704932520616839346L;
}
