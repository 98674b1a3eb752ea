/*
 * Immutable snapshot of one collector's state: host, collector id and name, instance id, type,
 * heartbeat data and three flags (down, handshake accepted, ready). All values are set once in the
 * constructor and are only read afterwards through the getters. No check ties the flags to each
 * other or to the heartbeat fields, so any combination can be stored.
 */
package com.vmware.vcops.platform.api.model.common.info;

import java.io.Serializable;

/**
 * Liveness of one collector as the controller sees it.
 */
public class CollectorStateInfo implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String host;
   private final boolean isDown;
   /**
    * collectorId, type, lastHeartbeat and heartbeatSleepTime are boxed and may be null. Unboxing a
    * null one into an int or long throws NullPointerException.
    */
   private final Integer collectorId;
   private final String collectorName;
   private final String instanceId;
   private final Integer type;
   private final Long lastHeartbeat;
   private final Integer heartbeatSleepTime;
   private final boolean handshakeAccepted;
   private final boolean isReady;

   /**
    * The ten arguments follow the field order. Neighbours often share a type (collectorName and
    * instanceId are both String; handshakeAccepted and isReady are both boolean), so the compiler
    * will not catch two swapped arguments.
    */
   public CollectorStateInfo(final String host, final boolean isDown, final Integer collectorId,
         final String collectorName, final String instanceId, final Integer type, final Long lastHeartbeat,
         final Integer heartbeatSleepTime, final boolean handshakeAccepted, final boolean isReady) {
      this.host = host;
      this.isDown = isDown;
      this.collectorId = collectorId;
      this.collectorName = collectorName;
      this.instanceId = instanceId;
      this.type = type;
      this.lastHeartbeat = lastHeartbeat;
      this.heartbeatSleepTime = heartbeatSleepTime;
      this.handshakeAccepted = handshakeAccepted;
      this.isReady = isReady;
   }

   public String getHost() {
      return host;
   }

   public boolean isDown() {
      return isDown;
   }

   public Integer getCollectorId() {
      return collectorId;
   }

   public String getCollectorName() {
      return collectorName;
   }

   public String getInstanceId() {
      return instanceId;
   }

   public Integer getType() {
      return type;
   }

   public Long getLastHeartbeat() {
      return lastHeartbeat;
   }

   public Integer getHeartbeatSleepTime() {
      return heartbeatSleepTime;
   }

   public boolean isHandshakeAccepted() {
      return handshakeAccepted;
   }

   public boolean isReady() {
      return isReady;
   }
}
