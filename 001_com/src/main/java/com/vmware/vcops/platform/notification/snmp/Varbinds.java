/*
 * Wraps an SnmpVarBindList that SnmpMessage carries and SnmpSender adds to the trap as a whole.
 */
package com.vmware.vcops.platform.notification.snmp;

import com.ireasoning.protocol.snmp.SnmpDataType;
import com.ireasoning.protocol.snmp.SnmpVarBind;
import com.ireasoning.protocol.snmp.SnmpVarBindList;

import java.io.Serializable;

public class Varbinds implements Serializable {

    private static final long serialVersionUID = 7555126207983181049L;
    /**
     * Created once per object and never replaced; getVarbinds returns this same list, so changes
     * made through it show up here.
     */
    private final SnmpVarBindList vb = new SnmpVarBindList();

    public SnmpVarBindList getVarbinds() {
        return vb;
    }

    /**
     * Returns this so calls chain, e.g. new Varbinds().addOneVarbind(a, x).addOneVarbind(b, y)
     * holds two bindings in that order.
     */
    public Varbinds addOneVarbind(String oid, SnmpDataType dataType) {
        SnmpVarBind var = new SnmpVarBind(oid, dataType);
        vb.add(var);
        return this;
    }

    public SnmpVarBind getVarbind(int index) {
        return vb.get(index);
    }

    public int getSize() {
        return vb.size();
    }
}
