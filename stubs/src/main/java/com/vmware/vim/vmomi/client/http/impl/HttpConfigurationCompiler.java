/* Stand-in for the vSphere vmomi client (outside code that cannot be had): only the members this project calls. */
package com.vmware.vim.vmomi.client.http.impl;

import com.vmware.vim.vmomi.client.http.HttpConfiguration;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/** Turns an HttpConfiguration into the HttpClient a client talks through; subclasses may build their own socket factory. */
@SuppressWarnings("deprecation")
public class HttpConfigurationCompiler {

    public DefaultHttpClient compile(HttpConfiguration config) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, createSSLSocketFactory(config)));
        return httpClient;
    }

    protected SSLSocketFactory createSSLSocketFactory(HttpConfiguration config) {
        SSLSocketFactory factory = new SSLSocketFactory(createSSLContext(config, createThumbprintTrustManager(config)));
        factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        return factory;
    }

    protected ThumbprintTrustManager createThumbprintTrustManager(HttpConfiguration config) {
        return new ThumbprintTrustManager(config.getThumbprintVerifier());
    }

    protected SSLContext createSSLContext(HttpConfiguration config, ThumbprintTrustManager tm) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { tm }, null);
            return context;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (KeyManagementException e) {
            throw new IllegalStateException(e);
        }
    }
}
