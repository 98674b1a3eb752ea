/*
 * Result holding a set of email templates. The setter copies the given collection into a new
 * HashSet, and null clears it. The getter returns that internal set.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.EmailTemplate;

import java.util.Collection;
import java.util.HashSet;

public class EmailTemplateResult extends PlatformResult {

    private static final long serialVersionUID = 3028843427969172478L;

    protected Collection<EmailTemplate> templates = null;

    public EmailTemplateResult() {
        super();
    }

    public EmailTemplateResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public void setEmailTemplates(Collection<EmailTemplate> templates) {
        if (templates == null) {
            this.templates = null;
            return;
        }

        // The copy drops templates that are equal by equals and hashCode and does not keep the
        // caller's order. Later changes to the caller's collection do not affect it.
        this.templates = new HashSet<EmailTemplate>(templates);
    }

    public Collection<EmailTemplate> getEmailTemplates() {
        return templates;
    }
}
