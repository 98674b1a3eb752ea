/*
 * Parser exception carrying only the inherited optional index. equals adds a type check in front
 * of the base comparison, and toString prints that index.
 */
package com.vmware.vcops.common.smfdl.parser.exceptions;

public class UnclosedResourceDataLiteralException extends SMWhereConditionParserException {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UnclosedResourceDataLiteralException)) return false;
        return super.equals(o);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UnclosedResourceDataLiteralException{");
        // An absent index prints as "null".
        sb.append("index=").append(getIndex().orElse(null));
        sb.append('}');
        return sb.toString();
    }
}
