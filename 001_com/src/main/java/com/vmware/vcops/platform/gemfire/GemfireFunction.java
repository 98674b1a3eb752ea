package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.gemfire.exceptions.NotInitializedException;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.distributed.DistributedSystem;
import org.apache.geode.internal.size.ReflectionObjectSizer;

/**
 * Encapsulates a set of methods of a handler with the same name, invoked reflectively
 * as a single Gemfire function. The {@code GemfireFunction.createFromInterface()}
 * creates the {@code GemfireFunction} instances and the mapping of the Gemfire function name to the
 * methods via the reflection api. Overloads are resolved by matching the argument types.
 */
public class GemfireFunction {

   private static final Logger logger = LogManager.getLogger(GemfireFunction.class);

   private static final long TEN_MB = 10 * (1024 * 1024);


   /** The name */
   final String funcName;
   /** The object which we invoke the methods on */
   final Object handler;
   /** The overloads of the method */
   final List<Method> methods;


   /**
    * The methods in the list share one name. Their list order decides which overload wins, because
    * invokeHandlerMethod takes the first match.
    */
   public GemfireFunction (final String funcName, final Object handler, final List<Method> methods) {
      this.funcName = funcName;
      this.handler = handler;
      this.methods = methods;
   }


   /**
    * Returns the name of the function.
    *
    * @return the function name
    */
   public String getFuncName() {
      return this.funcName;
   }


   /**
    * Runs inside a Geode function call. The arguments must be a GemfireFunctionArguments; with
    * assertions disabled, any other type fails at the cast with ClassCastException. Pass
    * lastResult as true only for the final result of the execution, so the caller's collector
    * completes.
    */
   void execute(final FunctionContext funcContext,
                final boolean lastResult) {
      if (logger.isDebugEnabled()) {
         logger.debug("Execute function '"+funcContext.getFunctionId()+"'.");
      }
      final Object funcContextArgs = funcContext.getArguments();
      assert funcContextArgs != null;
      assert funcContextArgs instanceof GemfireFunctionArguments;
      final GemfireFunctionArguments gfArgs = (GemfireFunctionArguments) funcContextArgs;
      final Object[] args = gfArgs.getArguments(funcContext);
      //TODO - Share the socket policy of the caller - does caller send the socket policy from it's
      //      GemfireProperties? Or need access to GemfireProperties from GF Function?
      DistributedSystem.setThreadsSocketPolicy(GemfireProperties.getLoadedProperties().getConserveSockets());
      Object result = null;
      try {
         result = this.invokeHandlerMethod(args);
      } catch (final Throwable t) {
         // On failure the exception is sent in place of a result, and the return skips the normal
         // result sending.
         funcContext.getResultSender().sendException(t);
         logger.error("Exception occurred when executing function - " + funcContext.getFunctionId() + " - " + ExceptionUtils.getFullStackTrace(t));
         return;
      }

      try {
         if (lastResult) {
            funcContext.getResultSender().lastResult(result);
         } else {
            funcContext.getResultSender().sendResult(result);
         }
      }
      catch (final Throwable t) {
         logger.error("Exception occurred when sending result of function - " + funcContext.getFunctionId() + " - " + ExceptionUtils.getFullStackTrace(t));
         // Rethrown after logging so Geode also sees that sending failed.
         throw t;
      }
      if (logger.isDebugEnabled()) {
         logger.debug("Done executing function '"+funcContext.getFunctionId()+"', lastResult="+lastResult);
      }
   }

