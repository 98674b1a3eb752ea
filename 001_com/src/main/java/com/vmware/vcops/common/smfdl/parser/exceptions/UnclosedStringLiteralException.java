/*
 * Parser exception with no fields of its own. equals narrows the base-class comparison to this
 * type, and toString reports the inherited optional index.
 */
package com.vmware.vcops.common.smfdl.parser.exceptions;

public class UnclosedStringLiteralException extends SMWhereConditionParserException {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UnclosedStringLiteralException)) return false;
        return super.equals(o);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UnclosedStringLiteralException{");
        // An absent index prints as "null".
        sb.append("index=").append(getIndex().orElse(null));
        sb.append('}');
        return sb.toString();
    }
}
