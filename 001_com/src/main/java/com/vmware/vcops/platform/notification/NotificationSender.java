package com.vmware.vcops.platform.notification;

import java.util.function.Function;

/**
 * This is the base class that can be used to send {@link NotificationMessage}
 * to a notification server via a collector (if it is configured with one).
 */
public abstract class NotificationSender {
    private static final int senderCacheCapacity = 20; 
    
    /**
     * Shared by all subclasses and keyed by config hashCode. A 21st sender evicts the oldest,
     * whose terminate() then runs on a background thread.
     */
    private static final LRUCache<Integer, NotificationSender> senderCache = 
        new LRUCache<Integer, NotificationSender>(senderCacheCapacity, null, (n)->n.terminate());
    
   protected final NotificationConfig config;
   private boolean shutDown = false;
   
   protected NotificationSender(NotificationConfig cfg) {
       if (null == cfg) {
           throw new IllegalArgumentException("Notification plugin configuration is null.");
       }
       this.config = cfg;
   }
   
   public NotificationConfig getConfig() {
       return config;
   }
   
   // Overrides
   
   public abstract NotificationResult send(
       NotificationMessage message, 
       boolean shouldForceSend
   );
   public abstract boolean isRelayConfigured();
   
   protected abstract boolean terminate();

   // Functions

   public final void shutdown() {
       if (!this.isShutDown()) {
           try {
               // The flag is set only from terminate()'s result, so a false return leaves shutdown
               // open to another attempt. Anything thrown is ignored and leaves the flag false.
               this.shutDown = this.terminate();
           } catch (Throwable t) {
           } 
       }
   }
   
   public final boolean isShutDown() {
       return this.shutDown;
   }

   public static final NotificationSender getInstance(Integer configHash) {
       NotificationSender result = null;
       
       if (null != configHash) {
           // A hit also refreshes the sender's place in the cache.
           result = senderCache.get(configHash);
       }
       
       return result;
   }
  
   /**
    * Static method to retrieve an instance of notification sender. 
    * @param config The notification configuration to use for sending messages.
    * @param senderCreator A creater function for the notification sender if it doesn't exist in the cache.
    * @return An instance of the notification sender; null if the configuration is null.
    */
   public static final NotificationSender getInstance(
       NotificationConfig config,
       Function<? super NotificationConfig, ? extends NotificationSender> senderCreator
   ) {
       NotificationSender result = null;
       
       if (null == config) {
           return null;
       }
       // Only the hash is compared, never equals(), so configs with the same hash share one
       // sender.
       Integer configHash = config.hashCode();
       
       NotificationSender currentSender = senderCache.get(configHash);
       if (null == currentSender) {
           result = senderCreator.apply(config);
           senderCache.put(configHash, result);
       } else {
           result = currentSender;
       }
       
       return result;
   }
}
