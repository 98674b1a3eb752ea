package com.vmware.vcops.vlsi;

import com.vmware.vim.binding.vim.InternalServiceInstanceContent;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.fault.InvalidLocale;
import com.vmware.vim.binding.vim.fault.InvalidLogin;
import com.vmware.vim.binding.vim.version.version8;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.client.http.impl.HttpConfigurationCompiler;
import com.vmware.vim.vmomi.client.http.impl.HttpConfigurationImpl;
import com.vmware.vim.vmomi.client.http.impl.ThumbprintTrustManager;
import com.vmware.vim.vmomi.core.types.ComplexType;
import com.vmware.vim.vmomi.core.types.ComplexTypeField;
import com.vmware.vim.vmomi.core.types.VmodlContext;
import com.vmware.vim.vmomi.core.types.VmodlTypeMap;
import com.vmware.vim.vmomi.core.types.impl.VmodlFieldImpl;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpParams;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class VimClientFactory {
    private static VimClientFactory instance = null;
    private final Map<URI, TOFUThumbprintVerifier> thumbprintVerifiers = new HashMap<URI, TOFUThumbprintVerifier>();
    static final long KEEPALIVE_TIMEOUT = 30000L;
    static final int CONNECTION_TIMEOUT = 60000;
    public static final String[] APPROVED_CIPHER_SUITES = {
	    "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
	    "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
	    "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA",
	    "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA",
	    "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
	    "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
	    "TLS_DH_RSA_WITH_AES_256_CBC_SHA",
	    "TLS_DH_DSS_WITH_AES_256_CBC_SHA",

	    "TLS_RSA_WITH_AES_256_CBC_SHA",

	    "TLS_RSA_WITH_AES_128_CBC_SHA",
	    "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
	    "TLS_DH_RSA_WITH_AES_128_CBC_SHA",
	    "TLS_DH_DSS_WITH_AES_128_CBC_SHA",
    };
    public static final String[] APPROVED_PROTOCOLS = {
	    "TLSv1",
	    "TLSv1.2",
    };
    private String[] approvedCipherSuitesOverride = null;
    private String[] approvedProtocolsOverride = null;

    private static final Logger log = Logger.getLogger(VimClientFactory.class);

    private VimClientFactory() {
	try {
	    VmodlContext.getContext();
	} catch (IllegalStateException e) {
	    VmodlContext.initContext(VIM_BINDING_CLASSES_PACKAGE_NAMES);
	}
	this.setLicenseEvaulationInfoOptional();
    }

    private void setLicenseEvaulationInfoOptional () {
	try {
	    VmodlTypeMap typeMap = VmodlTypeMap.Factory.getTypeMap();

	    ComplexType type = (ComplexType) typeMap
		.getVmodlType(LicenseManager.EvaluationInfo.class);
	    ComplexTypeField field = type.getProperty("properties");
	    ((VmodlFieldImpl) (Object) field).setOptional(true);

	    log.info("Set VModlField EvaluationInfo.properties to optional.");
	} catch (Exception moe) {
	    log.error("Set VmodlField EvaluationInfo.properties to optional", moe);
	}
    }

    public synchronized static VimClientFactory getInstance () {
	if(instance == null) {
	    instance = new VimClientFactory();
	}
	return instance;
    }

    /**
     * Override the set of cipher suites approved for use with the supplied list.
     * @param overrideList is the new list of valid SSL cipher suites.
     */
    public synchronized void overrideApprovedCipherSuites (String[] overrideList) {
	log.warn("Overriding approved cipher suites list to " + Arrays.asList(overrideList));
	this.approvedCipherSuitesOverride = overrideList;
    }

    /**
     * Override the set of protocols approved for use with the supplied list.
     * @param overrideList is the new list of valid protocols.
     */
    public synchronized void overrideApprovedProtocols (String[] overrideList) {
	log.warn("Overriding approved protocols list to " + Arrays.asList(overrideList));
	this.approvedProtocolsOverride = overrideList;
    }

    /**
     * Initialize a VimClient to the server specified by the supplied uri.
     *
     * @param uri
     *            the uri to connect to
     * @param certCheckEnabled
     *            not used by the current implementation
     * @return  VimClient for communicating with the remote server.
     */
    @Deprecated
    public VimClient createVimClient (URI uri, boolean certCheckEnabled) {
	return createVimClient(uri,certCheckEnabled,(String)null);
    }

    /**
     * Initialize a VimClient to the server specified by the supplied uri.
     *
     * @param uri
     *            the uri to connect to
     * @param certCheckEnabled
     *            not used by the current implementation
     * @param expectedThumbprint the expected thumbprint of the server cert,
     *            may be null
     * @return  VimClient for communicating with the remote server.
     */
    public VimClient createVimClient (URI uri, boolean certCheckEnabled,
	    String expectedThumbprint) {
	return createVimClientImpl(uri, certCheckEnabled, expectedThumbprint,
		-1);
    }

    /**
     * Initialize a VimClient to the server specified by the supplied uri.
     *
     * @param uri
     *            the uri to connect to
     * @param certCheckEnabled
     *            not used by the current implementation
     * @param socketTimeout
     *            sets {@link VimClient#setReadTimeout(int)}
     * @return  VimClient for communicating with the remote server.
     */
    @Deprecated
    public VimClient createVimClient (URI uri, boolean certCheckEnabled,
	    int socketTimeout) {
	return createVimClient(uri, certCheckEnabled, (String)null,
		socketTimeout);
    }

    /**
     * Initialize a VimClient to the server specified by the supplied uri.
     *
     * @param uri
     *            the uri to connect to
     * @param certCheckEnabled
     *            not used by the current implementation
     * @param expectedThumbprint the expected thumbprint of the server cert,
     *            may be null
     * @param socketTimeout
     *            sets {@link VimClient#setReadTimeout(int)}
     * @return  VimClient for communicating with the remote server.
     */
    public VimClient createVimClient (URI uri, boolean certCheckEnabled,
	    String expectedThumbprint, int socketTimeout) {
	return createVimClientImpl(uri, certCheckEnabled, expectedThumbprint,
		socketTimeout);
    }

    /**
     * Login to the server specified by the supplied uri with the supplied login
     * credentials.
     * 
     * @param uri
     *            the uri to connect to
     * @param user
     *            the username to use for the login
     * @param password
     *            the password to use for the login
     * @param certCheckEnabled
     *            not used by the current implementation
     * @return  VimClient for communicating with the remote server.
     * @throws InvalidLogin
     * @throws InvalidLocale
     *            if login credentials are invalid, or system is set up
     *            incorrectly
     */
    @Deprecated
    public VimClient createVimClient (URI uri, String user, String password,
	    boolean certCheckEnabled) throws InvalidLogin, InvalidLocale {
	return createVimClient(uri, user, password, certCheckEnabled,
		(String)null);
    }

    /**
     * Login to the server specified by the supplied uri with the supplied login
     * credentials.
     * 
     * @param uri
     *            the uri to connect to
     * @param user
     *            the username to use for the login
     * @param password
     *            the password to use for the login
     * @param certCheckEnabled
     *            not used by the current implementation
     * @param expectedThumbprint the expected thumbprint of the server cert,
     *            may be null
     * @return  VimClient for communicating with the remote server.
     * @throws InvalidLogin
     * @throws InvalidLocale
     *            if login credentials are invalid, or system is set up
     *            incorrectly
     */
    public VimClient createVimClient (URI uri, String user, String password,
	    boolean certCheckEnabled, String expectedThumbprint)
    throws InvalidLogin, InvalidLocale {
	VimClient vimClient = createVimClient(uri, certCheckEnabled,
		expectedThumbprint);
	try {
	    SessionManager sm = vimClient.getSessionManager();
	    sm.login(user, password, null);
	} catch (Exception e) {
	    vimClient.getHttpClient().getConnectionManager().shutdown();
	    throw e;
	}
	return vimClient;
    }

    /**
     * Initialize a VimClient to the server specified by the supplied url.
     *
     * @param url
     *            the url to connect to
     * @param certCheckEnabled
     *            not used by the current implementation
     * @return  VimClient for communicating with the remote server.
     */
    @Deprecated
    public VimClient createVimClient (String url, boolean certCheckEnabled)
    throws InvalidLogin, InvalidLocale, URISyntaxException {
	return createVimClient(url, certCheckEnabled, (String)null);
    }

    /**
     * Initialize a VimClient to the server specified by the supplied url.
     *
     * @param url
     *            the url to connect to
     * @param certCheckEnabled
     *            not used by the current implementation
     * @param expectedThumbprint the expected thumbprint of the server cert,
     *            may be null
     * @return  VimClient for communicating with the remote server.
     */
    public VimClient createVimClient (String url, boolean certCheckEnabled,
	    String expectedThumbprint)
    throws InvalidLogin, InvalidLocale, URISyntaxException {
	URI uri = new URI(url);
	VimClient vimClient = createVimClient(uri, certCheckEnabled,
		expectedThumbprint);
	return vimClient;
    }

    /**
     * Login to the server specified by the supplied uri by cloning the supplied
     * VimClient.
     *
     * @param uri
     *            the uri to connect to
     * @param tempClient
     *            is the supplied VimClient
     * @param certCheckEnabled
     *            not used by the current implementation
     * @return  VimClient for communicating with the remote server.
     * @throws InvalidLogin if the session cannot be cloned
     * @see VimClientFactory#createVimClient(URI, String, String, boolean)
     */
    @Deprecated
    public VimClient createVimClient (URI uri, VimClient tempClient,
	    boolean certCheckEnabled) throws InvalidLogin {
	return createVimClient(uri, tempClient, certCheckEnabled,
		(String)null, -1);
    }

    /**
     * Login to the server specified by the supplied uri by cloning the supplied
     * VimClient.
     *
     * @param uri
     *            the uri to connect to
     * @param tempClient
     *            is the supplied VimClient
     * @param certCheckEnabled
     *            not used by the current implementation
     * @param expectedThumbprint the expected thumbprint of the server cert,
     *            may be null
     * @return  VimClient for communicating with the remote server.
     * @throws InvalidLogin if the session cannot be cloned
     * @see VimClientFactory#createVimClient(URI, String, String, boolean)
     */
    public VimClient createVimClient (URI uri, VimClient tempClient,
	    boolean certCheckEnabled, String expectedThumbprint)
    throws InvalidLogin {
	return createVimClient(uri, tempClient, certCheckEnabled,
		expectedThumbprint, -1);
    }

    /**
     * Login to the server specified by the supplied uri by cloning the supplied
     * VimClient.
     *
     * @param uri
     *            the uri to connect to
     * @param tempClient
     *            is the supplied VimClient
     * @param certCheckEnabled
     *            not used by the current implementation
     * @param socketTimeout
     *            sets {@link VimClient#setReadTimeout(int)}
     * @return  VimClient for communicating with the remote server.
     * @throws InvalidLogin if the session cannot be cloned
     * @see VimClientFactory#createVimClient(URI, String, String, boolean)
     */
    @Deprecated
    public VimClient createVimClient (URI uri, VimClient tempClient,
	    boolean certCheckEnabled, int socketTimeout) throws InvalidLogin {
	return createVimClient(uri, tempClient, certCheckEnabled,
		(String)null, socketTimeout);
    }

    /**
     * Login to the server specified by the supplied uri by cloning the supplied
     * VimClient.
     *
     * @param uri
     *            the uri to connect to
     * @param tempClient
     *            is the supplied VimClient
     * @param certCheckEnabled
     *            not used by the current implementation
     * @param expectedThumbprint the expected thumbprint of the server cert,
     *            may be null
     * @param socketTimeout
     *            sets {@link VimClient#setReadTimeout(int)}
     * @return  VimClient for communicating with the remote server.
     * @throws InvalidLogin if the session cannot be cloned
     * @see VimClientFactory#createVimClient(URI, String, String, boolean)
     */
    public VimClient createVimClient (URI uri, VimClient tempClient,
	    boolean certCheckEnabled, String expectedThumbprint,
	    int socketTimeout) throws InvalidLogin {
	VimClient newClient = createVimClientImpl(uri, certCheckEnabled,
		expectedThumbprint, socketTimeout);
	try {
	    String cloneTicket = tempClient.getSessionManager().acquireCloneTicket();
	    newClient.getSessionManager().cloneSession(cloneTicket);
	} catch (Exception e) {
	    newClient.getHttpClient().getConnectionManager().shutdown();
	    throw e;
	}
	return newClient;
    }

    /**
     * @see VimClientFactory#createVimClient(URI, String, String, boolean)
     */
    @Deprecated
    public VimClient createVimClient (URI uri, String sessionId,
	    boolean certCheckEnabled) {
	return createVimClient(uri, sessionId, certCheckEnabled,
		(String)null);
    }

    /**
     * @see VimClientFactory#createVimClient(URI, String, String, boolean)
     */
    public VimClient createVimClient (URI uri, String sessionId,
	    boolean certCheckEnabled, String expectedThumbprint) {
	return createVimClient(uri, sessionId, certCheckEnabled,
		expectedThumbprint, -1);
    }

    /**
     * @see VimClientFactory#createVimClient(URI, String, String, boolean)
     */
    @Deprecated
    public VimClient createVimClient (URI uri, String sessionId,
	    boolean certCheckEnabled, int socketTimeout) {
	return createVimClient(uri, sessionId, certCheckEnabled,
		(String)null, socketTimeout);
    }

    /**
     * @see VimClientFactory#createVimClient(URI, String, String, boolean)
     */
    public VimClient createVimClient (URI uri, String sessionId,
	    boolean certCheckEnabled, String expectedThumbprint,
	    int socketTimeout) {
	VimClient newClient = createVimClientImpl(uri, certCheckEnabled,
		expectedThumbprint, socketTimeout);
	DefaultHttpClient defaultClient = newClient.getHttpClient();
	BasicClientCookie cookie = new BasicClientCookie("vmware_soap_session",
		sessionId);
	cookie.setDomain(uri.getHost());
	cookie.setPath("/");
	defaultClient.getCookieStore().addCookie(cookie);
	return newClient;
    }

    /**
     * @see VimClientFactory#createVimClient(URI, String, String, boolean)
     * @throws URISyntaxException if invalid url string
     */
    @Deprecated
    public VimClient createVimClient (String url, String user,
	    String password, boolean certCheckEnabled)
    throws InvalidLogin, InvalidLocale, URISyntaxException {
	return createVimClient(url, user, password, certCheckEnabled,
		(String)null);
    }

    /**
     * @see VimClientFactory#createVimClient(URI, String, String, boolean)
     * @throws URISyntaxException if invalid url string
     */
    public VimClient createVimClient (String url, String user,
	    String password, boolean certCheckEnabled, String expectedThumbprint)
    throws InvalidLogin, InvalidLocale, URISyntaxException {
	URI uri = new URI(url);
	VimClient vimClient = createVimClient(uri, user, password,
		certCheckEnabled, expectedThumbprint);

	return vimClient;
    }



    /*****************************************************
     * End of public instance methods, begin internal static variables
     *******************************************************/
    private static final String[] VIM_BINDING_CLASSES_PACKAGE_NAMES = new String[] {
	"com.vmware.vim.binding.vim"
    };

    /*****************************************************
     * End of internal static variables, begin internal instance methods
     *******************************************************/


    // Return a new VimClient for the supplied parameters.  If there is an
    // existing TOFUThumbprintVerifier with a matching URL but a different cert
    // thumbprint, a new verifier replaces it.
    private synchronized VimClient createVimClientImpl (URI uri,
	    boolean certCheckEnabled, String expectedThumbprint,
	    int socketTimeout) {

	// Get the HTTP configuration with the approved cipher suites,
	// or with the override list if one has been set.

	HttpConfigurationImplWithCipherSuites myHttpConfig = new HttpConfigurationImplWithCipherSuites();
	myHttpConfig.setEnabledCipherSuites(APPROVED_CIPHER_SUITES);

	if(null != this.approvedCipherSuitesOverride) {
	    if(log.isEnabledFor(Level.WARN)) {
		log.warn("Overriding approved cipher suites list to " + Arrays.asList(this.approvedCipherSuitesOverride));
	    }
	    myHttpConfig.setEnabledCipherSuites(this.approvedCipherSuitesOverride);
	}

	HttpConfigurationImpl httpConfig = myHttpConfig;

	// Configure the desired cert trust policy.
	TOFUThumbprintVerifier verifier = thumbprintVerifiers.get(uri);
	if(null == verifier) {
	    verifier = new TOFUThumbprintVerifier(expectedThumbprint);
	    thumbprintVerifiers.put(uri, verifier);
	} else {
	    expectedThumbprint = TOFUThumbprintVerifier.formatThumbprint(expectedThumbprint);

	    if( (null != expectedThumbprint) &&
		!expectedThumbprint.equals(verifier.getThumbprint()) ) {
		verifier = new TOFUThumbprintVerifier(expectedThumbprint);
		thumbprintVerifiers.put(uri, verifier);
	    }
	}

	httpConfig.setThumbprintVerifier(verifier);
	httpConfig.setTrustStore(null);

	// Configure connection caching.
	httpConfig.setKeepAlivePeriod(KEEPALIVE_TIMEOUT);

	// Set the allowed protocols.
	httpConfig.setEnabledProtocols(APPROVED_PROTOCOLS);

	if(null != this.approvedProtocolsOverride) {
	    if(log.isEnabledFor(Level.WARN)) {
		log.warn("Overriding approved protocols list to " + 
		    Arrays.asList(this.approvedProtocolsOverride));
	    }
	    myHttpConfig.setEnabledProtocols(this.approvedProtocolsOverride);
	}


	// Configure the client.
	HttpClientConfiguration clientConfig = HttpClientConfiguration.Factory.newInstance();
	clientConfig.setHttpConfigurationCompiler(new NewHttpConfigurationCompiler());
	clientConfig.setHttpConfiguration(httpConfig);


	// Create the vim client.
	Client client = Client.Factory.createClient(uri, version8.class,
		clientConfig);
	ManagedObjectReference serviceIntanceManagedMoRef = createServiceInstanceMoRef();
	ServiceInstance serviceInstance = client.createStub(
		ServiceInstance.class, serviceIntanceManagedMoRef);

	ServiceInstanceContent serviceInstanceContent = serviceInstance.retrieveContent();
	InternalServiceInstanceContent internalServiceInstanceContent = serviceInstance.retrieveInternalContent();
	VimClient vim = new VimClient(client, serviceInstance, serviceInstanceContent, internalServiceInstanceContent);
	vim.setConnectionTimeout(CONNECTION_TIMEOUT);
	if (socketTimeout != -1) {
	    vim.setReadTimeout(socketTimeout);
	}


	vim.setvCenterThumbprint(verifier.getThumbprint());
	return vim;
    }

    /**
     * Creates a {@link ManagedObjectReference} to the <code>ServiceInstance</code>.
     *
     * @return a {@link ManagedObjectReference} to the service instance.
     */
    private ManagedObjectReference createServiceInstanceMoRef() {
	ManagedObjectReference moRef = new ManagedObjectReference();
	moRef.setValue("ServiceInstance");
	moRef.setType("ServiceInstance");
	return moRef;
    }

    class NewHttpConfigurationCompiler extends HttpConfigurationCompiler {
	private final Logger log = Logger.getLogger(NewHttpConfigurationCompiler.class);

	@Override
	protected SSLSocketFactory createSSLSocketFactory (HttpConfiguration config) {
	    ThumbprintTrustManager tm = createThumbprintTrustManager(config);
	    SSLContext sslctx = createSSLContext(config, tm);

	    SSLSocketFactory factory = null;

	    // Protocols and cipher suites are applied to each socket by
	    // VlsiSslSocketFactoryWithCipherSuites itself.
	    String[] protocols = config.getEnabledProtocols();

	    String[] cipherSuites = null;

	    // Cipher suites are only available from HttpConfigurationImplWithCipherSuites.
	    if(HttpConfigurationImplWithCipherSuites.class.isInstance(config)) {
		cipherSuites = ((HttpConfigurationImplWithCipherSuites)config).getEnabledCipherSuites();
	    }

	    VlsiSslSocketFactoryWithCipherSuites myFactory =
		new VlsiSslSocketFactoryWithCipherSuites
		(sslctx, protocols, cipherSuites);

	    myFactory.setHandshakeCompletedListener
	    (new AHandshakeCompletedListener());

	    factory = myFactory;
	    factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
	    return factory;
	}
    }

    // HTTP configurations are normally turned into socket factories by a compiler
    // class that doesn't give access to the cipher suites.  Holding them in this
    // subclass makes them available to NewHttpConfigurationCompiler.
    public static class HttpConfigurationImplWithCipherSuites extends HttpConfigurationImpl {
        private String[] _enabledCipherSuites;

        public HttpConfigurationImplWithCipherSuites() {
            super();
        }

        public void setEnabledCipherSuites (String[] enabledCipherSuites) {
            this._enabledCipherSuites = enabledCipherSuites;
        }

        public String[] getEnabledCipherSuites() {
            return this._enabledCipherSuites;
    	}
    }

    static class VlsiSslSocketFactoryWithCipherSuites extends SSLSocketFactory {
	private static final Logger log = Logger.getLogger(VlsiSslSocketFactoryWithCipherSuites.class);
	private final String[] _enabledProtocols;
	private final String[] _enabledCipherSuites;

	private HandshakeCompletedListener _handshakeCompletedListener=null;

	/**
	 * Create a custom SSL socket factory that enables both
	 * the protocols and the cipher suites on each socket.
	 */
	public VlsiSslSocketFactoryWithCipherSuites (SSLContext sslContext,
		String[] enabledProtocols, String[] enabledCipherSuites) {
	    super(sslContext);
	    this._enabledProtocols = enabledProtocols;
	    this._enabledCipherSuites = enabledCipherSuites;
	}

	// Note the listener object may be NULL, which is perfectly legal.
	public void setHandshakeCompletedListener (HandshakeCompletedListener listener) {
	    this._handshakeCompletedListener = listener;
	}

	// Configure a newly created socket with the protocols, cipher suites
	// and handshake listener of this factory.
	protected void prepareSocket (SSLSocket socket) throws IOException {
	    if (log.isDebugEnabled()) {
		log.debug("preparing socket with enabled protocols: " + Arrays.asList(this._enabledProtocols));
		log.debug("preparing socket with enabled cipher suites: " + Arrays.asList(this._enabledCipherSuites));
	    }

	    String[] suitableProtocols = null;

	    if(null != this._enabledProtocols) {
		// We don't want to try to enable protocols that are not
		// supported by this host, but we don't want to enable protocols
		// outside the specified list.  In other words, we want to set
		// the intersection of the protocols we need and the protocols that
		// are supported to be enabled.
		String[] defaultProtocols = socket.getSupportedProtocols();
		LinkedList<String> suitableProtocolList = new LinkedList<String>(Arrays.asList(this._enabledProtocols));
		suitableProtocolList.retainAll(Arrays.asList(defaultProtocols));

		if (log.isDebugEnabled()) {
		    log.debug("preparing socket with enabled protocols (restricted set): " + suitableProtocolList);
		}

		if(suitableProtocolList.size() == 0) {
		    // The intersection is now an empty set
		    log.error("Intersection of allowed and supported SSL protocols is empty!");
		}

		suitableProtocols = suitableProtocolList.toArray(new String[0]);
		socket.setEnabledProtocols(suitableProtocols);
	    }


	    String[] suitableCipherSuites = null;

	    if(null != this._enabledCipherSuites) {
		// Same logic as for protocols.
		String[] defaultCipherSuites = socket.getSupportedCipherSuites();
		LinkedList<String> suitableCipherSuiteList = new LinkedList<String>(Arrays.asList(this._enabledCipherSuites));
		suitableCipherSuiteList.retainAll(Arrays.asList(defaultCipherSuites));

		if (log.isDebugEnabled()) {
		    log.debug("preparing socket with enabled cipher suites (restricted set): " + suitableCipherSuiteList);
		}

		if(suitableCipherSuiteList.size() == 0) {
		    // The intersection is now an empty set
		    log.error("Intersection of allowed and supported SSL cipher suites is empty!");
		}

		suitableCipherSuites = suitableCipherSuiteList.toArray(new String[0]);
		socket.setEnabledCipherSuites(suitableCipherSuites);
	    }

	    // Register the handshake listener, if one was set.
	    if( this._handshakeCompletedListener != null )
		socket.addHandshakeCompletedListener(this._handshakeCompletedListener);
	}

	@Override
	public Socket createSocket (HttpParams params)
	throws IOException {
	    // HttpClient 4.5 gives a plain socket here and calls prepareSocket itself once it layers TLS on it.
	    Socket sock = super.createSocket(params);
	    if (sock instanceof SSLSocket) prepareSocket((SSLSocket) sock);
	    return sock;
	}

	@Override
	@Deprecated
	public Socket createSocket ()
	throws IOException {
	    // HttpClient 4.5 gives a plain socket here and calls prepareSocket itself once it layers TLS on it.
	    Socket sock = super.createSocket();
	    if (sock instanceof SSLSocket) prepareSocket((SSLSocket) sock);
	    return sock;
	}

	@Override
	@Deprecated
	public Socket createSocket (Socket socket, String host, int port,
		boolean autoClose) throws IOException, UnknownHostException {
	    SSLSocket sock = (SSLSocket) super.createSocket(socket, host, port,
		    autoClose);
	    prepareSocket(sock);
	    return sock;
	}

    }

    // Inner class to log the thumbprint of the server for debugging.
    public static class AHandshakeCompletedListener implements HandshakeCompletedListener {
	private static final Logger log = Logger.getLogger(AHandshakeCompletedListener.class);

	public AHandshakeCompletedListener () {
	    // Nothing to do
	}

	/*
	 * The SSL handshake has just now been completed. Extract the
	 * certificate thumbprint information and log it.
	 *
	 * @param event an SSLHandshakeCompleted event containing details of
	 * this SSL handshake session.
	 */
	@Override
	public void handshakeCompleted (HandshakeCompletedEvent event) {

	    if (!log.isEnabledFor(Level.INFO)) return; // Note this is informational only, not an error!

	    log.info("SSL handshake completed socket: " + event.getSocket());
	    log.info("SSL handshake completed session: " + event.getSession() + " protocolVersion: " + event.getSession().getProtocol());

	    try {

		// The first certificate is for the server side.  This is
		// the one we care about for purposes of debugging the cert.
		// Any other certificates are peer CA certs and we don't care.
		Certificate[] certs = event.getPeerCertificates();

		Certificate cert = certs[0];
		String thumbprint = DigestUtils.shaHex(cert.getEncoded());
		thumbprint = TOFUThumbprintVerifier.formatThumbprint(thumbprint);

		// A human-readable rendering of the cert, not the binary data.
		if (log.isDebugEnabled()) {
		    log.debug("Handshake completed with server certificate: " + cert);
		}

		log.info("Handshake completed with server certificate thumbprint: " + thumbprint);

	    } catch (SSLPeerUnverifiedException|CertificateEncodingException e) {
		log.error("Error printing session certificates: " +
			e.getLocalizedMessage());
		log.info("Error printing session certificates: " +
			e.getLocalizedMessage(), e);
	    } catch (Exception e) {
		log.error("Unexpected exception - cannot print certificate info: " +
			e.getLocalizedMessage());
		log.info("Unexpected exception - cannot print certificate info: " +
			e.getLocalizedMessage(), e);
	    }
	}
    }
}
