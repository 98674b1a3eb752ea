/*
 * Holds process-wide naming and lifecycle state for one platform process. initialize trims the
 * given id, builds per-process instance names from it and loads the shared platform properties.
 * The slice name from those properties is read by every resource-name getter on each call, so
 * renameSlice changes those names at once. exitSystem and restart share one exit-thread field, so
 * only the first of those calls in the process takes effect. getString lets equal names share one
 * string instance through a weak map.
 */
package com.vmware.vcops.platform.common;

import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vrops.collector.CollectorType;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import org.tanukisoftware.wrapper.WrapperManager;

public class PlatformEnvironment {
   private static final Logger logger = LogManager.getLogger(PlatformEnvironment.class);
   
   /**
    * Used when initialize is never called or is given a blank id.
    */
   public static final String  DEFAULT_INSTANCE_ID = "1";
   public static final String PERSISTENCE_PREFIX = CommonConstants.VCOPS + " Persistence-";
   /**
    * Shard and analytics prefixes are reused by the construct helpers, getShardInstanceId and
    * deconstructAnalyticsInstanceName, so building and stripping a name agree on the text.
    */
   private static final String SHARD_PREFIX = CommonConstants.VCOPS + " Shard-";
   private static final String AnalyticsPrefix = CommonConstants.VCOPS + " Analytics-";
  
   /**
    * Single shared properties object; slice name and debug mode are read from it on every call,
    * not cached here.
    */
   private static final PlatformProperties platformProps = new PlatformProperties();
   
   private static String instanceId = DEFAULT_INSTANCE_ID;
   private static String analyticsInstanceName;
   private static String controllerInstanceName;
   private static String fsdbInstanceName;
   private static String collectorInstanceName;
   private static String persistenceInstanceName;
   private static String kvstoreInstanceName;
   private static String watchdogInstanceName;
   private static String nodeInstanceName;
   private static String shardName;

   /**
    * WeakHashMap holds each key weakly, and the value is a WeakReference to that same key, so the
    * map itself never keeps a string alive; once a string is otherwise unreachable its entry can
    * be cleared.
    */
   private static Map<String, WeakReference<String>> stringReferences = new WeakHashMap<>();

   // Whether analytics is going offline
   private static boolean analyticsGoingOffline = false;

   /**
    * A null id throws; an id that is blank after trimming leaves the previous id in place, which
    * is "1" on the first call. With " 3 " the id becomes "3" and every instance name ends in "-3".
    * The properties are loaded last, after the names are set.
    */
   public static void initialize(String processInstanceId) {
      if (processInstanceId == null) {
         throw new IllegalArgumentException("Process instance id is null");
      }
      String trimedProcessInstanceId = processInstanceId.trim();
      if (!trimedProcessInstanceId.isEmpty()) {
         instanceId = trimedProcessInstanceId;
      }
      fsdbInstanceName = CommonConstants.VCOPS + " Fsdb-" + instanceId;
      shardName = SHARD_PREFIX + instanceId;
      analyticsInstanceName = AnalyticsPrefix + instanceId;
      controllerInstanceName = CommonConstants.VCOPS + " Controller-" + instanceId;
      collectorInstanceName = CommonConstants.VCOPS + " Collector-" + instanceId;
      persistenceInstanceName = PERSISTENCE_PREFIX + instanceId;
      kvstoreInstanceName = CommonConstants.VCOPS + " KVStore-" + instanceId;
      watchdogInstanceName = CommonConstants.VCOPS + " Watchdog-" + instanceId;
      nodeInstanceName = CommonConstants.VCOPS + " Node-" + instanceId;
      
      loadPlatformProperties();
   }

   public static String getProcessInstanceId() {
      return instanceId;
   }

   public static String getFsdbInstanceName() {
      return fsdbInstanceName;
   }

   public static String getShardInstanceName() {
      return shardName;
   }

   public static String getAnalyticsInstanceName() {
      return analyticsInstanceName;
   }

   public static String getControllerInstanceName() {
      return controllerInstanceName;
   }

   public static String getCollectorInstanceName() {
      return collectorInstanceName;
   }

   public static String getPersistenceInstanceName() {
     return persistenceInstanceName;
   }

   public static String getKVStoreInstanceName() {
     return kvstoreInstanceName;
   }

   public static String getWatchdogInstanceName() {
      return watchdogInstanceName;
   }
   
   public static String getNodeInstanceName() {
      return nodeInstanceName;
   }
   
    /**
     * Resource names start with CommonConstants.VCOPS_NAME rather than VCOPS, and end in a dash
     * and the slice name read at call time.
     */
    public static String getClusterResourceName() {
      return CommonConstants.VCOPS_NAME + " Cluster" + '-' + getSliceName();
   }

