/*
 * Builds JMX-over-RMI client connections from a host and port. The connection environment adds an
 * SSL socket factory for two specific ports, and credentials read from a password file under the
 * base directory. The base directory comes from a system property or an environment variable, read
 * when the class loads. The first getJMXEnv call loads keystore settings from a config file, sets
 * them as JVM-wide system properties, and installs the resulting SSLContext as the process
 * default.
 */
package com.vmware.vcops.metrics;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;
import com.vmware.vrops.secure.connection.ConnectionCategory;
import com.vmware.vrops.secure.connection.vROpsSSL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.net.ssl.SSLContext;
import javax.rmi.ssl.SslRMIClientSocketFactory;

public class JMXUtils {
	/**
	 * Evaluated at class load. If ALIVE_BASE is missing, the RuntimeException surfaces as
	 * ExceptionInInitializerError and the class cannot be used.
	 */
	private static final String ALIVE_BASE = getAliveBase();
	
	private static final String ALIVE_BASE_USER_CONF = ALIVE_BASE + File.separator + "user" 
			+ File.separator + "conf";
	
	private static final String JMX_PASSWORD = ALIVE_BASE_USER_CONF + File.separator + "jmxremote.password";

	private static final String JMX_SSL_CONFIG = ALIVE_BASE_USER_CONF + File.separator + "jmxssl.config";

	private static final Logger logger = LogManager.getLogger(JMXUtils.class);
	private static final String IPV6_LOCALHOST = "::1";
	/**
	 * Built once and shared by all callers; it is written only inside the synchronized
	 * initSslContext.
	 */
	private static SSLContext sslContext;

	/**
	 * The connection is opened here, and the caller must close it, for example with
	 * closeJMXConnection.
	 */
	public static JMXConnector getJMXConnector(String host, int port) throws Exception {

		JMXServiceURL url = new JMXServiceURL(getJmxFullPath(host, port));
		logger.debug("JMX path: " + url.toString());
		// A null environment from getJMXEnv is passed on, so the connection then goes ahead
		// without credentials or socket factory.
		JMXConnector jmxc = JMXConnectorFactory.connect(url, getJMXEnv(port));
		return jmxc;
	}

	/**
	 * The port is taken from the URL, so the same port-based SSL rule applies as in
	 * getJMXConnector.
	 */
	public static JMXConnector getJMXConnectorViaURL(JMXServiceURL url) throws Exception {

		JMXConnector jmxc = JMXConnectorFactory.connect(url, getJMXEnv(url
				.getPort()));
		return jmxc;
	}

	public static String getJmxFullPath(String address, int port) {
		String ipaddress = address.trim();
	    // In the url form an IPv6 address has to be surrounded with [], unless it already is
		if (IPV6_LOCALHOST.equals(ipaddress) 
				|| (ipaddress.contains(":") && !ipaddress.startsWith("["))) {
			ipaddress = "[" + ipaddress + "]";
		}
		return "service:jmx:rmi:///jndi/rmi://" + ipaddress + ":" + port + "/" 
			      + JmxMetricConstants.JMX_SERVER_NAME;
	}

	/**
	 * Accepts null and logs close failures instead of throwing them, so it can be called from a
	 * finally block.
	 */
	public static void closeJMXConnection(JMXConnector jmxc) {
		if (jmxc != null) {
			try {
				jmxc.close();
			} catch (Exception e) {
				logger.error("Failed to close jmx connection, " + e.getMessage());
			}
		}
	}

	private static Map<String, Object> getJMXEnv(int port) throws Exception {

		Map<String, Object> env = new HashMap<String, Object>();

		// This is a reference comparison. Once sslContext is cached, initSslContext does not
		// rebuild it and only reinstalls it as the default if something else replaced the default.
		if (SSLContext.getDefault() != sslContext) {
			initSslContext();
		}

		// Only these two ports get the SSL RMI socket factory for the registry lookup. Every other
		// port uses the default sockets.
		if (port == 9008 || port == 1099) {
			env.put("com.sun.jndi.rmi.factory.socket",
					new SslRMIClientSocketFactory());
		}

		// When there is no password file, the connection is made without credentials.
		if (!checkIfFileExists(JMX_PASSWORD)) {
			return env;
		}

		FileInputStream in = null;

		try {
			in = new FileInputStream(JMX_PASSWORD);

			InputStreamReader isr = new InputStreamReader(in, Charset.forName("UTF-8"));

			BufferedReader br = new BufferedReader(isr);

			// first line holds "user password"
			String credentials = br.readLine();

			if (credentials != null) {
				// Splits at the first space only. For example, "a b c" gives user "a" and password
				// "b c".
				int idx = credentials.indexOf(' ');

				if (idx != -1) {
					String user = credentials.substring(0, idx);
					String password = credentials.substring(idx + 1);

					logger.debug("user is " + user);

					env.put("jmx.remote.credentials", new String[] { user,
							password });

				} else {
					// A first line without a space, an empty file or a read error returns null.
					// That drops the SSL socket factory that was already added to the map.
					return null;
				}
			} else {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("Failed to close file, " + e.getMessage());
				}
			}
		}

		return env;

	}

	private static boolean checkIfFileExists(String fileLoc) {

		File file = new File(fileLoc);

		if (!file.exists()) {
			return false;
		}

		return true;
	}

	private static String getAliveBase() {
		String alive_base = System.getProperty("ALIVE_BASE");
		if(alive_base == null){
			alive_base = System.getenv("ALIVE_BASE");
			if(alive_base == null){
				throw new RuntimeException("Failed to get ALIVE_BASE as environment variable or system property");
			}
		}
		return alive_base;
	}

	/**
	 * Synchronized, so concurrent first calls load the config only once. A missing config file
	 * throws FileNotFoundException to the caller. A missing property leaves a null value, which
	 * makes System.setProperty throw NullPointerException.
	 */
	private static synchronized void initSslContext() throws Exception{
		if(sslContext == null){
			try (InputStream input = new FileInputStream(JMX_SSL_CONFIG)) {
			    Properties prop = new Properties();

			    prop.load(input);

				final String keyStore = prop.getProperty("javax.net.ssl.keyStore");
				final String keyStorePassword = prop.getProperty("javax.net.ssl.keyStorePassword");
				final String trustStore = prop.getProperty("javax.net.ssl.trustStore");
				final String trustStorePassword = prop.getProperty("javax.net.ssl.trustStorePassword");

				// These are JVM-wide properties, so they also affect any other SSL use in the
				// process.
				System.setProperty("javax.net.ssl.trustStore", trustStore);
				System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
				System.setProperty("javax.net.ssl.keyStore", keyStore);
				System.setProperty("javax.net.ssl.keyStorePassword", keyStorePassword);

				sslContext = vROpsSSL.createSSLContext(ConnectionCategory.VROPS_CLUSTER);
			}
		}
		// Runs on every call, reinstalling the cached context as the process default.
		SSLContext.setDefault(sslContext);
	}

}
