/*
 * Parser exception that adds no fields of its own. Equality is the base-class check plus a type
 * match, and toString shows only the optional index.
 */
package com.vmware.vcops.common.smfdl.parser.exceptions;

public class EmptyConditionExpression extends SMWhereConditionParserException {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmptyConditionExpression)) return false;
        return super.equals(o);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EmptyConditionExpression{");
        // Prints "null" when no index was recorded.
        sb.append("index=").append(getIndex().orElse(null));
        sb.append('}');
        return sb.toString();
    }
}
