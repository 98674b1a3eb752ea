/*
 * Unchecked localized exception whose message, passed through LocalizedMsg._tr, says the server is
 * not initialized yet.
 */
package com.vmware.vcops.platform.gemfire.exceptions;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.common.l10n.LocalizedRuntimeException;

public class NotInitializedException extends LocalizedRuntimeException {
    private static final long serialVersionUID = 5894374035375798108L;

    public NotInitializedException() {
        super(LocalizedMsg._tr("Server is not initialized yet"));
    }
}
