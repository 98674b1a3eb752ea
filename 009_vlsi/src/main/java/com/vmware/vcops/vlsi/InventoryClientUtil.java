package com.vmware.vcops.vlsi;

import com.vmware.vim.binding.vim.InternalServiceInstanceContent;
import com.vmware.vim.binding.vim.ServiceDirectory;
import com.vmware.vim.binding.vim.ServiceDirectory.ServiceEndpoint;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;

import java.util.concurrent.ExecutionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Talk to VC to get information for connecting to the new Inventory Service endpoint.
 */
public class InventoryClientUtil {

   private static final Log _log = LogFactory.getLog(InventoryClientUtil.class);

   public static class ServiceData {
      private String _instanceUuid;
      private String _url;
      private String _ticket;
      private String _thumbprint;

      public String getInstanceUuid() {
         return _instanceUuid;
      }

      public String getUrl() {
         return _url;
      }

      public String getTicket() {
         return _ticket;
      }

      public String getThumbprint() {
         return _thumbprint;
      }
   }

   /**
    * Utility that connects to the ServiceDirectory of a vCenter server to find the WS endpoint for
    * an Inventory Service.  The URL and acquired ticket is returned.
    *
    * In case of failure, the error is logged and the exception is rethrown. If no matching
    * endpoint is found, an IllegalStateException is thrown.
    *
    * @param c vmomi client
    */
   public ServiceData getAuthDataForDataService(Client c) throws ExecutionException, InterruptedException {

      ServiceData sd = new ServiceData();

      final ManagedObjectReference si = new ManagedObjectReference();
      si.setType("ServiceInstance");
      si.setValue("ServiceInstance");
      ServiceInstance siStub = c.createStub(ServiceInstance.class, si);
      BlockingFuture<ServiceInstanceContent> result = new BlockingFuture<ServiceInstanceContent>();
      siStub.retrieveContent(result);
      ServiceInstanceContent sic = result.get();

      String vcInstanceUuid = sic.getAbout().getInstanceUuid();

      BlockingFuture<InternalServiceInstanceContent> resultIsic =
            new BlockingFuture<InternalServiceInstanceContent>();
      siStub.retrieveInternalContent(resultIsic);
      InternalServiceInstanceContent isic = resultIsic.get();

      ServiceDirectory sd1 = c.createStub(ServiceDirectory.class,
            isic.getServiceDirectory());
      BlockingFuture<ServiceEndpoint[]> endpointsF = new BlockingFuture<ServiceEndpoint[]>();
      sd1.queryServiceEndpointList(endpointsF);

      ServiceEndpoint[] endpoints = endpointsF.get();

      String vwsKey = null;

      for (ServiceEndpoint ep : endpoints) {

         // only allow vimWebServices
         if (!ep.getProtocol().equals("vimWebServices")) {
            continue;
         }

         /*
            Search for the endpoint whose instance name matches the inventory service
            of this VC instance.
         */
         if (!ep.getInstanceName().equals("VSPHERE-INVENTORY-SERVICE/" + vcInstanceUuid)) {
            continue;
         }

         if (_log.isDebugEnabled()) {
            _log.debug("Found endpoint: " + ep.getInstanceName() + " with UUID: "
                  + ep.getInstanceUuid());
         }

         vwsKey = ep.getKey();

         String ticket;
         try {
            ticket = acquireSessionTicket(c, vwsKey);
         } catch (Exception e) {
            _log.error("Failed to acquire the session ticket" + " - instanceName: "
                  + ep.getInstanceName() + ", url: " + ep.getUrl());
            throw e;
         }

         sd._ticket = ticket;
         sd._instanceUuid = ep.getInstanceUuid();
         sd._url = ep.getUrl();
         sd._thumbprint = ep.getSslThumbprint();

         break;
      }

      if (vwsKey == null) {
         throw new IllegalStateException("No valid endpoints found.");
      }

      return sd;
   }

   // helper routine to acquire the session ticket for the VWS server
   // provided a connection to VC and a ServiceEndpoint key
   private static String acquireSessionTicket(final Client c, final String vwsKey)
         throws ExecutionException, InterruptedException {

      if (_log.isInfoEnabled()) {
         _log.info("Using key: " + vwsKey);
      }

      final ManagedObjectReference si = new ManagedObjectReference();
      si.setType("ServiceInstance");
      si.setValue("ServiceInstance");
      ServiceInstance siStub = c.createStub(ServiceInstance.class, si);
      BlockingFuture<ServiceInstanceContent> result = new BlockingFuture<ServiceInstanceContent>();
      siStub.getContent(result);
      ServiceInstanceContent content = result.get();

      SessionManager sessionMgr = c.createStub(SessionManager.class,
            content.getSessionManager());
      BlockingFuture<String> ticketF = new BlockingFuture<String>();
      sessionMgr.acquireSessionTicket(vwsKey, ticketF);

      String ticket = ticketF.get();

      if (_log.isDebugEnabled()) {
         _log.debug("Got ticket");
      }

      return ticket;
   }

}
