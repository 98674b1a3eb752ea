/*
 * Checks that RMIProperties reads the collector host and port from a rmi.properties file in the
 * folder named by the USER_CONF system property. It also expects InvalidConfigurationFileException
 * for a non-numeric web port and for an absent analytics host. It then checks that ServerBase
 * exposes the Counter MBean through a JMX RMI connector found in a registry on that port. The
 * object name joins the domain given to ServerBase, the host as type and the component name.
 */
package com.galvarex.alive.common.manage;

import static org.junit.Assert.assertEquals;

import com.galvarex.alive.common.InvalidConfigurationFileException;
import com.galvarex.alive.common.rmi.RMIProperties;
import com.galvarex.alive.common.rmi.RMIProperties.VCopsComponentEnum;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerBaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void servesTheMBeanOverJmxRmiAtTheEndpointOfRmiProperties() throws Exception {
        int port;
        // Binds an ephemeral port and closes it at once, to pick a port that is likely free for
        // the RMI registry.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = tmp.newFolder("conf");
        Files.write(new File(conf, "rmi.properties").toPath(),
                ("collector.rmi.host=127.0.0.1\ncollector.rmi.port=" + port + "\nweb.rmi.port=abc\n").getBytes());
        // setProperty returns the previous value, which is kept so the finally block can restore
        // it, or clear it when there was none.
        String savedUserConf = System.setProperty("USER_CONF", conf.getPath());
        RMIProperties props;
        try {
            // getInstance is called only while USER_CONF points at the temporary conf folder.
            props = RMIProperties.getInstance();
        } finally {
            if (savedUserConf == null) {
                System.clearProperty("USER_CONF");
            } else {
                System.setProperty("USER_CONF", savedUserConf);
            }
        }
        String host = props.getRmiHost(VCopsComponentEnum.COLLECTOR);
        int rmiPort = props.getRmiPort(VCopsComponentEnum.COLLECTOR);
        assertEquals(port, rmiPort);
        // The file sets web.rmi.port=abc, which is not a number, so reading it must throw.
        assertInvalid(() -> props.getRmiPort(VCopsComponentEnum.WEB));
        assertInvalid(() -> props.getRmiHost(VCopsComponentEnum.ANALYTICS));

        // The client below looks up the connector in this registry under the name collector, so
        // the registry is created on the configured port before ServerBase is built.
        Registry registry = LocateRegistry.createRegistry(rmiPort);
        ServerBase server = new ServerBase("vcops.test", host, String.valueOf(rmiPort), "collector", Counter.class.getName());
        try (JMXConnector client = JMXConnectorFactory.connect(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + rmiPort + "/collector"))) {
            MBeanServerConnection conn = client.getMBeanServerConnection();
            // 7 is what Counter.getCount returns, and the attribute name Count follows from that
            // getter by the standard MBean naming rule.
            assertEquals(7, conn.getAttribute(new ObjectName("vcops.test:type=" + host + ",name=collector"), "Count"));
        } finally {
            // Cleanup stops the server, unregisters the MBean so a later registration under the
            // same name does not clash, and unexports the registry so its port is released.
            server.stop();
            server.getMBeanServer().unregisterMBean(new ObjectName("vcops.test:type=" + host + ",name=collector"));
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    private interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only when the call throws InvalidConfigurationFileException. A normal return fails,
     * and any other exception propagates and fails the test.
     */
    private static void assertInvalid(Call call) throws Exception {
        try {
            call.run();
        } catch (InvalidConfigurationFileException expected) {
            return;
        }
        throw new AssertionError("expected InvalidConfigurationFileException");
    }
}
