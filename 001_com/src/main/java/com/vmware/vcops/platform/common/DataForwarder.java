/*
 * Buffers forward data records and pushes them to an IRawDataForwarder, keeping counts of what was
 * sent and what was rejected. Callers hand records to forwardData or forwardEvents, which queue
 * them through the inherited addData. sendData, an override of the inherited hook, sends a whole
 * collection in one call. System events, and records from the adapter instance kind checked in
 * forwardData, skip the queue and go one at a time through sendForwardDataByAlt. Both send paths
 * retry on NotEnoughBufferSpace and update one shared StatisticInfo under its own lock, which
 * getStatisticInfo copies and can reset.
 */
package com.vmware.vcops.platform.common;

import com.galvarex.alive.common.adapter3.AdapterCollectionIssues;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.PropertyChanges;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.dataobject.ForwardData;
import com.galvarex.alive.common.dataobject.Observations;
import com.galvarex.alive.common.dataobject.events.EventBase;
import com.galvarex.alive.common.dataobject.events.EventData;
import com.galvarex.alive.common.threadpool.DataSenderThread;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.platform.utils.ExceptionUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DataForwarder extends DataSenderThread<ForwardData> {
   private static final Logger logger = LogManager.getLogger(DataForwarder.class.getName());
   private IRawDataForwarder rawDataForwarder;
   /**
    * Upper bound on send attempts per batch or record; the retry loops compare the attempt count
    * to it for equality only.
    */
   private int regionMaxPutTries;
   /**
    * Pause in milliseconds between attempts, passed to Thread.sleep.
    */
   private int regionPutRetryDelay;
   /**
    * Shared by the sending thread and by callers of getStatisticInfo, so every read and update is
    * done while holding this object's monitor.
    */
   private final StatisticInfo statisticInfo = new StatisticInfo();

   public DataForwarder(IRawDataForwarder rawDataForwarder, int regionMaxPutTries, int regionPutRetryDelay,
         int minDataSize, int maxDataSize, int maxBuffSize, int timeoutMsecs) {
      super("DataForwarder", minDataSize, maxDataSize, maxBuffSize, timeoutMsecs);
      this.rawDataForwarder = rawDataForwarder;
      this.regionMaxPutTries = regionMaxPutTries;
      this.regionPutRetryDelay = regionPutRetryDelay;
      // Called last, so the three fields above are set before start() runs; fields a subclass
      // declares are still unset at this point because its constructor body has not run yet.
      start();
   }

   @Override
   protected void sendData(Collection<ForwardData> forwardDataList) {
      // Both counts are taken before sending so that the success and failure branches can record
      // the same numbers; records with no observations add nothing to the metric count.
      int size = forwardDataList.size();
      int observationsSize = 0;
      for (ForwardData fd : forwardDataList) {
         Observations observations = fd.getObservations();
         if (observations != null) {
            observationsSize += observations.size();
         }
      }
      if (logger.isDebugEnabled()) {
         logger.debug("Sending forward data list: "
               + CommonUtils.getStringContentForCollection(forwardDataList));
      }

      try {
         // Only NotEnoughBufferSpace is retried. With regionMaxPutTries 3, the first two failures
         // each log a warning and sleep, and the third is rethrown to the outer catch. A value of
         // zero or less never equals the count, so the loop repeats until a send succeeds.
         int tries = 0;
         boolean done = false;
         while (!done) {
            try {
               rawDataForwarder.sendForwardData(forwardDataList);
               done = true;
            } catch (IRawDataForwarder.NotEnoughBufferSpace e) {
               tries++;
               if (tries == regionMaxPutTries) {
                  throw e;
               }
               String msg = ExceptionUtils.getMessage(e);
               logger.warn("Failed to send forward data through channel : " + msg);
               // An interrupt during this sleep leaves the loop and reaches the outer catch, where
               // the batch is counted as rejected and logged as an error.
               Thread.sleep(regionPutRetryDelay);
            }
         }
         synchronized (statisticInfo) {
            statisticInfo.numberOfSentResources += size;
            statisticInfo.totalNumberOfSentResources += size;
            statisticInfo.numberOfSentMetrics += observationsSize;
         }
         logger.debug("Done.");
      } catch (Exception e) {
         // A failure rejects the whole batch: every record and all of its observations are
         // counted, because the batch is sent in one call.
         synchronized (statisticInfo) {
            statisticInfo.numberOfRejectedFD += size;
            statisticInfo.totalNumberOfRejectedFD += size;
            statisticInfo.numberOfRejectedFDMetrics += observationsSize;
         }
         // Running out of retries is logged as fatal without the payload; any other failure logs
         // the batch contents and the stack trace.
         if (e instanceof IRawDataForwarder.NotEnoughBufferSpace) {
            logger.fatal("Failed to send data: forward data queue is backing up, data is being lost!");
         } else {
            String msg = ExceptionUtils.getMessage(e);
            logger.error("Failed to send data for " + CommonUtils.getStringContentForCollection(forwardDataList) + ": "
                  + msg);
            logger.info("The reason was: " + msg, e);
         }
      }
   }

   /**
    * Builds one record from the metrics, events, property changes and adapter health, and either
    * queues it or sends it straight away. System events are split out and sent afterwards as a
    * separate record through the alternate path.
    */
   public void forwardData(Integer resourceId, Integer airId, ResourceKey aiResourceKey, int collectorId,
         List<MetricData> idMetrics, EventData eventData, boolean storeOnly, PropertyChanges propertyChanges,
         AdapterCollectionIssues adapterHealth) {
      if (logger.isDebugEnabled()) {
         logger.debug("%%%%%%%%%    forwardData air " + airId + " resId " + resourceId + " metricCount "
               + idMetrics.size());
      }
      // we have to split system events from regular events
      EventData systemEvents = null;
      // Events whose class is 5 are moved into a new EventData that carries the same resource id;
      // all other events stay in the original list.
      if (eventData != null && eventData.getEvents() != null && !eventData.getEvents().isEmpty()) {
         List<EventBase> baseEvents = eventData.getEvents();
         Iterator<EventBase> it = baseEvents.iterator();
         while (it.hasNext()) {
            EventBase eb = it.next();
            if (eb.getEventClass() == 5) {// System events
               if (systemEvents == null) {
                  systemEvents = new com.galvarex.alive.common.dataobject.events.EventData();
                  systemEvents.setResourceId(resourceId);
               }
               systemEvents.addEvent(eb);
               // Removing through the iterator changes the caller's event list in place, so after
               // this call eventData holds only the non-system events.
               it.remove();
            }
         }
      }

      // Both ids are unboxed here, so resourceId and airId must not be null.
      ForwardData fd = createForwardData(resourceId.intValue(), airId.intValue(), idMetrics, eventData, storeOnly,
            propertyChanges, adapterHealth);
      if (aiResourceKey == null) {
         addData(fd);
      } else {
         // A record whose key has both of these kinds, compared without regard to case, bypasses
         // the queue and is sent on the calling thread, including its retry sleeps.
         if (aiResourceKey.getAdapterKind().equalsIgnoreCase("vCenter Operations Adapter")
               && aiResourceKey.getResourceKind().equalsIgnoreCase("vCenter Operations Adapter Instance")) {
            sendForwardDataByAlt(fd);
         } else {
            addData(fd);
         }
      }
      // now send system events with no metrics
      if (systemEvents != null && !systemEvents.getEvents().isEmpty()) {
         ForwardData sysForward = createForwardData(systemEvents);
         sendForwardDataByAlt(sysForward);
      }
   }

   public void forwardData(ForwardData forwardData) {
      addData(forwardData);
   }

   /**
    * Protected and not final, so a subclass can override how these records are built; both
    * forwardData paths use these factories.
    */
   protected ForwardData createForwardData(EventData systemEvents) {
      return new ForwardData(systemEvents);
   }

   protected ForwardData createForwardData(int resourceId, int airId, List<MetricData> mdlist, EventData eventData,
         boolean storeOnly, PropertyChanges propertyChanges, AdapterCollectionIssues adapterHealth) {
      return new ForwardData(resourceId, airId, mdlist, eventData, storeOnly, propertyChanges, adapterHealth);
   }

   /**
    * collectorId is not used; the events are only wrapped and queued.
    */
   public void forwardEvents(int collectorId, EventData eventData) {
      ForwardData fd = new ForwardData(eventData);
      addData(fd);
   }

   /**
    * Sends one record through the alternate channel with the same retry rule as sendData. Its
    * counters go up by one record per call instead of by batch size.
    */
   public void sendForwardDataByAlt(ForwardData forwardData) {
      int observationsSize = forwardData.getObservations() != null ? forwardData.getObservations().size() : 0;

      try {
         int tries = 0;
         boolean done = false;
         while (!done) {
            try {
               rawDataForwarder.sendForwardDataAlt(forwardData);
               done = true;
            } catch (IRawDataForwarder.NotEnoughBufferSpace e) {
               tries++;
               if (tries == regionMaxPutTries) {
                  throw e;
               }
               String msg = ExceptionUtils.getMessage(e);
               logger.warn("Failed to send forward data through channel : " + msg);
               Thread.sleep(regionPutRetryDelay);
            }
         }
         synchronized (statisticInfo) {
            statisticInfo.numberOfAltSentResources += 1;
            statisticInfo.totalNumberOfAltSentResources += 1;
            statisticInfo.numberOfAltSentMetrics += observationsSize;
         }
         logger.debug("Done.");
      } catch (Exception e) {
         synchronized (statisticInfo) {
            statisticInfo.numberOfRejectedFDAlt += 1;
            statisticInfo.totalNumberOfRejectedFDAlt += 1;
            statisticInfo.numberOfRejectedFDMetricsAlt += observationsSize;
         }
         if (e instanceof IRawDataForwarder.NotEnoughBufferSpace) {
            logger.fatal("Failed to send data: forward data queue is backing up, data is being lost!");
         } else {
            String msg = ExceptionUtils.getMessage(e);
            logger.error("Failed to send forward data by alt queue: " + msg);
            logger.info("The reason was: " + msg, e);
         }
      }
   }

   /**
    * Returns a copy taken under the lock, with the current queue length added, so the caller never
    * sees counters that are still changing. With reset true, the interval counters are cleared in
    * the same locked step, so no update falls between the copy and the clear.
    */
   public StatisticInfo getStatisticInfo(boolean reset) {
      StatisticInfo statInfo = null;
      synchronized (statisticInfo) {
         statInfo = new StatisticInfo(statisticInfo);
         statInfo.dataQueueSize = dataQueue.size();
         if (reset) {
            // Clears only the interval counters; the total counters keep growing across resets.
            statisticInfo.reset();
         }
      }
      return statInfo;
   }

   @Override
   public synchronized String getQueueDetails() {
      return getDataDetails(dataQueue);
   }

   /**
    * Sums the event list sizes and attrIds lengths over the non-null records. For example, two
    * records with 3 metrics and 2 events, plus one null entry, give "(m:3/e:2/n:3)", because n
    * counts the null entry too. A null or empty collection gives "(invalid)".
    */
   private String getDataDetails(Collection<ForwardData> data) {
      if ((data != null) && (!data.isEmpty())) {
         int metricCount = 0;
         int eventCount = 0;
         for (ForwardData fd : data) {
            if (fd == null) {
               continue;
            }
            EventData ed = fd.getEventData();
            if (ed != null) {
               List<EventBase> events = ed.getEvents();
               if (events != null) {
                  eventCount += events.size();
               }
            }
            Observations o = fd.getObservations();
            if ((o != null) && (o.attrIds != null)) {
               metricCount += o.attrIds.length;
            }
         }
         return new StringBuilder().append("(m:").append(metricCount).append("/e:").append(eventCount).append("/n:")
               .append(data.size()).append(")").toString();
      }
      return "(invalid)";
   }

   /**
    * Holds the send and reject counters. The number fields count since the last reset; the total
    * fields are never cleared. It is Serializable, so a snapshot can be passed on as a value.
    */
   public static class StatisticInfo implements Serializable {
      private static final long serialVersionUID = -6980253505774226901L;
      public int numberOfRejectedFD;
      public int numberOfRejectedFDAlt;
      public int totalNumberOfRejectedFD = 0;
      public int totalNumberOfRejectedFDAlt = 0;
      public int numberOfRejectedFDMetrics;
      public int numberOfRejectedFDMetricsAlt;
      public int numberOfSentResources;
      public int numberOfAltSentResources;
      public int totalNumberOfSentResources = 0;
      public int totalNumberOfAltSentResources = 0;
      public int numberOfSentMetrics;
      public int numberOfAltSentMetrics;
      public int dataQueueSize = 0;

      public StatisticInfo() {
         reset();
      }

      /**
       * dataQueueSize is not copied and stays 0 until the caller sets it. A null argument gives
       * all-zero counters.
       */
      public StatisticInfo(StatisticInfo info) {
         if (info != null) {
            this.numberOfRejectedFD = info.numberOfRejectedFD;
            this.numberOfRejectedFDAlt = info.numberOfRejectedFDAlt;
            this.totalNumberOfRejectedFD = info.totalNumberOfRejectedFD;
            this.totalNumberOfRejectedFDAlt = info.totalNumberOfRejectedFDAlt;
            this.numberOfRejectedFDMetrics = info.numberOfRejectedFDMetrics;
            this.numberOfRejectedFDMetricsAlt = info.numberOfRejectedFDMetricsAlt;
            this.numberOfSentResources = info.numberOfSentResources;
            this.numberOfAltSentResources = info.numberOfAltSentResources;
            this.totalNumberOfSentResources = info.totalNumberOfSentResources;
            this.totalNumberOfAltSentResources = info.totalNumberOfAltSentResources;
            this.numberOfSentMetrics = info.numberOfSentMetrics;
            this.numberOfAltSentMetrics = info.numberOfAltSentMetrics;
         } else {
            reset();
         }
      }

      /**
       * The total fields and dataQueueSize are left as they are.
       */
      public void reset() {
         this.numberOfRejectedFD = 0;
         this.numberOfRejectedFDAlt = 0;
         this.numberOfRejectedFDMetrics = 0;
         this.numberOfRejectedFDMetricsAlt = 0;
         this.numberOfSentResources = 0;
         this.numberOfAltSentResources = 0;
         this.numberOfSentMetrics = 0;
         this.numberOfAltSentMetrics = 0;
      }
   }
}
