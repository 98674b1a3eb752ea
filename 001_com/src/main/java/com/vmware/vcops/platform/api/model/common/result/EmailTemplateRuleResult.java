/*
 * Result holding rules that map a TemplateCondition to a string value. The setter copies the given
 * map into a new HashMap, null clears it, and the getter returns the internal copy.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.TemplateCondition;

import java.util.HashMap;
import java.util.Map;

public class EmailTemplateRuleResult extends PlatformResult {

    private static final long serialVersionUID = 3028843427969172478L;

    protected Map<TemplateCondition, String> emailTemplateRules = null;

    public EmailTemplateRuleResult() {
        super();
    }

    public EmailTemplateRuleResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public void setEmailTemplateRules(Map<TemplateCondition, String> rules) {
        if (rules == null) {
            this.emailTemplateRules = null;
            return;
        }

        // The copy makes later changes to the caller's map invisible here. Map iteration order is
        // not kept.
        this.emailTemplateRules = new HashMap<TemplateCondition, String>(rules);
    }

    public Map<TemplateCondition, String> getEmailTemplateRules() {
        return emailTemplateRules;
    }
}
