package com.vmware.vcops.casa.support;

import com.galvarex.alive.common.security.CaSACertificateStoreConfig;
import com.vmware.vrops.secure.connection.CertificateUtil;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.vROpsSSL;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.ArrayUtils;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestTemplate;

/**
 * This class relies on property injection.
 */

public class SecureRestTemplateFactory implements RestTemplateFactory, BeanFactoryAware {
    private static Logger log = LoggerFactory.getLogger(SecureRestTemplateFactory.class);
    private BeanFactory beanFactory;
    private ClusterHostnameVerifier clusterHostnameVerifier;
    private List<ClientHttpRequestInterceptor> standardInterceptors;
    private ClientHttpRequestInterceptor maintenanceUserAuthorizationInterceptor;
	private CasaTokenAuthInterceptor casaTokenAuthorizationInterceptor;
    private int connectTimeout;
    private OvfEnvDao ovfEnvDao;
    
    private ClusterHostnameVerifier getClusterHostnameVerifier() {
        return clusterHostnameVerifier;
    }

    /**
     * Creates the cluster hostname verifier from the CaSA certificate store configuration.
     */
    public void init() {
    	CaSACertificateStoreConfig config = new CaSACertificateStoreConfig();
        clusterHostnameVerifier = new ClusterHostnameVerifier(config);
    }
    
    /**
     * Allows optional replacement of {@link javax.net.ssl.HostnameVerifier} used when establishing SSL connects.
     */
    public class SslClientHttpRequestFactory extends SimpleClientHttpRequestFactory {
        private final Logger log = LoggerFactory.getLogger(SslClientHttpRequestFactory.class);

        private HostnameVerifier verifier = null;
        private boolean skipSSLVerificaiton = false;
        private boolean useCertificateBaseSSLContext = false;
        
        /**
         * Constructor.
         *
         * @param verifier The {@link javax.net.ssl.HostnameVerifier} to use when creating connections.
         */
        public SslClientHttpRequestFactory(HostnameVerifier verifier) {
            this.verifier = verifier;
        }

        public HostnameVerifier getVerifier() {
            return verifier;
        }

        public void setVerifier(HostnameVerifier verifier) {
            this.verifier = verifier;
        }
        
        /**
         * Sets a HostnameVerifier that verifies based on certificate thumbprint.
         *
         * @param thumbprint The thumbprint to check.
         */

        public void setThumbprintVerifier(String thumbprint) {
            this.verifier = new ThumbprintHostnameVerifier(thumbprint);
        }
        
        /**
         * Sets use certificate based SSL context.
         *
         * @param getCertificateBaseSSLContext to use.
         */
        public void setUseCertificateBaseSSLContext(boolean getCertificateBaseSSLContext) {
            this.useCertificateBaseSSLContext = getCertificateBaseSSLContext;
        }

        /**
         * Sets whether SSL verification is skipped.
         *
         * @param skipSSLVerificaiton true to skip SSL verification.
         * @return This factory.
         */
        public SslClientHttpRequestFactory setSkipSSLVerificaiton(boolean skipSSLVerificaiton) {
        	this.skipSSLVerificaiton = skipSSLVerificaiton;
            
            return this;
        }
        
        /**
         * Specializes the underlying platform {@link java.net.HttpURLConnection HttpURLConnection} instance
         * to ensure that we are using the correct {@link javax.net.ssl.HostnameVerifier HostnameVerifier} instance.
         *
         * @param connection The connection being created.
         * @param httpMethod The method that will be executed on the request.
         * @throws java.io.IOException If there is a problem preparing the connection.
         */
        @Override
        protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection secureConnection = (HttpsURLConnection) connection;
                if (verifier != null) {
                    secureConnection.setHostnameVerifier(verifier);
                }
                
