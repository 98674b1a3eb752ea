/* Stand-in for the vSphere client utilities (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.clientutil;

import com.vmware.vim.binding.vim.ServiceDirectory;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.core.impl.BlockingFuture;

import java.util.concurrent.ExecutionException;

/** Finds the Inventory Service of a vCenter in its service directory and takes a session ticket for it. */
public class InventoryClientUtil {

    public static class ServiceData {
        private String url;
        private String ticket;
        private String thumbprint;

        public String getUrl() {
            return url;
        }

        public String getTicket() {
            return ticket;
        }

        public String getThumbprint() {
            return thumbprint;
        }
    }

    /** @throws IllegalStateException if the directory lists no Inventory Service of this vCenter */
    public ServiceData getAuthDataForDataService(Client c) throws ExecutionException, InterruptedException {
        ServiceInstance si = c.createStub(ServiceInstance.class, new ManagedObjectReference("ServiceInstance", "ServiceInstance"));
        ServiceInstanceContent content = si.retrieveContent();
        ServiceDirectory directory = c.createStub(ServiceDirectory.class, si.retrieveInternalContent().getServiceDirectory());
        BlockingFuture<ServiceDirectory.ServiceEndpoint[]> endpoints = new BlockingFuture<ServiceDirectory.ServiceEndpoint[]>();
        directory.queryServiceEndpointList(endpoints);
        String name = "VSPHERE-INVENTORY-SERVICE/" + content.getAbout().getInstanceUuid();
        for (ServiceDirectory.ServiceEndpoint ep : endpoints.get()) {
            if ("vimWebServices".equals(ep.getProtocol()) && name.equals(ep.getInstanceName())) {
                SessionManager sm = c.createStub(SessionManager.class, content.getSessionManager());
                BlockingFuture<String> ticket = new BlockingFuture<String>();
                sm.acquireSessionTicket(ep.getKey(), ticket);
                ServiceData data = new ServiceData();
                data.ticket = ticket.get();
                data.url = ep.getUrl();
                data.thumbprint = ep.getSslThumbprint();
                return data;
            }
        }
        throw new IllegalStateException("No valid endpoints found.");
    }
}
