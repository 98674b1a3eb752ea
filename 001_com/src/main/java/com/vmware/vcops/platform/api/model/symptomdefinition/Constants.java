package com.vmware.vcops.platform.api.model.symptomdefinition;

import org.apache.commons.lang.StringUtils;

/**
 * The symptom and problem metadata keys differ in case for adapter kind and resource kind, but
 * both use "AdapterSource". Each map therefore needs its own constant, except for adapter source.
 */
public class Constants {
	/**
	 * The reserved name space for symptom problem definition
	 * The reserved name space is "SymptomProblemDefinition"."alert path". 
	 * For example, SymptomProblemDefinition.Down.metric_event"
	 */
	public static final String SYMPTOM_PROBLEM_NAME_SPACE = "SymptomProblemDefinition";

	/**
	 * Metadata key for adapter kind in vc symptom definition.
	 */
	public static final String SYMPTOM_METADATA_ADAPTERKIND_KEY = "AdapterKind";

	/**
	 * Metadata key for resource kind in vc symptom definition.
	 */
	public static final String SYMPTOM_METADATA_RESOURCEKIND_KEY = "ResourceKind";

	/**
	 * Metadata key for badge in vc symptom definition.
	 */
	public static final String SYMPTOM_METADATA_BADGE_KEY = "Badge";

	/**
	 * Metadata key for adapter source in vc symptom definition.
	 */
	public static final String SYMPTOM_METADATA_ADAPTERSOURCE_KEY = "AdapterSource";
	
	/**
	 * Hashtable key for adapter kind in symptom problems.
	 */
	public static final String PROBLEM_METADATA_ADAPTERKIND_KEY = "adapterKind";

	/**
	 * Hashtable key for resource kind in symptom problems.
	 */
	public static final String PROBLEM_METADATA_RESOURCEKIND_KEY = "resourceKind";

	/**
	 * Hashtable key for adapter source in symptom problems.
	 */
	public static final String PROBLEM_METADATA_ADAPTERSOURCE_KEY = "AdapterSource";

	/**
	 * Symptom problem status key
	 */
	public static final String SYMPTOM_PROBLEM_STATUS = "Status";

	/**
	 * Symptom problem status value for active state.
	 */
	public static final String SYMPTOM_PROBLEM_STATUS_ACTIVE = "Active";

	/**
	 * Symptom problem status value for deleted state.
	 */
	public static final String SYMPTOM_PROBLEM_STATUS_DELETED = "Deleted";

	/**
	 * Recommendation action status key.
	 */
	public static final String RECOMMENDATION_METADATA_ACTION_STATUS = "ActionStatus";

	/**
	 * Recommendation action status value for the recommendation with associated action.
	 */
	public static final String RECOMMENDATION_METADATA_ACTION_EXIST = "ActionExist";

	/**
	 * Recommendation action status value for the recommendation without associated action.
	 */
	public static final String RECOMMENDATION_METADATA_ACTION_NOT_EXIST = "ActionNotExist";

	/**
	 * The reserved name space for alert definition rank
	 */
	public static final String ALERT_DEFINITION_RANK_NAME_SPACE = "alertdefinitionrank";

	/**
	 * toString returns the key, not the constant name, so concatenation gives "metric" for
	 * CONDITION_HT. valueOf takes the constant name; fromKey takes the key.
	 */
	public enum ConditionTypeEnum {
		CONDITION_HT("metric"), CONDITION_DT("dtmetric"), CONDITION_ST("smart"), CONDITION_HT_SUPER("htsuper"), CONDITION_DT_SUPER(
				"dtsuper"), CONDITION_FAULT("fault"), CONDITION_PROPERTY("property"), CONDITION_COMPOSITE("composite"), CONDITION_POPULATION(
				"population"), CONDITION_MSG_EVENT("msg_event"), CONDITION_METRIC_EVENT("metric_event"), CONDITION_EXTERNAL_HT_EVENT(
				"external_ht_event");
		/**
		 * This is the string that fromKey compares against and toString returns. If two constants
		 * shared a key, fromKey would return the one declared first.
		 */
		String key;

		ConditionTypeEnum(String key) {
			this.key = key;
		}
		/**
		 * Matches exactly and case-sensitively. A null or unknown key returns null.
		 */
		public static ConditionTypeEnum fromKey(String key) {
         if (key != null) {
            // iterate through values and see for which value .toString() matches
            // the given key
            for (ConditionTypeEnum conditionType : ConditionTypeEnum.values()) {
               if (conditionType.key.equals(key)) {
                  return conditionType;
               }
            }
         }
         return null;
      }

		@Override
		public String toString() {
			return key;
		}
	}

	/**
	 * No reverse lookup exists; toString gives the lower-case form.
	 */
	public enum ValueTypeEnum {
		NUMERIC("numeric"), STRING("string");
		private final String type;

		ValueTypeEnum(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return type;
		}
	}

	public enum ThresholdTypeEnum {
		STATIC("static"), METRIC("metric"), PROPERTY("property"), POLICYSETTING("policysetting");

		private final String type;

		ThresholdTypeEnum(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return type;
		}

		/**
		 * Unlike ConditionTypeEnum.fromKey, matching here ignores case. Null, empty or blank input
		 * returns null.
		 */
		public static ThresholdTypeEnum getByType(String type) {
			if (StringUtils.isNotBlank(type)) {
				for (ThresholdTypeEnum tt : ThresholdTypeEnum.values()) {
					if (tt.type.equalsIgnoreCase(type)) {
						return tt;
					}
				}
			}
			return null;
		}
	}

	public enum SymptomTypeEnum {
		SYMPTOM_CLASSIC, 
		SYMPTOM_POPULATION
	}

	public enum RelationTypeEnum {
		/**
		 * DESCENDENT prints as "descent", not as its constant name.
		 */
		DESCENDENT("descent"), ANCESTOR("ancestor"), PARENT("parent"), CHILD("child"), SELF("self"), TST(
				"tst");// traverse subtree

		private final String relation;

		RelationTypeEnum(String relation) {
			this.relation = relation;
		}

		@Override
		public String toString() {
			return relation;
		}
	}

	public enum AggregationTypeEnum {
		COUNT("count"), PERCENT("percent"), ANY("any"), ALL("all");

		private final String aggregation;

		AggregationTypeEnum(String aggregation) {
			this.aggregation = aggregation;
		}

		@Override
		public String toString() {
			return aggregation;
		}
	}

	public enum ImpactTypeEnum {
		BADGE("badge");

		private final String impact;

		ImpactTypeEnum(String impact) {
			this.impact = impact;
		}

		@Override
		public String toString() {
			return impact;
		}
	}

	public enum CreationFlag {
		CREATE_ONLY, UPDATE_ONLY, CREATE_OR_UPDATE, UPDATE_IF_NOT_DIRTY, CREATE_OR_SKIP
	}

	public enum OperationType {
		CREATE, UPDATE, IMPORT;
	}

	public enum DefinitionStatusEnum {
		STATUS_ACTIVE("active"), STATUS_DELETED("deleted");

		/**
		 * getName returns the lower-case string, such as "active", while the inherited name()
		 * still returns "STATUS_ACTIVE".
		 */
		private final String name;

		private DefinitionStatusEnum(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Matching is case-insensitive. Null, empty or blank input returns null.
		 */
		public static DefinitionStatusEnum getDefinitionStatusByName(String name) {
			if (StringUtils.isNotBlank(name)) {
				for (DefinitionStatusEnum status : DefinitionStatusEnum.values()) {
					if (status.name.equalsIgnoreCase(name)) {
						return status;
					}
				}
			}
			return null;
		}
	}
}
