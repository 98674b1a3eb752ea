/*
 * Carries the outcome of one notification attempt: an integer status code and an ordered list of
 * localized error messages. Successful codes fall in the 2xx range while the predefined failures
 * are negative. The mutators return this so calls can be chained, and
 * NotificationMessage.createResult builds instances from a status code.
 */
package com.vmware.vcops.platform.notification;

import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

public abstract class NotificationResult implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /**
     * Notification succeeded. 
     */
    public static final int SUCCESS = 200;
    /**
     * Invalid configuration. 
     */
    public static final int ERROR_INVALID_CONFIG = -2;
    /**
     * General failure. 
     */
    public static final int ERROR_GENERAL_FAILURE = -1;
    /**
     * Invalid notification message type passed. 
     */
    public static final int ERROR_INVALID_MESSAGE = -3;
    /**
     * No up collector available. 
     */
    public static final int ERROR_NO_UP_COLLECTOR = -4;
    /**
     * Untrusted server certificate. 
     */
    public static final int ERROR_UNTRUSTED_CERTIFCATE = -5;    
    /**
     * Failed to send an event. 
     */
    public static final int ERROR_SEND_FAILURE = -6;    
    
    private int statusCode;
  
    private List<LocalizedMsg> errors;
  
    public NotificationResult(int statusCode) {
        this.errors = new ArrayList<>();
        this.statusCode = statusCode;
    }
    
    public final int getStatusCode() {
        return this.statusCode;
    }
    
    public NotificationResult setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    /**
     * Returns the internal list itself, so changes made through it show up in this result.
     */
    public List<LocalizedMsg> getErrors() {
        return errors;
    }
    
    /**
     * Joins the toString() of each error with "; ", so two messages a and b give "a; b" and an
     * empty list gives an empty string.
     */
    public String getCumulativeErrorMessage() {
        StringJoiner cumulativeErrorMessage = new StringJoiner("; ");
        for (LocalizedMsg errorMessage : this.errors) {
            cumulativeErrorMessage.add(errorMessage.toString());
        }
        return cumulativeErrorMessage.toString();
    }
    
    public NotificationResult addError(LocalizedMsg errorToAdd) {
        this.errors.add(errorToAdd);
        return this;
    }
    
    /**
     * errorsToAdd must not be null, since ArrayList.addAll throws NullPointerException for it.
     */
    public NotificationResult addErrors(List<LocalizedMsg> errorsToAdd) {
        this.errors.addAll(errorsToAdd);
        return this;
    }
    
    public boolean isSucceeded() {
        // Any code from 200 to 299 counts as success: 204 passes, while 300 and every negative
        // error code fail.
        return SUCCESS <= this.statusCode 
                && this.statusCode < SUCCESS + 100;
    }
}
