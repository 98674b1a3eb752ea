package com.vmware.vcops.casa.debug.queryhandler;

import com.vmware.vcops.common.problems.bean.QueryResult;
import com.vmware.vcops.common.problems.bean.RootCause;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.regex.Pattern;

/**
 * Checks a root cause on a thread dump of this JVM. It fails when threads are deadlocked, or when
 * more threads than the threshold are in the given state (default BLOCKED) and, if a pattern is
 * given, have a matching name.
 *
 * <p>Root cause parameters: threadState, threadNamePattern (regular expression), threshold.
 */
public class ThreadDumpQueryHandler implements QueryHandler {

    @Override
    public QueryResult handleRootCauseQuery(RootCause rootCause, String nodeIp) {
        QueryResult result = new QueryResult();
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();

        long[] deadlocked = threads.findDeadlockedThreads();
        if (deadlocked != null && deadlocked.length > 0) {
            result.setResultText(deadlocked.length + " threads are deadlocked");
            return result;
        }

        String stateName = rootCause.getParameter("threadState");
        Thread.State state = stateName == null ? Thread.State.BLOCKED : Thread.State.valueOf(stateName.trim());
        String namePattern = rootCause.getParameter("threadNamePattern");
        Pattern pattern = namePattern == null ? null : Pattern.compile(namePattern);
        String thresholdValue = rootCause.getParameter("threshold");
        int threshold = thresholdValue == null ? 0 : Integer.parseInt(thresholdValue.trim());

        int count = 0;
        for (ThreadInfo info : threads.dumpAllThreads(false, false)) {
            if (info != null && info.getThreadState() == state
                    && (pattern == null || pattern.matcher(info.getThreadName()).matches())) {
                count++;
            }
        }
        if (count > threshold) {
            result.setResultText(count + " threads are " + state + ", more than " + threshold);
        } else {
            result.setPassed(true);
            result.setResultText("Passed");
        }
        return result;
    }
}
