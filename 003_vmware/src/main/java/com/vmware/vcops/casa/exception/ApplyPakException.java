/*
 * Unchecked failure raised while applying a PAK, carrying only a reason message.
 */
package com.vmware.vcops.casa.exception;

public class ApplyPakException extends CasaException {
    private static final long serialVersionUID = 1405129927729464123L;

    public ApplyPakException(String reason) {
        super(reason);
    }

}