   public static String getAnalyticsResourceName() {
      return CommonConstants.VCOPS_NAME + " Analytics" + '-' + getSliceName();
   }

   public static String getControllerResourceName() {
      return CommonConstants.VCOPS_NAME + " Controller" + '-' + getSliceName();
   }

   public static String getFsdbResourceName() {
      return CommonConstants.VCOPS_NAME + " Fsdb" + '-' + getSliceName();
   }

   public static String getCollectorResourceName(CollectorType collectorType) {
      return getCollectorCanonicalName(getSliceName(), collectorType);
   }

   /**
    * A cloud-proxy collector keeps the given name unchanged; every other type gets the collector
    * resource prefix, so getCollectorResourceName for a cloud proxy returns just the slice name.
    */
   public static String getCollectorCanonicalName(String collectorName, CollectorType collectorType) {
      if (collectorType == CollectorType.CLOUD_PROXY) {
         return collectorName;
      }
      return CommonConstants.VCOPS_NAME + " Collector" + '-' + collectorName;
   }

   public static String getPersistenceResourceName() {
      return CommonConstants.VCOPS_NAME + " Persistence" + '-' + getSliceName();
   }

   public static String getKVStoreResourceName() {
      return CommonConstants.VCOPS_NAME + " KVStore" + '-' + getSliceName();
   }

   public static String getAdminResourceName() {
      return CommonConstants.VCOPS_NAME + " Admin UI" + '-' + getSliceName();
   }

   public static String getProductResourceName() {
      return CommonConstants.VCOPS_NAME + " Product UI" + '-' + getSliceName();
   }

   public static String getCasaResourceName() {
      return CommonConstants.VCOPS_NAME + " CaSA" + '-' + getSliceName();
   }

   public static String getWatchdogResourceName() {
      return CommonConstants.VCOPS_NAME + " Watchdog" + '-' + getSliceName();
   }
   
   public static String getNodeResourceName() {
      return CommonConstants.VCOPS_NAME + " Node" + '-' + getSliceName();
   }
   
   public static String getRemoteCollectorResourceName() {
      return CommonConstants.VCOPS_NAME + " Remote Collector" + '-' + getSliceName();
   }
   
   public static String getCloudProxyResourceName() {
      return CommonConstants.ALIVE_ADAPTER_CLOUD_PROXY_RESOURCE_NAME + '-' + getSliceName();
   }

   public static String getSuiteAPIResourceName() {
      return CommonConstants.VCOPS_NAME + " Suite API" + '-' + getSliceName();
   }

   public static String getSliceName() {
      return platformProps.getSliceName();
   }
   
   /**
    * The new name is set in memory before storing, so it is in effect for this process even when
    * storeProperties returns false.
    */
   public static boolean renameSlice(String sliceNewName) {
      platformProps.setSliceName(sliceNewName);
      return platformProps.storeProperties();
   }
   
   public static boolean loadPlatformProperties() {
      return platformProps.loadProperties();
   }
   
   /**
    * Overrides the name built by initialize; a later initialize call rebuilds it and discards this
    * value.
    */
   public static void setCollectorInstanceName(String collectorName) {
      collectorInstanceName = collectorName;
   }

   /**
    * Inverse of constructShardInstanceName: the shard prefix followed by "7" gives back "7". A
    * name without the prefix throws IllegalArgumentException.
    */
   public static String getShardInstanceId(String shardName) {
      if (shardName.startsWith(SHARD_PREFIX)) {
         int length = SHARD_PREFIX.length();
         return shardName.substring(length);
      } else {
         throw new IllegalArgumentException("Incorrect Shard Instance Name");
      }
   }
   
   public static String constructShardInstanceName(String instanceId) {
      return SHARD_PREFIX + instanceId;
   }
   
   public static String constructKvstoreInstanceName(String instanceId) {
      return CommonConstants.VCOPS + " KVStore-" + instanceId;
   }

   public static String constructAnalyticsInstanceName(String instanceId) {
      return AnalyticsPrefix + instanceId;
   }

   /**
    * Unlike getShardInstanceId, a value without the analytics prefix is returned unchanged rather
    * than rejected.
    */
   public static String deconstructAnalyticsInstanceName(String value) {
      if (value.startsWith(AnalyticsPrefix)) {
         return value.substring(AnalyticsPrefix.length());
      }
      return value;
   }
   
   public static String constructFsdbInstanceName(String instanceId) {
      return CommonConstants.VCOPS + " Fsdb-" + instanceId;
   }

