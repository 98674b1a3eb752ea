package com.ireasoning.protocol.snmp;

import org.snmp4j.smi.Variable;

import java.io.Serializable;

/**
 * Stand-in for the iReasoning SNMP library (commercial, not on Maven Central): the value of a
 * variable binding, carried as an SNMP4J variable.
 */
public class SnmpDataType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Variable variable;

    public SnmpDataType(Variable variable) {
        this.variable = variable;
    }

    public Variable getVariable() {
        return variable;
    }

    @Override
    public String toString() {
        return String.valueOf(variable);
    }
}
