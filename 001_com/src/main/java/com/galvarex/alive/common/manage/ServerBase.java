/*
 * Exposes a JMX connector over RMI for an MBean created from a class name. The constructor stores
 * the naming inputs, obtains the MBean server, then registers the MBean and starts the connector.
 * If either step fails, it creates an RMI registry on the configured port and retries only the
 * connector start. Problems are logged as warnings rather than thrown, so a constructed instance
 * may have no running connector, which stop tolerates.
 */
package com.galvarex.alive.common.manage;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.lang.management.ManagementFactory;
import java.rmi.registry.LocateRegistry;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Base server class, using MBeans to handle RMI connections.
 */
public class ServerBase {
	private static final Logger logger = LogManager.getLogger(ServerBase.class);

	/**
	 * JMX input parameters.
	 */
	protected final String domainName;
	protected final String hostName;
	protected final String serverName;
	protected final String className;
	protected final String portNumber;

	/**
	 * MBean server instance.
	 */
	protected MBeanServer mbeanServer;

	/**
	 * JMX internal parameters.
	 */
	private JMXServiceURL jmxUrl;
	private JMXConnectorServer connectorServer;

	/**
	 * Constructor.
	 *
	 * @param domainName
	 * @param hostName
	 * @param portNumber
	 * @param serverName
	 * @param className
	 */
	public ServerBase(String domainName, String hostName, String portNumber, String serverName, String className) {
		this.domainName = domainName;
		this.hostName = hostName;
		this.serverName = serverName;
		this.className = className;
		this.portNumber = portNumber;
		// createMBeanServer can be overridden and runs inside this constructor, so an override
		// executes before any subclass fields are initialised.
		mbeanServer = createMBeanServer();

		initRMI();
	}

	private void initRMI() {
		try {
			registerMBean();
			start();
		} catch(Exception ex) {
			try{
				System.setProperty("java.naming.factory.initial", "com.sun.jndi.rmi.registry.RegistryContextFactory");
				System.setProperty("java.naming.provider.url", "rmi://" + hostName + ":" + portNumber);
				try {
					// A non-numeric port makes Integer.valueOf throw, which lands in the catch
					// below and is logged.
					LocateRegistry.createRegistry(Integer.valueOf(portNumber));
					start();
				} catch (Exception e) {
					logger.warn("Cannot create registry for host " + hostName + "port " + portNumber + ": " + e);
				}
			} catch (Exception e) {
				logger.warn("JMX Server could not be started: " + e);
			}
		}
	}

	/**
	 * Create the MBeanServer instance
	 *
	 * @return
	 */
	protected MBeanServer createMBeanServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}

	protected MBeanServer getMBeanServer() {
		return mbeanServer;
	}

	/**
	 * Starts the JMX RemoteMBeanServer instance.
	 *
	 * @throws Exception
	 */
	public void start() throws Exception {
		this.jmxUrl = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + this.hostName + ":" + portNumber + "/" + this.serverName);
		this.connectorServer = JMXConnectorServerFactory.newJMXConnectorServer( this.jmxUrl, null, this.mbeanServer);
		this.connectorServer.start();
	}

	/**
	 * Stops the JMX RemoteMBeanServer instance.
	 *
	 * @throws Exception
	 */
	public void stop() throws Exception {
		if (this.connectorServer != null) {
			this.connectorServer.stop();
		}
	}

	/**
	 * Registers MBean.
	 *
	 * @throws Exception
	 */
	public void registerMBean() throws Exception {
		// Domain "d", host "h" and server "srv" give the name d:type=h,name=srv. createMBean
		// instantiates className through the MBean server and fails if that name is already
		// registered.
		String mbeanObjectNameStr = this.domainName + ":type=" + this.hostName + ",name=" + this.serverName;
		ObjectName mbeanObjectName = ObjectName.getInstance(mbeanObjectNameStr);
		this.mbeanServer.createMBean(this.className, mbeanObjectName);
	}
}
