/*
 * Combines the base path and the docName pattern into "/private/casa_document/{docName:.+}", where
 * .+ keeps dotted document names whole.
 */
package com.vmware.vcops.casa.web;

public class CasaDocumentUrls {

   public static final String CASA_DOCUMENT_URL = "/private/casa_document";
   public static final String DOCNAME_PATTERN = "{docName:.+}";
   public static final String CASA_DOCUMENT_URL_DOCNAME = CASA_DOCUMENT_URL + "/" + DOCNAME_PATTERN;

   private CasaDocumentUrls() {
   }
}