   /**
    * Method to execute a required function on the same thread without using GemFire functionService.
    * This is similar to method {@link #execute(FunctionContext, boolean)} and reuses the same
    * mechanism of {@link #invokeHandlerMethod(Object[])} to execute the function but rather
    * than using GF functionService context, uses {@link GemfireFunctionExecutor.GemfireFunctionResultReceiver} directly.
    *
    * @param gfArgs        {@link GemfireFunctionArguments} which includes arguments for the required GF function.
    * @param resultReceiver {@link GemfireFunctionExecutor.GemfireFunctionResultReceiver} object for result handler
    * @param memberName    Name of the member which is executing this function.
    */
   void executeOnLocalMember(
         final GemfireFunctionArguments gfArgs,
         final GemfireFunctionExecutor.GemfireFunctionResultReceiver resultReceiver,
         final String memberName
   ) {
      if (logger.isDebugEnabled()) {
         logger.debug("Execute function '"+gfArgs.getFunctionName()+"'.");
      }

      // A null context is not a RegionFunctionContext, so no region argument is prepended; the
      // stored array is used as is.
      final Object[] args = gfArgs.getArguments(null);

      try {
         final Object result = this.invokeHandlerMethod(args);
         resultReceiver.addResult(memberName, result);
      }
      catch (final Throwable t) {
         // Failures are not thrown to the caller. The Throwable is stored as this member's result,
         // so the receiver must check the result type.
         resultReceiver.addResult(memberName, t);
         logger.error(
               "Exception occurred when executing function - "
               + gfArgs.getFunctionName()
               + " - "
               + ExceptionUtils.getFullStackTrace(t)
         );
      }
      if (logger.isDebugEnabled()) {
         logger.debug("Done executing function '"+gfArgs.getFunctionName()+"'");
      }
   }
   
   
   /**
    * A null argument array is treated as no arguments. The first overload in list order whose
    * parameters match is invoked, and any later matches are ignored.
    */
   private Object invokeHandlerMethod(Object[] args) {
      if (args == null) {
         args = new Object[0];
      }

      for (final Method method : methods) {
         if (matches(method, args)) {
            try {
               Object retObject = method.invoke(handler, args);
               // Sizing walks the whole object graph, so it only runs in debug mode. The threshold
               // 10 * 1024 * 1024 is 10,485,760 bytes.
               if (PlatformEnvironment.isDebugMode() && retObject != null) {
                  long objectSize = ReflectionObjectSizer.getInstance().sizeof(retObject);
                  if (objectSize >= 10 * (1024 * 1024)) {
                     // if returned object is more than 10MB, then log it.
                     logger.info("Result size for method " + method.getName() + " is: " + objectSize +
                           " bytes.");
                  }
               }
               return retObject;
            } catch (final Exception e) {
               // Unwraps InvocationTargetException so the handler's own exception is reported.
               // Reflection errors such as IllegalArgumentException are used directly.
               final Throwable targetException =
                     e instanceof InvocationTargetException
                         ? ((InvocationTargetException)e).getTargetException()
                         : e;

               // If the server is not ready, the NotInitializedException is passed on as is;
               // it is the client's responsibility to handle it.
               if (targetException instanceof NotInitializedException) {
                  // NotInitializedException is rethrown unwrapped so the caller can tell "not
                  // ready" apart from other failures.
                  logger.info("Received function call but not ready to handle it - " + funcName);
                  throw (NotInitializedException)targetException;
               }

               final String msg = "Failed to invoke the method '"+funcName+"' : " + ExceptionUtils.getMessage(targetException);
               logger.error(msg, targetException);
               throw new MethodInvocationException(ExceptionUtils.getMessage(targetException), targetException);
            }
         }
      }

      // No overload matched. The message lists runtime class names, for example "The method
      // 'Svc.get' is not applicable for arguments (java.lang.String, null)."
      final StringBuilder buf = new StringBuilder(256);
      buf.append("The method '").append(funcName)
         .append("' is not applicable for arguments (");
      for (int i=0;i<args.length;++i) {
         if (i > 0) {
            buf.append(", ");
         }
         if (args[i] != null) {
            buf.append(args[i].getClass().getName());
         } else {
            buf.append("null");
         }
      }
      buf.append(").");
      final String errMsg = buf.toString();
      logger.error(errMsg);
      throw new MethodInvocationException(errMsg);
   }


   /**
    * Parameter counts must be equal. Primitive parameters reject null and are checked against
    * their wrapper class, because reflective arguments arrive boxed. A null matches any reference
    * parameter. There is no widening: an Integer does not match a long parameter.
    */
   private boolean matches(final Method method, final Object[] args) {
      if (method.getParameterTypes().length != args.length) {
         return false;
      }
      for (int i=0;i<args.length;++i) {
         Class<?> argType = method.getParameterTypes()[i];
         if (argType.isPrimitive()) {
            if (args[i] == null) {
               return false;
            }

            if (argType == int.class) {
               argType = Integer.class;
            } else if (argType == long.class) {
               argType = Long.class;
            } else if (argType == double.class) {
               argType = Double.class;
            } else if (argType == float.class) {
               argType = Float.class;
            } else if (argType == boolean.class) {
               argType = Boolean.class;
            } else if (argType == byte.class) {
               argType = Byte.class;
            } else if (argType == char.class) {
               argType = Character.class;
            } else if (argType == short.class) {
               argType = Short.class;
            }
         }

         if (args[i] != null && !argType.isInstance(args[i])) {
            return false;
         }
      }
      return true;
   }


   /**
    * Creates the GemfireFunctions for the given interface.
    *
    * @param handler
    *           the handler object which implements the given interface
    * @param baseInterface
    *           the base interface
    * @return
    *           the array of {@code GemfireFunction} instances
    */
   public static GemfireFunction[] createFromInterface(
         final Object handler,
         final Class<?> baseInterface
   ) {
      // search for all methods with the same name to handle the case of method overload
      final Map<String, List<Method>> methodsMap = new HashMap<>(baseInterface.getMethods().length);

      // Groups all public methods, including those inherited from superinterfaces, by simple name,
      // so each set of overloads becomes one function.
      for (final Method method : baseInterface.getMethods()) {
         List<Method> methods = methodsMap.get(method.getName());
         if (methods == null) {
            methods = new ArrayList<>();
            methodsMap.put(method.getName(), methods);
         }
         methods.add(method);
      }

      int i=0;
      // The array holds one entry per distinct method name. Its order follows HashMap iteration
      // and is not stable.
      final GemfireFunction[] result = new GemfireFunction[methodsMap.size()];

      for (final List<Method> methods : methodsMap.values()) {
         assert methods.size()>0;
         // The function name is the interface simple name plus the method name, for example
         // "MyService.getData". Two interfaces with the same simple name in different packages
         // therefore produce the same function names.
         final String funcName = baseInterface.getSimpleName()+"."+methods.get(0).getName();
         result[i++] = new GemfireFunction(funcName, handler, methods);
      }
      return result;
   }


   /**
    * Unchecked. Thrown when no overload matches, or when the handler fails with anything other
    * than NotInitializedException.
    */
   public static class MethodInvocationException extends RuntimeException {

      private static final long serialVersionUID = 4159193481339885353L;

      public MethodInvocationException() {}

      public MethodInvocationException(final String message) {
         super(message);
      }

      public MethodInvocationException(final String message, final Throwable cause) {
         super(message, cause);
      }
   }
}
