/*
 * Exposes three read-only JSON endpoints for the local node: a basic slice status, a detailed
 * status and a configuration snapshot. Every handler delegates straight to the injected
 * SliceViewService, so setSliceViewService must have run before any request arrives. The two
 * status handlers wrap their result in a 200 response with an explicit JSON content type. The
 * configuration handler returns its object for Spring to serialize.
 */
package com.vmware.vcops.casa.view;

import com.vmware.vcops.casa.exception.CasaSuiteApiException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SliceViewController {

    private Logger log = LoggerFactory.getLogger(getClass());

    private SliceViewService sliceViewService;

    /**
     * The raw ResponseEntity constructor below is why unchecked and rawtypes warnings are
     * suppressed.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @RequestMapping(value = "/view/slice",  method = RequestMethod.GET,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ResponseEntity<SliceStatusVO> sliceView() {
    	HttpHeaders headers = new HttpHeaders();
	    headers.add("Content-Type", MediaType.APPLICATION_JSON_VALUE);
    	SliceStatusVO vo = sliceViewService.getSliceView();
    	ResponseEntity<SliceStatusVO> responseEntity =
    		new ResponseEntity(vo, headers, HttpStatus.OK);

    	return responseEntity;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @RequestMapping(value = "/view/slice/detail",  method = RequestMethod.GET,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public ResponseEntity<SliceStatusDetailVO> detailSliceView() {
    	HttpHeaders headers = new HttpHeaders();
	    headers.add("Content-Type", MediaType.APPLICATION_JSON_VALUE);
	    // The detail view's sync_status stays null on this path, since no sync task runs here.
	    SliceStatusDetailVO sliceStatusDetailVO = sliceViewService.sliceDetailView();
	    ResponseEntity<SliceStatusDetailVO> responseEntity =
    		new ResponseEntity(sliceStatusDetailVO, headers, HttpStatus.OK);

    	return responseEntity;
    }

    @RequestMapping(value = "/node/config",
                    method = RequestMethod.GET,
                    produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public SliceConfigVO configSliceCasa() throws CasaSuiteApiException {
    	return sliceViewService.sliceConfigView();
    }


	public SliceViewService getSliceViewService() {
		return sliceViewService;
	}

	public SliceViewController setSliceViewService(SliceViewService sliceViewService) {
		this.sliceViewService = sliceViewService;
		return this;
	}

}
