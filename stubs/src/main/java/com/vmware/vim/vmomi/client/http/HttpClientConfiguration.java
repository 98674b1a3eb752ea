/* Stand-in for the vSphere vmomi client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.client.http;

import com.vmware.vim.vmomi.client.http.impl.HttpConfigurationCompiler;

public class HttpClientConfiguration {
    private HttpConfigurationCompiler httpConfigurationCompiler;
    private HttpConfiguration httpConfiguration;

    public static class Factory {
        public static HttpClientConfiguration newInstance() {
            return new HttpClientConfiguration();
        }
    }

    public HttpConfigurationCompiler getHttpConfigurationCompiler() {
        return httpConfigurationCompiler;
    }

    public void setHttpConfigurationCompiler(HttpConfigurationCompiler httpConfigurationCompiler) {
        this.httpConfigurationCompiler = httpConfigurationCompiler;
    }

    public HttpConfiguration getHttpConfiguration() {
        return httpConfiguration;
    }

    public void setHttpConfiguration(HttpConfiguration httpConfiguration) {
        this.httpConfiguration = httpConfiguration;
    }
}
