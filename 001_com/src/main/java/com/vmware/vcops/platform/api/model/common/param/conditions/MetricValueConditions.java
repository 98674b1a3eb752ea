/*
 * Tree of metric conditions. Each node holds flat MetricValueCondition entries and/or nested
 * MetricValueConditions groups, joined by one conjunctive operator. The full constructor enforces
 * that a node is non-empty and that an operator exists whenever either collection holds several
 * entries. The static factories wrap a single condition, a ConditionGroup of several conditions or
 * a NegativeCondition in one MetricValueCondition, and then in a one-entry node.
 */
package com.vmware.vcops.platform.api.model.common.param.conditions;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Logical combination of metric value conditions and nested condition groups.
 */
public class MetricValueConditions implements Serializable {

   private static final long serialVersionUID = -1798765233985640626L;

   /**
    * The fields are public and final and hold exactly the references passed in, so a caller that
    * keeps and later mutates a collection changes this node too.
    */
   public final PlatformConstants.ConjuctiveOperator conjunctiveOperator;  // can be null if <= 1 consitions
   public final Collection<MetricValueCondition> mvConditions;  // can be null or empty
   public final Collection<MetricValueConditions> mvConditionGrps; // can be null or empty

   /**
    * A one-element set needs no operator. A null argument still gives a non-empty singleton, so it
    * passes the constructor's checks.
    */
   public MetricValueConditions(MetricValueCondition mvCondition) {
      this(null, Collections.singleton(mvCondition), null);
   }

   public MetricValueConditions(PlatformConstants.ConjuctiveOperator operator,
                                Collection<MetricValueCondition> mvConditions) {
      this(operator, mvConditions, null);
   }

   /**
    * Wraps a single nested group with no flat conditions and no operator.
    */
   public MetricValueConditions(MetricValueConditions mvConditionGrp) {
      this(null, null, Collections.singleton(mvConditionGrp));
   }

   /**
    * @param conjunctiveOperator
    * @param mvConditions
    * @param mvConditionGrps      could be null if mvConditions is specified
    */
   public MetricValueConditions(PlatformConstants.ConjuctiveOperator conjunctiveOperator,
                                Collection<MetricValueCondition> mvConditions,
                                Collection<MetricValueConditions> mvConditionGrps) {
      // At least one collection must have an entry. For example, null conditions plus an empty
      // group list are rejected.
      if ((mvConditions == null || mvConditions.isEmpty())
          && (mvConditionGrps == null || mvConditionGrps.isEmpty())) {
         throw new IllegalArgumentException("One of mvConditions and mvConditionGrps should be specified.");
      }

      // The operator is required only when one collection alone has two or more entries. One
      // condition plus one group, each of size one, is accepted with a null operator.
      if (((mvConditions != null && mvConditions.size() > 1) || (mvConditionGrps != null && mvConditionGrps.size() > 1))
          && conjunctiveOperator == null) {
         throw new IllegalArgumentException("operator cannot be null if mvConditions or mvConditionGrps multiple consitions.");
      }

      this.conjunctiveOperator = conjunctiveOperator;
      this.mvConditions = mvConditions;
      this.mvConditionGrps = mvConditionGrps;
   }

   public static MetricValueConditions createWithSimpleValueCondition(MetricKey metricKey,
                                                                      ICondition condition) {
      MetricValueCondition mvCondition = new MetricValueCondition(metricKey, condition);
      return new MetricValueConditions(mvCondition);
   }

   /**
    * The array from Arrays.asList is a fixed-size view, passed on to the collection overload.
    */
   @SafeVarargs
   public static MetricValueConditions createWithMultipleValueConditions(MetricKey metricKey,
                                                                         PlatformConstants.ConjuctiveOperator conjunctiveOperator,
                                                                         ICondition ... conditions) {
      assert conditions != null;
      return createWithMultipleValueConditions(metricKey,
                                               conjunctiveOperator,
                                               Arrays.asList(conditions));
   }

   public static MetricValueConditions createWithMultipleValueConditions(MetricKey metricKey,
                                                                         PlatformConstants.ConjuctiveOperator conjunctiveOperator,
                                                                         Collection<ICondition> conditions) {
      assert conditions != null;
      // All conditions on one metric are combined into a single ConditionGroup first, so the
      // resulting node holds one entry and its own operator check does not apply.
      ICondition conditionGroup = new ConditionGroup(conjunctiveOperator, conditions);
      return MetricValueConditions.createWithSimpleValueCondition(metricKey, conditionGroup);
   }

   /**
    * Inverts the given condition for this metric. A null condition is rejected by the
    * NegativeCondition constructor.
    */
   public static MetricValueConditions createWithSimpleNegativeValueCondition(MetricKey metricKey,
                                                                              ICondition condition) {
      ICondition negativeCondition = new NegativeCondition<>(condition);
      return createWithSimpleValueCondition(metricKey, negativeCondition);
   }
}
