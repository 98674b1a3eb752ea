package com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate;

/**
 * Model for storing templates per alert type for webhook notification plugin type. A template entry is kept for each alert type (new,
 * cancel and update).
 */
public class WebhookTemplate implements FormattingTemplate {
    private static final long serialVersionUID = -2463827967512928827L;

    // Webhook to notify when new alert is received
    private WebhookTemplateEntry newAlertTemplate;

    // Webhook to notify when alert is updated
    private WebhookTemplateEntry updatedAlertTemplate;

    // Webhook to notify when alert is canceled
    private WebhookTemplateEntry canceledAlertTemplate;
    

    /**
     * Entries are stored as passed, not copied, so a caller holding an entry sees later changes
     * made through this template and the reverse.
     */
    public WebhookTemplate(final WebhookTemplateEntry newAlertTemplate, final WebhookTemplateEntry updatedAlertTemplate, final WebhookTemplateEntry canceledAlertTemplate) {
        this.newAlertTemplate = newAlertTemplate;
        this.updatedAlertTemplate = updatedAlertTemplate;
        this.canceledAlertTemplate = canceledAlertTemplate;
    }

    /**
     * Leaves all three entries null until the setters fill them, so readers must allow a missing
     * entry for any alert type.
     */
    public WebhookTemplate() {
    }


    public WebhookTemplateEntry getNewAlertTemplate() {
        return newAlertTemplate;
    }

    public void setNewAlertTemplate(final WebhookTemplateEntry newAlertTemplate) {
        this.newAlertTemplate = newAlertTemplate;
    }

    public WebhookTemplateEntry getUpdatedAlertTemplate() {
        return updatedAlertTemplate;
    }

    public void setUpdatedAlertTemplate(final WebhookTemplateEntry updatedAlertTemplate) {
        this.updatedAlertTemplate = updatedAlertTemplate;
    }

    public WebhookTemplateEntry getCanceledAlertTemplate() {
        return canceledAlertTemplate;
    }

    public void setCanceledAlertTemplate(final WebhookTemplateEntry canceledAlertTemplate) {
        this.canceledAlertTemplate = canceledAlertTemplate;
    }

}
