/*
 * Copies documents from the admin ("master") slice into the local DocumentDAO when the local copy
 * is older. launch starts a Worker thread that may first sleep and then calls run, which calls
 * doDocRefresh. That method does nothing on the admin slice itself or when no cluster membership
 * document is stored. Otherwise, for each DocRefresh item it fetches the document over HTTP, uses
 * shouldUpdate to decide whether to replace the local copy, stores it with put and then calls the
 * item's afterRefreshUpdate hook. The DAO, web-app info, membership helper and RestTemplate must
 * be set before launch.
 */
package com.vmware.vcops.casa.ds.support;

import com.vmware.vcops.casa.ds.DocName;
import com.vmware.vcops.casa.ds.DocRefresh;
import com.vmware.vcops.casa.ds.DocumentDAO;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.WebappInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Refresh documents from the master slice
 *
 */
public class DocsRefresher implements Runnable {

   private static final Logger log = LoggerFactory.getLogger(DocsRefresher.class);

   /**
    * Captures digits that follow a colon after "document_time"; {"document_time": 1500} yields
    * 1500, and if the first colon is not followed by digits the lazy match extends to a later
    * colon that is.
    */
   private static final Pattern documentTimePattern = Pattern
         .compile("document_time.*?:\\s*(\\d+)");

   private DocumentDAO documentDAO;
   private WebappInfo webappInfo;
   private MembershipHelper membershipHelper;
   private RestTemplate restTemplate;
   /**
    * Starts empty, so without setRefreshItems a refresh only runs the membership checks.
    */
   private List<DocRefresh> refreshItems = new ArrayList<DocRefresh>();

   private class Worker implements Runnable {

      private final int timeoutSec;

      private Worker(int timeoutSec) {
         this.timeoutSec = timeoutSec;
      }

      @Override
      public void run() {
         try {
            // An interrupt only cuts the delay short; the refresh still runs.
            Thread.sleep(timeoutSec * 1000);
         } catch (InterruptedException e) {
            // ignore
         }
         try {
            DocsRefresher.this.run();
         } catch (RuntimeException e) {
            log.warn("Exception while refreshing Casa data store", e);
         }
      }
   }

   public void launch() {
      // A zero delay means the worker thread refreshes right away.
      launch(0);
   }

   public void launch(int timeoutSec) {
      Thread t = new Thread(new Worker(timeoutSec));
      t.start();
   }

   @Override
   public void run() {
      doDocRefresh();
   }

   protected void doDocRefresh() {
      log.info("Starting Casa Datastore refresh");
      if (membershipHelper.isAdminSlice()) {
         log.info("No need for Casa Datastore refresh since reference datastore is local");
         return;
      }
      // The HSQLDB DAO returns "{}" for a missing or unreadable row, which is why both checks
      // below are needed.
      String clusterMembershipDocument = documentDAO.get(DocName.CLUSTER_MEMBERSHIP);
      // If this is not set, it means the cluster is not, yet, created. We should still
      // start up
      if (clusterMembershipDocument == null || clusterMembershipDocument.equals("{}")) {
         log.info("No need for Casa Datastore refresh since the cluster has not yet been instantiated.");
         return;
      }
      String masterSlice = membershipHelper.findAdminSlice();
      log.info("using master slice=" + masterSlice);

      for (DocRefresh refreshSpec : refreshItems) {
         DocName docName = refreshSpec.getDocName();
         String relativeUrl = refreshSpec.getRefreshRelativeUrl().trim();
         String url = webappInfo.formUrl(masterSlice, relativeUrl);
         log.info(refreshSpec + ", url=" + url);
         try {
            ResponseEntity<String> response =
                  restTemplate.getForEntity(url, String.class);
            int statusCode = response.getStatusCode().value();
            log.debug("HTTP response, status code=" + statusCode);

            // Only a 200 response is applied; any other status that does not throw leaves the
            // local document as it is.
            if (statusCode == HttpStatus.OK.value()) {
               String adminSliceDocument = response.getBody();
               log.info("received from admin slice, docName=" + docName + ", document="
                     + adminSliceDocument);

               String originalDoc = documentDAO.get(docName);
               log.info("local document=" + originalDoc);

               if (shouldUpdate(refreshSpec.isJsonWithDocumentTime(), originalDoc,
                     adminSliceDocument)) {
                  log.info("adminSlice document is newer, updating. adminSliceDocument="
                        + adminSliceDocument + ", replacing doc=" + originalDoc);
                  boolean success = documentDAO.put(docName, adminSliceDocument);
                  if (success) {
                     // The hook runs only after a successful put, so FileCopyDocRefresh writes its
                     // target file only when the database already holds the new document.
                     refreshSpec.afterRefreshUpdate(adminSliceDocument);
                  } else {
                     log.warn("did not update document=" + adminSliceDocument);
                  }
               }

            }
         } catch (HttpClientErrorException e) {
            // 412 Precondition Failed means nothing to refresh for this item, and the loop
            // continues. Any other client error is rethrown past the catch below, which ends the
            // loop and leaves the remaining items unrefreshed.
            if (e.getStatusCode().equals(HttpStatus.PRECONDITION_FAILED)) {
               log.info("status code=" + e.getStatusCode() + ", ignoring");
            } else {
               // rethrow
               throw e;
            }
         } catch (RuntimeException e) {
            // Other runtime failures, such as server errors or the RuntimeException from
            // FileCopyDocRefresh, are logged for this item and the loop moves on.
            log.warn("Could not refresh for " + refreshSpec, e);
         }
      }
      log.info("Completed Casa Datastore refresh");
   }

