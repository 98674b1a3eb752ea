package com.galvarex.alive.common.util;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Prefixes messages with the current UTC time as "[yyyy-MM-dd HH:mm:ss.ffffff UTC]", microseconds
 * included. A message that already carries such a stamp keeps it.
 */
public final class TimeStampUtil {
    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSS").withZone(ZoneOffset.UTC);
    private static final Pattern STAMP =
            Pattern.compile("^\\[\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{6} UTC\\].*", Pattern.DOTALL);

    private TimeStampUtil() {
    }

    public static String getTimeStamp() {
        return "[" + FORMAT.format(Instant.now()) + " UTC]";
    }

    public static boolean isTimeStamped(String message) {
        return message != null && STAMP.matcher(message).matches();
    }

    public static String timeStampMessage(String message) {
        if (isTimeStamped(message)) {
            return message;
        }
        return getTimeStamp() + (message == null ? "" : message);
    }

    /** Stamps each message in order; a null collection gives an empty list. */
    public static List<String> timeStampMessages(Collection<String> messages) {
        List<String> result = new ArrayList<String>();
        if (messages != null) {
            for (String message : messages) {
                result.add(timeStampMessage(message));
            }
        }
        return result;
    }
}
