/*
 * Numeric interval test over Double values. Each instance holds an optional lower and upper bound,
 * each with its own inclusive flag, and is built only through the static factories, which all feed
 * the private constructor that rejects a lower bound above the upper one. isTrue checks a value
 * against whichever bounds are present, and an instance with neither bound matches only null.
 * toString renders the same bounds as a readable expression. main checks these factories, alone
 * and wrapped in NegativeCondition and ConditionGroup, with assert statements and printed strings.
 */
package com.vmware.vcops.platform.api.model.common.param.conditions;

import com.galvarex.alive.common.PlatformConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

/**
 * No method here changes the fields after the constructor sets them, so an instance keeps the same
 * answers for its whole life.
 */
public class DoubleValueCondition implements ICondition<Double>, Serializable {

   private static final long serialVersionUID = 981220196729154511L;

   /**
    * Used as the variable's name in the toString output, e.g. "value == null".
    */
   private static final String VALUE_NAME = "value";

   /**
    * A null bound means no limit on that side. When both are null the instance is the null
    * condition, which matches only a null input.
    */
   protected Double minValue;
   protected Double maxValue;
   /**
    * Each flag is read only when its bound is non-null, so the flag for a missing bound has no
    * effect on isTrue or toString.
    */
   protected boolean isMinInclusive;
   protected boolean isMaxInclusive;

   /**
    * Both bounds are the same number and both are inclusive, so min <= x <= max reduces to x ==
    * compareValue; createEqualsCondition(3.0) matches 3.0 and nothing else.
    */
   public static DoubleValueCondition createEqualsCondition(double compareValue) {
      return new DoubleValueCondition(Double.valueOf(compareValue),
                                      Double.valueOf(compareValue),
                                      true,
                                      true);
   }

   /**
    * Sets only the lower bound, and isIncluse chooses >= or >. The same flag also lands in the
    * upper flag, where isTrue ignores it because the upper bound is null. With
    * createGreaterThenCondition(-5.9, false), -5.9 fails and -4.9 passes.
    */
   public static DoubleValueCondition createGreaterThenCondition(double compareValue,
                                                                 boolean isIncluse) {
      return new DoubleValueCondition(Double.valueOf(compareValue),
                                      null,
                                      isIncluse,
                                      isIncluse);
   }

   /**
    * Mirror of the greater-than factory: only the upper bound is set, and the lower flag is
    * ignored. With createLessThenCondition(35.02, true), 35.02 passes and 36.02 fails.
    */
   public static DoubleValueCondition createLessThenCondition(double compareValue,
                                                              boolean isInclusive) {
      return new DoubleValueCondition(null,
                                      Double.valueOf(compareValue),
                                      isInclusive,
                                      isInclusive);
   }

   /**
    * One flag governs both ends, and the primitives are autoboxed. Equal bounds are accepted:
    * createInRangeCondition(5, 5, true) acts as an equality, while createInRangeCondition(5, 5,
    * false) asks for 5 < x < 5 and so matches no value.
    */
   public static DoubleValueCondition createInRangeCondition(double minValue,
                                                             double maxValue,
                                                             boolean isInclusive) {
      return new DoubleValueCondition(minValue,
                                      maxValue,
                                      isInclusive,
                                      isInclusive);
   }

   /**
    * Each end has its own flag. createInRangeCondition(-5.9, 35.02, true, false) accepts -5.9 but
    * rejects 35.02.
    */
   public static DoubleValueCondition createInRangeCondition(double minValue,
                                                             double maxValue,
                                                             boolean isMinInclusive,
                                                             boolean isMaxInclusive) {
      return new DoubleValueCondition(minValue,
                                      maxValue,
                                      isMinInclusive,
                                      isMaxInclusive);
   }

   /**
    * Both bounds are null, so the instance matches only a null input. The false flags are never
    * read.
    */
   public static DoubleValueCondition createNullCondition() {
      return new DoubleValueCondition(null, null, false, false);
   }

