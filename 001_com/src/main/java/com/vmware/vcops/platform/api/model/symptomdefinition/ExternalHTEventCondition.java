/*
 * Stands for a condition of type CONDITION_EXTERNAL_HT_EVENT that carries no data: it has no key,
 * unit or localized key, reports operator 0 and ignores threshold settings. Every instance of this
 * exact class equals every other, and the constant hash of 29 keeps hashCode consistent with that.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;

/**
 * The wrapper class which defines external heart-beat event symptom
 * condition.
 */
@XStreamAlias("ExternalHTEventCondition")
public class ExternalHTEventCondition extends Condition
{

   private static final long serialVersionUID = -5895870810337624375L;

   public ExternalHTEventCondition()
   {
      super(Constants.ConditionTypeEnum.CONDITION_EXTERNAL_HT_EVENT);
   }

   @Override
   public MetricKey getKey()
   {
      return null;
   }

   @Override
   public int getOperator()
   {
      return 0;
   }

   @Override
   public int hashCode()
   {
      final int prime = 29;
      return prime;
   }

   @Override
   public boolean equals(Object obj)
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // Compares exact classes rather than using instanceof, so an instance of a subclass never
      // equals a plain instance.
      if (getClass() != obj.getClass())
         return false;
      return true;
   }

   @Override
   public boolean applySetting(SymptomThreshold setting)
   {
      // There is no threshold field to update, so nothing changes and false is returned.
      return false;
   }

   @Override
   public String toString()
   {
      return "ExternalHTEventCondition";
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
   
}
