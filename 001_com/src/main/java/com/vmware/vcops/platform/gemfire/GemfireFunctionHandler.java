/*
 * Routes every remote and local function call through one Geode function registered under
 * "topFunction". The function name carried in GemfireFunctionArguments picks a FunctionHandler,
 * which groups the GemfireFunction objects built from the interfaces of registered handler
 * objects. Each call then goes through a readiness gate for client calls and optional user-context
 * authentication. The authenticated context is installed in UserContextHolder, the call is wrapped
 * by start/stop monitoring, its time is recorded in a shared counter, and it is logged. The static
 * initializer starts the stack monitoring thread when monitoring is enabled, and the counter's
 * statistics are read by GemfireFunctionStatsCollector.
 */
package com.vmware.vcops.platform.gemfire;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.galvarex.alive.common.util.FunctionInvocationCounter;
import com.vmware.vcops.federation.EntityManagementInterface;
import com.vmware.vcops.federation.ILDUEntity;
import com.vmware.vcops.platform.api.ManagementInterface;
import com.vmware.vcops.platform.api.PlatformInterface;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextException;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.analytics.AnalyticsManagementInterface;
import com.vmware.vcops.platform.gemfire.exceptions.FunctionNotRegisteredException;
import com.vmware.vcops.platform.gemfire.exceptions.NotInitializedException;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.geode.cache.execute.FunctionAdapter;
import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.cache.execute.FunctionService;

public class GemfireFunctionHandler {
   private static final Logger logger = LogManager.getLogger(GemfireFunctionHandler.class);
   public static final String TOP_FUNC_NAME = "topFunction";
   /**
    * Records per-function counts and execution times for the whole class. Updated after each call
    * only when exec-count logging is enabled, and read through the two package-private methods at
    * the end.
    */
   private static FunctionInvocationCounter functionCounter =
         new FunctionInvocationCounter(GemfireFunctionHandler.class.getSimpleName());

   /**
    * Holder idiom: the instance, and with it the Geode registration, is created on the first
    * getInstance call, and JVM class initialization makes that happen once.
    */
   private static class InstanceLoader {
      private static GemfireFunctionHandler instance = new GemfireFunctionHandler();
   }

   public interface UserContextAuthenticator {
      /**
       * Function names in Interface.method form that are offered to authenticator implementations.
       * Nothing in this class reads the set.
       */
      Set<String> SESSION_CHECK_EXCLUDED_FUNCTIONS = new HashSet<String>(Arrays.asList(
            "UserSessionDataService.isVcopsSessionValid",
            "UserSessionDataService.getUserDataBySessionId", "UserSessionDataService.getUserDataByUserId",
            "UserSessionDataService.destroySession", "UserAuthentication.isVcopsSessionValid",
            "UserAuthentication.logout", "UserAuthentication.authenticateUser",
            "ManagementInterface.getPlatformInfo", "IChangeNotifier.notifyLocalListeners"));

      /**
       * Checks if passed <code>userContext</code> is valid. If it is valid, it returns same object,
       * otherwise it throws an exception, containing information what is wrong with that
       * <code>UserContext</code> object.
       *
       * @param userContext context that need to be checked.
       * @param functionName Gemfire function being called
       * @return same object if it is valid.
       * @throws UserContextException if object is not valid.
       */
      public UserContext authenticate(UserContext userContext, String functionName)
         throws UserContextException;
   }

   final TopGemfireFunction topFunction;
   /**
    * Null means no authentication step: the caller's UserContext is used as sent.
    */
   private UserContextAuthenticator userContextAuthenticator = null;
   /**
    * Until set true, client calls are limited to the functions allowed by isInitialized.
    */
   private boolean ready = false;

   static {
      // Runs once, when the class is initialized. The monitoring loop never returns, so the
      // executor's single thread stays busy with it for the life of the process.
      if (GemfireProperties.getLoadedProperties().isMonitoringStackTracesOn()) {
         GemfireFunctionCallMonitoringThread functionMonitoringThread = new GemfireFunctionCallMonitoringThread();
         ThreadFactory threadFactory =
               new ThreadFactoryBuilder().setNameFormat("Gemfire function calls Monitoring Thread").build();
         ExecutorService executorService = Executors.newSingleThreadExecutor(threadFactory);
         executorService.execute(functionMonitoringThread);
      }
   }

   public static GemfireFunctionHandler getInstance() {
      return InstanceLoader.instance;
   }

