/*
 * Splits a string of the form "[date time.fraction UTC]text" into a Date, a fractional-seconds
 * string and the trailing text, and getAsString rebuilds that form from the parts. A string with
 * no stamp, or whose date part fails to parse, is kept whole as the message.
 */
package com.vmware.statsplatform.persistence.remediation;

import com.galvarex.alive.common.util.TimeStampUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * represents a message that contains as its first element a date and time.
 */
@XStreamAlias(value = "StampedMessage")
public class StampedMessage implements Serializable {

    private static final long serialVersionUID = -2251669665823682647L;

    /**
     * Epoch until a stamp is parsed, so null, empty, unstamped or unparseable input keeps this
     * value.
     */
    @XStreamAlias(value = "Timestamp")
    private Date timeStamp = new Date(0);

    @XStreamAlias(value = "FractionalSecs")
    private String fractionalSecs = ".000000";

    @XStreamAlias(value = "Message")
    private String message = "";

    /**
     * Takes the timestamped message and parses it into its appropriate parts.  If
     * the string is not valid, then we switch the message to be the input message
     */
    public StampedMessage(String timeStampedMessage) {
        try {
            if (null != timeStampedMessage && !timeStampedMessage.isEmpty()) {
                boolean isTimeStamped = TimeStampUtil.isTimeStamped(timeStampedMessage);

                if (isTimeStamped) {
                    int endOfStamp = timeStampedMessage.indexOf("]");
                    // Offsets follow the layout getAsString writes, where a seven-character
                    // fraction plus " UTC" fill the last eleven characters before ']'. For a ']'
                    // at index 31, the date and time sit at indices 1 to 19, the fraction at 20 to
                    // 26 and " UTC" at 27 to 30.
                    String stampMajor = timeStampedMessage.substring(1, endOfStamp - 11);

                    SimpleDateFormat majorFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

                    // Appending " UTC" for the z pattern makes the parse read the time as UTC
                    // whatever the default time zone, matching the UTC formatter in getAsString.
                    timeStamp = majorFormatter.parse(stampMajor + " UTC");

                    fractionalSecs = timeStampedMessage.substring(endOfStamp - 11, endOfStamp - 4);

                    int messageLength = timeStampedMessage.length();
                    // When the stamp ends the string, the message stays empty.
                    if (messageLength != endOfStamp + 1) {
                        message = timeStampedMessage.substring(endOfStamp + 1, messageLength);
                    }
                } else {
                    message = timeStampedMessage;
                }
            }
        } catch (ParseException e) {
            // The parse is the step that throws here, before fractionalSecs is set, so timeStamp
            // and fractionalSecs both keep their defaults.
            message = timeStampedMessage;
        }
    }

    public String getMessage() {
        return message;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public String getFractionalSecs() {
        return fractionalSecs;
    }

    public String getAsString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String majorTime = sdf.format(timeStamp);
        String returnAsString = "[" +majorTime + fractionalSecs + " UTC]";
        if ( !message.isEmpty() ) {
            returnAsString += message;
        }

        return returnAsString;
    }

    @Override
    public String toString() {
        return "StampedMessage{" +
                "fractionalSecs='" + fractionalSecs + '\'' +
                ", timeStamp=" + timeStamp +
                ", message='" + message + '\'' +
                '}';
    }

}
