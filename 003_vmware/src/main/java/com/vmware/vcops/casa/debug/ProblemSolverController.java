/*
 * Runs root cause analysis for a numbered problem: the problem definition is loaded, each of its
 * root causes goes to the query handler registered for its input source, and the per-cause results
 * come back as a JSON list. Handlers live in a static map shared by every instance and keyed by
 * lower-case source name, and the gemfire statistics handler receives its service through this
 * controller's setter. Queries run at the same time on a per-request thread pool, each is awaited
 * with a timeout, and the pool is shut down before the response returns.
 */
package com.vmware.vcops.casa.debug;

import com.vmware.vcops.casa.debug.queryhandler.GemfireStatsQueryHandler;
import com.vmware.vcops.casa.debug.queryhandler.OSCommandQueryHandler;
import com.vmware.vcops.casa.debug.queryhandler.QueryHandler;
import com.vmware.vcops.casa.debug.queryhandler.ThreadDumpQueryHandler;
import com.vmware.vcops.common.problems.bean.Problem;
import com.vmware.vcops.common.problems.bean.QueryResult;
import com.vmware.vcops.common.problems.bean.RootCause;
import com.vmware.vcops.common.problems.reader.ProblemsReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controller for handling requests for problem solver - root cause analyze input parsing and query.
 */
@Controller
public class ProblemSolverController {
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private GemfireStatsService gemfireStatsService;
    /**
     * Each future is awaited separately with this limit, so hanging queries add up: three stuck
     * root causes can hold the request for up to 15 minutes.
     */
    private final long TIMEOUT = 5;
    private final TimeUnit TIMEOUT_UNITS = TimeUnit.MINUTES;

    public GemfireStatsService getGemfireStatsService() {
        return gemfireStatsService;
    }

    /**
     * The handler map is static, so the service set here reaches the single shared gemfirestats
     * handler used by every controller instance; the static block has filled the map before any
     * setter runs.
     */
    public void setGemfireStatsService(final GemfireStatsService gemfireStatsService) {
        this.gemfireStatsService = gemfireStatsService;
        ((GemfireStatsQueryHandler) queryHandlerMap.get("gemfirestats")).setGemfireStatsService(gemfireStatsService);
    }

    //Map containing input sources and their query handlers. New handlers for new sources will have to be added here
    private static Map<String, QueryHandler> queryHandlerMap = new HashMap<String, QueryHandler>();

    static {
        // Keys must be lower case, since lookups lower-case the root cause's input source first:
        // "GemfireStats" and "GEMFIRESTATS" both find this handler.
        queryHandlerMap.put("gemfirestats", new GemfireStatsQueryHandler());
        queryHandlerMap.put("threaddump", new ThreadDumpQueryHandler());
        queryHandlerMap.put("oscommand", new OSCommandQueryHandler());
    }

    /**
     * Controller function to perform root cause analyze of given problem
     *
     * @param problemNum Problem Number
     * @return Root Cause Result
     */
    @RequestMapping(value = "debug/queryProblem/{problemNum}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public List<QueryResult> getProblemRootCauseResult(@PathVariable("problemNum") final int problemNum, final HttpServletRequest request) {
        // Any exception outside the per-future waits is logged and rethrown as an error.
        try {
            final String nodeIp = request.getLocalName();

            final ProblemsReader reader = new ProblemsReader();
            final Problem problem = reader.getProblem(problemNum);
            // A null problem makes this line throw, and the outer catch turns that into an
            // IllegalStateException.
            final List<RootCause> rootCauses = problem.getRootCauses();
            final List<QueryResult> result = new ArrayList<>();
            final List<FutureTask<QueryResult>> futures = new ArrayList<>();
            // One thread per root cause, so all queries run in parallel. newFixedThreadPool
            // rejects a size of zero, so at least one thread is created and a problem with no
            // root causes returns an empty list.
            final ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, rootCauses.size()));
            try {
                for (int i = 0; i < rootCauses.size(); i++) {
                    final RootCause rootCause = rootCauses.get(i);
                    final AsyncRootCauseAnalysis asyncRequest = new AsyncRootCauseAnalysis(rootCause, nodeIp);
                    // Futures are kept in root cause order so the second loop can match each one
                    // by index.
                    final FutureTask<QueryResult> future = new FutureTask<QueryResult>(asyncRequest);
                    futures.add(future);
                    executor.execute(future);
                }

                for (int i = 0; i < rootCauses.size(); i++) {
                    try {
                        // A null result means no handler matched the input source, and it is
                        // dropped. A timeout or failure of one root cause is logged and the loop
                        // moves on, so the list holds only the causes that answered. The repeated
                        // get returns the already computed value at once.
                        final QueryResult res = futures.get(i).get(TIMEOUT, TIMEOUT_UNITS);
                        if (res != null) {
                            result.add(futures.get(i).get(TIMEOUT, TIMEOUT_UNITS));
                        }
                    } catch (InterruptedException | ExecutionException | TimeoutException e) {
                        logger.error("Error executing the casa call. Exception:", e);
                    }
                }
            } finally {
                // Runs on every exit path and interrupts any query still running, for example one
                // whose wait timed out.
                executor.shutdownNow();
            }
            return result;

        } catch (final Exception e) {
            logger.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Callable Object to get Root Cause Analyze Result Asynchronously
     */
    private class AsyncRootCauseAnalysis implements Callable<QueryResult> {
        private RootCause rootCause;
        private String nodeIp;

        AsyncRootCauseAnalysis(final RootCause rootCause, final String nodeIp) {
            this.rootCause = rootCause;
            this.nodeIp = nodeIp;
        }

        @Override
        public QueryResult call() throws Exception {
            // An input source with no registered handler yields null, which the caller skips.
            if (queryHandlerMap.get(rootCause.getInputSource().toLowerCase()) != null) {
                QueryResult result = queryHandlerMap.get(rootCause.getInputSource().toLowerCase()).handleRootCauseQuery(
                        rootCause, nodeIp);
                // Each handler result is stamped with the cause description and node before it
                // returns, so every entry in the list identifies its own cause.
                result.setRootCause(rootCause.getDescription());
                result.setNodeIp(nodeIp);

                return result;
            } else {
                return null;
            }
        }
    }
}
