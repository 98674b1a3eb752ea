/*
 * Builds a shell command from the "commonShellCommand" property plus an optional "ShellCommandArg"
 * argument. It stores the result under cmdKey and lets CommonShellTask.run execute it through
 * bash. The argument is prefixed with the folder from getEnv, so it can name a file under a
 * configured directory.
 */
package com.vmware.workflow.utils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.IParent;

public class CommonShellCommandTask extends CommonShellTask {

    @JsonIgnore
    public final static transient String cmd = "commonShellCommand";
    @JsonIgnore
    public final static transient String cmdArg = "ShellCommandArg";

    static final String uuidShellCommand = "commonShellCommandTask";

    public CommonShellCommandTask(){}

    public <T extends AbstractCommon & IParent> CommonShellCommandTask(T parent, String uuid) throws Exception {
        super(parent, uuid + "_" + uuidShellCommand);
    }

    @Override
    public Boolean run() {
        logger().info("Start Shell Command  Task: " + getNodeSpecUuid());
        String c = (String) getProperty(cmd);
        String arg = "";
        // Example: the command "ls", an env value " /opt " and the argument "x" give "ls /opt/x".
        // Without an argument, the command keeps a trailing space, as in "ls ".
        if (null != getProperty(cmdArg)) {
            arg = getEnv() + getProperty(cmdArg);
        }
        String command = c + " " + arg;
        logger().info("Shell Command : " + command);
        setProperty(cmdKey, command);
        return super.run();
    }
}