   /**
    * Registers the top function with Geode, so obtaining the instance is enough to make it
    * callable.
    */
   private GemfireFunctionHandler() {
      topFunction = new TopGemfireFunction(TOP_FUNC_NAME, true);
      registerTopFunction();
   }

   public void registerTopFunction() {
      FunctionService.registerFunction(topFunction);
      logger.information(topFunction.getId() + " has been registered.");
   }

   public void setUserContextAuthenticator(UserContextAuthenticator userContextAuthenticator) {
      this.userContextAuthenticator = userContextAuthenticator;
   }

   public Collection<Class<?>> registerHandler(Object handler) {
      return topFunction.registerHandler(handler);
   }

   public Map<Object, Collection<Class<?>>> registerHandlers(Object[] handlers) {
      return topFunction.registerHandlers(handlers);
   }

   public void setReady(boolean ready) {
      this.ready = ready;
   }

   public boolean isReady() {
      return ready;
   }

   /**
    * The single Geode function that receives every call and dispatches by name to the matching
    * FunctionHandler.
    */
   class TopGemfireFunction extends FunctionAdapter {

      private static final long serialVersionUID = -8537531468431517443L;

      private final String funcName;
      private final boolean isHA;
      /**
       * Keyed by function name; filled by registerHandler and read on every call without locking.
       */
      private final Map<String, FunctionHandler> handlers;

      private TopGemfireFunction(String funcName, boolean isHA) {
         this.funcName = funcName;
         this.isHA = isHA;
         this.handlers = new ConcurrentHashMap<String, FunctionHandler>();
      }

      @Override
      public void execute(FunctionContext context) {
         Object argument = context.getArguments();
         // instanceof is false for null, so a missing argument also takes this branch.
         if (!(argument instanceof GemfireFunctionArguments)) {
            throw new RuntimeException("Passed argument is null or is not of type "
                  + GemfireFunctionArguments.class.getSimpleName());
         }
         GemfireFunctionArguments arguments = (GemfireFunctionArguments) argument;
         String functionName = arguments.getFunctionName();
         // The readiness gate applies only to client calls; internal calls run even before
         // setReady(true).
         if (arguments.isCalledByClient() && !isInitialized(functionName)) {
            context.getResultSender().sendException(new NotInitializedException());
         } else {
            FunctionHandler handler = handlers.get(functionName);
            if (handler != null) {
               UserContext userContext = arguments.getUserContext();
               try {
                  try {
                     if (userContextAuthenticator != null) {
                        userContext = userContextAuthenticator.authenticate(userContext, functionName);
                     }
                  } catch (UserContextException e) {
                     logger.error("Invalid user context: " + e.getMessage(), e);
                     context.getResultSender().sendException(e);
                     return;
                  }
                  // Makes the authenticated context visible to the handler code and to
                  // startMonitoringFunction, which reads the user name from the holder.
                  UserContextHolder.set(userContext);
                  // Null when monitoring is off or there is no user; stopMonitoringFunction then
                  // returns null and only the duration is logged.
                  String functionIdentifier = GemfireFunctionCallMonitoringThread.startMonitoringFunction(functionName);
                  long startTime = System.currentTimeMillis();
                  handler.execute(context);
                  long execTimeInMillis = System.currentTimeMillis() - startTime;
                  GemfireFunctionCallMonitoringState state =
                        GemfireFunctionCallMonitoringThread.stopMonitoringFunction(functionIdentifier,
                              execTimeInMillis);
                  if (GemfireProperties.getLoadedProperties().getLogFunctionExecCount()) {
                     functionCounter.updateFunctionsCountAndLog(functionName, execTimeInMillis);
                  }
                  // Reads the holder again after the handler ran, so logging uses whatever context
                  // is present at that moment and is skipped without a user name.
                  if (UserContextHolder.get() != null
                        && !StringUtils.isEmpty(UserContextHolder.get().getUserName())) {
                     GemfireFunctionCallMonitoringThread.logFunctionCallInfo(state, functionName, UserContextHolder
                           .get().getUserName(), execTimeInMillis);
                  }
               } finally {
                  // Clears the context so the next call run on this thread does not inherit it.
                  UserContextHolder.remove();
               }
            } else {
               if (logger.isDebugEnabled()) {
                  logger.debug("Received function call for not registered function: " + functionName);
               }
               context.getResultSender().sendException(
                     new FunctionNotRegisteredException(functionName + " is not registered."));
            }
         }
      }

