package com.vmware.vcops.platform.common.controller.search;

import java.util.regex.Pattern;

/**
 * Search options to search an entity name or more generally entities that has name and unique ID. Such entities are
 * users, VMware/vCenter resources, groups of such resources, etc.
 */
public class SearchPattern {
    /**
     * Methods of performing the match between a search string and an entity's name. 
     */
    public static enum MatchMethod {
        EQUALS, CONTAINS, REGEX
    };

    private String searchString = null;
    private MatchMethod matchMethod = MatchMethod.CONTAINS;
    private boolean caseSensitive = false;

    /**
     * Compiled once by getRegexPattern. The search string, method and case flag never change after
     * construction, so the cached pattern stays valid.
     */
    private Pattern pattern = null;

    /**
     * Create a new instance of this class with a contains and case-insensitive parameters.
     * @param searchString A search string to match or a regular expression string. According to the type of search
     * string the search may map to a different search criteria (e.g. sub-string match vs. regular expression).
     */
    public SearchPattern(String searchString) {
        this(searchString, MatchMethod.CONTAINS, false);
    }

    /**
     * Create a new instance of this class with case sensitivity and contains parameters.
     * @param searchString A search string to match or a regular expression string. According to the type of search
     * string the search may map to a different search criteria (e.g. sub-string match vs. regular expression).
     * @param caseSensitive true if this should be a case sensitive search.
     */
    public SearchPattern(String searchString, boolean caseSensitive) {
        this(searchString, MatchMethod.CONTAINS, caseSensitive);
    }

    /**
     * Create a new instance of this class with a match method and contains and case-sensitivity parameters.
     * @param searchString A search string to match or a regular expression string. According to the type of search
     * string the search may map to a different search criteria (e.g. sub-string match vs. regular expression).
     * @param matchMethod The method of matching the search string to an entity text.
     * @param caseSensitive true if this should be a case sensitive search.
     */
    public SearchPattern(String searchString, MatchMethod matchMethod, boolean caseSensitive) {
        this.searchString = searchString;
        this.matchMethod = matchMethod;
        this.caseSensitive = caseSensitive;
    }

    /**
     * The search string, i.e. the string to search for or the regular expression string.
     */
    public String getSearchString() {
        return searchString;
    }

    /**
     * The method of matching the search string to an entity text.
     */
    public MatchMethod getMatchMethod() {
        return matchMethod;
    }

    /**
     * Whether the search should be done in a case-sensitive manner.
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Returns a regular expression Pattern object that represents the search string according to the match method.
     */
    public Pattern getRegexPattern() {
        if (pattern == null) {
            // UNICODE_CASE extends case-insensitive matching beyond ASCII. A case-sensitive
            // pattern uses no flags.
            int caseInsensitiveMask = caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
            switch (matchMethod) {
                case EQUALS:
                    // Anchored so that the whole text must match.
                    pattern = Pattern.compile("^" + Pattern.quote(searchString) + "$", caseInsensitiveMask);
                    break;

                case CONTAINS:
                    // LITERAL makes metacharacters in the search string match as plain characters,
                    // which gives substring matching through find().
                    pattern = Pattern.compile(searchString, caseInsensitiveMask | Pattern.LITERAL);
                    break;

                case REGEX:
                    // The search string is used as a regular expression, and invalid syntax throws
                    // PatternSyntaxException here.
                    pattern = Pattern.compile(searchString, caseInsensitiveMask);
                    break;
            }
        }
        return pattern;
    }
}
