/*
 * Serves debug/gemfirefunctioncalls as JSON so a client can poll this node's function-calls log.
 * The node is identified by the request's local host name, which is passed on to
 * GemfireFunctionCallsService. A first call with an offset of zero or less returns only the
 * current end offset of the log. Later calls send that offset back and receive the entries added
 * after it.
 */
package com.vmware.vcops.casa.debug.gemfirecalls;

import com.vmware.vcops.adminui.gemfirecalls.FunctionCallsListDTO;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class GemfireFunctionCallsController {
   private GemfireFunctionCallsService gemfireFunctionCallsService;

   /**
    * @return the gemfireFunctionCallsService
    */
   public GemfireFunctionCallsService getGemfireFunctionCallsService() {
      return gemfireFunctionCallsService;
   }

   /**
    * @param gemfireFunctionCallsService the gemfireFunctionCallsService to set
    */
   public void setGemfireFunctionCallsService(GemfireFunctionCallsService gemfireFunctionCallsService) {
      this.gemfireFunctionCallsService = gemfireFunctionCallsService;
   }

   @RequestMapping(value="debug/gemfirefunctioncalls", method=RequestMethod.GET, produces="application/json")
   @ResponseStatus(HttpStatus.OK)
   public @ResponseBody
   FunctionCallsListDTO getLogFileEndOffset(@RequestParam Long offset, HttpServletRequest request){

      // This is the host name of the interface that received the request, not the client's
      // address.
      final String nodeIP = request.getLocalName();
      FunctionCallsListDTO bean;

      // For example, offset 0 returns the file length, say 4096. A later call with 4096 returns
      // the entries written after that byte, plus the new end offset.
      if (offset > 0) {// update since offset
         bean = gemfireFunctionCallsService.getUpdatesSinceOffset(nodeIP, offset);
      } else {// initial load, return offset
         bean = gemfireFunctionCallsService.getLogFileEndOffset(nodeIP);
      }
      return bean;
   }
}