      /**
       * Runs the call in the calling thread, without going through Geode, and reports to
       * resultReceiver under this member's slice name. endResults is called in the outer finally
       * on every path, including the not-initialized, unregistered and rejected-context cases.
       */
      public void executeOnLocalMember(GemfireFunctionArguments arguments,
            GemfireFunctionExecutor.GemfireFunctionResultReceiver resultReceiver) {
         String memberName = PlatformEnvironment.getSliceName();
         String functionName = arguments.getFunctionName();
         try {
            if (arguments.isCalledByClient() && !isInitialized(functionName)) {
               NotInitializedException exception = new NotInitializedException();
               resultReceiver.addResult(memberName, exception);
            } else {
               // Saves the caller's context because this runs on the caller's thread; the finally
               // block puts it back instead of clearing it.
               UserContext tmpUserContext = UserContextHolder.get();

               try {
                  UserContext userContext;
                  String functionIdentifier;
                  long startTime;
                  long execTimeInMillis;
                  GemfireFunctionCallMonitoringState state;
                  FunctionHandler handler = handlers.get(functionName);
                  if (handler != null) {
                     userContext = arguments.getUserContext();
                     if (userContextAuthenticator != null) {
                        userContext = userContextAuthenticator.authenticate(userContext, functionName);
                     }
                     UserContextHolder.set(userContext);
                     functionIdentifier = GemfireFunctionCallMonitoringThread.startMonitoringFunction(functionName);
                     startTime = System.currentTimeMillis();
                     handler.executeOnLocalMember(arguments, resultReceiver, memberName);
                     execTimeInMillis = System.currentTimeMillis() - startTime;
                     state =
                           GemfireFunctionCallMonitoringThread.stopMonitoringFunction(functionIdentifier,
                                 execTimeInMillis);
                     if (GemfireProperties.getLoadedProperties().getLogFunctionExecCount()) {
                        functionCounter.updateFunctionsCountAndLog(functionName, execTimeInMillis);
                     }
                     if (UserContextHolder.get() != null
                           && !StringUtils.isEmpty(UserContextHolder.get().getUserName())) {
                        GemfireFunctionCallMonitoringThread.logFunctionCallInfo(state, functionName, UserContextHolder
                              .get().getUserName(), execTimeInMillis);
                     }
                  } else {
                     logger.warn("Received function call for not registered function: " + functionName);
                     FunctionNotRegisteredException exception =
                           new FunctionNotRegisteredException(functionName + " is not registered.");
                     resultReceiver.addResult(memberName, exception);
                  }
               } catch (UserContextException e) {
                  resultReceiver.addResult(memberName, e);
               } finally {
                  UserContextHolder.set(tmpUserContext);
               }

            }
         } finally {
            resultReceiver.endResults();
         }
      }

      /**
       * Before ready, only management and bootstrap calls pass. Prefix matches use the interface's
       * simple name; for example, "ManagementInterface.getPlatformInfo" passes, while ILDUEntity
       * and PlatformInterface calls must match exactly.
       */
      private boolean isInitialized(String functionName) {
         // ManagementInterface functions
         // EntityManagementInterface functions
         // ILDUEntity.getPlatformInfo
         // AnalyticsManagementInterface
         return isReady() || functionName.startsWith(ManagementInterface.class.getSimpleName())
               || functionName.startsWith(EntityManagementInterface.class.getSimpleName())
               || functionName.startsWith(AnalyticsManagementInterface.class.getSimpleName())
               || functionName.equals(ILDUEntity.class.getSimpleName() + ".getPlatformInfo")
               || functionName.equals(PlatformInterface.class.getSimpleName() + ".getHomeLDU");
      }

      /**
       * Null entries are skipped with an error log. Each non-null handler maps to the interfaces
       * registerHandler found for it, and a null array yields an empty map.
       */
      public Map<Object, Collection<Class<?>>> registerHandlers(Object[] handlers) {
         Map<Object, Collection<Class<?>>> result = new HashMap<Object, Collection<Class<?>>>();
         if (handlers != null) {
            for (Object handler : handlers) {
               if (handler != null) {
                  result.put(handler, registerHandler(handler));
               } else {
                  logger.error("Handler is null in the array.");
               }
            }
         } else {
            logger.error("Register handlers failed, argument is null.");
         }
         return result;
      }

