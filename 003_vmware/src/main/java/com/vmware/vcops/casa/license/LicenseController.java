/*
 * Serves the product's license texts over HTTP by handing each request to a LicenseService and
 * returning its result as JSON or plain text. The EULA handler turns the Accept-Language header
 * into an ordered list of locales. The service may fall back to English, so the handler stamps the
 * response with the locale that was actually served. The other handlers return the open-source
 * license text, a listing of license files, or one file's content by handle.
 */
package com.vmware.vcops.casa.license;

import com.vmware.vcops.casa.support.function.HttpFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class LicenseController {
   private final Logger log = LoggerFactory.getLogger(getClass());

   /**
    * Injected through setLicenseService; every handler calls it, so it must be set before any
    * request arrives or the call throws NullPointerException.
    */
   private LicenseService licenseService;

   @RequestMapping(value = LicenseUrl.EULA, method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public LicenseResponse getEULA(HttpServletRequest req, HttpServletResponse resp) {
      List<Locale> requestedLocales = new ArrayList<>();
      // Any Accept-Language header counts as a preference, even an empty one; without it the list
      // is just English.
      if(this.isAcceptLanguageSet(req)) { //TODO : Replace this with @RequestHeader(value = "Accept-Language", required = false)
         requestedLocales = HttpFunction.formLocales(req);
         log.debug("EULA requested in the following locales: {}", requestedLocales);
      }
      else {
         log.debug("EULA requested with no locale preference - returning 'en'.");
         requestedLocales.add(Locale.ENGLISH);
      }
      LicenseResponse license = licenseService.getEULA(requestedLocales);
      // Uses the locale the service returned, not the first one requested, so a fallback to
      // English is visible to the client.
      resp.setLocale(license.getLocale());
      return license;
   }

   /**
    * No method is given in the mapping, so Spring matches this path for every HTTP method; the
    * same holds for the other mappings below without a method.
    */
   @RequestMapping(value = LicenseUrl.OSL, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public LicenseResponse getOSL() {
      // Wraps the same text that getOSLText returns, so it arrives as a JSON object under
      // license_text.
      return new LicenseResponse().setLicenseText(licenseService.getOSL());
   }

   @RequestMapping(value = LicenseUrl.OSL_TEXT, produces = MediaType.TEXT_PLAIN_VALUE)
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public String getOSLText() {
      return licenseService.getOSL();
   }

   @RequestMapping(value = LicenseUrl.LICENSE_LISTING, produces = MediaType.APPLICATION_JSON_VALUE)
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public Collection<LicenseListing.Entry> getLicenseListing() {
      // Sends only the entry collection, so the JSON body is a bare array of name and link pairs.
      return licenseService.getLicenseListing().getEntries();
   }

   //Note: change to APPLICATION_OCTET_STREAM if we ever want to return other file types
   @RequestMapping(value = LicenseUrl.LICENSE_CONTENT, produces = MediaType.TEXT_PLAIN_VALUE)
   @ResponseBody
   @ResponseStatus(HttpStatus.OK)
   public String getLicenseContent(@PathVariable("handle")
   		String handle) {
      // The handle can contain dots because of the path pattern; the service rejects any handle
      // that resolves outside the license directory.
      return licenseService.getLicenseContent(handle);
   }

   /**
    * Checks only whether the header is present; its value is parsed later by
    * HttpFunction.formLocales.
    */
   private boolean isAcceptLanguageSet(HttpServletRequest req) {
      String acceptHeader = "Accept-Language";
      if(req.getHeader(acceptHeader) == null) {
         return false;
      }
      return true;
   }

   public LicenseService getLicenseService() {
      return licenseService;
   }

   public LicenseController setLicenseService(LicenseService licenseService) {
      this.licenseService = licenseService;
      return this;
   }

}
