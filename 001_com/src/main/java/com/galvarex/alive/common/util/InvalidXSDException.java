/*
 * Unchecked exception that carries a message, a cause, or both; because it extends
 * RuntimeException, callers need not declare or catch it.
 */
package com.galvarex.alive.common.util;

public class InvalidXSDException extends RuntimeException {

    private static final long serialVersionUID = 6932402859413199735L;

    public InvalidXSDException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidXSDException(String message){
        super(message);
    }
    
    public InvalidXSDException(Throwable cause) {
        super(cause);
    }
}
