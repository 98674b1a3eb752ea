package com.ireasoning.protocol.snmp;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

import java.io.Serializable;

/**
 * Stand-in for the iReasoning SNMP library (commercial, not on Maven Central): one variable
 * binding, an OID with its value.
 */
public class SnmpVarBind implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String oid;
    private final SnmpDataType value;

    public SnmpVarBind(String oid, SnmpDataType value) {
        this.oid = oid;
        this.value = value;
    }

    VariableBinding toVariableBinding() {
        return new VariableBinding(new OID(oid), value.getVariable());
    }

    @Override
    public String toString() {
        return oid + " = " + value;
    }
}