      /**
       * Collects every interface, including inherited superinterfaces, of the handler's class and
       * all its superclasses, then builds functions from each one. The returned set includes
       * interfaces whose function creation failed.
       */
      public Collection<Class<?>> registerHandler(Object handler) {
         if (handler == null) {
            logger.error("Register handler failed, argument is null.");
            return Collections.emptyList();
         }
         Set<Class<?>> interfaces = new HashSet<Class<?>>();

         Class<?> clazz = handler.getClass();
         while (clazz != null) {
            getInterfaces(interfaces, clazz);
            clazz = clazz.getSuperclass();
         }
         // Generate function for each Gemfire base interface.
         for (Class<?> baseInterface : interfaces) {
            try {
               if (logger.isInfoEnabled()) {
                  logger.info("Register " + handler.getClass().getSimpleName() + " for interface "
                        + baseInterface.getSimpleName() + ".");
               }
               for (GemfireFunction func : GemfireFunction.createFromInterface(handler, baseInterface)) {
                  // The lock makes the get-then-put pair atomic, so two concurrent registrations
                  // of the same name end up in one FunctionHandler instead of one replacing the
                  // other.
                  synchronized (this) {
                     FunctionHandler funcHandler = handlers.get(func.getFuncName());
                     if (funcHandler == null) {
                        handlers.put(func.getFuncName(), (funcHandler = new FunctionHandler(func)));
                     } else {
                        // A name already registered keeps its existing functions and gains this
                        // one, so every handler implementing that name runs on each call.
                        funcHandler.addFunction(func);
                     }
                  }
               }
            } catch (Exception e) {
               // A failure is logged per interface, and registration of the remaining interfaces
               // continues.
               String msg = ExceptionUtils.getMessage(e);
               logger.error("Could not register handler: " + msg, e);
            }
         }
         return interfaces;
      }

      /**
       * Recurses through superinterfaces; the set removes duplicates reached through more than one
       * path.
       */
      private void getInterfaces(Set<Class<?>> result, Class<?> clazz) {
         if (logger.isDebugEnabled()) {
            logger.debug("getInterfaces for: " + clazz.toString());
         }
         for (Class<?> baseInterface : clazz.getInterfaces()) {
            result.add(baseInterface);
            getInterfaces(result, baseInterface);
         }
      }

      @Override
      public String getId() {
         return funcName;
      }

      @Override
      public boolean hasResult() {
         return true;
      }

      @Override
      public boolean optimizeForWrite() {
         return true;
      }

      @Override
      public boolean isHA() {
         // True as set by the constructor, with hasResult returning true; Geode uses this flag to
         // decide whether a failed execution can be retried.
         return isHA;
      }
   }

   /**
    * Holds the functions registered under one name, in registration order; it is only created with
    * at least one function.
    */
   private static class FunctionHandler {
      private final List<GemfireFunction> functions;

      private FunctionHandler(GemfireFunction func) {
         this.functions = new ArrayList<GemfireFunction>();
         addFunction(func);
      }

      private void addFunction(GemfireFunction func) {
         functions.add(func);
      }

      /**
       * Runs each function in turn. The second argument is true only for the last one; with three
       * functions it is false, false, true.
       */
      public void execute(FunctionContext context) {
         assert functions.size() > 0;
         for (int i = 0; i < functions.size(); i++) {
            functions.get(i).execute(context, i == functions.size() - 1);
         }
      }

      /**
       * Passes no last-function flag here; the caller's finally block ends the results.
       */
      public void executeOnLocalMember(GemfireFunctionArguments gfArguments,
            GemfireFunctionExecutor.GemfireFunctionResultReceiver resultReceiver, String memberName) {
         assert functions.size() > 0;
         for (int i = 0; i < functions.size(); i++) {
            functions.get(i).executeOnLocalMember(gfArguments, resultReceiver, memberName);
         }
      }
   }

   /**
    * Package-private, used by GemfireFunctionStatsCollector to list every function name the
    * counter knows.
    */
   static Map<String, Long> getFunctionsExecutedMap() {
      return functionCounter.getFunctionsExecutedMap();
   }

   /**
    * Fills the two caller-supplied maps with per-function call counts and duration arrays.
    */
   static void getFunctionExecutionStats(Map<String, Long> numberOfCallsMap, Map<String, double[]> durationMap) {
      functionCounter.getFunctionsExecutionStats(numberOfCallsMap, durationMap);
   }
}
