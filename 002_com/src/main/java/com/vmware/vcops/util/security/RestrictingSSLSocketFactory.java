package com.vmware.vcops.util.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * Subclass of {@link javax.net.ssl.SSLSocketFactory} that
 * provides default values used by vCE with the ability to 
 * override these defaults in certain situations.  To construct
 * an instance of the factory you should use the static method
 * {@link #getSocketFactory}.
 * 
 * The default implementation:
 * <ul>
 *   <li>
 *       Enables only cipher suites from an approved list.
 *   </li>
 *   <li>
 *       Enables only protocols that are explicitly
 *       approved as well (TLS 1.0, 1.1 and 1.2)
 *    </li>
 * </ul>
 * 
 * 
 */
class RestrictingSSLSocketFactory extends SSLSocketFactory {
	
	private final SSLSocketFactory impl;
	private final Logger logger = Logger.getLogger(RestrictingSSLSocketFactory.class);
	private String[] _enabledCipherSuites;
	private String[] _enabledProtocols;
	
	/**
	 * Constructor 
	 * 
	 * @param impl the SSLSocketFactory implementation to use 
	 * as the delegate.
	 */
	RestrictingSSLSocketFactory(SSLSocketFactory impl) {
		this.impl = impl;
	}
	
	@Override
	public Socket createSocket(Socket arg0, String arg1, int arg2, boolean arg3)
			throws IOException {
		return prepareSocket(impl.createSocket(arg0, arg1, arg2, arg3));
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return impl.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return impl.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(String arg0, int arg1) throws IOException,
			UnknownHostException {
		return prepareSocket(impl.createSocket(arg0, arg1));
	}

	@Override
	public Socket createSocket(InetAddress arg0, int arg1) throws IOException {
		return prepareSocket(impl.createSocket(arg0, arg1));
	}

	@Override
	public Socket createSocket(String arg0, int arg1, InetAddress arg2,
			int arg3) throws IOException, UnknownHostException {
		return prepareSocket(impl.createSocket(arg0, arg1, arg2, arg3));
	}

	@Override
	public Socket createSocket(InetAddress arg0, int arg1, InetAddress arg2,
			int arg3) throws IOException {
		return prepareSocket(impl.createSocket(arg0, arg1, arg2, arg3));
	}

	/**
	 * Sets the enabled cipher suites for the factory
	 * that constructs sockets with this wrapped factory.
	 * 
	 * @param enabledCipherSuites
	 */
	public void setEnabledCipherSuites(String[] enabledCipherSuites) {
		_enabledCipherSuites = enabledCipherSuites;
	}

	/**
	 * Sets the enabled SSL protocols for the factory
	 * that constructs sockets with this wrapped factory.
	 * 
	 * @param enabledProtocols
	 */
	public void setEnabledProtocols(String[] enabledProtocols) {
		_enabledProtocols = enabledProtocols;
	}
	
	/*
	 * Prepare an SSLSocket for use with provider settings, if set.
	 */
	private Socket prepareSocket(Socket plainSocket) {
		
		SSLSocket socket = (SSLSocket) plainSocket;
		
		if (logger.isDebugEnabled()) {
			logger.debug("preparing socket with enabled protocols: " + Arrays.toString(_enabledProtocols));
			logger.debug("preparing socket with enabled cipher suites: " + Arrays.toString(_enabledCipherSuites));
		}
		
		// Update enabled protocols
		if (null != _enabledProtocols) {
	
			String[] supportedProtocols = socket.getSupportedProtocols();
			LinkedList<String> supportedEnabledProtocols = new LinkedList<String>(Arrays.asList(_enabledProtocols));
			supportedEnabledProtocols.retainAll(Arrays.asList(supportedProtocols));
			if (logger.isDebugEnabled()) {
				logger.debug("preparing socket with enabled protocols (restricted set): " + supportedEnabledProtocols);
			}
			if (supportedEnabledProtocols.size() == 0) {
				logger.error("Intersection of allowed and supported SSL protocols is empty!");
			}
			socket.setEnabledProtocols(supportedEnabledProtocols.toArray(new String[supportedEnabledProtocols.size()]));	
		}
		
		// Update enabled cipher suites
		if (null != _enabledCipherSuites) {
	
			String[] supportedCipherSuites = socket.getSupportedCipherSuites();
			LinkedList<String> supportedEnabledCipherSuites = new LinkedList<String>(Arrays.asList(_enabledCipherSuites));
			supportedEnabledCipherSuites.retainAll(Arrays.asList(supportedCipherSuites));
			if (logger.isDebugEnabled()) {
				logger.debug("preparing socket with enabled cipher suites (restricted set): " + supportedEnabledCipherSuites);
			}
			if (supportedEnabledCipherSuites.size() == 0) {
				logger.error("Intersection of allowed and supported SSL cipher suites is empty!");
			}
			socket.setEnabledCipherSuites(supportedEnabledCipherSuites.toArray(new String[supportedEnabledCipherSuites.size()]));
		}
		
		socket.addHandshakeCompletedListener(new HandshakeCompletedListener());
		
		return socket;
	}
	
	/**
	 * Creates an SSLSocketFactory that uses the provided X509TrustManager
	 * and a new TLS SSLContext.
	 * 
	 * @param trustManager the X509TrustManager used to validate server certificates
	 * returned by the server.
	 * @return a SSLSocketFactory
	 * @throws NoSuchAlgorithmException
	 * @throws KeyManagementException
	 */
	public static SSLSocketFactory getSocketFactory(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
	  TrustManager[] trustManagers = {trustManager};
	  
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, trustManagers, null);

      SSLSocketFactory defaultFactory = ctx.getSocketFactory();
      RestrictingSSLSocketFactory socketFactory = new RestrictingSSLSocketFactory(defaultFactory);
      socketFactory.setEnabledCipherSuites(getEnabledCipherSuites());
      socketFactory.setEnabledProtocols(getEnabledProtocols());
      
      return socketFactory;
	}
	
	private static String[] getEnabledCipherSuites() {
        String []APPROVED_CIPHER_SUITES = new String[] {
  		      "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",         // 0xC00A
  		      "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",           // 0xC014
  		      "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA",          // 0xC005
  		      "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA",            // 0xC00F
  		      "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",             // 0x0039
  		      "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",             // 0x0038
  		      "TLS_DH_RSA_WITH_AES_256_CBC_SHA",              // 0x0037
  		      "TLS_DH_DSS_WITH_AES_256_CBC_SHA",              // 0x0036
  		      "TLS_RSA_WITH_AES_256_CBC_SHA",                 // 0x0035
  		      "TLS_RSA_WITH_AES_128_CBC_SHA",                 // 0x002F
  		      "TLS_DHE_DSS_WITH_AES_128_CBC_SHA",             // 0x0032
  		      "TLS_DH_RSA_WITH_AES_128_CBC_SHA",              // 0x0031
  		      "TLS_DH_DSS_WITH_AES_128_CBC_SHA",              // 0x0030
  		  };
        return APPROVED_CIPHER_SUITES;
	}
	
	private static String[] getEnabledProtocols() {
        String[] APPROVED_PROTOCOLS = new String[] {
  		      "TLSv1.2",
  		      "TLSv1.1",
  		      "TLSv1",
  		  };
        return APPROVED_PROTOCOLS;
	}

}