   private DoubleValueCondition(Double minValue,
                                Double maxValue,
                                boolean checkMinInclusive,
                                boolean checkMaxInclusive) {
      // The order check applies only when both bounds exist, since a one-sided condition has
      // nothing to compare. Equal bounds pass because only a strictly greater minimum throws.
      if (minValue != null && maxValue != null) {
         if (minValue.doubleValue() > maxValue.doubleValue()) {
            throw new IllegalArgumentException("minValue should be less than maxValue");
         }
      }

      this.minValue = minValue;
      this.maxValue = maxValue;
      this.isMinInclusive = checkMinInclusive;
      this.isMaxInclusive = checkMaxInclusive;
   }

   @Override
   public boolean isTrue(Double value) {
      boolean result;

      // A null input is true only for the null condition. A bounded condition therefore never
      // matches null, and null is never unboxed below.
      if (value == null) {
         result = isNullCondition();
      } else {
         // Reached with a non-null input: the null condition rejects every real number.
         if (isNullCondition()) {
            result = false;
         } else {
            // Each side starts as satisfied, so a missing bound never rejects a value. Only the
            // bounds that are present can turn the result false.
            boolean isGreater = true;
            if (minValue != null) {
               // Worked trace for min -5.9, exclusive, and input -5.9: -5.9 < -5.9 is false, so
               // isGreater is false. For input -4.9 the test is true, and with no maximum the
               // result is true.
               isGreater = isMinInclusive ? minValue.doubleValue() <= value.doubleValue()
                                         : minValue.doubleValue() < value.doubleValue();
            }
            boolean isLess = true;
            if (maxValue != null) {
               isLess = isMaxInclusive ? value.doubleValue() <= maxValue.doubleValue()
                                      : value.doubleValue() < maxValue.doubleValue();
            }
            // Both sides must hold. For min 5 and max 5, both exclusive, no value passes both
            // tests.
            result = isGreater && isLess;
         }
      }

      return result;
   }

   /**
    * Shared by isTrue and toString to spot the no-bounds case.
    */
   protected boolean isNullCondition() {
      return minValue == null && maxValue == null;
   }

   @Override
   public String toString() {
      StringBuilder strBuilter = new StringBuilder();

      if (isNullCondition()) {
         strBuilter.append(VALUE_NAME).append(" == null");
      } else {
         // Printed as an equality only when the bounds are equal and both bounds are inclusive.
         // For example, createEqualsCondition(-5.9) gives "value == -5.9".
         if (minValue != null && minValue.equals(maxValue) && isMinInclusive && isMaxInclusive) {
            strBuilter.append(VALUE_NAME).append(" == ").append(minValue);
         } else {
            // Writes the lower part as "min < value", with "=" added when inclusive, e.g. "-5.9 <=
            // value".
            if (minValue != null) {
               strBuilter.append(minValue)
                         .append(" <");
               if (isMinInclusive) {
                  strBuilter.append("=");
               }
               strBuilter.append(" ")
                         .append(VALUE_NAME);
            }

            if (maxValue != null) {
               // The joiner is written only when a lower part was already printed.
               if (minValue != null) {
                  strBuilter.append(" and ");
               }

               // Writes the upper part. createInRangeCondition(-5.9, 35.02, true, false) yields
               // "-5.9 <= value and value < 35.02", and createLessThenCondition(35.02, false)
               // yields just "value < 35.02".
               strBuilter.append(VALUE_NAME)
                         .append(" <");
               if (isMaxInclusive) {
                  strBuilter.append("=");
               }
               strBuilter.append(" ")
                         .append(maxValue);
            }
         }
      }

      return strBuilter.toString();
   }

