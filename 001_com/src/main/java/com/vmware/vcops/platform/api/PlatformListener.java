/*
 * Process-wide singleton that relays platform events pushed from the servers to registered
 * handlers. attach must come first: it binds a caching-proxy client region, PLATFORM_EVENT_REGION,
 * to the executor's apiPool with itself as cache listener. The first handler for an event type
 * registers regex interest in that type's keys, and removing the last handler unregisters it.
 * Remote entry creations then reach afterCreate, which calls each handler for the event's type.
 * detach closes the region and clears the handlers so another executor can be attached.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.event.common.PlatformEvent;
import com.vmware.vcops.platform.api.event.common.PlatformEventEnum;
import com.vmware.vcops.platform.api.event.common.PlatformEventHandler;
import com.vmware.vcops.platform.gemfire.DefaultCacheListener;
import com.vmware.vcops.platform.gemfire.LoggingCacheListener;
import com.vmware.vcops.platform.gemfire.regionkeys.RegionKeyEvent;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.geode.cache.EntryEvent;
import org.apache.geode.cache.NoSubscriptionServersAvailableException;
import org.apache.geode.cache.Region;
import org.apache.geode.cache.RegionExistsException;
import org.apache.geode.cache.client.ClientCache;
import org.apache.geode.cache.client.ClientCacheFactory;
import org.apache.geode.cache.client.ClientRegionFactory;
import org.apache.geode.cache.client.ClientRegionShortcut;

public final class PlatformListener extends DefaultCacheListener<String, PlatformEvent>
{
   private static Logger logger = LogManager.getLogger(PlatformListener.class);
   /**
    * Eager single instance; the private constructor leaves all setup to attach.
    */
   private static final PlatformListener listener = new PlatformListener();
   private boolean attached = false;
   
   private PlatformExecutor executor;

   /**
    * Keyed by event type, created fresh on every attach and read or changed only inside
    * synchronized methods.
    */
   private Map<PlatformEventEnum, List<PlatformEventHandler>> callbackHandlers;   
   
   private Region<String, PlatformEvent> eventsRegion = null;
   
   public static PlatformListener getInstance()
   {
      return listener;
   }
   
   private PlatformListener()
   {
     // private constructor, no other preparation is needed.
   }
   
   public synchronized void attach(PlatformExecutor executor) throws PlatformException
   {
      try
      {
         // A second attach is rejected instead of silently replacing the region and the handlers.
         if (attached)
         {
            throw new PlatformException(
                  "PlatformListener is already attached to a PlatformExecutor. You must detach it before attaching a"
                  + " new PlatformExecutor.");
         }
         
         // This check must come first: destroy nulls apiPool, so the lines below would otherwise
         // fail with NullPointerException.
         if (executor.isDestroyed())
         {
            throw new PlatformException("PlatformExecutor is destroyed");
         }

         this.callbackHandlers = new HashMap<PlatformEventEnum, List<PlatformEventHandler>>();
         assert !executor.apiPool.isDestroyed();
         // The region is created before executor and attached are set, so a failure here leaves
         // the listener detached.
         createEventRegion(executor.apiPool.getName());
         this.executor = executor;
         
         this.attached = true;
      }
      catch (Exception e)
      {
         String causeMsg = e.getMessage();
         if (e instanceof RegionExistsException)
         {
            causeMsg = "Region " + causeMsg + " already exists.";
         }
         // Every failure, including the two checks above, is rethrown as a new PlatformException
         // with this prefix and the original as cause.
         String msg = "Failed to attach PlatformListener: " + causeMsg;
         throw new PlatformException(msg, e);
      }
   }
   
   public synchronized void registerEventHandler(PlatformEventEnum event, PlatformEventHandler handler)
   {
      ensureAttached();
      List<PlatformEventHandler> list = this.callbackHandlers.get(event);
      // Interest is registered only for the first handler of a type; later handlers join the list,
      // and adding the same handler twice makes it run twice.
      if (list == null)
      {
         list = new ArrayList<PlatformEventHandler>();
         this.callbackHandlers.put(event, list);
         registerInterest(event);
      }
      list.add(handler);
   }
   
   public synchronized void unregisterEventHandler(PlatformEventEnum event, PlatformEventHandler handler)
   {
      ensureAttached();
      List<PlatformEventHandler> list = this.callbackHandlers.get(event);
      if (list != null)
      {
         boolean removed = list.remove(handler);
         // Interest is dropped only when the last handler goes; removing a handler that was never
         // added changes nothing.
         if (removed && list.isEmpty())
         {
            unregisterInterest(event);
            this.callbackHandlers.remove(event);
         }
      }
   }
   
   private void registerInterest(PlatformEventEnum eventEnum)
   {
      logger.info("Registering interest in event " + eventEnum);
      // Interest is per event type through a key regex from RegionKeyEvent, so the server sends
      // only keys of registered types.
      this.eventsRegion.registerInterestRegex(RegionKeyEvent.getInterestRegexKey(eventEnum));        
      logger.info("Done ");
   }
   
   private void unregisterInterest(PlatformEventEnum eventEnum)
   {
      logger.info("Unregistering interest in event " + eventEnum);
      this.eventsRegion.unregisterInterestRegex(RegionKeyEvent.getInterestRegexKey(eventEnum));
      logger.info("Done ");
   }   
   
   private void createEventRegion(String poolName)
   {
      // create the region
      try
      {
         ClientCache cache = ClientCacheFactory.getAnyInstance();
         String regionName = "PLATFORM_EVENT_REGION";
         logger.info("Creating region " + regionName + " ...");
         ClientRegionFactory<String, PlatformEvent> factory = cache
               .createClientRegionFactory(ClientRegionShortcut.CACHING_PROXY);
         factory.setPoolName(poolName);
         if (logger.isDebugEnabled())
         {
            // The logging listener is added ahead of this one and only when debug logging is on.
            factory.addCacheListener(new LoggingCacheListener<>());
         }
         factory.addCacheListener(this);
         
         this.eventsRegion = factory.create(regionName);
         logger.info("Done ");
      }
      catch(NoSubscriptionServersAvailableException e)
      {
         String msg = ExceptionUtils.getMessage(e);
         logger.error("Cannot connect to Controller Group: " + msg, e);
         // Logged, then rethrown unchanged; attach wraps it in a PlatformException.
         throw e;
      }
   }
   
   /**
    * Shares the lock with register and unregister, so handlers run under it and a handler that
    * blocks also holds up registration.
    */
   private synchronized void notifyHandlers(PlatformEvent event)
   {
      List<PlatformEventHandler> list = this.callbackHandlers.get(event.getEventEnum());
      if (list != null)
      {
         for (PlatformEventHandler handler : list)
         {
            handler.onPlatformEvent(event);
         }
      }
   }
   
   @Override
   public void afterCreate(EntryEvent<String, PlatformEvent> event)
   {
      try
      {
         // Only creations that came from the server are relayed; local creations other than local
         // loads are logged as unexpected and ignored.
         if (event.isOriginRemote())
         {
            notifyHandlers(event.getNewValue());
         }
         else
         {
            if (!event.getOperation().isLocalLoad())
            {
               logger.warn("Received creation event which origin is local. This should not have happenned!");
            }
         }
      }
      catch (Exception e)
      {
         // A throwing handler ends the loop, so later handlers miss that event, but the exception
         // is only logged and never reaches the cache.
         logger.error("Exception occurred while notifying callback handlers: ", e);
      }
   }   
   
   public synchronized void detach()
   {
      // When not attached only the flag is reset, so detach may be called repeatedly.
      if (this.attached)
      {
         this.eventsRegion.close();
         this.callbackHandlers.clear();
         this.executor = null;
      }
      this.attached=false;
   }
   
   public boolean isAttached()
   {
      return attached;
   }
   
   /**
    * Used by register and unregister; unlike attach it throws unchecked exceptions.
    */
   private void ensureAttached()
   {
      if (!this.attached)
      {
         throw new RuntimeException("PlatformListner is not attached to any PlatformExecutor");
      }
      
      // Catches an executor destroyed after attach; the listener itself stays attached until
      // detach is called.
      if (this.executor.isDestroyed())
      {
         throw new RuntimeException("PlatformExecutor is destroyed");
      }
   }
}
