/*
 * Static formatting helpers for certificate display. They produce a UTC ISO-style date-time with
 * milliseconds, a locale date and time, and uppercase hex with a delimiter between bytes.
 */
package com.vmware.vcops.common.util.ssl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrustCertificateUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String UTC_TZ = "Etc/Zulu";
    /**
     * Splits the formatted text at its first space into a date part and a time part.
     */
    private static final Pattern DATE_TIME_PATTERN = Pattern.compile("(\\S+) (.*)");

    /**
     * Takes a java millisecond value (as in Date.getTime) and output the corresponding UTC XML datetime xs:datetime
     */
    public static String toXsDateTime(long ms) {
        if (ms < 0)
            throw new IllegalArgumentException("must be nonnegative");
        // A new formatter is made for each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat dateTime = new SimpleDateFormat(FORMAT);
        dateTime.setTimeZone(new SimpleTimeZone(0, UTC_TZ));
        String result = dateTime.format(new Date(ms));
        Matcher m = DATE_TIME_PATTERN.matcher(result);
        if (m.find()) {
            // For example, 0 formats as "1970-01-01 00:00:00.000" and becomes
            // "1970-01-01T00:00:00.000Z".
            result = m.group(1) + "T" + m.group(2) + "Z";
        } else {
            result = "";
        }
        return result;
    }

    private static final String HEXDIGITS = "0123456789ABCDEF";

    /**
     * takes java time value in milliseconds, convert to localized date and time string.
     */
    public static String toXsLocalizedDateTime(long ms, Locale locale) {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        Date dateNow = new Date(ms);
        // The medium date and medium time styles for the locale, joined by a single space.
        String result = dateFormat.format(dateNow) + " " + timeFormat.format(dateNow);
        return result;
    }

    /**
     * Takes an array of bytes, convert to hex string
     */
    public static String toHexStringWithDelimiter(byte[] bytes, char delimiter) {
        StringBuilder hexString = new StringBuilder();
        int len = bytes.length;
        for (int i = 0; i < len; ++i) {
            if (i > 0)
                hexString.append(delimiter);
            // Masking first stops negative bytes from sign-extending. For example, the byte 0xAB
            // gives index 10 ('A') and then 11 ('B'), and the bytes {0x0A, 0xFF} with ':' give
            // "0A:FF". An empty array gives "".
            hexString.append(HEXDIGITS.charAt((bytes[i] & 0xF0) >> 4));
            hexString.append(HEXDIGITS.charAt((bytes[i] & 0x0F)));
        }
        return hexString.toString();
    }
}
