package com.ireasoning.protocol.snmp;

import org.snmp4j.smi.OID;

import java.io.Serializable;

/**
 * Stand-in for the iReasoning SNMP library (commercial, not on Maven Central): an object
 * identifier in dotted form, e.g. "1.3.6.1.4.1.6876.4.50.1".
 */
public class SnmpOID implements Serializable {

    private static final long serialVersionUID = 1L;

    private final OID oid;

    public SnmpOID(String oid) {
        this.oid = new OID(oid);
    }

    OID toOID() {
        return oid;
    }

    @Override
    public String toString() {
        return oid.toDottedString();
    }
}
