package com.vmware.vcops.platform.api.model.metering.dataobject;

import java.io.Serializable;

/**
 * An object can specify fixed price which user can pay during charge period<br>
 * chargePeriod : charge period, default; DAILY <br>
 * rate : fixed price for charge period
 */
public class FixedPrice implements Serializable {
   private static final long serialVersionUID = 2760399926530486833L;

   /**
    * A new FixedPrice charges nothing, daily, until rate and chargePeriod are set.
    */
   private double rate = 0.0;

   private Metering.ChargePeriod chargePeriod = Metering.ChargePeriod.DAILY;


   public double getRate() {
      return rate;
   }


   public void setRate(double rate) {
      this.rate = rate;
   }


   public Metering.ChargePeriod getChargePeriod() {
      return chargePeriod;
   }


   public void setChargePeriod(Metering.ChargePeriod chargePeriod) {
      this.chargePeriod = chargePeriod;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }

      FixedPrice other = (FixedPrice) obj;
      // Rates are compared with ==, so 0.0 equals -0.0 and NaN never equals itself. A null
      // chargePeriod on this object throws NullPointerException.
      return getRate() == other.getRate()
            && getChargePeriod().equals(other.getChargePeriod());
   }
}
