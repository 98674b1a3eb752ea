/*
 * Builds a JSON error body from a message key and its arguments. setErrorMessageKey loads the
 * localized template from the errors resource bundle, and setErrorArguments stores each argument
 * as a string and fills the template's placeholders. Filling works on the current message, so the
 * key must be set before the arguments; setting the key afterwards reloads the raw template.
 * valueOf parses a JSON string into an instance through the shared object mapper.
 */
package com.vmware.vcops.casa.web;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.localization.ResourceBundles;
import com.vmware.vcops.common.UTF8Control;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Jackson writes the two listed keys first and error_message after them.
 */
@JsonPropertyOrder(value = { "error_message_key", "error_arguments" })
public class ErrorResponse
{
    @JsonProperty("error_message_key")
    private String errorMessageKey = "";
    @JsonProperty("error_message")
    private String errorMessage = "";
    @JsonProperty("error_arguments")
    private String[] errorArguments = new String[0];

    public static ErrorResponse valueOf(String errorString) {
        try {
            ErrorResponse result = CasaBeanFactory.getObjectMapper().readValue(errorString, ErrorResponse.class);
            return result;
        } catch (IOException e) {
            // A parse failure surfaces as IllegalArgumentException carrying the IOException text.
            throw new IllegalArgumentException("could not create: " + e.toString());
        }
    }

    public String getErrorMessageKey() {
        return errorMessageKey;
    }
    
    public ErrorResponse setErrorMessageKey(String errorMessageKey) {
        // A null key throws NullPointerException here, before any bundle lookup.
        this.errorMessageKey = errorMessageKey.toString();
        setErrorMessage();
        return this;
    }
    
    public String[] getErrorArguments() {
        return errorArguments;
    }
    
    // A null array keeps the previous arguments but still runs substitution again.
    public ErrorResponse setErrorArguments(Object[] errorArguments) {
        if (errorArguments != null) {
            this.errorArguments = new String[errorArguments.length];
            for (int i = 0; i < errorArguments.length; i++) {
                if (errorArguments[i] != null) {
                    this.errorArguments[i] = errorArguments[i].toString();
                } else {
                    // Null entries become empty strings, so their placeholders are removed rather
                    // than filled, and quoteReplacement never receives null.
                    this.errorArguments[i] = "";
                }
            }
        }
        decoreateErrorMessageWithArgs();
        return this;
    }
    
    // Replaces the placeholders %0s, %1s, ... with the matching argument.
    private void decoreateErrorMessageWithArgs() {
        for (int i = 0; i < errorArguments.length; i++) {
            // Example: the template Node %0s failed on %1s with arguments n1 and null gives Node
            // n1 failed on . quoteReplacement keeps any $ or backslash in an argument literal.
            errorMessage = errorMessage.replaceFirst("%" + i + "s", Matcher.quoteReplacement(errorArguments[i]));
        }
    }
    
    private void setErrorMessage() {
        try {
            ResourceBundle errorsBundle = ResourceBundle.getBundle(ResourceBundles.ERRORS.getBundleName(), 
                    LocaleContextHolder.getLocale(), new UTF8Control());
            errorMessage = errorsBundle.getString(errorMessageKey);
        } catch (RuntimeException e) {
            // A missing bundle or key leaves the message empty, so the later argument pass finds
            // nothing to replace.
            errorMessage = "";
        }
    }
}
