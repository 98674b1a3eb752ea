package com.vmware.vcops.platform.common.controller;

import com.vmware.vcops.platform.api.PlatformException;
import com.vmware.vcops.platform.api.PlatformExecutor;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.common.ConnectionInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.geode.cache.client.ServerOperationException;

/**
 * Builds dynamic proxies whose interface calls are forwarded by method name to the platform
 * executor.
 */
public class ControllerLayerProxyCreator {
   private final PlatformExecutor executor;

   /**
    * Creates an executor connected to the given locators
    *
    * @param locators
    * @throws PlatformException
    */
   public ControllerLayerProxyCreator(ConnectionInfo[] locators) throws PlatformException {
      this.executor = PlatformExecutor.create(locators);
   }

   /**
    * Uses the given executor
    *
    * @param executor
    * @throws PlatformException
    */
   public ControllerLayerProxyCreator(PlatformExecutor executor) throws PlatformException {
      this.executor = executor;
   }

   /**
    * Returns a proxy object whose method calls are executed through the platform executor
    *
    * @return The proxy object, to be cast to the desired class
    */
   public Object getProxyObjectFor(Class desiredClass) {
      // desiredClass must be an interface visible to this class's loader, or Proxy rejects it.
      // Each call creates a new handler.
      Object proxyObject = Proxy.newProxyInstance(ControllerLayerProxyCreator.class.getClassLoader(), new Class[] { desiredClass }, new MyInvocationHandler(desiredClass));
      return proxyObject;
   }

   private class MyInvocationHandler implements InvocationHandler {
      private final Class applicableInterface;

      public MyInvocationHandler(Class applicableInterface) {
         this.applicableInterface = applicableInterface;
      }

      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
         try {
            // Only the method name is sent, so overloads of one name look the same here. args is
            // null for no-arg methods. equals, hashCode and toString are forwarded too.
            return executor.basicExecute(applicableInterface, method.getName(), UserContextHolder.get(), args);
         } catch (Exception e) {
            // rethrow the cause wrapped by a ServerOperationException instead of the wrapper itself
            if (e instanceof ServerOperationException) {
               // A checked cause not declared by the interface method reaches the caller wrapped
               // in UndeclaredThrowableException.
               throw e.getCause();
            }
            else {
               throw e;
            }
         }
      }

   }
}
