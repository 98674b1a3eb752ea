package com.vmware.vcops.casa.ds.support;

import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocRefresh;
import com.vmware.vcops.casa.exception.CasaException;

/**
 * Holds information about a document which is to be refreshed.
 * It may be sub-classed so that further action may be taken after the document is refreshed
 * locally by overriding the {@link #afterRefreshUpdate} method.
 *
 */
public class StandardDocRefresh implements DocRefresh {

   private final DocName docName;
   private final String refreshRelativeUrl;
   /**
    * Defaults to true, so refreshes compare document_time unless configuration sets this to false.
    */
   private boolean jsonWithDocumentTime = true;

   /**
    * Both arguments are required. DocsRefresher trims the URL before use.
    */
   public StandardDocRefresh(String docNameEnum, String refreshRelativeUrl) {
      if (docNameEnum == null) {
         throw new IllegalArgumentException("docNameEnum is null");
      }
      if (refreshRelativeUrl == null) {
         throw new IllegalArgumentException("refreshRelativeUrl is null");
      }
      // valueOf needs an exact, case-sensitive constant name. Any other string throws
      // IllegalArgumentException at construction.
      this.docName = DocName.valueOf(docNameEnum);
      this.refreshRelativeUrl = refreshRelativeUrl;
   }

   @Override
   public DocName getDocName() {
      return docName;
   }

   @Override
   public String getRefreshRelativeUrl() {
      return refreshRelativeUrl;
   }

   @Override
   public boolean isJsonWithDocumentTime() {
      return jsonWithDocumentTime;
   }

   @Override
   public void afterRefreshUpdate(String newDocument) throws CasaException {
      // Intensionally blank; override if needed
   }

   public StandardDocRefresh setJsonWithDocumentTime(boolean value) {
      this.jsonWithDocumentTime = value;
      return this;
   }

   @Override
   public String toString() {
      return this.getClass().getName() + ": " +
            ", docName=" + docName +
            ", refreshRelativeUrl=" + refreshRelativeUrl +
            ", jsonWithDocumentTime=" + jsonWithDocumentTime;
   }
}
