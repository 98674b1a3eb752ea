/*
 * Client-side gateway that runs named platform functions on GemFire/Geode servers. Construction
 * ensures a client cache exists, gets two pools for controller server groups from the given or
 * configured locators, then calls getHomeLDU remotely; any failure destroys the pools and surfaces
 * as PlatformException. Calls are named Interface.function and go through apiPool: basicExecute
 * rethrows a returned Exception, while executeForPlatformResult turns failures into traced error
 * results. Federated requests run on a server group or on a region narrowed to the home LDU and
 * come back as an LDUResult.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.federation.FederationArguments;
import com.vmware.vcops.federation.FederationMarshaller;
import com.vmware.vcops.federation.LDUResult;
import com.vmware.vcops.platform.common.ConnectionInfo;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.gemfire.GemfireFunctionArguments;
import com.vmware.vcops.platform.gemfire.GemfireFunctionExecutor;
import com.vmware.vcops.platform.gemfire.GemfirePoolManager;
import com.vmware.vcops.platform.gemfire.GemfireProperties;
import com.vmware.vcops.platform.gemfire.RegionArgumentsFed;
import com.vmware.vcops.platform.gemfire.RegionArgumentsInterface;
import com.vmware.vcops.platform.gemfire.SecureClientCacheFactory;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.List;

import javax.annotation.PreDestroy;

import org.apache.geode.cache.CacheClosedException;
import org.apache.geode.cache.client.ClientCacheFactory;
import org.apache.geode.cache.client.NoAvailableLocatorsException;
import org.apache.geode.cache.client.NoAvailableServersException;
import org.apache.geode.cache.client.Pool;

public class PlatformExecutor implements FunctionExecutionInterface {
    
    /**
     * Only one group exists, so getPool resolves every group to apiPool.
     */
    public static enum ClusterNodeGroup {
        CONTROLLER_ALL
    }
    
    private static Logger logger = LogManager.getLogger(PlatformExecutor.class);
    
    private static final String POOL_NAME = "PlatformExecutorPool";
    private static final String INVOKER_POOL_NAME = "PlatformExecutorInvokerPool";
    private static final String QUERY_POOL_NAME = "PlatformExecutorQueryPool";
    
    /**
     * One UserContext shared by all three create factories and used only for the initial
     * getHomeLDU call.
     */
    private static UserContext executorUserContext = new UserContext();
    
    /**
     * Uses the locators from the loaded GemfireProperties.
     */
    public static PlatformExecutor create() throws PlatformException {
        
        return new PlatformExecutor(executorUserContext);
    }

    public static PlatformExecutor create(ConnectionInfo locator) throws PlatformException {
        return new PlatformExecutor(new ConnectionInfo[] { locator }, executorUserContext);
    }

    public static PlatformExecutor create(ConnectionInfo[] locators) throws PlatformException {
        return new PlatformExecutor(locators, executorUserContext);
    }

    private PlatformExecutor(UserContext context) throws PlatformException {
        this(GemfireProperties.getLoadedProperties().getLocators(), context);
    }

    private PlatformExecutor(ConnectionInfo[] locators, UserContext context) throws PlatformException {
        // Checked before any cache or pool work, so this path needs no cleanup.
        if (locators == null || locators.length == 0) {
            throw new PlatformException("No locator is specified.");
        }
        try {
            // Order matters: initHomeLdu calls through apiPool, so it runs only after both pools
            // have been obtained.
            createGemfireClientCache(GemfireProperties.getLoadedProperties());
            apiPool = GemfirePoolManager.getPoolForGroup("CONTROLLER_GROUP",
                                                         POOL_NAME,
                                                         locators);
            queryResourceApiPool = GemfirePoolManager.getPoolForGroup("CONTROLLER_QUERY_GROUP",
                                                         QUERY_POOL_NAME,
                                                         locators);
            
            initHomeLdu(context);
            
            if (logger.isInfoEnabled()) {
                logger.info("PlatformExecutor created successfully, pool=" + apiPool.getName() + "," + queryResourceApiPool.getName());
            }
        } catch (Exception e) {
            String msg = ExceptionUtils.getMessage(e);
            logger.error("Failed to create PlatformExecutor: " + msg, e);
            // destroy checks each pool for null, so it also works when a step failed before the
            // first pool was obtained.
            destroy();
            // A PlatformException passes through unchanged to keep its message; any other
            // exception is wrapped with the extracted message and kept as the cause.
            if (e instanceof PlatformException) {
                throw (PlatformException) e;
            }
            throw new PlatformException(msg, e);
        }
    }
    
    
    private void createGemfireClientCache(GemfireProperties gemfireProperties) throws PlatformException {
        try {
            // getAnyInstance throws CacheClosedException when no client cache exists, which is the
            // signal to create one; an existing cache is reused as it is.
            ClientCacheFactory.getAnyInstance();
        } catch (CacheClosedException e) {
            // Create the ClientCache
            try {
                ClientCacheFactory factory = new SecureClientCacheFactory();
                // The runtime name sets this member's cache name and log file names apart from
                // other processes; hyphens become underscores only in the file name.
                String processName = ManagementFactory.getRuntimeMXBean().getName();
                String logDir = ".";
                // Without ALIVE_BASE logs go to the working directory; with it they go under
                // ALIVE_BASE/user/log.
                String aliveBase = System.getProperty("ALIVE_BASE");
                if (aliveBase != null)
                    logDir = aliveBase + File.separator + "user" + File.separator + "log";

                String logFile = logDir + File.separator + "gemfire_PlatformExecutor_"
                        + processName.replace('-', '_');
                factory.set("name", "PlatformExecutor-" + processName);

                // Gemfire logging is conditional on a system property; by default it is off.
                if (Boolean.valueOf(System.getProperty("gemfireLoggingEnabled"))) {
                    factory.set("log-level", gemfireProperties.getClientCacheLogLevel())
                        .set("log-file-size-limit", Integer.toString(gemfireProperties.getLogFileSizeLimit()))
                        .set("log-disk-space-limit", Integer.toString(gemfireProperties.getLogDiskSpaceLimit()))
                        .set("archive-file-size-limit", Integer.toString(gemfireProperties.getArchiveFileSizeLimit()))
                        .set("archive-disk-space-limit", Integer.toString(gemfireProperties.getArchiveDiskSpaceLimit()))
                        .set("log-file", logFile + ".log").set("statistic-archive-file", logFile + ".gfs");
                } else {
                    factory.set("log-level", "none");
                }
                // create a secure cache
                factory.create();
            } catch (Exception e1) {
                String msg = ExceptionUtils.getMessage(e1);
                logger.error("Failed to created gemfire ClientCache: " + msg, e1);
                // Wrapped with no extra text; the detail stays in the cause and in the error log.
                throw new PlatformException(e1);
            }
            
        }
    }

    private void initHomeLdu(UserContext context) throws PlatformException {
        try {
            // Runs through basicExecute on apiPool, so an Exception returned by the server is
            // rethrown and handled in the catch below.
            homeLDU = execute(PlatformInterface.class, "getHomeLDU", context);
        } catch (Exception e) {
            String message = e.getMessage();
            // Some connection exceptions carry no message; a fixed text stands in for the two
            // no-server and no-locator cases, and any other exception falls back to toString,
            // which gives at least the class name.
            if (message == null) {
                if (e instanceof NoAvailableServersException)
                {
                    message = "No servers are available.";
                }
                else if (e instanceof NoAvailableLocatorsException)
                {
                    message = "No locators are available.";
                }
                else
                {
                    message = e.toString();
                }
            }

            logger.error("getHomeLDU failed: " + message);
            // The error log gets only the message; the stack trace goes to info level.
            logger.info(message, e);
            // Pools are released here as well; the constructor's catch then calls destroy again,
            // which the null checks turn into a no-op.
            destroy();
            throw new PlatformException("Could not retrieve home LDU: " + message, e);
        }
    }
    
    @Deprecated
    public PlatformResult executeForPlatformResult(Class<?> interf, String functionName, UserContext context, Object... args) {
       // The legacy form fixes the result type to PlatformResult.
       return executeForPlatformResult(ClusterNodeGroup.CONTROLLER_ALL, interf, functionName, PlatformResult.class, context, args);
    }
    
    @Override
    public <T extends PlatformResult> T executeForPlatformResult(Class<?> interf, 
                                                                 String functionName,
                                                                 Class<T> resultType,
                                                                 UserContext context, 
                                                                 Object... args) {
        return executeForPlatformResult(ClusterNodeGroup.CONTROLLER_ALL, interf, functionName, resultType, context, args);
    }

    private Pool getPool(ClusterNodeGroup group) {
        switch (group) {
            case CONTROLLER_ALL:
            default:
                return apiPool;
        }                
    }

    
    public <T extends PlatformResult> T executeForPlatformResult(ClusterNodeGroup group, 
                                                                 Class<?> interf, 
                                                                 String functionName,
                                                                 Class<T> resultType,
                                                                 UserContext context, 
                                                                 Object... args) {
        // The tracer covers the whole call and is closed with end() on both the success and the
        // failure path.
        PlatformTracer tracer = newTracer(functionName);
        T result = null;
        String funcFullName = interf.getSimpleName() + "." + functionName;
        try {
            Pool executionPool = getPool(group);
            List<?> resultList = GemfireFunctionExecutor.onServer(funcFullName, executionPool, context, args);
            // Only element 0 is read; an empty list, a null element or a value that is not a
            // PlatformResult throws inside the try and becomes an error result.
            T resultTmp = (T) resultList.get(0);
            result = resultTmp;
            tracer.add(result.getTracer());
            
        } catch (Exception e) {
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
            // Example: Failed to execute function PlatformInterface.getHomeLDU : No servers are
            // available.
            String msg = "Failed to execute function " + funcFullName + " : " + message;
            // Failures are returned, not thrown: createErrorResult receives resultType, the
            // message, the cause and the tracer.
            result = PlatformResult.createErrorResult(resultType, msg, e, tracer);
            logger.error(msg);
            logger.info(msg, e);
        }
        result.setTracer(tracer.end());
        return result;
    }
    
    
    public <T> T execute(Class<?> interf, String functionName, UserContext context, Object... args) throws Exception {
        // Delegates directly, with no extra handling.
        return basicExecute(interf, functionName, context, args);
    }
    
    @Override
    public <T> T basicExecute(Class<?> interf, String functionName, UserContext context, Object... args) throws Exception {
        String funcFullName = interf.getSimpleName() + "." + functionName;
        // Always uses apiPool, whatever group the caller might want.
        List<?> resultList = GemfireFunctionExecutor.onServer(funcFullName, apiPool, context, args);
        T result;
        Object resultTmp = resultList.get(0);
        // A server may return an Exception as its result value; rethrowing it makes callers see a
        // thrown exception instead of a result.
        if (resultTmp instanceof Exception) {
            throw (Exception) resultTmp;
        }
        // Unchecked cast: a wrong T fails only where the caller uses the value.
        result = (T) resultTmp;
        return result;
    }
    
    public PlatformTracer newTracer(String methodName) {
        // Yields names such as PlatformExecutor.getHomeLDU.
        return new PlatformTracer(PlatformExecutor.class.getSimpleName() + "." + methodName);
    }

    
    /*****************************************************
     * Federation support
     */

    
    
    public FederationMarshaller.FederatedResponse invoke(FederationMarshaller.FederatedRequest request) {
        // Function failures are already folded into the LDUResult, so invoke does not throw for
        // them.
        LDUResult result = execute(request);
        return new FederationMarshaller.FederatedResponse(result);
    }
    
    /**
     * Execute the function specified by the request's federation arguments and return the result or error string.
     * @param request The federated request
     * @return The LDUResult for the results
     */
    private LDUResult execute(FederationMarshaller.FederatedRequest request) {
        LDUResult result = null;
        FederationArguments fedArgs = request.getFederationArguments();
        // Assertions run only with -ea; without them a null fedArgs fails on the next line with
        // NullPointerException, outside the try, and escapes invoke.
        assert fedArgs != null;
        String functionName = fedArgs.getFunctionName();
        try {
            String serverGroup = fedArgs.getServerGroup();
            List<?> resultList;
            // A server group selects the group-wide path, with a pool looked up under
            // INVOKER_POOL_NAME and no locators; without a group the request targets a named
            // region.
            if (serverGroup != null) {
                Pool pool = GemfirePoolManager.getPoolForGroup(serverGroup, INVOKER_POOL_NAME);
                resultList = GemfireFunctionExecutor.onServers(functionName,
                                                               pool,
                                                               fedArgs.getOnAllServers(),
                                                               fedArgs.getGFArguments());
            } else {
                String regionName = fedArgs.getRegionName();
                assert regionName != null;
                RegionArgumentsFed regionArgumentsFed = fedArgs.getFedRegionArguments();
                // Now use this region args to get those applicable in this LDU
                RegionArgumentsInterface regionArguments = regionArgumentsFed.getRegionArguments(homeLDU);

                // Now create new gfArgs from this
                GemfireFunctionArguments gfArgs = fedArgs.getGFArguments();
                Object[] args = gfArgs.getArguments();
                UserContext userContext = gfArgs.getUserContext();
                // Rebuilds the function arguments around the narrowed region arguments, keeping
                // the original argument values and user context.
                GemfireFunctionArguments newGFArgs = GemfireFunctionArguments.create(regionArguments, args, userContext);

                resultList = GemfireFunctionExecutor.onRegion(functionName, regionName, newGFArgs);
            }
            // Results are tagged with homeLDU, which tells the caller which LDU produced them.
            result = new LDUResult(homeLDU, resultList);
        } catch (Exception e) {
            String message = e.getMessage();
            if (message == null)
            {
                if (e instanceof NoAvailableServersException)
                {
                    message = "No servers are available.";
                }
                else if (e instanceof NoAvailableLocatorsException)
                {
                    message = "No locators are available.";
                }
                else
                {
                    message = e.toString();
                }
            }
            String msg = "PlatformExecutor.invoke failed to execute function " + functionName + " : " + message;
            // On failure the LDUResult holds homeLDU and a message string instead of a result
            // list.
            result = new LDUResult(homeLDU, msg);
            logger.error(msg);
            logger.info(msg, e);
        }
      return result;
    }
 
    /************************
     * Member fields
     */
    Pool apiPool;
    /**
     * Package-visible: PlatformListener reads apiPool directly to bind its event region.
     */
    Pool queryResourceApiPool;
    private boolean destroyed;
    /**
     * Set once by initHomeLdu during construction and read by federated execution and getHomeLDU.
     */
    private LDUID homeLDU;
    
    public LDUID getHomeLDU() {
        return homeLDU;
    }
    
    @PreDestroy
    public void destroy() {
        // Careful to tolerate partial initializations 
        if (apiPool != null && !apiPool.isDestroyed()) {
            String name = apiPool.getName();
            apiPool.destroy();
            logger.info("PlatformExecutor destroyed successfully, pool=" + name);
        }
        if (queryResourceApiPool != null && !queryResourceApiPool.isDestroyed()) {
            String name = queryResourceApiPool.getName();
            queryResourceApiPool.destroy();
            logger.info("PlatformExecutor destroyed successfully, pool=" + name);
        }
        // Nulling the fields makes repeat calls skip both blocks; destroyed is set even if no pool
        // ever existed.
        apiPool = null;
        queryResourceApiPool = null;
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

}