   public static String constructControllerInstanceName(String instanceId) {
      return CommonConstants.VCOPS + " Controller-" + instanceId;
   }

   public static String constructCollectorInstanceName(String instanceId) {
      return CommonConstants.VCOPS + " Collector-" + instanceId;
   }
   
   public static String constructSliceInstanceName(String instanceId) {
      return CommonConstants.VCOPS + " Slice-" + instanceId;
   }

   public static boolean isDebugMode() {
     return platformProps.isDebugMode();
   }
   
   /**
    * The flag changes in memory at once; it is written out only when storeProperties is true, and
    * the store result is not reported.
    */
   public static void setDebugMode(boolean debugMode, boolean storeProperties) {
      platformProps.setDebugMode(debugMode);
      if (storeProperties) {
         platformProps.storeProperties();
      }
   }

   /**
    * Synchronized with restart, and the null check means only the first exit or restart request
    * schedules a thread; later calls return without effect, whatever their exit code. The stop
    * runs on a separate daemon thread, so this method returns at once.
    */
   public static synchronized void exitSystem(final int exitCode, final long delay, final Throwable cause) {
      if (systemExitThread == null) {
         logger.info("Terminating process with exit code " + exitCode + " ... ");

         // Created here, on the calling thread, so its stack trace records who asked to exit, with
         // the given cause attached.
         final Throwable initiatorStackTrace = new Throwable(cause);

         systemExitThread = new Thread("SystemExitThread") {
            @Override
            public void run() {
               if (exitCode != 0) {
                  logger.information("exitSystem has been called by: ", initiatorStackTrace);
               }

               if (delay > 0) {
                  try {
                     // An interrupt ends the wait early and the stop still proceeds.
                     Thread.sleep(delay);
                  }
                  catch (InterruptedException ie) {
                  }
               }
               // Asks the Tanuki service wrapper to stop the JVM with this exit code.
               WrapperManager.stop(exitCode);
            }
         };
         systemExitThread.setDaemon(true);
         systemExitThread.start();
      }
   }

   /**
    * Set once by exitSystem or restart and never cleared.
    */
   private static volatile Thread systemExitThread = null;

   public static synchronized void exitSystem(final int exitCode, final Throwable cause) {
      exitSystem(exitCode, 0L, cause);
   }

   public static void exitSystem(final int exitCode) {
      exitSystem(exitCode, 0L, null);
   }

   /**
    * Same one-shot guard as exitSystem, so a restart after an exit request, or a second restart,
    * does nothing. The caller's stack is always logged here, just before the wrapper restart.
    */
   public static synchronized void restart(final long delay) {
      if (systemExitThread == null) {
         logger.info("Restarting process ... ");

         final Throwable initiatorStackTrace = new Throwable();

         systemExitThread = new Thread("SystemExitThread") {
            @Override
            public void run() {
               if (delay > 0) {
                  try {
                     Thread.sleep(delay);
                  }
                  catch (InterruptedException ie) {

                  }
               }

               logger.info("restartSystem has been called by: ", initiatorStackTrace);
               WrapperManager.restart();
            }
         };
         systemExitThread.setDaemon(true);
         systemExitThread.start();
      }
   }

   public static synchronized void restart() {
      restart(0);
   }

   /**
    * Returns a shared instance equal to the argument: the first string registered for a value is
    * handed to later callers while it stays reachable. For equal but distinct strings a and b,
    * getString(a) stores and returns a, then getString(b) returns a.
    */
   public static String getString(String sliceName) {
      // Look up the shared instance of this string
      WeakReference<String> stringWeakReference;
      synchronized (stringReferences) {
         stringWeakReference = stringReferences.get(sliceName);
      }
      String stringRef = (stringWeakReference != null) ? stringWeakReference.get() : null;
      if (stringRef == null) {
         // No live reference yet, so add one
         synchronized (stringReferences) {
            // Checked again under the lock because another thread may have registered an equal
            // string since the first lookup; without this, two instances could be handed out.
            stringWeakReference = stringReferences.get(sliceName);
            stringRef = (stringWeakReference != null) ? stringWeakReference.get() : null;
            if (stringRef == null) {
               stringRef = sliceName;
               stringWeakReference = new WeakReference<>(stringRef);
               // The string itself is the key, so its entry can be removed once that instance is
               // no longer reachable.
               stringReferences.put(stringRef, stringWeakReference);
            }
         }
      }
      return stringRef;
   }

   /**
    * One-way flag: nothing in this class clears it.
    */
   public static void setAnalyticsGoingOfflineFlag() {
      analyticsGoingOffline = true;
   }

   public static boolean isAnalyticsGoingOffline() {
      return analyticsGoingOffline;
   }
}
