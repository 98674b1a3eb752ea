/*
 * Serves a firstboot status from a loopback HttpServer and runs a cluster definition through
 * NodesChainValidator, whose node chain is the firstboot validator followed by a recorder. Each
 * test sets firstbootStatus before it validates. The recorder's list shows which nodes got past
 * the firstboot check and with which master address, and the error key of a
 * CasaLocalizableException shows where the chain stopped.
 */
package com.vmware.ops.casa.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.vmware.ops.casa.api.ClusterDefinition;
import com.vmware.ops.casa.api.NodeDefinition;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.WebappInfo;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.web.client.RestTemplate;

/**
 * The cluster-definition validator chain: every node of the definition goes through the node
 * chain with the master's address, here the firstboot check against a node served on
 * 127.0.0.1, and the first failure stops the validation.
 */
public class ClusterDefinitionValidatorsTest {

    private HttpServer node;
    /**
     * The test thread writes it and the server's handler thread reads it, hence volatile.
     */
    private volatile String firstbootStatus;
    private String nodeAddress;
    private final List<String> validated = new ArrayList<>();
    private NodesChainValidator nodesValidator;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and nodeAddress is built from it after start.
        node = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        node.createContext("/casa/node/validate/firstboot", exchange -> {
            // The answer carries the current firstbootStatus, so a test changes what the validator
            // sees without restarting the server.
            byte[] body = ("{\"firstboot_status\":\"" + firstbootStatus + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        node.start();
        nodeAddress = "127.0.0.1:" + node.getAddress().getPort();

        FirstbootChainValidator firstboot = new FirstbootChainValidator();
        firstboot.setNonSecureRestTemplate(new RestTemplate());
        // Scheme http and context path /casa make the validator's request land on the handler's
        // /casa/node/validate/firstboot context.
        firstboot.setWebappInfo(new WebappInfo().setGlobalScheme("http").setGlobalContextPath("/casa"));
        // Records each node that passed the firstboot check as name@masterAddress, then hands it
        // on so that later validators still run.
        firstboot.setSuccessor(new NodeDefinitionChainValidator() {
            @Override
            public void validate(NodeDefinition nodeDef) {
                validated.add(nodeDef.getName() + "@" + nodeDef.getMasterAddress());
                next(nodeDef);
            }
        });
        nodesValidator = new NodesChainValidator();
        nodesValidator.setNodeDefinitionChainValidator(firstboot);
    }

    @After
    public void tearDown() {
        node.stop(0);
    }

    private NodeDefinition nodeDef(String name, String thumbprint) {
        NodeDefinition def = new NodeDefinition();
        def.setName(name);
        // Every node, the master included, points at the one server, so the master address
        // recorded for each node is nodeAddress.
        def.setAddress(nodeAddress);
        def.setThumbprint(thumbprint);
        return def;
    }

    private ClusterDefinition cluster(String masterThumbprint) {
        return new ClusterDefinition().setMaster(nodeDef("master", masterThumbprint))
                .setData(Arrays.asList(nodeDef("data1", null)));
    }

    private static void assertRejected(ErrorKey expected, Runnable validation) {
        try {
            validation.run();
            // fail throws an AssertionError, which the catch below does not take, so a validation
            // that passes fails the test.
            fail("expected " + expected);
        } catch (CasaLocalizableException e) {
            assertEquals(expected, e.getErrorKey());
        }
    }

    @Test
    public void everyNodeIsValidatedWithTheMasterAddress() {
        firstbootStatus = "SUCCEEDED";
        nodesValidator.validate(cluster("AB:CD"));
        assertEquals(Arrays.asList("master@" + nodeAddress, "data1@" + nodeAddress), validated);
    }

    @Test
    public void failedOrUnknownFirstbootStopsTheChain() {
        firstbootStatus = "FAILED";
        // FAILED and UNKNOWN map to different error keys. In both cases the firstboot check throws
        // before the recorder runs, so nothing is recorded.
        assertRejected(ErrorKey.FIRSTBOOT_VALIDATOR, () -> nodesValidator.validate(cluster("AB:CD")));
        firstbootStatus = "UNKNOWN";
        assertRejected(ErrorKey.FIRSTBOOT_VALIDATOR_UNKNOWN, () -> nodesValidator.validate(cluster("AB:CD")));
        assertEquals(0, validated.size());
    }

    @Test
    public void masterWithoutThumbprintIsRejected() {
        firstbootStatus = "SUCCEEDED";
        // The master is recorded before the rejection, so the thumbprint check comes after the
        // recorder and data1 is never validated.
        assertRejected(ErrorKey.THUMBPRINT_CHAIN_VLIDATOR, () -> nodesValidator.validate(cluster(null)));
        assertEquals(Arrays.asList("master@" + nodeAddress), validated);
    }
}