   /**
    * Returns true if the admin slice document should replace the local document.
    *
    * @param isJsonWithDocumentTime true if the document has document_time
    * @param originalDoc the local document
    * @param adminSliceDocument the document from the admin slice
    * @return true if adminSliceDocument is newer than originalDoc, if the documents carry no
    *         document_time, or if either of them lacks it
    */
   boolean shouldUpdate(boolean isJsonWithDocumentTime, String originalDoc,
         String adminSliceDocument) {
      boolean result = false;
      // A null admin slice document raises IllegalArgumentException from compareDocumentTime,
      // which is not caught here. A missing local document is always replaced.
      try {
         if (isJsonWithDocumentTime && originalDoc != null) {
            // Example: local time 100 and admin time 200 compare to -1, so the local copy is
            // replaced; equal times give 0 and keep the local copy.
            result = (compareDocumentTime(originalDoc, adminSliceDocument) < 0);
         } else {// always update
            result = true;
         }
      } catch (IllegalStateException e) {
         // one of the docs does not have document_time key, use the admin slice document
         log.info("a document did not have document_time, use admin slice", e);
         result = true;
      }

      return result;
   }

   /**
    * Compares the document_time values of two documents.
    * Regex : document_time.*?:\s*(\d+)
    */
   int compareDocumentTime(String doc1, String doc2) {
      if (doc1 == null) {
         throw new IllegalArgumentException("doc1 is null");
      }
      if (doc2 == null) {
         throw new IllegalArgumentException("doc2 is null");
      }

      Matcher m = documentTimePattern.matcher(doc1);

      if (m.find()) {
         // A run of digits beyond the long range throws NumberFormatException, not
         // IllegalStateException, so shouldUpdate passes it on and doDocRefresh logs it for that
         // item.
         long doc1Time = Long.valueOf(m.group(1));

         m = documentTimePattern.matcher(doc2);
         if (m.find()) {
            long doc2Time = Long.valueOf(m.group(1));
            // Negative when doc1 is older, zero when equal, positive when doc1 is newer.
            return Long.compare(doc1Time, doc2Time);
         } else {
            throw new IllegalStateException("doc2 does not have document_time");
         }
      } else {
         throw new IllegalStateException("doc1 does not have document_time");
      }
   }

   public List<DocRefresh> getRefreshItems() {
      return refreshItems;
   }

   public DocsRefresher setRefreshItems(List<DocRefresh> newList) {
      if (newList == null) {
         throw new IllegalArgumentException("parameter newList is null");
      }
      // The list is stored, not copied, so later changes by the caller affect the next refresh.
      this.refreshItems = newList;
      return this;
   }

   public DocumentDAO getDocumentDAO() {
      return documentDAO;
   }

   @Required
   public DocsRefresher setDocumentDAO(DocumentDAO dao) {
      this.documentDAO = dao;
      return this;
   }

   public WebappInfo getWebappInfo() {
      return webappInfo;
   }

   @Required
   public DocsRefresher setWebappInfo(WebappInfo webappInfo) {
      this.webappInfo = webappInfo;
      return this;
   }

   public MembershipHelper getMembershipHelper() {
      return membershipHelper;
   }

   @Required
   public DocsRefresher setMembershipHelper(MembershipHelper membershipHelper) {
      this.membershipHelper = membershipHelper;
      return this;
   }

   public RestTemplate getRestTemplate() {
      return restTemplate;
   }

   @Required
   public DocsRefresher setRestTemplate(RestTemplate object) {
      this.restTemplate = object;
      return this;
   }

}
