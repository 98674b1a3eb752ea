/*
 * Checked exception that carries only a message string and no cause.
 */
package com.vmware.vcops.platform.api.globalsettings;

public class GlobalSettingInvalidValueException extends Exception
{
    public GlobalSettingInvalidValueException(String message)
    {
        super(message);
    }
}
