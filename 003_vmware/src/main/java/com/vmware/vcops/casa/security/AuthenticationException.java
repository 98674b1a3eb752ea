/*
 * Signals a rejected login password as a localizable error keyed SECURITY_AUTHENTICATION_INVALID.
 * The only constructor takes no message or cause.
 */
package com.vmware.vcops.casa.security;

import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;

/**
 *         Provided login password is incorrect
 */
public class AuthenticationException extends CasaLocalizableException
{

    private static final long serialVersionUID = 835271669825268261L;

    public AuthenticationException()
    {
        super(ErrorKey.SECURITY_AUTHENTICATION_INVALID);
    }
}
