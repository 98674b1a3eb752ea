/*
 * Registers MBeans with the local platform MBean server, and collects metrics from a remote JMX
 * server by querying every MBean in the resource domain. Publishing builds an ObjectName from a
 * domain and key properties, then registers the bean. Any failure is logged and reported as false
 * rather than thrown. Collection opens a connector through JMXUtils and proxies each matching bean
 * as JmxResourceMBean. It calls collectMetrics on each bean, hands the result to the
 * CollectCallable, and finally closes the connector.
 */
package com.vmware.vcops.metrics;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.util.Hashtable;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.JMX;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

import org.apache.commons.lang.StringUtils;

public class ComponentMetrics {
	/**
	 * Name of the system property that isLocalJavaNetPreferIPv6 reads.
	 */
	private static final String JAVA_NET_PREFER_IPV6_ADDRESSES = "java.net.preferIPv6Addresses";
	private static final Logger logger = LogManager.getLogger(ComponentMetrics.class);
	
	/**
	 * Registers under the name built by getResourceObjectName. A second registration with the same
	 * resource kind, instance id and tag raises InstanceAlreadyExistsException and returns false.
	 * A null resource kind or instance id makes Hashtable.put throw NullPointerException, which is
	 * caught as a Throwable and also returns false.
	 */
	public static boolean publishResourceMBean(JmxResourceMBean resource, String name) {
		boolean isError = false;
		try {
			MBeanServer beanServer = ManagementFactory.getPlatformMBeanServer();
			ObjectName beanObjectName = getResourceObjectName(resource, name);
			beanServer.registerMBean(resource, beanObjectName);
			return true;
		} catch (MalformedObjectNameException ignore) {
			isError = true;
			logger.error("Error creating ObjectName for ResourceMBean.  Error: " + ignore.getMessage());	
		} catch (InstanceAlreadyExistsException e) {
			isError = true;
			logger.error("Error registering ResourceMBean.  Name already registered. Error: " + e.getMessage());	
		} catch (MBeanRegistrationException e) {
			isError = true;
			logger.error("Error registering ResourceMBean.  Bean pre-processing failed.  Error: " + e.getMessage());	
		} catch (NotCompliantMBeanException e) {
			isError = true;
			logger.error("Error registering ResourceMBean.  Bean is not MBean compliant.  Error: " + e.getMessage());	
		} catch (Throwable e) {
			isError = true;
			logger.error("Unexpected error registering ResourceMBean.  Error: " + e.getMessage());	
		}
		
		// Reached only after one of the catch blocks, so this yields false.
		return (isError == true) ? false : true;
	}
	
	/**
	 * Wraps one key/value pair in a single-entry table. For example, domain "d", key "type" and
	 * value "x" give the ObjectName d:type=x.
	 */
	public static boolean publishMBean(Object resource, String domain, String keyName, String value) {
		Hashtable<String,String> keyProps = new Hashtable<String, String>(1);
		keyProps.put(keyName, value);
		return publishMBean(resource, domain, keyProps);
	}
	
	/**
	 * Handles errors the same way as publishResourceMBean, but takes the domain and properties
	 * directly from the caller. An empty table makes the ObjectName constructor throw
	 * MalformedObjectNameException, which is logged and returned as false.
	 */
	public static boolean publishMBean(Object resource, String domain, Hashtable<String, String> keyProps) {
		boolean isError = false;
		try {
			MBeanServer beanServer = ManagementFactory.getPlatformMBeanServer();
			ObjectName beanObjectName = new ObjectName(domain, keyProps);
			beanServer.registerMBean(resource, beanObjectName);
			return true;
		} catch (MalformedObjectNameException ignore) {
			isError = true;
			logger.error("Error creating ObjectName for ResourceMBean.  Error: " + ignore.getMessage());	
		} catch (InstanceAlreadyExistsException e) {
			isError = true;
			logger.error("Error registering ResourceMBean.  Name already registered. Error: " + e.getMessage());	
		} catch (MBeanRegistrationException e) {
			isError = true;
			logger.error("Error registering ResourceMBean.  Bean pre-processing failed.  Error: " + e.getMessage());	
		} catch (NotCompliantMBeanException e) {
			isError = true;
			logger.error("Error registering ResourceMBean.  Bean is not MBean compliant.  Error: " + e.getMessage());	
		} catch (Throwable e) {
			isError = true;
			logger.error("Unexpected error registering ResourceMBean.  Error: " + e.getMessage());	
		}
		
		return (isError == true) ? false : true;
	}
	
	/**
	 * Returns false only when connecting or querying fails. Failures for single beans are logged
	 * and do not change the result.
	 */
	public static boolean collectFromJmxResources(String host, int port, CollectCallable callable) {
		return connectAndCollect(host, port, callable);
	}
	
	/**
	 * Unset means false. Any value other than "true" (case-insensitive) also parses as false.
	 */
	public static boolean isLocalJavaNetPreferIPv6() {		
		return Boolean.parseBoolean(System.getProperty(JAVA_NET_PREFER_IPV6_ADDRESSES, Boolean.FALSE.toString()));
	}
	
	/**
	 * The rk and uuid keys are always set; tag is added only for a non-empty name. For example,
	 * resource kind "Disk", instance "42" and an empty name give a name in the resource domain
	 * with rk=Disk and uuid=42 and no tag key.
	 */
	static ObjectName getResourceObjectName(JmxResourceMBean pbean, String name) throws MalformedObjectNameException {
		Hashtable<String, String> keys = new Hashtable<String, String>(5);
		keys.put(JmxMetricConstants.RESOURCE_KIND_KEY, pbean.getResourceKind());
		keys.put(JmxMetricConstants.INSTANCE_KEY, pbean.getInstanceId());
		if (StringUtils.isNotEmpty(name))
			keys.put(JmxMetricConstants.TAG_KEY, name);
		return new ObjectName(JmxMetricConstants.RESOURCE_DOMAIN, keys);
	}
	
	private static boolean connectAndCollect(String host, int port, CollectCallable callable) {
		JMXConnector jmxc = null;
		try {
			jmxc = JMXUtils.getJMXConnector(host, port);
			MBeanServerConnection connection = jmxc.getMBeanServerConnection();
			// This pattern matches every MBean in the resource domain, whatever its key
			// properties.
			ObjectName pbeanObj = new ObjectName(JmxMetricConstants.RESOURCE_DOMAIN + ":*");
			Set<ObjectName> objectNames = connection.queryNames(pbeanObj, null);
			for (ObjectName objectName : objectNames) {
				// Each bean has its own try, so a failing bean or a failing callback does not stop
				// the loop.
				try {
					// The proxy forwards each call over the connection, so collectMetrics runs in
					// the remote JVM and its result is sent back.
					JmxResourceMBean mbean = JMX.newMBeanProxy(connection, objectName, JmxResourceMBean.class);
					Object data = mbean.collectMetrics();
					callable.collectMetricData(data);
				} catch (Exception e) {
					logger.warn("Failed to collect JmxResource for " + objectName.toString() + ", exception: " + e.getMessage());
				}
			}
		} catch (Exception e) {
			logger.warn("Error getting JmxResource from \"" + JMXUtils.getJmxFullPath(host, port).toString() + "\", error: " + e.getMessage());
			// The stack trace text is built only when debug logging is on.
			if (logger.isDebugEnabled()) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				logger.debug("Error Stack trace" + sw.toString());
			}
			return false;
		} finally {
			// Runs on both the success and failure paths. jmxc is still null when getJMXConnector
			// threw, and closeJMXConnection accepts null.
			JMXUtils.closeJMXConnection(jmxc);
		}
		
		return true;
	}
}
