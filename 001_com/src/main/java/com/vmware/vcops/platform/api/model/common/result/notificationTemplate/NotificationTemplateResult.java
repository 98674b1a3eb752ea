/*
 * Carries a collection of notification templates and an optional error type alongside the base
 * result state. The error constructor fills only the base; both fields start null until their
 * setters run.
 */
package com.vmware.vcops.platform.api.model.common.result.notificationTemplate;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate.NotificationTemplate;

import java.util.Collection;

public class NotificationTemplateResult extends PlatformResult {

    private static final long serialVersionUID = 7181306352329935219L;
    
    /**
     * DUPLICATE_NAME is the only value, so a non-null error type always means a duplicate name.
     */
    public enum NotificationContentErrorType {DUPLICATE_NAME};
    
    /**
     * Protected so subclasses can fill it directly; the getter hands back the stored reference,
     * not a copy.
     */
    protected Collection<NotificationTemplate> notificationTemplateCollection = null;
    private NotificationContentErrorType errorType;

    public NotificationTemplateResult(String errorMessage, PlatformTracer parentTracer) {
    	super(errorMessage, parentTracer);
    }

    public NotificationTemplateResult() {
        super();
    }


    public Collection<NotificationTemplate> getNotificationTemplateCollection() {
        return notificationTemplateCollection;
    }

    public void setNotificationTemplateCollection(Collection<NotificationTemplate> notificationTemplateCollection) {
        this.notificationTemplateCollection = notificationTemplateCollection;
    }

    public NotificationContentErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(NotificationContentErrorType errorType) {
        this.errorType = errorType;
    }

}
