/*
 * REST path strings, kept as public static final constants and grouped by cloud communication,
 * controller and cloud proxy use; the master key updater below passes V1_GET_CLUSTER_MASTER_KEY to
 * formSaaSURL to build its request URL.
 */
package com.vmware.vcops.casa.saas;

public class SaasUrls {

	// Cloud Communications related
	
    public static final String V1_CLUSTER_CONNECTIVITY_INTERFACE = "/v1/cluster/connectivity/interface";
    
    /**
     * The v1 and v2 info paths differ only in their version prefix, so a caller picks the API
     * version by choosing the constant.
     */
    public static final String V1_CLUSTER_CONNECTIVITY_INTERFACE_INFO = "/v1/cluster/connectivity/interface/info";
    public static final String V2_CLUSTER_CONNECTIVITY_INTERFACE_INFO = "/v2/cluster/connectivity/interface/info";
    
    public static final String V1_UPDATE_CLUSTER_CONNECTIVITY_INFO_MONITOR_FILE = "/v1/cluster/connectivity/info/monitor/file/update";
    
    public static final String V1_CLUSTER_NODES = "/v1/cluster/nodes";

    // Controller related
	public static final String V1_GENERATE_OTK = "/v1/generate/otk";
	/**
	 * The v1, v2 and v3 public cloud proxy listing paths sit side by side; the cloud proxy
	 * collection types below give a map form and a list form for such listings.
	 */
	public static final String V1_GET_CLOUD_PROXIES = "/v1/cloudproxies";
	public static final String V2_GET_CLOUD_PROXIES = "/v2/cloudproxies";
	public static final String V3_PUBLIC_GET_CLOUD_PROXIES = "/v3/public/cloudproxies";
    
    //Proxy related
    public static final String V1_CLOUDPROXY_CLUSTER_CONNECT = "/v1/cloudproxy/cluster/connect";
    public static final String V1_CLOUDPROXY_CLUSTER_CONNECT_FORWARD = "/v1/cloudproxy/cluster/connect/forward";
    //get node info
    public static final String V1_CLOUDPROXY_NODE_VIEW = "/v1/cloudproxy/node/view";
    //proxy reboot
    public static final String V1_CLOUDPROXY_REBOOT = "/v1/cloudproxy/reboot";
    /**
     * Generate, upload and remove act on a bundle without naming it in the path, unlike the
     * receive and status paths that carry {uuid} and {name}.
     */
    public static final String V1_CLOUDPROXY_SUPPORT_BUNDLE="/v1/cloudproxy/support_bundle/generate";
    public static final String V1_CLOUDPROXY_SUPPORT_BUNDLE_UPLOAD = "/v1/cloudproxy/support_bundle/upload";
    public static final String V1_CLOUDPROXY_SUPPORT_BUNDLE_REMOVE = "/v1/cloudproxy/support_bundle/remove";
    /**
     * Brace segments such as {uuid} and {name} are template variables, and a caller must fill them
     * before the path can be requested.
     */
    public static final String V1_CLOUDPROXY_RECEIVE_SUPPORT_BUNDLE = "/v1/cloudproxy/receive/{uuid}/support_bundle/{name}";
    public static final String V1_CLOUDPROXY_REMOVE = "/v1/cloudproxy/remove";
    public static final String V1_CLOUDPROXY_CHECK_FOR_UPGRADE = "/v1/cloudproxy/checkforupgrade";
    public static final String V1_CLOUDPROXY_UPGRADE_STATUS = "/v1/cloudproxy/upgrade/status";
    public static final String V1_CLOUDPROXY_PROXY_SERVER_CONFIGURATION = "/v1/cloudproxy/proxyserver/configuration";
    public static final String V1_CLOUDPROXY_CHECK_HEALTH = "/v1/cloudproxy/check/health";
    // proxy life status
    public static final String V1_CLOUDPROXY_LIFE_STATUS_UPDATE = "/v1/cloudproxy/life/status/update";
    /**
     * The private life status paths mirror the public update path, with a private segment inserted
     * after cloudproxy.
     */
    public static final String V1_CLOUDPROXY_PRIVATE_LIFE_STATUS_UPDATE = "/v1/cloudproxy/private/life/status/update";
    /**
     * The same life status resource is read through the public path and deleted through the
     * private one, each keyed by {uuid}.
     */
    public static final String V1_GET_CLOUDPROXY_LIFE_STATUS = "/v1/cloudproxy/life/status/{uuid}";
    /**
     * The constant name is used exactly as spelled here, so any reference to it must match that
     * spelling.
     */
    public static final String V1_CLOUDPROXY_PRIVARE_LIFE_STATUS_DELETE = "/v1/cloudproxy/private/life/status/{uuid}";
    
    // get cluster master key
    public static final String V1_GET_CLUSTER_MASTER_KEY = "/v1/cloudproxy/cluster/master/key";
    
    // support bundle upload status
    public static final String V1_CLOUDPROXY_SUPPORT_BUNDLE_UPLOAD_STATUS = "/v1/cloudproxy/{uuid}/support_bundle/{name}/upload/status";
    // private management: reboot, generate and download support bundle
    public static final String V1_CLOUDPROXY_PRIVATE_MANAGEMENT_REBOOT = "/v1/cloudproxy/private/management/reboot";
    /**
     * Reboot and support bundle under private management have no template variables, while the
     * download paths below need both {uuid} and {name}.
     */
    public static final String V1_CLOUDPROXY_PRIVATE_MANAGEMENT_SUPPORT_BUNDLE = "/v1/cloudproxy/private/management/support_bundle";
    public static final String V1_CLOUDPROXY_PRIVATE_MANAGEMENT_SUPPORT_BUNDLE_DOWNLOAD = "/v1/cloudproxy/private/{uuid}/management/support_bundle/{name}/download";
    /**
     * The slice download path extends the full download path with a slice segment before download.
     */
    public static final String V1_CLOUDPROXY_PRIVATE_MANAGEMENT_SUPPORT_BUNDLE_SLICE_DOWNLOAD = "/v1/cloudproxy/private/{uuid}/management/support_bundle/{name}/slice/download";
    // Amazon S3 ping URL
    public static final String V1_CLOUDPROXY_AMAZON_S3_PING_URL = "/v1/cloudproxy/amazon/s3/ping/url";
    
}
