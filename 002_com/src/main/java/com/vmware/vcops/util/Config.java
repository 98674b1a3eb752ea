/*
 * Holds process-wide mutable settings: language "en", light colour scheme, and a date-time
 * preference that stays null until assigned.
 */
package com.vmware.vcops.util;

import com.vmware.vcops.ui.util.WebConstants;

public class Config {
    public static String lngCode = "en";
    public static String colorScheme = WebConstants.ColorScheme.LIGHT.getValue();
    public static String dateTimePreference;
}
