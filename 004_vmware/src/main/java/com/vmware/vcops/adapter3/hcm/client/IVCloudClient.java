/*
 * Contract for a session with a cloud endpoint. login and logout report success as booleans, and
 * getServiceList returns services whose VDCs getVdcTypeList lists. A VCDClient is obtained for a
 * VDC or for a project href and service name, then passed with logging and TLS settings to build
 * metrics and NSP clients.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.vmware.ares.pub.api.ServiceType;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public interface IVCloudClient {
	public boolean login();
	public boolean logout();
	public List<ServiceType> getServiceList();
	public List<VdcType> getVdcTypeList(ServiceType st);
	public VCDClient getVCDClient(String vCloudProjectHref, String cloudServiceName);
	public VCDClient getVCDClient(VdcType vdc);
	public MetricsClient<?> instantiateMetricsClient(VCDClient vcdApi, AdapterLoggerFactory loggerFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier);
	public NSPClient instantiateNSPClient(VCDClient vcdApi, AdapterLoggerFactory loggerFactory, SSLSocketFactory sslSocketFactory, javax.net.ssl.HostnameVerifier hostnameVerifier);
}
