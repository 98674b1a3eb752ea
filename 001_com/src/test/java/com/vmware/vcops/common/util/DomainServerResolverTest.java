/*
 * Starts a UDP DNS responder on a loopback port before the class; it answers SRV questions from
 * two tables that srv() fills. A JNDI InitialContextFactoryBuilder changes the provider URL for
 * the DNS factory only, so the resolver's lookups reach that responder. The tests check the order
 * of the servers DomainServerResolver returns, their ssl flags, the base DN built from the domain,
 * and how a missing global catalog and a missing domain are handled. stopDns clears the shared
 * socket field first, which ends the responder loop and stops the builder from redirecting.
 */
package com.vmware.vcops.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.vcops.common.l10n.LocalizedException;
import com.vmware.vcops.common.util.DomainServerResolver.HostPort;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import javax.naming.Context;
import javax.naming.NoInitialContextException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Directory server discovery through DNS SRV lookups, against a small DNS responder on
 * 127.0.0.1. The resolver asks the system's DNS ("dns:"); a JNDI factory builder points only
 * that lookup at the test responder, every other JNDI use is left as it is.
 */
public class DomainServerResolverTest {

    /**
     * Class name checked against the requested factory to decide when to redirect.
     */
    private static final String DNS_FACTORY = "com.sun.jndi.dns.DnsContextFactory";
    /**
     * PORTS and HOSTS are parallel lists per SRV name: entry i of each describes the same record,
     * and the PORTS entry is {priority, weight, port}.
     */
    private static final Map<String, List<int[]>> PORTS = new HashMap<>();
    private static final Map<String, List<String>> HOSTS = new HashMap<>();
    /**
     * Volatile because the responder thread and the builder on test threads both read it, and
     * stopDns sets it to null to stop both.
     */
    private static volatile DatagramSocket dns;

    private static void srv(String name, int priority, int weight, int port, String host) {
        PORTS.computeIfAbsent(name, k -> new ArrayList<>()).add(new int[] {priority, weight, port});
        HOSTS.computeIfAbsent(name, k -> new ArrayList<>()).add(host);
    }

    @BeforeClass
    public static void startDns() throws Exception {
        srv("_ldap._tcp.gc._msdcs.corp.example.test", 0, 0, 3268, "gc1.corp.example.test.");
        srv("_ldap._tcp.gc._msdcs.corp.example.test", 0, 0, 3269, "gc2.corp.example.test.");
        // The three domain-controller records differ in priority (10, 5, 0), so their order in the
        // result shows how priority and SSL are ranked.
        srv("_ldap._tcp.dc._msdcs.corp.example.test", 10, 0, 636, "dc-b.corp.example.test.");
        srv("_ldap._tcp.dc._msdcs.corp.example.test", 5, 0, 389, "dc-c.corp.example.test.");
        srv("_ldap._tcp.dc._msdcs.corp.example.test", 0, 100, 389, "dc-a.corp.example.test.");
        // The small domain has no global catalog record at all.
        srv("_ldap._tcp.dc._msdcs.small.example.test", 0, 0, 389, "dc.small.example.test.");

        // Port 0 lets the OS choose a free port; the redirect reads it back with getLocalPort.
        dns = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread responder = new Thread(DomainServerResolverTest::serve, "test-dns");
        // Daemon, so a thread blocked in receive cannot keep the JVM alive.
        responder.setDaemon(true);
        responder.start();

        // JNDI allows a builder to be set only once per JVM and throws IllegalStateException on a
        // second attempt, so an existing builder is left alone.
        if (!NamingManager.hasInitialContextFactoryBuilder()) {
            NamingManager.setInitialContextFactoryBuilder(env -> {
                // Without a factory name this throws NoInitialContextException, which is what JNDI
                // does when no builder is set.
                String name = env == null ? null : (String) env.get(Context.INITIAL_CONTEXT_FACTORY);
                if (name == null) {
                    throw new NoInitialContextException("no " + Context.INITIAL_CONTEXT_FACTORY);
                }
                // Factories found through ServiceLoader are matched by exact class name.
                for (InitialContextFactory factory : ServiceLoader.load(InitialContextFactory.class)) {
                    if (factory.getClass().getName().equals(name)) {
                        // Factories other than DNS, and the DNS factory once stopDns has run, are
                        // returned unchanged.
                        if (!DNS_FACTORY.equals(name) || dns == null) {
                            return factory;
                        }
                        return e -> {
                            // The environment is copied, so the caller's table is not changed when
                            // the provider URL is replaced.
                            Hashtable<Object, Object> copy = new Hashtable<>(e);
                            copy.put(Context.PROVIDER_URL, "dns://127.0.0.1:" + dns.getLocalPort());
                            return factory.getInitialContext(copy);
                        };
                    }
                }
                // Factories ServiceLoader did not list are loaded by name with the context class
                // loader and their no-argument constructor; a reflection failure becomes
                // NoInitialContextException with the root cause attached.
                try {
                    return (InitialContextFactory) Class.forName(name, true, Thread.currentThread().getContextClassLoader())
                        .getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    NoInitialContextException ne = new NoInitialContextException("cannot load " + name);
                    ne.setRootCause(e);
                    throw ne;
                }
            });
        }
    }

