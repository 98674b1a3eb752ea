package com.vmware.vcops.common.smfdl.parser.exceptions;

/**
 * A numeric literal that is not a valid number, such as "1.2.3" or an integer out of int range.
 */
public class InvalidNumericException extends SMWhereConditionParserException {

    private static final long serialVersionUID = 5460215993407624587L;

    public InvalidNumericException() {
        super();
    }

    public InvalidNumericException(NumberFormatException cause) {
        super(cause);
    }
}
