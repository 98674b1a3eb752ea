/*
 * Sets the push adapter kind "Http Post" and its folder http_post, from which
 * OpenAPIAdapter.loadDescribe reads conf/describe.xml under ADAPTER_HOME.
 */
package com.galvarex.alive.common.adapters;

public class HttpPostAdapter extends OpenAPIAdapter {
    public final static String ADAPTER_KEY = "Http Post";
    private static final String ADAPTER_HOME_FOLDER = "http_post";

    public HttpPostAdapter() {
    	super();
    }
    
    /**
     * Passes the instance name and id straight to the parent constructors.
     */
    public HttpPostAdapter(String adapterInstanceName, Integer adapterInstanceId) {
    	super(adapterInstanceName, adapterInstanceId);
    }
    
    @Override
    public String getAdapterKey() {
        return ADAPTER_KEY;
    }

    @Override
    public String getAdapterHomeFolder()
    {
        return ADAPTER_HOME_FOLDER;
    }
}
