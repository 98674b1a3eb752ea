/*
 * Collects the problems found in one collection as plain text messages, kept in the order they
 * were added.
 */
package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Problems an adapter instance met in a collection, as messages.
 */
public class AdapterCollectionIssues implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<String> issues = new ArrayList<String>();

    public void addIssue(String issue) {
        issues.add(issue);
    }

    public List<String> getIssues() {
        // Returns the live list, not a copy, so callers can add to it directly.
        return issues;
    }

    /**
     * False for a fresh object; true once any message has been added.
     */
    public boolean hasIssues() {
        return !issues.isEmpty();
    }
}
