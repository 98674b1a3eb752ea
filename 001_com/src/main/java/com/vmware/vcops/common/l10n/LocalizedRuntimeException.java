package com.vmware.vcops.common.l10n;

/**
 * An unchecked exception that carries a message for the user.
 */
public class LocalizedRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final LocalizedMsg localizedMsg;

    public LocalizedRuntimeException(LocalizedMsg localizedMsg) {
        super(localizedMsg == null ? null : localizedMsg.toString());
        this.localizedMsg = localizedMsg;
    }

    public LocalizedMsg getLocalizedMsg() {
        return localizedMsg;
    }
}
