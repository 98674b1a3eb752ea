/*
 * Exposes a POST endpoint at debug/executeWfVld that answers 200 with an empty body. It hands
 * control to FwService to run validation and never reads the request argument.
 */
package com.vmware.vcops.casa.debug.fw;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class FwController {

   public FwController() {
      super();
   }

   /**
    * Package-private, and filled only through setFwService. Wiring must call that setter before
    * any request arrives.
    */
   FwService fwService;

   @RequestMapping(value="debug/executeWfVld", method=RequestMethod.POST, produces="application/json")
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody void executeValidationChain(HttpServletRequest request) {
      fwService.executeValidation();
   }

   public FwService getFwService() {
      return fwService;
   }

   public void setFwService(FwService fwservice) {
      this.fwService = fwservice;
   }

}
