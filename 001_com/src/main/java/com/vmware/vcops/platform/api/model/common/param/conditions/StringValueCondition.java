/*
 * Tests a String against a stored pattern by equality or substring, optionally ignoring case.
 * Case-insensitive instances store the pattern already lower-cased, so isTrue lower-cases only the
 * input. A null pattern is allowed only with EQUALS and then matches only a null input. toString
 * prints the operator, the case mode and the stored pattern.
 */
package com.vmware.vcops.platform.api.model.common.param.conditions;

import java.io.Serializable;

/**
 * Condition that checks whether String value satisfy string comparison condition
 */
public class StringValueCondition implements ICondition<String>, Serializable {
   private static final long serialVersionUID = -5143164655897508297L;

   private static final String VALUE_NAME = "value";

   public enum StringConditionOperator {
      EQUALS, CONTAINS
   }

   /**
    * Stored lower-cased when the condition is case-insensitive; null only for EQUALS.
    */
   private final String value;
   private final StringConditionOperator conditionOperator;
   private final boolean isCaseSensitive;

   /**
    * Defaults to case-insensitive matching.
    */
   public static StringValueCondition createCondition(String value,
                                                      StringConditionOperator conditionOperator) {
      return new StringValueCondition(value, conditionOperator, false);
   }

   public static StringValueCondition createCondition(String value,
                                                      StringConditionOperator conditionOperator,
                                                      boolean isCaseSensitive) {
      return new StringValueCondition(value, conditionOperator, isCaseSensitive);
   }

   /**
    * Matches null only. toString prints it as "value == null".
    */
   public static StringValueCondition createNullCondition() {
      return new StringValueCondition(null, StringConditionOperator.EQUALS, false);
   }

   private StringValueCondition(String value, StringConditionOperator conditionOperator, boolean isCaseSensitive) {
      if (conditionOperator == null) {
         throw new IllegalArgumentException("Condition operator cannot be null.");
      }

      // Guarantees that CONTAINS always has a non-null pattern, which the assert in isTrue relies
      // on.
      if (value == null && conditionOperator != StringConditionOperator.EQUALS) {
         throw new IllegalArgumentException("Value can be null only with " + StringConditionOperator.EQUALS + " operator.");
      }

      // String.toLowerCase() uses the default locale, and isTrue lower-cases the input the same
      // way, so both sides use one rule.
      if (value != null) {
         //Note: keep value in lower case in case of incase sensitive comparison
         //Idea is to save toLowerCase call for comparison
         this.value = (isCaseSensitive ? value : value.toLowerCase());
      } else {
         this.value = null;
      }
      this.conditionOperator = conditionOperator;
      this.isCaseSensitive = isCaseSensitive;
   }

   @Override
   public boolean isTrue(String value) {
      boolean result = false;

      // result starts false, so an unhandled operator with assertions disabled yields false.
      switch (conditionOperator) {
         case EQUALS:
            if (this.value == null) {
               result = (value == null);
            } else {
               // A null input never equals a non-null pattern. Otherwise the input is lower-cased
               // only when the stored pattern was, e.g. "BCD" equals a case-insensitive "bcd".
               result = (value == null) ? false
                                       : this.value.equals(isCaseSensitive ? value
                                                                          : value.toLowerCase());
            }
            break;
         case CONTAINS:
            // A null input fails, and otherwise the substring test runs: a case-insensitive "bcd"
            // is found in "ABCDE" once the input is lower-cased.
            assert this.value != null;
            result = (value == null) ? false
                                    : isCaseSensitive ? value.contains(this.value)
                                                     : value.toLowerCase().contains(this.value);
            break;
         default:
            assert false: "unhandled condition operator";
      }

      return result;
   }

   @Override
   public String toString() {
      StringBuilder strBuilter = new StringBuilder();

      // A null pattern exists only for EQUALS, so this branch covers the null condition.
      if (this.value == null) {
         strBuilter.append(VALUE_NAME).append(" == null");
      } else {
         strBuilter.append(VALUE_NAME);
         switch (conditionOperator) {
            case EQUALS:
               strBuilter.append(isCaseSensitive ? " equals(" : " equalsIgnoreCase(");
               break;
            case CONTAINS:
               strBuilter.append(isCaseSensitive ? " contains(" : " containsIgnoreCase(");
               break;
            default:
               assert false: "unhandled condition operator";
         }
         // Prints the stored form, so createCondition("BCD", CONTAINS) shows "value
         // containsIgnoreCase(bcd)".
         strBuilter.append(value).append(")");
      }

      return strBuilter.toString();
   }

   /**
    * Self-check of each operator and case mode, plus null inputs. The assert lines run only with
    * assertions enabled.
    */
   public static void main (String[] args) {
      StringValueCondition condition;

      condition = createCondition("bcd", StringConditionOperator.CONTAINS, false);

      System.out.println(condition.toString());
      assert condition.isTrue("abcde");
      assert condition.isTrue("bcd");
      assert condition.isTrue("ABCDE");
      assert condition.isTrue("BCD");
      assert !condition.isTrue("drtgbsdfv");
      assert !condition.isTrue(null);

      condition = createCondition("bcd", StringConditionOperator.CONTAINS, true);

      System.out.println(condition.toString());
      assert condition.isTrue("abcde");
      assert condition.isTrue("bcd");
      assert !condition.isTrue("ABCDE");
      assert !condition.isTrue("BCD");
      assert !condition.isTrue("drtgbsdfv");
      assert !condition.isTrue(null);

      condition = createCondition("bcd", StringConditionOperator.EQUALS, false);

      System.out.println(condition.toString());
      assert !condition.isTrue("abcde");
      assert condition.isTrue("bcd");
      assert !condition.isTrue(null);

      condition = createCondition("bcd", StringConditionOperator.EQUALS, true);

      System.out.println(condition.toString());
      assert !condition.isTrue("abcde");
      assert condition.isTrue("bcd");
      assert !condition.isTrue("BCD");
      assert !condition.isTrue(null);

      condition = createNullCondition();

      System.out.println(condition.toString());
      assert !condition.isTrue("abcde");
      assert condition.isTrue(null);
   }
}
