/*
 * Holds the metric or property value a resource receives when it enters a custom group and the one
 * it receives when it leaves, under one MetricKey. Two constructors fix the kind: one stores a
 * numeric enter and leave pair, the other a string pair, and the unused pair is set to null. The
 * object is immutable. equals and hashCode use all five fields, so instances can be matched in
 * collections.
 */
package com.vmware.vcops.platform.api.model.common.customgroup.action;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 *
 * Represents the metric property values applied when a resource enters or leaves a custom group.
 *
 */
public class MetricPropertyData implements Serializable, MembershipChangeActionInfo
{

   private static final long serialVersionUID = -1550824215103697242L;

   /**
    * Required by both constructors; Objects.requireNonNull throws NullPointerException when it is
    * null.
    */
   private final MetricKey metricKey;
   private final String    enterStringValue;
   /**
    * Exactly one of the string pair or the numeric pair is non-null, fixed by which constructor
    * built the object.
    */
   private final Double    enterValue;
   private final String    leaveStringValue;
   private final Double    leaveValue;

   /**
    * For example, a key with 1.0 and 0.0 yields enterValue 1.0 and leaveValue 0.0, while both
    * string fields stay null. Passing null literals for both values does not compile, since the
    * call would match both constructors.
    */
   public MetricPropertyData(MetricKey metricKey, Double enterValue, Double leaveValue)
   {
      this.metricKey = Objects.requireNonNull(metricKey);
      this.enterValue = Objects.requireNonNull(enterValue);
      this.leaveValue = Objects.requireNonNull(leaveValue);
      this.enterStringValue = null;
      this.leaveStringValue = null;
   }

   /**
    * Mirror of the numeric constructor: both strings must be non-null, and the numeric fields are
    * left null.
    */
   public MetricPropertyData(MetricKey metricKey, String enterStringValue, String leaveStringValue)
   {
      this.metricKey = Objects.requireNonNull(metricKey);
      this.enterStringValue = Objects.requireNonNull(enterStringValue);
      this.leaveStringValue = Objects.requireNonNull(leaveStringValue);
      this.enterValue = null;
      this.leaveValue = null;

   }

   @Override
   public String toString()
   {
      // All five fields are printed, so the null pair shows as <null> and reveals which
      // constructor was used.
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("metricKey",
                                                                                this.metricKey)
                                                                        .append("enterStringValue",
                                                                                this.enterStringValue)
                                                                        .append("enterValue",
                                                                                this.enterValue)
                                                                        .append("leaveStringValue",
                                                                                this.leaveStringValue)
                                                                        .append("leaveValue",
                                                                                this.leaveValue)
                                                                        .toString();
   }

   public MetricKey getMetricKey()
   {
      return metricKey;
   }

   public String getEnterStringValue()
   {
      return enterStringValue;
   }

   public Double getEnterValue()
   {
      return enterValue;
   }

   public String getLeaveStringValue()
   {
      return leaveStringValue;
   }

   public Double getLeaveValue()
   {
      return leaveValue;
   }

   @Override
   public boolean equals(final Object o)
   {
      if (this == o)
      {
         return true;
      }
      if (o == null || getClass() != o.getClass())
      {
         return false;
      }
      final MetricPropertyData that = (MetricPropertyData)o;
      // Because the unused pair is null, a numeric instance never equals a string instance, even
      // under the same key; for example, (key, 1.0, 0.0) and (key, "1.0", "0.0") differ.
      return Objects.equals(metricKey, that.metricKey) &&
             Objects.equals(enterStringValue, that.enterStringValue) &&
             Objects.equals(enterValue, that.enterValue) &&
             Objects.equals(leaveStringValue, that.leaveStringValue) &&
             Objects.equals(leaveValue, that.leaveValue);
   }

   @Override
   public int hashCode()
   {
      // Hashes the same five fields that equals compares, so equal objects always produce the same
      // hash code.
      return Objects.hash(metricKey, enterStringValue, enterValue, leaveStringValue, leaveValue);
   }
}
