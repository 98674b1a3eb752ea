package com.vmware.vcops.casa.suiteapi;

/**
 * Helpers for building SuiteAPI queries.
 */
public final class SuiteApiUtils {

    private SuiteApiUtils() {
    }

    /**
     * Makes a single-quoted string literal for a JSON path filter: backslashes and single quotes in
     * the value are escaped with a backslash. Null stays null.
     */
    public static String decorateStringWithSingleQuotes(String value) {
        if (value == null) {
            return null;
        }
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