    @AfterClass
    public static void stopDns() {
        DatagramSocket socket = dns;
        // The field is cleared before closing, so the loop and the builder see null by the time
        // receive fails.
        dns = null;
        socket.close();
    }

    @Test
    public void serversComeGlobalCatalogFirstThenSslThenByPriority() throws Exception {
        DomainServerResolver resolver = new DomainServerResolver("corp.example.test");
        List<HostPort> servers = resolver.getAdServers();
        // Global catalog records come before domain controllers, SSL before plain, and then
        // ascending priority. dc-b has priority 10 but port 636 is SSL, so it precedes dc-a (0)
        // and dc-c (5).
        assertEquals("[gc2.corp.example.test:3269, gc1.corp.example.test:3268, dc-b.corp.example.test:636, "
            + "dc-a.corp.example.test:389, dc-c.corp.example.test:389]", servers.toString());
        assertTrue(servers.get(0).ssl && servers.get(2).ssl && !servers.get(3).ssl);
        // Each label of the domain becomes one DC= component.
        assertEquals("DC=corp,DC=example,DC=test", resolver.getBaseDN());
    }

    @Test
    public void missingGlobalCatalogIsSkippedButAMissingDomainIsAnError() throws Exception {
        // With no global catalog record, only the domain controller list is returned.
        assertEquals(Arrays.asList(new HostPort("dc.small.example.test", 389)),
            new DomainServerResolver("small.example.test").getAdServers());
        try {
            // A domain with no records at all fails with LocalizedException.
            new DomainServerResolver("nowhere.example.test").getAdServers();
            fail();
        } catch (LocalizedException expected) {
        }
    }

    /** Answers SRV questions from the table above; any other name gets NXDOMAIN. */
    private static void serve() {
        // 512 bytes is the DNS message size limit over plain UDP.
        byte[] buffer = new byte[512];
        while (dns != null) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                dns.receive(packet);
                ByteBuffer in = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
                // The query ID is echoed back so the client can match the reply to its question.
                short id = in.getShort();
                // The question name starts right after the 12-byte header.
                in.position(12);
                StringBuilder name = new StringBuilder();
                // The name is read as length-prefixed labels until a zero byte and joined with
                // dots.
                for (int len = in.get(); len > 0; len = in.get()) {
                    byte[] label = new byte[len];
                    in.get(label);
                    name.append(name.length() == 0 ? "" : ".").append(new String(label, "US-ASCII"));
                }
                // The 4 extra bytes are QTYPE and QCLASS, so the whole question is copied back.
                // The type is not checked: any question for a known name gets the SRV answers.
                int questionEnd = in.position() + 4;
                List<int[]> ports = PORTS.get(name.toString());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeShort(id);
                // 0x8180 marks a response with recursion desired and available and rcode 0; 0x8183
                // is the same with rcode 3, NXDOMAIN.
                out.writeShort(ports == null ? 0x8183 : 0x8180);
                // One question, the answer count, then zero authority and zero additional records.
                out.writeShort(1);
                out.writeShort(ports == null ? 0 : ports.size());
                out.writeShort(0);
                out.writeShort(0);
                out.write(packet.getData(), 12, questionEnd - 12);
                for (int i = 0; ports != null && i < ports.size(); i++) {
                    byte[] target = encode(HOSTS.get(name.toString()).get(i));
                    // 0xC00C is a compression pointer to offset 12, the question name.
                    out.writeShort(0xC00C);
                    // Type 33 is SRV, class 1 is IN, and the TTL is 60 seconds.
                    out.writeShort(33);
                    out.writeShort(1);
                    out.writeInt(60);
                    // RDLENGTH is three 2-byte fields (priority, weight, port) plus the encoded
                    // target.
                    out.writeShort(6 + target.length);
                    out.writeShort(ports.get(i)[0]);
                    out.writeShort(ports.get(i)[1]);
                    out.writeShort(ports.get(i)[2]);
                    out.write(target);
                }
                byte[] reply = bytes.toByteArray();
                dns.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (SocketException closed) {
                // close makes receive throw SocketException, which is caught before the general
                // IOException, so the thread ends.
                return;
            } catch (IOException e) {
                // ignore a malformed question
            }
        }
    }

    /**
     * Encodes each label as a length byte plus ASCII bytes, ending with a zero byte. For
     * "gc1.corp.example.test." split drops the trailing empty string, so no empty label comes
     * before the terminator.
     */
    private static byte[] encode(String host) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String label : host.split("\\.")) {
            out.write(label.length());
            out.write(label.getBytes("US-ASCII"));
        }
        out.write(0);
        return out.toByteArray();
    }
}
