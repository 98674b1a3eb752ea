/*
 * Feeds EmailRulesServiceImpl rules built by the rule helper and checks which ones saveRules and
 * deleteRules accept. Valid rules come in two kinds: one carries a criticality condition, the
 * other an alert type with subtypes. The rejected helper builds one invalid shape per call and
 * expects an IllegalArgumentException.
 */
package com.vmware.vcops.alerts.notifications.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vmware.vcops.alerts.notifications.Conditions;
import com.vmware.vcops.alerts.notifications.NotificationRule;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * The e-mail rule service checks each rule before saving it: a name, a recipient and at least
 * one complete condition are required. (Storing rules is not part of this service yet.)
 */
public class EmailRulesServiceImplTest {

    /**
     * JUnit makes a new test instance for each method, so every test gets its own service.
     */
    private final EmailRulesServiceImpl service = new EmailRulesServiceImpl();

    private static NotificationRule rule(String name, String... recipients) {
        NotificationRule rule = new NotificationRule();
        rule.setName(name);
        // Recipients are varargs, so a rule can be built with none, which the no-recipients case
        // needs.
        rule.addRecipients(recipients);
        return rule;
    }

    @Test
    public void completeRulesAreAcceptedAndIncompleteOnesRejected() {
        NotificationRule critical = rule("critical vms", "ops@example.test");
        Conditions.CriticalityCondition criticality = new Conditions.CriticalityCondition();
        criticality.addCriticalities(3, 4);
        critical.setCriticalityCondition(criticality);
        NotificationRule typed = rule("health alerts", "ops@example.test");
        Conditions.AlertTypeAndSubTypeCondition type = new Conditions.AlertTypeAndSubTypeCondition();
        type.setAlertType(15);
        type.addSubTypes(18, 19);
        typed.getAlertTypeAndSubTypeConditions().add(type);
        // Both rules save without an exception; the second shows that an alert type with subtypes
        // counts as a condition when no criticality is set.
        service.saveRules(Arrays.asList(critical, typed), 1);

        // The valid criticality object is reused, so the empty name is the only defect.
        rejected(rule("", "ops@example.test"), criticality);
        rejected(rule("no recipients"), criticality);
        // A null criticality and no type conditions leave the rule with no condition at all.
        rejected(rule("no condition", "ops@example.test"), null);
        // A criticality condition with no criticalities counts as incomplete.
        rejected(rule("empty criticality", "ops@example.test"), new Conditions.CriticalityCondition());
    }

    @Test
    public void deletingNeedsRuleIdentifiers() {
        // An empty list deletes nothing and returns zero without an error.
        assertEquals(0, service.deleteRules(Collections.<NotificationRule>emptyList(), 1));
        try {
            // A rule that was never saved has no identifier, so deletion rejects it.
            service.deleteRules(Arrays.asList(rule("unsaved", "ops@example.test")), 1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    private void rejected(NotificationRule rule, Conditions.CriticalityCondition condition) {
        // The condition is set here, after the helper has built the rule, so each case can choose
        // a valid, empty or absent criticality.
        rule.setCriticalityCondition(condition);
        try {
            service.saveRules(Arrays.asList(rule), 1);
            fail("accepted " + rule.getName());
        } catch (IllegalArgumentException expected) {
        }
    }
}
