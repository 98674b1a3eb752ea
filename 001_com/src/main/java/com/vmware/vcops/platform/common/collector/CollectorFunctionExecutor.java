/*
 * Runs named platform functions for a collector by wrapping each call in a TaskFunction tagged
 * with the collector id, handing it to an ICollectorTaskSender, and blocking on a NotifyObject
 * until a response arrives or the timeout passes. The single instance is created through the
 * holder class. Its constructor at once makes one remote call to fetch the home LDU, so the task
 * sender must already be able to deliver tasks at that point. The basicExecute variants rethrow
 * failures as exceptions, while the executeForPlatformResult variants turn failures into an error
 * PlatformResult of the requested type. Both kinds build a PlatformTracer, merge in the tracer
 * returned with the result, and log its output at debug level.
 */
package com.vmware.vcops.platform.common.collector;

import com.galvarex.alive.common.communication.NotifyObject;
import com.galvarex.alive.common.communication.task.TaskFunction;
import com.vmware.vcops.platform.api.FunctionExecutionInterface;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformException;
import com.vmware.vcops.platform.api.PlatformExecutor;
import com.vmware.vcops.platform.api.PlatformInterface;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.common.result.GenericResult;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;

import org.apache.geode.cache.client.NoAvailableLocatorsException;
import org.apache.geode.cache.client.NoAvailableServersException;
import org.apache.geode.cache.execute.FunctionException;

public class CollectorFunctionExecutor implements FunctionExecutionInterface {

    protected static final Logger logger = LogManager.getLogger(CollectorFunctionExecutor.class);
    /**
     * Default wait for every overload that takes no timeout: 60 * 60 * 1000 = 3,600,000 ms, one
     * hour.
     */
    private static long          MAX_TIMEOUT             = 60L * 60L * 1000L;    // wait for maximum of an hour

    private int                          collectorId;
    private ICollectorTaskSender         taskSender;
    private LDUID                        homeLDU;

    /**
     * The instance stays null until constructFunctionExecutor returns, so getInstance returns null
     * before then. If the constructor throws, instance is left null and a later call can try
     * again.
     */
    public static class CollectorFunctionExecutorHolder {
        private static CollectorFunctionExecutor instance;

        /**
         * Creates the single instance; fails if it already exists.
         * @throws PlatformException
         */
        public static void constructFunctionExecutor(int collectorId,
                                                     ICollectorTaskSender taskSender) throws PlatformException {
            if (instance == null) {
                instance = new CollectorFunctionExecutor(collectorId, taskSender);
            } else {
                throw new IllegalStateException("CollectorFunctionExecutor instance is already constructed");
            }
        }
    }

    public static CollectorFunctionExecutor getInstance() {
        return CollectorFunctionExecutorHolder.instance;
    }

    private CollectorFunctionExecutor(int collectorId, ICollectorTaskSender taskSender) throws PlatformException {
        this.collectorId = collectorId;
        this.taskSender = taskSender;

        try {
            // The home LDU is fetched through the same task path as any other call, with the
            // context from UserContextHolder. Any failure, including a one-hour timeout, aborts
            // construction with a PlatformException.
            homeLDU = (LDUID) basicExecute(PlatformInterface.class, "getHomeLDU", UserContextHolder.get());
        } catch (Exception e) {
            String msg = "Failed to get homeLDU: " + ExceptionUtils.getMessage(e);
            logger.error(msg, e);
            throw new PlatformException(msg, e);
        }
    }

    public LDUID getHomeLDU() {
        return homeLDU;
    }


    @Override
    public <T> T basicExecute(Class<?> interf, String functionName, UserContext context, Object... args)
            throws Exception {
        return basicExecuteAndWait(interf, functionName, context, MAX_TIMEOUT, args);
    }

