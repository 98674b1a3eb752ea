/*
 * Exposes two GET endpoints that return JSON for the gemfire statistics debug views, and both
 * delegate to the injected GemfireStatsService, keyed by the fileType path segment. One returns
 * the timestamps and values of one statistic for one resource type, tagged with the host that
 * served the request. The other returns the grouped resource types the user can choose from. The
 * service must be set through its setter before requests arrive.
 */
package com.vmware.vcops.casa.debug;

import com.vmware.vcops.adminui.gemfirestats.GemfireStatsDTO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller for handling requests for gemfire debug data - resource types, statistics
 */
@Controller
public class GemfireStatsController {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    private GemfireStatsService gemfireStatsService;

    public GemfireStatsService getGemfireStatsService() {
        return gemfireStatsService;
    }

    public void setGemfireStatsService(final GemfireStatsService gemfireStatsService) {
        this.gemfireStatsService = gemfireStatsService;
    }


    /**
     * Serves debug/gfsStats/{fileType}?resourceType=...&statType=...; both query values pass
     * through URLDecoder before the lookup, which turns "%20" or "+" into a space.
     */
    @RequestMapping(value = "debug/gfsStats/{fileType}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public GemfireStatsDTO getStatistics(@PathVariable("fileType") final String fileType,
            @RequestParam String resourceType, @RequestParam String statType, HttpServletRequest request) {
        try {
            resourceType = URLDecoder.decode(resourceType, "UTF-8");
            statType = URLDecoder.decode(statType, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
        
        // The local host name of the interface that received the request is sent as the node
        // identifier and comes back in the DTO.
        final String nodeIP = request.getLocalName();
        return gemfireStatsService.getDebugStatistics(resourceType, statType, fileType, nodeIP);
    }

    @RequestMapping(value = "debug/resourceTypeCategories/{fileType}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<ResourceTypeCategoryDTO> getResourceTypeCategories(@PathVariable("fileType") final String fileType) {
        return gemfireStatsService.getResourceTypeCategoriesList(fileType);
    }
}