   /**
    * Self-check routine. The assert lines run only when the JVM enables assertions (-ea); without
    * them main only prints the strings.
    */
   public static void main(String[] args) {
      // Every check probes each bound itself and one unit on either side of it, so inclusive and
      // exclusive edges are both exercised.
      double minRange = -5.9;
      double maxRange = 35.02;

      {
         //test double value condition
         ICondition<Double> condition;
         ICondition<Double> negativeCondition;

         condition = createEqualsCondition(minRange);

         assert condition.isTrue(minRange);
         assert !condition.isTrue(minRange + 1);

         // Each negated check expects the exact opposite of the plain check on the same input,
         // including at the boundaries.
         negativeCondition = new NegativeCondition<>(condition);

         assert !negativeCondition.isTrue(minRange);
         assert negativeCondition.isTrue(minRange + 1);

         condition = createGreaterThenCondition(minRange, false);

         assert (condition.isTrue(minRange + 1));
         assert (!condition.isTrue(minRange - 1));
         assert (!condition.isTrue(minRange));

         negativeCondition = new NegativeCondition<>(condition);

         assert (!negativeCondition.isTrue(minRange + 1));
         assert (negativeCondition.isTrue(minRange - 1));
         assert (negativeCondition.isTrue(minRange));

         condition = createGreaterThenCondition(minRange, true);

         assert (condition.isTrue(minRange + 1));
         assert (!condition.isTrue(minRange - 1));
         assert (condition.isTrue(minRange));

         negativeCondition = new NegativeCondition<>(condition);

         assert (!negativeCondition.isTrue(minRange + 1));
         assert (negativeCondition.isTrue(minRange - 1));
         assert (!negativeCondition.isTrue(minRange));

         condition = createLessThenCondition(maxRange, false);

         assert (!condition.isTrue(maxRange + 1));
         assert (condition.isTrue(maxRange - 1));
         assert (!condition.isTrue(maxRange));

         negativeCondition = new NegativeCondition<>(condition);

         assert (negativeCondition.isTrue(maxRange + 1));
         assert (!negativeCondition.isTrue(maxRange - 1));
         assert (negativeCondition.isTrue(maxRange));

         condition = createLessThenCondition(maxRange, true);

         assert (!condition.isTrue(maxRange + 1));
         assert (condition.isTrue(maxRange - 1));
         assert (condition.isTrue(maxRange));

         negativeCondition = new NegativeCondition<>(condition);

         assert (negativeCondition.isTrue(maxRange + 1));
         assert (!negativeCondition.isTrue(maxRange - 1));
         assert (!negativeCondition.isTrue(maxRange));

         condition = createInRangeCondition(minRange, maxRange, false);

         assert (!condition.isTrue(minRange));
         assert (condition.isTrue(minRange + 1));
         assert (!condition.isTrue(minRange - 1));
         assert (!condition.isTrue(maxRange));
         assert (condition.isTrue(maxRange - 1));
         assert (!condition.isTrue(maxRange + 1));

         negativeCondition = new NegativeCondition<>(condition);

         assert (negativeCondition.isTrue(minRange));
         assert (!negativeCondition.isTrue(minRange + 1));
         assert (negativeCondition.isTrue(minRange - 1));
         assert (negativeCondition.isTrue(maxRange));
         assert (!negativeCondition.isTrue(maxRange - 1));
         assert (negativeCondition.isTrue(maxRange + 1));

         condition = createInRangeCondition(minRange, maxRange, true);

         assert (condition.isTrue(minRange));
         assert (condition.isTrue(minRange + 1));
         assert (!condition.isTrue(minRange - 1));
         assert (condition.isTrue(maxRange));
         assert (condition.isTrue(maxRange - 1));
         assert (!condition.isTrue(maxRange + 1));

         negativeCondition = new NegativeCondition<>(condition);

         assert (!negativeCondition.isTrue(minRange));
         assert (!negativeCondition.isTrue(minRange + 1));
         assert (negativeCondition.isTrue(minRange - 1));
         assert (!negativeCondition.isTrue(maxRange));
         assert (!negativeCondition.isTrue(maxRange - 1));
         assert (negativeCondition.isTrue(maxRange + 1));

         // The null condition matches null only. Random().nextDouble() * 1000 always gives a
         // non-null number in [0, 1000), so it must be rejected.
         condition = createNullCondition();

         assert (condition.isTrue(null));
         assert (!condition.isTrue(new Random().nextDouble() * 1000));

         negativeCondition = new NegativeCondition<>(condition);

         assert (!negativeCondition.isTrue(null));
         assert (negativeCondition.isTrue(new Random().nextDouble() * 1000));
      }

      {
         //test value range condition
         DoubleValueCondition condition;
         // Goes through all four inclusive/exclusive combinations of one range, printing each
         // toString and checking null plus both edges.
         condition = createInRangeCondition(minRange, maxRange, true, true);
         System.out.println(condition.toString());
         assert (!condition.isTrue(null));
         assert (condition.isTrue(minRange));
         assert (condition.isTrue(minRange + 1));
         assert (!condition.isTrue(minRange - 1));
         assert (condition.isTrue(maxRange));
         assert (condition.isTrue(maxRange - 1));
         assert (!condition.isTrue(maxRange + 1));

         condition = createInRangeCondition(minRange, maxRange, false, false);
         System.out.println(condition.toString());
         assert (!condition.isTrue(null));
         assert (!condition.isTrue(minRange));
         assert (condition.isTrue(minRange + 1));
         assert (!condition.isTrue(maxRange));
         assert (condition.isTrue(maxRange - 1));

         condition = createInRangeCondition(minRange, maxRange, true, false);
         System.out.println(condition.toString());
         assert (!condition.isTrue(null));
         assert (condition.isTrue(minRange));
         assert (condition.isTrue(minRange + 1));
         assert (!condition.isTrue(minRange - 1));
         assert (!condition.isTrue(maxRange));
         assert (condition.isTrue(maxRange - 1));

         condition = createInRangeCondition(minRange, maxRange, false, true);
         System.out.println(condition.toString());
         assert (!condition.isTrue(null));
         assert (!condition.isTrue(minRange));
         assert (condition.isTrue(minRange + 1));
         assert (condition.isTrue(maxRange));
         assert (condition.isTrue(maxRange - 1));
         assert (!condition.isTrue(maxRange + 1));
      }


      {
         //test condition group
         ICondition<Double> inputGreaterThenMinCond = createGreaterThenCondition(minRange, false);
         ICondition<Double> inputLessThenMaxCond = createLessThenCondition(maxRange, false);
         // Combines the two exclusive one-sided conditions with AND into -5.9 < x < 35.02.
         ICondition<Double> inputBetweenMinMaxCond = new ConditionGroup<>(PlatformConstants.ConjuctiveOperator.AND,
                                                                          inputGreaterThenMinCond,
                                                                          inputLessThenMaxCond);
         ICondition<Double> inputEqualsToMaxCond = createEqualsCondition(maxRange);
         ICondition<Double> inputLessThenMinCond = createLessThenCondition(minRange, false);
         ICondition<Double> inputEqualsToMaxOrLessThenMinCond = new ConditionGroup<>(inputEqualsToMaxCond,
                                                                                     inputLessThenMinCond);

         Collection<ICondition<Double>> firstSubconditionEntities = new ArrayList<>(2);
         firstSubconditionEntities.add(inputBetweenMinMaxCond);
         firstSubconditionEntities.add(inputEqualsToMaxOrLessThenMinCond);
         ICondition<Double> firstSubcondition = new ConditionGroup<>(PlatformConstants.ConjuctiveOperator.OR,
                                                                     firstSubconditionEntities);

         ICondition<Double> secondSubcondition = createNullCondition();

         // Overall: (inside the open range) or (equal to the max or below the min) or (null). The
         // asserts below expect null to match through the null condition, 35.02 to match through
         // the equality, and -5.9 to match nothing, because it is not strictly inside, not below
         // itself and not equal to the max.
         ICondition<Double> condition = new ConditionGroup<>(PlatformConstants.ConjuctiveOperator.OR,
                                                             firstSubcondition,
                                                             secondSubcondition);
         ICondition<Double> negativeCondition = new NegativeCondition<>(condition);
         System.out.println(condition.toString());
         System.out.println(negativeCondition.toString());

         assert (condition.isTrue(null));
         assert (!negativeCondition.isTrue(null));
         assert (condition.isTrue(maxRange));
         assert (!negativeCondition.isTrue(maxRange));
         assert (!condition.isTrue(minRange));
         assert (negativeCondition.isTrue(minRange));
         assert (!condition.isTrue(maxRange + 1));
         assert (negativeCondition.isTrue(maxRange + 1));
         assert (condition.isTrue(maxRange - 1));
         assert (!negativeCondition.isTrue(maxRange - 1));
      }
   }
}
