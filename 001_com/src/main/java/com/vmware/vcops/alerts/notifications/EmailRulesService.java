/*
 * Declares storage operations for notification rules: saving, listing and deleting them per
 * instance id, or fetching and deleting one by its rule id.
 */
package com.vmware.vcops.alerts.notifications;

import java.util.List;

public interface EmailRulesService {
    void saveRules(List<NotificationRule> rules, int instanceId);

    List<NotificationRule> rulesOfInstance(int instanceId);

    NotificationRule rule(int ruleId);

    int deleteRules(List<NotificationRule> rules, int instanceId);
    
    int deleteRule(int id);
}
