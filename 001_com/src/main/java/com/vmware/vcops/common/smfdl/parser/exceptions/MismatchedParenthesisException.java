/*
 * Stateless parser exception. Equality requires the same type and then defers to the base class;
 * the text form reports only the optional index.
 */
package com.vmware.vcops.common.smfdl.parser.exceptions;

public class MismatchedParenthesisException extends SMWhereConditionParserException {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MismatchedParenthesisException)) return false;
        return super.equals(o);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MismatchedParenthesisException{");
        // An absent index prints as "null".
        sb.append("index=").append(getIndex().orElse(null));
        sb.append('}');
        return sb.toString();
    }
}
