/*
 * Carries a failure description as a serializable value: a plain message, a localized message or
 * both, plus an optional numeric code and the causing throwable. Every shorter constructor funnels
 * into one of the three full ones, defaulting the code to 0 and the throwable to null. getMessage
 * and toString read whichever text is present and prefer the plain message.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;

public class PlatformError implements Serializable {

    private static final long serialVersionUID = -199882475934456463L;

    private String message;
    private LocalizedMsg localizedMessage;
    /**
     * Public and mutable, so callers may read or reassign code and throwable directly without
     * getters.
     */
    public Integer code;
    public Throwable throwable;

    public PlatformError(String message) {
        this(message, 0, null);
    }

    public PlatformError(LocalizedMsg localizedMessage) {
        this(localizedMessage, 0, null);
    }

    public PlatformError(String message, LocalizedMsg localizedMessage) {
        this(message, localizedMessage, 0, null);
    }

    public PlatformError(String message, Integer code) {
        this(message, code, null);
    }

    public PlatformError(LocalizedMsg localizedMessage, Integer code) {
        this(localizedMessage, code, null);
    }

    public PlatformError(String message, LocalizedMsg localizedMessage, Integer code) {
        this(message, localizedMessage, code, null);
    }

    /**
     * Single-text constructors set the other text field to null, so an error built this way holds
     * only one of the two texts.
     */
    public PlatformError(String message, Integer code, Throwable throwable) {
        this.message = message;
        this.localizedMessage = null;
        this.code = code;
        this.throwable = throwable;
    }

    public PlatformError(LocalizedMsg localizedMessage, Integer code, Throwable throwable) {
        this.message = null;
        this.localizedMessage = localizedMessage;
        this.code = code;
        this.throwable = throwable;
    }

    public PlatformError(String message,
                         LocalizedMsg localizedMessage,
                         Integer code,
                         Throwable throwable) {
        this.message = message;
        this.localizedMessage = localizedMessage;
        this.code = code;
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        if (message!=null) {
            buf.append("message=").append(message);
        }
        if (localizedMessage!=null) {
            // The separator is written only when a plain message comes first, e.g. message=x,
            // localizedMessage=y.
            if (message!=null) buf.append(", ");
            buf.append("localizedMessage=").append(localizedMessage);
        }
        if (code != null) {
            buf.append(", code=").append(code);
        }
        if (throwable != null) {
            // Only the throwable's message is appended, not its class name or stack trace.
            buf.append(", throwable=").append(throwable.getMessage());
        }
        return buf.toString();
    }

    public String getMessage() {
        String retMsg = null;
        // Plain text wins over the localized one; with neither set the result is null.
        if (message != null) {
            retMsg = message;
        } else if (localizedMessage != null) {
            retMsg = localizedMessage.toString();
        }
        return retMsg;
    }

    public LocalizedMsg getLocalizedMessage() {
        return localizedMessage;
    }
}
