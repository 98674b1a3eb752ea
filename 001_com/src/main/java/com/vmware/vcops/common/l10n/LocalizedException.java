package com.vmware.vcops.common.l10n;

/**
 * A checked exception that carries a message for the user; getMessage gives the plain message if
 * there is one, else the English text of the localized message.
 */
public class LocalizedException extends Exception {

    private static final long serialVersionUID = 1L;

    private final LocalizedMsg localizedMsg;

    public LocalizedException(LocalizedMsg localizedMsg) {
        super(localizedMsg == null ? null : localizedMsg.toString());
        this.localizedMsg = localizedMsg;
    }

    public LocalizedException(String message, LocalizedMsg localizedMsg) {
        super(message != null ? message : localizedMsg == null ? null : localizedMsg.toString());
        this.localizedMsg = localizedMsg;
    }

    public LocalizedException(LocalizedMsg localizedMsg, Throwable cause) {
        super(localizedMsg == null ? (cause == null ? null : cause.toString()) : localizedMsg.toString(), cause);
        this.localizedMsg = localizedMsg;
    }

    public LocalizedException(String message, LocalizedMsg localizedMsg, Throwable cause) {
        super(message != null ? message : localizedMsg == null ? null : localizedMsg.toString(), cause);
        this.localizedMsg = localizedMsg;
    }

    public LocalizedMsg getLocalizedMsg() {
        return localizedMsg;
    }
}