    @SuppressWarnings("unchecked")
    public <T> T basicExecuteAndWait(Class<?> interf, String functionName, UserContext context,
            long timeout, Object... args) throws Exception {

        // The function key sent to the other side is the interface's simple name plus the function
        // name, e.g. PlatformInterface and getHomeLDU give "PlatformInterface.getHomeLDU".
        String funcFullName = interf.getSimpleName() + "." + functionName;
        PlatformTracer tracer = newTracer("basicExecute:" + funcFullName);

        try {
            GenericResult<T> genericResult = basicExecuteInternalAndWait(funcFullName, context, timeout, args);
            tracer.add(genericResult.getTracer());

            // A failed result is expected to carry exactly one error. A FunctionException is
            // rewrapped around its cause; any other throwable becomes the cause of a
            // PlatformException.
            if (genericResult.anyFailure()) {
                assert (genericResult.getErrors().size() == 1);
                PlatformError platformError = genericResult.getErrors().get(0);
                if (platformError.throwable instanceof FunctionException) {
                    FunctionException fe = (FunctionException) platformError.throwable;
                    throw new FunctionException(fe.getCause());
                }
                String msg = "Internal exception occurred: " + ExceptionUtils.getMessage(platformError.throwable);
                throw new PlatformException(msg, platformError.throwable);
            }

            T result = genericResult.getValue();
            return result;
        } catch (Exception t) {
            PlatformTracer tracer2 = new PlatformTracer(ExceptionUtils.getMessage(t));
            tracer.add(tracer2.end());
            throw t;
        } finally {
            // Runs on success and on failure, ending the tracer before its output is formatted.
            tracer.end();
            if (logger.isDebugEnabled()) {
                logger.debug(tracer.formatOutput());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> GenericResult<T> basicExecuteInternal(String funcFullName, UserContext context, Object... args)
            throws IOException, Exception {

        return basicExecuteInternalAndWait(funcFullName, context, MAX_TIMEOUT, args);
    }

    @SuppressWarnings("unchecked")
    private <T> GenericResult<T> basicExecuteInternalAndWait(String funcFullName, UserContext context, long timeout, Object... args)
            throws IOException, Exception {

        // create function -ex: Config.isEmulation
        TaskFunction<T> taskFunction = new TaskFunction<T>(collectorId, funcFullName, context, args);
        // The NotifyObject is attached before sending so the response side can signal it and hand
        // back the answered TaskFunction.
        NotifyObject notifyObject = new NotifyObject();
        taskFunction.setNotifyObject(notifyObject);
        // A false return means the task was not sent, so no wait is started and the caller gets an
        // exception at once.
        if(taskSender.sendTask(taskFunction)) {
            // wait for the result
            boolean waitForEvent = notifyObject.waitForEvent(timeout);
            // False means nothing arrived within timeout milliseconds.
            if (waitForEvent) {
                // and finally deserialize it
                TaskFunction<T> resp = (TaskFunction<T>) notifyObject.getResult();
                // The result comes from the TaskFunction handed back through the NotifyObject. Its
                // serialized function result is turned into a GenericResult carrying the value,
                // errors and remote tracer.
                GenericResult<T> genericResult = resp.<T>deserializeFunctionResult();
                
                return genericResult;
            } else {
                // on timeout, throw exception
                throw new Exception("Function call timed out");
            }    
        } else {
            throw new Exception("Failed to send task function");
        }
        
    }

    @Override
    public <T extends PlatformResult> T executeForPlatformResult(Class<?> interf, String functionName,
            Class<T> resultType, UserContext context, Object... args) {

        // Uses the CONTROLLER_ALL group when the caller gives none.
        return executeForPlatformResult(PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL, interf, functionName, resultType, context,
                args);
    }



    @SuppressWarnings("unchecked")
    public <T extends PlatformResult> T executeForPlatformResultAndWait(Class<?> interf, String functionName, Class<T> resultType,
            UserContext context, long timeout, Object... args) {

        return executeForPlatformResultAndWait(PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL, interf, functionName, resultType, context, timeout, args);
    }

    @SuppressWarnings("unchecked")
    public <T extends PlatformResult> T executeForPlatformResult(PlatformExecutor.ClusterNodeGroup group, Class<?> interf,
            String functionName, Class<T> resultType, UserContext context, Object... args) {

        return executeForPlatformResultAndWait(group, interf, functionName, resultType, context, MAX_TIMEOUT, args);
    }

    /**
     * The task is sent through the task sender with this executor's collector id. The group
     * argument does not change what basicExecuteInternalAndWait receives.
     */
    @SuppressWarnings("unchecked")
    public <T extends PlatformResult> T executeForPlatformResultAndWait(PlatformExecutor.ClusterNodeGroup group,
            Class<?> interf, String functionName, Class<T> resultType, UserContext context, long timeout, Object... args) {

        String funcFullName = interf.getSimpleName() + "." + functionName;
        PlatformTracer tracer = newTracer("executeForPlatformResult:" + funcFullName);
        T result = null;
        try {
            GenericResult<T> resultTmp = basicExecuteInternalAndWait(funcFullName, context, timeout, args);
            tracer.add(resultTmp.getTracer());
            result = resultTmp.getValue();
            // A null value is treated as failure, and the error result carries the GenericResult's
            // error message. On success the result gets the local tracer, which already holds the
            // remote tracer added above.
            if (result != null) {
                result.setTracer(tracer);
            } else {
                String msg = "Failed to execute function " + functionName + " : " + resultTmp.getErrorMessage();
                result = PlatformResult.createErrorResult(resultType, msg, tracer);
            }
        } catch (Exception e) {
            // Some exceptions carry no message. Geode's no-servers and no-locators exceptions get
            // a fixed text and others fall back to toString, so the error result always has
            // readable text.
            String message = e.getMessage();
            if (message == null) {
                if (e instanceof NoAvailableServersException) {
                    message = "No servers are available.";
                } else if (e instanceof NoAvailableLocatorsException) {
                    message = "No locators are available.";
                } else {
                    message = e.toString();
                }
            }
            String msg = "Failed to execute function " + functionName + " : " + message;
            result = PlatformResult.createErrorResult(resultType, msg, e, tracer);
            // The message is logged at error level and the stack trace only at info level.
            logger.error(msg);
            logger.info(msg, e);
        }

        // The catch handles every Exception, so the tracer is ended and logged on all paths except
        // an Error.
        tracer.end();
        if (logger.isDebugEnabled()) {
            logger.debug(tracer.formatOutput());
        }

        return result;
    }


    /**
     * Tracer names are prefixed with the class name, e.g.
     * "CollectorFunctionExecutor.basicExecute:PlatformInterface.getHomeLDU".
     */
    private PlatformTracer newTracer(String methodName) {
        return new PlatformTracer(CollectorFunctionExecutor.class.getSimpleName() + "." + methodName);
    }
    
    public ICollectorTaskSender getTaskSender() {
        return taskSender;
    }

}
