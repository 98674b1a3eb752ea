/*
 * Holds the error message sent to the UI; the setter returns this for chaining.
 */
package com.vmware.vcops.adminui.model;

public class ControllerErrorDTO {

    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public ControllerErrorDTO setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }
}
