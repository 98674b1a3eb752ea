package com.vmware.vcops.casa.support.function;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

/**
 * A collection of common, stateless functions for use with strings.
 *
 */
public class StrFunction {
    /**
     * We use this for logging.
     */
    private static final Logger log = LoggerFactory
            .getLogger(StrFunction.class);

    /**
     * We make this class effectively 'final'; there's no point in extending it,
     * since the functions are 'static'.
     */
    private StrFunction()
    {
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"; // naked ISO
    // format
    private static final String UTC_TZ = "Etc/Zulu";
    private static final Pattern DATE_TIME_PATTERN = Pattern
            .compile("(\\S+) (.*)");
    private static final Pattern WRAPPER_PATTERN = Pattern
            .compile(".*?text\".*?\"(.*)\"");
    private static final String HEXDIGITS="0123456789ABCDEF";

    /**
     * Formats a number of milliseconds since the epoch into a XS Datetime
     * representation
     *
     * @param ms
     *            milliseconds since the epoch
     * @return xsdatetime
     * @throws IllegalArgumentException
     *             if ms < 0
     */
    public static String toXsDateTime(long ms)
    {
        if (ms < 0)
        {
            throw new IllegalArgumentException("must be nonnegative");
        }
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat dateTime = new SimpleDateFormat(FORMAT);
        dateTime.setTimeZone(new SimpleTimeZone(0, UTC_TZ));
        String result = dateTime.format(new Date(ms));
        Matcher m = DATE_TIME_PATTERN.matcher(result);
        // The formatter puts a space between date and time. The regex swaps it for 'T' and appends
        // 'Z', which is valid because the zone is fixed at UTC offset 0. The result looks like
        // yyyy-MM-ddTHH:mm:ss.SSSZ.
        if (m.find())
        {
            result = m.group(1) + "T" + m.group(2) + "Z";
        }
        else
        {
            log.warn("regex match failed for " + result);
            // An empty string, rather than the unconverted text, signals that the split failed.
            result = "";
        }
        return result;
    }

    /**
     * converts an object to a json string
     *
     * @param o
     *            the object to conver
     * @return json string
     * @throws IllegalArgumentException
     *             if object cannot be converted to json
     */
    public static String toJson(Object o) throws IllegalArgumentException
    {
        ObjectMapper mapper = CasaBeanFactory.getObjectMapper();
        String ret = "{}";
        try
        {
            ret = mapper.writeValueAsString(o);
        }
        catch (JsonProcessingException e)
        {
            // Serialization failure surfaces as IllegalArgumentException, so callers never get the
            // "{}" default.
            throw new IllegalArgumentException(e);
        }
        return ret;
    }

    /**
     * sanitize to avoid running into JsnoProcessing problem later, e.g. in a
     * logging context, turns document like <HTML><HEAD/><BODY>JSON
     * cannot handle &lt.&gt.&quot.&lt.&lt. &gt.&lt.&gt.&lt.&gt.&gt. &lt
     * .&lt.&lt.&gt .&gt.<xml></xml></BODY></HTML> to JSON cannot handle
     * &lt.&gt.&quot.&lt.&lt. &gt.&lt.&gt.&lt.&gt.&gt. &lt .&lt.&lt.&gt
     * .&gt.<xml></xml> sounds a little cryptic, but payload is passed through
     * JSON serializer anyway, and it's not really valuable and lossless for
     * log.
     *
     * @param orig
     * @return normalized string
     */
    public static String normalizeForJson(String orig)
            throws IllegalArgumentException
    {
        if (orig == null)
        {
            throw new IllegalArgumentException("orig is null");
        }

        String result = orig;
        // The local class exists only so the mapper serializes orig as the value of a "text"
        // property, found through getText. The mapper escapes quotes, backslashes and control
        // characters.
        class Wrapper {
            String text;

            Wrapper(String text) {
                this.text = text;
            }

            public String getText() {
                return text;
            }
        }
        // The regex takes the escaped value back out of {"text":"..."}. The final (.*)" is greedy
        // up to the last quote, so escaped quotes inside the value stay in the group. If nothing
        // matches, orig is returned unchanged.
        Matcher m = WRAPPER_PATTERN.matcher(toJson(new Wrapper(orig)));
        if (m.find())
        {
            result = m.group(1);
        }

        return result;
    }

    /**
     * Forms the doc body in a json-friendly form; either because it already
     * is, or because we can normalize it so.
     *
     * @param entity
     * @return display value
     */
    public static String formDocBodyForJsonTransport(
            ResponseEntity<String> entity)
    {
        if (entity == null)
        {
            throw new IllegalArgumentException("entity is null");
        }

        String result = "";
        // A null body gives an empty string. Only the non-JSON branch is normalized; a JSON body
        // passes through as is.
        if (entity.getBody() != null)
        {
            // assume whatever we're seeing is json compatible
            if (entity.getHeaders().getContentType() != null
                    && entity.getHeaders().getContentType().toString()
                    .startsWith("application/json"))
            {
                result = entity.getBody();
            }
            else
            {
                // in this case, we create a json compatible rep.
                result = normalizeForJson(entity.getBody());
            }
        }

        return result;
    }

    public static String toHex(byte bytes[]) {
        // Signum 1 makes the bytes an unsigned magnitude, so a leading 0x80 is not read as
        // negative.
        BigInteger bi = new BigInteger(1, bytes);
        // The width is two digits per byte, so leading zero bytes survive. For example, {0x00,
        // 0x0f} gives "000f" in lower case.
        return String.format("%0" + (bytes.length << 1) + "x", bi);
    }

    /**
     * @param bytes
     *            a byte array
     * @param delimiter
     *            convert to hex separated by is a simple string representation
     *            of the array in hexadecimal format
     *
     * @return String message digit byte array converted to string using radix =
     *         16
     */
    public static String toHexStringWithDelimiter(byte bytes[],
            char delimiter) {

        StringBuilder hexString = new StringBuilder();

        for (int i = 0, len = bytes.length; i < len; i++) {
            if( i > 0 ) {
                hexString.append(delimiter);
            }
            // Masking after widening to int drops sign extension, so both indexes are always 0-15.
            // For example, 0xAB with ':' gives "AB", and {1, 2} gives "01:02".
            hexString.append(HEXDIGITS.charAt((bytes[i] & 0x00F0) >> 4));
            hexString.append(HEXDIGITS.charAt(bytes[i] & 0x000F));
        }

        return hexString.toString();
    }

    static final String PWD_MASK = "*********";
    private static final String PASSWORD_KEY = "password";

    /**
     * Passed in a string of text that potentially contains JSON stuf, scrub any
     * key/value pairs that match keys in keysToScrub. If no keys are given,
     * the "password" key is scrubbed.
     * 
     * @param jsonMessage
     *            message to sanitize
     * @param keysToScrub
     *            keys to scrub
     */
    public static String scrubJSONDoc(String jsonMessage, String... keysToScrub) {
        // Null input gives an empty string instead of an exception.
        if (jsonMessage == null) {
            return "";
        }
        String scrubbedMessage = jsonMessage;

        // A null or empty key list falls back to masking "password" only.
        if (null != keysToScrub && keysToScrub.length > 0) {
            for (final String keyToScrub : keysToScrub) {
                // The key goes into the regex verbatim. The value runs up to the first ',' or
                // '}', and that delimiter is kept through $2. Every match becomes the quoted mask,
                // so {"password":"a,b"} leaves b" behind. A value that is last in the text without
                // a closing '}' is not matched.
                scrubbedMessage = scrubbedMessage.replaceAll("(\"" + keyToScrub
                        + "\"\\s*:\\s*)[^,}]*(,|})",
                        "$1\"" + PWD_MASK + "\"$2");
            }
        } else {
            scrubbedMessage = scrubbedMessage.replaceAll("(\""
                    + PASSWORD_KEY
                    + "\"\\s*:\\s*)[^,}]*(,|})", "$1\""
                            + PWD_MASK + "\"$2");
        }
        return scrubbedMessage;
    }
    /**
     * Takes a string and replaces tabs and newlines with spaces, all \ with / and all " with '.
     *
     * @param incoming
     * @return clean string
     */
    
    public static String sanitizeForCommandLine(String incoming)
    {
    	// Null input throws NullPointerException at the first replaceAll.
    	String temp = incoming;
    	
    	// Replace tabs and newlines with spaces
    	temp = temp.replaceAll("[\\t\\n\\r]", " ");
    	
    	// Replace \ with /
    	temp = temp.replaceAll("[\\\\]", "/");
    	
    	// Replace " with '
    	temp = temp.replaceAll("[\"]", "'");
    	
    	return temp;
    }
}
