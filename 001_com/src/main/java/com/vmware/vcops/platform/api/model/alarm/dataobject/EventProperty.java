/*
 * Immutable name/value/operator triple for an event, mapped for XStream under the element names
 * EventProperty, Name, Value and Operator. Equality, hashing and toString all use the same three
 * fields, and any of them may be null.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("EventProperty")
public class EventProperty implements Serializable {

   /**
    * Marked so XStream leaves it out of XML. Java serialization still uses it as the stream
    * version id.
    */
   @XStreamOmitField
   private static final long serialVersionUID = 8952118930820202428L;

   @XStreamAlias("Name")
   protected final String name;

   @XStreamAlias("Value")
   protected final String value;

   @XStreamAlias("Operator")
   protected final Integer operator;

   public EventProperty(String name, String value, Integer operator) {
      this.name = name;
      this.value = value;
      this.operator = operator;
   }

   @Override
   public int hashCode() {
      // HashCodeBuilder accepts null fields, matching equals, which also accepts nulls.
      return new HashCodeBuilder(201, 203).append(name).append(value).append(operator)
            .toHashCode();

   }

   @Override
   public boolean equals(Object obj) {
      // Identity shortcut. The instanceof test below lets a subclass instance compare equal to a
      // base instance when all three fields match.
      if (this == obj)
         return true;

      if (obj instanceof EventProperty) {
         EventProperty other = (EventProperty) obj;
         return new EqualsBuilder().append(name, other.name).append(value, other.value)
               .append(operator, other.operator).isEquals();
      }
      return false;
   }

   @Override
   public String toString() {
      StringBuilder rtn = new StringBuilder();
      // Joins the class simple name and the fields with single spaces. For example, name cpu,
      // value 90 and operator 2 give "EventProperty cpu 90 2". Null fields print as null.
      return rtn.append(this.getClass().getSimpleName()).append(" ").append(name).append(" ").append(value).append(" ")
            .append(operator).toString();
   }

   public String getName() {
      return name;
   }

   public String getValue() {
      return value;
   }

   public Integer getOperator() {
      return operator;
   }

}
