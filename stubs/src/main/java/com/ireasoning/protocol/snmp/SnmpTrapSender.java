package com.ireasoning.protocol.snmp;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC128SHA224;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the iReasoning SNMP library (commercial, not on Maven Central): sends real SNMP
 * traps over UDP through SNMP4J. Without v3 the trap goes out as an SNMPv2c trap with the
 * community; with v3 it uses the user, protocols and engine id given before for that host and
 * port through addV3Params.
 */
public class SnmpTrapSender {

    private static final Map<String, V3Params> V3_PARAMS = new ConcurrentHashMap<>();

    private static final class V3Params {
        final String user;
        final OID authProtocol;
        final String authPassword;
        final OID privProtocol;
        final String privPassword;
        final byte[] engineId;

        V3Params(String user, OID authProtocol, String authPassword, OID privProtocol, String privPassword,
                 byte[] engineId) {
            this.user = user;
            this.authProtocol = authProtocol;
            this.authPassword = authPassword;
            this.privProtocol = privProtocol;
            this.privPassword = privPassword;
            this.engineId = engineId;
        }
    }

    /**
     * @param authProtocol "SHA-224", "SHA-256", "SHA-384" or "SHA-512"; null for no authentication
     * @param privId 0 DES, 1 AES128, 2 AES192, 3 AES256; -1 for no privacy
     * @param engineId the sending (authoritative) engine id
     */
    public static void addV3Params(String user, String authProtocol, String authPassword, int privId,
                                   String privPassword, byte[] engineId, String host, Integer port) {
        V3_PARAMS.put(key(host, port), new V3Params(user, authOid(authProtocol), authPassword,
                authProtocol == null ? null : privOid(privId), privPassword, engineId));
    }

    public static void sendTrap(String host, int port, SnmpTrap trap, boolean v3, String community)
            throws IOException {
        UdpAddress address = new UdpAddress(InetAddress.getByName(host), port);
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping();
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        PDU pdu;
        Target<UdpAddress> target;
        USM usm = null;
        if (v3) {
            V3Params p = V3_PARAMS.get(key(host, port));
            if (p == null) {
                throw new IOException("No SNMPv3 parameters for " + key(host, port));
            }
            usm = new USM(SecurityProtocols.getInstance().addDefaultProtocols(), new OctetString(p.engineId), 0);
            usm.addUser(new UsmUser(new OctetString(p.user), p.authProtocol,
                    p.authProtocol == null ? null : new OctetString(p.authPassword), p.privProtocol,
                    p.privProtocol == null ? null : new OctetString(p.privPassword)));
            dispatcher.addMessageProcessingModel(new MPv3(usm));
            UserTarget<UdpAddress> userTarget = new UserTarget<>();
            userTarget.setSecurityName(new OctetString(p.user));
            userTarget.setSecurityModel(SecurityModel.SECURITY_MODEL_USM);
            userTarget.setSecurityLevel(p.authProtocol == null ? SecurityLevel.NOAUTH_NOPRIV
                    : p.privProtocol == null ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.AUTH_PRIV);
            userTarget.setAuthoritativeEngineID(p.engineId);
            userTarget.setVersion(SnmpConstants.version3);
            target = userTarget;
            pdu = new ScopedPDU();
        } else {
            dispatcher.addMessageProcessingModel(new MPv2c());
            CommunityTarget<UdpAddress> communityTarget = new CommunityTarget<>();
            communityTarget.setCommunity(new OctetString(community == null ? "public" : community));
            communityTarget.setVersion(SnmpConstants.version2c);
            target = communityTarget;
            pdu = new PDU();
        }
        target.setAddress(address);
        Snmp snmp = new Snmp(dispatcher, transport);
        try {
            snmp.listen();
            snmp.send(trap.fill(pdu), target);
        } finally {
            snmp.close();
        }
    }

    private static String key(String host, Integer port) {
        return host + ":" + port;
    }

    private static OID authOid(String name) {
        if (name == null) {
            return null;
        }
        switch (name.toUpperCase()) {
            case "SHA-224":
                return AuthHMAC128SHA224.ID;
            case "SHA-256":
                return AuthHMAC192SHA256.ID;
            case "SHA-384":
                return AuthHMAC256SHA384.ID;
            case "SHA-512":
                return AuthHMAC384SHA512.ID;
            default:
                throw new IllegalArgumentException("Unsupported SNMPv3 authentication protocol: " + name);
        }
    }

    private static OID privOid(int id) {
        switch (id) {
            case -1:
                return null;
            case 0:
                return PrivDES.ID;
            case 1:
                return PrivAES128.ID;
            case 2:
                return PrivAES192.ID;
            case 3:
                return PrivAES256.ID;
            default:
                throw new IllegalArgumentException("Unsupported SNMPv3 privacy protocol id: " + id);
        }
    }
}
