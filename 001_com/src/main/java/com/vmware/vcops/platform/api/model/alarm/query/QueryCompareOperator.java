/*
 * Comparison operators for filter leaves, each holding the text that toString returns for use in
 * query strings.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

public enum QueryCompareOperator {
    EQ("="),
    NOT_EQ("!="),
    LIKE("like"),
    ILIKE("ilike"),
    NOT_ILIKE("not ilike"),
    LT("<"),
    GT(">"),
    LT_EQ("<="),
    GT_EQ(">="),
    IN("IN"),
    NOT_IN("NOT IN"),
    CONTAINS_TXT("contains txt"),
    NOT_CONTAINS_TXT("not contains txt"),
    REGEX("regex"),
    IS_NULL("is null"),
    IS_NOT_NULL("is not null");
    public final String representation;

    private QueryCompareOperator(String repr) {
        this.representation = repr;
    }

    @Override
    public String toString() {
        return representation;
    }

    /**
     * True only for IN and NOT_IN, the operators that take a collection of values.
     */
    public boolean isListOperator() {
        return this.equals(IN) || this.equals(NOT_IN);
    }

}
