package com.galvarex.alive.common.util;

/**
 * String helpers not found in commons-lang.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A hash code that agrees with String.equalsIgnoreCase: strings equal ignoring case get the
     * same hash. Null gives 0.
     */
    public static int hashStringIgnoreCase(String s) {
        if (s == null) {
            return 0;
        }
        int hash = 0;
        for (int i = 0; i < s.length(); ) {
            // equalsIgnoreCase compares upper case and then lower case of each code point, so fold
            // both ways.
            int cp = s.codePointAt(i);
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return hash;
    }
}
