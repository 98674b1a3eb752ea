package com.vmware.vcops.casa.debug.queryhandler;

import com.vmware.vcops.common.problems.bean.QueryResult;
import com.vmware.vcops.common.problems.bean.RootCause;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks a root cause by running an operating system command from the catalogue and reading a
 * number from its output. It fails when the number compares to the threshold as the operator says
 * (lessThan, greaterThan, equals), or when the command fails.
 *
 * <p>Root cause parameters: command (program and arguments separated by blanks), valuePattern
 * (regular expression whose first group is the number; default: the first number of the output),
 * operator, threshold.
 */
public class OSCommandQueryHandler implements QueryHandler {

    private static final long TIMEOUT_SECONDS = 60;

    @Override
    public QueryResult handleRootCauseQuery(RootCause rootCause, String nodeIp) {
        QueryResult result = new QueryResult();
        String command = rootCause.getParameter("command");
        if (command == null || command.trim().isEmpty()) {
            result.setResultText("No command is configured");
            return result;
        }
        String output;
        try {
            output = run(command.trim().split("\\s+"));
        } catch (Exception e) {
            result.setResultText("Command failed: " + e.getMessage());
            return result;
        }

        String valuePattern = rootCause.getParameter("valuePattern");
        Matcher matcher = Pattern.compile(valuePattern == null ? "(-?\\d+(?:\\.\\d+)?)" : valuePattern).matcher(output);
        if (!matcher.find()) {
            result.setResultText("No value found in the command output");
            return result;
        }
        double value = Double.parseDouble(matcher.group(1));
        double threshold = Double.parseDouble(rootCause.getParameter("threshold").trim());
        String operator = rootCause.getParameter("operator");

        boolean failed = ("lessThan".equals(operator) && value < threshold)
                || ("greaterThan".equals(operator) && value > threshold)
                || ("equals".equals(operator) && value == threshold);
        if (failed) {
            result.setResultText("Value " + value + " is " + operator + " " + threshold);
        } else {
            result.setPassed(true);
            result.setResultText("Passed");
        }
        return result;
    }

    private static String run(String[] command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IllegalStateException("timed out");
        }
        if (process.exitValue() != 0) {
            throw new IllegalStateException("exit code " + process.exitValue());
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
