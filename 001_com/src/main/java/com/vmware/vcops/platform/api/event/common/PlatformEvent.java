/*
 * Base of the event classes here. Each instance stores its kind, a millisecond timestamp and a
 * random UUID-based EventId. Equality and hashing use only the EventId, so two events with the
 * same kind and time are still distinct. A deserialized copy equals its source because the id is
 * serialized with it. EventId can also be rebuilt from its string form.
 */
package com.vmware.vcops.platform.api.event.common;

import java.io.Serializable;
import java.util.UUID;

public class PlatformEvent implements Serializable {
   private static final long serialVersionUID = -8948955130891003799L;
   private final PlatformEventEnum eventEnum;
   private final long time;
   private final EventId eventId;

   public PlatformEvent(PlatformEventEnum eventEnum) {
      // Uses wall-clock milliseconds since the epoch, taken at construction.
      this(eventEnum, System.currentTimeMillis());
   }

   public PlatformEvent(PlatformEventEnum eventEnum, long timeMs) {
      this.eventEnum = eventEnum;
      this.time = timeMs;
      // Every instance gets a fresh random id, even when the caller supplies the time, so identity
      // never depends on the arguments.
      this.eventId = new EventId();
   }

   public PlatformEventEnum getEventEnum() {
      return eventEnum;
   }

   public long getTime() {
      return time;
   }

   public EventId getEventId() {
      return eventId;
   }

   @Override
   public int hashCode() {
      return eventId.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      boolean equal = false;
      if (obj instanceof PlatformEvent) {
         PlatformEvent event = (PlatformEvent) obj;
         equal = eventId.equals(event.eventId);
      }
      return equal;
   }

   /**
    * An unique identifier for the platform event.
    */
   public static class EventId implements Serializable, Comparable<EventId> {
      private static final long serialVersionUID = 9036060160940787793L;
      private final UUID id;

      public EventId() {
         this.id = UUID.randomUUID();
      }

      private EventId(UUID id) {
         this.id = id;
      }

      /**
       * Accepts the canonical UUID text that toString produces, so fromString(id.toString())
       * equals id. Malformed text is rethrown as IllegalArgumentException, with the parse error as
       * its cause.
       */
      public static EventId fromString(String event) {
         try {
            UUID id = UUID.fromString(event);
            return new EventId(id);
         } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("name does not conform to the string representation as described in toString", e);
         }
      }

      @Override
      public int hashCode() {
         return id.hashCode();
      }

      @Override
      public boolean equals(Object obj) {
         boolean equal = false;
         if (obj instanceof EventId) {
            EventId eventId = (EventId) obj;
            equal = id.equals(eventId.id);
         }
         return equal;
      }

      @Override
      public int compareTo(EventId eventId) {
         // The order follows UUID.compareTo on the random ids, so it has no relation to when the
         // events were created.
         return this.id.compareTo(eventId.id);
      }

      @Override
      public String toString() {
         return id.toString();
      }
   }
}
