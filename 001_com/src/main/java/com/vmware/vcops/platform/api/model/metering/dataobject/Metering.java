package com.vmware.vcops.platform.api.model.metering.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * A metering object describing how customer should pay to uses the resource. <br>
 * chargePeriod : charge period, default; DAILY <br>
 * baseRate : base rate of charge <br>
 * conditionalBaseRates : varied base rates on bounds of measured usage<br>
 * unit : measurement unit of the resource described by this metering. <br>
 * overage : if true, customers pay extra if usage exceeds 100%. <br>
 * overageRate : extra cost for exceeds usage <br>
 * fixedPrice : price that user should pay *in addtion to* base rate for some action once usage is detected. <br>
 * chargeBasedOn : the object's usage from which the base rate is derived - USAGE, ALLOCATION or RESERVATION. Defaults to USAGE
 */
public class Metering implements Serializable {

   private static final long serialVersionUID = 8509633536609327524L;

   /**
    * Enumeration type for a resource object's charge period. The period that SysAdmin would like to charge resource.
    * Defaults to DAILY
    */
   public static enum ChargePeriod {
      HOURLY, DAILY, WEEKLY, MONTHLY, UNKNOWN
   }

   /**
    * Enumeration used to differentiate between calculation of the object's state over a period (e.g. consider the time
    * the object has been powered on) vs. for a point-in-time (power on at end of billing period). Defaults to ALWAYS
    */
   public static enum ChargeOnPowerState {
      ALWAYS, ONLY_WHEN_POWERED_ON, POWERED_ON_AT_LEAST_ONCE, UNKNOWN
   }

   public static enum ChargeModel {
      ALLOCATION_POOL, RESERVATION_POOL, PAY_AS_YOU_GO, UNKNOWN
   }

   public static enum PolicyCreatedBy {
      VRA, TA, TA_VCD, TA_VC, VROPS, UNKNOWN
   }

   public static enum ChargeBasedOn {
      USAGE, ALLOCATION, RESERVATION, MAX_FROM_USAGE_AND_ALLOCATION, MAX_FROM_USAGE_AND_RESERVATION, UNKNOWN
   }


   /**
    * Defaults describe a daily, always-on, usage-based charge of zero with no overage.
    */
   private double baseRate = 0.0;

   /**
    * May stay null. getBaseRate(double) treats null and empty alike and falls back to baseRate.
    */
   private List<ConditionalBaseRate> conditionalBaseRates;

   private ChargePeriod chargePeriod = ChargePeriod.DAILY;

   private ChargeOnPowerState chargeOnPowerState = ChargeOnPowerState.ALWAYS;

   private String unit = "";

   private boolean overage = false;

   private double overageRate = 0.0;

   private double fixedPrice = 0.0;

   private ChargeBasedOn chargeBasedOn = ChargeBasedOn.USAGE;


   public ChargePeriod getChargePeriod() {
      return chargePeriod;
   }


   public void setChargePeriod(ChargePeriod chargePeriod) {
      this.chargePeriod = chargePeriod;
   }


   public double getBaseRate() {
      return baseRate;
   }


   public void setBaseRate(double baseRate) {
      this.baseRate = baseRate;
   }


   public List<ConditionalBaseRate> getConditionalBaseRates() {
      return conditionalBaseRates;
   }


   public void setConditionalBaseRates(List<ConditionalBaseRate> conditionalBaseRates) {
      this.conditionalBaseRates = conditionalBaseRates;
   }


   public ChargeOnPowerState getChargeOnPowerState() {
      return chargeOnPowerState;
   }


   public void setChargeOnPowerState(ChargeOnPowerState chargeOnPowerState) {
      this.chargeOnPowerState = chargeOnPowerState;
   }


   public String getUnit() {
      return unit;
   }


   public void setUnit(String unit) {
      this.unit = unit;
   }


   public boolean isOverage() {
      return overage;
   }


   public void setOverage(boolean overage) {
      this.overage = overage;
   }


   public double getOverageRate() {
      return overageRate;
   }


   public void setOverageRate(double overageRate) {
      this.overageRate = overageRate;
   }


   public double getFixedPrice() {
      return fixedPrice;
   }


