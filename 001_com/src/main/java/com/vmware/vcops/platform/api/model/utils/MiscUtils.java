/*
 * Static helpers for user-entered text and event labels. trim strips leading "&nbsp;" and trailing
 * "&nbsp;" or "<br>" padding through trimHead and trimTail. escapeHtml escapes HTML but copies
 * <a>...</a> and <br> tags unchanged, and checkLength rejects text longer than a code-point limit.
 * getEventTypeSubTypes builds its list by calling getLocalizedEventTypeSubType once per known
 * type/subtype pair, so the two must list the same pairs. The class holds no mutable state.
 */
package com.vmware.vcops.platform.api.model.utils;

import com.vmware.vcops.common.MessageBundleHelper;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.common.l10n.LocalizedRuntimeException;
import com.vmware.vcops.platform.api.model.symptomdefinition.EventTypeSubType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class MiscUtils {
    
    /**
     * Case-insensitive. Matches an opening <a> with at least one character of attributes, then the
     * shortest text up to the first closing </a>, so escapeHtml copies the link text inside
     * without escaping it.
     */
    private static final String HTML_A_TAG_PATTERN = "(?i)<a([^>]+)>(.+?)</a>";
    
    /**
     * Matches <br>, <br/> and <br /> in any letter case.
     */
    private static final String HTML_BR_TAG_PATTERN = "(?i)<br\\s*/?>";

    /** The run of tags that starts a text, which escapeHtml copies as it is. */
    private static final Pattern HTML_TAGS_PREFIX = Pattern.compile("(?:" + HTML_A_TAG_PATTERN + "|" + HTML_BR_TAG_PATTERN + ")*");
    
    public static final int SymptomDefinitionNameLength = 250;
    
    public static final int AlertDefinitionNameLength = 250;

    public static final int AlertDescriptionLength = 5000;

    public static final int RecommendationLength = 10000;

    /**
     * Method to trim head
     */
    public static String trimHead(String s, Set<String> patterns) {
        // Null is returned as is. Otherwise whitespace is trimmed, then each pattern found at the
        // start is cut off and the text re-trimmed. Full passes repeat until one pass removes
        // nothing; e.g. " &nbsp; &nbsp;x" with {"&nbsp;"} becomes "x".
        if (s == null) {
            return s;
        }
        s = s.trim();
        boolean done = false;
        while (!done) {
            done = true;
            for (String p : patterns) {
                if (s.indexOf(p) == 0) {
                    s = s.substring(p.length());
                    s = s.trim();
                    done = false;
                }
            }
        }
        return s;
    }

    /**
     * Method to trim tail
     */
    public static String trimTail(String s, Set<String> patterns) {
        // Mirror of trimHead for the end: the two lastIndexOf checks together amount to an
        // ends-with test, and passes repeat until none removes anything. E.g. "a<br>&nbsp;" with
        // {"&nbsp;", "<br>"} becomes "a" whatever order the set yields.
        if (s == null) {
            return s;
        }
        s = s.trim();
        boolean done = false;
        while (!done) {
            done = true;
            for (String p : patterns) {
                if (s.lastIndexOf(p) != -1 && s.lastIndexOf(p) == s.length() - p.length()) {
                    s = s.substring(0, s.length() - p.length());
                    s = s.trim();
                    done = false;
                }
            }
        }
        return s;
    }

    /**
     * Method to escape html except <a> </a> and <br/>
     *
     * @param s string to escape
     */
    public static String escapeHtml(String s) {
        if (s == null) {
            return s;
        }
        // The split yields the text between tags. A leading empty part appears when s starts with
        // a tag and is skipped below, and tags at the very end yield no part.
        String[] parts = s.split(HTML_A_TAG_PATTERN + "|" + HTML_BR_TAG_PATTERN);
        StringBuilder sb = new StringBuilder();
        for (int i=0; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                int curr = 0;
                // For each text part, s still begins with the tags that precede it. The prefix
                // match, which may be empty, copies that run of tags unchanged, the part is
                // escaped, and both are cut from s. What remains after the loop is the trailing
                // tags, appended as they are. E.g. "x<br>y<z" splits to ["x", "y<z"] and gives
                // "x<br>y&lt;z".
                Matcher m = HTML_TAGS_PREFIX.matcher(s);
                m.lookingAt();
                curr = m.end();

                sb.append(s.substring(0, curr));
                sb.append(StringEscapeUtils.escapeHtml4(parts[i]));
                s = s.substring(curr + parts[i].length());
            }
        }
        sb.append(s);
        return sb.toString();
    }

    /**
     * Method to Check the Length of name/description. If exceeds throw LocalizedRunTimeException
     *
     * @param s string to check
     * @param limit limit of the name/description(length of the unicode)
     */
    public static void checkLength(String s, int limit) {
        // Null or blank text always passes. Length is counted in code points, so a character
        // stored as a surrogate pair counts once; with limit 250, 251 code points throw.
        if (StringUtils.isBlank(s)) {
            return;
        }
        int unicodeCharLength = s.codePointCount(0, s.length());
        if (unicodeCharLength > limit) {
            throw new LocalizedRuntimeException(LocalizedMsg._tr(" Name/description length %1 exceeds limit %2 ",
                    unicodeCharLength, limit));
        }
    }

    public static String trim(String s) {
        // Only the exact lower-case "<br>" is stripped at the end; "<br/>" and "<BR>" are kept.
        // Null passes through unchanged.
        String[] head = { "&nbsp;" };
        Set<String> headSet = new HashSet<String>(Arrays.asList(head));
        String[] tail = { "&nbsp;", "<br>" };
		Set<String> tailSet = new HashSet<String>(Arrays.asList(tail));

		s = trimHead(s, headSet);
        s = trimTail(s, tailSet);

        return s;
	}
	
	/**
     * Method to get the localized representation of the eventTypeSubType
     */
    public static String getLocalizedEventTypeSubType(int eventType, int eventSubType) {
        // Unlisted pairs keep this default SYSTEM key. The listed pairs are distinct, so at most
        // one if matches and their order does not matter. The key is rendered from the "alarm"
        // message bundle.
        String key = "MESSAGE_EVENT_TYPE.SYSTEM";
        if (eventType == 5
                && eventSubType == 13) {
            key = "MESSAGE_EVENT_TYPE.SYSTEM";
        }
        if (eventType == 10
                && eventSubType == 14) {
            key = "MESSAGE_EVENT_TYPE.CHANGE";
        }
        if (eventType == 9
                && eventSubType == 3) {
            key = "MESSAGE_EVENT_TYPE.ENVIRONMENT";
        }
        if (eventType == 11
                && eventSubType == 5) {
            key = "MESSAGE_EVENT_TYPE.NOTIFICATION";
        }
        if (eventType == 3
                && eventSubType == 9) {
            key = "MESSAGE_EVENT_TYPE.AVAILABILITY";
        }
        if (eventType == 5
                && eventSubType == 10) {
            key = "MESSAGE_EVENT_TYPE.COLLECTORDOWN";
        }
        if (eventType == 3
                && eventSubType == 4) {
            key = "MESSAGE_EVENT_TYPE.ERRORSTATUS";
        }
        return MessageBundleHelper.renderTemplate("alarm", key);
    }

    /**
     * Method to return the list of eventTypeSubTypes.
     */
    public static List<EventTypeSubType> getEventTypeSubTypes() {
	    // Seven entries in the same pair order as getLocalizedEventTypeSubType. A pair added there
	    // needs a matching entry here to be listed, and a new list is built on each call.
	    List<EventTypeSubType> list = new ArrayList<>();
        list.add(new EventTypeSubType(MiscUtils.getLocalizedEventTypeSubType(5,
                        13),5,13));
        list.add(new EventTypeSubType(MiscUtils.getLocalizedEventTypeSubType(10,
                        14),10,14));
        list.add(new EventTypeSubType(MiscUtils.getLocalizedEventTypeSubType(9,
                        3),9,3));
        list.add(new EventTypeSubType(MiscUtils.getLocalizedEventTypeSubType(11,
                        5),11,5));
        list.add(new EventTypeSubType(MiscUtils.getLocalizedEventTypeSubType(3,
                        9),3,9));
        list.add(new EventTypeSubType(MiscUtils.getLocalizedEventTypeSubType(5,
                        10),5,10));
        list.add(new EventTypeSubType(MiscUtils.getLocalizedEventTypeSubType(3,
                        4),3,4));
		return list;
	}
}
