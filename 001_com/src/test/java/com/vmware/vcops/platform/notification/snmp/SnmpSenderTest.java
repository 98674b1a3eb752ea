package com.vmware.vcops.platform.notification.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ireasoning.protocol.snmp.SnmpDataType;
import com.vmware.vcops.platform.notification.NotificationResult;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.DatatypeConverter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Sends traps through SnmpSender to an SNMP4J trap receiver on 127.0.0.1.
 */
public class SnmpSenderTest {

    private static final String TRAP_OID = "1.3.6.1.4.1.6876.4.50.1.0.1";
    private static final String ENGINE_ID = "8000000001020304";

    private Snmp receiver;
    private int port;
    private final BlockingQueue<PDU> traps = new LinkedBlockingQueue<>();

    @Before
    public void startReceiver() throws Exception {
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        USM usm = new USM(SecurityProtocols.getInstance().addDefaultProtocols(),
                new OctetString(MPv3.createLocalEngineID()), 0);
        usm.addUser(new OctetString("trapuser"), new OctetString(DatatypeConverter.parseHexBinary(ENGINE_ID)),
                new UsmUser(new OctetString("trapuser"), AuthHMAC192SHA256.ID, new OctetString("authpass1"),
                        PrivAES256.ID, new OctetString("privpass1")));
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv2c());
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        receiver = new Snmp(dispatcher, transport);
        receiver.addCommandResponder(new CommandResponder() {
            @Override
            public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
                traps.add(event.getPDU());
            }
        });
        receiver.listen();
        port = transport.getListenAddress().getPort();
    }

    @After
    public void stopReceiver() throws Exception {
        receiver.close();
    }

    @Test
    public void sendsV2cTrapWithVarbinds() throws Exception {
        SnmpConfig config = new SnmpConfig("p1", "snmp", null, null, "127.0.0.1", port, "public");
        Varbinds varbinds = new Varbinds().addOneVarbind("1.3.6.1.4.1.6876.4.50.1.2.1",
                new SnmpDataType(new OctetString("host1 down")));

        assertEquals(NotificationResult.SUCCESS, new SnmpSender(config).send(new SnmpMessage(TRAP_OID, varbinds), true).getStatusCode());

        PDU trap = traps.poll(5, TimeUnit.SECONDS);
        assertNotNull("no trap received", trap);
        assertEquals(PDU.TRAP, trap.getType());
        assertEquals(TRAP_OID, trap.getVariable(SnmpConstants.snmpTrapOID).toString());
        assertEquals("host1 down", trap.get(2).getVariable().toString());
    }

    @Test
    public void sendsV3TrapWithAuthAndPrivacy() throws Exception {
        SnmpConfig config = new SnmpConfig("p1", "snmp", null, null, "127.0.0.1", port, null, "trapuser",
                "SHA-256", "authpass1", "AES256", "privpass1", ENGINE_ID);

        assertEquals(NotificationResult.SUCCESS, new SnmpSender(config).send(new SnmpMessage(TRAP_OID, new Varbinds()), true).getStatusCode());

        PDU trap = traps.poll(5, TimeUnit.SECONDS);
        assertNotNull("no v3 trap received", trap);
        assertEquals(TRAP_OID, trap.getVariable(SnmpConstants.snmpTrapOID).toString());
    }
}
