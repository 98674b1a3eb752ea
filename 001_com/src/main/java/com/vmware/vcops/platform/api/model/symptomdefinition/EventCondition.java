/*
 * Holds the operator, event type and event subtype shared by event-based conditions. The
 * constructor passes the condition type on to Condition and stores the three integers. Metric key,
 * localized key and unit are always null because these conditions carry no metric. Equality and
 * hashing use only the three integers.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Base class which defines event condition type.
 */
public abstract class EventCondition extends Condition
{

   private static final long serialVersionUID = -6703145271361799216L;

   /** For example, (,<,<=,>,>=,contains,!contains,!=,==,startsWith... */
   @XStreamAlias("Operator")
   protected int operator;

   /** The event type. */
   @XStreamAlias("EventType")
   protected int eventType;

   /** The event subtype. */
   @XStreamAlias("EventSubType")
   protected int eventSubType;

   /**
    * Constructor
    *
    * @param type - symptom condition
    * @param operator
    * @param eventType
    * @param eventSubType
    */
   public EventCondition(Constants.ConditionTypeEnum type, int operator,
                         int eventType, int eventSubType)
   {
      super(type);
      this.operator = operator;
      this.eventType = eventType;
      this.eventSubType =  eventSubType;
   }

   @Override
   public int getOperator()
   {
      return operator;
   }

   @Override
   public MetricKey getKey()
   {
      return null;
   }

   @Override
   public MetricKey getLocalizedMetricKey()
   {
      return null;
   }

   @Override
   public String getUnit()
   {
      return null;
   }

   public void setOperator(int operator)
   {
      this.operator = operator;
   }

   public int getEventType()
   {
      return eventType;
   }

   public int getEventSubType()
   {
      return eventSubType;
   }

   @Override
   public int hashCode()
   {
      // Built from the same three fields that equals compares, so equal objects hash alike;
      // nothing from Condition is mixed in.
      return new HashCodeBuilder(17, 37).append(operator).append(eventType).append(eventSubType)
              .toHashCode();
   }

   @Override
   public boolean equals(Object obj)
   {
      // The instanceof test also returns false for null, and it lets any two EventCondition
      // subclasses with matching integers compare equal at this level.
      if (!(obj instanceof EventCondition))
      {
         return false;
      }
      if (this == obj)
      {
         return true;
      }
      EventCondition other = (EventCondition) obj;

      // Reads the other side through its getters, so a subclass that overrides them changes what
      // is compared.
      return new EqualsBuilder().append(operator, other.getOperator())
              .append(eventType, other.getEventType())
              .append(eventSubType, other.getEventSubType()).isEquals();
   }

}
