/*
 * Abstract base for the settings elements held in a policy, carrying only a last-modified time.
 * Subclasses call the copy constructor to carry the time over and implement clone to return a copy
 * of their own type. Equality and hashing here use the time alone; RiskLevelSettings overrides
 * both.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/*
 * This is PolicyElementBase, each PolicyElement has a last modified time.
 */
public abstract class PolicyElementBase implements Serializable {

   private static final long serialVersionUID = 1L;

   protected long lastModifiedTime;

   public PolicyElementBase() {}

   public PolicyElementBase(long lastModifiedTime) {
      this.lastModifiedTime = lastModifiedTime;
   }

   public PolicyElementBase(PolicyElementBase pebase) {
      this.lastModifiedTime = pebase.lastModifiedTime;
   }

   public long getLastModifiedTime() {
      return lastModifiedTime;
   }

   public void setLastModifiedTime(long lastModified) {
      this.lastModifiedTime = lastModified;
   }

   public @Override String toString() {
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("lastModifiedTime", lastModifiedTime)
            .toString();
   }

   public @Override int hashCode() {
      return new HashCodeBuilder(79, 193).append(lastModifiedTime).toHashCode();
   }

   /**
    * Unless a subclass overrides this, any two elements are equal when their times match, even if
    * they are of different subclasses.
    */
   public @Override boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof PolicyElementBase)) {
         return false;
      }
      PolicyElementBase pebase = (PolicyElementBase) obj;
      return new EqualsBuilder().append(lastModifiedTime, pebase.lastModifiedTime).isEquals();
   }

   /**
    * Each subclass returns a copy of its own type, as RiskLevelSettings does through its copy
    * constructor.
    */
   public abstract PolicyElementBase clone();
}
