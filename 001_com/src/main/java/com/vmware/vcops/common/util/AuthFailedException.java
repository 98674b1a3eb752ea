/*
 * Unchecked exception that carries a LocalizedMsg rather than a message string; because no
 * superclass constructor gets a message, getMessage returns null.
 */
package com.vmware.vcops.common.util;

import com.vmware.vcops.common.l10n.LocalizedMsg;

public class AuthFailedException extends RuntimeException {
    private static final long serialVersionUID = 6257315313876613955L;
    private LocalizedMsg localizedMsg;

    public AuthFailedException(LocalizedMsg localizedMsg) {
        setLocalizedMsg(localizedMsg);
    }

    public LocalizedMsg getLocalizedMsg() {
        return localizedMsg;
    }

    public void setLocalizedMsg(LocalizedMsg localizedMsg) {
        this.localizedMsg = localizedMsg;
    }

}