   public void setFixedPrice(double fixedPrice) {
      this.fixedPrice = fixedPrice;
   }


   public ChargeBasedOn getChargeBasedOn() {
      return chargeBasedOn;
   }


   public void setChargeBasedOn(ChargeBasedOn chargeBasedOn) {
      this.chargeBasedOn = chargeBasedOn;
   }


   /**
    * If usage is used, calculates base rate from conditionalBaseRates based on usage provided.
    * A closest usageLowerBound will be used to determine baseRate to be returned
    *
    * @param usage normalised usage to be used for calculating rate.
    * @return baseRate taking usage into account. defaults to normal base rate if condition not met
    */
   public double getBaseRate(double usage) {
      // Example: bounds 0 → 1.0, 50 → 2.0, 80 → 3.0. Usage 60 gives distances 60, 10 and -20, so
      // 2.0 is picked. A usage below every bound, or NaN, returns baseRate.
      double baseRateResult = baseRate;

      if (conditionalBaseRates == null || conditionalBaseRates.isEmpty()) {
         return baseRateResult;
      }
      // Starts at the largest double so that the first bound at or below usage always wins the
      // first comparison.
      double distance = Double.MAX_VALUE;
      for (ConditionalBaseRate conditionalBaseRate : conditionalBaseRates) {
         double currentDistance = usage - conditionalBaseRate.getUsageLowerBound();
         // Bounds above usage give negative distances and are skipped. The strict < means that
         // when two entries share a bound, the earlier one in the list is kept. Otherwise list
         // order does not matter.
         if ((currentDistance >= 0) && (currentDistance < distance)) {
            distance = currentDistance;
            baseRateResult = conditionalBaseRate.getBaseRate();
         }
      }
      return baseRateResult;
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

      Metering other = (Metering) obj;
      // Doubles are compared with ==, so NaN rates never match. A null unit, charge period, power
      // state or chargeBasedOn on this object throws NullPointerException.
      return getBaseRate() == other.getBaseRate()
            && conditionalBaseRatesAreEqual(getConditionalBaseRates(), other.getConditionalBaseRates())
            && getFixedPrice() == other.getFixedPrice()
            && getChargePeriod().equals(other.getChargePeriod())
            && getUnit().equals(other.getUnit())
            && getChargeOnPowerState().equals(other.getChargeOnPowerState())
            && getOverageRate() == other.getOverageRate()
            && isOverage() == other.isOverage()
            && getChargeBasedOn().equals(other.getChargeBasedOn());
   }

   /**
    * A null list and an empty list count as different. Two non-null lists must hold equal entries
    * in the same order, because List.equals is order-sensitive.
    */
   private boolean conditionalBaseRatesAreEqual(List<ConditionalBaseRate> conditionalBaseRates,
         List<ConditionalBaseRate> othersConditionalBaseRates) {

      if (conditionalBaseRates == null && othersConditionalBaseRates == null) {
         return true;
      }
      if (conditionalBaseRates != null && othersConditionalBaseRates != null) {
         return conditionalBaseRates.equals(othersConditionalBaseRates);
      }
      return false;
   }

   /**
    * ConditionalBaseRate is a special baseRate object conditioned by usage.
    * See <meteringItemName>/conditionalBaseRates for API spec
    *
    */
   public static class ConditionalBaseRate implements Serializable {

      private static final long serialVersionUID = -815337806334069963L;
      private double usageLowerBound;
      private double baseRate;


      public ConditionalBaseRate(double lowerBound, double baseRate) {
         usageLowerBound = lowerBound;
         this.baseRate = baseRate;
      }


      public double getUsageLowerBound() {
         return usageLowerBound;
      }


      public void setUsageLowerBound(double usageLowerBound) {
         this.usageLowerBound = usageLowerBound;
      }


      public double getBaseRate() {
         return baseRate;
      }


      public void setBaseRate(double baseRate) {
         this.baseRate = baseRate;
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

         ConditionalBaseRate other = (ConditionalBaseRate) obj;
         // Both values are compared with ==, so 0.0 equals -0.0 and NaN never matches.
         return getUsageLowerBound() == other.getUsageLowerBound()
               && getBaseRate() == other.getBaseRate();
      }
   }
}
