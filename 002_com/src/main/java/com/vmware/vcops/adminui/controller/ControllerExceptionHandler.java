/*
 * Turns any ControllerException thrown by a controller into a response body holding its message,
 * which is the message key the controller passed in.
 */
package com.vmware.vcops.adminui.controller;

import com.vmware.vcops.adminui.exception.ControllerException;
import com.vmware.vcops.adminui.model.ControllerErrorDTO;

import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@ControllerAdvice
public class ControllerExceptionHandler {
    @ExceptionHandler(value = ControllerException.class)
    @ResponseBody
    public ControllerErrorDTO handleControllerException(ControllerException controllerException) {
        // Only the message is carried over; the cause and stack trace stay out of the response.
        ControllerErrorDTO errorDTO = new ControllerErrorDTO().setErrorMsg(controllerException.getMessage());
        return errorDTO;
    }
}
