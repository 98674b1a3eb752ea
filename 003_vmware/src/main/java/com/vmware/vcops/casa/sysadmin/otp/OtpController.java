/*
 * Exposes the OTP REST endpoints and passes each call to OtpService. A POST of an OtpRequest to
 * the generate URI returns the new Otp, and a GET of the OTP URI returns the stored OtpDocument.
 * The service decides whether to handle the call on the admin slice or forward it there, and
 * retrieveAll first removes expired OTPs from storage.
 */
package com.vmware.vcops.casa.sysadmin.otp;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.annotation.Scope;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Request scope gives each HTTP request its own controller instance, and each instance needs
 * otpService injected.
 */
@Controller
@Scope("request")
public class OtpController {
    private static final Logger log = LoggerFactory
            .getLogger(OtpController.class);

    private OtpService otpService;

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value=OtpConstants.SLICE_OTP_GENERATE, method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE, consumes = MediaType.APPLICATION_JSON_VALUE)
    public @ResponseBody Otp postOtpGenerate(HttpServletRequest servletRequest, @RequestBody OtpRequest request) {
        log.trace("entering postOtpGenerate");
        log.debug("request: " + request);

        return this.otpService.generate(request);
    }

    @ResponseStatus(HttpStatus.OK)
    @RequestMapping(value=OtpConstants.SLICE_OTP, method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public @ResponseBody OtpDocument getOtps() {
        log.trace("entering getOtps");

        return otpService.retrieveAll();
    }


    public OtpService getOtpService() {
        return otpService;
    }

    @Required
    public OtpController setOtpService(OtpService otpService) {
        this.otpService = otpService;
        return this;
    }
}
