/*
 * Carries one webhook request's method, content type, URI, headers and body in public final
 * fields. createResult and getName let generic sender code build a status result and a log label.
 */
package com.vmware.vcops.platform.notification.webhook;

import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;

import java.util.Map;

/**
 * Dedicated {@link NotificationMessage} with Webhook specific settings.
 *
 */
public class WebhookMessage extends NotificationMessage {

   private static final long serialVersionUID = 1L;

   public enum SendMethod {
      POST,
      PUT,
      PATCH,
      DELETE
   }

   public final SendMethod method;
   public final String contentType;
   public final String uri;
   public final String body;
   /**
    * The map is kept as passed, not copied.
    */
   public final Map<String, String> headers;

   public WebhookMessage(SendMethod method, String contentType, String uri, Map<String, String> headers, String body) {
      this.method = method;
      this.contentType = contentType;
      this.uri = uri;
      this.headers = headers;
      this.body = body;
   }

   @Override
   public NotificationResult createResult(int statusCode) {
      // WebhookSender casts this result to WebhookResult, so the returned type must stay
      // WebhookResult.
      return new WebhookResult(statusCode);
   }

   @Override
   public String getName() {
      // Produces a label such as "POST /alerts" from the method and the URI.
      return new StringBuilder().append(method).append(" ").append(uri).toString();
   }
}
