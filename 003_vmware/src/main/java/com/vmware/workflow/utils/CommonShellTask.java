/*
 * Runs a shell command on the local host. run takes the command text from the cmdKey property,
 * executes it with bash -c, and stores the combined stdout and stderr under cmdResponse.
 * Subclasses fill cmdKey and then call super.run, so this class is the common execution step for
 * them. The getEnv helpers read a directory prefix or a plain value from task properties.
 */
package com.vmware.workflow.utils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class CommonShellTask extends CommonTask {

    @JsonIgnore
    public final static transient String cmdKey = "ShellCommand";
    @JsonIgnore
    public final static transient String cmdResponse = "ShellCommandResponse";

    /**
     * Names the property that holds a directory prefix. When null, getEnv returns an empty prefix.
     */
    String envKey = null;

    public CommonShellTask(){}

    public <T extends AbstractCommon & IParent> CommonShellTask(T parent, String uuid) throws Exception {
        super(parent, uuid, "1.0");
    }

    public <T extends AbstractCommon & IParent> CommonShellTask(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
    }

    public void setEnvKey(String key) {
        this.envKey = key;
    }

    public String getEnvKey() {
        return this.envKey;
    }

    /**
     * Example: a property value of " /opt/tools " gives "/opt/tools/". A missing key or missing
     * value gives "".
     */
    @JsonIgnore
    public String getEnv() {
        String e = "";
        if (null != getEnvKey()) {
            e = (String) getProperty(getEnvKey());
            e = (e == null) ? "" : e.trim() + "/";
        }
        return e;
    }

    /**
     * Like getEnv(), but it takes the property name directly and adds no trailing slash. For
     * example, " v " becomes "v".
     */
    @JsonIgnore
    public String getEnv(String key) {
        String e = "";
        if (null != key) {
            e = (String) getProperty(key);
            e = (e == null) ? "" : e.trim();
        }
        return e;
    }


    private String executeCommand(String command) {
        return executeCommand(command, false);
    }

    /**
     * Returns the captured text, or null if starting, reading or waiting throws. The exit status
     * is not inspected, so a command that fails still returns its output.
     */
    private String executeCommand(String command, boolean discardOutput) {
        StringBuilder output = new StringBuilder();
        String nullFile = "/dev/null";
        try {
            ProcessBuilder pb1 = new ProcessBuilder("bash", "-c", command);
            // SHELL_PATH: folders searched before PATH for the commands' programs (none on the node)
            if (null != System.getProperty("SHELL_PATH")) {
                // With SHELL_PATH "/x" on Linux, PATH becomes "/x:" followed by the current PATH.
                pb1.environment().put("PATH", System.getProperty("SHELL_PATH") + File.pathSeparator + System.getenv("PATH"));
            }
            logger().info('\n' + command);
            // Merging stderr into stdout lets one reader drain everything, so a full stderr pipe
            // cannot stall the child.
            pb1.redirectErrorStream(true);
            if (discardOutput) {
                // With output sent to /dev/null, the process input stream is empty, so the result
                // is "".
                pb1.redirectOutput(new File(nullFile));
            } else {
                pb1.redirectOutput(ProcessBuilder.Redirect.PIPE);
            }
            Process p = pb1.start();
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(p.getInputStream()));

            String line;
            // read until the stream ends so output left after the process exits is kept
            while ((line = reader.readLine()) != null) {
                // Every line gets "\n", so the result always ends with a newline when there is any
                // output, even if the command's last line had none.
                output.append(line).append("\n");
            }
            // Waits only after the stream is drained. Waiting first could deadlock if the child
            // filled the pipe.
            p.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return output.toString();
    }

    /**
     * Returns false when no command is set or when execution threw. Otherwise it stores the output
     * and returns true.
     */
    @Override
    public Boolean run() {
        logger().info("Running Shell Task: " + getNodeSpecUuid());
        String c = (String) getProperty(cmdKey);
        if (null == c) {
            logger().info("Command is null");
            return false;
        }
        logger().info("Command = " + c);
        String r = executeCommand(c);
        if (null == r) {
            logger().info("Shell Task Failed");
            return false;
        }
        setProperty(cmdResponse, r);
        logger().info("Shell task Response = " + r);
        logger().info("Shell Task Completed");
        return true;
    }
}
