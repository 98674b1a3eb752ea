/*
 * Exposes two REST endpoints over suite-api solutions. GET /suite-api-solutions returns the
 * SuiteApiSolutions from SuiteApiService. POST /solution/register passes the raw request body to
 * SuiteApiInternalService and returns its registration result. Both reply with 202 ACCEPTED and
 * let CasaSuiteApiException propagate. Both services come in through the @Required setters.
 */
package com.vmware.vcops.casa.suiteapi;

import com.vmware.vcops.casa.exception.CasaSuiteApiException;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class SuiteApiSolutionsController {

    /**
     * Injected through setSuiteApiService; serves the solution listing.
     */
    private SuiteApiService suiteApiService;
    /**
     * Injected through setSuiteApiInternalService; handles registration.
     */
    private SuiteApiInternalService suiteApiInternalService;
    
    
    /*
     * REST service for getting the solutions from the SuiteAPI.
     */
    @RequestMapping(value = "/suite-api-solutions", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.ACCEPTED)
    public @ResponseBody SuiteApiSolutions getSolutions() throws CasaSuiteApiException {
    	suiteApiService.getSolutions();
        return suiteApiService.getSolutions();
    }
    

    /*
     * REST service for registring a solution.
     */
    @RequestMapping(value = "/solution/register", method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(HttpStatus.ACCEPTED)
	@ResponseBody 
    public SuiteApiSolutionRegistrationDTO registerSolution(
    		@RequestBody String solutionFile) throws CasaSuiteApiException {
        // The body is bound as an unparsed String, so the service receives the exact text sent by
        // the client.
        return suiteApiInternalService.registerSolution(solutionFile);
    }

	public SuiteApiService getSuiteApiService() {
		return suiteApiService;
	}

	/**
	 * Marked mandatory for bean configuration, since getSolutions dereferences this service
	 * without a null check.
	 */
	@Required
	public void setSuiteApiService(SuiteApiService suiteApiService) {
		this.suiteApiService = suiteApiService;
	}

	public SuiteApiInternalService getSuiteApiInternalService() {
		return suiteApiInternalService;
	}

	/**
	 * Marked mandatory, since registerSolution dereferences this service without a null check.
	 */
	@Required
	public void setSuiteApiInternalService(
			SuiteApiInternalService suiteApiInternalService) {
		this.suiteApiInternalService = suiteApiInternalService;
	}
}
