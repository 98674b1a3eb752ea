/*
 * Abstract Serializable base with no members; subclasses supply the key's fields and equality.
 */
package com.vmware.vcops.platform.common.sharding;

import java.io.Serializable;

public abstract class LockKey implements Serializable {

   private static final long serialVersionUID = 7711850996216696229L;
}
