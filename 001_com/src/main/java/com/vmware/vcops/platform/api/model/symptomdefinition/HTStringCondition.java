/*
 * An HTCondition built through the numeric constructor and then given a string value too, so it
 * holds both a double and a string. Its equals additionally requires the other object to be an
 * HTStringCondition.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;

public class HTStringCondition extends HTCondition
{
   private static final long serialVersionUID = 6037115467191511603L;

   public HTStringCondition(int operator, MetricKey key, boolean instanced,
                            double value, String strValue, String settingValue, Constants.ValueTypeEnum valueType)
   {
      // The primitive double can never be null, so the static numeric check always passes; the
      // valueType argument is dropped by that constructor.
      super(operator, key, instanced, value, settingValue, valueType);
      super.setStringValue(strValue);
   }

   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof HTStringCondition))
      {
         return false;
      }
      if (this == obj)
      {
         return true;
      }
      return super.equals(obj);
   }
}
