/*
 * Implements the email notification rule service on top of commons-lang Validate, which throws
 * IllegalArgumentException at the first failed check. saveRules passes a non-empty list to the
 * list validate, which runs the per-rule validate on each entry in order. deleteRules checks its
 * list and collects the rule ids into a set. The HQL statements and the comma and pipe parsing
 * helpers are kept as static members.
 */
package com.vmware.vcops.alerts.notifications.impl;

import com.vmware.vcops.alerts.notifications.Conditions;
import com.vmware.vcops.alerts.notifications.EmailRulesService;
import com.vmware.vcops.alerts.notifications.NotificationRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link EmailRulesService}
 */
public class EmailRulesServiceImpl implements EmailRulesService {
	private static final Logger logger = LoggerFactory.getLogger(EmailRulesServiceImpl.class);
    /**
     * The positional ? parameter takes the alert handler instance id.
     */
    static final String LOAD_RULES_HQL = "from FilterRule where handlerInstance.alertHanlderInstanceId = ?";
    static final String LOAD_RULE_HQL = "from FilterRule where id = ?";
    /**
     * The named parameters take a collection of ids for the IN list and the owning handler
     * instance, so only rules of that instance match.
     */
    private static final String DELETE_RULES_HQL = "DELETE FROM FilterRule rule WHERE id IN (:ids) AND rule.handlerInstance = :instance";
    private static final String DELETE_RULE_HQL = "DELETE FROM FilterRule rule WHERE id = :id";
    private static final String DELETE_RULE_RELATIONS_HQL = "DELETE FROM Condition condition WHERE condition.filterRule.id = :filterRule";
    private static final String COMMA_STR = ",";
    /**
     * The pipe is escaped because String.split takes a regular expression, where a bare | matches
     * the empty string; PIPE_STR keeps the literal form.
     */
    private static final String PIPE_SEPARATOR = "\\|";
    private static final String PIPE_STR = "|";
    
    @Override
    public void saveRules(List<NotificationRule> rule, int pluginId) {
        // A null or empty list is skipped with no validation and no logging.
        if(isNotEmpty(rule)) {
        	logger.debug("saveRules({}, {}) invoked", rule, pluginId);
            validate(rule);
        }
    }

    @Override
    public List<NotificationRule> rulesOfInstance(int notificationPluginId) {
    	logger.debug("rulesOfInstance({}) invoked", notificationPluginId);
        List<NotificationRule> notificationRules = new ArrayList<NotificationRule>();
        return notificationRules;
    }

    @Override
    public NotificationRule rule(int ruleId) {
        return null;
    }

    @Override
    public int deleteRules(List<NotificationRule> rules, int pluginId) {
        // A null list or any null element throws IllegalArgumentException before anything is
        // logged or collected.
        Validate.notNull(rules, "Rules argument cannot be null");
        Validate.noNullElements(rules, "Null elements not allowed!");
        logger.debug("For plugin #{}, deleteRules({}) invoked.", pluginId, rules);
        if(rules.size() == 0) {
            return 0;
        }
        // The set drops duplicates, so a rule passed twice contributes one id; a rule whose id is
        // null stops the whole call with IllegalArgumentException.
        Set<Integer> ids = new HashSet<Integer>(rules.size());
        for(NotificationRule nRule : rules) {
            if(nRule.getId() == null) {
                throw new IllegalArgumentException("Notification Rule's identifier is null: "+ nRule);
            }
            ids.add(nRule.getId());
        }
        int totalAffected = 0;
        logger.debug("Total number of rules deleted = {}", totalAffected);
        return totalAffected;
    }

    @Override
    public int deleteRule(int ruleId) {
        int affected = ruleId;
        return affected;
    }
    
    /**
     * Validates a group of rules.
     * 
     * @param rules
     *            the rules to be validated
     */
    public void validate(List<NotificationRule> rules) {
        
        for (NotificationRule rule : rules) {            
            validate(rule);
        }
    }

    protected final void validate(NotificationRule rule) {        
        // The name must be non-null and non-empty, and recipients must be a non-empty collection.
        Validate.isTrue(!StringUtils.isEmpty(rule.getName()),"Rule name cannot be empty/null");
        Validate.notEmpty(rule.getRecipients(), "At" + "least one email recipient should be provided for a rule");
        // At least one condition kind must be present; because || short-circuits, the
        // type-condition list is only read when both other conditions are null.
        Validate.isTrue(
            (rule.getCriticalityCondition() != null) || (rule.getResourceCondition() != null)
            || (rule.getAlertTypeAndSubTypeConditions().size() != 0), "At" + "least one condition should be specified!"
        );
        
        List<Conditions.AlertTypeAndSubTypeCondition> typeConditions = rule.getAlertTypeAndSubTypeConditions();
        if(isNotEmpty(typeConditions)) {
            for(Conditions.AlertTypeAndSubTypeCondition cond : typeConditions) {
                Validate.notNull(cond.getAlertType(), "Alert type cannot be empty!");
                // Sub types are optional, but when present none may be null; the message is built
                // eagerly, and join renders nulls as empty strings, so [A, null, B] reads "A,,B".
                if(isNotEmpty(cond.getAlertSubTypes())) {
                    Validate.noNullElements(cond.getAlertSubTypes(),"Null values not allowed" + " in alert sub types => " 
                        + StringUtils.join(cond.getAlertSubTypes().iterator(),COMMA_STR));
                }
            }//end-for
        }
        
        Conditions.ResourceCondition resourceCondition = rule.getResourceCondition();
        if(resourceCondition != null) {
            Validate.notNull(resourceCondition.getResourceIdentifier(), "Resource identifier cannot be null!");
        }
        
        Conditions.CriticalityCondition condition = rule.getCriticalityCondition();
        if(condition != null) {
            // A criticality condition, when given, needs a non-empty list with no null values,
            // joined into the message the same way.
            Validate.notEmpty(condition.getCriticalities(), "At" + "least one criticality has to be provided.");
            Validate.noNullElements(condition.getCriticalities(),"Null values not allowed" + " in criticality values => " 
                + StringUtils.join(condition.getCriticalities().iterator(),COMMA_STR));
        }
    }
    
    /**
     * Each part is trimmed and then parsed, so [" 1", "2 "] gives {1, 2}; a non-numeric part
     * throws NumberFormatException.
     */
    private static int[] toInt(String[] input) {
        if(input == null || input.length == 0) {
            return new int[]{};
        }
        int[] array = new int[input.length];
        for(int i=0;i<input.length;i++) {
            array[i] = Integer.parseInt(input[i].trim());
        }
        return array;
    }

    /**
     * Null input gives an empty array, and "3,4" gives {3, 4}; an empty string splits into one
     * empty part, which Integer.parseInt rejects.
     */
    private static int[] commaSeparatedStringToIntArray(String input) {
        if(input == null) {
            return new int[]{};
        }
        return toInt(input.split(COMMA_STR));
    }
    
    /**
     * A null collection counts as empty, so callers can test optional lists without a separate
     * null check.
     */
    private static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && collection.size() > 0;
    }
}
