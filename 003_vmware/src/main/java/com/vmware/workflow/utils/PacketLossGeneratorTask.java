/*
 * Shell task that adds packet loss on interface eth0 through tc netem. run reads the REST body as
 * a float, stores the command in the ShellCommand property, and hands execution to
 * CommonShellTask.run.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.IParent;

/**
 *  Paket loss should be in percentage and 0 - 100
 *  
 * */
public class PacketLossGeneratorTask extends CommonShellTask {

    public PacketLossGeneratorTask() {
        super();
    }

    public <T extends AbstractCommon & IParent> PacketLossGeneratorTask(T parent, String uid) throws Exception {
        super(parent, uid);
    }

    public <T extends AbstractCommon & IParent> PacketLossGeneratorTask(T pw, String uuid, String version) throws Exception {
        super(pw, uuid, version);
    }

    @Override
    public Boolean run() {
        Float pl = Float.valueOf(getRestBody(Float.class).toString());
        
        // Float.toString formats the value, so a body of 10 yields "loss 10.0%" and a body of 2.5
        // yields "loss 2.5%".
        setProperty("ShellCommand", "echo SUDO_PASSWORD_PLACEHOLDER | sudo -S /usr/sbin/tc qdisc add dev eth0 root netem loss " + pl.toString() + "%");
        // The command is only stored as a property here; the superclass run executes it and
        // produces the result.
        return super.run();
    }
}
