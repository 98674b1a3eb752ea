/*
 * Empty serializable base that lets one reference hold any cloud target type in this package.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.io.Serializable;

public abstract class Cloud implements Serializable {
    private static final long serialVersionUID = -8309140938612611832L;
}
