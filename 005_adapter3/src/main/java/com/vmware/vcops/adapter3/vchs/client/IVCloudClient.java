package com.vmware.vcops.adapter3.vchs.client;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.ares.pub.api.ServiceType;
import com.vmware.vcloud.api.rest.schema.VdcType;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Client Interface to be implemented by different vCloud API clients that
 * support different versions of the API. It supports the following tasks:
 *  - VCloud session login via web API and storing authentication token
 *    for subsequent API calls in the same session
 *  - Execute actual web API commands to return service, vdc, org and other
 *    lists
 *  - Return VCDClient objects for a specific VDC
 *
 */
public interface IVCloudClient {
   /**
    * Logs in user into VCloud services portal. This is the primary authentication
    * mechanism to establish VCHS session and API. This step is a pre-requisite
    * for all the following API calls.
    */
   public boolean login();

   /**
    * Ends the session opened by login().
    */
   public boolean logout();

   /**
    * Lists the services visible to the session. Like every call below, it needs a prior successful
    * login().
    */
   public List<ServiceType> getServiceList();

   /**
    * Returns the VDCs belonging to the given service.
    */
   public List<VdcType> getVdcTypeList(
         ServiceType serv);

   public VCDClient getVCDClient(
         String vdcName,
         String vdcId);

   public VCDClient getVCDClient(
         VdcType vdc);

   /**
    * Builds the metrics client for one VDC. The wildcard lets each implementation choose its own
    * payload type.
    */
   MetricsClient<?> instantiateMetricsClient(
         VCDClient vcdClient,
         InstanceLoggerFactory vcHsCloudAdapterLoggerFactory,
         SSLSocketFactory sslSocketFactory,
         HostnameVerifier hostnameVerifier);

   /**
    * Builds an NSP client bound to the given VDC client.
    */
   NSPClient instantiateNSPClient(
         VCDClient vcdClient,
         InstanceLoggerFactory vcHsCloudAdapterLoggerFactory,
         SSLSocketFactory sslSocketFactory,
         HostnameVerifier hostnameVerifier);
}
