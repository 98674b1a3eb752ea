/*
 * Localizable exception for a rejected password; the no-argument constructor uses
 * SECURITY_PASSWORD_INVALID, and the other takes any error key.
 */
package com.vmware.vcops.casa.security;

import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;

public class InvalidPasswordException extends CasaLocalizableException {

    private static final long serialVersionUID = -6327985838892683503L;

    public InvalidPasswordException(ErrorKey resourceBundleKey) {
        super(resourceBundleKey);
    }

    public InvalidPasswordException() {
        super(ErrorKey.SECURITY_PASSWORD_INVALID);
    }

}
