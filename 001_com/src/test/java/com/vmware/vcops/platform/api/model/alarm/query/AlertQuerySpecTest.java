/*
 * Checks how AlertQuerySpec turns a filter tree into XQuery text. Each condition's value goes into
 * a bind-variable map under a name made of the field name plus a running counter. The tests also
 * check the order-by clause built from the sort criteria, and the range condition made from the
 * sort fields. The expected strings fix exact spacing and line breaks, so any change to the
 * generated text breaks these tests.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.events.EventConstants.AlertCriticalityEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

public class AlertQuerySpecTest {

    @Test
    public void filtersBecomeXQueryConditionsWithBindVariablesAndOrderBy() {
        // Fixed UUIDs keep the bound string values predictable.
        UUID r1 = UUID.fromString("00000000-0000-0000-0000-000000000001");
        UUID r2 = UUID.fromString("00000000-0000-0000-0000-000000000002");
        // The inner OR group holds a resource ID IN condition with two values and an alert level
        // equality on the first enum constant.
        FilterGroup<AlertField<?>> either = new FilterGroup<AlertField<?>>(FilterGroup.CompoundOperator.OR,
                Arrays.<IFilter<AlertField<?>>>asList(
                        new Filter<AlertField<?>, UUID>(AlertField.resourceId, QueryCompareOperator.IN, r1, r2),
                        new Filter<AlertField<?>, AlertCriticalityEnum>(AlertField.alert_level, QueryCompareOperator.EQ,
                                AlertCriticalityEnum.values()[0])));
        // The outer AND group holds a text match and the OR group; the nested group is rendered
        // inside its own parentheses.
        FilterGroup<AlertField<?>> all = new FilterGroup<AlertField<?>>(FilterGroup.CompoundOperator.AND,
                Arrays.<IFilter<AlertField<?>>>asList(
                        new Filter<AlertField<?>, String>(AlertField.problem_name, QueryCompareOperator.CONTAINS_TXT, "CPU"),
                        either));
        QuerySpec<AlertField<?>> spec = AlertQuerySpec.builder().setFilter(all).build();
        spec.setSortCriterias(Arrays.asList(new SortCriteria<AlertField<?>>(AlertField.start_time, false),
                new SortCriteria<AlertField<?>>(AlertField.alertID, true)));

        Map<String, Object> vars = new HashMap<>();
        // The counter starts at 0 and rises once per condition, depth first: ProblemName0, then
        // ResourceID1 and AlertLevel2 inside the OR group.
        String where = spec.constructQuery(vars, 0).toString();

        // AND conditions are joined by a line break and "and", OR conditions by "or". CONTAINS_TXT
        // lower-cases the field and tests it with fn:contains.
        assertEquals(" (fn:contains(./fn:lower-case(./ProblemName ), $ProblemName0)) \n"
                + "and ( (./ResourceID/@UUID IN $ResourceID1) \n"
                + "or (./AlertLevel = $AlertLevel2) ) ", where);
        // text is matched in lower case, UUIDs and enums are bound as strings
        assertEquals(Arrays.asList("cpu"), vars.get("ProblemName0"));
        // The IN condition binds one list holding both UUIDs as strings; single values are also
        // bound as one-element lists.
        assertEquals(Arrays.asList(r1.toString(), r2.toString()), vars.get("ResourceID1"));
        assertEquals(Arrays.asList(AlertCriticalityEnum.values()[0].name()), vars.get("AlertLevel2"));
        // Exactly one variable per condition, with no extra entries.
        assertEquals(3, vars.size());
        // false sorts descending and true ascending. start_time maps to StartTimeUTC and alertID
        // to id/@UUID, in the order the criteria were given.
        assertEquals("order by $b/StartTimeUTC descending, $b/id/@UUID ascending\n", spec.constructSortClause().toString());
    }

    /**
     * The counter keeps rising across nesting levels: a and b inside the OR group get 0 and 1, and
     * c after the group gets 2.
     */
    @Test
    public void everyConditionOfNestedGroupsGetsItsOwnBindVariable() {
        // AND[ OR[name contains a, name contains b], name contains c ]
        FilterGroup<AlertField<?>> either = new FilterGroup<AlertField<?>>(FilterGroup.CompoundOperator.OR,
                Arrays.<IFilter<AlertField<?>>>asList(
                        new Filter<AlertField<?>, String>(AlertField.problem_name, QueryCompareOperator.CONTAINS_TXT, "a"),
                        new Filter<AlertField<?>, String>(AlertField.problem_name, QueryCompareOperator.CONTAINS_TXT, "b")));
        FilterGroup<AlertField<?>> all = new FilterGroup<AlertField<?>>(FilterGroup.CompoundOperator.AND,
                Arrays.<IFilter<AlertField<?>>>asList(either,
                        new Filter<AlertField<?>, String>(AlertField.problem_name, QueryCompareOperator.CONTAINS_TXT, "c")));
        Map<String, Object> vars = new HashMap<>();
        String where = AlertQuerySpec.builder().setFilter(all).build().constructQuery(vars, 0).toString();

        assertEquals(3, vars.size());
        assertEquals(Arrays.asList("a"), vars.get("ProblemName0"));
        assertEquals(Arrays.asList("b"), vars.get("ProblemName1"));
        assertEquals(Arrays.asList("c"), vars.get("ProblemName2"));
        // The third variable must also be referenced in the where text, not just stored in the
        // map.
        assertTrue(where, where.contains("$ProblemName2)"));
    }

    @Test
    public void rangeConditionsForSortFieldsSkipOtherTypesWithoutADanglingAnd() {
        QuerySpec<AlertField<?>> spec = AlertQuerySpec.builder().setFilter(new FilterGroup<AlertField<?>>(
                FilterGroup.CompoundOperator.AND, Arrays.<IFilter<AlertField<?>>>asList(
                        new Filter<AlertField<?>, String>(AlertField.problem_name, QueryCompareOperator.CONTAINS_TXT, "cpu"))))
                .build();
        // Of these four sort fields, only alertID and start_time produce range conditions in the
        // expected output; problem_name and alert_level add nothing.
        spec.setSortCriterias(Arrays.asList(new SortCriteria<AlertField<?>>(AlertField.problem_name, true),
                new SortCriteria<AlertField<?>>(AlertField.alert_level, true),
                new SortCriteria<AlertField<?>>(AlertField.alertID, true),
                new SortCriteria<AlertField<?>>(AlertField.start_time, false)));

        // The two range conditions that remain are joined by a single "and", and each uses the
        // loosest bound for its type, such as StartTimeUTC >= Long.MIN_VALUE.
        assertEquals("fn:starts-with(./id/@UUID, \"\") and ./StartTimeUTC >= " + Long.MIN_VALUE,
                spec.getConditionForIndexedSortByFields().toString());
    }
}