                Certificate[] certificates = null;
                if (useCertificateBaseSSLContext) {
                	certificates = CertificateUtil.getCertificateChain(connection.getURL());
                }
                SSLSocketFactory sslSocketFactory = vROpsSSL.createSSLSocketFactory(ConnectionCategory.VROPS_CLUSTER, certificates);
                if (skipSSLVerificaiton) {
                    // a one-way remote collector (cloud proxy) trusts what its SaaS side presents
                    try {
                        SSLContext context = SSLContext.getInstance("TLS");
                        context.init(null, new TrustManager[] { new CloudProxyX509TrustManager() }, null);
                        sslSocketFactory = context.getSocketFactory();
                    } catch (GeneralSecurityException e) {
                        throw new IOException(e);
                    }
                }

            	secureConnection.setSSLSocketFactory(sslSocketFactory);
            }
            super.prepareConnection(connection, httpMethod);
        }
    }
    
    /**
     * Request factory that streams request bodies without buffering and sets the
     * maintenance user's {@code Authorization} header when the request has none.
     */
    private class StreamingHttpRequestFactory extends SslClientHttpRequestFactory {
        public StreamingHttpRequestFactory(HostnameVerifier verifier) {
            super(verifier);
            setBufferRequestBody(false);    // Disables buffering to minimize memory usage
        }

        /**
         * Create an {@link org.springframework.http.client.ClientHttpRequest ClientHttpRequest} and inject
         * the maintenance user's authorization header if none is present.
         *
         * @param uri        The URI of the resource.
         * @param httpMethod The method to be executed on the resource.
         * @return The newly-created instance.
         * @throws java.io.IOException If there is a problem creating the instance.
         */
        @Override
        public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
            ClientHttpRequest request = super.createRequest(uri, httpMethod);
            if (!request.getHeaders().containsKey("Authorization")) {
                String authValue = MaintenanceUserUtils.getAuthorizationValue();
                if (authValue != null)
                    request.getHeaders().set("Authorization", authValue);
            }
            return request;
        }
    }

    /**
     * Creates a CasaRestTemplate with the standard interceptors and the given ones.
     *
     * @param crf          The {@link org.springframework.http.client.ClientHttpRequestFactory}
     *                     instance to be used during the operation.
     * @param interceptors The set of {@link org.springframework.http.client.ClientHttpRequestInterceptor
     *                     ClientHttpRequestInterceptor} instances to be run prior to command execution.
     * @return The newly-created {@link org.springframework.web.client.RestTemplate RestTemplate} instance.
     */
    private RestTemplate createRestTemplate(ClientHttpRequestFactory crf, ClientHttpRequestInterceptor ... interceptors) {
        RestTemplate rt = new CasaRestTemplate(crf);

        // Add the standard interceptors, if any
        if (!CollectionUtils.isEmpty(standardInterceptors)) {
            rt.getInterceptors().addAll(standardInterceptors);
        }

        // Add the specific ones that are sent-in.
        if (!ArrayUtils.isEmpty(interceptors)) {
            for (ClientHttpRequestInterceptor entry : interceptors) {
                if (entry != null) {
                    rt.getInterceptors().add(entry);
                }
            }
        }

        //now replace the default StringHttpMessageConverter which defaults to ISO-8859-1
        replaceStringHttpMessageConverter(rt);

        return rt;
    }

    private void replaceStringHttpMessageConverter(RestTemplate rt) {
        //now replace the default StringHttpMessageConverter which defaults to ISO-8859-1
        List<HttpMessageConverter<?>> modified = new ArrayList<HttpMessageConverter<?>>();
        for (HttpMessageConverter<?> conv : rt.getMessageConverters()) {
            HttpMessageConverter<?> o = conv;
            if (conv instanceof StringHttpMessageConverter) {
                log.debug("replacing with StringHttpMessageConverter for UTF-8");
                o = new StringHttpMessageConverter(StandardCharsets.UTF_8);
            }
            modified.add(o);
        }
        rt.setMessageConverters(modified);
    }


    /**
     * Creates a CasaRestTemplate with the standard interceptors, the given ones, and the
     * maintenance user and CASA token authorization interceptors.
     *
     * @param crf          The {@link org.springframework.http.client.ClientHttpRequestFactory}
     *                     instance to be used during the operation.
     * @param interceptors The set of {@link org.springframework.http.client.ClientHttpRequestInterceptor
     *                     ClientHttpRequestInterceptor} instances to be run prior to command execution.
     * @return The newly-created {@link org.springframework.web.client.RestTemplate RestTemplate} instance.
     */
    private RestTemplate createStandardRestTemplate(ClientHttpRequestFactory crf, ClientHttpRequestInterceptor ... interceptors) {

        RestTemplate rt = createRestTemplate(crf, interceptors);

        // The authorization interceptors are added last.
        if (maintenanceUserAuthorizationInterceptor != null) {
            rt.getInterceptors().add(maintenanceUserAuthorizationInterceptor);
        }

        if (this.casaTokenAuthorizationInterceptor != null) {
            rt.getInterceptors().add(casaTokenAuthorizationInterceptor);
        }

        return rt;
    }

	/**
     * Creates a RestTemplate without the MaintenanceUserAuthorization interceptor.
     * The CasaTokenAuthorization interceptor is still added.
     * @param crf          The {@link org.springframework.http.client.ClientHttpRequestFactory}
     *                     instance to be used during the operation.
     * @param interceptors The set of {@link org.springframework.http.client.ClientHttpRequestInterceptor
     *                     ClientHttpRequestInterceptor} instances to be run prior to command execution.
     * @return The newly-created {@link org.springframework.web.client.RestTemplate RestTemplate} instance.
     */
    private RestTemplate createNonAuthorizedRestTemplate(ClientHttpRequestFactory crf, ClientHttpRequestInterceptor ... interceptors) {

        RestTemplate rt = createRestTemplate(crf, interceptors);

        if (this.casaTokenAuthorizationInterceptor != null) {
            rt.getInterceptors().add(casaTokenAuthorizationInterceptor);
        }

        return rt;
    }
    
    /**
     * Builds a Basic authorization header value from the user name and password.
     * 
     * @param user     The user name.
     * @param pwd      The password of the user.
     * @return "Basic " followed by the Base64-encoded "user:pwd".
     */
    String encodeAuthHeader(String user, String pwd){
    	
    	//construct the original header that will eventually be encoded
    	String authToken = user+":"+pwd;

    	//encode authToken with base64.
    	byte [] encodedBytes = Base64.encode(authToken.getBytes());
    	String encodedToken = new String(encodedBytes);

    	return "Basic "+encodedToken;
    }
    
    /**
     * Builds a Vcops-Otp authorization header value from the shared passphrase.
     * @param passphrase     The shared passphrase.
     * @return "Vcops-Otp token=" followed by the Base64-encoded passphrase.
     */    
    String encodeAuthHeader(String passphrase){
    	//encode authToken with base64.
    	byte [] encodedBytes = Base64.encode(passphrase.getBytes());
    	String encodedToken = new String(encodedBytes);

    	return "Vcops-Otp token="+encodedToken;
    }    
    
    public SslClientHttpRequestFactory getSslClientHttpRequestFactory (String hostIdentifier ){
        boolean isOneWayRCApplicance =  ovfEnvDao.isApplianceRCEnabled();
        boolean skipSSLVerificaiton = isOneWayRCApplicance;

        SslClientHttpRequestFactory factory = null;
        if (true == isOneWayRCApplicance) {
        	
        	factory =  new SslClientHttpRequestFactory(getClusterHostnameVerifier().setSkipHostnameVerificaiton(true)).setSkipSSLVerificaiton(true);
        	} else {
        	        		
        	factory =  new SslClientHttpRequestFactory(getClusterHostnameVerifier());
        }
         
        factory.setConnectTimeout(connectTimeout);
        return factory;
    }

    /**
     * Creates a {@link org.springframework.web.client.RestTemplate RestTemplate} instance used for communicating
     * with other resources in the environment.
     *
     * @return The newly-created instance.
     */
    @Override
    public RestTemplate getRestTemplate() {
        return createStandardRestTemplate(getSslClientHttpRequestFactory(null));
    }

    /**
     * Creates a {@link org.springframework.web.client.RestTemplate RestTemplate} instance used for communicating
     * with other resources in the environment without imposing a authorization interceptors further qualifying the authz
     * scheme used in constructing the template.
     *
     * @return The newly-created instance.
     */
	@Override
	public RestTemplate getNonSecureNonAuthorizedRestTemplate() {
        SslClientHttpRequestFactory serviceNodeRequestFactory = getSslClientHttpRequestFactory (null);
        
        serviceNodeRequestFactory.setUseCertificateBaseSSLContext(true);
        
        // Accept any hostname
        serviceNodeRequestFactory.setVerifier(new HostnameVerifier() {
	        @Override
	        public boolean verify(String hostname, SSLSession session) {
	            return true;
	        }
        });
        
        // Disable timeout
        serviceNodeRequestFactory.setReadTimeout(0);
        serviceNodeRequestFactory.setConnectTimeout(0);
        
        return createNonAuthorizedRestTemplate(serviceNodeRequestFactory);
	}

    /**
     * Creates a {@link org.springframework.web.client.RestTemplate RestTemplate} instance used for sending LARGE
     * amounts of data to REST endpoints without buffering all the data.  It also sets the maintenance user's
     * authorization header on requests that have none.
     *
     * @return The newly-created instance.
     */
    public RestTemplate createLargeFileRestTemplate() {
        ClientHttpRequestFactory rf = new StreamingHttpRequestFactory(getClusterHostnameVerifier());
        RestTemplate result = new RestTemplate(rf);
        replaceStringHttpMessageConverter(result);
        return result;
    }

    /**
     * Creates a {@link org.springframework.web.client.RestTemplate RestTemplate} instance used for communicating
     * with other resources in the environment, but includes an externally-modifiable set of HTTP headers.
     *
     * @param headers The headers to add to each request, or null for none.
     * @return The newly-created instance.
     */
    @Override
    public RestTemplate getRestTemplate(HttpHeaders headers) {

        RestTemplate restTemplate = getRestTemplate();

        // Sanity check
        if (headers == null)
            return restTemplate;


        List<ClientHttpRequestInterceptor> interceptors = restTemplate.getInterceptors();
        interceptors.add(new HeaderRequestInterceptor(headers));
        return restTemplate;
    }

    /**
     * Creates a {@link org.springframework.web.client.RestTemplate RestTemplate} instance used for communicating
     * with other resources in the environment. If the host identifier is a thumbprint, the host is verified by it.
     *
     * @param hostIdentifier (thumbprint/hostname) of the host.
     * @return The newly-created instance.
     */
    @Override
    public RestTemplate getRestTemplate(String hostIdentifier) {
        SslClientHttpRequestFactory srf = getSslClientHttpRequestFactory (hostIdentifier);
        if (isThumbprint(hostIdentifier)) {
            srf.setThumbprintVerifier(hostIdentifier);
            srf.setUseCertificateBaseSSLContext(true);
        }
        return createStandardRestTemplate(srf);
    }

    /**
     * Creates a {@link org.springframework.web.client.RestTemplate RestTemplate} instance used for communicating
     * with other resources in the environment, but without the maintenance user authorization interceptor.
     * @param hostIdentifier (thumbprint/hostname) of the host.
     * @return The newly-created instance.
     */
    @Override
    public RestTemplate getNonSecureNonAuthorizedRestTemplate(String hostIdentifier) {
        SslClientHttpRequestFactory srf = getSslClientHttpRequestFactory(hostIdentifier);
        if (isThumbprint(hostIdentifier)) {
            srf.setThumbprintVerifier(hostIdentifier);
            srf.setUseCertificateBaseSSLContext(true);
        }
        return createNonAuthorizedRestTemplate(srf);
    }

    
    /**
     * Creates a {@link org.springframework.web.client.RestTemplate RestTemplate} instance used
     * for operations required authorization header.
     *
     * @param hostIdentifier (thumbprint/hostname) of the host.
     * @param authorizationHeader to use when sending data.
     * @return The newly-created instance.
     */
    @Override
    public RestTemplate getAuthorizationRestTemplate(String hostIdentifier,
                                                        String authorizationHeader) {
        log.debug("getAuthorizationRestTemplate hostidentifier is " + hostIdentifier);

        SslClientHttpRequestFactory srf = getSslClientHttpRequestFactory (hostIdentifier);
        if (isThumbprint(hostIdentifier)) {
            srf.setThumbprintVerifier(hostIdentifier);
            srf.setUseCertificateBaseSSLContext(true);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.add("Authorization", authorizationHeader);
        RestTemplate rt = createRestTemplate(srf, new HeaderRequestInterceptor(headers));
        if (this.casaTokenAuthorizationInterceptor != null) {
        	rt.getInterceptors().add(casaTokenAuthorizationInterceptor);
        }
        return rt;
    }

    /**
     * Creates a {@link org.springframework.web.client.RestTemplate RestTemplate} instance used
     * for operations required authorization header.
     *
     * @param hostIdentifier (thumbprint/hostname) of the host.
     * @param username for Basic authorization.
     * @param password for Basic authorization.
     * @param sharedPassphrase used when no username/password is given.
     * @return The newly-created instance.
     */
    @Override
    public RestTemplate getAuthorizationRestTemplate(String hostIdentifier,
                                                        String username,
                                                        String password,
                                                        String sharedPassphrase) {
        log.debug("getAuthorizationRestTemplate hostidentifier is " + hostIdentifier);
        String authorizationHeader = null;
        if (username != null && password != null ){
            authorizationHeader = encodeAuthHeader(username,password);
        } else if (sharedPassphrase != null) {
            authorizationHeader = encodeAuthHeader(sharedPassphrase);
        }
        if (authorizationHeader == null)
            throw new IllegalArgumentException("Either username/password, or shared passphrase must be provided.");
        return getAuthorizationRestTemplate(hostIdentifier, authorizationHeader);
    }
    
    /**
     * Creates the standard RestTemplate.
     * @return The newly-created instance.
     */
    public RestTemplate createGlobalRestTemplate() {
    	return getRestTemplate();     
    }

    /**
     * Ensures that we have a good SHA-1 checksum in hex format before pattern-matching.
     *
     * @param candidate The hex-formatted SHA-1 value to check.
     * @return True if this represents a valid thumbprint value.
     */
    boolean isThumbprint(String candidate) {
        try {
            String formatted = ThumbprintX509TrustManager.formatThumbprint(candidate);
            return formatted.matches("(([0-9a-fA-F]{2}):){19}([0-9a-fA-F]{2})");
        } catch (Exception e) {
            return false;   // Can't format it properly, not a thumbprint.
        }
    }

    private static class ThumbprintX509TrustManager implements X509TrustManager {
        private static Logger log = LoggerFactory.getLogger(ThumbprintX509TrustManager.class);
        private String expectedThumbprint;

        ThumbprintX509TrustManager(String thumbprint) {
            this.expectedThumbprint = formatThumbprint(thumbprint);
        }

        /**
         * Client certificates are not supported.
         *
         * @param chain    The client certificate chain.
         * @param authType The authentication type.
         * @throws java.security.cert.CertificateException Always.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("checkClientTrusted is not implemented");
        }

        /**
         * Verifies that the server is using the expected certificate. Will bail if the server's SSL certificate
         * has changed.
         *
         * @param chain    The certificate chain to verify (needle).
         * @param authType The authentication scheme.
         * @throws java.security.cert.CertificateException If no certificate is found, or its SHA-1 value
         *                                                 does not match the one registered.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain.length < 1) {
                throw new CertificateException("The server certificate chain is empty.");
            }
            String thumbprint = DigestUtils.shaHex(chain[0].getEncoded());
            thumbprint = formatThumbprint(thumbprint);            
            if (!expectedThumbprint.equals(thumbprint)) {
                throw new CertificateException("Server certificate thumbprint does not match expected value: " +
                                                    expectedThumbprint);
            }
            log.debug("Thumbprint {} matches the expected value.", thumbprint);
        }

        /**
         * Returns no accepted issuers.
         *
         * @return An empty array.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        /**
         * Create a properly-formatted SHA-1 thumbprint value. We do this so we can easily match the strings.
         *
         * @param startingThumbprint A thumbprint value copied/pasted from another source.
         * @return null if a null or blank value is passed into this method, otherwise the upper-case thumbprint
         *         as colon-separated hex pairs. The same output from this method should match the same input,
         *         no matter what whitespace or colon characters have been added after copy/paste.
         *         Other invalid input will throw an IllegalArgumentException.
         */
        public static String formatThumbprint(String startingThumbprint) {
            if (null == startingThumbprint) {
                return null;
            }
            
            // blank input yields null rather than an exception
            if (startingThumbprint.replaceAll("\\s", "").isEmpty())
            	return null;
            
            String formattedThumbprint = startingThumbprint.replaceAll("\\s|:|\\u200e", "");
            char chars[] = formattedThumbprint.toUpperCase().toCharArray();
            if (chars.length != 40) {
                throw new IllegalArgumentException("starting Thumbprint is not a valid SHA-1 thumbprint: " + startingThumbprint);
            }

            char formattedChars[] = new char[chars.length + (chars.length / 2) - 1];

            for (int i = 0, j = 0; i < chars.length; i++) {
                
                if (j != 0) formattedChars[j++] = ':';
                
                formattedChars[j++] = chars[i++];
                formattedChars[j++] = chars[i];
                
            }

            return new String(formattedChars);
        }
    }

    private static class CloudProxyX509TrustManager implements X509TrustManager {
        private static Logger log = LoggerFactory.getLogger(CloudProxyX509TrustManager.class);

                
        CloudProxyX509TrustManager() {
            
        }
        
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("checkClientTrusted is not implemented");
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
             return;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
    
    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    public BeanFactory getBeanFactory() {
        return beanFactory;
    }

    public List<ClientHttpRequestInterceptor> getStandardInterceptors() {
        return standardInterceptors;
    }

    public void setStandardInterceptors(List<ClientHttpRequestInterceptor> standardInterceptors) {
        this.standardInterceptors = standardInterceptors;
    }

    public ClientHttpRequestInterceptor getMaintenanceUserAuthorizationInterceptor() {
        return maintenanceUserAuthorizationInterceptor;
    }

    @Required
    public void setMaintenanceUserAuthorizationInterceptor(ClientHttpRequestInterceptor maintenanceUserAuthorizationInterceptor) {
        this.maintenanceUserAuthorizationInterceptor = maintenanceUserAuthorizationInterceptor;
    }

    public void setCasaTokenAuthorizationInterceptor(CasaTokenAuthInterceptor casaTokenAuthorizationInterceptor) {
		this.casaTokenAuthorizationInterceptor = casaTokenAuthorizationInterceptor;
	}

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        log.info("HTTPS connect timeout set to {}ms", this.connectTimeout);
    }

	public OvfEnvDao getOvfEnvDao() {
		return ovfEnvDao;
	}
	
	@Required
	public void setOvfEnvDao(OvfEnvDao ovfEnvDao) {
		this.ovfEnvDao = ovfEnvDao;
	}
}
