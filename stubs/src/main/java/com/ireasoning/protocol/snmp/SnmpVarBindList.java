package com.ireasoning.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the iReasoning SNMP library (commercial, not on Maven Central): an ordered list of
 * variable bindings.
 */
public class SnmpVarBindList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<SnmpVarBind> list = new ArrayList<>();

    public void add(SnmpVarBind varBind) {
        list.add(varBind);
    }

    public SnmpVarBind get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }
}
