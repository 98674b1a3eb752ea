/*
 * Builds localized alarm text from the "alarm" resource bundle. Keys are formed from the alarm
 * class name, the subclass name and a suffix. The short message formats the violation's
 * "&#&"-separated message pieces into the localized template.
 */
package com.vmware.vcops.common;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.vmware.vcops.common.violation.Violation;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.IllegalFormatException;

public class AlarmLocalizationUtil {

    private static final String SHORT_MSG = ".shortMsg";
    private static final String REASON_MSG = ".reason";
    private static Logger logger = LogManager.getLogger(AlarmLocalizationUtil.class);
    static UTF8Control urt8Control = new UTF8Control();
    /**
     * Returns originalMessage when there is no violation and the raw messageInfo when no template
     * is found. Otherwise it returns the template with the message pieces substituted.
     */
    public static String formatShortAlarmMessage(int eventClass, int eventSubClass, Violation violation, String originalMessage) {
        if (violation == null) {
            return originalMessage;
        }

        String messageInfo = violation.getMessageInfo();
        String format = null;

        // Key shape is "<className>.<subClassName>.shortMsg", both names looked up from the
        // numeric ids.
        String key = EventConstants.AlarmClassEnum.getEventClassById(eventClass).getName() + "."
                + EventConstants.AlarmSubClassEnum.getEventClassById(eventSubClass).getName() + SHORT_MSG;

        format = MessageBundleHelper.renderTemplate( "alarm", key);

        if (format == null) {
            return messageInfo;
        } else {
            String result = "";
            // Each "&#&"-separated piece fills one %s; for example "vm1&#&80" gives the two pieces
            // "vm1" and "80".
            String insStrings[] = messageInfo.split("&#&");
                try {
                    result = String.format(format, (Object[])insStrings);
                } catch (IllegalFormatException e) {
                    // Substitute each %s by hand, consuming the format as it goes
                    for (int i = 0; i < insStrings.length; i++) {
                        // Example: format "a %s b %s" with pieces x and y gives "a x", then format
                        // " b %s" gives " b y", and the tail "" is appended, giving "a x b y".
                        // Pieces left over once no %s remains are dropped.
                        int begin = 0;
                        int end = format.indexOf("%s");
                        if (end != -1) {
                            result += format.substring(begin, end) + insStrings[i];
                            begin = end + 2;
                            format = format.substring(begin);
                        }
                    }
                    result += format;
                }

            return result;
        }
    }

    /**
     * Same key scheme as the short message but with the ".reason" suffix, and no substitution is
     * done.
     */
    public static String getAlarmReasonMessage(int eventClass, int eventSubClass) {
        String key = EventConstants.AlarmClassEnum.getEventClassById(eventClass).getName() + "."
                + EventConstants.AlarmSubClassEnum.getEventClassById(eventSubClass).getName() + REASON_MSG;
        return MessageBundleHelper.renderTemplate("alarm", key);
    }

}
