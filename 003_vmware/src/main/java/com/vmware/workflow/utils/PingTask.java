/*
 * Shell task that pings a target and returns the average round-trip time. run reads ipAddress and
 * an optional pingCount (default 5) from the JSON REST body. It accepts them only if they match
 * plain address and digit patterns, then stores "ping <address> -c <count>" as the ShellCommand
 * for CommonShellTask.run. waitForCompletion polls every 500 ms for the local finish event. It
 * then parses the ShellCommandResponse property and sets the response body to the average as a
 * string.
 */
package com.vmware.workflow.utils;

import com.google.gson.JsonObject;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTask extends CommonShellTask {
    public static final String PING_TASTK_DEFAULT_ENDPOINT = "/ping";
    
    private final String defaultPingCount = "5"; 

    public PingTask() {
        super();
    }

    public <T extends AbstractCommon & IParent> PingTask(T parent, String handlerName) throws Exception {
        super(parent, handlerName);
    }

    public <T extends AbstractCommon & IParent> PingTask(T pw, String uuid, String version) throws Exception {
        super(pw, uuid);
    }

    // stucture of the linux ping result looks like following:
    // --- 10.202.254.3 ping statistics ---
    // 5 packets transmitted, 5 received, 0% packet loss, time 3999ms
    // rtt min/ avg / max / mdev = 0.068 / 0.345 / 0.772 / 0.238 ms
    @Override
    public void waitForCompletion() throws Exception {
        while (getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL).getStatus() != Event.EventStatus.SET) {
            Thread.sleep(500);
        }
        List<String> tokens = new ArrayList<>();
        String respond = (String) getProperty("ShellCommandResponse");
        // Keeps the text after "rtt". Output without "rtt" has no round-trip statistics.
        int rttIndex = respond.indexOf("rtt");
        if (rttIndex < 0) {
            throw new Exception("No round-trip statistics in ping output");
        }
        respond = respond.substring(rttIndex + 3);
        // The pattern yields three- or four-letter words and short decimals. After "rtt", the
        // example output gives min, avg, max, mdev, 0.068, 0.345, 0.772, 0.238; the two-letter
        // "ms" is not matched.
        final Matcher m = Pattern.compile("([a-z]{3,4})|([0-9]{1,3}[.][0-9]{1,3})").matcher(respond);
        while (m.find()) {

            tokens.add(m.group());
        }
        // Each value sits four tokens after its label. avg is at index 1, so its value is token 5,
        // which is 0.345. If a label is missing, indexOf returns -1 and token 3 is read, which
        // fails to parse as a number.
        Float.valueOf(tokens.get(tokens.indexOf("min") + 4)).floatValue();
        float avg = Float.valueOf(tokens.get(tokens.indexOf("avg") + 4));
        Float.valueOf(tokens.get(tokens.indexOf("max") + 4)).floatValue();
        Float.valueOf(tokens.get(tokens.indexOf("mdev") + 4)).floatValue();

        setResponseBody(Float.toString(avg));
    }

    @Override
    public Boolean run() {

        logger().info("Running Ping Task: " + getNodeSpecUuid());
        JsonObject body = getRestBody(JsonObject.class);
        if (null == body || !body.has("ipAddress")) {
            logger().info("No ip address specified");
            return false;
        }

        // Gson's toString keeps the surrounding JSON quotes for a string value, which is why the
        // checks below allow an optional quote at each end. A numeric pingCount such as 3 comes
        // through unquoted.
        String ipAddress = body.get("ipAddress").toString();
        String pingCount = body.has("pingCount") ? body.get("pingCount").toString() : null;
        String count = defaultPingCount;
        if( pingCount != null){
            count = pingCount;
        }

        // only plain host / address and numeric count values go into the shell command
        if (!ipAddress.matches("\"?[A-Za-z0-9.:-]+\"?") || !count.matches("\"?[0-9]+\"?")) {
            logger().info("Invalid ping arguments");
            return false;
        }

        setProperty("ShellCommand", "ping " + ipAddress + " -c " + count);
        return super.run();
    }
}
