package com.vmware.vcops.alerts.notifications;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * A notification rule that describes the conditions to be met. It symbolizes the set of conditions to
 * be satisfied and the email ids to use.
 */
public final class NotificationRule implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private final Set<String> recipients = new HashSet<String>(4);
    private Integer id;
    private Conditions.ResourceCondition resourceCondition;
    private Conditions.CriticalityCondition criticalityCondition;
    private final List<Conditions.AlertTypeAndSubTypeCondition> alertTypeAndSubTypeConditions = new ArrayList<Conditions.AlertTypeAndSubTypeCondition>(
            2);

    public Integer getId() {
        return id;
    }

    public void setId(Integer identifier) {
        this.id = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live set, unlike the condition getters, which return copies.
     */
    public Set<String> getRecipients() {
        return recipients;
    }

    /**
     * Add one or more than one recipient email address.
     * 
     * @param emailAddresses The email addresses of recipients. Must not be empty/null.
     */
    public NotificationRule addRecipients(String... emailAddresses) {
        Validate.notNull(emailAddresses, "Please provide varargs of email address. Cannot be null");
        for (String emailAddr : emailAddresses) {
            Validate.notEmpty(emailAddr, "Email address cannot be empty/null.");
            recipients.add(emailAddr);
        }
        return this;
    }

    public Conditions.ResourceCondition getResourceCondition() {
        return resourceCondition;
    }

    /**
     * This does not set the condition's own notificationRule back-reference.
     */
    public void setResourceCondition(Conditions.ResourceCondition resourceCondition) {
        this.resourceCondition = resourceCondition;
    }

    public Conditions.CriticalityCondition getCriticalityCondition() {
        return criticalityCondition;
    }

    public void setCriticalityCondition(Conditions.CriticalityCondition criticalityCondition) {
        this.criticalityCondition = criticalityCondition;
    }

    /**
     * Returns the live list; it is the only way to add alert-type conditions to a rule.
     */
    public List<Conditions.AlertTypeAndSubTypeCondition> getAlertTypeAndSubTypeConditions() {
        return alertTypeAndSubTypeConditions;
    }
}
