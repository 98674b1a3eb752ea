package com.vmware.vcops.casa.debug.reader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats times for reports and logs, as "yyyy-MM-dd HH:mm:ss z" in the local time zone.
 */
public final class DateFormatter {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss z";

    private DateFormatter() {
    }

    /**
     * @return the given time, formatted.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(PATTERN).format(date);
    }

    /**
     * @return the current time, formatted.
     */
    public static String getTimeStamp() {
        return formatDate(new Date());
    }
}
