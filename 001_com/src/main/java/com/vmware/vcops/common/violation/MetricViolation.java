/*
 * Base for violations tied to one metric, exposing its key, key id and operator.
 * requiresEventUpdate asks for an update unless the other violation has the exact same class, an
 * equal metric key and the same operator; observed values and thresholds are ignored.
 */
package com.vmware.vcops.common.violation;

import com.galvarex.alive.common.adapter3.MetricKey;

public abstract class MetricViolation implements Violation {

   public abstract Integer getMetricKeyId();
   public abstract MetricKey getMetricKey();
   public abstract int getOperator();

   @Override
   public boolean requiresEventUpdate(Violation compareVio) {
      if(!(compareVio instanceof MetricViolation)) {
         return true;
      }
      if (!this.getClass().equals(compareVio.getClass())) {
          return true;
      }
      MetricViolation o = (MetricViolation)compareVio;
      if(this.getMetricKey().equals(o.getMetricKey()) && this.getOperator() == o.getOperator()) {
         return false;
      }
      return true;
   }

}
