/*
 * Parser exception with no fields of its own, which can be built with or without a position.
 * equals narrows the base comparison to this type, and toString shows the optional index.
 */
package com.vmware.vcops.common.smfdl.parser.exceptions;

public class UnresolvedSyntaxError extends SMWhereConditionParserException {

	public UnresolvedSyntaxError() {
		super();
	}

	/**
	 * Passes the position on to the base class; the no-argument form passes none.
	 */
	public UnresolvedSyntaxError(int index) {
		super(index);
	}

	@Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UnresolvedSyntaxError)) return false;
        return super.equals(o);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UnresolvedSyntaxError{");
        // An absent index prints as "null".
        sb.append("index=").append(getIndex().orElse(null));
        sb.append('}');
        return sb.toString();
    }
}
