/*
 * Turns the inherited source address, path and password and the destination path into a single
 * sshpass/scp command line. It stores that command under CommonShellTask.cmdKey and then hands
 * control to the parent run. The copy is recursive, and it pulls from the admin account on the
 * source host.
 */
package com.vmware.workflow.utils;

import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.IParent;

public class CommonSCPTask extends Path2PathShellTask {

    public static final String uuidSCP = "commonSCPTask";

    public CommonSCPTask(){}

    public <T extends AbstractCommon & IParent> CommonSCPTask(T pw, String uuid) throws Exception {
        super(pw, uuid + "_" + uuidSCP);
    }

    @Override
    public Boolean run() {
        logger().info("Start SCP Task: " + getNodeSpecUuid());
        String p = getSourcePassword();
        String sa = getSourceAddress();
        String sp = getSourcePath();
        String dp = getDestPath();

        // These ssh options stop the copy from halting at a host-key prompt and record no host
        // key. Each remote and local path is quoted separately so that spaces stay inside one
        // argument.
        String scpArgs = " scp -o StrictHostKeyChecking=no -o UserKnownHostsFile=/dev/null -r "
                + shellQuote("admin@" + sa + ":" + sp) + " " + shellQuote(dp);
        String command = "sshpass -p " + shellQuote(p) + scpArgs;
        setProperty(CommonShellTask.cmdKey, command);
        // the password is masked in the log
        logger().info("SCP Command = " + "sshpass -p ****" + scpArgs);
        return super.run();
    }

    /**
     * Wraps the value in single quotes and rewrites each inner quote as close-quote, double-quoted
     * quote, reopen. For example, it's becomes 'it'"'"'s'. A null value becomes the literal
     * 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\"'\"'") + "'";
    }
}
