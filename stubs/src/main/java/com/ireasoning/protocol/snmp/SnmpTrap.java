package com.ireasoning.protocol.snmp;

import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.mp.SnmpConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the iReasoning SNMP library (commercial, not on Maven Central): a v2c/v3 trap
 * (not a generic or enterprise-specific v1 trap) with its up-time stamp, trap OID and bindings.
 */
public class SnmpTrap {

    private final long upTime;
    private final SnmpOID trapOid;
    private final List<SnmpVarBind> varBinds = new ArrayList<>();

    /**
     * @param upTime time stamp sent as sysUpTime, in hundredths of a second (0 to 2^32-1)
     */
    public SnmpTrap(long upTime, SnmpOID trapOid) {
        this.upTime = upTime;
        this.trapOid = trapOid;
    }

    public void addVarBinds(SnmpVarBindList list) {
        for (int i = 0; i < list.size(); i++) {
            varBinds.add(list.get(i));
        }
    }

    /** Fills the given PDU with sysUpTime, snmpTrapOID and the bindings, as an SNMPv2 trap. */
    PDU fill(PDU pdu) {
        pdu.setType(PDU.TRAP);
        pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(upTime)));
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(trapOid.toOID())));
        for (SnmpVarBind vb : varBinds) {
            pdu.add(vb.toVariableBinding());
        }
        return pdu;
    }
}
