/*
 * Webhook-specific NotificationResult that only wraps an HTTP status code, with -1 marking a
 * request that never completed.
 */
package com.vmware.vcops.platform.notification.webhook;

import com.vmware.vcops.platform.notification.NotificationResult;

public class WebhookResult extends NotificationResult {
   
   private static final long serialVersionUID = 2529616334299308909L;

   public WebhookResult(int statusCode) {
      super(statusCode);
   }

}
