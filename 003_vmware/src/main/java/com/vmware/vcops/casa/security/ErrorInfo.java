/*
 * Holds an exit code, arrays of errors and warnings, and a result string, read from JSON under the
 * keys exitCode, errors and warnings.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

class ErrorInfo {

    @JsonProperty("exitCode")
    private int exitCode;

    @JsonProperty("errors")
    private Errors[] errors;

    @JsonProperty("warnings")
    private Warnings[] warnings;

    /**
     * Not annotated, so Jackson binds it through getResult and setResult under the name result.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
    
    /**
     * Returns the value stored from the JSON exitCode key.
     */
    public int getErrorCode() {
        return exitCode;
    }

    public Errors[] getErrors() {
        return errors;
    }

    public Warnings[] getWarnings() {
        return warnings;
    }

    public void setErrorCode(int ErrorCode) {
        this.exitCode = ErrorCode;
    }

    public void setErrors(Errors[] error) {
        this.errors = error;
    }

    public void setWarnings(Warnings[] warning) {
        this.warnings = warning;
    }

    @Override
    public String toString() {
        // Joins each error's toString with no separator; null errors or an empty array give an
        // empty string.
        if(null != errors) {
            String s = "";
            for(Errors e : errors)
                s = s.concat(e.toString());
            return s;
        }
        return "";
    }
    
    public ErrorInfo(ErrorInfo errorInfo) { }
    
    public ErrorInfo() { }
    
    public ErrorInfo(String result) {
        this.result = result;
    }
}
