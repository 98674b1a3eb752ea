/*
 * Holds one field condition, made of a field, a comparison operator and its values, and turns it
 * into a query fragment plus bound variables. A Filter comes either from its constructors or from
 * FilterBuilder, which checks the operator and values first. createQuery writes the values into
 * the caller's variable map under a name built from the field and a counter. It returns condition
 * text that refers to that variable.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The filter constructs the query condition dynamically so that base on value
 * count dynamic queries are built and executed. This can be passed to
 * {@link QuerySpec} to build the select string.
 * 
 * 
 */
public class Filter<O extends QueryField<?>, T> implements IFilter<O>, Serializable {

    private static final long serialVersionUID = 1L;
    private final List<T> values;
	private final QueryField<T> field;
	private final QueryCompareOperator valOperator;

	public Filter(QueryField<T> field, QueryCompareOperator op, List<T> values) {
		this.values = values;
		this.field = field;
		this.valOperator = op;
	}

	/**
	 * This varargs form rejects an empty call. The list constructor above accepts whatever list it
	 * gets without checks.
	 */
	public Filter(QueryField<T> field, QueryCompareOperator op, T... values) {
		if (values.length == 0) {
			throw new IllegalStateException("Atleast one value has to be provided for field: " + field);
		}
		this.values = Arrays.asList(values);
		this.field = field;
		this.valOperator = op;
	}

	private Filter(FilterBuilder<?, T> builder) {
		this.values = builder.values;
		this.field = builder.field;
		this.valOperator = builder.valOperator;
	}

	public List<T> getValues() {
		return values;
	}

	public QueryField<T> getField() {
		return field;
	}

	public QueryCompareOperator getComparisonOperator() {
		return valOperator;
	}

	public static <O extends QueryField<?>, T> FilterBuilder<O, T> createFilter(QueryField<T> field) {
		return new FilterBuilder<O, T>(field);
	}

	@Override
    public StringBuilder createQuery(Map<String, Object> varMap, int fc) {
        StringBuilder condition = new StringBuilder();
        String name = field.getFieldName();
        Class<T> klass = field.getKlass();
        String conditionName = "./" + name + ' ';
        name = name.replace('/', '-');

        // CONTAINS_TXT is tested first, so it takes precedence over the UUID and enum branches.
        // Values are lowercased through toString to match the fn:lower-case applied to the field.
        if (valOperator == QueryCompareOperator.CONTAINS_TXT){
            List<String> textList = new ArrayList<String>(values.size());
            for (T val : values) {
                textList.add(val.toString().toLowerCase());
            }
            varMap.put(name + fc, textList);
        } else if (klass == UUID.class) {
            List<String> strList = new ArrayList<String>(values.size());
            for (T val : values) {
                strList.add(val.toString());
            }
            varMap.put(name + fc, strList);
            condition.append("./").append(field.getFieldName()).append("/");
            conditionName = "@UUID ";
        } else if (klass.isEnum()) {
            List<String> strList = new ArrayList<String>(values.size());
            for (T val : values) {
                // Enum values are bound by name(), not toString().
                strList.add(((Enum)val).name());
            }
            varMap.put(name + fc, strList);
        } else {
			varMap.put(name + fc, values);
		}
        if (valOperator == QueryCompareOperator.CONTAINS_TXT) {
            String compare1 = "./fn:lower-case(" + conditionName + ")";
            String compare2 = "$" + name + fc;
            condition.append(String.format("fn:contains(%s, %s)", compare1, compare2));
        } else {
            condition.append(conditionName).append(valOperator).append(' ').append("$").append(name).append(fc);
        }
        return condition;
    }
	
	public static final class FilterBuilder<O extends QueryField<?>, T> {
		private List<T> values = new ArrayList<T>(1);
		private final QueryField<T> field;
		private QueryCompareOperator valOperator;

		public FilterBuilder(QueryField<T> field) {
			this.field = field;
		}

		public FilterBuilder<O, T> setValues(T... values) {
			return setValues(Arrays.asList(values));
		}

		/**
		 * Appends rather than replaces, so repeated calls add up.
		 */
		public FilterBuilder<O, T> setValues(Collection<T> vals) {
			values.addAll(vals);
			return this;
		}

		public FilterBuilder<O, T> setOperator(QueryCompareOperator ops) {
			this.valOperator = ops;
			return this;
		}

		public Filter<O, T> build() {
			if (valOperator == null) {
				throw new IllegalStateException("Comparison operator cannot be null!");
			}
			if (values.size() == 0) {
				throw new IllegalStateException("Atleast one value has to be provided for field: " + field);
			} else if (values != null && values.size() == 1) {
				// A single value is rewrapped as an immutable singleton list. Larger lists stay as
				// the builder's ArrayList.
				values = Collections.singletonList(values.get(0));
			}
			return new Filter<O, T>(this);
		}
	}
}
